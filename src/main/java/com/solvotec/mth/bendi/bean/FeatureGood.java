/*
 * Read-only holder for a store's featured-goods answer, nested in two levels: DataBean pairs the
 * goods list with an image lookup map, and each ListBean describes one item by name, market price,
 * weight, specification, quantity sold and image info. Every field is a string with only a getter,
 * so numbers such as market_price and sale_qty must be parsed by callers. The list and the map are
 * returned as held and are null when never filled.
 */
package com.solvotec.mth.bendi.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * Answer of a store's featured goods: the goods in data.list; doc_url maps their image keys to
 * image URLs.
 */
public class FeatureGood extends BaseBean implements Serializable {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private HashMap<String, String> doc_url;
        private List<ListBean> list;

        public HashMap<String, String> getDoc_url() {
            return doc_url;
        }

        public List<ListBean> getList() {
            return list;
        }

        /**
         * One featured item; the image URL is not held here but is found through the enclosing
         * DataBean's doc_url.
         */
        public static class ListBean implements Serializable {
            private String item_store_id;
            private String item_name;
            private String market_price;
            private String weight;
            private String specification;
            private String sale_qty;
            private String image_info;

            public String getItem_store_id() {
                return item_store_id;
            }

            public String getItem_name() {
                return item_name;
            }

            public String getMarket_price() {
                return market_price;
            }

            public String getWeight() {
                return weight;
            }

            public String getSpecification() {
                return specification;
            }

            public String getSale_qty() {
                return sale_qty;
            }

            public String getImage_info() {
                return image_info;
            }
        }
    }
}
