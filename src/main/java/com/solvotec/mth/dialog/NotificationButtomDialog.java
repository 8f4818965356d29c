/*
 * Shows a popup anchored near the bottom of the screen for a notification Message whose content is
 * a JSON object with nickName, content and neighborId fields. setMessage parses that JSON and
 * pushes the text and avatar into the views the constructor built. onCreate parses it again, looks
 * the sender up in FriendManager to decide whether they are already a friend, and rebuilds the
 * views. Because onCreate reads message.content, setMessage has to be called before the dialog is
 * first shown. A click opens the sender's profile, dismisses the dialog, or opens a chat, sending
 * a friend-add request first when the sender is not a friend.
 */
package com.solvotec.mth.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.baidu.panosdk.plugin.indoor.util.ScreenUtils;
import com.solvotec.mth.R;
import com.solvotec.mth.aidl.Message;
import com.solvotec.mth.bean.Friends;
import com.solvotec.mth.component.CircleHeaderImageview;
import com.solvotec.mth.dialog.base.BaseDialog;
import com.solvotec.mth.manager.FriendManager;
import com.solvotec.mth.network.MthHttpClient;
import com.solvotec.mth.network.MthHttpResponseListener;
import com.solvotec.mth.ui.chat.ChatActivity;
import com.solvotec.mth.ui.chat.OtherInfoDetailActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationButtomDialog extends BaseDialog implements View.OnClickListener, MthHttpResponseListener {

    private Message message;
    private String nickName = "";
    private String customerID = "";
    private String content = "";

    private CircleHeaderImageview header;
    private TextView tvContent;
    private TextView tvIgnore;
    private TextView tvCall;
    /**
     * Holds either the FriendManager entry or a stub carrying only friendId; it is set in
     * onCreate.
     */
    private Friends friend;
    /**
     * Decided in onCreate; onClick reads it to choose whether a friend-add request goes out before
     * the chat opens.
     */
    private boolean isMyFriend = false;
    /**
     * Created in onCreate with this dialog as its response listener, so it stays null until the
     * dialog is first shown.
     */
    private MthHttpClient client;

    public NotificationButtomDialog(Context context) {
        super(context);
        setContentView(R.layout.popup_notification_buttom);
        initWindow();
        initViews();
        initEvents();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        client = new MthHttpClient(this);
        setContentView(R.layout.popup_notification_buttom);
        initWindow();

        JSONObject json;
        try {
            // Example: {"nickName":"A","content":"hi","neighborId":"42"} gives content "[A]hi" and
            // customerID "42".
            json = new JSONObject(message.content);

            System.out.println(json.toString());
            nickName = json.getString("nickName");
            content = "[" + nickName + "]" + json.getString("content");
            customerID = json.getString("neighborId");
            friend = FriendManager.getInstance().findFriendById(customerID);
            if (friend != null) {
                isMyFriend = true;
            } else {
                friend = new Friends();
                friend.friendId = customerID;
                isMyFriend = false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        initViews();
        initEvents();
    }

    public void setMessage(Message msg) {
        message = msg;
        JSONObject json;
        try {
            json = new JSONObject(message.content);
            nickName = json.getString("nickName");
            content = "[" + nickName + "]" + json.getString("content");
            customerID = json.getString("neighborId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // tvContent and header already exist because the constructor ran initViews, so setMessage
        // can refresh them before the dialog is shown.
        tvContent.setText(content);
        header.loadHeaderImage(customerID);
    }

    private void initEvents() {
        tvIgnore.setOnClickListener(this);
        tvCall.setOnClickListener(this);
        header.setOnClickListener(this);
    }

    private void initViews() {
        tvContent = (TextView) findViewById(R.id.tvContent);
        tvIgnore = (TextView) findViewById(R.id.tvIgnore);
        tvCall = (TextView) findViewById(R.id.tvCall);
        header = (CircleHeaderImageview) findViewById(R.id.ivHeader);
        tvContent.setText(content);
        header.loadHeaderImage(customerID);
    }

    private void initWindow() {
        Window window = this.getWindow();
        // Example: a display 1080 px wide gives a dialog width of 972 px, which is 90 percent of
        // the screen.
        int sreemWidth = window.getWindowManager().getDefaultDisplay().getWidth();
        window.setWindowAnimations(R.style.lightWindowAnim);
        WindowManager.LayoutParams attributesParams = window.getAttributes();
        attributesParams.gravity = Gravity.BOTTOM;
        // Lifts the dialog 60 dp above the bottom edge, converted to pixels for this context.
        attributesParams.y = ScreenUtils.dip2px(60, getContext());
        attributesParams.width = (int) (sreemWidth * 0.9);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.ivHeader:
                OtherInfoDetailActivity.actionActivity(getContext(), customerID, false, false);
                this.dismiss();
                break;

            case R.id.tvIgnore:
                this.dismiss();
                break;

            case R.id.tvCall:
                // Builds a fresh Friends object from the parsed id and nickname for the chat
                // screen instead of using the friend field.
                Friends friend = new Friends();
                friend.friendId = customerID;
                friend.nickName = nickName;
                if (!isMyFriend) { // 先加好友
                    // The chat opens right after the request is sent, without waiting for its
                    // reply.
                    client.friendAdd(customerID);
                    ChatActivity.actionActivity(getContext(), true, friend, null, 0, "");
                } else {
                    ChatActivity.actionActivity(getContext(), true, friend, null, 0, "");
                }
                this.dismiss();
                break;
        }
    }

    /**
     * These are the response callbacks for client, and all of them are empty, so nothing happens
     * when the friend-add request finishes or fails.
     */
    @Override
    public void loadStart() {
    }

    @Override
    public void loadError(int urlId, int connectionId, Object data) {
    }

    @Override
    public void loadSuccess(int urlId, int code, int connectionId, Object data) {
    }

}
