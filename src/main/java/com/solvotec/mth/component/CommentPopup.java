/*
 * Builds a horizontal popup whose buttons are added one at a time with addAction, each after the
 * first set apart by a thin divider. The host sets the post with setData or setTopicDetail, sets
 * the listener, then calls show with the tapped button. A tap dismisses the popup, then
 * onActionClick looks up the action by its stored index and calls the listener overload for
 * whichever post is set, preferring the feed item when both are.
 */
package com.solvotec.mth.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solvotec.mth.bean.NeighbourShopBean;
import com.solvotec.mth.bean.TopicDetail;
import com.solvotec.mth.bean.other.ActionItem;
import com.solvotec.mth.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Dark bar of actions (like / comment) that opens to the left of the tapped button. A tap closes
 * the bar and reports the action with its position in adding order (0 like or unlike, 1 comment)
 * and the post it was opened for: a feed item set by setData, or a topic set by setTopicDetail.
 */
public class CommentPopup extends PopupWindow {

    public interface OnCommentItemClickListener {
        void onCommentItemClick(ActionItem item, int position, NeighbourShopBean.ItemBean itemBean);

        void onCommentItemClick(ActionItem item, int position, TopicDetail topicDetail);
    }

    private Context mContext;
    private LinearLayout llActions;
    /**
     * Indexed in the order addAction was called; each button's captured position points into this
     * list.
     */
    private List<ActionItem> actions = new ArrayList<ActionItem>();
    private NeighbourShopBean.ItemBean itemBean;
    private TopicDetail topicDetail;
    private OnCommentItemClickListener listener;

    public CommentPopup(Context context, int width, int height) {
        super(context);
        mContext = context;
        setWidth(width);
        setHeight(height);
        // Focusable so the popup takes key input and the back key can close it.
        setFocusable(true);
        setOutsideTouchable(true);
        // A background is needed for touches outside the bar to close it.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        llActions = new LinearLayout(context);
        llActions.setOrientation(LinearLayout.HORIZONTAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#4C5154"));
        background.setCornerRadius(DensityUtils.dp2px(context, 5));
        llActions.setBackground(background);
        setContentView(llActions);
    }

    public void addAction(ActionItem item) {
        // The index is taken before adding, so the first action is 0 and is the only one with no
        // divider before it.
        final int position = actions.size();
        actions.add(item);
        if (position > 0) {
            View divider = new View(mContext);
            divider.setBackgroundColor(Color.parseColor("#3E4245"));
            int margin = DensityUtils.dp2px(mContext, 8);
            // One pixel wide and inset 8 dp at top and bottom, so the divider stops short of the
            // bar's edges.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.setMargins(0, margin, 0, margin);
            llActions.addView(divider, lp);
        }
        TextView tv = new TextView(mContext);
        tv.setText(item.mTitle);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv.setGravity(Gravity.CENTER);
        tv.setCompoundDrawablesWithIntrinsicBounds(item.mDrawable, null, null, null);
        tv.setCompoundDrawablePadding(DensityUtils.dp2px(mContext, 5));
        int padding = DensityUtils.dp2px(mContext, 10);
        tv.setPadding(padding, 0, padding, 0);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the callback, so a listener that opens another window, or shows
                // this one again, starts from a closed popup.
                dismiss();
                onActionClick(position);
            }
        });
        // Zero width with weight 1 gives every button an equal share of the popup's width.
        llActions.addView(tv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
    }

    private void onActionClick(int position) {
        // With no listener, a tap only closes the bar.
        if (listener == null) {
            return;
        }
        ActionItem item = actions.get(position);
        // The feed item wins when both are set, and setting a topic does not clear an earlier feed
        // item; with neither set, the topic overload gets null.
        if (itemBean != null) {
            listener.onCommentItemClick(item, position, itemBean);
        } else {
            listener.onCommentItemClick(item, position, topicDetail);
        }
    }

    public void setData(NeighbourShopBean.ItemBean itemBean) {
        this.itemBean = itemBean;
    }

    public void setTopicDetail(TopicDetail topicDetail) {
        this.topicDetail = topicDetail;
    }

    public void setOnCommentItemClickListener(OnCommentItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Opens the bar left of the anchor, vertically centred on it.
     */
    public void show(View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // Uses the width given to the constructor, so the bar's right edge sits 5 dp left of the
        // anchor; e.g. anchor x 600, width 400 and 5 dp as 10 px give x 190.
        int x = location[0] - getWidth() - DensityUtils.dp2px(mContext, 5);
        // Centres vertically: an anchor at y 1000 with height 80 and a popup of height 60 give y
        // 1010.
        int y = location[1] + (anchor.getHeight() - getHeight()) / 2;
        showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
    }
}
