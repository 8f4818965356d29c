/*
 * Holds the parsed advertisement answer as nested read-only classes. No field has a setter, so
 * only a reflective parser can fill responseBody and its four strings.
 */
package com.solvotec.mth.bean;

/**
 * Answer of an advertisement page: the ad in responseBody (image path, title, text and the page
 * it links to).
 */
public class ADBean extends EntityObject {
    /**
     * Stays null until parsing fills it, so check it before reading the ad's fields.
     */
    private ResponseBodyBean responseBody;

    public ResponseBodyBean getResponseBody() {
        return responseBody;
    }

    public static class ResponseBodyBean {
        private String photo;
        private String title;
        private String description;
        private String shareURL;

        public String getPhoto() {
            return photo;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getShareURL() {
            return shareURL;
        }
    }
}
