/*
 * Only responseBody.message is read; PublishEventBean extends this class without adding anything,
 * so both publish answers parse the same way.
 */
package com.solvotec.mth.bean;

/**
 * Answer of a publish on the bbs site; responseBody.message is the URL of the new page, which
 * ends in "show/" and its code.
 */
public class PublishBean extends EntityObject {
    private ResponseBodyBean responseBody;

    public ResponseBodyBean getResponseBody() {
        return responseBody;
    }

    public static class ResponseBodyBean {
        private String message;

        public String getMessage() {
            return message;
        }
    }
}
