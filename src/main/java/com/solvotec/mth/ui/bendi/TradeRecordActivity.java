/*
 * Lists one kind of record, chosen by the "type" extra, in a pull-to-refresh list. setAboutTitle
 * reads the type into tag and sets the title. A refresh posted from initListener calls initData,
 * which picks one of three loaders by tag. Each loader builds its own parameters but posts to the
 * same endpoint and parses a CouponBean. On success, each loader refills the shared couPonList and
 * notifies mAdapter, or swaps in the empty view when the list comes back empty.
 */
package com.solvotec.mth.ui.bendi;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.solvotec.mth.Constant;
import com.solvotec.mth.R;
import com.solvotec.mth.bendi.adapter.CouponAdapter;
import com.solvotec.mth.bendi.bean.AppToken;
import com.solvotec.mth.bendi.bean.BaseBean;
import com.solvotec.mth.bendi.bean.CouponBean;
import com.solvotec.mth.bendi.bean.UserToken;
import com.solvotec.mth.component.PtrWareFrameLayout;
import com.solvotec.mth.netswork.ParamsUtil;
import com.solvotec.mth.netswork.RequestResultLocalCallBack;
import com.solvotec.mth.ui.base.BaseTitleActivity;
import com.solvotec.mth.utils.AlertUtils;
import com.lidroid.xutils.http.RequestParams;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class TradeRecordActivity extends BaseTitleActivity
{

    private PtrWareFrameLayout reshHeader;
    private ListView mListView;
    private CouponAdapter mAdapter;
    /**
     * Backing list shared with mAdapter; the loaders replace its contents in place and then notify
     * the adapter.
     */
    private List<CouponBean.DataBean> couPonList = new ArrayList<CouponBean.DataBean>();
    private AppToken appToken;
    private UserToken userToken;
    /**
     * Record type from the "type" extra, set in setAboutTitle; initData calls equals on it, so it
     * must be non-null by then.
     */
    private String tag;
    private View empty;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_detail);
        appToken = mApplication.getAppToken();
        userToken = mApplication.getUserToken();
        initView();
        initListener();
        // The adapter is created after initListener, which is fine because the refresh that
        // initListener schedules is posted to run later.
        mAdapter = new CouponAdapter(this, couPonList);
        mListView.setAdapter(mAdapter);
    }

    private void initView()
    {
        reshHeader = (PtrWareFrameLayout) findViewById(R.id.rotate_header);
        mListView = (ListView) findViewById(R.id.rotate_header_list_view);
        empty = findViewById(R.id.empty);
    }

    private void initListener()
    {
        // post defers autoRefresh to the view's message queue, so the first load starts after
        // onCreate has returned and mAdapter is set.
        reshHeader.post(new Runnable()
        {
            @Override
            public void run()
            {
                reshHeader.autoRefresh();
            }
        });
        reshHeader.setPtrHandler(new PtrDefaultHandler()
        {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame)
            {
                Log.i("aaaa", "开始刷新---");
                initData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header)
            {
                // Lets a pull start a refresh only when the list content cannot scroll up any
                // further.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
    }

    private void initData()
    {
        // Without either token, no request is sent.
        if (appToken != null && userToken != null)
        {
            // A tag of "0", "1" or "2" picks the coupon, balance or gold request; any other value
            // sends nothing.
            if (tag.equals("0"))
            {
                getCouponList(appToken, userToken);
            }else if (tag.equals("1"))
            {
                getTradeList(appToken,userToken);
            }else if (tag.equals("2"))
            {
                getGoldList(appToken,userToken);
            }
        }

    }

    private void getCouponList(AppToken appToken, UserToken userToken)
    {
        // Posts to the coupon endpoint with coupon-list parameters.
        RequestParams params = ParamsUtil.getInstances().getCouponList(appToken, userToken);
        mApplication.getmHttpRequest().httpLocalPost(this, Constant.getCouponList, params, CouponBean.class, new RequestResultLocalCallBack()
        {
            @Override
            public void onFailure(int errorCode, String errorMsg)
            {
                // refreshComplete runs first in both callbacks, so the header collapses whatever
                // the outcome.
                reshHeader.refreshComplete();
                AlertUtils.toast(TradeRecordActivity.this, errorMsg);
            }

            @Override
            public void onSucess(BaseBean result)
            {
                reshHeader.refreshComplete();
                if (result != null)
                {
                    if (result.rsp_code.equals("succ"))
                    {
                        // The cast relies on CouponBean.class having been passed as the response
                        // type.
                        CouponBean bean = (CouponBean) result;
                        List<CouponBean.DataBean> list =bean.getData();
                        // A non-empty list replaces the old rows. An empty list leaves the old
                        // rows in place but hides the whole refresh layout and shows the empty
                        // view.
                        if (list.size()>0){
                            couPonList.clear();
                            couPonList.addAll(bean.getData());
                            mAdapter.notifyDataSetChanged();
                        }else {
                            reshHeader.setVisibility(View.GONE);
                            empty.setVisibility(View.VISIBLE);
                        }

                    } else
                    {
                        AlertUtils.toast(TradeRecordActivity.this, result.error_msg);
                    }
                }
            }
        });
    }

    private void getTradeList(AppToken appToken, UserToken userToken)
    {
        // Same endpoint and response type as getCouponList; only the trade-list parameters differ.
        RequestParams params = ParamsUtil.getInstances().getTradeList(appToken, userToken);
        mApplication.getmHttpRequest().httpLocalPost(this, Constant.getCouponList, params, CouponBean.class, new RequestResultLocalCallBack()
        {
            @Override
            public void onFailure(int errorCode, String errorMsg)
            {
                reshHeader.refreshComplete();
                AlertUtils.toast(TradeRecordActivity.this, errorMsg);
            }

            @Override
            public void onSucess(BaseBean result)
            {
                reshHeader.refreshComplete();
                if (result != null)
                {
                    if (result.rsp_code.equals("succ"))
                    {
                        CouponBean bean = (CouponBean) result;
                        List<CouponBean.DataBean> list =bean.getData();
                        if (list.size()>0){
                            couPonList.clear();
                            couPonList.addAll(bean.getData());
                            mAdapter.notifyDataSetChanged();
                        }else {
                            reshHeader.setVisibility(View.GONE);
                            empty.setVisibility(View.VISIBLE);
                        }

                    } else
                    {
                        AlertUtils.toast(TradeRecordActivity.this, result.error_msg);
                    }
                }
            }
        });
    }

    private void getGoldList(AppToken appToken, UserToken userToken)
    {
        // Same endpoint and response type as getCouponList; only the gold-list parameters differ.
        RequestParams params = ParamsUtil.getInstances().getGoldList(appToken, userToken);
        mApplication.getmHttpRequest().httpLocalPost(this, Constant.getCouponList, params, CouponBean.class, new RequestResultLocalCallBack()
        {
            @Override
            public void onFailure(int errorCode, String errorMsg)
            {
                reshHeader.refreshComplete();
                AlertUtils.toast(TradeRecordActivity.this, errorMsg);
            }

            @Override
            public void onSucess(BaseBean result)
            {
                reshHeader.refreshComplete();
                if (result != null)
                {
                    if (result.rsp_code.equals("succ"))
                    {
                        CouponBean bean = (CouponBean) result;
                        List<CouponBean.DataBean> list =bean.getData();
                        if (list.size()>0){
                            couPonList.clear();
                            couPonList.addAll(bean.getData());
                            mAdapter.notifyDataSetChanged();
                        }else {
                            reshHeader.setVisibility(View.GONE);
                            empty.setVisibility(View.VISIBLE);
                        }

                    } else
                    {
                        AlertUtils.toast(TradeRecordActivity.this, result.error_msg);
                    }
                }
            }
        });
    }
    @Override
    public void setAboutTitle() {
        super.setAboutTitle();
        // The type extra must be present, since equals is called on it directly; "0", "1" and "2"
        // select the coupon, balance and gold titles, and any other value leaves the title as the
        // base class set it.
        tag = getIntent().getStringExtra("type");
        if (tag.equals("0")){
            setTitle("礼券明细");
        }else if (tag.equals("1")){
            setTitle("余额明细");
        }else if (tag.equals("2")){
            setTitle("金币明细");
        }
    }
}
