package com.solvotec.mth.event;

/**
 * Tells the Me tab to show the user's gold and experience again.
 */
public class GoldExperienceEvent {
}
