/*
 * Holds the parsed reply for one vote: a public message plus a responseBody whose data gives the
 * vote's id, title, type, code, options, cover address, creator names and comment and sign-up
 * counts. Callers go through getResponseBody().getData() and the Data getters. It has the same
 * shape as QuizDataBean, but its Data has no photo field and its Attribute pairs an image with a
 * count rather than a description with a count.
 */
package com.solvotec.mth.bean;

import java.io.Serializable;
import java.util.List;

public class VoteDataBean extends EntityObject implements Serializable{//调查投票
    /**
     * Public and without accessors, while responseBody is private behind its getter and setter.
     */
    public String message;
    private ResponseBodyBean responseBody;

    public ResponseBodyBean getResponseBody() {
        return responseBody;
    }

    public void setResponseBody(ResponseBodyBean responseBody) {
        this.responseBody = responseBody;
    }

    /**
     * Static nested, so it can exist without a VoteDataBean instance; it exposes data through a
     * getter only.
     */
    public static class ResponseBodyBean {
        private Data data;

        public Data getData() {
            return data;
        }

        /**
         * A non-static inner class, so by Java's rules each instance is tied to an enclosing
         * ResponseBodyBean.
         */
        public class Data {

            private int id;
            private String title;
            private int type;
            private String markcode;
            /**
             * This Attribute is VoteDataBean.Attribute, holding img and ballot_num, not the
             * desc-based type in QuizDataBean; the list stays null until it is set.
             */
            private List<Attribute> attribute;
            private String url;
            private String nickName;
            private String nickNameAlloc;
            private int comment_sum;
            private int signup_sum;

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

            public void setAttribute(List<Attribute> attribute) {
                this.attribute = attribute;
            }

            public List<Attribute> getAttribute() {
                return attribute;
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
    /**
     * Non-static and declared on the outer class, so by Java's rules each instance belongs to a
     * VoteDataBean.
     */
    public class Attribute {
        /**
         * img : 图片地址
         * ballot_num : 票数
         */

        private String img;
        /**
         * An int, so an option with no count reads as 0 rather than null.
         */
        private int ballot_num;

        public void setImg(String img) {
            this.img = img;
        }

        public String getImg() {
            return img;
        }

        public void setBallot_num(int ballot_num) {
            this.ballot_num = ballot_num;
        }

        public int getBallot_num() {
            return ballot_num;
        }
    }
}
