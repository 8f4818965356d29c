/*
 * Holds a response whose body carries one share link. The link is reached through
 * getResponseBody().getShareURL().
 */
package com.solvotec.mth.bean;

import java.io.Serializable;

public class WebBean extends EntityObject implements Serializable {

    /**
     * responseBody : {"shareURL":"http://www.baidu.com"}
     */

    public DataBean responseBody;


    /**
     * responseBody is also a public field, so this getter and direct field access read the same
     * value.
     */
    public DataBean getResponseBody() {
        return responseBody;
    }

    public void setResponseBody(DataBean responseBody) {
        this.responseBody = responseBody;
    }

    /**
     * Static nested, so it can be created on its own; toString prints only the share link.
     */
    public static class DataBean {
        /**
         * shareURL : http://www.baidu.com
         */

        private String shareURL;

        @Override
        public String toString() {
            return "DataBean{" +
                    "shareURL='" + shareURL + '\'' +
                    '}';
        }

        public String getShareURL() {
            return shareURL;
        }

        public void setShareURL(String shareURL) {
            this.shareURL = shareURL;
        }

    }
}
