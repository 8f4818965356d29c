/*
 * Lists the user's coupons with pull-to-refresh, leaves out verified and revoked ones, and opens
 * CouponDetailActivity for the tapped coupon. The tokens are read once in onCreate;
 * getDiscountCard runs from onCreate and on each refresh, including the automatic refresh posted
 * at start. It posts the request, filters the result, and either sets a new adapter or shows the
 * empty view. discountCards is the list shared by the adapter and the click handler, so list
 * positions match the rows shown.
 */
package com.solvotec.mth.ui.bendi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.solvotec.mth.Constant;
import com.solvotec.mth.MthApplication;
import com.solvotec.mth.R;
import com.solvotec.mth.bendi.adapter.YouHuiCardAdapter;
import com.solvotec.mth.bendi.bean.AppToken;
import com.solvotec.mth.bendi.bean.BaseBean;
import com.solvotec.mth.bendi.bean.UserToken;
import com.solvotec.mth.bendi.bean.YouHuiCardBean;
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

/**
 * Description:我的优惠券列表
 */
public class MyCouponActivity extends BaseTitleActivity {
    private YouHuiCardAdapter mAdapter;
    private PtrWareFrameLayout reshHeader;
    private ListView mListView;
    private UserToken userToken;
    private AppToken appToken;
    /**
     * Last reply, also used by the click handler to turn a logo path into a URL through the
     * doc_url map.
     */
    private YouHuiCardBean listYouhui;
    /**
     * The same instance is given to each adapter; it is cleared and refilled, never replaced.
     */
    private List<YouHuiCardBean.DataBean.DiscountCard>  discountCards = new ArrayList<>();
    private View empty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycoupon);
        appToken = MthApplication.getInstance().getAppToken();
        userToken = MthApplication.getInstance().getUserToken();
        initView();
        initListener();
        getDiscountCard();
    }

    private void initView() {
        reshHeader = (PtrWareFrameLayout) findViewById(R.id.rotate_header);
        mListView = (ListView) findViewById(R.id.rotate_header_list_view);
        empty = findViewById(R.id.empty);
    }

    private void initListener() {
        // The call is posted so it runs after layout; autoRefresh leads to onRefreshBegin, so the
        // list is requested here as well as from onCreate.
        reshHeader.post(new Runnable() {
            @Override
            public void run() {
                reshHeader.autoRefresh();
            }
        });
        reshHeader.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                Log.i("aaaa","开始刷新---");
                getDiscountCard();

            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh starts only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes the filtered discountCards list, which is the list the adapter
                // shows.
                YouHuiCardBean.DataBean.DiscountCard bean= discountCards.get(position);
                String skuId=bean.getSku_id();
                Intent intent=new Intent(MyCouponActivity.this,CouponDetailActivity.class);
                intent.putExtra("skuId",skuId);
                intent.putExtra("cataid",bean.getCategory_id());
                // The logo URL is looked up in the reply's doc_url map under the card's logo path.
                intent.putExtra("docurl",listYouhui.getData().getDoc_url().get(bean.getLogo_pic_path()));
                startActivity(intent);
            }
        });
    }

    /**
     * 获取优惠券列表
     */
    private void getDiscountCard() {
        // Without both tokens no request is sent; the empty view is shown and any refresh in
        // progress is ended.
        if(appToken!=null&&userToken!=null){
            RequestParams params = ParamsUtil.getInstances().getDiscountCard(appToken,userToken);
            mApplication.getmHttpRequest().httpLocalPost(this, Constant.getCouponList, params, YouHuiCardBean.class, new RequestResultLocalCallBack() {
                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    reshHeader.refreshComplete();
                    AlertUtils.toast(MyCouponActivity.this,errorMsg);
                }
                @Override
                public void onSucess(BaseBean result) {
                    reshHeader.refreshComplete();
                    listYouhui = (YouHuiCardBean) result;
                    if(listYouhui!=null){
                        // The cards are first copied here so the loop can remove items from the
                        // reply's own list while it iterates over the copy.
                        discountCards.clear();
                        discountCards.addAll(listYouhui.getData().getList());
                        for(YouHuiCardBean.DataBean.DiscountCard discountCard:discountCards){
                            // Cards with status "verified" or "revoked" are removed; of three
                            // cards where one is verified and one revoked, one remains.
                            if(discountCard.getStatus().equals("verified") || discountCard.getStatus().equals("revoked")){
                                listYouhui.getData().getList().remove(discountCard);
                            }
                        }
                        // The list is refilled from the filtered reply list.
                        discountCards.clear();
                        discountCards.addAll(listYouhui.getData().getList());
                        if (discountCards.size()<=0){
                            empty.setVisibility(View.VISIBLE);
                            // An existing adapter is still notified so it shows the now-empty
                            // shared list.
                            if (mAdapter != null) {
                                mAdapter.notifyDataSetChanged();
                            }
                        }else {
                            empty.setVisibility(View.GONE);
                            // A new adapter is built on each non-empty result and given both the
                            // list and the full reply.
                            mAdapter = new YouHuiCardAdapter(MyCouponActivity.this,discountCards,listYouhui);
                            mListView.setAdapter(mAdapter);
                            mAdapter.notifyDataSetChanged();
                        }

                    }else{
                        // A null result hides the whole pull-to-refresh layout as well as showing
                        // the empty view.
                        empty.setVisibility(View.VISIBLE);
                        reshHeader.setVisibility(View.GONE);
                    }
                }
            });
        }else{
            empty.setVisibility(View.VISIBLE);
            reshHeader.refreshComplete();
        }

    }
    @Override
    public void setAboutTitle() {
        super.setAboutTitle();
        setTitle("我的优惠券");
    }

}
