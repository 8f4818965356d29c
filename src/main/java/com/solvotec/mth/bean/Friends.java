/*
 * Adds friend profile fields to People as public fields that are filled directly; only a few of
 * them have getters.
 */
package com.solvotec.mth.bean;

import java.io.Serializable;

/**
 * A friend (friend_list answer) and a row of the friends table (xUtils; id is the row key).
 * customerMemberId is the id of the friendship itself, used to update or delete it.
 */
public class Friends extends People implements Serializable {
    public int id;
    public String customerMemberId;
    public String motto;
    public String gender;
    public int age;
    public String level;
    public String status;

    public Friends() {
    }

    /**
     * nickName is declared in People; this getter reads that inherited field.
     */
    public String getNickName() {
        return nickName;
    }

    public int getAge() {
        return age;
    }

    public String getLevel() {
        return level;
    }

    public String getStatus() {
        return status;
    }
}
