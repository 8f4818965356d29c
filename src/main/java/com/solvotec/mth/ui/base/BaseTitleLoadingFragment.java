/*
 * Fragment form of the loading base: it creates an HTTP client reporting to itself and sends state
 * 1 responses to success and all others to failure, both empty by default. Unlike the activity
 * form, loadError toasts through the application context and touches no loading dialog.
 */
package com.solvotec.mth.ui.base;

import android.os.Bundle;

import com.solvotec.frame.util.LOG;
import com.solvotec.mth.MthApplication;
import com.solvotec.mth.network.MthHttpClient;
import com.solvotec.mth.network.MthHttpResponseListener;
import com.solvotec.mth.utils.AlertUtils;

import java.util.regex.Pattern;

public class BaseTitleLoadingFragment extends BaseTitleFragment implements MthHttpResponseListener {

	public static final String TAG = "BaseTitleLoadingFragment";

	protected MthHttpClient mClient;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mClient = new MthHttpClient(this);
	}

	@Override
	public void loadStart() {
	}

	@Override
	public void loadSuccess(int urlId, int state, int connectionId, Object data) {

		String str = "";
		if(data.toString()!=null){
			// The pattern strips every whitespace character, so a multi-line response is logged as
			// one line; the unmodified data is what gets passed on.
			Pattern p = Pattern.compile("\\s*|\t|\r|\n"); 
			 
			str = p.matcher(data.toString()).replaceAll("");
			
		}
		

		LOG.i(TAG, str);
		if (state == 1) {
			success(urlId, state, connectionId, data);
		} else {
			failure(urlId, state, connectionId, data);
		}
	}

	@Override
	public void loadError(int urlId, int connectionId, Object data) {
		AlertUtils.toast(MthApplication.getInstance(), data.toString());
	}

	protected void failure(int urlId, int state, int connectionId, Object data) {

	}

	protected void success(int urlId, int state, int connectionId, Object data) {

	}

	/**
	 * An empty body for the abstract title hook, so this class needs no title setup.
	 */
	@Override
	public void setAboutTitle() {
	}

}
