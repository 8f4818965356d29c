/*
 * Displays one store's details. The store in the intent extra "bean" fills the header at once, and
 * a banner built from the "listurl" extra auto-scrolls. A pull-to-refresh starts on its own and
 * requests the store detail and the store's coupons. Results go into shared lists and maps
 * (dianCardList with url_map, featureGoodList with urlMap, serviceList), which are cleared and
 * refilled in place before their adapter is notified. Tapping a coupon opens
 * ReceiveDiscountActivity with the coupon, the store and image URLs resolved through url_map. The
 * phone icon or call button asks for confirmation before dialing the number kept in img_phone's
 * tag.
 */
package com.solvotec.mth.ui.bendi;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.solvotec.mth.Constant;
import com.solvotec.mth.R;
import com.solvotec.mth.bendi.adapter.DiscountAdapter;
import com.solvotec.mth.bendi.adapter.FeatureAdapter;
import com.solvotec.mth.bendi.adapter.ServiceAdapter;
import com.solvotec.mth.bendi.bean.AppToken;
import com.solvotec.mth.bendi.bean.BaseBean;
import com.solvotec.mth.bendi.bean.ConvientStoreBean;
import com.solvotec.mth.bendi.bean.ConvientStoreDetailInfo;
import com.solvotec.mth.bendi.bean.FeatureGood;
import com.solvotec.mth.bendi.bean.GoodsDemoBean;
import com.solvotec.mth.bendi.bean.MenDianCardBean;
import com.solvotec.mth.bendi.bean.ServiceBean;
import com.solvotec.mth.component.MyListView;
import com.solvotec.mth.component.PtrWareFrameLayout;
import com.solvotec.mth.dialog.AlertTipsDialog;
import com.solvotec.mth.netswork.ParamsUtil;
import com.solvotec.mth.netswork.RequestResultLocalCallBack;
import com.solvotec.mth.ui.base.BaseTitleActivity;
import com.solvotec.mth.utils.AlertUtils;
import com.solvotec.mth.wedget.AutoScrollViewPager;
import com.solvotec.mth.wedget.DividerItemDecoration;
import com.solvotec.mth.wedget.MyGridView;
import com.lidroid.xutils.http.RequestParams;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BusinessDetailActivity extends BaseTitleActivity implements View.OnClickListener {

    private RecyclerView mRecyclerView;// 服务图标列表
    private FeatureAdapter featureAdapter;
    private ServiceAdapter serviceAdapter;
    /**
     * Last successful store-detail response; it is replaced on each successful refresh.
     */
    private ConvientStoreDetailInfo detailInfo;
    private MyGridView myGridView;
    private TextView txt_name, txt_loaction, tvDistance, txt_card_num;
    private ImageView img_phone;
    private Button btn_sendMsg, btn_call;
    /**
     * Store position, parsed from the latitude and longitude strings of the detail response.
     */
    private LatLng p;

    private List<ServiceBean> serviceList = new ArrayList<ServiceBean>();// 服务图标集合
    private List<FeatureGood.DataBean.ListBean> featureGoodList = new ArrayList<FeatureGood.DataBean.ListBean>();// 精品推荐列表
    private List<GoodsDemoBean> goodList = new ArrayList<GoodsDemoBean>();// 商品简介列表

    /**
     * Store passed in by the caller. loadData shows it, and each refresh sends it as the request
     * parameter for the detail and coupon calls.
     */
    private ConvientStoreBean.DataBean.Convient bean;
    /**
     * Banner image URLs from the intent; the banner is built only when this holds at least one
     * entry.
     */
    private List<String> listurl;
    private List<ConvientStoreBean.DataBean.Convient> listbean;

    private AlertTipsDialog mAlertTipsDialog;

    private PtrWareFrameLayout resh_header;

    private LinearLayout layoutMain;// 主布局


    private AutoScrollViewPager picViewPager;// 广告轮播图

    /**
     * Filled from the featured-goods response's doc_url and handed to FeatureAdapter together with
     * featureGoodList.
     */
    private HashMap<String, String> urlMap = new HashMap<>();// 精品推荐图片地址集合

    private RelativeLayout layout_bendi;// 本地服务

    private LinearLayout lin_teseshanping;//特色闪评布局

    /**
     * Passed to FeatureAdapter; nothing in this class assigns it after initialization, so it stays
     * true.
     */
    private boolean isbianlidian = true;// 判断是否是便利店 ture 表示是便利店 false 表示超值饭票

    private MyListView home_listView;// 优惠券

    /**
     * Backs mDiscountAdapter and is indexed by list position in the item click handler, so both
     * read the same order.
     */
    private List<MenDianCardBean.DataBean.MenDianChildCard> dianCardList = new ArrayList<>();// 优惠券集合

    private DiscountAdapter mDiscountAdapter;// 优惠券适配器

    private RelativeLayout lay_card;// 店卡

    private String storeType;// 便利店类型

    private RelativeLayout lyLocation;// 导航

    /**
     * Maps the keys listed in a coupon's pic_path to image URLs; filled from the coupon response's
     * doc_url.
     */
    private Map<String, String> url_map = new HashMap<>();// 优惠券的图片地址

    private LinearLayout con_lin_youhui, con_lin_limit;// 优惠理由 - 下拉刷新时需设置隐藏

    private TextView con_txt_reduce, con_txt_limit;// 优惠理由


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bussiness_detail);
        // All the later setup depends on these extras. With no bean, loadData leaves the header
        // unfilled.
        bean = (ConvientStoreBean.DataBean.Convient) getIntent().getSerializableExtra("bean");
        listbean = (List<ConvientStoreBean.DataBean.Convient>) getIntent().getSerializableExtra("listbean");
        listurl = (List<String>) getIntent().getSerializableExtra("listurl");
        storeType = getIntent().getStringExtra("storeType");


        // initView must run first, because initListener, initPic and both adapters below use the
        // views it looks up.
        initView();

        initListener();

        if (listurl != null && listurl.size() > 0) {
            initPic(listurl);
        }

        // Created after initView because it takes the grid and the card-count text view. It shares
        // featureGoodList, goodList and urlMap with this activity.
        featureAdapter = new FeatureAdapter(featureGoodList, BusinessDetailActivity.this, myGridView, txt_card_num, goodList, urlMap, isbianlidian);
        myGridView.setAdapter(featureAdapter);

        serviceAdapter = new ServiceAdapter(serviceList, BusinessDetailActivity.this);
        mRecyclerView.setAdapter(serviceAdapter);

        // Fills the header from the intent's bean right away. The refresh posted in initListener
        // later overwrites it with server data.
        loadData();
    }

    private void initView() {
        resh_header = (PtrWareFrameLayout) findViewById(R.id.resh_header);
        home_listView = (MyListView) findViewById(R.id.listView);
        txt_name = (TextView) findViewById(R.id.item_txt_name_store);
        txt_loaction = (TextView) findViewById(R.id.item_txt_location);
        tvDistance = (TextView) findViewById(R.id.tv_distance);
        img_phone = (ImageView) findViewById(R.id.item_img_phone);
        layoutMain = (LinearLayout) findViewById(R.id.layout_main);
        picViewPager = (AutoScrollViewPager) findViewById(R.id.picViewPager);
        con_lin_youhui = (LinearLayout) findViewById(R.id.con_lin_youhui);
        con_txt_reduce = (TextView) findViewById(R.id.con_txt_reduce);
        con_lin_limit = (LinearLayout) findViewById(R.id.con_lin_limit);
        con_txt_limit = (TextView) findViewById(R.id.con_txt_limit);

        con_lin_youhui.setVisibility(View.GONE);
        con_lin_limit.setVisibility(View.GONE);

        myGridView = (MyGridView) findViewById(R.id.gd_choiceness);
        lyLocation = (RelativeLayout) findViewById(R.id.item_lay_location);
        myGridView.setFocusable(false);
        mRecyclerView = (RecyclerView) findViewById(R.id.id_recyclerview_horizontal);
        layout_bendi = (RelativeLayout) findViewById(R.id.layout_bendi);
        txt_card_num = (TextView) findViewById(R.id.txt_card_num);
        lay_card = (RelativeLayout) findViewById(R.id.lay_card);
        btn_call = (Button) findViewById(R.id.btn_call);
        btn_sendMsg = (Button) findViewById(R.id.btn_sendMsg);

        // 服务图标
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Horizontal orientation makes the service icons scroll sideways in a single row.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, 0));

        // 特色闪评布局
        lin_teseshanping = (LinearLayout) findViewById(R.id.layout_tese);


        // 优惠券列表
        mDiscountAdapter = new DiscountAdapter(BusinessDetailActivity.this, dianCardList);
        // dianCardList is still empty here; getYouHuiQ fills it and notifies this adapter.
        home_listView.setAdapter(mDiscountAdapter);
    }

    private void initListener() {

        img_phone.setOnClickListener(this);
        lyLocation.setOnClickListener(this);
        lay_card.setOnClickListener(this);
        btn_call.setOnClickListener(this);
        btn_sendMsg.setOnClickListener(this);

        home_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(BusinessDetailActivity.this, ReceiveDiscountActivity.class);
                // The position indexes dianCardList directly, which matches what the adapter shows
                // because both use the same list.
                MenDianCardBean.DataBean.MenDianChildCard dianCard = dianCardList.get(position);
                String sNum = dianCard.getUsable_num();
                // A null or empty usable count does nothing. A count of zero or less shows the
                // "已领光" toast. Any positive count opens the coupon page.
                if (sNum != null && !sNum.equals("")) {
                    Integer num = Integer.parseInt(sNum);
                    if (num <= 0) {
                        Toast.makeText(BusinessDetailActivity.this, "已领光", Toast.LENGTH_LONG).show();
                    } else {
                        intent.putExtra("dianCard", dianCard);
                        intent.putExtra("bean", bean);
                        List<String> urlList = new ArrayList<>();

                        // 传递图片
                        String[] urlStr = dianCardList.get(position).getPic_path().split(",");
                        for (int i = 0; i < urlStr.length; i++) {
                            String url = url_map.get(urlStr[i]);
                            urlList.add(url);
                        }
                        // The cast to Serializable lets the ArrayList travel as a single intent
                        // extra.
                        intent.putExtra("listurl", (Serializable) urlList);
                        startActivity(intent);
                    }
                }
            }
        });

        // Posting runs the refresh on the UI thread after onCreate has finished. autoRefresh then
        // calls onRefreshBegin, which is where the network data is first requested.
        resh_header.post(new Runnable() {
            @Override
            public void run() {
                resh_header.autoRefresh();
            }
        });

        resh_header.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Both requests start together, and each completion calls refreshComplete, so the
                // header closes when the first reply arrives. Without an app token no request is
                // sent.
                try {
                    AppToken appToken = mApplication.getAppToken();
                    if (appToken != null) {
                        getStoreDetail(appToken, bean);
                        getYouHuiQ(appToken, bean);
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull-down refresh is allowed only when the content is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

    }

    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {


        }
    };

    void loadData() {
        // Without a bean, the main layout keeps its layout-defined visibility and the header texts
        // stay unset.
        if (bean != null) {


            if (!"".equals(bean.getServcie_limit()) && bean.getServcie_limit() != null) {
                con_lin_limit.setVisibility(View.GONE);
                con_txt_limit.setText(bean.getServcie_limit());
            }


            layoutMain.setVisibility(View.VISIBLE);
            txt_loaction.setText(bean.getAddress());
            txt_name.setText(bean.getStores_name());
            // The distance is shown with a meter suffix; a distance of 350 reads "350米".
            tvDistance.setText(bean.getDistance() + "米");
            // Concatenating with "" turns both tags into strings and keeps them non-null even when
            // a getter returns null. onClick reads the phone tag to dial.
            txt_name.setTag("" + bean.getStores_name());
            img_phone.setVisibility(View.VISIBLE);
            img_phone.setTag("" + bean.getContact_tel());
        }
    }

    /**
     * 获取门店详情
     *
     * @param appToken
     * @param bean
     */
    private void getStoreDetail(AppToken appToken, ConvientStoreBean.DataBean.Convient bean) {
        // Posts the token and store to Constant.getStoreList and parses the reply as
        // ConvientStoreDetailInfo.
        RequestParams params = ParamsUtil.getInstances().getStoreDetail(appToken, bean);
        mApplication.getmHttpRequest().httpLocalPost(this, Constant.getStoreList,
                params, ConvientStoreDetailInfo.class,
                new RequestResultLocalCallBack() {
                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        // The refresh header is closed on failure as well, and the error text is
                        // shown as a toast.
                        resh_header.refreshComplete();
                        AlertUtils.toast(BusinessDetailActivity.this, errorMsg);
                    }

                    @Override
                    public void onSucess(BaseBean result) {
                        resh_header.refreshComplete();
                        if (result == null) {
                            return;
                        }
                        // Only rsp_code "succ" updates the screen; other codes are ignored here,
                        // whereas getYouHuiQ shows error_msg for them.
                        if (result.rsp_code.equals("succ")) {
                            detailInfo = (ConvientStoreDetailInfo) result;
                            if (detailInfo.getData() != null) {
                                // Server data replaces the name, address and phone that came from
                                // the intent, and the store name becomes the screen title.
                                setTitle(detailInfo.getData().getStores_name());
                                txt_loaction.setText(detailInfo.getData().getAddress());
                                txt_name.setText(detailInfo.getData().getStores_name());
                                txt_name.setTag("" + detailInfo.getData().getStores_name());


                                img_phone.setVisibility(View.VISIBLE);
                                img_phone.setTag("" + detailInfo.getData().getContact_tel());

                                // Latitude and longitude arrive as strings and are parsed to
                                // doubles before building the LatLng.
                                p = new LatLng(Double.parseDouble(detailInfo.getData().getLatitude()), Double.parseDouble(detailInfo.getData().getLongitude()));

                            }
                        }
                    }
                });
    }

    /**
     * 获取精品推荐商品
     *
     * @param appToken
     * @param bean
     */
    private void getFeatureGood(AppToken appToken, ConvientStoreBean.DataBean.Convient bean) {
        // Uses the same endpoint as getYouHuiQ, with different params built by ParamsUtil and a
        // FeatureGood response type.
        RequestParams params = ParamsUtil.getInstances().getFeatureGood(appToken, bean);
        mApplication
                .getmHttpRequest()
                .httpLocalPost(this, Constant.getFreeDiscount, params,
                        FeatureGood.class, new RequestResultLocalCallBack() {

                            @Override
                            public void onFailure(int errorCode, String errorMsg) {
                                AlertUtils.toast(BusinessDetailActivity.this, errorMsg);
                            }

                            @Override
                            public void onSucess(BaseBean result) {
                                // Unlike the detail and coupon requests, this one leaves the
                                // refresh header alone.
                                if (result == null)
                                    return;
                                if (result.rsp_code.equals("succ")) {
                                    FeatureGood bean = (FeatureGood) result;
                                    // 精品推荐
                                    featureGoodList.clear();
                                    urlMap.clear();
                                    featureGoodList.addAll(bean.getData().getList());

                                    if (featureGoodList.size() > 0) {
                                        lin_teseshanping.setVisibility(View.VISIBLE);// 若精品推荐列表不为空则显示该布局
                                    }
                                    urlMap.putAll(bean.getData().getDoc_url());
                                    featureAdapter.notifyDataSetChanged();

                                }
                            }
                        });

    }

    /**
     * 获取优惠券
     *
     * @param appToken
     * @param bean
     */
    private void getYouHuiQ(AppToken appToken, ConvientStoreBean.DataBean.Convient bean) {
        // Posts the token and store to Constant.getFreeDiscount and parses the reply as
        // MenDianCardBean.
        RequestParams params = ParamsUtil.getInstances().getYouHuiQ(appToken, bean);
        mApplication.getmHttpRequest().httpLocalPost(this, Constant.getFreeDiscount,
                params, MenDianCardBean.class,
                new RequestResultLocalCallBack() {
                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        resh_header.refreshComplete();
                        AlertUtils.toast(BusinessDetailActivity.this, errorMsg);
                    }

                    @Override
                    public void onSucess(BaseBean result) {
                        resh_header.refreshComplete();
                        if (result == null) {
                            return;
                        }
                        if (result.rsp_code.equals("succ")) {
                            MenDianCardBean cardBean = (MenDianCardBean) result;
                            if (cardBean.getData() != null) {
                                // The list and the URL map are cleared and refilled together, so
                                // coupon pic_path keys resolve against the same response that
                                // produced the list.
                                dianCardList.clear();
                                url_map.clear();

                                dianCardList.addAll(cardBean.getData().getList());
                                url_map.putAll(cardBean.getData().getDoc_url());
                                mDiscountAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // For any code other than "succ", the server's error_msg is shown as a
                            // toast.
                            AlertUtils.toast(BusinessDetailActivity.this, result.error_msg);
                        }
                    }
                });
    }

    /**
     * Turns a bracketed, comma-separated list of 1-based service codes into ServiceBean entries.
     * Example: "[1, 3]" loses its first and last characters to give "1, 3", which splits into "1"
     * and " 3". These trim to 1 and 3 and select index 0 (wifi) and index 2 (hot water) in the
     * name and icon arrays.
     */
    private void getService(String activityservice) {
        String strService = activityservice;
        if (!TextUtils.isEmpty(strService)) {
            // substring(1, length - 1) removes the enclosing brackets. "[]" becomes an empty
            // string, which splits into one empty entry, so no service is added and layout_bendi
            // keeps its visibility.
            String[] arr = strService.substring(1, strService.length() - 1).split(",");
            List<String> list = new ArrayList<>();
            for (String t : arr) {
                list.add(t);
            }

            if (list.size() > 0) {
                // The service section is shown only when the first entry is non-blank.
                if (!TextUtils.isEmpty(list.get(0).trim()))
                    layout_bendi.setVisibility(View.VISIBLE);

                // 本地服务 名称
                String[] strName = getResources().getStringArray(R.array.baifu_services);

                // 本地服务 图标
                Integer[] servicesIcon = {
                        R.drawable.free_wifi_select,// 0，无线上网
                        R.drawable.free_toilet_select,// 1，免费卫生间
                        R.drawable.free_hot_water_select,// 2，免费热水
                        R.drawable.food_heating_select,// 3，微波加热
                        R.drawable.free_air_select,// 4，免费充气
                        R.drawable.convenience_charge_select,// 5，便民充电
                        R.drawable.convenience_breakfast_select,// 6，便民早餐
                        R.drawable.express_send_and_receive_select,// 7，快递收发
                        R.drawable.mobile_payment_select,// 8，手机充值缴费
                        R.drawable.fresh_milk_reservation_select,// 9，鲜奶预定
                        R.drawable.flowers_reservation_select,// 10，鲜花预定
                        R.drawable.cake_booking_select,// 11，蛋糕预定
                        R.drawable.public_welfare_recovery_box_select,// 12，公益回收箱
                        R.drawable.convenient_lock_select,// 13，便民开锁
                        R.drawable.convenient_moving_select,// 14，便民搬家
                        R.drawable.rush_pipe_select,// 15，急救管道
                        R.drawable.dry_cleaning_collection_select,// 16，干洗收送
                        R.drawable.bill_payment_select,// 17，账单缴费
                        R.drawable.bill_payment_select,// 18，账单缴费
                        R.drawable.home_appliance_recycling_select,// 19，家电旧机回收
                        R.drawable.dads_toolbox_select,// 20，老爸工具箱
                        R.drawable.swing_car_select,// 21，摇车
                        R.drawable.the_annual_illegal_select,// 22，年检违章
                        R.drawable.mobile_phone_recycling_select,// 23，手机回收
                        R.drawable.broadband_installation_select,// 24，宽带安装
                };

                List<ServiceBean> serviceBeans = new ArrayList<>();

                if (list != null && list.size() != 0) {
                    for (int i = 0; i < list.size(); i++) {
                        if (!TextUtils.isEmpty(list.get(i).trim())) {
                            // Codes are 1-based, so code 1 selects index 0; blank entries are
                            // skipped.
                            int j = Integer.parseInt(list.get(i).trim()) - 1;
                            ServiceBean serviceBean = setServiceObject(strName[j], servicesIcon[j]);
                            serviceBeans.add(serviceBean);
                        }
                    }
                    // New entries are appended to serviceList, and then the adapter is notified.
                    serviceList.addAll(serviceBeans);
                    serviceAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * 设置ServiceBean的参数方法
     *
     * @param name  服务名称
     * @param resId 服务图标id
     * @return
     */
    private ServiceBean setServiceObject(String name, int resId) {
        // Pairs a display name with its drawable id in the form ServiceAdapter consumes.
        ServiceBean serviceBean = new ServiceBean();
        serviceBean.setName(name);
        serviceBean.setResId(resId);

        return serviceBean;
    }

    private void initPic(List<String> listPic) {

        // Reads the screen width in pixels so the banner is exactly one screen wide, with its
        // height matching the parent.
        WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels; // 屏幕宽

        FrameLayout.LayoutParams rl = new FrameLayout.LayoutParams(screenWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        picViewPager.setLayoutParams(rl);

        List<ImageView> imageviews = new ArrayList<ImageView>();
        // One ImageView per URL, stretched with FIT_XY and loaded by the application's image
        // loader; each view gets the shared click listener.
        for (int i = 0; i < listPic.size(); i++) {
            ImageView image = new ImageView(this);
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            mApplication.imageLoader.displayImage(listPic.get(i), image);
            image.setOnClickListener(click);
            imageviews.add(image);
        }
        // The adapter serves these prebuilt views by position. Auto-scroll is started, the pager
        // is set to page 0, and the interval is set to 5000 ms.
        picViewPager.setAdapter(new MyAdapter(imageviews));
        picViewPager.setOnPageChangeListener(new MyPageChangeListener());
        picViewPager.startAutoScroll();
        picViewPager.setCurrentItem(0);
        picViewPager.setInterval(5000L);
    }

    /**
     * Pager adapter over a list of prebuilt ImageViews; the page count is the list's size.
     */
    private class MyAdapter extends PagerAdapter {

        private List<ImageView> mList;

        public MyAdapter(List<ImageView> list) {
            mList = list;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {

            ((ViewPager) container).addView(mList.get(position));
            Log.i("数量------", position + "");
            // Returning the view itself makes it the page key: isViewFromObject matches it by
            // identity, and destroyItem removes it from the pager.
            return mList.get(position);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {

        }

    }

    @Override
    public void onClick(View v) {
        // The phone icon and the call button run the same flow. When img_phone has a tag, a
        // confirmation dialog shows the number, and confirming sends an ACTION_CALL intent with a
        // tel: URI built from that tag.
        switch (v.getId()) {
            case R.id.item_img_phone:// 拨打电话
                // The tag is set by loadData or by a successful detail response; if neither has
                // run, the tap does nothing.
                if (img_phone.getTag() != null) {
                    // A new dialog is built on each tap and stored in the field so its own
                    // callbacks can dismiss it.
                    mAlertTipsDialog = new AlertTipsDialog(BusinessDetailActivity.this, R.style.dialog_with_alpha, new AlertTipsDialog.AlertDialogListener() {
                        @Override
                        public void onConfirmClick() {
                            mAlertTipsDialog.dismiss();
                            Intent phoneIntent = new Intent("android.intent.action.CALL",
                                    Uri.parse("tel:" + img_phone.getTag().toString()));
                            startActivity(phoneIntent);    //启动
                        }

                        @Override
                        public void onCancelClick() {
                            mAlertTipsDialog.dismiss();
                        }
                    });
                    mAlertTipsDialog.show();
                    mAlertTipsDialog.showCancleBtn(true);
                    mAlertTipsDialog.setDialogTitle("提示");
                    mAlertTipsDialog.setDialogContent("确定拨打电话:" + img_phone.getTag().toString());
                }
                break;
            case R.id.btn_call:// 拨打电话
                if (img_phone.getTag() != null) {
                    mAlertTipsDialog = new AlertTipsDialog(BusinessDetailActivity.this, R.style.dialog_with_alpha, new AlertTipsDialog.AlertDialogListener() {
                        @Override
                        public void onConfirmClick() {
                            mAlertTipsDialog.dismiss();
                            Intent phoneIntent = new Intent("android.intent.action.CALL",
                                    Uri.parse("tel:" + img_phone.getTag().toString()));
                            startActivity(phoneIntent);    //启动

                        }

                        @Override
                        public void onCancelClick() {
                            mAlertTipsDialog.dismiss();
                        }
                    });
                    mAlertTipsDialog.show();
                    mAlertTipsDialog.showCancleBtn(true);
                    mAlertTipsDialog.setDialogTitle("提示");
                    mAlertTipsDialog.setDialogContent("确定拨打电话:" + img_phone.getTag().toString());
                }
                break;

            default:
                break;
        }
    }

}
