/*
 * Response bean for a store's details: one data payload of string fields covering identity, area,
 * contact, location, service, promotion and registration, next to BaseBean's status fields. Each
 * field has a getter and a setter, but setters, field declarations and getters are interleaved
 * rather than grouped per field. Every value, including coordinates and the area size, stays as
 * text, so callers parse where they need numbers.
 */
package com.solvotec.mth.bendi.bean;

import java.io.Serializable;

/**
 *  获取门店详情
 */
public class ConvientStoreDetailInfo  extends  BaseBean implements Serializable{

    /**
     * Stays null until set, so getData returns null for a response that carried no payload.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Store detail payload. This inner class implements Serializable, so the outer bean
     * can be serialized while data is set to a non-null value.
     */
    public static class DataBean implements Serializable {

        /**
         * The area fields used by the next two setters are declared just below them; Java lets a
         * method use a field declared later in the class.
         */
        private String stores_no;

        public void setArea_size(String area_size) {
            this.area_size = area_size;
        }

        public void setArea_id(String area_id) {
            this.area_id = area_id;
        }

        private String area_size;
        private String area_id;


        public void setStores_no(String stores_no) {
            this.stores_no = stores_no;
        }

        /**
         * The servcie spelling appears in the field, setter and getter alike; renaming one without
         * the others breaks the pairing.
         */
        public void setServcie_range(String servcie_range) {
            this.servcie_range = servcie_range;
        }

        public void setContact_tel(String contact_tel) {
            this.contact_tel = contact_tel;
        }

        public void setContact_person(String contact_person) {
            this.contact_person = contact_person;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setServcie_limit(String servcie_limit) {
            this.servcie_limit = servcie_limit;
        }

        public void setStores_name(String stores_name) {
            this.stores_name = stores_name;
        }
        public void setStores_type_key(String stores_type_key) {
            this.stores_type_key = stores_type_key;
        }


        public void setAddress(String address) {
            this.address = address;
        }

        /**
         * Longitude and latitude are strings, so they must be parsed before any numeric use;
         * Double.parseDouble throws on empty or non-numeric text.
         */
        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }


        /**
         * The second servcie-spelled field; the same rule about keeping the field and both
         * accessors in step applies.
         */
        public void setActivity_servcie(String activity_servcie) {
            this.activity_servcie = activity_servcie;
        }

        /**
         * Stored as text like every other field here, so an average must be parsed before being
         * compared or formatted.
         */
        public void setCustomer_average(String customer_average) {
            this.customer_average = customer_average;
        }

        public void setActivity_posters(String activity_posters) {
            this.activity_posters = activity_posters;
        }

        /**
         * The date stays as raw text and is not parsed or validated here.
         */
        public void setRegistered_date(String registered_date) {
            this.registered_date = registered_date;
        }

        public void setNeighbor_pic_path(String neighbor_pic_path) {
            this.neighbor_pic_path = neighbor_pic_path;
        }

        /**
         * The fields that the setters above assign; where they are declared does not affect
         * behavior.
         */
        private String servcie_range;
        private String stores_name;
        private String address;
        private String servcie_limit;
        private String contact_tel;
        private String contact_person;
        private String label;
        private String neighbor_pic_path;
        private String registered_date;
        private String customer_average;
        private String stores_type_key;

        private String longitude;
        private String latitude;
        private String activity_posters;
        private String activity_servcie;


        /**
         * Every getter returns its field as it is, with no default, so a field that was never set
         * comes back null.
         */
        public String getArea_size() {
            return area_size;
        }

        public String getArea_id() {
            return area_id;
        }


        public String getStores_no() {
            return stores_no;
        }

        public String getServcie_range() {
            return servcie_range;
        }

        public String getContact_tel() {
            return contact_tel;
        }

        public String getContact_person() {
            return contact_person;
        }

        public String getLabel() {
            return label;
        }

        public String getServcie_limit() {
            return servcie_limit;
        }

        public String getStores_name() {
            return stores_name;
        }


        public String getStores_type_key() {
            return stores_type_key;
        }

        public String getAddress() {
            return address;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getActivity_servcie() {
            return activity_servcie;
        }

        public String getCustomer_average() {
            return customer_average;
        }

        public String getActivity_posters() {
            return activity_posters;
        }

        public String getRegistered_date() {
            return registered_date;
        }

        public String getNeighbor_pic_path() {
            return neighbor_pic_path;
        }
    }
}
