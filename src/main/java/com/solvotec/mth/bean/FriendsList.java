/*
 * Serializable wrapper around a list of Friends that starts empty, so the list is not null unless
 * replaced.
 */
package com.solvotec.mth.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FriendsList implements Serializable {
	public List<Friends> friendList = new ArrayList<Friends>();
}
