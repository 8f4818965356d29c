/*
 * Takes a payment amount, checks it against the cash balance and opens MyPaymentCodeActivity with
 * the amount formatted to two decimals, first asking for the payment password when the user
 * token's flags require it. onCreate loads the token and builds the password dialog, and onResume
 * refreshes the balance string. The button handler validates the input and either starts the code
 * page directly or shows the dialog, whose dismiss listener starts the page only after
 * verification passes. A text watcher limits the input to two decimals and stops leading zeros.
 */
package com.solvotec.mth.ui.bendi;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.solvotec.mth.MthApplication;
import com.solvotec.mth.R;
import com.solvotec.mth.bendi.bean.AssetBean;
import com.solvotec.mth.bendi.bean.UserToken;
import com.solvotec.mth.dialog.PaymentPwdDialog;
import com.solvotec.mth.ui.base.BaseTitleActivity;
import com.solvotec.mth.utils.AlertUtils;
import com.solvotec.mth.utils.StringUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 生成付款码
 */
public class CreatePaymentCodeActivity extends BaseTitleActivity {
    private Button btn_create;
    private EditText etCreateCode;
    private MthApplication mthApplication;
    private UserToken userToken;
    private AssetBean assetBean;
    private PaymentPwdDialog paymentPwdDialog;
    /**
     * Threshold for small direct payment: with small_direct_flag "Y", amounts up to 100 skip the
     * password.
     */
    private Float amount = 100.f;
    /**
     * Formatted amount set by the click handler before the dialog is shown, and read later by the
     * dismiss listener.
     */
    private String money = "";
    /**
     * Stays "0" until onResume finds an asset bean, and until then every positive amount counts as
     * over the balance.
     */
    private String currentMoney = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_code);
        mthApplication = MthApplication.getInstance();
        userToken = mthApplication.getUserToken();
        assetBean = mthApplication.getAssetBean();
        btn_create = (Button) findViewById(R.id.btn_create);
        etCreateCode = (EditText) findViewById(R.id.et_create);
        initListener();
    }

    private void initListener() {
        // Without a user token no dialog exists, so every valid amount goes straight to the code
        // page.
        if (userToken != null) {
            paymentPwdDialog = new PaymentPwdDialog(this, userToken, new PaymentPwdDialog.VerifyListener() {
                @Override
                public void onSuccess() {
                    // Success only closes the dialog; opening the page is left to the dismiss
                    // listener.
                    paymentPwdDialog.dismiss();
                }
            });
        }

        btn_create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String etprice = etCreateCode.getText().toString().trim();
                if (!TextUtils.isEmpty(etprice)) {
                    if (StringUtils.isAmount(etprice)) {
                        // The common spellings of zero are rejected here, and BigDecimal.compareTo
                        // below ignores scale, so any other spelling of zero is caught as well.
                        if (!"0".equals(etprice) && !"0.".equals(etprice) && !"0.0".equals(etprice) && !"0.00".equals(etprice)) {
                            BigDecimal number = new BigDecimal(etprice);
                            if (number.compareTo(new BigDecimal("0.00")) ==0){
                                AlertUtils.toast(CreatePaymentCodeActivity.this, "请输正确的付款金额");
                            } else {
                                // Both sides are compared as floats: with a balance of "50.0", an
                                // input of "50.01" is refused.
                                if(Float.parseFloat(etprice)>Float.parseFloat(currentMoney)){
                                    AlertUtils.toast(CreatePaymentCodeActivity.this, "余额不足请重新输入");
                                }else {
                                    // For example "5" becomes "5.00" and "3.1" becomes "3.10".
                                    DecimalFormat df = new DecimalFormat("0.00");
                                    money = df.format(Double.valueOf(etprice));
                                    // A password is asked for when one is set
                                    // (payment_password_flag "Y") and either small direct payment
                                    // is off ("N") or the amount is above 100; with "Y", 80 goes
                                    // straight through and 120 asks. If no password is set, the
                                    // page always opens directly.
                                    if (paymentPwdDialog != null && userToken.getData().getSmall_direct_flag().equals("N") && userToken.getData().getPayment_password_flag().equals("Y")) {
                                        showDialog();
                                    } else if (paymentPwdDialog != null && userToken.getData().getSmall_direct_flag().equals("Y") && Float.parseFloat(etprice) > amount && userToken.getData().getPayment_password_flag().equals("Y")) {
                                        showDialog();
                                    } else {
                                        Intent intent = new Intent(CreatePaymentCodeActivity.this, MyPaymentCodeActivity.class);
                                        intent.putExtra("money", money);
                                        startActivity(intent);
                                    }
                                }
                            }
                        } else {
                            AlertUtils.toast(CreatePaymentCodeActivity.this, "请输正确的付款金额");
                        }
                    } else {
                        AlertUtils.toast(CreatePaymentCodeActivity.this, "请输正确的付款金额");

                    }
                } else {
                    AlertUtils.toast(CreatePaymentCodeActivity.this, "请输入充值金额");
                }
            }
        });
        etCreateCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Digits after the second decimal are cut, so "12.345" becomes "12.34"; setText
                // runs the watcher again on the shorter text, and the cursor moves to the end.
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        etCreateCode.setText(s);
                        etCreateCode.setSelection(s.length());
                    }
                }

                // A lone "." becomes "0." with the cursor after the point.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    etCreateCode.setText(s);
                    etCreateCode.setSelection(2);
                }

                // A leading zero may only be followed by a point, so "05" is cut back to "0".
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        etCreateCode.setText(s.subSequence(0, 1));
                        etCreateCode.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // After the dialog closes, the code page opens only if verification passed, with the same
        // formatted "money" extra as the direct path.
        if (paymentPwdDialog != null) {
            paymentPwdDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (paymentPwdDialog.isVerify()) {
                        Intent it = new Intent(CreatePaymentCodeActivity.this, MyPaymentCodeActivity.class);
                        it.putExtra("money", money);
                        startActivity(it);
                    }
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on every resume so the balance is current when the user returns to this
        // screen.
        AssetBean assetBean = MthApplication.getInstance().getAssetBean();
        if (assetBean != null) {
            currentMoney = "" + assetBean.getData().getCash_balance();
        }

    }

    @Override
    public void setAboutTitle() {
        super.setAboutTitle();
        setTitle("付款码");
    }

    /**
     * 显示支付弹出框dialog
     */
    private void showDialog() {
        paymentPwdDialog.show();
        // Amount and title are set after show(), and the amount is shown with the yuan sign.
        paymentPwdDialog.setAmount("￥" + money);
        paymentPwdDialog.setActivityName("生成付款码");
    }
}
