/*
 * Read-only holder for a statement answer: a list of entries, each with a summary, an amount and a
 * creation date, all kept as strings. The class and its entries are Serializable so they can be
 * passed whole, and no field has a setter.
 */
package com.solvotec.mth.bendi.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of a statement (voucher, cash or gold bill): its entries in data.
 */
public class CouponBean extends BaseBean implements Serializable {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One statement entry: what it was, the amount (negative when paid out) and when.
     */
    public static class DataBean implements Serializable {
        private String summary;
        /**
         * Kept as text, so callers must parse it before doing arithmetic; the sign carries the
         * direction.
         */
        private String amount;
        private String created_date;

        public String getSummary() {
            return summary;
        }

        public String getAmount() {
            return amount;
        }

        public String getCreated_date() {
            return created_date;
        }
    }
}
