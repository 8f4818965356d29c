/*
 * Response bean whose data payload holds five amounts (cash_balance, voucher_balance, bonus,
 * experience and gold), sitting alongside BaseBean's status and error fields.
 */
package com.solvotec.mth.bendi.bean;

import java.io.Serializable;

public class AssetBean extends BaseBean implements Serializable {


	/**
	 * data : {"cash_balance":"13367.21","voucher_balance":"1234.21","bonus":"14.23","experience":"64.270000","gold":"970.240000"}
	 */

	private DataBean data;

	/**
	 * Returns null when no payload was set.
	 */
	public DataBean getData() {
		return data;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	public static class DataBean implements Serializable {
		/**
		 * cash_balance : 13367.21
		 * voucher_balance : 1234.21
		 * bonus : 14.23
		 * experience : 64.270000
		 * gold : 970.240000
		 */

		private String cash_balance;
		/**
		 * Every amount is kept as a String, as the sample values 13367.21 and 64.270000 show.
		 * Callers must parse before doing any arithmetic, and the text keeps whatever number of
		 * decimals it arrived with, six in the experience and gold samples.
		 */
		private String voucher_balance;
		private String bonus;
		private String experience;
		private String gold;

		public String getCash_balance() {
			return cash_balance;
		}

		public void setCash_balance(String cash_balance) {
			this.cash_balance = cash_balance;
		}

		public String getVoucher_balance() {
			return voucher_balance;
		}

		public void setVoucher_balance(String voucher_balance) {
			this.voucher_balance = voucher_balance;
		}

		public String getBonus() {
			return bonus;
		}

		public void setBonus(String bonus) {
			this.bonus = bonus;
		}

		public String getExperience() {
			return experience;
		}

		public void setExperience(String experience) {
			this.experience = experience;
		}

		public String getGold() {
			return gold;
		}

		public void setGold(String gold) {
			this.gold = gold;
		}

		/**
		 * The output is labelled AssetBean even though it prints only this inner payload and none
		 * of BaseBean's fields.
		 */
		@Override
		public String toString() {
			return "AssetBean{" +
					"cash_balance='" + cash_balance + '\'' +
					", voucher_balance='" + voucher_balance + '\'' +
					", bonus='" + bonus + '\'' +
					", experience='" + experience + '\'' +
					", gold='" + gold + '\'' +
					'}';
		}
	}
}
