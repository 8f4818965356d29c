package com.solvotec.mth.ui.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvotec.frame.util.LOG;
import com.solvotec.mth.R;
import com.solvotec.mth.aidl.Message;
import com.solvotec.mth.bean.Friends;
import com.solvotec.mth.bean.Group;
import com.solvotec.mth.component.ChatListView;
import com.solvotec.mth.component.WebImageView;
import com.solvotec.mth.manager.UserInfoManager;
import com.solvotec.mth.natty.model.SocketPacket;
import com.solvotec.mth.ui.base.BaseTitleLoadingActivity;
import com.solvotec.mth.utils.AlertUtils;
import com.solvotec.mth.wedget.MyGridView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Chat screen for either a one-to-one chat or a group chat, chosen by the static isSingle flag.
 * The nested holder classes cache the row views of each message layout in the list.
 */
public class ChatActivity extends BaseTitleLoadingActivity implements ChatListView.OnPreviouListener, View.OnClickListener {

    private AutoSendVoice autoSendVoice;
    private String customerId;
    public Friends friends;
    public Group group;
    @ViewInject(R.id.info)
    private TextView info;
    private Timer timer;
    /**
     * Messages shown by the list. In group chat, incoming messages are appended here directly; in
     * single chat the list is reloaded through loadingMessage instead.
     */
    private List<Message> messageList = new ArrayList<>();
    /**
     * Set to true on the first matching incoming message and never cleared in the code shown here.
     */
    private boolean isUpdata = false;
    private int currentPage = 0;
    private boolean isVoiceRecording = false;
    /**
     * Countdown for auto-sending a voice note. It is decremented before it is shown, so the first
     * visible value is 10 and the last is 0. It is reset to 11 after each auto-send.
     */
    private int time = 11;
    private boolean isKickOut = false;
    private boolean isTheGroupDeleted = false;
    private String groupId = "";

