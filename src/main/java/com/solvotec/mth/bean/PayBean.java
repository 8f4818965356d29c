/*
 * Wraps a single integer payment type, set by the constructor in a public field.
 */
package com.solvotec.mth.bean;

public class PayBean {
	 public int type;
	 public PayBean(int type){
		 this.type = type;
	 }
	
}
