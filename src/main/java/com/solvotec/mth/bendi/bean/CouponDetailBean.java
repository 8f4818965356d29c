/*
 * Response bean for a coupon's details. Its data holds one coupon's text, prices in several forms,
 * refund flags, counts, dates, picture paths and the contact and location details of its store,
 * all as strings. Most getters and setters come first, with their fields declared further down,
 * and a second group of category, date, count, picture, price and store-id members is interleaved
 * at the end. Only the placement differs, since each field has a matching getter and setter.
 */
package com.solvotec.mth.bendi.bean;

import java.io.Serializable;

/**获取优惠券详情
 */
public class CouponDetailBean extends BaseBean implements  Serializable{

    /**
     * Stays null until set; callers must check getData before reading any coupon field.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }




    /**
     * Serializable like the outer bean, so the coupon and its payload can be serialized together.
     */
    public static class DataBean implements Serializable{
        //活动海报
        private String activity_posters;
        private String address;
        private String area_id;
        /**
         * Type keys such as business_type_key, member_type_key and stores_type_key are plain
         * strings; nothing here restricts them to a known set of values.
         */
        private String business_type_key;
        private String contact_person;
        private String contact_tel;
        private String coupon_prop;
        /**
         * desc1 and coupon_desc are separate fields, each with its own accessors, and neither is
         * derived from the other.
         */
        private String desc1;
        /**
         * Kept as raw text with no date parsing; any trimming or formatting happens wherever it is
         * displayed.
         */
        private String expired_date;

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

        /**
         * The refund flags are strings, not booleans, so callers compare their text rather than
         * testing true or false.
         */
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

        /**
         * A numeric-looking string, like every amount in this class; it must be parsed before any
         * comparison with a price.
         */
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

        /**
         * market_price has three companions suffixed bonus, gold and voucher. Each is an
         * independent string, and nothing here keeps them consistent with one another.
         */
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

        /**
         * Returned exactly as stored, with no format check.
         */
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

        /**
         * Another amount held as text; parse it before doing arithmetic.
         */
        public String getVoucher_amount() {
            return voucher_amount;
        }

        public void setVoucher_amount(String voucher_amount) {
            this.voucher_amount = voucher_amount;
        }

        public String getCoupon_desc() {
            return coupon_desc;
        }

        public void setCoupon_desc(String coupon_desc) {
            this.coupon_desc = coupon_desc;
        }

        /**
         * usable_num, onsell_num and used_num are counts held as strings, so "10" sorts before "9"
         * unless they are parsed first.
         */
        public String getUsable_num() {
            return usable_num;
        }

        public void setUsable_num(String usable_num) {
            this.usable_num = usable_num;
        }

        /**
         * Backing fields for the accessors above. They are declared after their getters and
         * setters, which Java permits, and the order has no effect at run time.
         */
        private String is_refund_anytime;
        private String is_refund_expired;
        private String item_id;//消费券ID
        private String label;
        private String latitude;
        private String limit_amount;
        private String longitude;
        private String market_price;//现金使用价格
        private String market_price_bonus;
        private String market_price_gold;
        private String market_price_voucher;
        private String member_id;
        private String member_type_key;
        private String neighbor_pic_path;
        private String sku_code;
        private String stores_name;
        private String stores_type_key;
        private String title;
        private String voucher_amount;
        private String coupon_desc;
        private String usable_num;
        /**
         * Start of the second group, where setters precede the field declarations they assign and
         * the getters follow further down.
         */
        public void setCategory_id(String category_id) {
            this.category_id = category_id;
        }

        public void setIssued_date(String issued_date) {
            this.issued_date = issued_date;
        }

        public void setOnsell_num(String onsell_num) {
            this.onsell_num = onsell_num;
        }

        public void setPic_path(String pic_path) {
            this.pic_path = pic_path;
        }

        public void setSettle_price(String settle_price) {
            this.settle_price = settle_price;
        }

        /**
         * Its getter sits directly below it, while the getters for the rest of this group are
         * collected at the end of the class.
         */
        private String category_id;

        public String getCategory_id() {
            return category_id;
        }

        private String issued_date;
        private String onsell_num;
        private String pic_path;

        public void setUsed_num(String used_num) {
            this.used_num = used_num;
        }

        /**
         * mystoreid is a separate field from item_id and stores_name, and nothing here links its
         * value to either.
         */
        public void setMystoreid(String mystoreid) {
            this.mystoreid = mystoreid;
        }

        private String settle_price;
        private String used_num;
        private String mystoreid;

        /**
         * Getters for the second group; like the others, they return null for any field that was
         * never set.
         */
        public String getIssued_date() {
            return issued_date;
        }

        public String getOnsell_num() {
            return onsell_num;
        }

        public String getPic_path() {
            return pic_path;
        }

        public String getSettle_price() {
            return settle_price;
        }

        public String getUsed_num() {
            return used_num;
        }

        public String getMystoreid() {
            return mystoreid;
        }
    }
}
