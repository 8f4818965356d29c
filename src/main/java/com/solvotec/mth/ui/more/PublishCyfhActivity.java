/*
 * Lets a user publish a text post with optional images, on top of BasePublishActivity, which
 * supplies etContent, images, inputMethodManager and mClient. onCreate reads the stored user's
 * type to set userType, wires the title tap and asks for the keyboard after a delay. Before
 * sending, validate reads the text into content. goPublish then turns images into a thumbnail JSON
 * string and sends content and thumbnail through advertAdd or activityAdd, chosen by advertType.
 */
package com.solvotec.mth.ui.more;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.solvotec.frame.util.LOG;
import com.solvotec.mth.R;
import com.solvotec.mth.bean.UserInfo;
import com.solvotec.mth.manager.UserInfoManager;
import com.solvotec.mth.ui.base.BasePublishActivity;
import com.solvotec.mth.utils.AlertUtils;
import com.solvotec.mth.utils.MTHUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 生活秀
 */
public class PublishCyfhActivity extends BasePublishActivity implements
        View.OnClickListener {
    private String content = "";
    private UserInfo userInfo;
    private TextView tvTitle;
    private Boolean userType;
    private Boolean advertType = false;
    private boolean isFromNeighborCirle = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        userInfo = UserInfoManager.getUserInfo();
        String type = userInfo.getType();
        // An empty or "0" type gives userType false; any other value, such as "1", gives true.
        if (TextUtils.isEmpty(type)||type.equals("0"))
            userType = false;
        else
            userType = true;

        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setOnClickListener(this);

        // This listener replaces the activity set just above, so title taps run this code and
        // never reach onClick.
        tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userType && advertType) {// 是商家且点广告时恢复为生活秀
                    tvTitle.setText("生活秀");
                    advertType = false;
                }
            }
        });

        // The keyboard request for etContent runs once, 500 ms after onCreate, from the timer's
        // task.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                inputMethodManager.showSoftInput(etContent, 0);
            }
        }, 500);

    }

    @Override
    protected String getTheTitle() {
        return "生活秀";
    }

    @Override
    public boolean isPublishImages() {
        return true;
    }

    @Override
    protected int getSNSImageType() {
        return 2;
    }

    @Override
    protected int getPublishType() {
        return 0;
    }

    @Override
    protected String setEtHint() {
        return "说说您身边的趣事";
    }

    protected boolean validate() {
        content = getContent();
        boolean flag = true;

        // Fails only with no text and exactly one entry in images; for example, empty text with
        // one entry toasts and returns false, while empty text with two entries passes.
        if (TextUtils.isEmpty(content) && images.size() == 1) {
            AlertUtils.toast(this, "请输入文字或选择图片");
            flag = false;
        }

        return flag;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }
    }

    @Override
    protected void goPublish() {
        // The base publish step runs first; the content sent below is whatever validate last
        // stored.
        super.goPublish();
        String thumbnail = "";
        // With no images, thumbnail stays an empty string and is still sent.
        if (!images.isEmpty()) {
            thumbnail = MTHUtils.getSNSImageInfoList(images);
            Log.i("json-----pic", thumbnail);
        }
        LOG.i("BasePublishActivity", "thumbnail: " + thumbnail);
        if (advertType)// 商家发广告
            mClient.advertAdd(content, thumbnail);// 广告添加接口
        else {
            mClient.activityAdd(content, thumbnail);// 活动添加接口
        }
    }

    @Override
    protected void success(int urlId, final int state, int connectionId, Object data) {
        super.success(urlId, state, connectionId, data);
        Log.i("json-----pic", "1111111111111");
    }

    @Override
    protected void failure(final int urlId, int state, int connectionId,
                           Object data) {
        super.failure(urlId, state, connectionId, data);
    }

    protected String getImagesTitle() {
        return super.getImagesTitle();
    }
}
