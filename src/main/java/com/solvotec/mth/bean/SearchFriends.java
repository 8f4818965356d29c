/*
 * Holds one page of friend-search hits, with int paging fields and a list that starts empty.
 */
package com.solvotec.mth.bean;

import java.util.ArrayList;
import java.util.List;

public class SearchFriends {

	public int pageIndex;
	public int pageSize;
	public int count;
	public List<SearchFriendResult> searchList = new ArrayList<SearchFriendResult>();

}
