/*
 * Fetches a door passphrase through two chained HTTP requests sent over Volley to the doorHost
 * address. getPassphrase starts request 183 with the user's phone. On result "1", its cid and ckey
 * feed request 281, whose result and passphrase go to the listener. Any network error, or a 183
 * result other than "1", calls failure instead. The parsed replies are kept in fields, so code281
 * depends on code183 having already been filled.
 */
package com.solvotec.mth.door;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.solvotec.frame.net.http.MStringRequest;
import com.solvotec.frame.util.LOG;
import com.solvotec.frame.util.Utils;
import com.solvotec.mth.utils.SettingUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 开门码获取类
 *
 */
public class DoorAction {
	protected static final String TAG = "DoorAction";
	
	RequestQueue mQueue; // 获取volley的RequestQueue
	
	public static final String url = com.solvotec.frame.config.FrameConfig.getConfigItem("doorHost");
	
	private String phoneNum = "";
	
	private Code183 code183;
	private Code281 code281;
	private Code282 code282;
	private Code211 code211;
	
	private DoorActionListener listener;

	/**
	 * @param listener 开门码请求回调监听器
	 */
	public DoorAction(Context context, DoorActionListener listener) {
		// Each DoorAction builds its own Volley queue from the given context.
		mQueue = Volley.newRequestQueue(context);
		this.listener = listener;
	}
	
	/**
	 * 请求开门码接口： 183 -- 281
	 */
	public void getPassphrase(){
		code183();
	}
	
	public void code183(){
		phoneNum = SettingUtils.getUserPhone();
		long timeL = System.currentTimeMillis();
		// Dropping the last three of the 13 digits turns milliseconds into whole seconds.
		String time = String.valueOf(timeL).substring(0, 10);
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("code", "183");
		params.put("time", time);
		params.put("capi_id", "YOUR_CAPI_ID");
		params.put("secret", "YOUR_SECRET");
		params.put("phone",  phoneNum);
		
		// 日志中不输出secret
		Map<String, String> logParams = new HashMap<String, String>(params);
		logParams.remove("secret");
		LOG.i(TAG, "---------------------------------------------");
		LOG.i(TAG, "code183 发送的参数：" + Utils.mapToUrlString(logParams));
		MStringRequest code183Request = new MStringRequest(
				url, 
				params, 
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						LOG.i(TAG, "正确返回  code183 : " + response);
						
						code183 = Code183.createFromJson(response);
						LOG.i(TAG, "code183 : " + String.valueOf(code183));
						
						// Only the string "1" counts as success. TextUtils.equals also returns
						// false for a null result instead of throwing.
						if(TextUtils.equals(code183.result, "1")){
							code281();
						} else if(listener != null){
							listener.failure();
						}
					}
				}, 
				new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						LOG.e(TAG, "出现错误  code183 : " + error.toString());
						if(listener != null){
							listener.failure();
						}
					}
				}
		); 

		mQueue.add(code183Request);
	}

	/**
	 * Must run after a successful 183 reply, because it reads cid and ckey from the stored
	 * code183. Calling it first hits a null code183.
	 */
	public void code281(){
		long timeL = System.currentTimeMillis();
		String time = String.valueOf(timeL).substring(0, 10);
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("code", "281");
		params.put("time", time);
		params.put("cid", code183.cid);
		params.put("ckey", code183.ckey);
		
		LOG.i(TAG, "---------------------------------------------");
		LOG.i(TAG, "code281 发送的参数：" + Utils.mapToUrlString(params));
		MStringRequest code281Request = new MStringRequest(
				url, 
				params, 
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						LOG.i(TAG, "正确返回  code281 : " + response);
						code281 = Code281.createFromJson(response);
						LOG.d(TAG, "code281:" + String.valueOf(code281));
						
						if(listener != null){
							// success is sent for any 281 reply that parses, even when its result
							// is not "1", so the listener has to check result itself.
							listener.success(code281.result, code281.passphrase);
						}
						
					}
				}, 
				new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						LOG.e(TAG, "出现错误  code281 : " + error.toString());
						if(listener != null){
							listener.failure();
						}
					}
				}
		); 

		mQueue.add(code281Request);
	}
	
	/**
	 * Callbacks arrive on Volley's delivery thread, which is the main thread for a queue made by
	 * Volley.newRequestQueue.
	 */
	public interface DoorActionListener{
		void success(String result, String passphrase);
		void failure();
	}

}
