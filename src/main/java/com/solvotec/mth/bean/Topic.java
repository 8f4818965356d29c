/*
 * Holds one topic or event record: a title and description, a photo and share link, place, start
 * and edit times, money, view and count values, and codes tying it to a plot. It can be built
 * empty and filled through setters, or built in a single step with the 15-argument constructor.
 * All values except id are strings, so numbers and times are passed on as text with no parsing or
 * checks.
 */
package com.solvotec.mth.bean;

public class Topic {
    private String sex;
    private String begintime;
    private String plotid;
    private String uniquecode;
    private String photo;
    private String shareURL;
    private int id;
    /**
     * looks, num and money are strings here, so a caller must parse them before adding or
     * comparing them as numbers.
     */
    private String looks;
    private String num;
    private String title;
    private String updated_at;
    private String description;
    private String money;
    private String created_at;
    private String place;

    /**
     * Leaves every String field null and id at 0; fill it through the setters.
     */
    public Topic() {

    }

    /**
     * Fourteen of the fifteen parameters are Strings and only id, the seventh, is an int, so
     * swapped String arguments compile without error; keep the order sex, begintime, plotid,
     * uniquecode, photo, shareURL, id, looks, num, title, updated_at, description, money,
     * created_at, place.
     */
    public Topic(String sex, String begintime, String plotid, String uniquecode, String photo, String shareURL, int id, String looks, String num, String title, String updated_at, String description, String money, String created_at, String place) {
        this.sex = sex;
        this.begintime = begintime;
        this.plotid = plotid;
        this.uniquecode = uniquecode;
        this.photo = photo;
        this.shareURL = shareURL;
        this.id = id;
        this.looks = looks;
        this.num = num;
        this.title = title;
        this.updated_at = updated_at;
        this.description = description;
        this.money = money;
        this.created_at = created_at;
        this.place = place;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getSex() {
        return sex;
    }

    public void setBegintime(String begintime) {
        this.begintime = begintime;
    }

    public String getBegintime() {
        return begintime;
    }

    public void setPlotid(String plotid) {
        this.plotid = plotid;
    }

    public String getPlotid() {
        return plotid;
    }

    public void setUniquecode(String uniquecode) {
        this.uniquecode = uniquecode;
    }

    public String getUniquecode() {
        return uniquecode;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getPhoto() {
        return photo;
    }

    public void setShareURL(String shareURL) {
        this.shareURL = shareURL;
    }

    public String getShareURL() {
        return shareURL;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setLooks(String looks) {
        this.looks = looks;
    }

    public String getLooks() {
        return looks;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getNum() {
        return num;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getMoney() {
        return money;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getPlace() {
        return place;
    }
}
