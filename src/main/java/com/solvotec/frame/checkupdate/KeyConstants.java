/*
 * Holds the string keys for the update check: element names read from the update XML, then keys
 * for update state, details and version.
 */
package com.solvotec.frame.checkupdate;

/**
 * Package-private, so only classes in the checkupdate package can use these keys.
 */
class KeyConstants
{
	/**xml里面相关元素*/
	public static final String APPLICATION = "Application";
	
	public static final String ELEMENT = "Element";
	/**最新版本号*/
	public static final String ANDROID_LATEST_VERSION = "Android_LatestVersion";
	/**最新版本描述*/
	public static final String ANDROID_LATEST_VERSIONDETAILS = "Android_LatestVersionDetails";
	/**强制更新版本号*/
	public static final String ANDROID_FORCE_UPDATE_VERSION = "Android_forceUpdateDemandVersion";
	/**强制更新描描述*/
	public static final String ANDROID_FORCE_UPDATE_DETAILS = "Android_forceUpdateDetails";
	/**更新地址*/
	public static final String ANDROID_UPDATE_ADDRESS = "Android_UpdateAddress";
	/**列表*/
	public static final String ANDROID_UPGRADE_DELIST =  "Android_upgradeList";
	
	public static final String UPDATE_STATE = "updateState";
	
	public static final String UPDATE_DETAILS = "updateDetails";

	public static final String VERSION = "version";
	
}
