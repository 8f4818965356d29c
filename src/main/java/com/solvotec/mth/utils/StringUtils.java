/*
 * Text helpers for ids, joined labels, amounts, percentages and dates, plus one that sizes a
 * ListView to its full content.
 */
package com.solvotec.mth.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.List;
import java.util.UUID;

public class StringUtils {

    /** @return a new random id of 32 hex digits */
    public static String getUUID() {
        // A UUID's text form has 36 characters including four hyphens; removing them leaves 32.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** @return the items joined by the full-width comma "，" that the label screens split on */
    public static String stringListToString(List<String> list) {
        StringBuilder sb = new StringBuilder();
        for (String s : list) {
            // The separator goes before every item but the first: an empty list gives "", and the
            // items "a" and "b" give "a，b".
            if (sb.length() > 0) {
                sb.append('，');
            }
            sb.append(s);
        }
        return sb.toString();
    }

    /**
     * Sets the list's height to that of all its rows and dividers, for a list inside a scrolling
     * parent.
     */
    public static void setListViewHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        // Rows are measured no wider than the list, and getWidth() is 0 until the list has been
        // laid out.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(widthSpec, View.MeasureSpec.UNSPECIFIED);
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // n rows have n - 1 dividers: three rows of 40 px with a 1 px divider give 122 px.
        params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

    /** @return whether text is an amount: digits, optionally a point and up to two decimals */
    public static boolean isAmount(String text) {
        // "12" and "12." match; "12.345" and ".5" do not.
        return text != null && text.matches("\\d+(\\.\\d{0,2})?");
    }

    /** @return a fraction such as 0.85 as a whole percentage, "85%" */
    public static String getPercent(Double fraction) {
        // 0.855 becomes round(85.5) = 86, giving "86%"; a null fraction throws on unboxing.
        return Math.round(fraction * 100) + "%";
    }

    /** @return the date part of a "yyyy-MM-dd HH:mm:ss" text: its first ten characters, a shorter text whole, null as "" */
    public static String datePart(String text) {
        return text == null ? "" : text.substring(0, Math.min(10, text.length()));
    }

    public static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }
}
