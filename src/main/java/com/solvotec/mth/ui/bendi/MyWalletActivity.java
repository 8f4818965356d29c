/*
 * Wallet screen showing the cash balance, voucher balance, gold, card count and coupon count, with
 * shortcuts to scanning, the payment code, trade records and coupons. Pull-to-refresh, started
 * automatically once after onCreate, drives all network work. Without a user token it first logs
 * in with the app token, saves the result in the application and then requests asset data and card
 * data in parallel. Asset data is cached through mApplication.saveAssetBean, and the card and
 * coupon counts are cached in AppConfig under "QQCard" and "coupon". onResume repaints from those
 * caches, so the screen shows the last known values before a refresh finishes.
 */
package com.solvotec.mth.ui.bendi;

import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvotec.mth.Constant;
import com.solvotec.mth.R;
import com.solvotec.mth.bendi.bean.AppToken;
import com.solvotec.mth.bendi.bean.AssetBean;
import com.solvotec.mth.bendi.bean.BaseBean;
import com.solvotec.mth.bendi.bean.CardBean;
import com.solvotec.mth.bendi.bean.UserToken;
import com.solvotec.mth.component.PtrWareFrameLayout;
import com.solvotec.mth.netswork.ParamsUtil;
import com.solvotec.mth.netswork.RequestResultLocalCallBack;
import com.solvotec.mth.ui.MipcaActivityCapture;
import com.solvotec.mth.ui.base.BaseTitleActivity;
import com.solvotec.mth.utils.AlertUtils;
import com.solvotec.mth.utils.AppConfig;
import com.solvotec.mth.utils.SettingUtils;
import com.solvotec.mth.utils.Utils;
import com.solvotec.mth.wedget.Spanny;
import com.lidroid.xutils.http.RequestParams;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * 我的钱包页面
 */
public class MyWalletActivity extends BaseTitleActivity implements View.OnClickListener {

