/*
 * Supplies Universal Image Loader display options for each kind of image in the app, selected by
 * the int codes below. Most options are built on first request and kept in public static fields,
 * so later calls share one object. All of them use RGB_565 and disk caching. They differ in
 * placeholder drawable, memory caching, rounded corners and whether the view is cleared before
 * loading. getDefaultOption keeps its own cached option outside the code switch.
 */
package com.solvotec.mth.utils;

import android.graphics.Bitmap;

import com.solvotec.mth.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class ImageOptionFactory {
	/**
	 * Codes accepted by createOption; DEFALUT and any value not listed make it return null.
	 */
	public static final int DEFALUT = 0;
	public static  final int UER_ICON = 1;
	public static  final int ROUND_CORNER = 2;
	public static  final int EVENT_DEFAULT = 3;
	public static final int GROUPICON = 4;
	public static final int IDLE = 5;
	public static final int CIRCLE_USER_ICON = 6;
	public static final int EVENT_LIST_IMAGES = 7;
	public static final int GROUP_BG = 8;
	/**
	 * Lazy caches filled by createOption or getDefaultOption. They are public and non-final, so
	 * any assignment to them changes what later callers receive.
	 */
	public static DisplayImageOptions defaultOptions;
	public static DisplayImageOptions roundConnerOptions;
	public static DisplayImageOptions squareLogoOptions;
	public static DisplayImageOptions groupIcon;
	public static DisplayImageOptions idleIcon;
	public static DisplayImageOptions circleUserIcon;
	public static  DisplayImageOptions groupbg;
	/**
	 * Built eagerly, unlike the others, so the EVENT_LIST_IMAGES null check rebuilds it only if
	 * something has set it to null.
	 */
	public static DisplayImageOptions eventListImagesOptions = new DisplayImageOptions.Builder()
	.bitmapConfig(Bitmap.Config.RGB_565)
	.resetViewBeforeLoading(true)
	.cacheOnDisk(true)
	.build();

	@SuppressWarnings("unused")
	public static DisplayImageOptions createOption(int what) {
		DisplayImageOptions  options = null;
		switch (what) {
		case DEFALUT:
			break;
		// Unlike the other cases, UER_ICON builds a new options object on every call instead of
		// caching one.
		case UER_ICON:
			options = new DisplayImageOptions.Builder()
			.showImageOnFail(R.drawable.bg_user_pic) 
			.showImageOnLoading(R.drawable.bg_user_pic)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.cacheOnDisk(true)
			.cacheInMemory(true)
			.build();
			break;
		case ROUND_CORNER:
			if(roundConnerOptions==null){
				// RoundedBitmapDisplayer(15) rounds corners with a 15-pixel radius; GROUPICON and
				// IDLE use 10.
				roundConnerOptions= new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnFail(R.drawable.bg_user_pic)
				.showImageOnLoading(R.drawable.bg_user_pic)
				.displayer(new RoundedBitmapDisplayer(15))
				.cacheOnDisk(true)
				.build();
			}
			options = roundConnerOptions;
			break;
		case EVENT_DEFAULT:
			if(squareLogoOptions==null){
				squareLogoOptions = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnFail(R.drawable.bg_loader_logo)
				.showImageOnLoading(R.drawable.bg_loader_logo)
				.cacheOnDisk(true)
				.build();
			}
			options = squareLogoOptions;
			break;
		case GROUPICON:
			if(groupIcon==null){
				groupIcon = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnFail(R.drawable.shequn)
				.showImageOnLoading(R.drawable.shequn)
				.displayer(new RoundedBitmapDisplayer(10))
				.cacheOnDisk(true)
				.build();
			}
			options = groupIcon;
			break;
		case IDLE:
			if(idleIcon==null){
				idleIcon = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnFail(R.drawable.idle_default)
				.showImageOnLoading(R.drawable.idle_default)
				.displayer(new RoundedBitmapDisplayer(10))
				.cacheOnDisk(true)
				.build();
			}
			options = idleIcon;
			break;
		// No circular displayer is set here. The settings match UER_ICON, including memory
		// caching, but one instance is cached and reused.
		case CIRCLE_USER_ICON:
			if(circleUserIcon==null){
				circleUserIcon = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnFail(R.drawable.bg_user_pic) 
				.showImageOnLoading(R.drawable.bg_user_pic)
				.cacheOnDisk(true)
				.cacheInMemory(true)
				.build();
			}
			options = circleUserIcon;
			break;
		case EVENT_LIST_IMAGES:
			if(eventListImagesOptions==null){
				eventListImagesOptions = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(true)
				.cacheOnDisk(true)
				.build();
			}
			options = eventListImagesOptions;
			break;
		// resetViewBeforeLoading clears the view while the background loads, as for event list
		// images.
		case GROUP_BG:
			if(groupbg==null){
				groupbg = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnFail(R.drawable.community_ordinary_map) 	
				.showImageOnLoading(R.drawable.community_ordinary_map) 	
				.resetViewBeforeLoading(true)
				.cacheOnDisk(true)
				.build();
			}
			options = groupbg;
			break;
		default:
			break;
		}
		return options;
	}
	
	/**
	 * Builds the same user-picture settings as UER_ICON on the first call and returns that shared
	 * instance afterwards.
	 */
	public static DisplayImageOptions getDefaultOption(){
		if(defaultOptions==null){
			defaultOptions = new DisplayImageOptions.Builder()
			.showImageOnFail(R.drawable.bg_user_pic) 
			.showImageOnLoading(R.drawable.bg_user_pic)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.cacheOnDisk(true)
			.cacheInMemory(true)
			.build();

		}
		return defaultOptions;
	}
}
