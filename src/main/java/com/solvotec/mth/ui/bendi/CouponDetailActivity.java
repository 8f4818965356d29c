/*
 * Shows one coupon's details for the sku id passed in the launching Intent, with a QR code and a
 * button to call the store. onCreate reads the extras, binds the views and tints the background by
 * category id, then posts a detail request if a user token exists; a "succ" reply with data fills
 * the screen through setData. A "succ" reply with no data triggers one re-login in getUserToken,
 * whose success saves the new token and repeats the detail request. The loaded bean in
 * menDianCardBean is shared by setData and the phone click handler, which does nothing until it is
 * set.
 */
package com.solvotec.mth.ui.bendi;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvotec.mth.Constant;
import com.solvotec.mth.R;
import com.solvotec.mth.bendi.bean.BaseBean;
import com.solvotec.mth.bendi.bean.CouponDetailBean;
import com.solvotec.mth.bendi.bean.UserToken;
import com.solvotec.mth.dialog.AlertTipsDialog;
import com.solvotec.mth.netswork.ParamsUtil;
import com.solvotec.mth.netswork.RequestResultLocalCallBack;
import com.solvotec.mth.ui.base.BaseTitleActivity;
import com.solvotec.mth.utils.AlertUtils;
import com.solvotec.mth.utils.BitmapUtil;
import com.solvotec.mth.utils.SettingUtils;
import com.solvotec.mth.utils.StringUtils;
import com.solvotec.mth.utils.Utils;
import com.solvotec.mth.wedget.ElasticScrollView;
import com.solvotec.mth.wedget.WordWrapView;
import com.google.zxing.WriterException;
import com.lidroid.xutils.http.RequestParams;

/**
 * Description:优惠券详情页面
 */
