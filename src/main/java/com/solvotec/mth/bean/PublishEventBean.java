package com.solvotec.mth.bean;

/**
 * Answer of a merchant campaign publish; the same shape as PublishBean.
 */
public class PublishEventBean extends PublishBean {
}
