/*
 * Logs in with an app account and password, then chains three network steps before opening the
 * main screen. A login reply of type 1 stores the session, customer id, sign and mobile, then asks
 * for the socket address. The socket reply is saved and a user-info load with connection id 4
 * follows; its completion arrives through the UserInfoManager listener. A type 2 reply instead
 * hands the parsed account to CheckPhoneActivity. The loading dialog shown at login stays up
 * through this chain until onUserInfoLoadComplete or the type 2 branch hides it.
 */
package com.solvotec.mth.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.solvotec.mth.MthApplication;
import com.solvotec.mth.R;
import com.solvotec.mth.bean.MthAccountInfo;
import com.solvotec.mth.manager.Indicator;
import com.solvotec.mth.manager.UserInfoManager;
import com.solvotec.mth.ui.base.BaseTitleLoadingActivity;
import com.solvotec.mth.utils.AlertUtils;
import com.solvotec.mth.utils.JSONUtil;
import com.solvotec.mth.utils.SettingUtils;

import org.json.JSONObject;

public class MthAccountLoginActivity extends BaseTitleLoadingActivity implements View.OnClickListener,
        UserInfoManager.OnUserInfoLoadCompleteListener
{

    private Button btnLogin;

    private EditText etAccount;
    private EditText etPassword;

    private UserInfoManager userInfoManager;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mthaccount_login);
        bindMyViews();
        
        
        userInfoManager = UserInfoManager.getInstance();
        // Registered here and removed in onDestroy, so the shared manager stops calling back into
        // this activity once it is destroyed.
        userInfoManager.addOnUserInfoLoadCompleteListener(this);
    }

    @SuppressLint("ResourceAsColor") 
    @Override
    public void setAboutTitle()
    {
        super.setAboutTitle();
        setTitle("每天惠登录");//设置Activity标题
        setLeftText("登录");//设置左边文本
        setTitleColor(getResources().getColor(R.color.white));
        setLeftTextColor(getResources().getColor(R.color.white));
        setTitleBgColor(getResources().getColor(R.color.title_bg));
        
        setTitlteButtomLineVisisble(true);//显示标题栏底线
        setLeftImage(R.drawable.angleleft);//设置左边图片
        
        setStatusBarColor(R.color.title_bg);
    }


    private void bindMyViews()
    {
        etAccount = (EditText) findViewById(R.id.etAccount);
        etPassword = (EditText) findViewById(R.id.etPassword);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.btnLogin:
            // goLogin sends the account and password fields that validate has just filled, so
            // validate must run first.
            if (validate())
            {
                goLogin();
            }
            break;

        default:
            break;
        }
    }

    /**
     * Filled by validate and sent exactly as typed; only the emptiness check trims them.
     */
    String account = "";
    String password = "";

    private boolean validate()
    {
        boolean flag = false;
        account = etAccount.getText().toString();
        password = etPassword.getText().toString();
        
        // Whitespace-only input counts as empty: an account of three spaces shows the account
        // prompt. The account is checked before the password, so only one message shows per tap.
        if (TextUtils.isEmpty(account.trim()))
        {
            AlertUtils.toast(this, "请输入每天惠账号");
        }
        else if (TextUtils.isEmpty(password.trim()))
        {
            AlertUtils.toast(this, "请输入密码");
        }
        else
        {
            flag = true;
        }

        return flag;
    }

    private void goLogin()
    {
        showLoadingDialog("登录中");
        mClient.mthLogin(account, password);
    }

    @Override
    protected void success(int urlId, int state, int connectionId, Object data)
    {
        super.success(urlId, state, connectionId, data);
        // The cast runs for every reply before the urlId check, so each result delivered here must
        // be a JSONObject.
        JSONObject json = (JSONObject)data;
        
        if(urlId==R.string.mthLogin)
        {
           String type = JSONUtil.getString(json, "type");
           
           // The type is compared as a string; any type other than "1" or "2" leaves the screen as
           // it is.
           if(TextUtils.equals("1", type))
           {
                String sessionId = JSONUtil.getString(json, "sessionId");
                String customerId = JSONUtil.getString(json, "customerId");
                String sign = JSONUtil.getString(json, "sign");
                SettingUtils.putSessionId(sessionId);
                SettingUtils.putCustomerId(customerId);
                // The returned sign is stored, encrypted like a typed password, together with the
                // account's phone, so that hasLogin() and the re-login of an expired session work.
                SettingUtils.putPassword(sign, false);
                SettingUtils.putUserphone(JSONUtil.getString(json, "mobile"));
                // The chain continues in the getSocket branch of this method.
                getSocketInfo();
           }else if(TextUtils.equals("2", type))
           {
               hideLoadingDialog();
                // If the reply cannot be parsed into an account, nothing further happens after the
                // dialog is hidden.
                MthAccountInfo mai = MthAccountInfo.createFromJson(data.toString());
                if(mai!=null)
                {
                    goCheckPhone(mai);
                }
               
           }
        }else if(urlId==R.string.getSocket)
        {
            
            saveSoketInfo(data);
            // 4 is the connection id that onUserInfoLoadComplete waits for; other loads reported
            // to the listener only hide the dialog.
            userInfoManager.getUserInfoFromNet(4);
        }
    }
    
    private void getSocketInfo()
    {
        mClient.getSocketInfo();
    }
    
    private void saveSoketInfo(Object data)
    {
       try
        {
            // Both fields are read before either is stored, so a missing ipAddress or port, or any
            // parse error, stores nothing and is swallowed. The user-info load still follows.
            JSONObject jsonObject = new JSONObject(data.toString());
            
            String socketIP = jsonObject.getString("ipAddress");
            String socketPort = jsonObject.getString("port");
            
            SettingUtils.putSocketIP(socketIP);
            SettingUtils.putSocketPort(socketPort);
            
        }
        catch (Exception e)
        {
          
        }
    }

    @Override
    protected void failure(int urlId, int state, int connectionId, Object data)
    {
        super.failure(urlId, state, connectionId, data);
        
    }
    
    
    private void goCheckPhone(MthAccountInfo mai)
    {
        Intent intent = new Intent();
        intent.setClass(this, CheckPhoneActivity.class);
        intent.putExtra("mth_account_info", mai);
        startActivity(intent);
    }
    @Override
    public void onUserInfoLoadComplete(int connectionId, boolean isSuccess)
    {
        // Hides the dialog for any completion. Only a successful load with id 4 opens the main
        // screen and closes every open activity, including this one.
        hideLoadingDialog();
        if (isSuccess)
        {
            if (connectionId == 4)
            {
                Indicator.goMian(this);
                MthApplication.getInstance().finishAllActivity();
            }
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        userInfoManager.removeOnUserInfoLoadCompleteListener(this);
    }
}
