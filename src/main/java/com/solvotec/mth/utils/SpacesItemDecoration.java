/*
 * Supplies per-item offsets that the RecyclerView adds around each child when it lays the child
 * out.
 */
package com.solvotec.mth.utils;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves a gap of the given pixels after every item of a list but the last.
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public SpacesItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        // NO_POSITION comes for a view that is being removed; with 5 items only positions 0 to 3
        // get the gap, so none trails the end.
        if (position != RecyclerView.NO_POSITION && position < count - 1) {
            RecyclerView.LayoutManager lm = parent.getLayoutManager();
            // The gap goes to the right in a horizontal list and below in every other case,
            // including when no layout manager is set.
            if (lm != null && lm.canScrollHorizontally()) {
                outRect.right = space;
            } else {
                outRect.bottom = space;
            }
        }
    }
}
