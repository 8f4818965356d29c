/*
 * The fragment counterpart of the gray loading activity. It creates an MthHttpClient with itself
 * as the listener, sends state 1 to success and every other state to failure, and shows error and
 * failure toasts through the activity field that BaseFragment fills.
 */
package com.solvotec.mth.ui.base;

import android.os.Bundle;

import com.solvotec.frame.util.LOG;
import com.solvotec.mth.network.MthHttpClient;
import com.solvotec.mth.network.MthHttpResponseListener;
import com.solvotec.mth.utils.AlertUtils;

public class BaseLoadingFragment extends BaseFragment implements MthHttpResponseListener {
	protected MthHttpClient mClient;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This comes after super.onCreate, so the activity field that the toasts use is already
		// set.
		mClient = new MthHttpClient(this);
	}
	@Override
	public void loadStart() {
	}
	
	@Override
	public void loadSuccess(int urlId, int state ,int connectionId, Object data) {
		// data must be non-null, since toString runs here before the state is checked.
		LOG.i(TAG, data.toString());
		if (state == 1) {
			success(urlId, state,connectionId, data);
		}
		else
			failure(urlId,state,connectionId, data);
	}
	
	protected void failure(int urlId, int state,int connectionId, Object data) {
		AlertUtils.toast(activity, data.toString());
	}

	protected void success(int urlId, int state,int connectionId, Object data) {
	}
	
	@Override
	public void loadError(int urlId, int connectionId, Object data) {
		// Unlike failure, this also logs the error before the toast.
		LOG.i(TAG,"loadError:"+ data.toString());
		AlertUtils.toast(activity, data.toString());
	}


}
