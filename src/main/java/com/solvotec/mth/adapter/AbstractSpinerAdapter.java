/*
 * Base adapter for drop-down lists: refreshData replaces the rows and the selected index, then
 * getView draws each row as its item's text, marking the selected one through the view's selected
 * state. It declares no abstract methods, so a subclass needs no overrides.
 */
package com.solvotec.mth.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvotec.mth.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a drop-down (spinner) list; each row shows its item's toString(), and the row at the
 * selected index is marked selected.
 */
public abstract class AbstractSpinerAdapter<T> extends BaseAdapter {

    public interface IOnItemSelectListener {
        void onItemClick(int pos);
    }

    private Context mContext;
    private List<T> mObjects = new ArrayList<T>();
    private int mSelectItem = 0;

    public AbstractSpinerAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Shows the given list; selIndex is kept within the list.
     */
    public void refreshData(List<T> objects, int selIndex) {
        // The caller's list itself is kept, not a copy, so later changes to it appear after the
        // next notifyDataSetChanged.
        mObjects = objects == null ? new ArrayList<T>() : objects;
        // Clamped to 0..size-1: with 3 rows, 5 becomes 2 and -1 becomes 0; with no rows min gives
        // -1 and max raises it to 0, a selection that no row matches.
        mSelectItem = Math.max(0, Math.min(selIndex, mObjects.size() - 1));
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mObjects.size();
    }

    @Override
    public T getItem(int position) {
        return mObjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tvContent;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_spiner, null);
            tvContent = (TextView) convertView.findViewById(R.id.tvContent);
            // The TextView is kept as the tag so a recycled row skips findViewById.
            convertView.setTag(tvContent);
        } else {
            tvContent = (TextView) convertView.getTag();
        }
        tvContent.setText(String.valueOf(getItem(position)));
        // Set on every call because a recycled row may still carry the mark from another position.
        tvContent.setSelected(position == mSelectItem);
        return convertView;
    }
}