    /**
     * Handles refresh, group-dissolved and kicked-out broadcasts for the currently open chat only.
     */
    private class ReceiverMessageBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "com.solvotec.mth.REFRESH_MESSAGE_LIST": {
                    // A refresh broadcast without a message reloads the current page (below). One
                    // with a message is filtered by type and by who it belongs to.
                    Message message = (Message) intent.getParcelableExtra("message");
                    if (message != null) {
                        // only text and voice messages are refreshed here
                        if (message.type != SocketPacket.MessageTypeEnum.Type_1.getNumber()
                                && message.type != SocketPacket.MessageTypeEnum.Type_2.getNumber()) {
                            // This break leaves the whole switch, so messages of other types are
                            // ignored and do not trigger the reload below.
                            break;
                        }
                        // The list and its backing data are touched only on the UI thread, so the
                        // work is posted there.
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                if (isSingle) {
                                    // Only messages sent by the open friend to the logged-in user
                                    // belong to this screen. Any other single-chat message is
                                    // ignored.
                                    if (message.receiver.equals(UserInfoManager.getUserInfo().getCustomerId())
                                            && message.sender.equals(friends.friendId)) {
                                        if (!isUpdata) {
                                            isUpdata = true;
                                        }
                                        System.out.println(customerId + "单聊界面接受到消息" + String.valueOf(message));
                                        // Single chat reloads the current page rather than
                                        // appending, so the shown order comes from loadingMessage.
                                        loadingMessage(currentPage);
                                    }
                                } else if (message.receiver.equals(group.groupId)) {
                                    if (!isUpdata) {
                                        isUpdata = true;
                                    }
                                    System.out.println(customerId + "群聊界面接受到消息" + String.valueOf(message));
                                    messageList.add(message);
                                    showData();
                                }
                            }
                        });
                        // Skips the null-message reload below; the posted Runnable does the
                        // refresh.
                        break;
                    }
                    loadingMessage(currentPage);
                    break;
                }
                case "com.solvotec.mth.GROUP_BE_DELETED": {
                    // This local shadows the groupId field; the comparison uses the broadcast
                    // value against group.groupId.
                    String groupId = intent.getStringExtra("groupId");
                    LOG.i("ChatActivity", "被删除的群 groupId:" + groupId);
                    // Only a matching group chat reacts. In single chat the broadcast is ignored.
                    if (!isSingle && TextUtils.equals(groupId, group.groupId)) {
                        LOG.i("ChatActivity", "该群被解散");
                        AlertUtils.toast(ChatActivity.this, "该群已经被解散");
                        // Only records the state here; later actions are expected to check this
                        // flag.
                        isTheGroupDeleted = true;
                    }
                    break;
                }
                case "com.solvotec.mth.BE_KICK_OUT": {
                    String groupIdKickOut = intent.getStringExtra("groupId");
                    // Unlike the dissolve case, this also guards against a null group before
                    // comparing ids.
                    if (!isSingle && group != null && TextUtils.equals(groupIdKickOut, group.groupId)) {
                        LOG.i("ChatActivity", "被群主踢出");
                        AlertUtils.toast(ChatActivity.this, "你已经被群主踢出该群");
                        isKickOut = true;
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Timer tick for auto-sending a voice note. It runs on the Timer thread, so each tick is
     * posted to the UI thread. This keeps time, info and the recording state changed only there.
     */
    private class AutoSendVoice extends TimerTask {

        @Override
        public void run() {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    time--;
                    info.setText(time + "s后自动发送");
                    // At zero the countdown stops itself and the recording is sent as if the
                    // finger had been lifted. The task and timer are cancelled and nulled first,
                    // so no further tick runs against a finished recording.
                    if (time == 0) {
                        info.setText("手指上滑\n取消发送");
                        if(autoSendVoice != null){
                            autoSendVoice.cancel();
                        }
                        autoSendVoice = null;
                        if(timer != null){
                            timer.cancel();
                        }
                        timer = null;
                        recooderEnd(null);
                        isVoiceRecording = false;
                        // Restores the starting value so the next recording again shows 10 down to
                        // 0.
                        time = 11;
                    }

                }
            });
        }

    }

    static class HolderViewBackMsg {

        @ViewInject(R.id.msg_giveBack)
        TextView message;

        public HolderViewBackMsg(View convertView) {
            ViewUtils.inject(this, convertView);
        }
    }

    static class HolderViewGiftLeft {
        @ViewInject(R.id.iv_header)
        WebImageView iv_header;
        @ViewInject(R.id.nikeName)
        TextView nikeName;
        @ViewInject(R.id.time)
        TextView time;
        @ViewInject(R.id.msg_time)
        TextView msgTime;
        @ViewInject(R.id.messageContent)
        View messageContent;
        @ViewInject(R.id.price)
        TextView price;
        @ViewInject(R.id.id_number)
        TextView id_number;

        /**
         * Left-side rows hide the sender nickname in single chat, where only one other person can
         * be the sender.
         */
        public HolderViewGiftLeft(View convertView) {
            ViewUtils.inject(this, convertView);
            // isSingle is read when the holder is built, so it must already be set before rows are
            // created. Recycled rows keep the visibility set when they were first built.
            if(isSingle){
                nikeName.setVisibility(View.GONE);
            }
        }
    }

    static class HolderViewGiftRight {
        @ViewInject(R.id.iv_header)
        WebImageView iv_header;
        @ViewInject(R.id.time)
        TextView time;
        @ViewInject(R.id.msg_time)
        TextView msgTime;
        @ViewInject(R.id.messageContent)
        View messageContent;
        @ViewInject(R.id.price)
        TextView price;
        @ViewInject(R.id.id_number)
        TextView id_number;

        public HolderViewGiftRight(View convertView) {
            ViewUtils.inject(this, convertView);
        }
    }

    static class HolderViewImgRight {

        @ViewInject(R.id.img)
        ImageView img;
        @ViewInject(R.id.iv_header)
        WebImageView iv_header;
        @ViewInject(R.id.msg_time)
        TextView msgTime;
        @ViewInject(R.id.messageContent)
        View messageContent;
        @ViewInject(R.id.img_Advertising)
        WebImageView img_Advertising;
        @ViewInject(R.id.title_Advertising)
        TextView title_Advertising;
        @ViewInject(R.id.text_Advertising)
        TextView text_Advertising;
        @ViewInject(R.id.rlAdvertising)
        View rlAdvertising;

        public HolderViewImgRight(View convertView) {
            ViewUtils.inject(this, convertView);
        }
    }

    static class HolderViewImgLeft {
        @ViewInject(R.id.nikeName)
        TextView nikeName;
        @ViewInject(R.id.img)
        ImageView img;
        @ViewInject(R.id.iv_header)
        WebImageView iv_header;
        @ViewInject(R.id.msg_time)
        TextView msgTime;
        @ViewInject(R.id.messageContent)
        View messageContent;
        @ViewInject(R.id.shopName)
        TextView shopName;
        @ViewInject(R.id.img_Advertising)
        WebImageView img_Advertising;
        @ViewInject(R.id.title_Advertising)
        TextView title_Advertising;
        @ViewInject(R.id.text_Advertising)
        TextView text_Advertising;
        @ViewInject(R.id.rlAdvertising)
        View rlAdvertising;

        public HolderViewImgLeft(View convertView) {
            ViewUtils.inject(this, convertView);
            if(isSingle){
                nikeName.setVisibility(View.GONE);
            }
        }
    }

    static class HolderViewTextLeft {

        @ViewInject(R.id.message)
        TextView message;
        @ViewInject(R.id.iv_header)
        WebImageView iv_header;
        @ViewInject(R.id.msg_time)
        TextView msgTime;
        @ViewInject(R.id.nikeName)
        TextView nikeName;
        @ViewInject(R.id.forbidChat_text)
        TextView forbidChat_text;// 禁止某人说话的提示
        @ViewInject(R.id.relativeLayout)
        View relativeLayout;
        @ViewInject(R.id.rlMessage)
        View rlMessage;

        public HolderViewTextLeft(View convertView) {
            ViewUtils.inject(this, convertView);
            // Makes URLs, e-mail addresses, phone numbers and map addresses in the text clickable.
            // LinkMovementMethod is needed for the taps to reach the links.
            message.setAutoLinkMask(Linkify.ALL);
            message.setMovementMethod(LinkMovementMethod.getInstance());
            if(isSingle){
                nikeName.setVisibility(View.GONE);
            }
        }
    }

    static class HolderViewTextRight {

        @ViewInject(R.id.message)
        TextView message;
        @ViewInject(R.id.iv_header)
        WebImageView iv_header;
        @ViewInject(R.id.msg_time)
        TextView msgTime;
        @ViewInject(R.id.forbidChat_text)
        TextView forbidChat_text;
        @ViewInject(R.id.relativeLayout)
        View relativeLayout;

        public HolderViewTextRight(View convertView) {
            ViewUtils.inject(this, convertView);
            // Same link handling as for incoming text, so links in the user's own messages are
            // also clickable.
            message.setAutoLinkMask(Linkify.ALL);
            message.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    static class HolderViewVoiceLeft {

        @ViewInject(R.id.message)
        TextView message;
        @ViewInject(R.id.iv_header)
        WebImageView iv_header;
        @ViewInject(R.id.msg_time)
        TextView msgTime;
        @ViewInject(R.id.linear_play)
        LinearLayout linear_play;
        @ViewInject(R.id.playing)
        ImageView play;
        @ViewInject(R.id.red_dot)
        ImageView red_dot;
        @ViewInject(R.id.nikeName)
        TextView nikeName;

        public HolderViewVoiceLeft(View convertView) {
            ViewUtils.inject(this, convertView);
            if(isSingle){
                nikeName.setVisibility(View.GONE);
            }
        }
    }

    static class HolderViewVoiceRight {

        @ViewInject(R.id.message)
        TextView message;
        @ViewInject(R.id.iv_header)
        WebImageView iv_header;
        @ViewInject(R.id.msg_time)
        TextView msgTime;
        @ViewInject(R.id.linear_play)
        LinearLayout linear_play;
        @ViewInject(R.id.playing)
        ImageView play;

        public HolderViewVoiceRight(View convertView) {
            ViewUtils.inject(this, convertView);
        }
    }

    static class HolderViewMapLeft {

        @ViewInject(R.id.address)
        TextView address;
        @ViewInject(R.id.img)
        ImageView img;
        @ViewInject(R.id.iv_header)
        WebImageView iv_header;
        @ViewInject(R.id.msg_time)
        TextView msgTime;
        @ViewInject(R.id.messageContent)
        View messageContent;
        @ViewInject(R.id.nikeName)
        TextView nikeName;

        public HolderViewMapLeft(View convertView) {
            ViewUtils.inject(this, convertView);
            if(isSingle){
               nikeName.setVisibility(View.GONE);
            }
        }
    }

    static class HolderViewMapRight {

        @ViewInject(R.id.address)
        TextView address;
        @ViewInject(R.id.img)
        ImageView img;
        @ViewInject(R.id.iv_header)
        WebImageView iv_header;
        @ViewInject(R.id.msg_time)
        TextView msgTime;
        @ViewInject(R.id.messageContent)
        View messageContent;

        public HolderViewMapRight(View convertView) {
            ViewUtils.inject(this, convertView);
        }
    }

    static class HolderViewActivity {
        @ViewInject(R.id.txt_name)
        TextView txt_name;
        @ViewInject(R.id.txt_evatuation)
        TextView txt_evatuation;// 评价
        @ViewInject(R.id.txt_time)
        TextView txt_time;
        @ViewInject(R.id.txt_part)
        TextView txt_part;// 参加人数
        @ViewInject(R.id.txt_address)
        TextView txt_address;

        @ViewInject(R.id.txt_content)
        TextView txt_content;
        @ViewInject(R.id.txt_vote_title)
        TextView txt_vote_title;
        @ViewInject(R.id.title_img)
        TextView title_img;

        @ViewInject(R.id.iv_header)
        WebImageView iv_header;

        @ViewInject(R.id.gd_pic)
        MyGridView gd_pic;

        @ViewInject(R.id.img_level)
        ImageView img_level;
        @ViewInject(R.id.txt_nick)
        TextView txt_nick;
        @ViewInject(R.id.txt_nick_name)
        TextView txt_nick_name;
        @ViewInject(R.id.type)
        TextView type;
        public HolderViewActivity(View convertView) {
            ViewUtils.inject(this, convertView);
        }

    }


    static class HolderViewQuiz {

        @ViewInject(R.id.txt_name)
        TextView txt_name;
        @ViewInject(R.id.txt_evatuation)
        TextView txt_evatuation;// 评价
        @ViewInject(R.id.txt_time)
        TextView txt_time;
        @ViewInject(R.id.txt_part)
        TextView txt_part;// 参加人数
        @ViewInject(R.id.txt_address)
        TextView txt_address;

        @ViewInject(R.id.txt_guess_title)
        TextView txt_guess_title;
        @ViewInject(R.id.txt_guess_content)
        TextView txt_guess_content;
        @ViewInject(R.id.img_guess_tips)
        ImageView img_guess_tips;

        @ViewInject(R.id.iv_header)
        WebImageView iv_header;

        @ViewInject(R.id.gd_pic)
        MyGridView gd_pic;

        @ViewInject(R.id.img_level)
        ImageView img_level;

        @ViewInject(R.id.txt_nick)
        TextView txt_nick;

        @ViewInject(R.id.txt_nick_name)
        TextView txt_nick_name;

        public HolderViewQuiz(View convertView) {
            ViewUtils.inject(this, convertView);
        }
    }

    static class HolderViewVote {

        @ViewInject(R.id.txt_name)
        TextView txt_name;
        @ViewInject(R.id.txt_evatuation)
        TextView txt_evatuation;// 评价
        @ViewInject(R.id.txt_time)
        TextView txt_time;
        @ViewInject(R.id.txt_part)
        TextView txt_part;// 参加人数
        @ViewInject(R.id.txt_address)
        TextView txt_address;

        @ViewInject(R.id.txt_title)
        TextView txt_title;
        @ViewInject(R.id.description)
        TextView description;


        @ViewInject(R.id.iv_header)
        WebImageView iv_header;

        @ViewInject(R.id.txt_content)
        TextView txt_content;


        @ViewInject(R.id.gd_pic)
        MyGridView gd_pic;

        @ViewInject(R.id.img_level)
        ImageView img_level;

        @ViewInject(R.id.txt_nick)
        TextView txt_nick;

        @ViewInject(R.id.txt_nick_name)
        TextView txt_nick_name;

        public HolderViewVote(View convertView) {
            ViewUtils.inject(this, convertView);
        }
    }

    static class HolderViewCoupon {

        @ViewInject(R.id.txt_evatuation)
        TextView txt_evatuation;// 评价
        @ViewInject(R.id.txt_time)
        TextView txt_time;
        @ViewInject(R.id.txt_part)
        TextView txt_part;// 参加人数
        @ViewInject(R.id.txt_address)
        TextView txt_address;

        @ViewInject(R.id.txt_coupon_title)
        TextView txt_coupon_title;// 卡券标题
        @ViewInject(R.id.txt_coupon_content)
        TextView txt_coupon_content;// 卡券条件
        @ViewInject(R.id.txt_coupon_name)
        TextView txt_coupon_name;
        @ViewInject(R.id.txt_date)
        TextView txt_date;
        @ViewInject(R.id.txt_sell)
        TextView txt_sell;// 活动价格
        @ViewInject(R.id.iv_header)
        WebImageView iv_header;

        @ViewInject(R.id.txt_nick)
        TextView txt_nick;
        @ViewInject(R.id.txt_name)
        TextView txt_name;


        public HolderViewCoupon(View convertView) {
            ViewUtils.inject(this, convertView);
        }

    }

    static class HolderLeftViewCommon {
        @ViewInject(R.id.txt_store_name)
        TextView txt_store_name;
        @ViewInject(R.id.tips_reply)
        TextView tips_reply;
        @ViewInject(R.id.msg_time)
        TextView msgTime;
        @ViewInject(R.id.tips_person)
        TextView tips_person;
        @ViewInject(R.id.txt_number)
        TextView txt_number;

        @ViewInject(R.id.img_type)
        ImageView img_type;
        @ViewInject(R.id.txt_activity_title)
        TextView txt_activity_title;
        @ViewInject(R.id.txt_activity_content)
        TextView txt_activity_content;
        @ViewInject(R.id.img_activity_type)
        ImageView img_activity_type;

        @ViewInject(R.id.iv_header)
        WebImageView iv_header;
        @ViewInject(R.id.rel_limit)
        LinearLayout rel_limit;
        @ViewInject(R.id.activity_img)
        ImageView activity_img;

        @ViewInject(R.id.messageContent)
        RelativeLayout messageContent;

        public HolderLeftViewCommon(View convertView) {
            ViewUtils.inject(this, convertView);
        }
    }

    /**
     * Static because the static holder classes cannot read instance fields. It is shared by every
     * instance of this activity, so opening one chat type changes it for any other open chat
     * screen too.
     */
    private static boolean isSingle = false;

    static class HolderRightViewCommon {
        @ViewInject(R.id.txt_store_name)
        TextView txt_store_name;
        @ViewInject(R.id.tips_reply)
        TextView tips_reply;
        @ViewInject(R.id.msg_time)
        TextView msgTime;
        @ViewInject(R.id.tips_person)
        TextView tips_person;
        @ViewInject(R.id.txt_number)
        TextView txt_number;

        @ViewInject(R.id.img_type)
        ImageView img_type;
        @ViewInject(R.id.txt_activity_title)
        TextView txt_activity_title;
        @ViewInject(R.id.txt_activity_content)
        TextView txt_activity_content;
        @ViewInject(R.id.img_activity_type)
        ImageView img_activity_type;

        @ViewInject(R.id.iv_header)
        WebImageView iv_header;
        @ViewInject(R.id.rel_limit)
        LinearLayout rel_limit;
        @ViewInject(R.id.activity_img)
        ImageView activity_img;

        @ViewInject(R.id.messageContent)
        RelativeLayout messageContent;

        public HolderRightViewCommon(View convertView) {
            ViewUtils.inject(this, convertView);
        }
    }

    /**
     * Row for a shared article. It uses the same title, content and image ids as the common
     * activity rows, under shorter field names.
     */
    static class HolderViewShareArticle {
        @ViewInject(R.id.txt_activity_title)
        TextView title;
        @ViewInject(R.id.txt_activity_content)
        TextView content;
        @ViewInject(R.id.msg_time)
        TextView msgTime;
        @ViewInject(R.id.activity_img)
        ImageView image;
        @ViewInject(R.id.iv_header)
        WebImageView ivHeader;
        @ViewInject(R.id.messageContent)
        RelativeLayout messageContent;

        public HolderViewShareArticle(View convertView) {
            ViewUtils.inject(this, convertView);
        }
    }

}
