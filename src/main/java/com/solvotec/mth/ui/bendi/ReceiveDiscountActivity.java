/*
 * Shows one store coupon passed in through Intent extras, with an auto-scrolling image carousel, a
 * confirm-then-call dialog and a claim button. onCreate reads the extras before anything else.
 * initView then binds the views and builds the carousel from the "listurl" extra. After that,
 * initListener fills the texts according to the card's category id and stores the remaining count,
 * as a string, in the tag of txt_selled. A claim reads that tag and sends getcouponFree. The
 * remaining count is updated and the screen closed only when the success dialog is dismissed.
 */
package com.solvotec.mth.ui.bendi;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvotec.mth.Constant;
import com.solvotec.mth.R;
import com.solvotec.mth.bendi.bean.BaseBean;
import com.solvotec.mth.bendi.bean.ConvientStoreBean;
import com.solvotec.mth.bendi.bean.MenDianCardBean;
import com.solvotec.mth.bendi.bean.UserToken;
import com.solvotec.mth.dialog.AlertTipsDialog;
import com.solvotec.mth.dialog.BugSuccessDialog;
import com.solvotec.mth.netswork.ParamsUtil;
import com.solvotec.mth.netswork.RequestResultLocalCallBack;
import com.solvotec.mth.ui.base.BaseTitleActivity;
import com.solvotec.mth.utils.AlertUtils;
import com.solvotec.mth.utils.StringUtils;
import com.solvotec.mth.wedget.AutoScrollViewPager;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 接收优惠
 */
