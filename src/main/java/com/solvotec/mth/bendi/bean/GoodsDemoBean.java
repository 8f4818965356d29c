/*
 * Mutable record of one goods item chosen on a store's page, filled through setters from the
 * displayed item; only the item id and the count can be read back. Every value except the flag is
 * a string, so num and price must be parsed before arithmetic.
 */
package com.solvotec.mth.bendi.bean;

/**
 * A goods item the user picked on a store's page: which item, how many, and what it shows.
 */
public class GoodsDemoBean {
    private String itemId;
    private String name;
    /**
     * Quantity picked, kept as text; getNum returns it unparsed, and it is null until setNum is
     * called.
     */
    private String num;
    private String price;
    private String weight;
    private String specification;
    private String stock_qty;
    private String image_info;
    private String urlpic;
    /**
     * Selection flag; it has a setter but no getter in this class, so it can only be written from
     * outside.
     */
    private boolean ischecek;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public void setSpecification(String specification) {
        this.specification = specification;
    }

    public void setStock_qty(String stock_qty) {
        this.stock_qty = stock_qty;
    }

    public void setImage_info(String image_info) {
        this.image_info = image_info;
    }

    public void setUrlpic(String urlpic) {
        this.urlpic = urlpic;
    }

    public void setIschecek(boolean ischecek) {
        this.ischecek = ischecek;
    }
}
