/*
 * Read-only holder for a coupon-list answer: DataBean pairs the coupon list with a picture lookup
 * map, and each DiscountCard inherits the store card's fields from
 * MenDianCardBean.DataBean.MenDianChildCard and adds its own. All added fields are strings with
 * only getters, so counts such as issued_num and verified_num must be parsed by callers. The list
 * and the map are returned as held and are null when never filled.
 */
package com.solvotec.mth.bendi.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * Answer of a coupon list (finance.memberCouponFind, goods.couponFind): the coupons in
 * data.list; doc_url maps their picture keys to image URLs.
 */
public class YouHuiCardBean extends BaseBean implements Serializable {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private HashMap<String, String> doc_url;
        private List<DiscountCard> list;

        public HashMap<String, String> getDoc_url() {
            return doc_url;
        }

        public List<DiscountCard> getList() {
            return list;
        }

        /**
         * A coupon: the fields of a store's card, plus the counts issued and used up, and for
         * the user's own coupons its sku_id and status ("verified" or "revoked" once gone).
         */
        public static class DiscountCard extends MenDianCardBean.DataBean.MenDianChildCard implements Serializable {
            private String sku_id;
            private String logo_pic_path;
            private String status;
            /**
             * Both counts are kept as text; a remaining count comes from parsing both and
             * subtracting, e.g. "50" issued and "12" verified leave 38.
             */
            private String issued_num;
            private String verified_num;

            public String getSku_id() {
                return sku_id;
            }

            public String getLogo_pic_path() {
                return logo_pic_path;
            }

            public String getStatus() {
                return status;
            }

            public String getIssued_num() {
                return issued_num;
            }

            public String getVerified_num() {
                return verified_num;
            }
        }
    }
}
