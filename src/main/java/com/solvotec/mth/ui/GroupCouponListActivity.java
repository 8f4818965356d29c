/*
 * Shows a group's coupons from the same "/share" endpoint used by the other group lists,
 * requesting only page 1. Pull-to-refresh is the only trigger, and it fires once on start through
 * a posted autoRefresh. Each successful response replaces the whole list and switches between the
 * ListView and the empty view. Rows have no click handling, and there is no load-more footer.
 */
package com.solvotec.mth.ui;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvotec.mth.R;
import com.solvotec.mth.adapter.GroupCouponAdapter;
import com.solvotec.mth.bean.CommonActivityBean;
import com.solvotec.mth.bean.EntityObject;
import com.solvotec.mth.bean.UserInfo;
import com.solvotec.mth.component.PtrWareFrameLayout;
import com.solvotec.mth.manager.UserInfoManager;
import com.solvotec.mth.netswork.PhpParamsUtil;
import com.solvotec.mth.netswork.RequestResultCallBack;
import com.solvotec.mth.ui.base.BaseTitleActivity;
import com.lidroid.xutils.http.RequestParams;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券列表
 *
 */
public class GroupCouponListActivity extends BaseTitleActivity {

    private PtrWareFrameLayout resh_header;
    private int pageIndex=1;
    private int PageSize=10;
    private ListView list_view;
    private boolean isLoadMore=true;
    private GroupCouponAdapter mGroupCouponAdapter;
    private String groupId;
    private View enpty;
    private View footer;
    private ImageView iv_loading;
    private AnimationDrawable loadingAnima;
    private TextView tvLoadMore;
    private String actiontype;
    private String actionType;
    private UserInfo userInfo;
    /**
     * The adapter holds this same reference; getData refills it in place and then notifies the
     * adapter.
     */
    private List<CommonActivityBean.ResponseBodyBean.ActivityBean> list=new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_coupon_list);
        groupId=getIntent().getStringExtra("groupId");
        userInfo= UserInfoManager.getUserInfo();
        actiontype=getIntent().getStringExtra("actionType");
        initView();
        initListener();
        mGroupCouponAdapter=new GroupCouponAdapter(this,list);
        list_view.setAdapter(mGroupCouponAdapter);
    }

    private void initListener() {
        // Posting defers autoRefresh until onCreate has set the adapter, and autoRefresh runs
        // onRefreshBegin for the first load.
        resh_header.post(new Runnable() {
            @Override
            public void run() {
                resh_header.autoRefresh();
            }
        });

        resh_header.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Nothing else changes pageIndex here, so every request asks for page 1.
                pageIndex = 1;
                getData(userInfo,groupId, pageIndex);
            }
        });
    }

    @Override
    public void setAboutTitle() {
        super.setAboutTitle();
        setTitle(getIntent().getStringExtra("title"));
    }

    /**
     * Only the refresh layout, list and empty view are looked up; this screen inflates no footer.
     */
    private void initView() {
        resh_header = (PtrWareFrameLayout) findViewById(R.id.resh_header);
        list_view= (ListView) findViewById(R.id.list_view);
        enpty=findViewById(R.id.empty);
    }

    /**
     * PageIndex is sent as a string. userInfo and groupId shadow the fields of the same names.
     */
    private void getData(UserInfo userInfo, String groupId, final int PageIndex) {
        RequestParams params =  PhpParamsUtil.getInstances().getActivityList(userInfo, actiontype, groupId, ""+PageIndex);
        mApplication.getmHttpRequest().httpGet(GroupCouponListActivity.this, com.solvotec.frame.config.FrameConfig.getConfigItem("bbsHost")+"/share", params, CommonActivityBean.class, new RequestResultCallBack() {
            @Override
            public void onSucess(EntityObject result) {
                // Runs on success and on failure so the refresh header always stops.
                resh_header.refreshComplete();
                // Only return code "1000" updates the list; other codes leave the current rows
                // shown.
                if (result.getReturnCode().equals("1000")) {
                    CommonActivityBean entity= (CommonActivityBean) result;
                    if (entity.getResponseBody()!=null&&entity.getResponseBody().getData()!=null) {
                        // The whole list is replaced on each response. With zero items the
                        // ListView is set GONE and the empty view VISIBLE; with one or more the
                        // reverse.
                        list.clear();
                        list.addAll(entity.getResponseBody().getData());
                        mGroupCouponAdapter.notifyDataSetChanged();
                        list_view.setVisibility(list.isEmpty()?View.GONE:View.VISIBLE);
                        enpty.setVisibility(list.isEmpty()?View.VISIBLE:View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // The list and views are left as they were.
                resh_header.refreshComplete();
            }
        });
    }
}
