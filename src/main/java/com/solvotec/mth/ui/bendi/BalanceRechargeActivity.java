/*
 * Shows the balance recharge screen. The title bar's right-hand text "余额明细" opens
 * TradeRecordActivity with the extra type "1", and the recharge button opens PaymentActivity.
 */
package com.solvotec.mth.ui.bendi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.solvotec.mth.R;
import com.solvotec.mth.ui.base.BaseTitleActivity;

/**
 * @Description:    余额充值
 */
public class BalanceRechargeActivity extends BaseTitleActivity {

    private Button btn_recharge;// 充值按钮


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance_recharge);
        setRightText1("余额明细");

        // The button must be looked up before initListener runs, because initListener attaches its
        // click listener.
        btn_recharge = (Button) findViewById(R.id.btn_recharge);

        initListener();

    }

    private void initListener() {
        setRightText1ClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in_couponDetail = new Intent(BalanceRechargeActivity.this,TradeRecordActivity.class);
                // The value is passed as the string "1", so the receiver must read it with
                // getStringExtra.
                in_couponDetail.putExtra("type","1");
                startActivity(in_couponDetail);
            }
        });

        btn_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BalanceRechargeActivity.this, PaymentActivity.class);
                startActivity(intent);
            }
        });
    }




    @Override
    public void setAboutTitle() {
        // The base title setup runs first, then this screen's own title replaces it.
        super.setAboutTitle();
        setTitle("余额充值");
    }
}