public class CouponDetailActivity extends BaseTitleActivity implements View.OnClickListener{
    private TextView txt_use_condition;
    private ImageView img_erweima;
    private TextView tvEffectTime;
    private TextView tvAddress;
    private TextView tvStoreName;
    private TextView tvTime;
    private TextView tvCouponTitle;
    private TextView txt_des,txt_code;
    /**
     * Read from the "skuId" extra and kept so the same coupon can be requested again after a
     * re-login.
     */
    private String skuId;
    private WordWrapView view_wordwrap;
    private ElasticScrollView elasticScrollView;
    private ImageView h_phone;
    private LinearLayout lay_bg;
    /**
     * Holds the last "succ" detail reply and stays null until one arrives; the call button and
     * setData both read from it.
     */
    private CouponDetailBean menDianCardBean;
    /**
     * Set before the re-login starts, so a second empty reply after the retry does not log in
     * again.
     */
    private boolean reloggedIn;
    private ImageView ivLogo;
    private String imageUrl;//图片url链接
    private DisplayMetrics dm;
    private TextView tvCoupon;
    private AlertTipsDialog mAlertTipsDialog;
    /**
     * Read from the "cataid" extra and used only in initView to choose the background colour.
     */
    private String cataid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycoupon_detail);

        dm = getResources().getDisplayMetrics();
        Intent it=getIntent();
        skuId = it.getStringExtra("skuId");
        imageUrl=it.getStringExtra("docurl");
        // Must be read before initView runs, because initView compares it.
        cataid=getIntent().getStringExtra("cataid");
        initView();
        initListener();
        UserToken userToken = mApplication.getUserToken();
        // Without a user token no request is sent and the fields stay as the layout defines them.
        if (userToken != null) {
            getYouHuiQDetail(userToken,skuId);
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        lay_bg=(LinearLayout)findViewById(R.id.lay_bg);
        img_erweima=(ImageView)findViewById(R.id.img_erweima);
        h_phone=(ImageView)findViewById(R.id.h_phone);
        tvAddress=(TextView)findViewById(R.id.tv_address);
        tvStoreName=(TextView)findViewById(R.id.tv_storename);
        tvEffectTime=(TextView)findViewById(R.id.tv_effecttime);
        tvTime=(TextView)findViewById(R.id.tv_time);
        elasticScrollView=(ElasticScrollView)findViewById(R.id.scrollview);
        tvCoupon=(TextView)findViewById(R.id.tv_count);
        ivLogo=(ImageView)findViewById(R.id.iv_logo);
        tvCouponTitle=(TextView)findViewById(R.id.coupon_title);
        txt_des=(TextView)findViewById(R.id.txt_des);
        txt_use_condition=(TextView)findViewById(R.id.txt_use_condition);
        txt_code=(TextView)findViewById(R.id.txt_code);
        view_wordwrap=(WordWrapView)findViewById(R.id.view_wordwrap);
        // equals is called on cataid, so the "cataid" extra must be present; only these three ids
        // set a colour, and any other id keeps the layout's default background.
        if(cataid.equals("a30b4937-0474-11e6-b922-fcaa1490ccaf")){
            lay_bg.setBackgroundResource(R.color.buy_money_color);
        }else if(cataid.equals("a865d8cf-0474-11e6-b922-fcaa1490ccaf")){
            lay_bg.setBackgroundResource(R.color.liquan_huan);
        }else if(cataid.equals("ac3446f0-0474-11e6-b922-fcaa1490ccaf")){
            lay_bg.setBackgroundResource(R.color.free_linqu);
        }
    }

    /**
     * 初始化监听器
     */
    private void initListener() {
        h_phone.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only h_phone has this listener, so other ids fall through to default.
        switch (v.getId()) {
            case R.id.h_phone:
                // details not loaded yet, no number to call
                if (menDianCardBean == null || menDianCardBean.getData() == null) {
                    break;
                }
                // A new dialog is built on each tap and replaces the field; confirm closes it and
                // starts a CALL intent with a "tel:" URI made from the contact number, and cancel
                // only closes it.
                mAlertTipsDialog = new AlertTipsDialog(CouponDetailActivity.this, R.style.dialog_with_alpha, new AlertTipsDialog.AlertDialogListener() {
                    @Override
                    public void onConfirmClick() {
                        mAlertTipsDialog.dismiss();
                        Intent phoneIntent = new Intent("android.intent.action.CALL",
                                Uri.parse("tel:" + menDianCardBean.getData().getContact_tel()));
                        startActivity(phoneIntent);
                    }

                    @Override
                    public void onCancelClick() {
                        mAlertTipsDialog.dismiss();
                    }
                });
                mAlertTipsDialog.show();
                // Title and content are set after show(), and the content repeats the number that
                // will be dialed.
                mAlertTipsDialog.setDialogTitle("提示");
                mAlertTipsDialog.setDialogContent("确定拨打电话:" + menDianCardBean.getData().getContact_tel());


                break;
            default:
                break;
        }
    }

    /**
     * 获取本地优惠券详情
     */
    private void getYouHuiQDetail(UserToken userToken,String skuId){
        // The request parameters come from ParamsUtil; the reply is posted to
        // Constant.getFreeDiscount and parsed into CouponDetailBean.
        RequestParams params = ParamsUtil.getInstances().getYouHuiQDetail(userToken,skuId);
        mApplication.getmHttpRequest().httpLocalPost(this, Constant.getFreeDiscount, params, CouponDetailBean.class, new RequestResultLocalCallBack() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // On failure only the error text is shown, and no retry or re-login is attempted.
                AlertUtils.toast(CouponDetailActivity.this, errorMsg);
            }

            @Override
            public void onSucess(BaseBean result) {
                if (result != null) {
                    // A reply whose rsp_code is not "succ" is dropped without any message.
                    if (result.rsp_code.equals("succ")) {
                        menDianCardBean = (CouponDetailBean) result;
                        if (menDianCardBean.getData()!=null){
                            setData();
                        }else {
                            // A successful reply with no data is handled as an expired user token:
                            // log in again, then request the detail once more. This login and
                            // reload is done only once per screen.
                            if (!reloggedIn) {
                                reloggedIn = true;
                                getUserToken();
                            }
                        }
                    }
                }

            }
        });
    }

    /**
     * 登录获取Token
     */
    private void getUserToken() {
        // Login parameters combine the app token's login_code, the stored user phone, the device
        // id and the network operator name.
        TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        String login_code = mApplication.getAppToken().getResponseBody().getLogin_code();
        String devicedName = tm.getNetworkOperatorName();
        RequestParams params = ParamsUtil.getInstances().loginLocalLife(mApplication.getAppToken(), SettingUtils.getUserPhone(), login_code,Utils.getDeviceId(tm), devicedName);
        mApplication.getmHttpRequest().httpLocalPost(this, Constant.loginLocalLife, params, UserToken.class, new RequestResultLocalCallBack() {
            @Override
            public void onSucess(BaseBean result) {
                if (result != null) {
                    // The new token is saved in the application so other screens use it, and then
                    // the detail request is repeated with the same skuId.
                    if (result.rsp_code.equals("succ")) {
                        UserToken userToken = (UserToken) result;
                        mApplication.saveUserToken(userToken);
                        getYouHuiQDetail(userToken,skuId);
                    }
                }
            }

            // A failed login is ignored, so the screen stays unfilled.
            @Override
            public void onFailure(int errorCode, String errorMsg) {
            }
        });
    }

    private void setData(){
        try {
            // The QR payload is the text "YHQ" followed by the sku code; if encoding fails, a
            // toast is shown and the other fields are still filled.
            img_erweima.setImageBitmap(BitmapUtil.createQRCode("YHQ" + menDianCardBean.getData().getSku_code(),1000));
        } catch (WriterException e) {
            e.printStackTrace();
            AlertUtils.toast(CouponDetailActivity.this, "生成二维码失败");
        }

        // The zoom_in animation is attached to the QR image.
        Animation animation= AnimationUtils.loadAnimation(this, R.anim.zoom_in);
        img_erweima.setAnimation(animation);
        tvAddress.setText(menDianCardBean.getData().getAddress());
        tvStoreName.setText(menDianCardBean.getData().getStores_name());
        // The first ten characters of the expiry string are kept, for example "2017-05-31
        // 23:59:59" becomes "2017-05-31". A shorter string is shown whole, a null one as empty.
        String expiredDay = StringUtils.datePart(menDianCardBean.getData().getExpired_date());
        tvEffectTime.setText("截止日期:"+expiredDay);
        tvTime.setText(expiredDay);
        // Concatenating with "" turns the numeric amount into text, for example 50 becomes "50".
        tvCoupon.setText(""+menDianCardBean.getData().getVoucher_amount());
        tvCouponTitle.setText(menDianCardBean.getData().getTitle());
        // For a limit of 100 this reads "需消费100元可用".
        txt_use_condition.setText("需消费"+menDianCardBean.getData().getLimit_amount()+"元可用");
        txt_des.setText(menDianCardBean.getData().getCoupon_desc());
        txt_code.setText("验证码 "+menDianCardBean.getData().getSku_code());
        String label=menDianCardBean.getData().getLabel();
        // Labels are separated by "|", which split takes as a regular expression and so escapes;
        // "A|B" gives two chips "A" and "B". The old chips are removed first so a reload does not
        // duplicate them, and an empty or null label leaves the chips unchanged.
        if(label!=null&&!label.equals("")) {
            String[] attr= label.split("\\|");
            view_wordwrap.removeAllViews();
            for (int i = 0; i < attr.length; i++) {
                View v = LayoutInflater.from(CouponDetailActivity.this).inflate(R.layout.wordwrap_drawable, null);
                TextView textview = (TextView) v.findViewById(R.id.tv);
                textview.setText(attr[i]);
                view_wordwrap.addView(v);
            }
        }
        // The logo comes from the "docurl" extra, not from the reply.
        mApplication.imageLoader.displayImage(imageUrl,ivLogo);
    }

}
