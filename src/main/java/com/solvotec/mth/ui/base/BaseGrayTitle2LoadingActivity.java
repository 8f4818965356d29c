/*
 * Adds an MthHttpClient with this activity as its listener. loadSuccess splits results by state:
 * state 1 goes to the success hook (empty here), and any other state goes to failure, which toasts
 * the data's text. loadError toasts the same way.
 */
package com.solvotec.mth.ui.base;

import android.os.Bundle;

import com.solvotec.frame.util.LOG;
import com.solvotec.mth.network.MthHttpClient;
import com.solvotec.mth.network.MthHttpResponseListener;
import com.solvotec.mth.utils.AlertUtils;

public class BaseGrayTitle2LoadingActivity extends BaseGrayTitle2Activity implements MthHttpResponseListener {
	public static final String TAG = BaseGrayTitle2LoadingActivity.class.getSimpleName();
	
	protected MthHttpClient mClient;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The client is created after super.onCreate so the title setup is done before any request
		// can call back.
		mClient = new MthHttpClient(this);
	}
	@Override
	public void loadStart() {
	}
	
	@Override
	public void loadSuccess(int urlId, int state ,int connectionId, Object data) {
		// data must be non-null, because toString is called here before the state check and again
		// in both toasts.
		LOG.i(TAG, data.toString());
		if (state == 1) {
			success(urlId, state,connectionId, data);
		}
		else
			failure(urlId,state,connectionId, data);
	}
	
	protected void failure(int urlId, int state,int connectionId, Object data) {
		AlertUtils.toast(this, data.toString());
	}

	protected void success(int urlId, int state,int connectionId, Object data) {
		
	}
	
	@Override
	public void loadError(int urlId, int connectionId, Object data) {
		AlertUtils.toast(this, data.toString());
	}


}
