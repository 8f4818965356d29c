/*
 * Shows a paged list of a group's guesses from the "/share" endpoint under the configured
 * "bbsHost", using the actionType and groupId passed in the intent. Pull-to-refresh reloads page
 * 1, and a scroll that stops with the last row visible requests the next page while isLoadMore is
 * true. getData fills the list shared with GroupGressAdapter, replacing it for page 1 and
 * appending for later pages. A tapped row opens WebActivity with a fixed title and the item URL
 * plus user and session query parameters.
 */
package com.solvotec.mth.ui;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvotec.mth.R;
import com.solvotec.mth.adapter.GroupGressAdapter;
import com.solvotec.mth.bean.CommonActivityBean;
import com.solvotec.mth.bean.EntityObject;
import com.solvotec.mth.bean.UserInfo;
import com.solvotec.mth.component.PtrWareFrameLayout;
import com.solvotec.mth.manager.UserInfoManager;
import com.solvotec.mth.netswork.PhpParamsUtil;
import com.solvotec.mth.netswork.RequestResultCallBack;
import com.solvotec.mth.ui.base.BaseTitleActivity;
import com.solvotec.mth.utils.SettingUtils;
import com.solvotec.mth.utils.WebActivity;
import com.lidroid.xutils.http.RequestParams;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 竞猜列表
 *
 */
public class GroupGuessListActivity extends BaseTitleActivity {


    private PtrWareFrameLayout resh_header;
    /**
     * Reset to 1 by a refresh and incremented before each load-more request.
     */
    private int pageIndex=1;
    private int PageSize=10;
    private ListView list_view;
    /**
     * Turned false when a response returns no items, which stops the scroll listener from asking
     * for more pages.
     */
    private boolean isLoadMore=true;
    private GroupGressAdapter mAdapter;
    private String groupId;
    private View enpty;
    private View footer;
    private ImageView iv_loading;
    private AnimationDrawable loadingAnima;
    private TextView tvLoadMore;
    private String actionType;


    /**
     * Shared by reference with the adapter, so in-place changes followed by notifyDataSetChanged
     * update the rows.
     */
    private List<CommonActivityBean.ResponseBodyBean.ActivityBean> list=new ArrayList<>();
    private UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_gress_list);
        actionType=getIntent().getStringExtra("actionType");
        userInfo=UserInfoManager.getUserInfo();
        groupId=getIntent().getStringExtra("groupId");
        initView();
        initListener();
        mAdapter=new GroupGressAdapter(this,list);
        list_view.setAdapter(mAdapter);
    }

    @Override
    public void setAboutTitle() {
        super.setAboutTitle();
        setTitle(getIntent().getStringExtra("title"));
    }

    private void initView() {
        resh_header = (PtrWareFrameLayout) findViewById(R.id.resh_header);
        list_view= (ListView) findViewById(R.id.list_view);
        enpty=findViewById(R.id.empty);
        // The footer is inflated without a parent and added before setAdapter, which runs later in
        // onCreate.
        footer= LayoutInflater.from(this).inflate(R.layout.footer_load_more,null);
        iv_loading= (ImageView) footer.findViewById(R.id.iv_loading);
        tvLoadMore= (TextView) footer.findViewById(R.id.tvLoadMore);
        loadingAnima= (AnimationDrawable) iv_loading.getBackground();
        list_view.addFooterView(footer);
        footer.setVisibility(View.GONE);
    }


    private void initListener() {
        // Posting defers the first automatic refresh until onCreate has attached the adapter;
        // autoRefresh then calls onRefreshBegin.
        resh_header.post(new Runnable() {
            @Override
            public void run() {
                resh_header.autoRefresh();
            }
        });

        resh_header.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Page 1 makes getData replace the list instead of appending.
                pageIndex = 1;
                getData(userInfo,groupId, pageIndex);
            }
        });


        list_view.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState){
                    //当列表滑动到底部是加载更多
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // The footer row counts in getCount, so this passes when the view's final
                        // row is visible. For example, with 10 items the count is 11 and the last
                        // visible position must be 10.
                        if (view.getLastVisiblePosition()==(view.getCount()-1)){
                            if (isLoadMore){
                                // The page number advances before the request is sent.
                                pageIndex ++;
                                getData(userInfo,groupId, pageIndex);
                            }
                        }
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the footer row has no entry in the list
                if (position>=list.size()){
                    return;
                }
                CommonActivityBean.ResponseBodyBean.ActivityBean entity=list.get(position);
                Intent intent = new Intent(GroupGuessListActivity.this, WebActivity.class);
                intent.putExtra("goUrlTitle", "竞猜详情");
                // Appends plotId, uniqueCode and sessionId as query parameters to the item URL.
                intent.putExtra("goUrl",entity.getUrl()+"?plotId="+userInfo .getCommunityId()+"&uniqueCode="+userInfo.getUniqueCode()+"&sessionId="+SettingUtils.getSessionId());
                startActivity(intent);
            }
        });
    }


    /**
     * PageIndex is final so the callback can compare it with 1. userInfo and groupId shadow the
     * fields of the same names.
     */
    private void getData(UserInfo userInfo, String groupId, final int PageIndex) {
        RequestParams params =  PhpParamsUtil.getInstances().getActivityList(userInfo, actionType, groupId, ""+PageIndex);
        mApplication.getmHttpRequest().httpGet(GroupGuessListActivity.this, com.solvotec.frame.config.FrameConfig.getConfigItem("bbsHost")+"/share", params, CommonActivityBean.class, new RequestResultCallBack() {
            @Override
            public void onSucess(EntityObject result) {
                // Stops the refresh header on every response, whatever its code.
                resh_header.refreshComplete();
                // Only return code "1000" changes the list.
                if (result.getReturnCode().equals("1000")) {
                    final CommonActivityBean entity= (CommonActivityBean) result;
                    if (entity.getResponseBody()!=null&&entity.getResponseBody().getData()!=null) {
                        // A non-empty first page replaces the rows and shows the list. An empty
                        // one shows the empty view and ends paging without clearing list.
                        if (PageIndex==1){
                            if (entity.getResponseBody().getData().size()>0){
                                list.clear();
                                list_view.setVisibility(View.VISIBLE);
                                enpty.setVisibility(View.GONE);
                                list.addAll(entity.getResponseBody().getData());
                                mAdapter.notifyDataSetChanged();
                                setFooterViewState(true);
                                isLoadMore=true;
                            }else{
                                list_view.setVisibility(View.GONE);
                                enpty.setVisibility(View.VISIBLE);
                                isLoadMore=false;
                                setFooterViewState(isLoadMore);
                            }
                        }else{
                            // Later pages append. An empty page sets isLoadMore false, so further
                            // scrolls to the bottom send no requests.
                            if (entity.getResponseBody().getData().size()>0){
                                list.addAll(entity.getResponseBody().getData());
                                mAdapter.notifyDataSetChanged();
                                isLoadMore=true;
                                setFooterViewState(true);
                            }else {
                                isLoadMore=false;
                                setFooterViewState(isLoadMore);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // The list, pageIndex and isLoadMore keep their current values.
                resh_header.refreshComplete();
            }
        });
    }
    protected void setFooterViewState(boolean isLoadMore) {

    }



}
