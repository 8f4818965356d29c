/*
 * A nested answer model: responseBody holds data, a list of Guess entries with a title and a
 * photo. Guess sits beside ResponseBodyBean rather than inside it, and every field is read-only.
 */
package com.solvotec.mth.bean;

import java.util.List;

/**
 * Answer of the quiz list: the quizzes in responseBody.data.
 */
public class GuessBean extends EntityObject {
    private ResponseBodyBean responseBody;

    public ResponseBodyBean getResponseBody() {
        return responseBody;
    }

    public static class ResponseBodyBean {
        private List<Guess> data;

        public List<Guess> getData() {
            return data;
        }
    }

    public static class Guess {
        private String title;
        private String photo;

        public String getTitle() {
            return title;
        }

        public String getPhoto() {
            return photo;
        }
    }
}
