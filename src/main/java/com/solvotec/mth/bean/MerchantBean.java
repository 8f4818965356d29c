/*
 * A read-only merchant page model: contact and shop texts plus merchantImages, a list of SNSImage.
 */
package com.solvotec.mth.bean;

import java.util.List;

/**
 * A merchant's page (getMerchantInfo): contact, shop text and its pictures.
 */
public class MerchantBean {
    private String customerId;
    private String phoneNo;
    private String neighborhoodName;
    private String serviceScope;
    private String shopAddress;
    private String shopIntroduce;
    private String businessScope;
    /**
     * Unlike the lists in CommunityInfo and IdleDetail, nothing here initialises this one, so it
     * is null unless it is parsed in; check it before iterating.
     */
    private List<SNSImage> merchantImages;

    public String getCustomerId() {
        return customerId;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public String getNeighborhoodName() {
        return neighborhoodName;
    }

    public String getServiceScope() {
        return serviceScope;
    }

    public String getShopAddress() {
        return shopAddress;
    }

    public String getShopIntroduce() {
        return shopIntroduce;
    }

    public String getBusinessScope() {
        return businessScope;
    }

    public List<SNSImage> getMerchantImages() {
        return merchantImages;
    }
}
