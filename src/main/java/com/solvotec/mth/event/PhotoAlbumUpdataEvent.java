/*
 * Photo album change result: operation type plus success flags.
 */
package com.solvotec.mth.event;

public class PhotoAlbumUpdataEvent {
	/**
	 * ADD and DELETE are the values expected in updateType.
	 */
	public final static int ADD = 0;
	public final static int DELETE = 1;
	
	public boolean isSuccess;
	public int updateType;
	public boolean isInterfaceScuccess;
	public boolean isThumail;//是否是缩略图
}
