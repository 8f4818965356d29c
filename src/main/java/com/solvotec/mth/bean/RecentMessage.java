/*
 * Describes one row of the recent-conversation list: who or what it came from, its latest content
 * and content kind, the unread count, do-not-disturb and receive flags, and a title and text for
 * system notices. The int constants name the values that type, messageType and contentType may
 * take. Most fields are public, and the few getters and setters just read or write them.
 */
package com.solvotec.mth.bean;

import java.io.Serializable;

public class RecentMessage implements Serializable {

    /**
     * Values 1 and 2 match the friend and group kinds listed on the type field; notification codes
     * start at 101 and system-side ones at 201.
     */
    public static final int FRIENDS = 1;
    public static final int GROUP = 2;
    public static final int FRIENDS_NOTIFICATION = 101;
    public static final int GROUP_NOTIFICATION = 102;
    public static final int AGREE_ADD_GROUP = 103;
    public static final int SYSTEM_INFO = 201;
    /*
     * 消息类型：商业发布消息
     */
    public static final int COMMERCIAL_PUBLISH_MESSAGE = 205;

    public static final int NEW_NEIGHBOR_REGISTER = 204;

    /*
     * 消息类型
     */
    public static final int MESSAGE_GENNERAL = 0;
    /**
     * These values reuse 0 and 1, and 1 is also FRIENDS, so a number only has meaning together
     * with the field it was read from.
     */
    public static final int MESSAGE_COMMERCIAL_AD_GROUP = 1;
    public int messageType;

    /**
     * The text leaves out messageType, nickNameAlloc, receiveStatus, title and disturb, so a log
     * line shows nothing for those fields.
     */
    @Override
    public String toString() {
        return "RecentMessage [id=" + id + ", customerId=" + customerId
                + ", tag=" + tag + ", age=" + age + ",, gender=" + gender
                + ",  nickName=" + nickName + ", groupName=" + groupName
                + ", remarkName=" + remarkName + ", headimg=" + headimg
                + ", createTime=" + createTime + ", saveTime=" + saveTime
                + ", content=" + content + ", mention=" + mention
                + ", contentType=" + contentType + ",count=" + count + ", type=" + type + ", notificationContent=" + notificationContent + "]";
    }

    public int id;
    public String customerId;
    public String tag;
    /*
     * 性别
     */
    public String gender;
    /*
     * 年龄
     */
    public String age;
    /*
     * 数据类型：： 1： 好友， 2 ： 群
     */
    public int type;
    public String nickNameAlloc;
    public String nickName;
    public String groupName;
    public String remarkName;
    public String headimg;
    public String createTime;
    /**
     * 保存时间：与服务器端同步
     */
    public String saveTime;
    public String content;
    /**
     * Held as a String, so compare it with "1", not with the int 1.
     */
    public String mention;//0是看消息，1是收到@了

    public String receiveStatus;//是否屏蔽1不屏蔽 0屏蔽
    /**
     * 消息内容的类型： 0： 文字， 1： 语音， 2：图片
     */
    public int contentType;
    /*
     * 未读消息的数量
     */
    public int count;
    /**
     * 系统通知消息
     */
    public String title;
    public String notificationContent;

    /**
     * Returns the raw global do-not-disturb string with no default; it is null until something
     * sets it.
     */
    public String getDisturb() {
        return disturb;
    }

    public void setDisturb(String disturb) {
        this.disturb = disturb;
    }

    public String disturb;//全局免打扰

    public String getReceiveStatus() {
        return receiveStatus;
    }

    public void setReceiveStatus(String receiveStatus) {
        this.receiveStatus = receiveStatus;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getNickNameAlloc() {
        return nickNameAlloc;
    }

    public void setNickNameAlloc(String nickNameAlloc) {
        this.nickNameAlloc = nickNameAlloc;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Always returns nickName, even for a group entry; groupName and remarkName are never used
     * here.
     */
    public String getName() {
        return nickName;
    }
}
