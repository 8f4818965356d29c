/*
 * Parses a voucher through createFromJson and derives its card colour from the amount text. The
 * other values stay text and are read through getters; only scratchFlag and selected can change
 * after parsing.
 */
package com.solvotec.mth.bean;

import com.solvotec.mth.utils.JSONUtil;

import java.io.Serializable;

/**
 * A gift voucher of the user (myGiftsList, giftsRock). status "1" = unused, "2" = used;
 * scratchFlag "1" = already scratched open. selected is the choice on the transfer screen.
 */
public class Gift implements Serializable {
    private String giftsId;
    private String serialNumber;
    private String amount;
    private String password;
    private String status;
    private String scratchFlag;
    private String createdTime;
    private String bindedTime;
    private String expirationTime;
    /**
     * Public and starts false for every new Gift.
     */
    public boolean selected;

    public static Gift createFromJson(String jsonStr) {
        return JSONUtil.getObjectByJsonObject(jsonStr, Gift.class);
    }

    /** Background colour of the voucher card; each value range has its own colour. */
    public int getBgColor() {
        // Double.parseDouble throws on null or non-numeric text; the catch leaves value at 0.
        double value = 0;
        try {
            value = Double.parseDouble(amount);
        } catch (Exception e) {
            // no amount: first colour
        }
        // Upper bounds are inclusive. For example 5 gives the first colour, 5.01 the second, 20
        // the third and 50 the fourth; anything above 50 gets the last. Negative amounts fall in
        // the first range, while the text "NaN" fails every comparison and gets the last.
        if (value <= 5) {
            return 0xFF4CB26B;
        } else if (value <= 10) {
            return 0xFF3E9BE0;
        } else if (value <= 20) {
            return 0xFFF5A623;
        } else if (value <= 50) {
            return 0xFFEA736D;
        }
        return 0xFFA66BD3;
    }

    public String getGiftsId() {
        return giftsId;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getAmount() {
        return amount;
    }

    public String getPassword() {
        return password;
    }

    public String getStatus() {
        return status;
    }

    public String getScratchFlag() {
        return scratchFlag;
    }

    /**
     * The only string field with a setter, so a card can be marked "1" in place.
     */
    public void setScratchFlag(String scratchFlag) {
        this.scratchFlag = scratchFlag;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public String getBindedTime() {
        return bindedTime;
    }

    public String getExpirationTime() {
        return expirationTime;
    }
}
