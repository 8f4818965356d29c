/*
 * Wraps a single public name string, which is set through the constructor.
 */
package com.solvotec.mth.bean;

public class ReMarkBean {
    public String name;

    public ReMarkBean(String name) {
        this.name = name;
    }
}
