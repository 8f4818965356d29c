/*
 * Shaped like SearchGroup, but its list holds RecommendGroup items, and it also starts empty.
 */
package com.solvotec.mth.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchGroup2 implements Serializable {

	public int pageIndex;
	public int pageSize;
	public int count;
	public List<RecommendGroup> searchList = new ArrayList<RecommendGroup>();

}
