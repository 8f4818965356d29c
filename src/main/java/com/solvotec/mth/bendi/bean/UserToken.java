/*
 * Holds a member login response with the same shape as UserStoreToken: an outer object carrying
 * one DataBean of eight plain string fields and a toString that prints them all. It has no logic
 * or validation, so any field may be null or empty, and callers decide how to read the flag
 * strings.
 */
package com.solvotec.mth.bendi.bean;

import java.io.Serializable;

/**
 * 会员登录
 */

public class UserToken extends BaseBean implements Serializable {

    /**
     * Null until setData runs, and setData stores the given reference as is.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Serializable so the outer bean can be written out. With no serialVersionUID declared, adding
     * or removing a field breaks reading data serialized before the change.
     */
    public static class DataBean implements Serializable{
        private String security_code;
        private String user_token;
        /**
         * All fields are independent strings, and nothing here checks that member_id, user_id and
         * user_token belong together.
         */
        private String member_id;

        private String mobile;

        public String getSecurity_code() {
            return security_code;
        }

        public void setSecurity_code(String security_code) {
            this.security_code = security_code;
        }

        public String getUser_token() {
            return user_token;
        }

        public void setUser_token(String user_token) {
            this.user_token = user_token;
        }

        public String getMember_id() {
            return member_id;
        }

        public void setMember_id(String member_id) {
            this.member_id = member_id;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        private String user_id;
        /**
         * Flags are text, not booleans, so a comparison against a specific value lives in the
         * callers.
         */
        private String small_direct_flag;

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getSmall_direct_flag() {
            return small_direct_flag;
        }

        public void setSmall_direct_flag(String small_direct_flag) {
            this.small_direct_flag = small_direct_flag;
        }

        public String getPayment_password_flag() {
            return payment_password_flag;
        }

        public void setPayment_password_flag(String payment_password_flag) {
            this.payment_password_flag = payment_password_flag;
        }

        public String getSms_notify_flag() {
            return sms_notify_flag;
        }

        public void setSms_notify_flag(String sms_notify_flag) {
            this.sms_notify_flag = sms_notify_flag;
        }

        private String payment_password_flag;
        private String sms_notify_flag;

        @Override
        public String toString() {
            // Same field order and quoting as UserStoreToken's DataBean. For example, when only
            // user_id is set to 7, every other field appears as 'null' and the output ends with
            // user_id='7'}.
            return "DataBean{" +
                    "small_direct_flag='" + small_direct_flag + '\'' +
                    ", payment_password_flag='" + payment_password_flag + '\'' +
                    ", sms_notify_flag='" + sms_notify_flag + '\'' +
                    ", security_code='" + security_code + '\'' +
                    ", user_token='" + user_token + '\'' +
                    ", member_id='" + member_id + '\'' +
                    ", mobile='" + mobile + '\'' +
                    ", user_id='" + user_id + '\'' +
                    '}';
        }
    }
}
