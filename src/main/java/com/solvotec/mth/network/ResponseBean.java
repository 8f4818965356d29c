/*
 * Holds the common reply envelope: returnCode, returnMsg, systemTime and the responseBody object.
 */
package com.solvotec.mth.network;

import com.solvotec.mth.utils.JSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseBean {
    public String returnCode;
    public String returnMsg;
    public String systemTime;
    private JSONObject responseBody;

    public String getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    public String getReturnMsg() {
        return returnMsg;
    }

    public void setReturnMsg(String returnMsg) {
        this.returnMsg = returnMsg;
    }

    public String getSystemTime() {
        return systemTime;
    }

    public void setSystemTime(String systemTime) {
        this.systemTime = systemTime;
    }

    public JSONObject getResponseBody() {
        return responseBody;
    }

    public void setResponseBody(JSONObject responseBody) {
        this.responseBody = responseBody;
    }

    /**
     * Returns null for null input. The three strings are read through JSONUtil, while responseBody
     * uses getJSONObject, which throws JSONException when the key is missing or is not an object.
     * For {"returnCode":"1000","returnMsg":"ok","responseBody":{}} the bean holds code 1000,
     * message ok and an empty body.
     */
    public static ResponseBean createFromJsonObject(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return null;
        } else {
            String errorCode = JSONUtil.getString(jsonObject, "returnCode");
            String errorMsg = JSONUtil.getString(jsonObject, "returnMsg");
            String systemTime = JSONUtil.getString(jsonObject, "systemTime");
            JSONObject responseBody = jsonObject.getJSONObject("responseBody");
            ResponseBean rb = new ResponseBean();
            rb.setReturnCode(errorCode);
            rb.setReturnMsg(errorMsg);
            rb.setSystemTime(systemTime);
            rb.setResponseBody(responseBody);
            return rb;
        }
    }
}
