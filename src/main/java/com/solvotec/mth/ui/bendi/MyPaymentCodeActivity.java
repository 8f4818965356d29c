/*
 * Shows a QR code that a payer presents to complete a payment of the amount passed in the "money"
 * extra. onCreate reads the app and user tokens, fills the views, stores the amount and then calls
 * getECode. getECode asks the server for a security code and flow number, and its callback builds
 * the QR payload. That payload combines the server reply with the member id, a fixed member type
 * and the amount, serialised to JSON with Gson. The done button only finishes the activity.
 */
package com.solvotec.mth.ui.bendi;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvotec.mth.Constant;
import com.solvotec.mth.MthApplication;
import com.solvotec.mth.R;
import com.solvotec.mth.bendi.bean.AppToken;
import com.solvotec.mth.bendi.bean.AssetBean;
import com.solvotec.mth.bendi.bean.BaseBean;
import com.solvotec.mth.bendi.bean.CodeFlow;
import com.solvotec.mth.bendi.bean.UserToken;
import com.solvotec.mth.netswork.ParamsUtil;
import com.solvotec.mth.netswork.RequestResultLocalCallBack;
import com.solvotec.mth.ui.base.BaseTitleActivity;
import com.solvotec.mth.utils.AlertUtils;
import com.solvotec.mth.utils.BitmapUtil;
import com.google.gson.Gson;
import com.google.zxing.WriterException;
import com.lidroid.xutils.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

public class MyPaymentCodeActivity extends BaseTitleActivity {

    private ImageView ivCode;
    private TextView tvAmount;
    private Button btn_wancheng;
    /**
     * Amount string from the "money" extra, shown after "￥" and copied unchanged into the "amount"
     * key of the QR payload; a missing extra makes it null, so the label reads "￥null".
     */
    private String sum;

    private AppToken appToken;
    private UserToken userToken;
    private AssetBean shopBean;
    /**
     * Never reassigned, so every generated code carries this value under the "type" key.
     */
    private String type = "P";      //付款标识，P付款

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mypaymentcode);
        // Tokens are read once here: appToken signs the code request, and userToken supplies
        // member_id when the reply arrives.
        appToken = MthApplication.getInstance().getAppToken();
        userToken = MthApplication.getInstance().getUserToken();
        initView();
        // sum must be assigned before getECode, because the success callback reads it when it
        // builds the payload.
        sum = getIntent().getStringExtra("money");
        tvAmount.setText("￥" + sum);
        getECode();
    }

    private void initView() {
        ivCode = (ImageView) findViewById(R.id.iv_code);
        tvAmount = (TextView) findViewById(R.id.tv_amount);
        btn_wancheng = (Button) findViewById(R.id.btn_wancheng);
        btn_wancheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Posts the app token to Constant.getCode, expecting a CodeFlow reply. The QR image is only
     * drawn when rsp_code is "succ"; other replies and transport failures show a toast and leave
     * ivCode empty.
     */
    private void getECode() {
        RequestParams params = ParamsUtil.getInstances()
                .getCode(appToken);
        mApplication.getmHttpRequest().httpLocalPost(this, Constant.getCode, params, CodeFlow.class, new
                RequestResultLocalCallBack() {
                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        AlertUtils.toast(MyPaymentCodeActivity.this, errorMsg);
                    }

                    @Override
                    public void onSucess(BaseBean r) {
                        if (r.rsp_code.equals("succ")) {
                            CodeFlow flow = (CodeFlow) r;
                            // Payload example: type "P", security_code and flow_no from the reply,
                            // member_id from the user token, member_type_key "consumer" and an
                            // amount such as "50". Together these become one JSON object.
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("type",type);
                            map.put("security_code", flow.getData().getSecurity_code());
                            map.put("flow_no", flow.getData().getFlow_no());
                            map.put("member_id",MyPaymentCodeActivity.this.userToken.getData().getMember_id());
                            map.put("member_type_key", "consumer");
                            map.put("amount", sum);
                            DisplayMetrics dm = new DisplayMetrics();
                            getWindowManager().getDefaultDisplay().getMetrics(dm);
                            Gson gson = new Gson();
                            String json = gson.toJson(map);
                            Bitmap qrBitmap = null;
                            try {
                                // 1000 is the size handed to createQRCode; a WriterException is
                                // only printed, so the image view keeps no code.
                                qrBitmap = BitmapUtil.createQRCode(json, 1000);
                                ivCode.setImageBitmap(qrBitmap);
                            } catch (WriterException e) {
                                e.printStackTrace();
                            }
                        } else {
                            AlertUtils.toast(MyPaymentCodeActivity.this, r.error_msg);
                        }

                    }
                });
    }

    @Override
    public void setAboutTitle() {
        super.setAboutTitle();
        setTitle("付款二维码");
    }
}
