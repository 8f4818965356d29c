/*
 * Publish result with a success flag, a type code and text.
 */
package com.solvotec.mth.event;

/**
 * 发布心情或闲置成功的事件
 */
public class PublishEvent {
	public final static int PUBLIS_CYFH = 0;
	public final static int PUBLIS_IDLE = 1;

	/**
	 * Starts as an empty string rather than null.
	 */
	public String experice = "";

	public boolean isSuceess;
	public int type;
}
