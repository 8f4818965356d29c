/*
 * Hands the context and orientation straight to the support library's divider decoration and adds
 * no behaviour of its own.
 */
package com.solvotec.mth.wedget;

import android.content.Context;

/**
 * Draws the theme's list divider between RecyclerView items: orientation 0 (HORIZONTAL) for a
 * horizontal list puts a vertical line between neighbours, 1 (VERTICAL) a line under each row.
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
