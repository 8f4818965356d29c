/*
 * Maps a server response about an activity: status fields come from EntityObject, and the payload
 * sits at responseBody.data. Data holds the activity's id, title, type, markcode, url, a photos
 * string array and two nickname fields. It also holds comment and sign-up counts for regional
 * activities. The nested classes only store values through getters and setters; nothing is
 * computed here.
 */
package com.solvotec.mth.bean;

import java.io.Serializable;

public class ActivityDataBean extends EntityObject implements Serializable {

    private ResponseBodyBean responseBody;
    /**
     * Public and without accessors, unlike responseBody.
     */
    public String message;

    public ResponseBodyBean getResponseBody() {
        return responseBody;
    }

    public void setResponseBody(ResponseBodyBean responseBody) {
        this.responseBody = responseBody;
    }
    public static class ResponseBodyBean {
        /**
         * Only a getter exists; the field stays null unless something fills it during mapping.
         */
        private Data data;

        public Data getData() {
            return data;
        }

        public class Data{
            /**
             * Declared C-style as String photos[], which is the same type as the String[] used by
             * the accessors.
             */
            private String photos[];

            public void setPhotos(String[] photos) {
                this.photos = photos;
            }

            public String[] getPhotos() {
                return photos;
            }

            private String nickName;
            private String nickNameAlloc;
            /**
             * The int fields default to 0, so an absent value reads the same as a real 0.
             */
            private int id;
            private String title;
            private int type;
            private String markcode;
            private String url;
            private int comment_sum;//地区活动的评论数
            private int signup_sum;//地区活动的报名数

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            public void setNickNameAlloc(String nickNameAlloc) {
                this.nickNameAlloc = nickNameAlloc;
            }

            public String getNickName() {
                return nickName;
            }

            public String getNickNameAlloc() {
                return nickNameAlloc;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getId() {
                return id;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getTitle() {
                return title;
            }

            public void setType(int type) {
                this.type = type;
            }

            public int getType() {
                return type;
            }

            public void setMarkcode(String markcode) {
                this.markcode = markcode;
            }

            public String getMarkcode() {
                return markcode;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getUrl() {
                return url;
            }

            public void setComment_sum(int comment_sum) {
                this.comment_sum = comment_sum;
            }

            public int getComment_sum() {
                return comment_sum;
            }

            public void setSignup_sum(int signup_sum) {
                this.signup_sum = signup_sum;
            }

            public int getSignup_sum() {
                return signup_sum;
            }
        }
    }
}
