/*
 * Resolves the icon from its resource id once, in the constructor, so the menu holds a ready
 * Drawable and needs no Context afterwards.
 */
package com.solvotec.mth.bean.other;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One action of a popup menu: its title and icon.
 */
public class ActionItem {
    public Drawable mDrawable;
    public CharSequence mTitle;

    /**
     * drawableId must name a drawable resource; the lookup throws Resources.NotFoundException
     * otherwise.
     */
    public ActionItem(Context context, String title, int drawableId) {
        this.mTitle = title;
        this.mDrawable = context.getResources().getDrawable(drawableId);
    }
}
