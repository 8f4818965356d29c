/*
 * Turns an UpgradeChecker.UpdateInfo into an upgrade prompt built on MessageDialog and reports the
 * user's choice as OnCheckUpgradeListener codes. setUpdateInfo picks the text, buttons and
 * callbacks from the update status. show() then displays the dialog unless an automatic check
 * found nothing to offer. Call setUpdateInfo before show(), because show() reads the shouldShow
 * flag that setUpdateInfo may clear.
 */
package com.solvotec.mth.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.solvotec.frame.checkupdate.UpgradeChecker;
import com.solvotec.frame.util.LOG;

public class CheckUpdateDialog extends MessageDialog {

	static final String TAG = CheckUpdateDialog.class.getSimpleName();

	/**
	 * 控件的回调接口
	 */
	public interface OnCheckUpgradeListener {
		/**
		 * 强制升级
		 */
		int STATE_SELECT_FORCE_UPDATE = 0x000;
		/**
		 * 退出app
		 */
		int STATE_SELECT_EXIT_APP = 0x001;
		/**
		 * 建议升级
		 */
		int STATE_SELECT_SUGGEST_UPDATE = 0x002;
		/**
		 * 下次提示
		 */
		int STATE_SELECT_NEXT_TIP = 0x003;
		/**
		 * 不再提示
		 */
		int STATE_SELECT_NO_TIP = 0x004;

		/**
		 * 没有升级提示
		 */
		int STATE_NO_TIP = 0x005;

		/**
		 * 选择的状态
		 * 
		 * @param upgradeStatus
		 *            升级状态
		 */
		void onCheckUpgrade(int upgradeStatus);
	}

	private OnCheckUpgradeListener onCheckUpgradeListener;

	/**
	 * Starts true and is cleared only when an automatic check gets a no-update status, which makes
	 * show() do nothing.
	 */
	private boolean shouldShow = true;

	/**
	 * Set at construction; a manual check (false) still shows a message when there is nothing to
	 * install.
	 */
	private boolean isAuto;

	/**
	 * 构造升级更新对话框
	 * 
	 * @param context
	 *            上下文
	 * @param isAuto
	 *            true为自动升级 false为非自动升级
	 * @param onCheckUpgradeListener
	 *            升级回调
	 */
	public CheckUpdateDialog(Context context, boolean isAuto, OnCheckUpgradeListener onCheckUpgradeListener) {
		super(context);
		this.isAuto = isAuto;
		setOnCheckUpgradeListener(onCheckUpgradeListener);
		setTitle("升级提示");
	}

	/**
	 * 设置升级信息
	 * 
	 * @param updateInfo
	 *            升级信息
	 */
	public void setUpdateInfo(UpgradeChecker.UpdateInfo updateInfo) {
		// 更新状态
		switch (updateInfo.getUpdateStatus()) {

		// Statuses 4, 2 and 3 have no break and fall through into case 5. Each logs its own
		// message and those of the cases below it, then all share the no-update handling.
		case 4:
			LOG.i(TAG, "已经是最新版!!!!");
		case 2:
			LOG.i(TAG, "该版本不提示!!!!");

		case 3:
			LOG.i(TAG, "用户选择了不在提示!!!!");
		case 5:

			LOG.i(TAG, "检测升级错误!!!!");
			// A manual check turns the dialog into a one-button notice with its divider hidden,
			// while an automatic check stays silent. In both cases the listener receives
			// STATE_NO_TIP.
			if (!isAuto) {
				setTitle("温馨提示");
				setMessage("已经是最新版本");

				ivLine.setVisibility(View.GONE);
				setBtn2Visibility(false);
			} else {
				shouldShow = false;
			}

			if (onCheckUpgradeListener != null) {

				onCheckUpgradeListener.onCheckUpgrade(OnCheckUpgradeListener.STATE_NO_TIP);
			}

			break;
		case 0:
			LOG.i(TAG, "建议升级升级!!!!");

			setMessage(updateInfo.getUpdateDetails());
			setBtn1Text("升级");
			setBtn2Text("下次再说");
			// Cancelling the suggested-upgrade prompt reports STATE_SELECT_NEXT_TIP, the same code
			// as the second button.
			setOnCancelListener(new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					if (onCheckUpgradeListener != null) {
						onCheckUpgradeListener.onCheckUpgrade(OnCheckUpgradeListener.STATE_SELECT_NEXT_TIP);
					}
				}
			});

			setOnBtn1ClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (onCheckUpgradeListener != null) {
						onCheckUpgradeListener.onCheckUpgrade(OnCheckUpgradeListener.STATE_SELECT_SUGGEST_UPDATE);
					}
				}
			});

			setOnBtn2ClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onCheckUpgradeListener != null) {
						onCheckUpgradeListener.onCheckUpgrade(OnCheckUpgradeListener.STATE_SELECT_NEXT_TIP);
					}
				}
			});

			break;

		case 1:
			LOG.i(TAG, "强制升级!!!!");

			setMessage(updateInfo.getForceUpdateDetails());
			setBtn1Text("立即升级");
			setBtn2Text("退出");
			// The forced-upgrade prompt cannot be cancelled, so only its buttons end it. The first
			// reports STATE_SELECT_FORCE_UPDATE and the second STATE_SELECT_EXIT_APP.
			setCancelable(false);
			setOnBtn1ClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onCheckUpgradeListener != null) {
						onCheckUpgradeListener.onCheckUpgrade(OnCheckUpgradeListener.STATE_SELECT_FORCE_UPDATE);
					}
				}
			});

			setOnBtn2ClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onCheckUpgradeListener != null) {
						onCheckUpgradeListener.onCheckUpgrade(OnCheckUpgradeListener.STATE_SELECT_EXIT_APP);
					}
				}
			});

			break;
		// Any other status leaves the dialog as the constructor set it.
		default:
			break;
		}
	}

	@Override
	public void show() {
		if (shouldShow) {
			super.show();
		}
	}

	private void setOnCheckUpgradeListener(OnCheckUpgradeListener onCheckUpgradeListener) {
		this.onCheckUpgradeListener = onCheckUpgradeListener;
	}
}
