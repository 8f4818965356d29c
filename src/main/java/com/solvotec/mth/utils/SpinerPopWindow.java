/*
 * Wraps a ListView in a PopupWindow so that an AbstractSpinerAdapter's rows show as a drop-down.
 * The window is its own row-click listener and forwards the chosen position to whatever listener
 * was set last.
 */
package com.solvotec.mth.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.solvotec.mth.adapter.AbstractSpinerAdapter;

/**
 * A drop-down list: picking a row tells the item listener its position and closes the list.
 */
public class SpinerPopWindow extends PopupWindow implements AdapterView.OnItemClickListener {

    private final ListView listView;
    /**
     * This is null until setItemListener is called; until then a pick only closes the window.
     */
    private AbstractSpinerAdapter.IOnItemSelectListener itemListener;

    public SpinerPopWindow(Context context) {
        super(context);
        listView = new ListView(context);
        listView.setOnItemClickListener(this);
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A focusable popup receives key events, so the back key can close it.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    public void setAdatper(AbstractSpinerAdapter adapter) {
        listView.setAdapter(adapter);
    }

    public void setItemListener(AbstractSpinerAdapter.IOnItemSelectListener listener) {
        itemListener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The window closes on every pick, before the listener runs.
        dismiss();
        if (itemListener != null) {
            itemListener.onItemClick(position);
        }
    }
}
