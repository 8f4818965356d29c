/*
 * Holds a store login response: an outer object carrying one DataBean with eight string fields for
 * a token, ids, a phone number, a code and three flags. The values are only stored and returned,
 * never checked. The DataBean fields and toString match UserToken's DataBean field for field, but
 * they are separate types, so one can't be assigned to the other.
 */
package com.solvotec.mth.bendi.bean;

import java.io.Serializable;

/**
 * 店铺登录
 */

public class UserStoreToken extends BaseBean implements Serializable {

    /**
     * Null until setData runs, so callers must null-check before reading the token.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Kept Serializable so the outer bean can be serialized. It has no serialVersionUID, so
     * changing its fields changes the derived one.
     */
    public static class DataBean implements Serializable {
        /**
         * small_direct_flag	小额直付标志
         payment_password_flag	支付密码是否已设置
         sms_notify_flag	短信通知设置是否已设置
         security_code	验证码，可能为空
         user_token	token
         user_id	账号id
         member_id  用户ID
         mobile		电话
         */
        private String security_code;
        /**
         * All fields start as null. Per the comment above, security_code may legitimately come
         * back empty, so callers should not treat it as required.
         */
        private String user_token;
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

        /**
         * Declared after the accessors that use them, which Java permits. The three flag fields
         * are strings rather than booleans, and this class does not fix which text means set.
         */
        private String user_id;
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
            // Prints the fields in the order small_direct_flag, payment_password_flag,
            // sms_notify_flag, security_code, user_token, member_id, mobile, user_id, each wrapped
            // in single quotes. An unset mobile prints as mobile='null', which can't be told apart
            // from a stored text null.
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
