/*
 * Collects a nickname during registration and forwards it to LocationCommunityActivity. The phone,
 * password, pin and month-limit strings from the previous screen go along with it. onCreate reads
 * the serialized account info before calling super, then copies the string extras and wires the
 * next button once the layout is set. Pressing next runs validate, and the next screen starts only
 * for a non-empty trimmed nickname of at most 20 characters, with enter_type 1.
 */
package com.solvotec.mth.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.solvotec.mth.R;
import com.solvotec.mth.bean.MthAccountInfo;
import com.solvotec.mth.ui.base.BaseTitleActivity;
import com.solvotec.mth.utils.AlertUtils;

public class WriteNickNameActivity extends BaseTitleActivity {

    /**
     * These key names are read from the incoming intent and written unchanged into the outgoing
     * one, so the next screen sees the same names.
     */
    public static final String MTH_ACCOUNT_INFO = "mth_account_info";
    public static final String PASSWORD = "password";
    public static final String PIN = "pin";
    public static final String MONTH_LIMI = "month_limit";
    public static final String PHONE = "phone";

    private Button btnNext;
    private EditText etNickName;
    private String phone;
    private String password;
    private String pin;
    private String nickName;
    private String monthLimit;
    private Intent intent;
    private MthAccountInfo mai;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This runs before super.onCreate, since getIntent is already available, so mai is filled
        // before any base-class setup.
        getData();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_nick_name);
        initData();
        bindViews();
    }

    private void getData() {
        try {
            // Any exception, such as a cast failure, is swallowed and leaves mai null. A missing
            // extra also gives null, and that null is forwarded as-is.
            mai = (MthAccountInfo) getIntent().getSerializableExtra(
                    MTH_ACCOUNT_INFO);
        } catch (Exception e) {
        }
    }

    private void initData() {
        intent = this.getIntent();

        // A missing extra yields a null string, which goSelectCommunity passes on unchanged.
        phone = intent.getStringExtra(PHONE);
        password = intent.getStringExtra(PASSWORD);
        pin = intent.getStringExtra(PIN);
        monthLimit = intent.getStringExtra(MONTH_LIMI);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void setAboutTitle() {
        super.setAboutTitle();
        setTitle("注册");
        setLeftText("登录");
        setTitleColor(getResources().getColor(R.color.white));
        setLeftTextColor(getResources().getColor(R.color.white));
        setTitleBgColor(getResources().getColor(R.color.title_bg)); // 设置标题栏背景色
        setTitlteButtomLineVisisble(true);
        setLeftImage(R.drawable.angleleft);
        setStatusBarColor(R.color.title_bg);

    }

    private void bindViews() {
        etNickName = (EditText) findViewById(R.id.etNickName);
        btnNext = (Button) findViewById(R.id.btnNext);

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On failure validate has already shown a toast, so nothing else happens here.
                if (validate()) {
                    goSelectCommunity();
                }
            }

        });
    }

    protected boolean validate() {
        boolean result = false;
        // The trimmed text is stored in the field that goSelectCommunity reads, so validate must
        // run first. For example, "  Tom  " becomes "Tom" (length 3) and passes, while 21
        // characters fails.
        nickName = etNickName.getText().toString().trim();
        if (TextUtils.isEmpty(nickName)) {
            AlertUtils.toast(WriteNickNameActivity.this, "请填写昵称");
        } else if (nickName.length() > 20) {
            AlertUtils.toast(WriteNickNameActivity.this, "昵称不能大于20");
        } else
            result = true;
        return result;
    }

    private void goSelectCommunity() {
        Intent intent = new Intent(this, LocationCommunityActivity.class);
        intent.putExtra(PHONE, phone);
        intent.putExtra(PASSWORD, password);
        intent.putExtra(PIN, pin);
        intent.putExtra(MONTH_LIMI, monthLimit);
        // "mth_account_info" is the same string as MTH_ACCOUNT_INFO, while "nick_name" and
        // "enter_type" have no constants.
        intent.putExtra("nick_name", nickName);
        intent.putExtra("enter_type", 1);
        intent.putExtra("mth_account_info", mai);

        startActivity(intent);
    }
}
