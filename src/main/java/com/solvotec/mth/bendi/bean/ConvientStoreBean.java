/*
 * One bean parses the answers of several store searches. Reading a store's picture takes two
 * steps: take the key from a path field of a Convient, then look it up in getData().getDoc_url().
 * Every class is Serializable, so a single store can be passed whole to another screen.
 */
package com.solvotec.mth.bendi.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * Answer of a store search (member.storesRecommendFind, nearbyGrouponFind, shumeStoresFind):
 * the stores in data.list; doc_url maps their picture keys to image URLs.
 */
public class ConvientStoreBean extends BaseBean implements Serializable {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        /**
         * A key missing from this map makes get return null, so that store has no image URL.
         */
        private HashMap<String, String> doc_url;
        private List<Convient> list;

        public HashMap<String, String> getDoc_url() {
            return doc_url;
        }

        public List<Convient> getList() {
            return list;
        }

        /**
         * One store. distance is in metres; label holds its tags separated by "|".
         */
        public static class Convient implements Serializable {
            private String stores_id;
            private String stores_name;
            private String address;
            /**
             * Metres as text: "1500" parsed and divided by 1000 gives 1.5 km.
             */
            private String distance;
            private String contact_tel;
            /**
             * Split on "|" to get the tags; String.split takes a regex, so pass "\\|", and
             * "Wifi|Parking" gives two tags.
             */
            private String label;
            /**
             * Like neighbor_pic_path, resolve it through doc_url to get a URL.
             */
            private String logo_pic_path;
            private String neighbor_pic_path;
            private String activity_posters;
            private String servcie_limit;

            public String getStores_id() {
                return stores_id;
            }

            public String getStores_name() {
                return stores_name;
            }

            public String getAddress() {
                return address;
            }

            public String getDistance() {
                return distance;
            }

            public String getContact_tel() {
                return contact_tel;
            }

            public String getLabel() {
                return label;
            }

            public String getLogo_pic_path() {
                return logo_pic_path;
            }

            public String getNeighbor_pic_path() {
                return neighbor_pic_path;
            }

            public String getActivity_posters() {
                return activity_posters;
            }

            public String getServcie_limit() {
                return servcie_limit;
            }
        }
    }
}
