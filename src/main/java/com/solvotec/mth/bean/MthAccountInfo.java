/*
 * Serializable, so the whole account can be carried from the login answer to the bind screens;
 * createFromJson builds it from JSON text, and the three getters expose the mobile number and the
 * two mthUser fields, which have no setters.
 */
package com.solvotec.mth.bean;

import com.solvotec.mth.utils.JSONUtil;
import java.io.Serializable;

/**
 * The partner account found at partner login (mthLogin type 2), carried on to the bind screens.
 */
public class MthAccountInfo implements Serializable {
    private String mobile;
    private String mthUser;
    private String mthUserID;

    /**
     * Delegates to JSONUtil, passing this class as the target type.
     */
    public static MthAccountInfo createFromJson(String jsonStr) {
        return JSONUtil.getObjectByJsonObject(jsonStr, MthAccountInfo.class);
    }

    public String getMobile() {
        return mobile;
    }

    public String getMthUser() {
        return mthUser;
    }

    public String getMthUserID() {
        return mthUserID;
    }
}
