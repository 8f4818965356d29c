/*
 * Shows recommended groups in a dimmed carousel dialog and lets the user apply to join one. An
 * apply tap stores the tapped group in currentRecommendGroup and sends the join request through
 * mClient. The reply arrives later in success, failure or loadError, and all three read that same
 * field, so it must be set before any reply comes back. On success, a JSON notice about the join
 * is sent over the Netty connection from MainTabActivity when one exists. The group is then
 * removed from the shared list and the carousel redrawn; some failure states remove it as well.
 */
package com.solvotec.mth.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import at.technikum.mti.fancycoverflow.FancyCoverFlow;

import com.solvotec.frame.util.LOG;
import com.solvotec.mth.R;
import com.solvotec.mth.adapter.GroupRecommendAdapter;
import com.solvotec.mth.aidl.NettyManager;
import com.solvotec.mth.bean.RecommendGroup;
import com.solvotec.mth.dialog.base.BaseLoadingDialog;
import com.solvotec.mth.manager.UserInfoManager;
import com.solvotec.mth.ui.MainTabActivity;
import com.solvotec.mth.utils.AlertUtils;
import com.solvotec.mth.utils.DensityUtils;
import com.solvotec.mth.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 群推荐对话框
 */
public class GroupRecommendDialog extends BaseLoadingDialog implements
        GroupRecommendAdapter.OnApplyForButtonClickListener {
    private static final String TAG = "GroupRecommendDialog";
    private LinearLayout llContainer;
    private FancyCoverFlow fancyCoverFlow;
    private ImageView ivClose;
    private GroupRecommendAdapter mAdapter;
    /**
     * This is the same list object handed to the adapter in initViews, so removing from it and
     * then calling notifyDataSetChanged updates the carousel. The two-argument constructor swaps
     * in the caller's list, which is then changed in place.
     */
    List<RecommendGroup> groups = new ArrayList<>();
    private NettyManager nettyManager;

    /**
     * 当前推荐的群
     */
    private RecommendGroup currentRecommendGroup;

    public GroupRecommendDialog(Context context) {
        super(context);
    }

    public GroupRecommendDialog(Context context, List<RecommendGroup> t) {
        super(context);
        groups = t;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        setContentView(R.layout.dialog_group_recommend);
        initViews();
        initEvents();
    }

    @Override
    protected int getTheme() {
        return R.style.mydialog;
    }

    private void initEvents() {
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void initWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams attributesParams = window.getAttributes();
        attributesParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        attributesParams.dimAmount = 0.7f;
    }

    private void initViews() {
        llContainer = (LinearLayout) findViewById(R.id.llContainer);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) llContainer.getLayoutParams();
        // The top margin is the status bar height, plus 50dp converted to pixels, plus 10 raw
        // pixels. For example, a 72 px status bar with dp2px giving 150 yields 72 + 150 + 10 = 232
        // px.
        lp.topMargin = ScreenUtils.getStatusHeight(getContext()) + DensityUtils.dp2px(getContext(), 50.0f) + 10;

        fancyCoverFlow = (FancyCoverFlow) findViewById(R.id.fancyCoverFlow);
        ivClose = (ImageView) findViewById(R.id.ivClose);
        // Unselected items are drawn at 80% size with no tilt, and the negative spacing makes
        // neighbouring cards overlap by 20.
        fancyCoverFlow.setUnselectedScale(0.8f);
        fancyCoverFlow.setMaxRotation(0);
        fancyCoverFlow.setSpacing(-20);
        mAdapter = new GroupRecommendAdapter(getContext(), groups);
        // Routes each card's apply button back to onApplyForButtonClick on this dialog.
        mAdapter.setOnApplyForButtonClickListener(this);
        fancyCoverFlow.setAdapter(mAdapter);
    }

    public GroupRecommendAdapter getmAdapter() {
        return mAdapter;
    }

    @Override
    public void onApplyForButtonClick(RecommendGroup group) {
        // Stored so the asynchronous callbacks know which group the reply belongs to. A second tap
        // before the first reply arrives overwrites it.
        currentRecommendGroup = group;
        // mClient is inherited from BaseLoadingDialog. It sends the current user id, the group id
        // and the group creator's id.
        mClient.groupAddMember(UserInfoManager.getUserInfo().getCustomerId(), group.getGroupId(),
                group.getCreatedCustomerId());
    }

    @Override
    protected void success(int urlId, int state, int connectionId, Object data) {
        super.success(urlId, state, connectionId, data);

        // Any exception while building or sending the socket notice is logged and swallowed. That
        // includes a null currentRecommendGroup or null user info, and in that case
        // removeAGroupAndRefresh is not reached.
        try {
            LOG.i(TAG, "申请加帮http 返回成功  开始发送信息给socket端");
            LOG.i(TAG, "要加入的帮：" + currentRecommendGroup);
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("targetGroupFounder", currentRecommendGroup.getCreatedCustomerId());
            map.put("targetGroupFounderName", currentRecommendGroup.getCreatedCustomerName());
            map.put("targetGroupId", currentRecommendGroup.getGroupId());
            map.put("targetGroupName", currentRecommendGroup.getGroupName());
            // The summary is always sent empty and handleResult is always "1".
            map.put("targetGroupSummary", "");
            map.put("targetUserAccount", UserInfoManager.getUserInfo().getCustomerId());
            map.put("targetUserName", UserInfoManager.getUserInfo().getNickName());
            map.put("handleResult", "1");

            JSONObject jsonObject = new JSONObject(map);

            nettyManager = MainTabActivity.getNetty();
            // With no Netty connection the socket notice is skipped, but the group is still
            // removed from the carousel.
            if (nettyManager != null) {
                nettyManager.replyAddGroupRequest2(currentRecommendGroup.getCreatedCustomerId(),
                        UserInfoManager.getUserInfo().getCustomerId(), jsonObject.toString(),
                        UserInfoManager.getUserInfo().getNickName());
            }
            removeAGroupAndRefresh();
        } catch (Exception e) {
            LOG.e(TAG, "加入帮失败" + e.toString());
            e.printStackTrace();
        }

    }

    @Override
    protected void failure(int urlId, int state, int connectionId, Object data) {
        // State 3043 removes the group, and because 3043 is not 3037 it also reaches super.failure
        // below. State 3037 (group full) removes the group and shows its own toast instead of the
        // base handling.
        if (state == 3043) {
            removeAGroupAndRefresh();
        }
        if (state == 3037) {// 圈子人满
            removeAGroupAndRefresh();
            AlertUtils.toast(getContext(), currentRecommendGroup.getGroupName()+ "成员已满，不能再加入");
        } else {
            super.failure(urlId, state, connectionId, data);
        }

    }

    /**
     * The contains check means a null or already-removed group leaves both the list and the
     * adapter untouched. Removal matches by RecommendGroup.equals.
     */
    private void removeAGroupAndRefresh() {
        if (groups.contains(currentRecommendGroup)) {
            groups.remove(currentRecommendGroup);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void loadError(int urlId, int connectionId, Object data) {
        // The message joins the text of data with the current group's name, so both data and
        // currentRecommendGroup must be non-null here.
        AlertUtils.toast(getContext(), "由于" + data.toString() + ",加入" + currentRecommendGroup.getGroupName() + "失败");

    }

}
