/*
 * Fixes AbstractSpinerAdapter to CustemObject items and only passes the context to its
 * constructor.
 */
package com.solvotec.mth.utils;

import android.content.Context;

import com.solvotec.mth.adapter.AbstractSpinerAdapter;
import com.solvotec.mth.bean.CustemObject;

public class CustemSpinerAdapter extends AbstractSpinerAdapter<CustemObject> {
	public CustemSpinerAdapter(Context context) {
		super(context);
	}
}
