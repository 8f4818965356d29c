/*
 * A read-only answer model: responseBody carries the introduction text and an int gender. gender
 * is 0 unless it is set, and 0 reads as female.
 */
package com.solvotec.mth.bean;

/**
 * Answer of getHistoryPersionInfo: the introduction of a historical person whose name a user
 * took, and that person's gender (0 = female).
 */
public class HistoryPersonBean extends EntityObject {
    private ResponseBodyBean responseBody;

    public ResponseBodyBean getResponseBody() {
        return responseBody;
    }

    public static class ResponseBodyBean {
        private String introduce;
        private int gender;

        public String getIntroduce() {
            return introduce;
        }

        public int getGender() {
            return gender;
        }
    }
}
