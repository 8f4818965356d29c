/*
 * Event that wraps one RecentMessage given at construction.
 */
package com.solvotec.mth.event;

import com.solvotec.mth.bean.RecentMessage;

public class RefreshMessage {
	/**
	 * 更新消息
	 */
	public RefreshMessage(RecentMessage message) {
		this.message = message;
	}

	public RecentMessage message;
}
