/*
 * Pull-to-refresh frame layout that, in every constructor, creates one WaveHeader, sets it as the
 * header view and registers it with addPtrUIHandler. The getter and both setters give callers that
 * header and pass last-update settings on to it.
 */
package com.solvotec.mth.component;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class PtrWareFrameLayout extends PtrFrameLayout {
	private WaveHeader mWareHeader;
	public PtrWareFrameLayout(Context context) {
		super(context);
		initViews();
	}
	public PtrWareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PtrWareFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

   	/**
   	 * Runs after super, so getContext() is ready; the one header object serves as both view and
   	 * handler.
   	 */
   	private void initViews() {
   		mWareHeader = new WaveHeader(getContext());
   		setHeaderView(mWareHeader);
		addPtrUIHandler(mWareHeader);
   	}
   	
   	public WaveHeader getHeader() {
   		return mWareHeader;
   	}

    public void setLastUpdateTimeKey(String key) {
        if (mWareHeader != null) {
            mWareHeader.setLastUpdateTimeKey(key);
        }
    }

    public void setLastUpdateTimeRelateObject(Object object) {
        if (mWareHeader != null) {
            mWareHeader.setLastUpdateTimeRelateObject(object);
        }
    }
}
