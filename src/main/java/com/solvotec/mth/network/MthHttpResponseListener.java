/*
 * Adds result-code constants to HttpResponseListener; MthResponseHandler passes these same values,
 * 1 and -1, as literals.
 */
package com.solvotec.mth.network;

import com.solvotec.frame.action.HttpResponseListener;

public interface MthHttpResponseListener extends HttpResponseListener {
	int SUCCESS = 1;//成功
	int ERROR_UNKNOWN = -1;//未知错误
}
