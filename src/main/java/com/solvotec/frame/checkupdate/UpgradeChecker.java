package com.solvotec.frame.checkupdate;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.solvotec.frame.dataparser.TreeHashMap;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Turns parsed server data into an UpdateInfo whose status is one of the UpdateInfo constants.
 */
public class UpgradeChecker
{

	public static UpdateInfo checkUpdate(Context context,
			TreeHashMap<String, Object> datas)
	{
		UpdateInfo updateInfo = new UpdateInfo();
		if (datas != null)
		{
			String latestVersion = (String) datas.getObjectByKey(Tools.getKey(
					KeyConstants.APPLICATION,
					KeyConstants.ANDROID_LATEST_VERSION));
			String forceUpdateVersion = (String) datas.getObjectByKey(Tools
					.getKey(KeyConstants.APPLICATION,
							KeyConstants.ANDROID_FORCE_UPDATE_VERSION));
			String forceUpdateDetails = (String) datas.getObjectByKey(Tools
					.getKey(KeyConstants.APPLICATION,
							KeyConstants.ANDROID_FORCE_UPDATE_DETAILS));
			String AndroidLatestVersionDetails = (String) datas
					.getObjectByKey(Tools.getKey(KeyConstants.APPLICATION,
							KeyConstants.ANDROID_LATEST_VERSIONDETAILS));
			// Any missing field yields status 5 before any version comparison runs.
			if (TextUtils.isEmpty(latestVersion))
			{
				// 服务器存在问题
				updateInfo.setUpdateStatus(5);
				return updateInfo;
			}

			 if (TextUtils.isEmpty(forceUpdateVersion)) 
			{
				// 服务器存在问题
				updateInfo.setUpdateStatus(5);
				return updateInfo;
			}

			if (TextUtils.isEmpty(forceUpdateDetails)) 
			{
				// 服务器存在问题
				updateInfo.setUpdateStatus(5);
				return updateInfo;
			}

			if (TextUtils.isEmpty(AndroidLatestVersionDetails)) 
			{
				// 服务器存在问题
				updateInfo.setUpdateStatus(5);
				return updateInfo;
			}
			// 需要根据 \n 回车显示
			forceUpdateDetails = forceUpdateDetails.replace("\\n", "\n");
			AndroidLatestVersionDetails = AndroidLatestVersionDetails.replace(
					"\\n", "\n");
			String updateAddress = (String) datas.getObjectByKey(Tools.getKey(
					KeyConstants.APPLICATION,
					KeyConstants.ANDROID_UPDATE_ADDRESS));
			// latestVersion was already checked, so only updateAddress can fail here.
			if (TextUtils.isEmpty(latestVersion)
					|| TextUtils.isEmpty(updateAddress))
			{
				// 服务器数据错误
				updateInfo.setUpdateStatus(5);
				return updateInfo;
			}
			// A null local version (package not found) makes compareTo throw a
			// NullPointerException.
			String localVersion = getLocalVersion(context);
			// Plain string order, not numeric: "1.10" sorts before "1.9", so a newer local build
			// can look older.
			int flagCode = localVersion.compareTo(latestVersion);
			if (flagCode >= 0)
			{
				// 本地版本不低于服务器版本，说明是最新版本
				updateInfo.setUpdateStatus(4);
				updateInfo.setUpdateDetails("当前版本已经是最新版本!");
			}
			/** 1.本地版本低于app里面的强制更新版本，必须强制更新 */
			else if (localVersion.compareTo(forceUpdateVersion) < 0)
			{
				// 1.必须加上强制更新版本号，2.强制更新说明
				updateInfo.setUpdateStatus(1);
				updateInfo.setLatestVersion(latestVersion);
				updateInfo.setUpdateAddress(updateAddress);
				updateInfo.setForceUpdateDetails(forceUpdateDetails);
				return updateInfo;
			}
			/** 2.具体ui更新做处理 */
			else
			{
				/** 3.需要建议立刻更新 */

				if (flagCode < 0)
				{
					// A local version equal to forceUpdateVersion skips the saved-skip check and
					// always gets status 0.
					if (localVersion.compareTo(forceUpdateVersion) > 0)
					{
						// 本地版本大于强制更新版本，判断用户是否已忽略过此最新版本
						boolean isNoTip = SettingUtils.isNoTip(context,
								latestVersion);
						if (isNoTip)
						{
							// 忽略更新
							updateInfo.setUpdateStatus(3);
							updateInfo.setLatestVersion(latestVersion);
							updateInfo.setUpdateAddress(updateAddress);
							updateInfo.setUpdateDetails(AndroidLatestVersionDetails);
							return updateInfo;
						} else
						{
							// 可选择更新 必须加上更新版本号
							updateInfo.setUpdateStatus(0);
							updateInfo.setLatestVersion(latestVersion);
							updateInfo.setUpdateAddress(updateAddress);
							updateInfo.setUpdateDetails(AndroidLatestVersionDetails);
							return updateInfo;
						}
					} else
					{
						// 可选择更新 必须加上更新版本号
						updateInfo.setUpdateStatus(0);
						updateInfo.setLatestVersion(latestVersion);
						updateInfo.setUpdateAddress(updateAddress);
						updateInfo.setUpdateDetails(AndroidLatestVersionDetails);
						return updateInfo;
					}
				}
			}
		} else
		{
			// 服务器存在问题
			updateInfo.setUpdateStatus(5);
		}

		// Reached only when the data is null; every other path returns earlier.
		return updateInfo;

	}

