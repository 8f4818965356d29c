/*
 * Models an activity response as a message string plus a body whose Data object carries activity
 * id, title, type, photo, link, counts, owner names, a code, description, prices, a number and a
 * status. Every class here only holds values and does no parsing or computation. Data and
 * Attribute are inner, non-static classes, so each instance is tied to an enclosing object.
 */
package com.solvotec.mth.bean;

import java.io.Serializable;

public class NewActivityDataBean extends EntityObject implements Serializable{
    /**
     * Reached through getter and setter, while message beside it is a public field with no
     * accessors.
     */
    private ResponseBodyBean responseBody;
    public String message;

    public ResponseBodyBean getResponseBody() {
        return responseBody;
    }

    public void setResponseBody(ResponseBodyBean responseBody) {
        this.responseBody = responseBody;
    }

    /**
     * Static nested, so it can exist without a NewActivityDataBean. It has a getter but no setter
     * for data, so code here can only read it.
     */
    public static class ResponseBodyBean implements Serializable {
        private Data data;

        public Data getData() {
            return data;
        }

        /**
         * Inner class: creating one needs an enclosing ResponseBodyBean instance, and Java
         * serialization of a Data also writes that enclosing object, which is Serializable here.
         */
        public class Data implements Serializable{
            private int activityId;
            private String activityTitle;
            private int activityType;
            private String activityPhoto;
            private String activityUrl;
            /**
             * Comment and sign-up totals are ints, while goodprice, goodSpecialprice and
             * activityNumber are strings and need parsing before arithmetic.
             */
            private int commentSum;
            private int signUpSum;
            private String nickName;
            private String nickNameAlloc;
            private String uniqueCode;
            private String activityDesc;
            private String goodprice;
            private String goodSpecialprice;
            private String activityNumber;
            private String status;

            public String getGoodSpecialprice() {
                return goodSpecialprice;
            }

            public String getGoodprice() {
                return goodprice;
            }

            public void setGoodprice(String goodprice) {
                this.goodprice = goodprice;
            }

            public void setGoodSpecialprice(String goodSpecialprice) {
                this.goodSpecialprice = goodSpecialprice;
            }

            public String getActivityNumber() {
                return activityNumber;
            }

            public void setActivityNumber(String activityNumber) {
                this.activityNumber = activityNumber;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public void setActivityId(int activityId) {
                this.activityId = activityId;
            }
            public int getActivityId() {
                return activityId;
            }

            public void setActivityTitle(String activityTitle) {
                this.activityTitle = activityTitle;
            }
            public String getActivityTitle() {
                return activityTitle;
            }

            public void setActivityType(int activityType) {
                this.activityType = activityType;
            }
            public int getActivityType() {
                return activityType;
            }

            public void setActivityPhoto(String activityPhoto) {
                this.activityPhoto = activityPhoto;
            }
            public String getActivityPhoto() {
                return activityPhoto;
            }

            public void setActivityUrl(String activityUrl) {
                this.activityUrl = activityUrl;
            }
            public String getActivityUrl() {
                return activityUrl;
            }

            public void setCommentSum(int commentSum) {
                this.commentSum = commentSum;
            }
            public int getCommentSum() {
                return commentSum;
            }

            public void setSignUpSum(int signUpSum) {
                this.signUpSum = signUpSum;
            }
            public int getSignUpSum() {
                return signUpSum;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }
            public String getNickName() {
                return nickName;
            }

            public void setNickNameAlloc(String nickNameAlloc) {
                this.nickNameAlloc = nickNameAlloc;
            }
            public String getNickNameAlloc() {
                return nickNameAlloc;
            }

            public void setUniqueCode(String uniqueCode) {
                this.uniqueCode = uniqueCode;
            }
            public String getUniqueCode() {
                return uniqueCode;
            }

            public void setActivityDesc(String activityDesc) {
                this.activityDesc = activityDesc;
            }
            public String getActivityDesc() {
                return activityDesc;
            }
        }
    }

    /**
     * Inner class of NewActivityDataBean that, unlike the other classes here, does not implement
     * Serializable. No field in this class refers to it, and each instance needs an enclosing
     * NewActivityDataBean.
     */
    public class Attribute{
        private String img;
        private int ballot_num;

        public void setImg(String img){
            this.img=img;
        }
        public String getImg(){
            return img;
        }

        public void setBallot_num(int ballot_num){
            this.ballot_num=ballot_num;
        }
        public int getBallot_num(){
            return ballot_num;
        }
    }


}
