/*
 * Announces a follow or unfollow of the given id on the default EventBus. It then moves the
 * locally cached attention count up or down by one.
 */
package com.solvotec.mth.event;

import com.solvotec.mth.manager.UserInfoManager;

import de.greenrobot.event.EventBus;

public class DynamicEvent {
	public String id;
	public boolean isAddAttention;

	public static void actionDynamicEventAndPublis(String id, boolean isAddAttention) {
		DynamicEvent de = new DynamicEvent();
		de.id = id;
		de.isAddAttention = isAddAttention;
		// The event is posted before the cached count changes.
		EventBus.getDefault().post(de);
		if(isAddAttention){
			UserInfoManager.addAttentionCountOne();
		}else{
			UserInfoManager.subtractAttentionCountOne();
		}
	}

}
