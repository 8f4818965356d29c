/*
 * Holds one flag saying whether the network has just come up or gone down.
 */
package com.solvotec.mth.event;

/**
 * Posted when the network comes up (enable true) or goes down (false).
 */
public class NetEvent {
    private boolean enable;

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
