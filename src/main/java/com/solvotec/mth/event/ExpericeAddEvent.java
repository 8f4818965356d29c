/*
 * Publish event with a text payload and a type code.
 */
package com.solvotec.mth.event;

/**
 * 发布心情或闲置成功的事件
 */
public class ExpericeAddEvent {
	/**
	 * PUBLISH is the only type code defined here.
	 */
	public final static int PUBLISH = 0;

	public String experice;
	public int eventType;
}
