/*
 * Wraps one string; toString returns it directly, and it starts as an empty string.
 */
package com.solvotec.mth.bean;

public class CustemObject {
    public String data = "";

    @Override
    public String toString() {
        return data;
    }
}
