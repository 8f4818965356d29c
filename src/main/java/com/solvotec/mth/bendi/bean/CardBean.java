/*
 * Response bean that holds two counts, card_num and coupon_num, as strings under data, alongside
 * BaseBean's status and error fields.
 */
package com.solvotec.mth.bendi.bean;

import java.io.Serializable;

public class CardBean extends BaseBean implements Serializable {

	/**
	 * data : {"card_num":"4","coupon_num":"232221"}
	 */

	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	public static class DataBean implements Serializable {
		/**
		 * card_num : 4
		 * coupon_num : 232221
		 */

		private String card_num;
		/**
		 * Counts are strings, e.g. "4" and "232221" in the sample, so parse them before comparing
		 * or summing. Compared as text, "232221" sorts before "4".
		 */
		private String coupon_num;

		public String getCard_num() {
			return card_num;
		}

		public void setCard_num(String card_num) {
			this.card_num = card_num;
		}

		public String getCoupon_num() {
			return coupon_num;
		}

		public void setCoupon_num(String coupon_num) {
			this.coupon_num = coupon_num;
		}

		@Override
		public String toString() {
			// Prints only the two counts and neither the outer bean nor BaseBean's fields.
			return "DataBean{" +
					"card_num='" + card_num + '\'' +
					", coupon_num='" + coupon_num + '\'' +
					'}';
		}
	}
}
