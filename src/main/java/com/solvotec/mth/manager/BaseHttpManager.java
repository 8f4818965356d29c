/*
 * Base class for HTTP response handling. It owns an MthHttpClient that reports back to this
 * instance. Responses with state 1 go to success, which subclasses override. Any other state goes
 * to failure, which by default shows the response text as a toast. Connection errors are logged
 * with the full request URL and also shown as a toast.
 */
package com.solvotec.mth.manager;

import com.solvotec.frame.net.http.HttpHelper;
import com.solvotec.frame.util.LOG;
import com.solvotec.mth.MthApplication;
import com.solvotec.mth.network.MthHttpClient;
import com.solvotec.mth.network.MthHttpResponseListener;
import com.solvotec.mth.utils.AlertUtils;

public class BaseHttpManager implements MthHttpResponseListener {
	public static final String TAG = BaseHttpManager.class.getSimpleName();
	/**
	 * The client is built with this as its listener, so responses to requests made through mClient
	 * reach this object's callbacks.
	 */
	protected MthHttpClient mClient = new MthHttpClient(this);

	@Override
	public void loadStart() {
	}

	@Override
	public void loadSuccess(int urlId, int state, int connectionId, Object data) {
		// data must not be null, because toString is called before the state is checked.
		LOG.i(TAG, data.toString());
		// Only state 1 counts as success; a state of 0 or -1 goes to failure.
		if(state == 1){
			success(urlId, state, connectionId, data);
		}else{
			failure(urlId, state, connectionId, data);
		}

	}
	/**
	 * Subclasses override this to replace the default toast of the server's text.
	 */
	protected void failure(int urlId, int state, int connectionId, Object data) {
		AlertUtils.toast(MthApplication.getInstance(), data.toString());
	}
	/**
	 * 直接给子类实现的方法，不需要子类自己区分返回错误
	 * @param urlId
	 * @param state
	 * @param connectionId
	 * @param data
     */
	protected void success(int urlId, int state, int connectionId, Object data) {

	}

	@Override
	public void loadError(int urlId, int connectionId, Object data) {
		// The URL is rebuilt from the resource id and the host only so that it can be logged.
		String relativeUrl = HttpHelper.getUrlStrByResId(MthApplication.getInstance(), urlId);
		String url = HttpHelper.appendHost(relativeUrl);
		LOG.i(TAG, "请求的地址： " + url);
		LOG.i(TAG, "连接错误：" + data.toString());
		AlertUtils.toast(MthApplication.getInstance(), data.toString());
	}

}
