/*
 * Collects a payment password in a grid input and checks it with a server request as soon as every
 * digit is entered. verifyPwd shows a loading dialog, hashes the password with MD5, and posts
 * through the application's HTTP request object using parameters built from the UserToken. On
 * success it marks the dialog verified and calls the VerifyListener; on failure it shows a
 * wrong-password toast. setAmount and setActivityName only fill labels, and they work any time
 * after construction because the views are looked up in the constructor.
 */
package com.solvotec.mth.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvotec.mth.MthApplication;
import com.solvotec.mth.R;
import com.solvotec.mth.bendi.bean.AssetBean;
import com.solvotec.mth.bendi.bean.BaseBean;
import com.solvotec.mth.bendi.bean.UserToken;
import com.solvotec.mth.netswork.ParamsUtil;
import com.solvotec.mth.netswork.RequestResultLocalCallBack;
import com.solvotec.mth.utils.AlertUtils;
import com.solvotec.mth.utils.MD5Util;
import com.solvotec.mth.wedget.GridPasswordView;
import com.lidroid.xutils.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

public class PaymentPwdDialog extends Dialog {

    private TextView tvAmount;
    private GridPasswordView gridPasswordView;
    private LinearLayout lyMain;
    private ImageView ivClose;
    private TextView activity_name;
    /**
     * Starts false and becomes true only after a successful verification; nothing in this class
     * resets it.
     */
    private boolean verify;
    /**
     * Called once for each successful verification, and the dialog does not dismiss itself, so
     * closing it after success is left to this listener.
     */
    private VerifyListener l;
    private UserToken userToken;

    public boolean isVerify() {
        return verify;
    }

    public void setVerify(boolean verify) {
        this.verify = verify;
    }

    public interface VerifyListener {
        public void onSuccess();
    }

    private View view;
    private MthApplication mthApplication;
    private Context context;
    private LoadingDialog loadingDialog;

    public PaymentPwdDialog(Context context, UserToken userToken,VerifyListener l) {
        super(context);
        this.l =l;
        this.userToken = userToken;
        mthApplication = MthApplication.getInstance();
        this.context = context;
        view = LayoutInflater.from(context).inflate(R.layout.dialog_payment_pwd, null);
        setContentView(view);
        loadingDialog=new LoadingDialog(context);
        loadingDialog.setLoadingMessage("正在验证");
        // Lets the user close the spinner with back while the request is in flight; nothing here
        // links that cancellation to the request.
        loadingDialog.setCancelable(true);
        findViews(view);
        initEvent();
    }

    private void initEvent() {
        gridPasswordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {

            @Override
            public void onTextChanged(String psw) {

            }

            @Override
            public void onInputFinish(String psw) {
                verifyPwd(psw);

            }

        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }


    private void findViews(View v) {
        tvAmount = (TextView) v.findViewById(R.id.tv_amount);
        gridPasswordView = (GridPasswordView) v.findViewById(R.id.gpv_normal);
        lyMain = (LinearLayout) v.findViewById(R.id.main_page);
        ivClose = (ImageView) v.findViewById(R.id.iv_close);
        activity_name = (TextView) v.findViewById(R.id.activity_name);
        gridPasswordView.setFocusable(true);
    }

    public void setAmount(String amount) {
        tvAmount.setText(amount);
    }
    public void setActivityName(String activityName) {
        activity_name.setText(activityName);
    }
    /**
     * 验证
     */
    private void verifyPwd(String strPwd) {
        loadingDialog.show();
        String url = "";
        Map<String, String> map = new HashMap<>();
        map.put("user_token", userToken.getData().getUser_token());
        map.put("payment_password", MD5Util.getMessageDigest(strPwd.getBytes()));
        RequestParams params = ParamsUtil.getInstances().getCardData(userToken);
        mthApplication.getmHttpRequest().httpLocalPost(context, url, params, AssetBean.class, new RequestResultLocalCallBack() {

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                loadingDialog.dismiss();
                AlertUtils.toast(context,"支付密码错误");
            }

            @Override
            public void onSucess(BaseBean result) {
              loadingDialog.dismiss();
                setVerify(true);
                l.onSuccess();
            }
        });
    }
}
