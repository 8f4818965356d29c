/*
 * Holds a response made of one data section, which carries a string-to-string map and a list of
 * entries, each entry a flat record of string fields. The outer object holds a DataBean, the
 * DataBean holds the map and the list, and each list element is a MenDianChildCard. Nothing is
 * computed or checked. Every setter stores the reference it is given and every getter hands back
 * that same reference, so any field stays null until it is set. All three classes implement
 * Serializable, so the whole tree can be written out as one object graph.
 */
package com.solvotec.mth.bendi.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape. Adding, removing
 * or retyping a field makes instances serialized before the change fail to read back with
 * InvalidClassException.
 */
public class MenDianCardBean extends BaseBean implements Serializable {

    /**
     * Null until setData runs, so a caller reading getData().getList() has to check both levels
     * for null.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Stores the given reference without copying it, so later changes made through the caller's
     * reference also show up here.
     */
    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Must stay Serializable because the outer class holds it in a non-transient field; otherwise
     * writing the outer object throws NotSerializableException. It declares no serialVersionUID
     * either, so its field set is part of its serialized identity.
     */
    public static class DataBean implements Serializable {

        /**
         * Declared as HashMap rather than Map, so setDoc_url only accepts a HashMap. Keys and
         * values are both strings, and no fixed set of keys is enforced here.
         */
        private HashMap<String,String> doc_url;

        /**
         * Returns the live map, not a copy, so putting or removing entries through the result
         * changes this bean.
         */
        public HashMap<String, String> getDoc_url() {
            return doc_url;
        }

        public void setDoc_url(HashMap<String, String> doc_url) {
            this.doc_url = doc_url;
        }

        /**
         * May be null or empty. The interface List does not require Serializable, so the bean only
         * serializes if the concrete list stored here is itself serializable.
         */
        private List<MenDianChildCard> list;

        public List<MenDianChildCard> getList() {
            return list;
        }

        /**
         * Keeps the caller's list object itself, so elements added to it afterwards also appear
         * through getList.
         */
        public void setList(List<MenDianChildCard> list) {
            this.list = list;
        }

        /**
         * Every field is a String with no parsing or validation. Any value a caller treats as a
         * number, coordinate or date must be converted by that caller, which has to allow for null
         * or unparseable text. It is Serializable for the same reason as DataBean: the list
         * elements are written along with it.
         */
        public static class MenDianChildCard implements Serializable {

            /**
             * Field declarations are scattered through the class: usable_num, mystoreid and
             * issued_date sit apart from this block. Declaration position has no effect on
             * behaviour or serialization, so each accessor pairs with its field by name alone.
             */
            private String activity_posters;
            private String address;
            private String area_id;
            private String business_type_key;
            private String category_id;
            private String contact_person;
            private String contact_tel;
            private String coupon_desc;

            /**
             * These accessors come before usable_num is declared, which Java allows for instance
             * fields used inside method bodies.
             */
            public String getUsable_num() {
                return usable_num;
            }

            public void setUsable_num(String usable_num) {
                this.usable_num = usable_num;
            }

            /**
             * Like the other fields, these start as null and have no default text, so display code
             * reading them must handle null.
             */
            private String coupon_prop;
            private String desc1;
            private String expired_date;
            private String is_refund_anytime;
            private String is_refund_expired;
            private String item_id;
            private String label;
            private String latitude;
            private String limit_amount;
            private String longitude;
            private String market_price;
            private String market_price_bonus;
            private String market_price_gold;
            private String market_price_voucher;
            private String member_id;
            private String member_type_key;
            private String neighbor_pic_path;
            private String onsell_num;
            private String pic_path;
            private String settle_price;
            private String sku_code;
            private String stores_name;
            private String stores_type_key;
            private String title;
            private String voucher_amount;
            private String used_num;
            /**
             * Only the declaration order differs from the rest; this field is serialized and
             * accessed like every other String here.
             */
            private String mystoreid;

            private String usable_num;

            public String getMystoreid() {
                return mystoreid;
            }

            public void setMystoreid(String mystoreid) {
                this.mystoreid = mystoreid;
            }

            public String getCoupon_desc() {
                return coupon_desc;
            }

            public void setCoupon_desc(String coupon_desc) {
                this.coupon_desc = coupon_desc;
            }

            public String getActivity_posters() {
                return activity_posters;
            }

            public void setActivity_posters(String activity_posters) {
                this.activity_posters = activity_posters;
            }

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public String getArea_id() {
                return area_id;
            }

            public void setArea_id(String area_id) {
                this.area_id = area_id;
            }

            public String getBusiness_type_key() {
                return business_type_key;
            }

            public void setBusiness_type_key(String business_type_key) {
                this.business_type_key = business_type_key;
            }

            public String getContact_person() {
                return contact_person;
            }

