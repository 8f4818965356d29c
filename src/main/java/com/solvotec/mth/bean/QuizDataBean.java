/*
 * Holds the parsed reply for one vote or survey item: a public message string plus a responseBody
 * whose data object carries the item's id, title, type, code, option list, cover image, creator
 * names and comment and sign-up counts. Callers reach the fields through
 * getResponseBody().getData() and then the Data getters, and read each option through
 * getAttribute(). ResponseBodyBean offers only a getter for data, so outside code can read that
 * object but not replace it. Every numeric field is a primitive int, so a value that is never
 * filled reads as 0, not null.
 */
package com.solvotec.mth.bean;

import java.io.Serializable;
import java.util.List;

public class QuizDataBean extends EntityObject implements Serializable{ //问卷调查
    /**
     * data : {"id":
     * "id":10,
     * "title": "标题",
     * "type": "类型 1：投票  2：问卷调查",
     * "markcode": "编号",
     * "attribute": [
     * {
     * "ballot_num": 投票数,
     * "desc": "描述",
     * }
     * "url": "封面图片地址",
     * "nickName": "创建者",
     * "nickNameAlloc": "是否分店，分店为 “分店”，总店为空",
     * "comment_sum": 0,  评论次数，
     * "signup_sum": 报名次数
     * }
     * message : 获取投票所需的投票基本信息
     */
    private ResponseBodyBean responseBody;
    /**
     * Public and without accessors, unlike responseBody, so callers read and write it directly.
     */
    public String message;

    public ResponseBodyBean getResponseBody() {
        return responseBody;
    }

    public void setResponseBody(ResponseBodyBean responseBody) {
        this.responseBody = responseBody;
    }

    /**
     * Static nested, so it can be created without a QuizDataBean instance; it only wraps the data
     * object.
     */
    public static class ResponseBodyBean {
        private Data data;

        public Data getData() {
            return data;
        }

        /**
         * A non-static inner class, so by Java's rules each Data instance is tied to an enclosing
         * ResponseBodyBean.
         */
        public class Data {

            /**
             * id : 10
             * title : 标题
             * type : 1
             * markcode : 编号
             * attribute : [{"ballot_num":投票数,"desc":"描述"},...]
             * url : 封面图片地址
             * nickName : 创建者
             * nickNameAlloc : 是否分店，分店为 “分店”，总店为空
             * comment_sum : 0 评论次数
             * signup_sum : 0  报名次数
             */

            private int id;
            private String title;
            private int type;
            private String markcode;
            /**
             * Each entry pairs a vote count with a description; the list stays null until
             * setAttribute is called or it is otherwise filled.
             */
            private List<Attribute> attribute;
            private String url;
            private String nickName;
            private String nickNameAlloc;
            /**
             * Not part of the sample payload above; it has its own getter and setter, separate
             * from the cover address in url.
             */
            private String photo;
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

            public void setPhoto(String photo) {
                this.photo = photo;
            }

            public String getPhoto() {
                return photo;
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
     * Declared on the outer QuizDataBean, not on Data, and non-static, so by Java's rules each
     * instance belongs to a QuizDataBean; VoteDataBean has its own Attribute type with an image
     * field in place of desc.
     */
    public  class Attribute {
        /**
         * ballot_num : 1
         * desc : 发生的
         */

        private int ballot_num;
        /**
         * Free text shown for the option; ballot_num is an int, so an option with no count reads
         * as 0.
         */
        private String desc;

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getDesc() {
            return desc;
        }

        public void setBallot_num(int ballot_num) {
            this.ballot_num = ballot_num;
        }

        public int getBallot_num() {
            return ballot_num;
        }
    }
}
