/*
 * Builds download URLs for files in object storage. OSS_FILE_URL is the frame config's ossFileUrl
 * item with a %1$s/ placeholder appended; each method formats BUCKET_NAME into it, then adds a
 * folder constant and the caller's key. With a configured base B, getUserIconUrl("42") returns B +
 * "oss-mth-2/shume-prod-user-icon/42". Keys are appended as given, so a key containing slashes
 * adds path segments, and a null key becomes the text "null".
 */
package com.solvotec.mth.utils;

import com.solvotec.frame.util.LOG;

public class FileURLBuilder {

	public static final String BUCKET_NAME = "oss-mth-2";

	public static final String MAINPATH_USER_ICON = "shume-prod-user-icon";  //用户头像
	public static final String MAINPATH_GROUP_ICON = "shume-prod-group-icon"; //群头像
	public static final String MAINPATH_CHAT_VOICE = "shume-prod-chat-voice";  //聊天音频
	public static final String MAINPATH_CHAT_IAMGE = "shume-prod-chat-image";     //聊天图片
	public static final String MAINPATH_CHAT_FILE = "shume-prod-chat-file";
	/**
	 * System and article files share the same folder value.
	 */
	public static final String MAINPATH_SYSTEM_FILE = "shume-prod-article-file";
	public static final String MAINPATH_ARTICLE_FILE = "shume-prod-article-file";
	public static final String MAINPATH_GROUP_BG = "shume-prod-group-bgimage";  //群背景
	public static final String MAINPATH_USER_PERSONAL_PHOTOS="shume-prod-user-personal-photos";
	public static final String MERCHANT_INFO_IMAGES="shume-prod-user-merchant-photos";
	public static final String PERSONAL_COMMUNITY_PICTURES="personal-community-pictures";
	public static final String PERSONAL_PHOTO_ICOS="personal-photo-icos";
	 /**
	  * Each of these holds the same value as BUCKET_NAME.
	  */
	 public static final String MTH_UAT_SYSTEM_FILE= "oss-mth-2";
	public static final String MTH_UAT_ARTICLE_FILE="oss-mth-2";
	public static final String MTH_UAT_CHAT_IMAGE="oss-mth-2";
    public static final String MTH_UAT_CHAT_FILE="oss-mth-2";
    public static final String MTH_UAT_CHAT_VOICE= "oss-mth-2";
    public static final String MTH_UAT_GROUP_ICON ="oss-mth-2";
	public  static final String BUCKET_USER_ICON = "oss-mth-2";
	/**
	 * Evaluated once when the class loads, so a later change to the config item is not seen; the
	 * %1$s/ tail turns the bucket name into the first path segment.
	 */
	public static final String OSS_FILE_URL = com.solvotec.frame.config.FrameConfig.getConfigItem("ossFileUrl") + "%1$s/";

	/**
	 * @param costomerId
	 * @return 头像下载地址
	 */
	public static String getUserIconUrl(String costomerId) {
		LOG.i("FileURLBuilder", " 用户头像地址:" + String.format(OSS_FILE_URL, BUCKET_NAME) + MAINPATH_USER_ICON + "/" + costomerId);
		return String.format(OSS_FILE_URL, BUCKET_NAME) + MAINPATH_USER_ICON+ "/" + costomerId;
	}

	/**
	 * Same layout as the user icon: bucket, then the group background folder, then groupId.
	 */
	public static String getGroupBg(String groupId) {
		LOG.i("FileURLBuilder", " 用户头像地址:" + String.format(OSS_FILE_URL, "")+MAINPATH_GROUP_BG+"/"+groupId);
		return String.format(OSS_FILE_URL, BUCKET_NAME)+MAINPATH_GROUP_BG+"/"+groupId;
	}

