/*
 * Wraps the merchant answer; getResponseBody returns the MerchantBean, which is null unless parsed
 * in.
 */
package com.solvotec.mth.bean;

/**
 * Answer of getMerchantInfo: the merchant in responseBody.
 */
public class MerchantInfoBean extends EntityObject {
    private MerchantBean responseBody;

    public MerchantBean getResponseBody() {
        return responseBody;
    }
}