    private LinearLayout ly_saosao;
    private LinearLayout ly_payment_code;
    private LinearLayout layout_qq;
    private RelativeLayout layout_youhuiquan;//优惠券
    private RelativeLayout layout_hongbao;//红包
    private RelativeLayout ly_cunponcount;
    private RelativeLayout rl_gold;
    private RelativeLayout ly_balance;
    private TextView tv_balance;
    private TextView tv_couponcount;
    private TextView tv_gold_count;
    private TextView txt_QQ, txt_dis_quan;
    private TextView rel_HB;
    /**
     * Pull-to-refresh container; every request path must end with refreshComplete, or the
     * indicator keeps spinning.
     */
    private PtrWareFrameLayout reshHeader;
    private UserToken userToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mywallet);
        // May be null here; onRefreshBegin then logs in first instead of requesting data directly.
        userToken = mApplication.getUserToken();
        // Right-hand title text; its click listener is attached in initListener.
        setRightText1("账号安全");
        initView();
        initListener();
    }

    private void initView() {
        reshHeader = (PtrWareFrameLayout) findViewById(R.id.resh_header);
        ly_saosao = (LinearLayout) findViewById(R.id.ly_saosao);
        ly_payment_code = (LinearLayout) findViewById(R.id.ly_payment_code);
        layout_qq = (LinearLayout) findViewById(R.id.layout_qq);
        layout_youhuiquan = (RelativeLayout) findViewById(R.id.layout_youhuiquan);
        layout_hongbao = (RelativeLayout) findViewById(R.id.layout_hongbao);
        ly_cunponcount = (RelativeLayout) findViewById(R.id.ly_cunponcount);
        ly_balance = (RelativeLayout) findViewById(R.id.ly_balance);
        rl_gold = (RelativeLayout) findViewById(R.id.rl_gold);
        tv_balance = (TextView) findViewById(R.id.tv_balance);
        tv_couponcount = (TextView) findViewById(R.id.tv_couponcount);
        tv_gold_count = (TextView) findViewById(R.id.tv_gold_count);
        txt_QQ = (TextView) findViewById(R.id.txt_QQ);
        txt_dis_quan = (TextView) findViewById(R.id.txt_dis_quan);
        rel_HB = (TextView) findViewById(R.id.rel_HB);
    }

    private void initListener() {
        ly_saosao.setOnClickListener(this);
        ly_payment_code.setOnClickListener(this);
        layout_qq.setOnClickListener(this);
        layout_youhuiquan.setOnClickListener(this);
        layout_hongbao.setOnClickListener(this);
        ly_cunponcount.setOnClickListener(this);
        ly_balance.setOnClickListener(this);
        rl_gold.setOnClickListener(this);
        setRightText1ClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        // post queues autoRefresh on the UI thread, so the first refresh starts after onCreate
        // returns and the layout is attached, which triggers onRefreshBegin without a user
        // gesture.
        reshHeader.post(new Runnable() {
            @Override
            public void run() {
                reshHeader.autoRefresh();
            }
        });
        reshHeader.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                Log.i("aaaa", "开始刷新---");
                // Three outcomes: no user token but an app token means log in first; no tokens at
                // all means just stop the indicator; a user token means fetch both data sets at
                // once.
                if (userToken == null) {
                    AppToken appToken = mApplication.getAppToken();
                    if (appToken != null) {
                        getUserToken(appToken);
                    } else {
                        reshHeader.refreshComplete();
                    }
                } else {
                    // The two requests run independently, and each calls refreshComplete in its
                    // own callback.
                    getData(userToken);
                    getCardData(userToken);
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // The library check allows a pull only when the content is scrolled to its top, so
                // a pull in the middle of the list scrolls it instead.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
    }

    /**
     * Logs in with the app token's login_code, the saved phone number, the device id and the
     * carrier name; on success the new UserToken is stored in the application and drives both data
     * requests.
     */
    private void getUserToken(AppToken token) {
        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        String loginCode = token.getResponseBody().getLogin_code();
        // The network operator name is sent as the device name parameter.
        String devicedName = tm.getNetworkOperatorName();
        RequestParams params = ParamsUtil.getInstances()
                .loginLocalLife(token, SettingUtils.getUserPhone(), loginCode, Utils.getDeviceId(tm), devicedName);
        mApplication.getmHttpRequest().httpLocalPost(this, Constant.loginLocalLife, params, UserToken.class, new
                RequestResultLocalCallBack() {
                    @Override
                    public void onSucess(BaseBean r) {
                        // Only a "succ" response is saved and followed by the data requests; any
                        // other result, and onFailure, close the refresh indicator and show the error.
                        if (r != null && r.rsp_code.equals("succ")) {
                            UserToken user = (UserToken) r;
                            mApplication.saveUserToken(user);
                            getData(user);
                            getCardData(user);
                        } else {
                            reshHeader.refreshComplete();
                            if (r != null) AlertUtils.toast(MyWalletActivity.this, r.error_msg);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        reshHeader.refreshComplete();
                        AlertUtils.toast(MyWalletActivity.this, errorMsg);
                    }
                });
    }

    /**
     * Fetches the cash, voucher and gold balances with the user token and paints them. An "invalid
     * user_token" error triggers a fresh login through getUserToken, which repeats this request on
     * success.
     */
    private void getData(UserToken token) {
        RequestParams params = ParamsUtil.getInstances()
                .getAssetData(token);
        mApplication.getmHttpRequest().httpLocalPost(this, Constant.getAsset, params, AssetBean.class, new
                RequestResultLocalCallBack() {
                    @Override
                    public void onSucess(BaseBean r) {
                        // Called before any branch, so every reply path below ends with the
                        // indicator stopped.
                        reshHeader.refreshComplete();
                        if (r != null && r.rsp_code.equals("succ")) {
                            AssetBean bean = (AssetBean) r;
                            // Returns before caching, so a reply without data leaves the previous
                            // AssetBean in place for onResume.
                            if (bean == null || bean.getData() == null) return;
                            // Cached so that onResume can repaint the balances without a network
                            // call.
                            mApplication.saveAssetBean(bean);
                            if (!TextUtils.isEmpty(bean.getData().getCash_balance())) {
                                String balance = bean.getData().getCash_balance();
                                String number = ".00";
                                // Splits at the first dot: "123.45" gives "123" and ".45", while
                                // "100" keeps the default ".00" and shows as ￥100.00.
                                if (balance.contains(".")) {
                                    number = balance.substring(balance.indexOf("."));
                                    balance = balance.substring(0, balance.indexOf("."));
                                }
                                setSpanyText(tv_balance, "￥", balance, number);
                            }
                            if (!TextUtils.isEmpty(bean.getData().getVoucher_balance())) {
                                String voucher_balance = bean.getData().getVoucher_balance();
                                tv_couponcount.setText(voucher_balance);
                            }

                            if (!TextUtils.isEmpty(bean.getData().getGold())) {
                                String gold = bean.getData().getGold();
                                tv_gold_count.setText(gold);
                            }

                        } else if (r != null) {
                            // With no app token available this branch does nothing more, and the
                            // indicator was already stopped above.
                            if (r.error_code.equals("invalid user_token")) {
                                AppToken token = mApplication.getAppToken();
                                if (token != null) {
                                    getUserToken(token);
                                }
                            } else {
                                reshHeader.refreshComplete();
                                AlertUtils.toast(MyWalletActivity.this, r.error_msg);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        reshHeader.refreshComplete();
                        AlertUtils.toast(MyWalletActivity.this, errorMsg);
                    }
                });
    }

    /**
     * Builds a three-part styled string: the prefix and the trailing fraction in the small balance
     * style, and the middle part (the parameter named type, which holds the integer amount) in the
     * big style.
     */
    private void setSpanyText(TextView tv, String strContent, String type, String number) {
        Spanny spanny = new Spanny(strContent,
                new TextAppearanceSpan(this, R.style.blue_small_text_balance))
                .append(type,
                        new TextAppearanceSpan(this, R.style.blue_big_text_balance))
                .append(number,
                        new TextAppearanceSpan(this, R.style.blue_small_text_balance));
        tv.setText(spanny);
    }

    /**
     * Fetches the card and coupon counts; failures only stop the indicator, with no toast, unlike
     * getData.
     */
    private void getCardData(UserToken token) {
        RequestParams params = ParamsUtil.getInstances()
                .getCardData(token);
        mApplication.getmHttpRequest().httpLocalPost(this, Constant.getQQCount, params, CardBean.class, new
                RequestResultLocalCallBack() {
                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        reshHeader.refreshComplete();
                    }

                    @Override
                    public void onSucess(BaseBean r) {
                        reshHeader.refreshComplete();
                        if (r != null && r.rsp_code.equals("succ")) {
                            CardBean bean = (CardBean) r;
                            if (bean == null || bean.getData() == null) return;
                            if (!TextUtils.isEmpty(bean.getData().getCard_num())) {
                                // Persisted in AppConfig so that onResume can restore the value on
                                // later visits before any refresh.
                                AppConfig.put(MyWalletActivity.this, "QQCard", bean.getData().getCard_num());
                                txt_QQ.setText(bean.getData().getCard_num());
                            }

                            if (!TextUtils.isEmpty(bean.getData().getCoupon_num())) {
                                AppConfig.put(MyWalletActivity.this, "coupon", bean.getData().getCoupon_num());
                                txt_dis_quan.setText(bean.getData().getCoupon_num());
                            }

                        } else {
                            reshHeader.refreshComplete();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_saosao://扫一扫
                Intent in_saosao = new Intent(this, MipcaActivityCapture.class);
                // CLEAR_TOP means that if the scanner is already in the task, the activities above
                // it are closed rather than a second copy being stacked.
                in_saosao.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                in_saosao.putExtra("isWall", "saosao");
                startActivityForResult(in_saosao, 1);
                break;

            case R.id.ly_payment_code:
                Intent in_createCode = new Intent(this, CreatePaymentCodeActivity.class);
                startActivity(in_createCode);
                break;

            case R.id.ly_cunponcount:
                Intent in_couponDetail = new Intent(this, TradeRecordActivity.class);
                // The "type" extra picks which record list TradeRecordActivity shows; coupon
                // detail passes "0" and gold passes "2".
                in_couponDetail.putExtra("type", "0");
                startActivity(in_couponDetail);
                break;

            case R.id.rl_gold:
                Intent in_gold = new Intent(this, TradeRecordActivity.class);
                in_gold.putExtra("type", "2");
                startActivity(in_gold);
                break;

            case R.id.layout_youhuiquan: //优惠券
                Intent in_coupon = new Intent(this, MyCouponActivity.class);
                startActivity(in_coupon);
                break;

            case R.id.layout_hongbao:
                AlertUtils.toast(this, "即将发布,敬请期待");
                break;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        String QQCard = "" + AppConfig.get(MyWalletActivity.this, "QQCard", "");
        String coupon = "" + AppConfig.get(MyWalletActivity.this, "coupon", "");

        AssetBean assetBean = mApplication.getAssetBean();
        if (assetBean != null && assetBean.getData() != null) {
            String balance = assetBean.getData().getCash_balance();
            String voucher_balance = assetBean.getData().getVoucher_balance();
            String gold = assetBean.getData().getGold();
            if (!TextUtils.isEmpty(balance)) {
                // Same split as in getData: "8.5" shows as ￥8 with ".5", and "20" gets ".00".
                String number = ".00";
                if (balance.contains(".")) {
                    number = balance.substring(balance.indexOf("."));
                    balance = balance.substring(0, balance.indexOf("."));
                }
                setSpanyText(tv_balance, "￥", balance, number);
            }
            if (!TextUtils.isEmpty(voucher_balance)) {
                tv_couponcount.setText(voucher_balance);
            }
            if (!TextUtils.isEmpty(gold)) {
                tv_gold_count.setText(gold);
            }
        }
        if (!TextUtils.isEmpty(QQCard)) {
            txt_QQ.setText(QQCard);
        }
        if (!TextUtils.isEmpty(coupon)) {
            txt_dis_quan.setText(coupon);
        }
    }

    @Override
    public void setAboutTitle() {
        super.setAboutTitle();
        setTitle("我的钱包");
    }

}
