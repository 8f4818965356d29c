/*
 * Title activity that owns an HTTP client reporting back to itself, and splits each completed
 * response into success or failure by its state code. By default failure and loadError toast the
 * payload text and close the loading dialog, while success does nothing until a subclass overrides
 * it.
 */
package com.solvotec.mth.ui.base;

import android.content.Intent;
import android.os.Bundle;

import com.solvotec.frame.util.LOG;
import com.solvotec.mth.network.MthHttpClient;
import com.solvotec.mth.network.MthHttpResponseListener;
import com.solvotec.mth.utils.AlertUtils;

public class BaseTitleLoadingActivity extends BaseTitleActivity implements MthHttpResponseListener{

	public static final String TAG = BaseTitleLoadingActivity.class.getSimpleName();
	
	protected MthHttpClient mClient;
	protected Intent intent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mClient = new MthHttpClient(this);
		intent = getIntent();
	}
	
	@Override
	public void loadStart() {
	}
	
	@Override
	public void loadSuccess(int urlId, int state, int connectionId, Object data) {
		LOG.i(TAG,data.toString());
		// Only state 1 counts as success; every other value goes to failure. data must be
		// non-null, because toString is called on it first.
		if(state == 1){
			success(urlId, state, connectionId, data);
		}else{
			failure(urlId, state, connectionId, data);
		}
	}
	
	protected void failure(int urlId, int state, int connectionId, Object data) {
		AlertUtils.toast(this, data.toString());
		hideLoadingDialog();			
	}
	
	protected void success(int urlId, int state, int connectionId, Object data){
		
	}
	
	@Override
	public void loadError(int urlId, int connectionId, Object data) {
		LOG.i(TAG,"loadError:"+data.toString());
		AlertUtils.toast(this, data.toString());
		hideLoadingDialog();
	}
	
}
