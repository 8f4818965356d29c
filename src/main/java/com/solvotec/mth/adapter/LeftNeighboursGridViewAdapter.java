/*
 * Narrows the inherited image adapter by overriding only the count, so the grid draws either every
 * image or at most the first one.
 */
package com.solvotec.mth.adapter;

import android.content.Context;

import com.solvotec.mth.bean.SNSImage;

import java.util.List;

/**
 * Square thumbnails for the InnerGridView of a neighbours feed row. isShow is true for ordinary
 * posts, which show all their images; activity and vote rows pass false and show only their first
 * image as a cover.
 */
public class LeftNeighboursGridViewAdapter extends EventImagesViewAdapter {

    private boolean isShow;

    public LeftNeighboursGridViewAdapter(Context context, List<SNSImage> images, boolean isShow) {
        super(context, images);
        this.isShow = isShow;
    }

    @Override
    public int getCount() {
        if (images == null) {
            return 0;
        }
        // With isShow false, three images give a count of 1 and an empty list gives 0, so the grid
        // never asks for position 1 or beyond.
        return isShow ? images.size() : Math.min(images.size(), 1);
    }
}
