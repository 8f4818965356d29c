/*
 * Parsed by createFromJson into public fields. channel is an int code that is 0 when unset, while
 * gold and updatedTime stay text.
 */
package com.solvotec.mth.bean;

import com.solvotec.mth.utils.JSONUtil;

/**
 * A friend who joined through the user's invitation (invite_success_list): the share channel
 * (1 WeChat friend, 2 WeChat moments, 3 QQ, 4 Qzone, 5 Weibo), the friend and the gold earned.
 */
public class InviteRecord {
    public int channel;
    public String nickName;
    public String updatedTime;
    public String gold;

    public static InviteRecord createFromJson(String jsonStr) {
        return JSONUtil.getObjectByJsonObject(jsonStr, InviteRecord.class);
    }
}
