/*
 * Wraps android.util.Log behind the public isLog switch. Every message is prefixed with a fixed
 * app tag plus a marker: (msg) for ordinary logs and (time) for printTime. The one-argument v also
 * uses that fixed tag as its log tag.
 */
package com.solvotec.mth.utils;

import android.util.Log;

/**
 * 日志
 * 
 * 
 */
public class Logcat {
	
	public static boolean isLog = true;
	
	private static String TAG = "每天惠= > ";
	private static String MSG = "(msg)";
	private static String TIME = "(time)";
	
	public static void v(String msg){
		if(isLog){
			Log.v(TAG, TAG + MSG + msg);
		}
	}
	
	public static void v(String tag, String msg){
		if(isLog){
			Log.v(tag, TAG + MSG + msg);
		}
	}
	
	public static void d(String tag, String msg){
		if(isLog){
			Log.d(tag, TAG + MSG + msg);
		}
	}	
	
	public static void e(String tag, String msg){
		if(isLog){
			Log.e(tag, TAG + MSG + msg);
		}
	}	
	
	public static void i(String tag, String msg){
		if(isLog){
			Log.i(tag, TAG + MSG + msg);
		}
	}	
	
	public static void printTime(String tag, String msg){
		if(isLog){
			Log.i(tag, TAG + TIME + msg);
		}
	}
}
