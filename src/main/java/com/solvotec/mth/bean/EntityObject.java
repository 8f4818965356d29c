/*
 * Base class for the response beans here, holding shared status and message fields, all as
 * strings. ActivityDataBean, CityBean and CommentOrReplyBean add their own responseBody on top of
 * it.
 */
package com.solvotec.mth.bean;

import java.io.Serializable;

public class EntityObject implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances readable after compatible changes to the
     * class, instead of depending on a computed value.
     */
    private static final long serialVersionUID = 1L;
    /**
     * 请求状态码
     */
    private String statusCode;
    private String massege;
    private String returnCode;
    /**
     * Kept as a string; nothing here parses it as a time.
     */
    private String systemTime;
    private String returnMsg;

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getMassege() {
        return massege;
    }

    public void setMassege(String massege) {
        this.massege = massege;
    }

    public String getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    public String getSystemTime() {
        return systemTime;
    }

    public void setSystemTime(String systemTime) {
        this.systemTime = systemTime;
    }

    public String getReturnMsg() {
        return returnMsg;
    }

    public void setReturnMsg(String returnMsg) {
        this.returnMsg = returnMsg;
    }


}
