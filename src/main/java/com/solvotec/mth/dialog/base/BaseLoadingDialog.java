/*
 * Base dialog that owns an MthHttpClient reporting back to itself, and sorts request results into
 * success and failure hooks for subclasses to override.
 */
package com.solvotec.mth.dialog.base;

import android.content.Context;

import com.solvotec.frame.util.LOG;
import com.solvotec.mth.network.MthHttpClient;
import com.solvotec.mth.network.MthHttpResponseListener;
import com.solvotec.mth.utils.AlertUtils;

/**
 *包含网络回调的dialog父类
 *
 */
public class BaseLoadingDialog extends BaseDialog implements MthHttpResponseListener{

	/**
	 * The client is built with this dialog as its listener, so replies come into the three
	 * callbacks below.
	 */
	protected MthHttpClient mClient = new MthHttpClient(this);
	public BaseLoadingDialog(Context context) {
		super(context);	
	}

	@Override
	public void loadStart() {

	}

	@Override
	public void loadSuccess(int urlId, int state, int connectionId, Object data) {
		LOG.i("BaseLoadingDialog",data.toString());
		// Only a state of 1 counts as success. Any other value goes to failure, which by default
		// toasts the data. data must be non-null because it is logged first.
		if (state == 1) {
			success(urlId, state, connectionId, data);
		} else {
			failure(urlId, state, connectionId, data);
		}
	}

	@Override
	public void loadError(int urlId, int connectionId, Object data) {
		AlertUtils.toast(getContext(), data.toString());
	}

	//请求成功回调
	protected void success(int urlId, int state, int connectionId, Object data) {

	}
	
	//请求失败回调
	protected void failure(int urlId, int state, int connectionId, Object data) {
		AlertUtils.toast(getContext(), data.toString());
	}

}