	/**
	 * @param key
	 * @return 群头像下载地址
	 */
	public static String getGroupIconUrl(String key) {
		LOG.i("FileURLBuilder", " getGroupIconUrl:" + String.format(OSS_FILE_URL, BUCKET_NAME) + key);
		return String.format(OSS_FILE_URL, BUCKET_NAME) + MAINPATH_GROUP_ICON+"/"+key;
	}

	/**
	 * @param key
	 * @return 聊天图片
	 */
	public static String getChatImageUrl(String key) {
		String url = String.format(OSS_FILE_URL, BUCKET_NAME) + MAINPATH_CHAT_IAMGE+"/" + key;
		LOG.i("FileURLBuilder", " getChatImageUrl:" + url);
		return url;
	}

	/**
	 * @return 聊天语音目录地址
	 */
	public static String getVoiceFileUrl() {
		// Returns a folder URL ending in "/", to which the caller appends a file name.
		String url = String.format(OSS_FILE_URL, BUCKET_NAME) + MAINPATH_CHAT_VOICE+"/";
		
		return url;
	}

	/**
	 * Folder URL for chat images, the same folder that getChatImageUrl appends keys to.
	 */
	public static String getImgFileUrl() {
		String url = String.format(OSS_FILE_URL, BUCKET_NAME) + MAINPATH_CHAT_IAMGE+"/";
		
		return url;
	}
	/**
	 * 资讯图片
	 * @param key 
	 * @return
	 */
	public static String getArticleImageURI(String key){
		String url = String.format(OSS_FILE_URL, BUCKET_NAME) + MAINPATH_ARTICLE_FILE+"/"+key;
		LOG.i("FileURLBuilder", " getArticleImageURI:" + url);
		return url;
	}

	/**
	 * 商家信息图片
	 * @param key
	 * @return
	 */
	public static String getMerchantInfoImageURI(String key){
		String url = String.format(OSS_FILE_URL, BUCKET_NAME) + MERCHANT_INFO_IMAGES+"/"+key;
		LOG.i("FileURLBuilder", " getMerchantInfoImageURI:" + url);
		return url;
	}
	/**
	 * 相册图片
	 * @param key
	 * @return
	 */
	public static String getPhotoAlbumURI(String customerId ,String key){
		// Nests by customer first: B + "oss-mth-2/shume-prod-user-personal-photos/" + customerId +
		// "/" + key.
		String url = String.format(OSS_FILE_URL, BUCKET_NAME) + MAINPATH_USER_PERSONAL_PHOTOS+"/"+customerId+"/"+key;
		LOG.i("FileURLBuilder", " getPhotoAlbumURI:" + url);
		return url;
	}
	/**
	 * 社区图片
	 * @param key
	 * @return
	 */
	public static String getCommunityImageURI(String key){
		// Community pictures live in a subfolder of the user icon folder, giving B +
		// "oss-mth-2/shume-prod-user-icon/personal-community-pictures/" + key.
		String url = String.format(OSS_FILE_URL, BUCKET_NAME) + MAINPATH_USER_ICON+"/"+PERSONAL_COMMUNITY_PICTURES+"/"+key;
		LOG.i("FileURLBuilder", " getArticleImageURI: " + url);
		return String.format(OSS_FILE_URL, BUCKET_NAME) + MAINPATH_USER_ICON+"/"+PERSONAL_COMMUNITY_PICTURES+"/"+key;
	}

	public static String getPersonalInfoBgURI(String key)
	{
		// Same nesting as community pictures, using the personal-photo-icos subfolder.
		String url = String.format(OSS_FILE_URL, BUCKET_NAME) + MAINPATH_USER_ICON+"/"+PERSONAL_PHOTO_ICOS+"/"+key;
		LOG.i("FileURLBuilder", " ---getPersonalInfoBgURI---:" + url);
		return String.format(OSS_FILE_URL, BUCKET_NAME) + MAINPATH_USER_ICON+"/"+PERSONAL_PHOTO_ICOS+"/"+key;
	}
}
