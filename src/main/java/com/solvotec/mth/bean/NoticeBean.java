/*
 * The notice text sits three levels down, so getResponseBody().getObject().getRules() reads it;
 * each level is a separate nested class filled by JSON parsing.
 */
package com.solvotec.mth.bean;

/**
 * Answer of getNoticeList: the group whose rules are its notice, in responseBody.object.
 */
public class NoticeBean extends EntityObject {
    private ResponseBodyBean responseBody;

    public ResponseBodyBean getResponseBody() {
        return responseBody;
    }

    /**
     * Wraps the one group object of the answer.
     */
    public static class ResponseBodyBean {
        private ItemBean object;

        public ItemBean getObject() {
            return object;
        }
    }

    /**
     * Only the rules text of the group is kept.
     */
    public static class ItemBean {
        private String rules;

        public String getRules() {
            return rules;
        }
    }
}
