/*
 * Serializable, with a nested Serializable DataBean, so the whole answer can be passed between
 * screens; both values are read through getData().
 */
package com.solvotec.mth.bendi.bean;

import java.io.Serializable;

/**
 * Answer of a payment code request: the security code and the flow number put into the QR code.
 */
public class CodeFlow extends BaseBean implements Serializable {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Both values are text, read only through the getters.
     */
    public static class DataBean implements Serializable {
        private String security_code;
        private String flow_no;

        public String getSecurity_code() {
            return security_code;
        }

        public String getFlow_no() {
            return flow_no;
        }
    }
}
