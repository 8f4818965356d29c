/*
 * Maps the server reply to posting a comment or reply: EntityObject's status fields plus a
 * responseBody carrying experience, replyCount, replyId and remainExperience.
 */
package com.solvotec.mth.bean;

public class CommentOrReplyBean extends EntityObject {

    /**
     * responseBody : {"experience":"15","replyCount":"2","replyId":"553d47c3be4d204fb85db4d4"}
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
         * experience : 15
         * replyCount : 2
         * replyId : 553d47c3be4d204fb85db4d4
         */

        private String experience;
        /**
         * All values are strings even when numeric, as in the sample where experience is 15 and
         * replyCount is 2; callers must parse them to do arithmetic.
         */
        private String replyCount;
        private String replyId;
        /**
         * Absent from the sample response above, so it stays null when the server omits it.
         */
        private String remainExperience;

        public String getExperience() {
            return experience;
        }

        public void setExperience(String experience) {
            this.experience = experience;
        }

        public String getReplyCount() {
            return replyCount;
        }

        public void setReplyCount(String replyCount) {
            this.replyCount = replyCount;
        }

        public String getReplyId() {
            return replyId;
        }

        public void setReplyId(String replyId) {
            this.replyId = replyId;
        }

        public String getRemainExperience() {
            return remainExperience;
        }

        public void setRemainExperience(String remainExperience) {
            this.remainExperience = remainExperience;
        }

    }
}