public class ReceiveDiscountActivity extends BaseTitleActivity implements View.OnClickListener {
    private ImageView h_phone;
    private LinearLayout lay_fee_linqu;
    private TextView btn_free_qinqu;
    private TextView txt_men_title, txt_men_title2, txt_q, txt_men_address, txt_date,
            txt_use_condition, txt_q_contnet;
    private LinearLayout lay_left;
    private TextView txt_left1, txt_left2;
    private View view_bg;
    private AutoScrollViewPager picViewPager;
    private TextView txt_selled;
    /**
     * Store record, used only for its contact phone in the call dialog.
     */
    private ConvientStoreBean.DataBean.Convient dianBean;
    private AlertTipsDialog mAlertTipsDialog;
    private BugSuccessDialog mDialog;
    /**
     * Coupon card that fills the texts and is sent in the claim request; initListener dereferences
     * it without a check, so the "dianCard" extra must be present.
     */
    private MenDianCardBean.DataBean.MenDianChildCard dianCard;
    /**
     * Copied from dianCard in initListener and compared again in onClick to pick the claim
     * behaviour.
     */
    private String category_id;
    /**
     * Carousel image URLs; when the extra is absent, initPic is skipped and the pager gets no
     * adapter.
     */
    private ArrayList<String> listurl;
    private String skuId;
    private String cataid;
    private View allView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive_discount);
        setRightText1("我的券");
        dianCard = (MenDianCardBean.DataBean.MenDianChildCard) getIntent().
                getSerializableExtra("dianCard");
        dianBean = (ConvientStoreBean.DataBean.Convient) getIntent().
                getSerializableExtra("bean");
        skuId = getIntent().getStringExtra("skuId");
        cataid = getIntent().getStringExtra("cataid");
        // initView must run first, because initListener writes into the views it looks up.
        initView();
        initListener();
    }

    //优惠券详情界面的图片轮翻
    private class MyAdapter extends PagerAdapter {
        /**
         * Pages are the prebuilt ImageViews, one per URL, kept for the adapter's life.
         * instantiateItem re-attaches the same view and returns it as the page key, so
         * isViewFromObject is an identity check and destroyItem only detaches it.
         */
        private List<ImageView> mList = null;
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
    //优惠券详情界面的Viewpager的OnPageChangeListener的实现类
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * All three callbacks are empty, so page changes trigger nothing.
         */
        @Override public void onPageScrollStateChanged(int arg0) {}
        @Override public void onPageScrolled(int arg0, float arg1, int arg2) {}
        @Override public void onPageSelected(int arg0) {}
    }
    /**
     * Set on every carousel image; its body is empty, so tapping an image does nothing.
     */
    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

        }
    };

    private void initView() {
        allView= findViewById(R.id.allView);
        allView.setVisibility(View.VISIBLE);
        h_phone = (ImageView) findViewById(R.id.h_phone);
        lay_fee_linqu = (LinearLayout) findViewById(R.id.lay_fee_linqu);
        btn_free_qinqu = (TextView) findViewById(R.id.btn_free_qinqu);
        txt_men_title = (TextView) findViewById(R.id.txt_men_title);
        txt_men_title2 = (TextView) findViewById(R.id.txt_men_title2);
        txt_q = (TextView) findViewById(R.id.txt_q);
        txt_men_address = (TextView) findViewById(R.id.txt_men_address);
        txt_date = (TextView) findViewById(R.id.txt_date);
        txt_use_condition = (TextView) findViewById(R.id.txt_use_condition);
        txt_q_contnet = (TextView) findViewById(R.id.txt_q_contnet);
        lay_left = (LinearLayout) findViewById(R.id.lay_left);
        txt_left1 = (TextView) findViewById(R.id.txt_left1);
        txt_left2 = (TextView) findViewById(R.id.txt_left2);
        view_bg = (View) findViewById(R.id.view_bg);
        // Alpha is on a 0 to 255 scale, so 80 leaves the background drawable about 31% opaque (80
        // / 255).
        view_bg.getBackground().setAlpha(80);
        picViewPager = (AutoScrollViewPager) findViewById(R.id.picViewPager);
        txt_selled = (TextView) findViewById(R.id.txt_selled);
        listurl = (ArrayList<String>) getIntent().getSerializableExtra("listurl");
        if (listurl != null) {
            initPic(listurl);
        }
    }

    //轮播图
    @SuppressWarnings("deprecation")
    private void initPic(ArrayList<String> listPic) {
        //获取手机宽度
        WindowManager manager = (WindowManager) getSystemService(WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;//屏幕宽带

        // Forces the pager width to the full screen width in pixels, e.g. 1080 on a
        // 1080-pixel-wide display, while the height fills the parent.
        FrameLayout.LayoutParams rl = new FrameLayout.LayoutParams(screenWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        picViewPager.setLayoutParams(rl);

        List<ImageView> imageviews = new ArrayList<ImageView>();
        ImageView image;
        // FIT_XY stretches each image to the page without keeping its aspect ratio.
        for (int i = 0; i < listPic.size(); i++) {
            image = new ImageView(this);
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            mApplication.imageLoader.displayImage(listPic.get(i), image);
            image.setOnClickListener(click);
            imageviews.add(image);
        }
        picViewPager.setAdapter(new MyAdapter(imageviews));
        picViewPager.setOnPageChangeListener(new MyPageChangeListener());
        picViewPager.startAutoScroll();//开始自动滚动
        picViewPager.setCurrentItem(0);//设置当前页面
        // The interval is in milliseconds: 5 * 1000 = 5000, so the pager moves one page every five
        // seconds.
        picViewPager.setInterval(5 * 1000);//间隔时间
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Placing a call needs confirmation: only the confirm button starts the intent, with
            // the number from dianBean; cancel just closes the dialog.
            case R.id.h_phone:
                //打电话
                mAlertTipsDialog = new AlertTipsDialog(this, R.style.dialog_with_alpha, new AlertTipsDialog.AlertDialogListener() {
                    @Override
                    public void onConfirmClick() {
                        mAlertTipsDialog.dismiss();
                        // ACTION_CALL dials at once instead of opening the dialer, and Android
                        // requires the CALL_PHONE permission for it.
                        Intent phoneIntent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + dianBean.getContact_tel()));
                        startActivity(phoneIntent);
                    }

                    @Override
                    public void onCancelClick() {
                        mAlertTipsDialog.dismiss();
                    }
                });
                mAlertTipsDialog.show();
                mAlertTipsDialog.showCancleBtn(true);
                mAlertTipsDialog.setDialogTitle("提示");
                mAlertTipsDialog.setDialogContent("确定拨打电话:" + dianBean.getContact_tel());
                break;
            case R.id.btn_free_qinqu:
                // Only the third category id can be claimed; the first two show a not-yet-open
                // toast, and an id matching none of the three does nothing.
                if ("a30b4937-0474-11e6-b922-fcaa1490ccaf".equals(category_id)) {
                    AlertUtils.toast(this, "改功能暂未开放");
                } else if ("a865d8cf-0474-11e6-b922-fcaa1490ccaf".equals(category_id)) {
                    AlertUtils.toast(this, "改功能暂未开放");
                } else if ("ac3446f0-0474-11e6-b922-fcaa1490ccaf".equals(category_id)) {
                    // The count comes from the tag set in initListener, not from dianCard; e.g. a
                    // tag of "0" shows the sold-out toast and sends no request.
                    Integer num = Integer.parseInt(txt_selled.getTag().toString());
                    if (num<=0){
                         AlertUtils.toast(this,"礼券已领光");
                    }else {
                    UserToken userToken = mApplication.getUserToken();
                    // Without a user token the tap does nothing and shows no message.
                    if (userToken != null) {
                        getcouponFree(userToken, dianCard);
                    }
                    }
                }
                break;

        }
    }

    /**
     * 门店免费领券
     */
    private void getcouponFree(UserToken userToken, MenDianCardBean.DataBean.MenDianChildCard bean) {
        // The request parameters are built from the user token and the card, and the response is
        // parsed as a plain BaseBean.
        RequestParams params = ParamsUtil.getInstances().getcouponFree(userToken, bean);
        mApplication.getmHttpRequest().httpLocalPost(this, Constant.getFreeDiscount, params, BaseBean.class, new RequestResultLocalCallBack() {
            @Override
            public void onSucess(BaseBean result) {
                if (result != null) {
                    // An rsp_code of "succ" means success. Any other code shows the server's
                    // error_msg, and a null result is ignored.
                    if (result.rsp_code.equals("succ")) {
                        mDialog = new BugSuccessDialog(ReceiveDiscountActivity.this, R.style.dialog_with_alpha, "恭喜你领取成功");
                        mDialog.show();
                        // The count update and finish() wait for the success dialog to be
                        // dismissed, not for the response.
                        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                //剩余份数减一
                                txt_selled.setText("剩" + (Integer.parseInt(dianCard.getUsable_num()) - 1) + "份");
                                // The new count is usable_num minus one, computed from dianCard
                                // rather than from the tag; usable_num "5" yields text "剩4份" and
                                // tag "4", just before finish() closes the screen.
                                txt_selled.setTag("" + (Integer.parseInt(dianCard.getUsable_num()) - 1));
                                finish();
                            }
                        });
                    } else {
                        AlertUtils.toast(ReceiveDiscountActivity.this, result.error_msg);
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // A failed request shows a generic failure toast and leaves the count unchanged.
                AlertUtils.toast(ReceiveDiscountActivity.this, "领取失败");
            }
        });

    }

    private void initListener() {
        h_phone.setOnClickListener(this);
        btn_free_qinqu.setOnClickListener(this);
        // Saved for onClick, which repeats the same three-way category check.
        category_id = dianCard.getCategory_id();
        // E.g. a limit_amount of "100" gives "需消费100元可用".
        txt_q_contnet.setText("需消费" + dianCard.getLimit_amount() + "元可用");
        txt_use_condition.setText(dianCard.getCoupon_desc());
        // The issue date must be at least 10 characters long, or substring throws; the first 10
        // characters are taken as the date part. A shorter expiry date is shown whole, a null one
        // as empty.
        txt_date.setText(dianCard.getIssued_date().substring(0, 10) + "至" + StringUtils.datePart(dianCard.getExpired_date()));
        // usable_num must be a decimal integer string or parseInt throws. The value feeds both the
        // "剩N份" text and the tag the claim button reads; e.g. "3" gives "剩3份" and tag "3".
        Integer num = Integer.parseInt(dianCard.getUsable_num());
        if ("a30b4937-0474-11e6-b922-fcaa1490ccaf".equals(category_id)) {
            //现金
            btn_free_qinqu.setText("现金购买");
            lay_left.setVisibility(View.VISIBLE);
            // An empty or "0" voucher amount shows the title alone; otherwise, e.g. with "10", the
            // title gets "    送10礼券" appended.
            if (!TextUtils.isEmpty(dianCard.getVoucher_amount()) && !dianCard.getVoucher_amount().equals("0")) {
                txt_q.setText(dianCard.getTitle() + "    送" + dianCard.getVoucher_amount() + "礼券");
            } else {
                txt_q.setText(dianCard.getTitle());
            }
            txt_left2.setText(dianCard.getMarket_price());
        } else if ("a865d8cf-0474-11e6-b922-fcaa1490ccaf".equals(category_id)) {
            //礼券兑换
            btn_free_qinqu.setText("礼券兑换");
            lay_left.setVisibility(View.VISIBLE);
            txt_left1.setText(dianCard.getMarket_price_voucher());
            txt_left2.setText("礼券");
        } else if ("ac3446f0-0474-11e6-b922-fcaa1490ccaf".equals(category_id)) {
            //免费领取
            btn_free_qinqu.setText("免费领取");
            // INVISIBLE hides the price block but keeps its space in the layout, unlike GONE.
            lay_left.setVisibility(View.INVISIBLE);
        }
        txt_selled.setText("剩" + num + "份");
        txt_selled.setTag("" + num);
        // The right-hand title text, set in onCreate, opens the user's coupon list.
        setRightText1ClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReceiveDiscountActivity.this, MyCouponActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void setAboutTitle() {
        super.setAboutTitle();
        setTitle("优惠详情");
    }
}
