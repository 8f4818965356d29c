/*
 * Holds one page of group-search hits, with int paging fields and a SearchGroupResult list that
 * starts empty.
 */
package com.solvotec.mth.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchGroup implements Serializable {

	public int pageIndex;
	public int pageSize;
	public int count;
	public List<SearchGroupResult> searchList = new ArrayList<SearchGroupResult>();

}