	/**
	 * Saves latestVersion as skipped; only one version is remembered, so each save replaces the
	 * last.
	 */
	public static void savedNoTip(Context context, String lastVersion)
	{
		SettingUtils.setNoTip(context, lastVersion, true);
	}

	/**
	 * Returns the upgrade-list entry whose "version" equals currentversion, or null when the list
	 * or entry is missing.
	 */
	private static Map<String, Object> getUpdateVersion(
			TreeHashMap<String, Object> datas, String currentversion)
	{
		List<Map<String, Object>> upgradelists = datas.getListByKey(Tools.getKey(KeyConstants.APPLICATION, KeyConstants.ANDROID_UPGRADE_DELIST), KeyConstants.ELEMENT);
		if(upgradelists!=null)
		{
			int size = upgradelists.size();
			for(int i=0;i<size;i++)
			{
				Map<String, Object> map = upgradelists.get(i);
				if(map!=null)
				{
					String vs = (String) map.get(KeyConstants.VERSION); 
					// currentversion must not be null, or this throws.
					if(currentversion.equals(vs))
					{
						return map;
					}
				}	
			}
		}
		return null;

	}


	public static String getLocalVersion(Context ctx)
	{
		String localVersion = null;
		try
		{
			PackageInfo packageInfo = ctx.getPackageManager()
					.getPackageInfo(ctx.getPackageName(), 16384);
			localVersion = packageInfo.versionName;
		}
		catch (PackageManager.NameNotFoundException localNameNotFoundException)
		{
		}
		// Null when the package name is not found.
		return localVersion;
	}

	/**
	 * Stores the skip flag in the private "update_status" preferences file.
	 */
	static class SettingUtils
	{
		static final String IS_NO_TIP = "isNoTip";
		static final String LATEST_VERSION = "latestVersion";
		static final String SHARE_PREFERENCE_UPDATE_STATUS = "update_status";

		static void setNoTip(Context context, String lastVersion,
				boolean isnotip)
		{
			SharedPreferences sp = context.getSharedPreferences(
					SHARE_PREFERENCE_UPDATE_STATUS,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(LATEST_VERSION, lastVersion);
			editor.putBoolean(IS_NO_TIP, isnotip);
			// commit writes synchronously, so a check right after sees the new value.
			editor.commit();
		}

		static boolean isNoTip(Context context, String lastVersion)
		{
			if (TextUtils.isEmpty(lastVersion))
			{
				return false;
			} else
			{
				SharedPreferences sp = context.getSharedPreferences(
						SHARE_PREFERENCE_UPDATE_STATUS,
						Context.MODE_PRIVATE);
				// The skip flag only counts while the stored version matches the one asked about.
				String oldVersion = sp.getString(LATEST_VERSION, null);
				if (lastVersion.equals(oldVersion))
				{
					return sp.getBoolean(IS_NO_TIP, false);
				} else
				{
					return false;
				}
			}
		}
	}

	/**
	 * Result of checkUpdate; setters are private, so only UpgradeChecker fills it.
	 */
	public static class UpdateInfo implements Serializable
	{
		private static final long serialVersionUID = 1L;
		/** 建议更新 */
		public static final int UPDATE_STATUS_SUGGEST_UPDATE = 0;
		/** 强制更新 */
		public static final int UPDATE_STATUS_FORCE_UPDATE = 1;
		/** 不再提示 */
		public static final int UPDATE_STATUS_NO_TIP = 2;
		/** 用户已选择不再提示 */
		public static final int UPDATE_STATUS_USER_SELECT_NO_TIP = 3;
		/** 已经是最新版本 */
		public static final int UPDATE_STATUS_IS_LATEST_VERSION = 4;
		/** 解析出错 */
		public static final int UPDATE_STATUS_ERROR = 5;

		/**
		 * 建议更新、强制更新、不再提示
		 */
		private int updateStatus;
		/**
		 * 更新说明
		 */
		private String updateDetails;
		/**
		 * 最新版本
		 */
		private String latestVersion;

		/** 强制更新说明 **/
		private String forceUpdateDetails;

		/**
		 * 更新地址
		 */
		private String updateAddress;

		public int getUpdateStatus() {
			return updateStatus;
		}

		private void setUpdateStatus(int updateStatus) {
			this.updateStatus = updateStatus;
		}

		public String getUpdateDetails() {
			return updateDetails;
		}

		private void setUpdateDetails(String updateDetails) {
			this.updateDetails = updateDetails;
		}

		public String getLatestVersion() {
			return latestVersion;
		}

		private void setLatestVersion(String latestVersion) {
			this.latestVersion = latestVersion;
		}

		public String getForceUpdateDetails() {
			return forceUpdateDetails;
		}

		private void setForceUpdateDetails(String forceUpdateDetails) {
			this.forceUpdateDetails = forceUpdateDetails;
		}

		public String getUpdateAddress() {
			return updateAddress;
		}

		private void setUpdateAddress(String updateAddress) {
			this.updateAddress = updateAddress;
		}

		@Override
		public String toString() {
			return "UpdateInfo [updateStatus=" + updateStatus
					+ ", updateDetails=" + updateDetails + ", latestVersion="
					+ latestVersion + ", forceUpdateDetails="
					+ forceUpdateDetails + ", updateAddress=" + updateAddress
					+ "]";
		}
		
		 
	}

}
