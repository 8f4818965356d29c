/*
 * Holds one advertisement entry with ad_url, response_url and end_time, all kept as received
 * strings with no parsing or date handling.
 */
package com.solvotec.mth.bean;

public class Advertisement {

    private String ad_url;
    private String response_url;
    private String end_time;

    public void setAd_url(String ad_url) {
        this.ad_url = ad_url;
    }

    public String getAd_url() {
        return ad_url;
    }

    public void setResponse_url(String response_url) {
        this.response_url = response_url;
    }

    public String getResponse_url() {
        return response_url;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getEnd_time() {
        return end_time;
    }
}
