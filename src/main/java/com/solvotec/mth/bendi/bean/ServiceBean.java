/*
 * Plain mutable pair of a service name and an int resource id for its icon, each set and read
 * through its own getter and setter.
 */
package com.solvotec.mth.bendi.bean;

/**
 * A service of a store's detail page: its name and icon.
 */
public class ServiceBean {
    private String name;
    private int resId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }
}
