/*
 * Models the group share list answer as nested classes: responseBody holds data, and each
 * ActivityBean holds its sponsor. Every field is private and read through a getter, except photos
 * and attribute, which are public lists.
 */
package com.solvotec.mth.bean;

import java.util.List;

/**
 * Answer of the group share list (activities, votes, quizzes, coupons): the entries in
 * responseBody.data.
 */
public class CommonActivityBean extends EntityObject {
    private ResponseBodyBean responseBody;

    public ResponseBodyBean getResponseBody() {
        return responseBody;
    }

    public static class ResponseBodyBean {
        private List<ActivityBean> data;

        public List<ActivityBean> getData() {
            return data;
        }

        /**
         * One entry: who started it, its title and time, type 1 = the user takes part, status
         * 0 not started, 1 running, 2 over, 3 cancelled; url is its page.
         */
        public static class ActivityBean {
            private SponsorInfoBean sponsor_info;
            private String title;
            /**
             * Kept as raw text; no date parsing or checking happens here.
             */
            private String created_at;
            private int type;
            /**
             * status is text while type is an int, so compare status with strings such as "1" or
             * "2", not with numbers.
             */
            private String status;
            private String url;
            /**
             * Public and without getters, unlike the other fields, so callers read photos and
             * attribute directly; both start null.
             */
            public List<String> photos;
            public List<String> attribute;

            public SponsorInfoBean getSponsor_info() {
                return sponsor_info;
            }

            public String getTitle() {
                return title;
            }

            public String getCreated_at() {
                return created_at;
            }

            public int getType() {
                return type;
            }

            public String getStatus() {
                return status;
            }

            public String getUrl() {
                return url;
            }

            /**
             * The sponsor's photo and two name fields, all read-only text.
             */
            public static class SponsorInfoBean {
                private String photo;
                private String nickName;
                /**
                 * Held next to nickName; nothing here chooses which of the two names to show.
                 */
                private String nickNameAlloc;

                public String getPhoto() {
                    return photo;
                }

                public String getNickName() {
                    return nickName;
                }

                public String getNickNameAlloc() {
                    return nickNameAlloc;
                }
            }
        }
    }
}
