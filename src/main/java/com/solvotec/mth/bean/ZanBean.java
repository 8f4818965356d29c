/*
 * Holds the reply to a like action: the new like's id and the updated like count, both inside
 * responseBody.
 */
package com.solvotec.mth.bean;

public class ZanBean extends EntityObject {

    /**
     * responseBody : {"agreeId":"...","agreeCount":1}
     */
    private ResponseBodyBean responseBody;

    public ResponseBodyBean getResponseBody() {
        return responseBody;
    }

    public void setResponseBody(ResponseBodyBean responseBody) {
        this.responseBody = responseBody;
    }

    public static class ResponseBodyBean {
        /**
         * agreeId : 点赞ID
         * agreeCount : 1
         */

        private String agreeId;
        /**
         * Held as a string although the sample shows a number, so parse it before doing any
         * arithmetic on it.
         */
        private String agreeCount;

        public String getAgreeId() {
            return agreeId;
        }

        public void setAgreeId(String agreeId) {
            this.agreeId = agreeId;
        }

        public String getAgreeCount() {
            return agreeCount;
        }

        public void setAgreeCount(String agreeCount) {
            this.agreeCount = agreeCount;
        }
    }
}
