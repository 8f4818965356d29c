/*
 * Screen for one friend's settings: it shows the current remark in an editable field and sends
 * either a remark update from the title bar's save text or a friend removal from the delete view
 * through the inherited mClient. Both calls show a loading dialog that success hides, and success
 * tells the two answers apart by their url id and then finishes the screen. On removal it also
 * updates the local friend and recent-message stores and sends a notice through
 * MainTabActivity.getNetty().
 */
package com.solvotec.mth;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solvotec.mth.bean.Friends;
import com.solvotec.mth.bean.ReMarkBean;
import com.solvotec.mth.bean.RecentMessage;
import com.solvotec.mth.manager.FriendManager;
import com.solvotec.mth.manager.RecentManager;
import com.solvotec.mth.manager.UserInfoManager;
import com.solvotec.mth.ui.MainTabActivity;
import com.solvotec.mth.ui.base.BaseTitleLoadingActivity;
import com.solvotec.mth.utils.AlertUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONObject;

import java.util.HashMap;

import de.greenrobot.event.EventBus;

/**
 * Settings for one friend, opened from the friend's profile: the remark name and removing the
 * friend. Extras: "friend" (Friends) and "remark" (the current remark name).
 */
public class FriendSettingActivity extends BaseTitleLoadingActivity {

    @ViewInject(R.id.etRemark)
    private EditText etRemark;
    @ViewInject(R.id.tvDelete)
    private TextView tvDelete;

    private Friends friend;
    private String remark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_setting);
        ViewUtils.inject(this);
        friend = (Friends) getIntent().getSerializableExtra("friend");
        remark = getIntent().getStringExtra("remark");
        if (!TextUtils.isEmpty(remark)) {
            etRemark.setText(remark);
            // Puts the cursor at the end of the shown remark.
            etRemark.setSelection(remark.length());
        }
    }

    @Override
    public void setAboutTitle() {
        super.setAboutTitle();
        setTitle("好友设置");
        setRightText1("保存");
        setRightText1ClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isFriend()) {
                    return;
                }
                // Kept in the field so success stores exactly the trimmed text that was sent; an
                // empty remark is sent as well.
                remark = etRemark.getText().toString().trim();
                showLoadingDialog("正在保存");
                // The answer comes back through success with urlId R.string.friendUpdate_remark.
                mClient.friendUpdate_remark(friend.customerMemberId, remark);
            }
        });
    }

    @OnClick(R.id.tvDelete)
    public void deleteFriend(View v) {
        if (!isFriend()) {
            return;
        }
        showLoadingDialog("正在删除");
        mClient.friendDelete(friend.customerMemberId);
    }

    /** Only a stored friend has the member id the two calls need. */
    private boolean isFriend() {
        // Also catches a missing "friend" extra, not only a friend without a member id.
        if (friend == null || TextUtils.isEmpty(friend.customerMemberId)) {
            AlertUtils.toast(this, "对方还不是您的好友");
            return false;
        }
        return true;
    }

    @Override
    protected void success(int urlId, int state, int connectionId, Object data) {
        // Hidden first, so no answer leaves the dialog showing.
        hideLoadingDialog();
        if (urlId == R.string.friendUpdate_remark) {
            // Updates the object passed in, asks FriendManager to refresh, and posts a ReMarkBean
            // for EventBus subscribers.
            friend.remarkName = remark;
            FriendManager.getInstance().refreshFriendsList();
            EventBus.getDefault().post(new ReMarkBean(remark));
            AlertUtils.toast(this, "备注已保存");
            finish();
        } else if (urlId == R.string.friendDelete) {
            FriendManager friendManager = FriendManager.getInstance();
            // The local copy is removed first and the list is then reloaded from the server.
            friendManager.deleteSerializable(friend);
            friendManager.getFriendListFromNet();
            RecentManager recentManager = RecentManager.getInstance();
            RecentMessage recentMessage = recentManager.findRecentMessageById(friend.friendId);
            // The recent-chat entry is looked up by friendId, not by the member id the request
            // used.
            recentManager.deleteTheRecentMessage(recentMessage, this);
            // Tells the removed friend, who drops this user on their side.
            HashMap<String, String> map = new HashMap<>();
            // The JSON payload carries this user's customer id as targetAccount and nick name as
            // targetName.
            map.put("targetAccount", UserInfoManager.getUserInfo().getCustomerId());
            map.put("targetName", UserInfoManager.getUserInfo().getNickName());
            // A failure to send the notice is only printed, so the toast and finish still happen.
            try {
                MainTabActivity.getNetty().sendDeleteFriend(friend.friendId, new JSONObject(map).toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            AlertUtils.toast(this, "已删除好友");
            finish();
        }
    }
}