            public void setContact_person(String contact_person) {
                this.contact_person = contact_person;
            }

            public String getContact_tel() {
                return contact_tel;
            }

            public void setContact_tel(String contact_tel) {
                this.contact_tel = contact_tel;
            }

            public String getCoupon_prop() {
                return coupon_prop;
            }

            public void setCoupon_prop(String coupon_prop) {
                this.coupon_prop = coupon_prop;
            }

            public String getDesc1() {
                return desc1;
            }

            public void setDesc1(String desc1) {
                this.desc1 = desc1;
            }

            public String getExpired_date() {
                return expired_date;
            }

            public void setExpired_date(String expired_date) {
                this.expired_date = expired_date;
            }

            public String getIs_refund_anytime() {
                return is_refund_anytime;
            }

            public void setIs_refund_anytime(String is_refund_anytime) {
                this.is_refund_anytime = is_refund_anytime;
            }

            public String getIs_refund_expired() {
                return is_refund_expired;
            }

            public void setIs_refund_expired(String is_refund_expired) {
                this.is_refund_expired = is_refund_expired;
            }

            public String getItem_id() {
                return item_id;
            }

            public void setItem_id(String item_id) {
                this.item_id = item_id;
            }

            public String getLabel() {
                return label;
            }

            public void setLabel(String label) {
                this.label = label;
            }

            public String getLatitude() {
                return latitude;
            }

            public void setLatitude(String latitude) {
                this.latitude = latitude;
            }

            public String getLimit_amount() {
                return limit_amount;
            }

            public void setLimit_amount(String limit_amount) {
                this.limit_amount = limit_amount;
            }

            public String getLongitude() {
                return longitude;
            }

            public void setLongitude(String longitude) {
                this.longitude = longitude;
            }

            public String getMarket_price() {
                return market_price;
            }

            public void setMarket_price(String market_price) {
                this.market_price = market_price;
            }

            public String getMarket_price_bonus() {
                return market_price_bonus;
            }

            public void setMarket_price_bonus(String market_price_bonus) {
                this.market_price_bonus = market_price_bonus;
            }

            public String getMarket_price_gold() {
                return market_price_gold;
            }

            public void setMarket_price_gold(String market_price_gold) {
                this.market_price_gold = market_price_gold;
            }

            public String getMarket_price_voucher() {
                return market_price_voucher;
            }

            public void setMarket_price_voucher(String market_price_voucher) {
                this.market_price_voucher = market_price_voucher;
            }

            public String getMember_id() {
                return member_id;
            }

            public void setMember_id(String member_id) {
                this.member_id = member_id;
            }

            public String getMember_type_key() {
                return member_type_key;
            }

            public void setMember_type_key(String member_type_key) {
                this.member_type_key = member_type_key;
            }

            public String getNeighbor_pic_path() {
                return neighbor_pic_path;
            }

            public void setNeighbor_pic_path(String neighbor_pic_path) {
                this.neighbor_pic_path = neighbor_pic_path;
            }

            public String getSku_code() {
                return sku_code;
            }

            public void setSku_code(String sku_code) {
                this.sku_code = sku_code;
            }

            public String getStores_name() {
                return stores_name;
            }

            public void setStores_name(String stores_name) {
                this.stores_name = stores_name;
            }

            public String getStores_type_key() {
                return stores_type_key;
            }

            public void setStores_type_key(String stores_type_key) {
                this.stores_type_key = stores_type_key;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getVoucher_amount() {
                return voucher_amount;
            }

            public void setVoucher_amount(String voucher_amount) {
                this.voucher_amount = voucher_amount;
            }


            public String getCategory_id() {
                return category_id;
            }

            public void setCategory_id(String category_id) {
                this.category_id = category_id;
            }
            /**
             * Declared among the methods, yet it is an ordinary instance field like the others and
             * is included in default serialization.
             */
            private String issued_date;

            public String getIssued_date() {
                return issued_date;
            }

            public void setIssued_date(String issued_date) {
                this.issued_date = issued_date;
            }
            /**
             * onsell_num, used_num and usable_num are independent strings, and nothing here keeps
             * them consistent with one another.
             */
            public String getOnsell_num() {
                return onsell_num;
            }

            public void setOnsell_num(String onsell_num) {
                this.onsell_num = onsell_num;
            }

            public String getPic_path() {
                return pic_path;
            }

            public void setPic_path(String pic_path) {
                this.pic_path = pic_path;
            }

            public String getSettle_price() {
                return settle_price;
            }

            public void setSettle_price(String settle_price) {
                this.settle_price = settle_price;
            }

            /**
             * As with every getter in this class, this returns null until the matching setter has
             * run.
             */
            public String getUsed_num() {
                return used_num;
            }

            public void setUsed_num(String used_num) {
                this.used_num = used_num;
            }
        }



    }
}
