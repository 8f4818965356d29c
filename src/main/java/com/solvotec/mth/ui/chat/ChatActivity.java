/*
 * Runs a chat screen for one friend or one group, chosen by the isSingle extra: onCreate reads the
 * extras, init wires the input panel, and loadingMessage fills messageList, which showData draws
 * through an ArrayAdapter with many row types. Each send path asks nettyManager for a Message and
 * passes it to updateUI, which appends it, stores it and redraws; incoming messages arrive through
 * ReceiverMessageBroadCast, registered in onResume and unregistered in onPause. onPause writes the
 * last message into the recent-conversation record. City and community groups also get an ad
 * carousel paced by MyHandler, and voice recording is driven from dispatchTouchEvent with a Timer
 * and a microphone level poll.
 */
package com.solvotec.mth.ui.chat;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.solvotec.frame.util.LOG;
import com.solvotec.frame.config.FrameConfig;
import com.solvotec.mth.Constant;
import com.solvotec.mth.MthApplication;
import com.solvotec.mth.R;
import com.solvotec.mth.adapter.GuessAdapter;
import com.solvotec.mth.adapter.VoteAdapter;
import com.solvotec.mth.aidl.Message;
import com.solvotec.mth.aidl.NettyManager;
import com.solvotec.mth.bean.ADBean;
import com.solvotec.mth.bean.Advertisement;
import com.solvotec.mth.bean.AlbumItem;
import com.solvotec.mth.bean.CityBean;
import com.solvotec.mth.bean.EntityObject;
import com.solvotec.mth.bean.Friends;
import com.solvotec.mth.bean.Gift;
import com.solvotec.mth.bean.Group;
import com.solvotec.mth.bean.GroupDetails;
import com.solvotec.mth.bean.GroupList;
import com.solvotec.mth.bean.MessageActivityBean;
import com.solvotec.mth.bean.Promotions;
import com.solvotec.mth.bean.RecentMessage;
import com.solvotec.mth.bean.ShareArticleBean;
import com.solvotec.mth.bean.UserInfo;
import com.solvotec.mth.component.ChatListView;
import com.solvotec.mth.component.CustomInputPanelView;
import com.solvotec.mth.component.WebImageView;
import com.solvotec.mth.dialog.InfoDialog;
import com.solvotec.mth.manager.FriendManager;
import com.solvotec.mth.manager.GroupManager;
import com.solvotec.mth.manager.GroupMemberManager;
import com.solvotec.mth.manager.MessageManager;
import com.solvotec.mth.manager.RecentManager;
import com.solvotec.mth.manager.UserInfoManager;
import com.solvotec.mth.natty.model.SocketPacket;
import com.solvotec.mth.netswork.RequestResultCallBack;
import com.solvotec.mth.network.OssFileLoader;
import com.solvotec.mth.ui.GroupDetailActivity;
import com.solvotec.mth.ui.GroupMemberActivity;
import com.solvotec.mth.ui.MainTabActivity;
import com.solvotec.mth.ui.base.BaseTitleLoadingActivity;
import com.solvotec.mth.ui.bendi.ChatDiscountActivity;
import com.solvotec.mth.ui.home.TopicDetailActivity;
import com.solvotec.mth.utils.AlertUtils;
import com.solvotec.mth.utils.AppConfig;
import com.solvotec.mth.utils.AppTools;
import com.solvotec.mth.utils.BitmapUtil;
import com.solvotec.mth.utils.DataUtils;
import com.solvotec.mth.utils.DateFormatUtil;
import com.solvotec.mth.utils.DensityUtils;
import com.solvotec.mth.utils.FileURLBuilder;
import com.solvotec.mth.utils.FileUtil;
import com.solvotec.mth.utils.ImageOptionFactory;
import com.solvotec.mth.utils.JSONUtil;
import com.solvotec.mth.utils.ScreenUtils;
import com.solvotec.mth.utils.SettingUtils;
import com.solvotec.mth.utils.StringUtils;
import com.solvotec.mth.utils.Utils;
import com.solvotec.mth.utils.WebActivity;
import com.solvotec.mth.wedget.MyGridView;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import sj.keyboard.utils.SimpleCommonUtils;

/**
 * The class is also its own listener: OnPreviouListener lets ChatListView ask for an older page
 * through onPreviou, and OnClickListener handles the reminder bar, its close icon, the group
 * notice icon and the back button in onClick.
 */
public class ChatActivity extends BaseTitleLoadingActivity implements ChatListView.OnPreviouListener, View.OnClickListener {

    protected static final String TAG = "ChatActivity";
    /**
     * Intent extra keys shared by actionActivity, goChatAndFinishMySelf and onCreate; FRIENDS
     * carries a Friends object in single chat and GROUP a Group object in group chat.
     */
    public static final String GROUP = "group";
    public static final String FRIENDS = "friends";
    public static final String ISSINGLE = "isSingle";
    /**
     * Values for the messageType extra. onCreate forces 1 for the city and community groups, and
     * init then leaves out the right-hand title menu for that value; actionActivity adds the
     * greeting flag only for 0.
     */
    public static final int MESSAGE_GENNERAL = 0;
    public static final int MESSAGE_COMMERCIAL_AD_GROUP = 1;
    /**
     * List view that reports touch-downs, used here to hide the keyboard, and pulls to the top,
     * which reach onPreviou.
     */
    @ViewInject(R.id.chat_list)
    private ChatListView chatListView;
    /**
     * Created on the first showData call and reused afterwards; it reads messageList directly, so
     * any change to the list must be followed by showData to reach the screen.
     */
    private ArrayAdapter<Message> adapter;
    /**
     * Rows on screen, oldest first after loadingMessage sorts them by createTime; updateUI, the
     * broadcast receiver and the popup delete and recall actions all change this same list.
     */
    private List<Message> messageList = new ArrayList<Message>();
    /**
     * Marks that a message was sent or received while the screen was open; onPause then creates
     * the recent-conversation entry if it does not exist, instead of only refreshing an existing
     * one.
     */
    private boolean isUpdata = false;
    /**
     * Static so the static view-holder classes can read it when they hide the nickname in single
     * chat; because another ChatActivity instance can overwrite it, onResume reads it again from
     * the intent.
     */
    private static boolean isSingle = false;
    // 文本发送
    private static final int SENDTEXTINFO = 1;
    /**
     * Row view types come in send/receive pairs, and getItemViewType returns these numbers as
     * literals: an incoming text row is 0 and an outgoing one 1.
     */
    private static final int RECEIVERTEXTINFO = 0;
    // 图片发送
    private static final int SENDIMAGEINFO = 2;
    /**
     * Image rows: 2 is a picture you sent, drawn from the local thumbnail file, and 3 a received
     * one, loaded from the remote chat image address.
     */
    private static final int RECEIVERIMAGEINFO = 3;
    // 地图
    private static final int SENDMAPINFO = 4;
    /**
     * Location rows: 4 is your own message and 5 someone else's, each showing a map snapshot and
     * an address that open MapActivity when tapped.
     */
    private static final int RECEIVERMAPINFO = 5;
    // 语音
    private static final int SENDVOICEINFO = 6;
    /**
     * Voice rows: 6 plays a file you recorded, 7 a received file that may first have to be
     * downloaded into the voice folder.
     */
    private static final int RECEIVERVOICEINFO = 7;
    // 礼物
    private static final int SENDGIFTINFO = 9;
    /**
     * Unlike the other pairs, the incoming gift row has the lower number: getItemViewType gives 8
     * for a received gift and 9 for a sent one.
     */
    private static final int RECEIVERGIFTINFO = 8;

    // 返回消息
    private static final int SEND_BACKMSG = 10;
    /**
     * Recall notices: 10 is the row for a message you recalled and 11 for one the other side
     * recalled; both inflate the same item_message_back layout.
     */
    private static final int RECEIVE_BACKMSG = 11;

    /**
     * From here on every even number is the outgoing row and the next odd number the incoming one,
     * matching cases 12 to 33 in getView: coupon, vote, quiz, activity, get-together, trial,
     * special offer, group buy, buy-and-get, time-limited discount and shared article.
     */
    private static final int SEND_CONPON = 12;
    private static final int RECEIVE_CONPON = 13;
    private static final int SEND_VOTE = 14;
    private static final int RECEIVE_VOTE = 15;
    private static final int SEND_QUIZ = 16;
    private static final int RECEIVE_QUIZ = 17;
    private static final int SEND_ACTIVITY = 18;
    private static final int RECEIVE_ACTIVITY = 19;
    private static final int SEND_TOGETHER = 20;
    private static final int RECEIVE_TOGETHER = 21;
    private static final int SEND_TRY = 22;
    private static final int RECEIVE_TRY = 23;
    private static final int SEND_OFFERS = 24;
    private static final int RECEIVE_OFFERS = 25;
    private static final int SEND_GROUPON = 26;
    private static final int RECEIVE_GROUPON = 27;
    private static final int SEND_FULL_GIVE = 28;
    private static final int RECEIVE_FULL_GIVE = 29;
    private static final int SEND_PERFEREN = 30;
    private static final int RECEIVE_PERFEREN = 31;
    private static final int SEND_SHARE_ARTICLE = 32;
    private static final int RECEIVE_SHARE_ARTICLE = 33;

    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_ACTIVITY = 2;
    private static final int TYPE_VOTE = 3;
    private static final int TYPE_COUPON = 4;
    private static final int TYPE_GUESS = 5;
    private static final int TYPE_GAME = 6;

    /**
     * Messaging client taken from MainTabActivity; every send method returns the Message to show
     * or throws, and getMessageType turns the last message into preview text for onPause.
     * onRestoreInstanceState fetches it again.
     */
    private NettyManager nettyManager;
    /**
     * Local message store: loads pages of history, saves sent and received messages, updates read
     * status and deletes recalled or removed messages.
     */
    private MessageManager messageManager;
    private RecentManager recentManager;
    private FriendManager friendManager;
    /**
     * Current user's id; getItemViewType compares it with the receiver in single chat and with the
     * sender in group chat to decide which side a row is drawn on.
     */
    private String customerId;
    /**
     * "true" only when actionActivity was called with messageType 0; onResume then sends a
     * greeting to the friend once and sets this to "false" so a later resume does not repeat it.
     */
    private String messages;
    private GroupManager groupManager;
    private PackageManager packageManager;

    /**
     * Longest recording, in seconds, that recooderEnd will send; the auto-send countdown ends at
     * about this length, and setVoiceWidth spreads bubble widths over the same 60 seconds.
     */
    private int voicedDefaultTime = 60;

    @ViewInject(R.id.customInputPanelView)
    private CustomInputPanelView inputPanelView;

    private InputMethodManager inputMethodManager;
    /**
     * Fetched lazily the first time a message is copied from the long-press popup.
     */
    ClipboardManager cmb = null;

    // 幻灯
    @ViewInject(R.id.info)
    private TextView info;

    /**
     * Ad carousel for city and community groups; showAds sets its adapter and MyHandler advances
     * it every four seconds.
     */
    @ViewInject(R.id.viewpager)
    private ViewPager viewpager;

    /**
     * Group notice panel, shown and hidden by the notice icon in onClick.
     */
    @ViewInject(R.id.llgrout)
    private LinearLayout llgrout;

    /**
     * Right-hand title icon; visible only for ordinary groups, where tapping it toggles the notice
     * panel.
     */
    @ViewInject(R.id.iv_right)
    private ImageView groupNotice;

    /**
     * Notice text, filled from the group detail reply and again from AppConfig each time the panel
     * is toggled.
     */
    @ViewInject(R.id.grouptext)
    private TextView grouptext;

    /**
     * topic_text and topic_titie hold the description and title of the ad now in the carousel,
     * updated in onPageSelected and set for the first ad in showAds.
     */
    @ViewInject(R.id.topic_text)
    private TextView topic_text;

    @ViewInject(R.id.topic_titie)
    private TextView topic_titie;

    /**
     * Recording overlay, shown on a press inside the voice button and hidden when recording ends
     * or is cancelled; it contains the hint line in info and the microphone animation in
     * voiceAnim.
     */
    @ViewInject(R.id.rela_voice)
    private RelativeLayout rela_voice;

    /**
     * One WebImageView per ad, built by showAds; the pager reuses these objects endlessly, picking
     * one by position modulo the list size.
     */
    private ArrayList<WebImageView> imgs;
    /**
     * Indicator views built one per ad; onPageSelected uses only the size of this list to fold the
     * pager position back into an ad index.
     */
    private List<View> list_view;
    /**
     * History page index passed to loadingMessage; onPreviou increments it, and the reminder-bar
     * handlers and the broadcast receiver reload with its current value.
     */
    private int currentPage = 0;
    /**
     * Per-row flag computed at the top of getView and read by the case that draws the row, so it
     * is always set before use and carries nothing from one row to the next.
     */
    private boolean isShowTime = false;
    /**
     * Voice button bounds in window coordinates as left, top, right, bottom; refreshed on every
     * dispatched touch and tested with AppTools.contains on press, move and release.
     */
    private int[] loc = new int[4];
    /**
     * Recorder for the current voice message; null whenever nothing is being recorded, which also
     * tells updateMicStatus to stop polling.
     */
    public MediaRecorder mMediaRecorder;

    /**
     * Container for the ad carousel, made visible once the reply for the last ad detail request
     * succeeds.
     */
    @ViewInject(R.id.rlUri)
    private RelativeLayout rlUri;
    //小喇叭
    @ViewInject(R.id.voiceAnim)
    private ImageView voiceAnim;
    //文件路径
    private File voicedir;

    /**
     * True from a successful startRecorder until release, auto-send or countdown end; the move and
     * release branches of dispatchTouchEvent do nothing without it.
     */
    private boolean isVoiceRecording = false;
    /**
     * Play icon whose animation is running; playVoice and the completion listener stop it and
     * restore the still icon before another one starts.
     */
    private ImageView currentplayingImg = null;
    /**
     * Seconds shown by the auto-send countdown; AutoSendVoice decrements it before displaying, so
     * the first tick shows 10, and it is reset to 11 when recording ends.
     */
    private int time = 11;
    /**
     * Main-thread handler that reposts mUpdateMicStatusTimer every SPACE milliseconds while
     * recording.
     */
    private Handler mHandler = new Handler();
    // 录音开始时间
    private long voicedirStartTime;
    /**
     * voicedirStartTime and this end time, both in milliseconds, give the recording length in
     * whole seconds in recooderEnd.
     */
    private long voicedirEndTime;
    /**
     * File of the latest recording, named with a UUID inside voicedir; sendVoice uploads it and
     * sends its name.
     */
    private File voiceFile;
    /**
     * Reset to true at every recording start; updateMicStatus clears it when the first twelve
     * polls hear nothing, and recooderEnd then discards the recording.
     */
    private boolean isSendVoice = true;

    /**
     * isKickOut and isTheGroupDeleted are set by the broadcast receiver for this group; with
     * either set, onPause skips the branch that creates or updates the group entry after a send,
     * and a disbanded group also makes the title menu toast and finish.
     */
    private boolean isKickOut = false;
    private boolean isTheGroupDeleted = false;
    /**
     * 0 for ordinary chats and 1 for the city or community group, where onCreate forces it; the
     * send rules and the title menu branch on it.
     */
    private int messageType = 0;
    /**
     * Group details parsed from the groupDetail reply; only its rules text is used here.
     */
    private GroupDetails details;
    // 群组id
    private String groupId = "";
    /**
     * Rules text of the group, empty when the reply carries none; also stored in AppConfig for the
     * notice toggle.
     */
    private String notice;
    private EventBus eventBus;

    /**
     * Reminder bar shown when an incoming text mentions the current user: remind_text gets the
     * sender and message, remind_image the sender's avatar, and rlremind or remind_exit close it.
     */
    @ViewInject(R.id.remind_text)
    private TextView remind_text;
    @ViewInject(R.id.rlremind)
    private RelativeLayout rlremind;
    @ViewInject(R.id.remind_exit)
    private ImageView remind_exit;
    @ViewInject(R.id.remind_conten)
    private TextView remind_conten;
    @ViewInject(R.id.remind_image)
    private WebImageView remind_image;
    /**
     * Text placed into the input field on open, such as names picked in the member list after
     * typing @; it replaces any restored draft.
     */
    private String remind = "";
    /**
     * Ids of mentioned members, passed to sendTextToGroup and to GroupMemberActivity; keeps its
     * two-space default unless the intent brings a non-empty value.
     */
    private String remindId = "  ";

    /**
     * Carousel handler; it reaches the activity only through a WeakReference, and onDestroy clears
     * its queue.
     */
    private MyHandler handler = new MyHandler(new WeakReference<ChatActivity>(this));

    public JSONObject array;
    /**
     * 获取消息的位置
     */
    private MotionEvent event;
    /**
     * Built in init with the three actions the receiver handles; onResume registers with it and
     * onPause unregisters.
     */
    private IntentFilter filter;
    private String friendMessages;
    /**
     * friends is read from the intent in single chat and group in group chat; each branch of the
     * code reads the one that matches isSingle.
     */
    public Friends friends;
    public Group group;
    private Gson gson;
    /**
     * Receiver for refresh, group-disbanded and kicked-out broadcasts; created in init.
     */
    private ReceiverMessageBroadCast messageBroadCast;
    /**
     * Time of the row above the one being drawn, set in getView for the time-gap check.
     */
    private Date previousTime;
    /**
     * app用户信息
     */
    private UserInfo userInfo;
    /**
     * Page number handed to MyHandler with MSG_PAGE_CHANGED; onPageSelected sends the current
     * value and the handler stores msg.arg1 back into it.
     */
    private int tempNumber = 0;
    /**
     * Posting rights in the city and community groups; true until the authorize reply replaces
     * them, and onSendContent refuses to send in those groups when the matching flag is false.
     */
    boolean cityGroupAuth = true;
    boolean communityGroupAuth = true;

    /**
     * Reads the intent extras to choose single or group mode, restores the saved draft and starts
     * the group requests, then calls init before loadingMessage(0) so the listeners exist before
     * the first page is drawn. The carousel's first tick is queued here even before any ads
     * arrive.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ViewUtils.inject, which looks the annotated views up in
        // it.
        setContentView(R.layout.activity_chat);
        // Fills every @ViewInject field from the layout; the listener calls right below would fail
        // on null views without it.
        ViewUtils.inject(this);
        rlremind.setOnClickListener(this);
        remind_exit.setOnClickListener(this);
        // Manager singletons and the user profile are fetched once here and kept for the life of
        // the screen.
        groupMemberManager = GroupMemberManager.getInstance();
        // Starts empty; each successful ad detail reply from getListData appends one entry.
        adsDataList = new ArrayList<ADBean.ResponseBodyBean>();
        userInfo = UserInfoManager.getUserInfo();
        gson = new Gson();
        eventBus = EventBus.getDefault();
        friendManager = FriendManager.getInstance();
        Intent intent = getIntent();
        // The user's city and community group ids; comparing a group id with them is how the code
        // tells those two special groups from ordinary ones.
        cityGroupId = UserInfoManager.getUserInfo().getCityGroupId();
        groupManager = GroupManager.getInstance();
        communityGroupId = UserInfoManager.getUserInfo().getCommunityGroupId();
        // May be null when the extra is absent; the group branch below overwrites it from the
        // Group object.
        groupId = intent.getStringExtra("groupId");
        remind = intent.getStringExtra("remind");//@回来的人员名单
        // Only a non-empty extra replaces the default mention ids.
        if (!TextUtils.isEmpty(intent.getStringExtra("remindId"))) {
            remindId = intent.getStringExtra("remindId");//@回来的人员id
        }
        // Defaults to 0 when absent; the group branch may force it to 1 for the two special
        // groups.
        messageType = intent.getIntExtra("messageType", 0);
        // Must be set before any row is built, since the holder constructors read it to hide
        // nicknames in single chat.
        isSingle = intent.getBooleanExtra(ISSINGLE, false);
        groupNotice.setOnClickListener(this);
        // Queues the first MSG_UPDATE_IMAGE four seconds out; from then on MyHandler reposts it
        // itself every four seconds until onDestroy clears the queue.
        handler.sendEmptyMessageDelayed(1, 4 * 1000);
        if (isSingle) {
            // The coupon entry of the input panel is hidden in both modes.
            inputPanelView.rela_coupon.setVisibility(View.GONE);
            groupNotice.setVisibility(View.GONE);
            // Single chat depends on this Friends extra; its friendId keys the draft, the title,
            // every send and the recent entry.
            friends = (Friends) intent.getSerializableExtra(FRIENDS);
            // Drafts are stored by onDestroy under the friend's id; a non-empty one goes back into
            // the input with the cursor after its last character.
            String text = AppConfig.get(this, friends.friendId, "") + "";
            if (!TextUtils.isEmpty(text)) {
                inputPanelView.messageEditText.setText(text);
                inputPanelView.messageEditText.setSelection(text.length());
            }
            messages = (String) intent.getSerializableExtra("messages");
            // The title is the allocated nickname followed by the remark name, or by the plain
            // name when there is no remark; for example alloc A with remark B gives AB, and alloc
            // A with no remark and name C gives AC.
            String ss = "";
            if (!TextUtils.isEmpty(friends.getNickNameAlloc()))
                ss += friends.getNickNameAlloc();
            if (!TextUtils.isEmpty(friends.getRemarkName()))
                ss += friends.getRemarkName();
            else if (!TextUtils.isEmpty(friends.getName()))
                ss += friends.getName();
            // The title is empty when none of the three name fields is set.
            setTitle(ss);
            inputPanelView.setType(0);
        } else {
            // Only group chats watch for a typed @, since the member picker it opens needs a
            // groupId.
            inputPanelView.messageEditText.addTextChangedListener(mTextWatcher);
            inputPanelView.rela_coupon.setVisibility(View.GONE);
            inputPanelView.setType(1);
            // Group chat depends on this extra for the group's id, name, creator and type.
            group = (Group) intent.getSerializableExtra(GROUP);
            //查询群的禁言状态
            mClient.forbidChatCheck(group.groupId);
            // Same draft restore as in single chat, keyed by the group id.
            String text = AppConfig.get(this, group.groupId, "") + "";
            if (!TextUtils.isEmpty(text)) {
                inputPanelView.messageEditText.setText(text);
                inputPanelView.messageEditText.setSelection(text.length());
            }
            if (group != null) {
                setTitle(group.groupName);
                // Ordinary groups get the notice icon; the city and community groups hide both the
                // icon and the whole input panel, so nothing can be typed there.
                if (!group.groupId.equals(cityGroupId) && !group.groupId.equals(communityGroupId)) {
                    groupNotice.setVisibility(View.VISIBLE);
                } else {
                    inputPanelView.setVisibility(View.GONE);
                    groupNotice.setVisibility(View.GONE);
                }
                if (group.groupId.equals(cityGroupId)) {
                    // City group: fetch the ad list from the configured ad host; initData then
                    // requests each ad's details and builds the carousel.
                    initData(FrameConfig.getConfigItem("adHost")+"/Advertising/getCityAd/30");
                    groupNotice.setVisibility(View.GONE);
                }
                if (group.groupId.equals(communityGroupId)) {
                    groupNotice.setVisibility(View.GONE);
                    // Community group: the same ad flow as the city group, using the community ad
                    // list.
                    initData(FrameConfig.getConfigItem("adHost")+"/Advertising/getCommunityAd/10");
                }
                // From here on groupId is the Group object's id, and the groupDetail reply fills
                // the notice text.
                groupId = group.groupId;
                //获取群组基本信息
                mClient.groupDetail(groupId);
            }
            try {
                // In the two special groups messageType is forced to 1 and posting rights are
                // requested; the reply sets cityGroupAuth and communityGroupAuth in success.
                if (TextUtils.equals(groupId, cityGroupId) || TextUtils.equals(groupId, communityGroupId)) {
                    messageType = 1;
                    mClient.authorize();
                }
            } catch (Exception e) {

            }
        }
        // Runs after the draft restore, so a mention list from the member picker replaces any
        // saved draft.
        if (!TextUtils.isEmpty(remind)) {
            inputPanelView.messageEditText.setText(remind);
            inputPanelView.messageEditText.setSelection(inputPanelView.messageEditText.getText().length());
        }

        // The messaging client belongs to the main tab screen and is shared with it.
        nettyManager = MainTabActivity.getNetty();
        messageManager = MessageManager.getInstance();
        recentManager = RecentManager.getInstance();
        // Id used by getItemViewType to tell the current user's rows from everyone else's.
        customerId = SettingUtils.getCustomerId();
        // init sets up the receiver, the send listeners and the voice folder; loadingMessage(0)
        // then loads the newest page and creates the adapter on first use.
        init();
        loadingMessage(0);
        packageManager = getPackageManager();
        // Used only to hide the soft keyboard when the list is touched.
        inputMethodManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Touching the message list closes the soft keyboard.
        chatListView.setOnTouchDownListenter(new ChatListView.OnTouchDownListenter() {

            @Override
            public void onTouchDown() {
                inputMethodManager.hideSoftInputFromWindow(inputPanelView.messageEditText.getWindowToken(), 0);
            }
        });

    }


    /**
     * Ad entries from the list request; getListData indexes into it by position, so it must not
     * change while detail requests are in flight.
     */
    private List<Advertisement> cityDataList;
    /**
     * Ad details in the order their replies arrive; showAds and rlShop index into it.
     */
    private List<ADBean.ResponseBodyBean> adsDataList;
    private String cityGroupId;
    private String communityGroupId;

    /**
     * Requests the ad list at url and, when the status code is "1000", starts one detail request
     * per entry through getListData. Other codes and failures are ignored, leaving the carousel
     * hidden.
     */
    private void initData(String url) {
        // Replies are parsed as CityBean; the data list inside is kept in cityDataList for
        // getListData to index.
        mApplication.getmHttpRequest().httpGet(this, url, null, CityBean.class, new RequestResultCallBack() {
            @Override
            public void onSucess(EntityObject result) {
                CityBean dataBean = (CityBean) result;
                if (result.getStatusCode() != null) {
                    if (result.getStatusCode().equals("1000")) {
                        cityDataList = dataBean.getResponseBody().getDataList();
                        if (cityDataList.size() > 0) {
                            for (int i = 0; i < cityDataList.size(); i++) {
                                getListData(i);
                            }
                        }
                    }
                }

            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {

            }
        });
    }

    /*
     * 幻灯机部分
     */
    class adapter extends PagerAdapter {

        // 取得页面数
        @Override
        public int getCount() {
            // This pager adapter reports Integer.MAX_VALUE pages and instantiateItem maps every
            // position onto an ad image by remainder, so swiping never reaches an end.
            return Integer.MAX_VALUE;
        }

        /**
         * @param container PageView
         * @param position  当前的页面在PageView中的位置
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // With three ads, position 7 gives 7 % 3 = 1, the second image; the negative check
            // folds a negative remainder back into range, for example -1 becomes 2.
            int p = position % imgs.size();
            if (p < 0) {
                p = p + imgs.size();
            }
            // The same ImageView objects serve every page, so the chosen image may still be
            // attached at another position.
            ImageView img = imgs.get(p);
            // 如果View已经在之前添加到了一个父组件，则必须先remove，否则会抛出IllegalStateException。
            ViewParent vp = img.getParent();
            if (vp != null) {
                ViewGroup parent = (ViewGroup) vp;
                parent.removeView(img);
            }
            // The image itself is the page object, matched by identity in isViewFromObject.
            container.addView(img);
            // 需要返回当前添加的这一页。
            return img;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // 页面在instantiateItem中重新挂接，这里不移除
        }


    }

    /**
     * Dispatches replies from mClient requests by urlId: group list, posting rights, group
     * details, group lead info and mute status.
     */
    @Override
    protected void success(int urlId, int state, int connectionId, Object data) {
        super.success(urlId, state, connectionId, data);
        // The screen closes when the user's group list contains other groups but not this one; for
        // a list [A, B] with groupId C it finishes, while an empty list or one containing C leaves
        // it open.
        if (urlId == R.string.group_list) {
            Gson gson = new Gson();
            boolean isMeCreated = false;
            boolean isHideBtn = false;
            // Parsed with a local Gson into the groupList field.
            groupList = gson.fromJson(data.toString(), GroupList.class);
            for (int i = 0; i < groupList.groupList.size(); i++) {
                if (groupList.groupList.get(i).groupId.equals(groupId))
                    isMeCreated = true;
                else
                    isHideBtn = true;
            }
            if (isMeCreated == false) {
                if (isHideBtn) {
                    finish();
                }
            }
        } else if (urlId == R.string.authorize) {
            JSONObject json = (JSONObject) data;
            // Both flags are replaced on every reply; onSendContent reads them before posting in
            // the city or community group.
            cityGroupAuth = JSONUtil.getBoolean(json, "cityGroupAuth");
            communityGroupAuth = JSONUtil.getBoolean(json, "communityGroupAuth");
        } else if (urlId == R.string.groupDetail) {
            try {
                JSONObject json = new JSONObject(data.toString());
                // Group details sit under the object key of the reply.
                JSONObject json1 = json.getJSONObject("object");
                details = gson.fromJson(json1.toString(), GroupDetails.class);
                notice = details.rules == null ? "" : details.rules;
                // Stored under one fixed key, not per group, so the notice toggle in onClick shows
                // the text of whichever group's details arrived last.
                AppConfig.put(this, "group_notice", notice);
                // A null rules field is stored and shown as empty text.
                grouptext.setText(notice.trim());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (urlId == R.string.groupHeroMessage) {
            try {
                JSONObject jsonObject = new JSONObject(data.toString());
                // Group lead id and phone are cached in AppConfig; onResume requests them again
                // only while groupHeroId is empty, and goChatAndFinishMySelf opens a chat with
                // that id.
                AppConfig.put(this, "groupHeroId", jsonObject.getString("groupHeroId"));
                AppConfig.put(this, "groupHeroPhone", jsonObject.getString("groupHeroPhone"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (urlId == R.string.forbidChatcheck) {
            try {
                // "0" stores false and "1" stores true under the group id plus gag; any other
                // status leaves the previous flag untouched.
                String forbidChatStatus = new JSONObject(data.toString()).getString("forbidChatStatus");
                if (forbidChatStatus.equals("0")) {
                    AppConfig.put(this, groupId + "gag", "false");
                } else if (forbidChatStatus.equals("1")) {
                    AppConfig.put(this, groupId + "gag", "true");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts a chat screen with the mode, friend or group, group id and messageType as extras.
     * messageType 0 additionally sets messages to "true", which makes onResume send a greeting
     * once.
     */
    public static void actionActivity(Context context, boolean isSingle, Friends f, Group group, int messageType, String groupId) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra(ISSINGLE, isSingle);
        intent.putExtra(FRIENDS, f);
        intent.putExtra(GROUP, group);
        intent.putExtra("groupId", groupId);
        // Both branches store messageType; only 0 adds the greeting flag.
        if (messageType == 0) {
            intent.putExtra("messageType", messageType);
            String messages = "true";
            intent.putExtra("messages", messages);
        } else {
            intent.putExtra("messageType", messageType);
        }
        context.startActivity(intent);
    }

    /**
     * Set by onPreviou; while true, loadingMessage keeps the current rows, merges the older page
     * in and scrolls to row pageSize instead of the bottom, then clears it. An empty page leaves
     * it set.
     */
    private boolean isFirstLoad;//第一次加载
    private GroupList groupList;
    /**
     * Index of the ad now shown in the carousel, used by rlShop.
     */
    private int location;

    /**
     * The one player shared by all voice rows; playVoice releases it before each new clip, and
     * onStop and onDestroy release it too.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Countdown task of the running recording; cancelled and cleared on release or when it reaches
     * zero.
     */
    private AutoSendVoice autoSendVoice;

    /**
     * Double-tap state shared by every bubble's OnDoubleClick listener, so presses on two
     * different messages count toward the same pair.
     */
    private long firClick = 0L;
    private long secClick = 0L;
    /**
     * 点击的次数
     */
    private int clickCount = 0;

    /**
     * Timer that runs AutoSendVoice during a recording; cancelled and cleared on release or when
     * the countdown reaches zero.
     */
    private Timer timer;

    private GroupMemberManager groupMemberManager;

    /**
     * Full input text handed to GroupMemberActivity when @ is typed.
     */
    private String nameList;

    // 输入“@”时跳转到群成员列表选择提醒对象
    TextWatcher mTextWatcher = new TextWatcher() {
        // Latest whole text from onTextChanged, examined in afterTextChanged.
        private CharSequence temp;
        private int editStart;
        private int editEnd;

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Keeps the entire current text, not only the changed part.
            temp = s;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        // When the text now ends in @, opens the member list with the current text, group id and
        // mention ids and finishes this screen. Without a groupId nothing happens.
        @Override
        public void afterTextChanged(Editable s) {
            nameList = inputPanelView.messageEditText.getText().toString();
            // Empty text is skipped, so deleting the last character never opens the picker.
            if (!(temp.length() < 1)) {
                if (temp.toString().substring(temp.length() - 1).equals("@")) {
                    // Passes the current text and mention ids along; onCreate reads remind and
                    // remindId extras when a chat is started with them.
                    Intent intent = new Intent(context, GroupMemberActivity.class);
                    intent.putExtra("groupId", groupId);
                    intent.putExtra("nameList", nameList);
                    intent.putExtra("remindId", remindId);
                    if (!TextUtils.isEmpty(groupId)) {
                        startActivity(intent);
                        // This chat closes as the member list opens; onDestroy saves the typed
                        // text, @ included, as the draft.
                        finish();
                    }
                }
            }
        }
    };
    /**
     * contentType values that turn a text row into a centred mute or unmute notice; the content is
     * then JSON with forbidNickNameAlloc and forbidNickName.
     */
    private String Type_ForbidChat = "21";
    private String Type_UnForbidChat = "22";
    /**
     * Value returned by getViewTypeCount; every type from getItemViewType, currently 0 to 33, must
     * stay below it or the list cannot recycle rows correctly.
     */
    private int TypeLength = 34;

    /**
     * Each run samples the microphone once; updateMicStatus reposts this runnable itself.
     */
    private Runnable mUpdateMicStatusTimer = new Runnable() {
        public void run() {
            updateMicStatus();
        }
    };
    /**
     * Divisor for the amplitude before the decibel formula; with 1 the raw amplitude is used.
     */
    private int BASE = 1;
    /**
     * Microphone polling interval in milliseconds.
     */
    private int SPACE = 100;
    /**
     * Running decibel sum and sample count for the silence check; updateMicStatus resets both once
     * the recorder is gone.
     */
    private int dbsum = 0;
    private int count = 0;

	/** 初始化当前数据 **/
	private void init() {
		// Everything in init runs inside one try, so an exception part way through leaves the
		// later listeners unset and is only printed.
		try {
			// The receiver and filter are only created here; registration happens in onResume.
			messageBroadCast = new ReceiverMessageBroadCast();
			filter = new IntentFilter();// 创建IntentFilter对象
			// Refresh, group-disbanded and kicked-out actions, each handled in
			// ReceiverMessageBroadCast.
			filter.addAction("com.solvotec.mth.REFRESH_MESSAGE_LIST");
			filter.addAction("com.solvotec.mth.GROUP_BE_DELETED");
			filter.addAction("com.solvotec.mth.BE_KICK_OUT");
			System.out.println("广播接收器已注册");

			// Files for sending and downloaded received voice messages both live in this folder.
			voicedir = new File(Constant.VOICE_DIR);// 初始化语音文件夹路径
			if (!voicedir.exists()) {// 创建目录
				voicedir.mkdirs();
			}
			// 如果是单聊，不需要显示右上角人数
			if (isSingle) {
				// In single chat the title menu opens the friend's profile.
				setRightText1("● ● ●", 10f);
				setRightClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Opens the friend's profile with the friend id and remark name.
						OtherInfoDetailActivity.actionActivity(
								ChatActivity.this.context, friends.friendId,
								friends.remarkName, true, false);
					}
				});
			} else {
				// City and community groups get no title menu at all.
				if (messageType == 1) {// 如果是城市群界面，不需要显示右上角人数也没有点击事件

				} else {
					setRightText1("● ● ●", 10f);
					setRightClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// After a disbanded-group broadcast, the menu only shows a toast and
							// closes the screen.
							if (isTheGroupDeleted) {
								AlertUtils.toast(ChatActivity.this,
										"该群已经被解散");
								finish();
							} else {
								// The cata extra from this screen's own intent is passed through
								// to the group detail screen.
								String cata = getIntent().getStringExtra("cata");
								Intent intent = new Intent(context,
										GroupDetailActivity.class);
								intent.putExtra("groupId", group.groupId);
								intent.putExtra("cata", cata);
								intent.putExtra("isHideBtn", true);
								// isMeGroup tells the detail screen whether the current user
								// created the group.
								intent.putExtra("isMeGroup", group.createdCustomerId.equals(SettingUtils.getCustomerId()));
								startActivity(intent);
							}
						}
					});
				}

			}
			// Checks the text in the order line breaks, blank, length, then sends according to the
			// mode; updateUI shows any returned message and the input is then cleared.
			inputPanelView.setOnOperationListener(new CustomInputPanelView.OnOperationListener() {

				@Override
				public void onSendContent(String content) {
					// Set on every send attempt, even one the checks below refuse, so onPause may
					// then create a recent entry for this chat.
					if (!isUpdata) {
						isUpdata = true;
					}
					int len = content.length();
					int count = 0;
					/**
					 * 最多只能有9个换行，不能超过500字
					 */
					for (int i = 0; i < len; i++) {
						char tem = content.charAt(i);
						if (String.valueOf(tem).equals("\n")) {
							count++;
						}
					}
					// Example: a text with ten newlines has count 10 and is refused with a toast
					// before the blank and length checks run.
					if (count > 9) {
						AlertUtils.toast(context, "换行太多");
						return;
					}
					// Whitespace-only text is refused; the 500 limit then counts every character,
					// spaces and newlines included.
					if (!(content.trim().length() > 0)) {
						AlertUtils.toast(context, "字数不能为空");
						return;
					}
					if (!(content.length() <= 500)) {
						AlertUtils.toast(context, "字数不能超过500");
						return;
					}
					// Stays null when any check below refuses or the send throws, in which case
					// updateUI adds nothing.
					Message message = null;
					if (isSingle) {
						try {
							System.out.println("自己："+customerId+"发送给:"+friends.friendId);
							// The last argument is empty for ordinary messages; the recall path in
							// showPopupWindow passes backMsg in that position.
							message = nettyManager.sendTextToFrend(
									friends.friendId, friends.getNickName(),
									content, "");
							LOG.d("ChatActivity","聊天界面接受到的Messgae:"+message);
						} catch (Exception e) {
							AlertUtils.toast(context, "发送失败");
							e.printStackTrace();
						}
					} else {
						try {
							String groupId = group.groupId;
							// The city and community groups allow one message per day per group
							// flag, only with posting rights and not while muted; the day flag is
							// recorded right after sendTextToGroup returns. Any other group id
							// under messageType 1 sends nothing.
							if (messageType == 1) {
								if (TextUtils.equals(groupId, cityGroupId)) {
									// The per-day flags live in SettingUtils; this screen reads
									// them here and sets them after a send.
									if (!SettingUtils.isSendTodayInCityGroup()) {
										if (cityGroupAuth) {
											if (AppConfig
													.get(ChatActivity.this,
															group.groupId
																	+ "gag","")
													.equals("true")) {
												AlertUtils
														.toast(context, "已经被禁言,无法发送消息");
											} else {
												// remindId carries the mention ids with every group
												// text.
												message = nettyManager
														.sendTextToGroup(
																group.groupId,
																content,
																group.groupName,
																remindId, "");
												SettingUtils
														.putHasSendTodayInCityGroup();
											}
										} else {
											AlertUtils
													.toast(ChatActivity.this,
															"您暂时没有发言权限");
										}
									} else {
										AlertUtils.toast(ChatActivity.this,
												"您每天授权只能发一条！");
									}
								} else if (TextUtils.equals(groupId,
										communityGroupId)) {
									if (!SettingUtils
											.isSendTodayInCommunityGroup()) {
										if (communityGroupAuth) {
											if (AppConfig
													.get(ChatActivity.this,
															group.groupId
																	+ "gag","")
													.equals("true")) {
												AlertUtils
														.toast(context, "已经被禁言,无法发送消息");
											} else {
												message = nettyManager
														.sendTextToGroup(
																group.groupId,
																content,
																group.groupName,
																remindId, "");
												SettingUtils
														.putHasSendTodayInCommunityGroup();
											}
										} else {
											AlertUtils
													.toast(ChatActivity.this,
															"您暂时没有发言权限");
										}
									} else {
										AlertUtils.toast(ChatActivity.this,
												"您每天授权只能发一条！");
									}
								}
							} else {
								// Ordinary groups check only the mute flag stored by the
								// forbidChatcheck reply.
								if (AppConfig.get(ChatActivity.this,
										group.groupId + "gag", "").equals(
										"true")) {
									AlertUtils.toast(context, "已经被禁言,无法发送消息");
								} else {
									message = nettyManager.sendTextToGroup(
											group.groupId, content,
											group.groupName, remindId, "");
								}
							}
						} catch (Exception e) {
							AlertUtils.toast(context, "发送失败");
							e.printStackTrace();
						}
						System.out.println("自己："+customerId+"发送给:"+group.name);
					}
					// Reached after every send attempt, including mute and rights refusals, so the
					// typed text is cleared in those cases too; only the three validation checks
					// above return before it.
					updateUI(message);
					inputPanelView.messageEditText.setText("");
				}

				@Override
				public void onKeyboardShow() {

				}
			});
			inputPanelView
					.setSendBigPicListener(new CustomInputPanelView.OnSendBigPicListener() {

						@Override
						public void onSendContent(final String pathUrl) {
							// The panel hands over a file URI; stripping the scheme gives the path
							// for the File, while ImageLoader loads the bitmap from the URI
							// itself, synchronously on this thread.
							String relPath = pathUrl.replace("file://", "");
							Bitmap bitmap = null;
							bitmap = ImageLoader.getInstance().loadImageSync(
									pathUrl);
							File photoFile = new File(relPath);
							// 压缩图片后再发送
							compressThenToSend(bitmap, photoFile);
						}
					});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加载聊天记录
	 */
	private void loadingMessage(int pageSize) {
		// Asks the store for one page of history, passing the page index as pageSize. A non-empty
		// result either replaces the rows or, when isFirstLoad is set by onPreviou, is merged into
		// them; an empty result changes nothing.
		List<Message> messageRecord;
		if (isSingle) {
			// The friend id or group id selects the conversation; the page index goes in the
			// second argument.
			messageRecord = messageManager.getFriendMessageRecord(friends.friendId,pageSize);
		}else {
			messageRecord = messageManager.getGroupMessageRecord(group.groupId,pageSize);
		}
		if (messageRecord != null && !messageRecord.isEmpty()) {
			if (!isFirstLoad) {
				// A normal load replaces all rows with the page just read.
				messageList.clear();
			}
			messageList.addAll(messageRecord);// 把最新的pageSize条聊天记录，显示在用户面前
			// createTime strings use the fixed-width yyyyMMddHHmmss pattern, so comparing them as
			// text orders them by time; equal times compare as 1.
			Collections.sort(messageList, new Comparator<Message>() {

				@Override
				public int compare(Message lhs, Message rhs) {
					String time1 = lhs.createTime;
					String time2 = rhs.createTime;
					if (time1.compareTo(time2) >= 0) {// 前面的大于后面的
						return 1;
					} else {
						return -1;
					}
				}
			});
			LOG.i("ChatActivity","pageSize: " + pageSize);
			LOG.i("ChatActivity","messageList.size(): " + messageList.size());
			for(Message message : messageRecord){
				LOG.i("ChatActivity","message: id:" +  message.id + " 创建时间:" + message.createTime + " " + message.sender + " " + message.content);
			}
			showData();
			if(isFirstLoad){
				isFirstLoad = false;
				// After showData scrolls to the bottom, this moves the view to row pageSize, the
				// page index, and the flag is cleared so the next load replaces rows again.
				chatListView.setSelection(pageSize);
			}
		}
	}

	/**
	 * 发送语音
	 * 
	 * @param time
	 */
	private void sendVoice(String time) {
		// Uploads the recording under its file name without waiting, then sends a voice message
		// carrying the duration in seconds and that name; receivers download it by the same name.
		OssFileLoader.asyncUpload("oss-mth-2", "shume-prod-chat-voice", voiceFile.getName(), voiceFile ,null);
		Message message = null;
		if (isSingle) {
			try {
				message = nettyManager.sendVoiceToFriends(friends.friendId, friends.getNickName(), time, voiceFile.getName(), "");
			} catch (Exception e) {
				AlertUtils.toast(context, "发送失败");
				e.printStackTrace();
			}
		} else {
			try {
				message = nettyManager.sendVoiceToGroup(group.groupId, time, voiceFile.getName(), group.groupName, "");
			} catch (Exception e) {
				AlertUtils.toast(context, "发送失败");
				e.printStackTrace();
			}

		}
		updateUI(message);
	}

	/**
	 * Saves the input as a draft under the friend or group id, an empty field clearing it, tells
	 * other screens to refresh, releases the player and drops queued carousel messages so
	 * MyHandler stops rescheduling.
	 */
	@Override
	protected void onDestroy() {
		// Reads the mode from the intent rather than the static isSingle, which another chat
		// screen may have changed.
		if (getIntent().getBooleanExtra(ISSINGLE, false)) {
			if (friends != null) {
				if (!TextUtils.isEmpty(inputPanelView.messageEditText.getText()
						.toString())) {
					AppConfig.put(this,
							friends.friendId, inputPanelView.messageEditText
									.getText().toString());
				} else {
					AppConfig.put(this, friends.friendId, "");
				}
			}
		} else {
			if (!TextUtils.isEmpty(inputPanelView.messageEditText.getText()
					.toString())) {
				AppConfig.put(this,
						group.getGroupId(),
						inputPanelView.messageEditText.getText().toString());
			} else {
				AppConfig.put(this,
						group.getGroupId(), "");
			}
		}
		// This screen's own receiver was already unregistered in onPause, so the broadcast only
		// reaches other receivers.
		Intent intent = new Intent(
				"com.solvotec.mth.REFRESH_MESSAGE_LIST");
		sendBroadcast(intent);

		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}

		// Clearing every queued message ends MyHandler's self-rescheduling loop.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

    /**
     * Later calls only notify and scroll to the bottom; the first call builds the adapter with all
     * row logic, attaches it and registers this activity for older-page requests.
     */
    public void showData() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            chatListView.setSelection(messageList.size() - 1);
        } else {
            // Resource id 0 is never inflated, since getView is overridden and builds every row
            // itself.
            adapter = new ArrayAdapter<Message>(context, 0, messageList) {

                @Override
                public View getView(final int position, View convertView, ViewGroup parent) {
                    // Picks the row layout; because getViewTypeCount is declared, a recycled
                    // convertView always comes from a row of the same type, so the getTag casts
                    // below match.
                    int type = getItemViewType(position);
                    final Message item = messageList.get(position);
                    // A null entry returns the recycled view unchanged.
                    if (item == null) return convertView;
                    int prePosition = position - 1;
                    // The time label shows on the first row and on any row where
                    // DataUtils.calculateMinutes reports more than one minute since the row above.
                    if (prePosition >= 0) {
                        Message previousMessage = messageList.get(position - 1 == -1 ? 0 : position - 1);
                        // Both times use the yyyyMMddHHmmss pattern that every message carries in
                        // createTime.
                        previousTime = DateFormatUtil.parseDate(previousMessage.createTime, "yyyyMMddHHmmss");
                        Date currentTime = DateFormatUtil.parseDate(item.createTime, "yyyyMMddHHmmss");
                        int minutes = DataUtils.calculateMinutes(previousTime, currentTime);
                        if (minutes > 1) {
                            isShowTime = true;
                        } else {
                            isShowTime = false;
                        }
                    } else {
                        isShowTime = true;
                    }

                    switch (type) {
                        case 1://文本消息 右
                            // Outgoing text row. Mute and unmute notices hide the bubble and show
                            // a centred line instead; normal text restores both, which matters
                            // because the view may be a recycled notice row.
                            final HolderViewTextRight holderViewTextRight;
                            if (convertView == null) {
                                convertView = View.inflate(context, R.layout.item_message_text_right, null);
                                holderViewTextRight = new HolderViewTextRight(convertView);
                                convertView.setTag(holderViewTextRight);
                            } else {
                                holderViewTextRight = (HolderViewTextRight) convertView.getTag();
                            }
                            // contentType is an int, so it is turned into text to compare with the
                            // notice type strings.
                            if (("" + item.contentType).equals(Type_ForbidChat)) {
                                try {
                                    holderViewTextRight.relativeLayout.setVisibility(View.GONE);
                                    holderViewTextRight.forbidChat_text.setVisibility(View.VISIBLE);
                                    JSONObject jsonimage = new JSONObject(item.content);
                                    String forbidNickNameAlloc = jsonimage.getString("forbidNickNameAlloc");
                                    String forbidNickName = jsonimage.getString("forbidNickName");
                                    // The notice joins the two nickname parts before the muted
                                    // text; a parse failure leaves the previous notice text.
                                    holderViewTextRight.forbidChat_text.setText(forbidNickNameAlloc + forbidNickName + "被禁言");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                holderViewTextRight.msgTime.setText(getMessageTime(item.createTime));
                                if (isShowTime) {
                                    holderViewTextRight.msgTime.setVisibility(View.VISIBLE);
                                } else {
                                    holderViewTextRight.msgTime.setVisibility(View.GONE);
                                }
                            } else if (("" + item.contentType).equals(Type_UnForbidChat)) {
                                try {
                                    holderViewTextRight.relativeLayout.setVisibility(View.GONE);
                                    holderViewTextRight.forbidChat_text.setVisibility(View.VISIBLE);
                                    JSONObject jsonimage = new JSONObject(item.content);
                                    String forbidNickNameAlloc = jsonimage.getString("forbidNickNameAlloc");
                                    String forbidNickName = jsonimage.getString("forbidNickName");
                                    holderViewTextRight.forbidChat_text.setText(forbidNickNameAlloc + forbidNickName + "被解除禁言");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                holderViewTextRight.msgTime.setText(getMessageTime(item.createTime));
                                if (isShowTime) {
                                    holderViewTextRight.msgTime.setVisibility(View.VISIBLE);
                                } else {
                                    holderViewTextRight.msgTime.setVisibility(View.GONE);
                                }
                            } else {
                                holderViewTextRight.relativeLayout.setVisibility(View.VISIBLE);
                                holderViewTextRight.forbidChat_text.setVisibility(View.GONE);
                                holderViewTextRight.msgTime.setText(getMessageTime(item.createTime));
                                if (isShowTime) {
                                    holderViewTextRight.msgTime.setVisibility(View.VISIBLE);
                                } else {
                                    holderViewTextRight.msgTime.setVisibility(View.GONE);
                                }
                                // The empty double-tap action still matters: the listener records
                                // this ACTION_DOWN so showPopupWindow can place the menu at the
                                // finger, and returns false so the long press still fires.
                                holderViewTextRight.message.setOnTouchListener(new OnDoubleClick() {
                                    @Override
                                    void onDoubleClick() {
                                    }
                                });
                                // Long press opens the copy, delete and recall menu and consumes
                                // the event.
                                holderViewTextRight.message.setOnLongClickListener(new View.OnLongClickListener() {
                                    @Override
                                    public boolean onLongClick(View v) {
                                        showPopupWindow(v, item);
                                        return true;
                                    }
                                });
                                // Renders emoticon codes in the content as images.
                                SimpleCommonUtils.spannableEmoticonFilter(holderViewTextRight.message, item.content);
                                holderViewTextRight.iv_header.loadRoundHeaderImage(item.sender);
                            }
                            break;
                        // Incoming text row: the same notice handling as the outgoing one, plus
                        // sender name, avatar tap to the profile and the mention check.
                        case 0://文本消息 左
                            final HolderViewTextLeft holderViewTextLeft;
                            if (convertView == null) {
                                convertView = View.inflate(context, R.layout.item_message_text_left, null);
                                holderViewTextLeft = new HolderViewTextLeft(convertView);
                                convertView.setTag(holderViewTextLeft);
                            } else {
                                holderViewTextLeft = (HolderViewTextLeft) convertView.getTag();
                            }
                            if (("" + item.contentType).equals(Type_ForbidChat)) {
                                try {
                                    holderViewTextLeft.relativeLayout.setVisibility(View.GONE);
                                    holderViewTextLeft.forbidChat_text.setVisibility(View.VISIBLE);
                                    JSONObject jsonimage = new JSONObject(item.content);
                                    String forbidNickNameAlloc = jsonimage.getString("forbidNickNameAlloc");
                                    String forbidNickName = jsonimage.getString("forbidNickName");
                                    holderViewTextLeft.forbidChat_text.setText(forbidNickNameAlloc + forbidNickName + "被禁言");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                holderViewTextLeft.msgTime.setText(getMessageTime(item.createTime));
                                if (isShowTime) {
                                    holderViewTextLeft.msgTime.setVisibility(View.VISIBLE);
                                } else {
                                    holderViewTextLeft.msgTime.setVisibility(View.GONE);
                                }
                            } else if (("" + item.contentType).equals(Type_UnForbidChat)) {
                                try {
                                    holderViewTextLeft.relativeLayout.setVisibility(View.GONE);
                                    holderViewTextLeft.forbidChat_text.setVisibility(View.VISIBLE);
                                    JSONObject jsonimage = new JSONObject(item.content);
                                    String forbidNickNameAlloc = jsonimage.getString("forbidNickNameAlloc");
                                    String forbidNickName = jsonimage.getString("forbidNickName");
                                    holderViewTextLeft.forbidChat_text.setText(forbidNickNameAlloc + forbidNickName + "被解除禁言");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                holderViewTextLeft.msgTime.setText(getMessageTime(item.createTime));
                                if (isShowTime) {
                                    holderViewTextLeft.msgTime.setVisibility(View.VISIBLE);
                                } else {
                                    holderViewTextLeft.msgTime.setVisibility(View.GONE);
                                }
                            } else {
                                holderViewTextLeft.relativeLayout.setVisibility(View.VISIBLE);
                                holderViewTextLeft.forbidChat_text.setVisibility(View.GONE);
                                // If the mention list contains the current user's id as a
                                // substring, the reminder bar shows this sender and text; the bar
                                // stays until it is tapped or closed in onClick.
                                if (!TextUtils.isEmpty(item.mention) && item.mention.contains(userInfo.getCustomerId())) {
                                    rlremind.setVisibility(View.VISIBLE);
                                    remind_text.setText(item.senderNickName + ":  " + item.content);
                                    remind_image.loadHeader(item.sender);
                                }
                                // Avatars of other people open their profile through goFriendInfo,
                                // which does nothing in the city and community groups.
                                holderViewTextLeft.iv_header.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        goFriendInfo(item.sender);
                                    }
                                });
                                holderViewTextLeft.msgTime.setText(getMessageTime(item.createTime));
                                if (isShowTime) {
                                    holderViewTextLeft.msgTime.setVisibility(View.VISIBLE);
                                } else {
                                    holderViewTextLeft.msgTime.setVisibility(View.GONE);
                                }
                                holderViewTextLeft.message.setOnTouchListener(new OnDoubleClick() {
                                    @Override
                                    void onDoubleClick() {
                                    }
                                });
                                holderViewTextLeft.message.setOnLongClickListener(new View.OnLongClickListener() {
                                    @Override
                                    public boolean onLongClick(View v) {
                                        showPopupWindow(v, item);
                                        return true;
                                    }
                                });
                                SimpleCommonUtils.spannableEmoticonFilter(holderViewTextLeft.message, item.content);
                                holderViewTextLeft.iv_header.loadRoundHeaderImage(item.sender);
                                // The nickname line is already hidden by the holder in single
                                // chat.
                                holderViewTextLeft.nikeName.setText(item.senderNickName);
                            }


                            break;
                        // Outgoing image row. content is JSON with image and thumbnail names; when
                        // imgType is present the row is a link card with title, summary, image
                        // from the forum host and a linkKey to open.
                        case 2://图片消息 右
                            final HolderViewImgRight holderViewImgRight;
                            if (convertView == null) {
                                convertView = View.inflate(context, R.layout.item_message_img_right, null);
                                holderViewImgRight = new HolderViewImgRight(convertView);
                                convertView.setTag(holderViewImgRight);
                            } else {
                                holderViewImgRight = (HolderViewImgRight) convertView.getTag();
                            }
                            holderViewImgRight.msgTime.setText(getMessageTime(item.createTime));
                            if (isShowTime) {
                                holderViewImgRight.msgTime.setVisibility(View.VISIBLE);
                            } else {
                                holderViewImgRight.msgTime.setVisibility(View.GONE);
                            }
                            holderViewImgRight.iv_header.loadRoundHeaderImage(item.sender);

                            try {
                                JSONObject jsonimage = new JSONObject(item.content);
                                final String thumbnail = jsonimage.getString("thumbnail");
                                final String image = jsonimage.getString("image");

                                if (!jsonimage.isNull("imgType")) {
                                    holderViewImgRight.messageContent.setVisibility(View.GONE);
                                    holderViewImgRight.rlAdvertising.setVisibility(View.VISIBLE);
                                    jsonimage.getString("imgType");
                                    String summary = jsonimage.getString("summary");
                                    final String linkKey = jsonimage.getString("linkKey");
                                    jsonimage.getString("linkType");
                                    String title = jsonimage.getString("title");
                                    holderViewImgRight.text_Advertising.setText(summary);
                                    holderViewImgRight.title_Advertising.setText(title);
                                    // Link-card images are fetched from the configured forum host
                                    // plus the image name.
                                    holderViewImgRight.img_Advertising.load(FrameConfig.getConfigItem("bbsHost") + image);
                                    holderViewImgRight.rlAdvertising.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Unique code, session id and neighborhood id must all
                                            // be non-empty, otherwise the tap does nothing.
                                            String uniqueCode = userInfo.getUniqueCode();
                                            String sessionId = SettingUtils.getSessionId();
                                            String neighborhoodId = userInfo.getNeighborhoodId();
                                            if (!TextUtils.isEmpty(uniqueCode) && !TextUtils.isEmpty(sessionId) && !TextUtils.isEmpty(neighborhoodId)) {
                                                // Query parameters are joined to linkKey as given.
                                                // linkKey is expected to contain no query string of
                                                // its own.
                                                // Only the forum host gets the session.
                                                if (TopicDetailActivity.isTopicHost(linkKey)) {
                                                    goWeb("话题详情", linkKey + "?plotid=" + neighborhoodId + "&sessionid=" + sessionId +
                                                            "&uniquecode=" + uniqueCode);
                                                } else {
                                                    goWeb("话题详情", linkKey);
                                                }
                                            }
                                        }
                                    });
                                }


                                // Tapping the picture opens the viewer with both names, so it can
                                // show the thumbnail first.
                                holderViewImgRight.img.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(context, ChatImageActivity.class);
                                        intent.putExtra("thumbnail", thumbnail);
                                        intent.putExtra("image", image);
                                        startActivity(intent);
                                    }
                                });
                                holderViewImgRight.img.setOnLongClickListener(new View.OnLongClickListener() {
                                    @Override
                                    public boolean onLongClick(View v) {
                                        showPopupWindow(v, item);
                                        // Returning false leaves the long press unconsumed, unlike
                                        // the text rows.
                                        return false;
                                    }
                                });
                                // Own images are read from the local thumbnail file that
                                // compressThenToSend wrote; a file that cannot be decoded gives
                                // null, which leaves the view without an image.
                                Bitmap img = BitmapFactory.decodeFile(Constant.THUMBNAIL_DIR_IMAGE + thumbnail);
                                holderViewImgRight.img.setImageBitmap(img);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            break;
                        // Incoming image row: the same JSON as the outgoing one, but the picture
                        // comes from the chat image address for the thumbnail name, and link cards
                        // may name a shop.
                        case 3://图片消息 左
                            final HolderViewImgLeft holderViewImgLeft;
                            if (convertView == null) {
                                convertView = View.inflate(context, R.layout.item_message_img_left, null);
                                holderViewImgLeft = new HolderViewImgLeft(convertView);
                                convertView.setTag(holderViewImgLeft);
                            } else {
                                holderViewImgLeft = (HolderViewImgLeft) convertView.getTag();
                            }
                            holderViewImgLeft.nikeName.setText(item.senderNickName);
                            holderViewImgLeft.iv_header.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    goFriendInfo(item.sender);
                                }
                            });
                            holderViewImgLeft.msgTime.setText(getMessageTime(item.createTime));
                            if (isShowTime) {
                                holderViewImgLeft.msgTime.setVisibility(View.VISIBLE);
                            } else {
                                holderViewImgLeft.msgTime.setVisibility(View.GONE);
                            }
                            holderViewImgLeft.iv_header.loadRoundHeaderImage(item.sender);
                            try {
                                JSONObject jsonimage = new JSONObject(item.content);
                                final String thumbnail = jsonimage.getString("thumbnail");
                                final String image = jsonimage.getString("image");

                                if (!jsonimage.isNull("imgType")) {
                                    holderViewImgLeft.messageContent.setVisibility(View.GONE);
                                    jsonimage.getString("imgType");
                                    String summary = jsonimage.getString("summary");
                                    final String linkKey = jsonimage.getString("linkKey");
                                    jsonimage.getString("linkType");
                                    String title = jsonimage.getString("title");
                                    // Only cards carrying sourceNickNameAlloc show the shop name
                                    // line.
                                    if (!jsonimage.isNull("sourceNickNameAlloc")) {
                                        String sourceNickNameAlloc = jsonimage.getString("sourceNickNameAlloc");
                                        holderViewImgLeft.shopName.setVisibility(View.VISIBLE);
                                        holderViewImgLeft.shopName.setText(sourceNickNameAlloc);
                                    }
                                    holderViewImgLeft.text_Advertising.setText(summary);
                                    holderViewImgLeft.title_Advertising.setText(title);
                                    holderViewImgLeft.img_Advertising.load(FrameConfig.getConfigItem("bbsHost") + image);
                                    holderViewImgLeft.rlAdvertising.setVisibility(View.VISIBLE);
                                    holderViewImgLeft.rlAdvertising.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            String uniqueCode = userInfo.getUniqueCode();
                                            String sessionId = SettingUtils.getSessionId();
                                            String neighborhoodId = userInfo.getNeighborhoodId();
                                            if (!TextUtils.isEmpty(uniqueCode) && !TextUtils.isEmpty(sessionId) && !TextUtils.isEmpty(neighborhoodId)) {
                                                // Only the forum host gets the session.
                                                if (TopicDetailActivity.isTopicHost(linkKey)) {
                                                    goWeb("话题详情", linkKey + "?plotid=" + neighborhoodId + "&sessionid=" + sessionId +
                                                            "&uniquecode=" + uniqueCode);
                                                } else {
                                                    goWeb("话题详情", linkKey);
                                                }
                                            }
                                        }
                                    });
                                }

                                holderViewImgLeft.img.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(context, ChatImageActivity.class);
                                        intent.putExtra("thumbnail", thumbnail);
                                        intent.putExtra("image", image);
                                        startActivity(intent);
                                    }
                                });
                                // Received pictures load from the remote chat image address built
                                // from the thumbnail name.
                                ImageLoader.getInstance().displayImage(FileURLBuilder.getChatImageUrl(thumbnail), holderViewImgLeft.img, ImageOptionFactory.createOption(7));

                                // Both the link card and the picture open the long-press menu.
                                holderViewImgLeft.rlAdvertising.setOnLongClickListener(new View.OnLongClickListener() {
                                    @Override
                                    public boolean onLongClick(View v) {
                                        showPopupWindow(v, item);
                                        return false;
                                    }
                                });
                                holderViewImgLeft.img.setOnLongClickListener(new View.OnLongClickListener() {
                                    @Override
                                    public boolean onLongClick(View v) {
                                        showPopupWindow(v, item);
                                        return false;
                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            break;
                        // Outgoing voice row: content is the duration in whole seconds, and
                        // contentTypeUrl the file name in the voice folder.
                        case 6://语音消息 右
                            final HolderViewVoiceRight holderViewVoiceRight;
                            if (convertView == null) {
                                convertView = View.inflate(context, R.layout.item_message_voice_right, null);
                                holderViewVoiceRight = new HolderViewVoiceRight(convertView);
                                convertView.setTag(holderViewVoiceRight);
                            } else {
                                holderViewVoiceRight = (HolderViewVoiceRight) convertView.getTag();
                            }
                            holderViewVoiceRight.msgTime.setText(getMessageTime(item.createTime));
                            if (isShowTime) {
                                holderViewVoiceRight.msgTime.setVisibility(View.VISIBLE);
                            } else {
                                holderViewVoiceRight.msgTime.setVisibility(View.GONE);
                            }
                            // Voice bubbles open the menu on long press and consume it, so playing
                            // needs a short tap.
                            holderViewVoiceRight.linear_play.setOnLongClickListener(new View.OnLongClickListener() {
                                @Override
                                public boolean onLongClick(View v) {
                                    showPopupWindow(v, item);
                                    return true;
                                }
                            });
                            // Width grows with the duration, see setVoiceWidth; a 12-second clip
                            // is labelled 12″.
                            setVoiceWidth(holderViewVoiceRight.linear_play, Integer.parseInt(item.content));
                            holderViewVoiceRight.message.setText(item.content + "″");
                            final HolderViewVoiceRight right = holderViewVoiceRight;
                            holderViewVoiceRight.linear_play.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // false selects the sender-side icons for the playing
                                    // animation.
                                    playVoice(Constant.VOICE_DIR + "/" + item.contentTypeUrl, right.play, false);
                                    System.out.println("播放的音频文件：" + Constant.VOICE_DIR + "/" + item.contentTypeUrl);
                                }
                            });
                            holderViewVoiceRight.iv_header.loadRoundHeaderImage(item.sender);
                            break;
                        // Incoming voice row. The play control starts hidden with an empty click
                        // action, since the view may be recycled, and is shown only once the file
                        // is known to be in the voice folder.
                        case 7://语音消息 左
                            final HolderViewVoiceLeft holderViewVoiceLeft;
                            if (convertView == null) {
                                convertView = View.inflate(context, R.layout.item_message_voice_left, null);
                                holderViewVoiceLeft = new HolderViewVoiceLeft(convertView);
                                convertView.setTag(holderViewVoiceLeft);
                            } else {
                                holderViewVoiceLeft = (HolderViewVoiceLeft) convertView.getTag();
                            }
                            holderViewVoiceLeft.iv_header.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    goFriendInfo(item.sender);
                                }
                            });
                            holderViewVoiceLeft.msgTime.setText(getMessageTime(item.createTime));
                            if (isShowTime) {
                                holderViewVoiceLeft.msgTime.setVisibility(View.VISIBLE);
                            } else {
                                holderViewVoiceLeft.msgTime.setVisibility(View.GONE);
                            }
                            holderViewVoiceLeft.linear_play.setOnLongClickListener(new View.OnLongClickListener() {
                                @Override
                                public boolean onLongClick(View v) {
                                    showPopupWindow(v, item);
                                    return true;
                                }
                            });
                            File receiverVoice = new File(Constant.VOICE_DIR + "/" + item.contentTypeUrl);
                            holderViewVoiceLeft.linear_play.setVisibility(View.GONE);
                            holderViewVoiceLeft.nikeName.setText(item.senderNickName);

                            holderViewVoiceLeft.linear_play.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });

                            // status "2" marks a clip already played; any other value shows the
                            // unread red dot.
                            if ("2".equals(item.status)) {
                                holderViewVoiceLeft.red_dot.setVisibility(View.GONE);
                            } else {
                                holderViewVoiceLeft.red_dot.setVisibility(View.VISIBLE);
                            }
                            // The resolved file path must lie inside the voice folder; a name that
                            // resolves elsewhere leaves the row without a play control.
                            boolean inVoiceDir = isInVoiceDir(receiverVoice);
                            // Missing file: download it by the same name, then, back on the main
                            // thread, show and size the control and make a tap play the clip. A
                            // failed download leaves the control hidden.
                            if (inVoiceDir && !receiverVoice.exists()) {
                                final HolderViewVoiceLeft left = holderViewVoiceLeft;
                                OssFileLoader.asyncDownload("oss-mth-2", "shume-prod-chat-voice", item.contentTypeUrl, Constant.VOICE_DIR + "/" + item.contentTypeUrl, new OssFileLoader.OnDownloadCallBack() {
                                    @Override
                                    public void onProgress(String objectKey, float progress) {

                                    }

                                    @Override
                                    public void failed(Exception e, String objectKey) {

                                    }

                                    @Override
                                    public void complete(String objectKey, String localFilePath) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                left.linear_play.setVisibility(View.VISIBLE);
                                                setVoiceWidth(left.linear_play, Integer.parseInt(item.content));
                                                left.message.setText(item.content + "″");
                                                left.linear_play.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        playVoice(Constant.VOICE_DIR + "/" + item.contentTypeUrl, left.play, true);
                                                        // Playing marks the clip read and saves the message,
                                                        // so the dot stays hidden after a reload.
                                                        item.status = "2";
                                                        messageManager.saveOrUpdate(item);
                                                        left.red_dot.setVisibility(View.GONE);
                                                        System.out.println("播放的音频文件：" + Constant.VOICE_DIR + "/" + item.contentTypeUrl);
                                                    }
                                                });
                                            }
                                        });
                                    }
                                });
                            } else if (inVoiceDir) {
                                // File already present: the control shows at once with the same
                                // play-and-mark-read behaviour.
                                holderViewVoiceLeft.message.setText(item.content + "″");
                                setVoiceWidth(holderViewVoiceLeft.linear_play, Integer.parseInt(item.content));
                                holderViewVoiceLeft.linear_play.setVisibility(View.VISIBLE);
                                final HolderViewVoiceLeft left = holderViewVoiceLeft;
                                holderViewVoiceLeft.linear_play.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        left.linear_play.setVisibility(View.VISIBLE);
                                        playVoice(Constant.VOICE_DIR + "/" + item.contentTypeUrl, left.play, true);
                                        System.out.println("播放的音频文件：" + Constant.VOICE_DIR + "/" + item.contentTypeUrl);
                                        item.status = "2";
                                        messageManager.saveOrUpdate(item);
                                        left.red_dot.setVisibility(View.GONE);
                                    }
                                });
                            }
                            holderViewVoiceLeft.iv_header.loadRoundHeaderImage(item.sender);
                            break;
                        // Outgoing location row: the snapshot is read from the local map folder by
                        // contentTypeUrl, and content is JSON with address, title, latitude and
                        // longitude.
                        case 4://位置消息 右
                            final HolderViewMapRight holderViewMapRight;
                            if (convertView == null) {
                                convertView = View.inflate(context, R.layout.item_message_map_right, null);
                                holderViewMapRight = new HolderViewMapRight(convertView);
                                convertView.setTag(holderViewMapRight);
                            } else {
                                holderViewMapRight = (HolderViewMapRight) convertView.getTag();
                            }
                            holderViewMapRight.msgTime.setText(getMessageTime(item.createTime));
                            if (isShowTime) {
                                holderViewMapRight.msgTime.setVisibility(View.VISIBLE);
                            } else {
                                holderViewMapRight.msgTime.setVisibility(View.GONE);
                            }
                            holderViewMapRight.img.setOnLongClickListener(new View.OnLongClickListener() {
                                @Override
                                public boolean onLongClick(View v) {
                                    showPopupWindow(v, item);
                                    return false;
                                }
                            });
                            holderViewMapRight.iv_header.loadRoundHeaderImage(item.sender);
                            // The snapshot is the file saved on this device under the map folder.
                            Bitmap img = BitmapFactory.decodeFile(Constant.MAP_DIR_IMAGE + "/" + item.contentTypeUrl);
                            holderViewMapRight.img.setImageBitmap(img);

                            try {
                                JSONObject jsonObject = new JSONObject(item.content);
                                final String address = jsonObject.getString("address");
                                final String addressTitle = jsonObject.getString("addressTitle");
                                final String latitude = jsonObject.getString("latitude");
                                final String longitude = jsonObject.getString("longitude");
                                holderViewMapRight.address.setText(address);


                                // Tapping the snapshot opens MapActivity at the stored
                                // coordinates.
                                holderViewMapRight.img.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(context, MapActivity.class);
                                        intent.putExtra("address", address);
                                        intent.putExtra("addressTitle", addressTitle);
                                        intent.putExtra("latitude", latitude);
                                        intent.putExtra("longitude", longitude);
                                        startActivity(intent);
                                    }
                                });


                                String address_obj = new JSONObject(item.content).getString("address");
                                holderViewMapRight.address.setText(address_obj);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            break;
                        // Incoming location row: the same JSON, with the snapshot loaded from the
                        // chat image address for contentTypeUrl.
                        case 5://位置消息 左
                            final HolderViewMapLeft holderViewMapLeft;
                            if (convertView == null) {
                                convertView = View.inflate(context, R.layout.item_message_map_left, null);
                                holderViewMapLeft = new HolderViewMapLeft(convertView);
                                convertView.setTag(holderViewMapLeft);
                            } else {
                                holderViewMapLeft = (HolderViewMapLeft) convertView.getTag();
                            }
                            holderViewMapLeft.iv_header.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    goFriendInfo(item.sender);
                                }
                            });
                            holderViewMapLeft.msgTime.setText(getMessageTime(item.createTime));
                            if (isShowTime) {
                                holderViewMapLeft.msgTime.setVisibility(View.VISIBLE);
                            } else {
                                holderViewMapLeft.msgTime.setVisibility(View.GONE);
                            }
                            // Long press on the bubble or on the snapshot opens the menu.
                            holderViewMapLeft.messageContent.setOnLongClickListener(new View.OnLongClickListener() {
                                @Override
                                public boolean onLongClick(View v) {
                                    showPopupWindow(v, item);
                                    return true;
                                }
                            });
                            holderViewMapLeft.nikeName.setText(item.senderNickName);
                            holderViewMapLeft.iv_header.loadRoundHeaderImage(item.sender);
                            ImageLoader.getInstance().displayImage(FileURLBuilder.getChatImageUrl(item.contentTypeUrl), holderViewMapLeft.img);
                            try {
                                JSONObject jsonObject = new JSONObject(item.content);
                                final String address = jsonObject.getString("address");
                                final String addressTitle = jsonObject.getString("addressTitle");
                                final String latitude = jsonObject.getString("latitude");
                                final String longitude = jsonObject.getString("longitude");
                                holderViewMapLeft.address.setText(address);
                                holderViewMapLeft.img.setOnLongClickListener(new View.OnLongClickListener() {
                                    @Override
                                    public boolean onLongClick(View v) {
                                        showPopupWindow(v, item);
                                        return false;
                                    }
                                });
                                holderViewMapLeft.img.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(context, MapActivity.class);
                                        intent.putExtra("address", address);
                                        intent.putExtra("addressTitle", addressTitle);
                                        intent.putExtra("latitude", latitude);
                                        intent.putExtra("longitude", longitude);
                                        startActivity(intent);
                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        // Outgoing gift voucher row: content is the JSON built in onActivityResult
                        // for request 4, with serial number, amount and expiry.
                        case 9://礼券消息 右
                            final HolderViewGiftRight holderViewGiftRight;
                            if (convertView == null) {
                                convertView = View.inflate(context, R.layout.item_message_gift_right, null);
                                holderViewGiftRight = new HolderViewGiftRight(convertView);
                                convertView.setTag(holderViewGiftRight);
                            } else {
                                holderViewGiftRight = (HolderViewGiftRight) convertView.getTag();
                            }
                            holderViewGiftRight.msgTime.setText(getMessageTime(item.createTime));
                            if (isShowTime) {
                                holderViewGiftRight.msgTime.setVisibility(View.VISIBLE);
                            } else {
                                holderViewGiftRight.msgTime.setVisibility(View.GONE);
                            }
                            holderViewGiftRight.messageContent.setOnLongClickListener(new View.OnLongClickListener() {
                                @Override
                                public boolean onLongClick(View v) {
                                    showPopupWindow(v, item);
                                    return true;
                                }
                            });
                            try {
                                JSONObject jsonObject = new JSONObject(item.content);
                                System.out.println("礼券详情：" + jsonObject.toString());
                                holderViewGiftRight.id_number.setText(jsonObject.getString("serialNumber"));
                                holderViewGiftRight.iv_header.loadRoundHeaderImage(item.sender);
                                holderViewGiftRight.price.setText("￥ " + jsonObject.getString("giftAmount"));
                                // The expiry text is parsed into a date and formatted again by
                                // DataUtils before display.
                                String timestr = DataUtils.getDateToString(DataUtils.getStringToDate(jsonObject.getString("expirationTime")));
                                holderViewGiftRight.time.setText("有效期至：" + timestr);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;

                        case 8://礼券消息 左
                            final HolderViewGiftLeft holderViewGiftLeft;
                            if (convertView == null) {
                                convertView = View.inflate(context, R.layout.item_message_gift_left, null);
                                holderViewGiftLeft = new HolderViewGiftLeft(convertView);
                                convertView.setTag(holderViewGiftLeft);
                            } else {
                                holderViewGiftLeft = (HolderViewGiftLeft) convertView.getTag();
                            }
                            holderViewGiftLeft.iv_header.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    goFriendInfo(item.sender);
                                }
                            });
                            holderViewGiftLeft.msgTime.setText(getMessageTime(item.createTime));
                            if (isShowTime) {
                                holderViewGiftLeft.msgTime.setVisibility(View.VISIBLE);
                            } else {
                                holderViewGiftLeft.msgTime.setVisibility(View.GONE);
                            }
                            holderViewGiftLeft.messageContent.setOnLongClickListener(new View.OnLongClickListener() {
                                @Override
                                public boolean onLongClick(View v) {
                                    showPopupWindow(v, item);
                                    return true;
                                }
                            });
                            try {
                                JSONObject jsonObject = new JSONObject(item.content);
                                System.out.println("礼券详情：" + jsonObject.toString());
                                holderViewGiftLeft.id_number.setText(jsonObject.getString("serialNumber"));
                                holderViewGiftLeft.iv_header.loadRoundHeaderImage(item.sender);
                                holderViewGiftLeft.price.setText("￥ " + jsonObject.getString("giftAmount"));
                                holderViewGiftLeft.nikeName.setText(item.senderNickName);
                                String timestr = DataUtils.getDateToString(DataUtils.getStringToDate(jsonObject.getString("expirationTime")));
                                holderViewGiftLeft.time.setText("有效期至：" + timestr);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;

                        // Own recalled message: shows its content, or the default recall text when
                        // the content is empty.
                        case 10://撤回消息 自己
                            final HolderViewBackMsg holderViewBackMsg;
                            if (convertView == null) {
                                convertView = View.inflate(context, R.layout.item_message_back, null);
                                holderViewBackMsg = new HolderViewBackMsg(convertView);
                                convertView.setTag(holderViewBackMsg);
                            } else {
                                holderViewBackMsg = (HolderViewBackMsg) convertView.getTag();
                            }
                            if (StringUtils.isEmpty(item.content)) {
                                holderViewBackMsg.message.setText("你撤回了一条消息");
                            } else {
                                holderViewBackMsg.message.setText(item.content);
                            }
                            break;

                        // The other side's recall: the content is shown as it is.
                        case 11://撤回消息 对方
                            final HolderViewBackMsg holderViewBackMsgFrom;
                            if (convertView == null) {
                                convertView = View.inflate(context, R.layout.item_message_back, null);
                                holderViewBackMsgFrom = new HolderViewBackMsg(convertView);
                                convertView.setTag(holderViewBackMsgFrom);
                            } else {
                                holderViewBackMsgFrom = (HolderViewBackMsg) convertView.getTag();
                            }
                            holderViewBackMsgFrom.message.setText(item.content);
                            break;
                        // Coupon row: content parses to a MessageActivityBean response whose
                        // extras hold the coupon; the whole row opens ChatDiscountActivity with
                        // the coupon's skuId and cataid.
                        case 12://行业通知消息（右 COUPON）
                            final HolderViewCoupon coupon_send_Holder;
                            if (convertView == null) {
                                convertView = View.inflate(context, R.layout.item_chat_coupon, null);
                                coupon_send_Holder = new HolderViewCoupon(convertView);
                                convertView.setTag(coupon_send_Holder);
                            } else {
                                coupon_send_Holder = (HolderViewCoupon) convertView.getTag();
                            }
                            MessageActivityBean.ResponseBean sendResponseBean = MessageActivityBean.createFromJsonForResponseBean(item.content);
                            coupon_send_Holder.iv_header.loadRoundHeaderImage(item.sender);
                            coupon_send_Holder.txt_name.setText(item.receiverNicName);
                            // The sent variant shows the share description here, while the
                            // received variant shows the content text.
                            coupon_send_Holder.txt_coupon_content.setText(sendResponseBean.getShareDesc());

                            // The coupon in the extras supplies the description, sold count,
                            // expiry, skuId and cataid.
                            final MessageActivityBean.CouponBean sendCouponBean = sendResponseBean.getExtras().getCoupon();
                            coupon_send_Holder.txt_coupon_title.setText(sendCouponBean.getDescription());
                            coupon_send_Holder.txt_coupon_name.setText(sendCouponBean.getDescription());
                            coupon_send_Holder.txt_sell.setText("已售:" + sendCouponBean.getPickup());
                            coupon_send_Holder.txt_date.setText("结束日期:" + sendCouponBean.getExpire());
                            coupon_send_Holder.txt_evatuation.setText(sendResponseBean.getExpandReplyCount() + "评论");
                            coupon_send_Holder.txt_part.setText(sendResponseBean.getExpandPartakeCount() + "参与");
                            // Activity-style rows format createTime as month-day hour:minute
                            // directly and always show it, instead of using the gap rule.
                            coupon_send_Holder.txt_time.setText(DateFormatUtil.format(DateFormatUtil.parseDate(item.createTime, "yyyyMMddHHmmss"), "MM-dd HH:mm"));

                            // The whole row is clickable, not just the bubble.
                            convertView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(ChatActivity.this, ChatDiscountActivity.class);
                                    intent.putExtra("skuId", sendCouponBean.getSkuId());
                                    intent.putExtra("cataid", sendCouponBean.getCataid());
                                    startActivity(intent);
                                }
                            });

                            break;
                        case 13:  //行业通知消息（左 COUPON）
                            final HolderViewCoupon coupon_receive_Holder;
                            if (convertView == null) {
                                convertView = View.inflate(context, R.layout.item_chat_coupon, null);
                                coupon_receive_Holder = new HolderViewCoupon(convertView);
                                convertView.setTag(coupon_receive_Holder);
                            } else {
                                coupon_receive_Holder = (HolderViewCoupon) convertView.getTag();
                            }
                            final MessageActivityBean.ResponseBean receiveConpon = MessageActivityBean.createFromJsonForResponseBean(item.content);

                            coupon_receive_Holder.iv_header.loadRoundHeaderImage(item.sender);
                            coupon_receive_Holder.txt_name.setText(item.receiverNicName);
                            coupon_receive_Holder.txt_coupon_content.setText(receiveConpon.getContent());

                            final MessageActivityBean.CouponBean receiveCouponBean = receiveConpon.getExtras().getCoupon();
                            coupon_receive_Holder.txt_coupon_title.setText(receiveConpon.getContent());
                            coupon_receive_Holder.txt_coupon_name.setText(receiveCouponBean.getDescription());
                            coupon_receive_Holder.txt_sell.setText("已售:" + receiveCouponBean.getPickup());
                            coupon_receive_Holder.txt_date.setText("结束日期:" + receiveCouponBean.getExpire());
                            coupon_receive_Holder.txt_evatuation.setText(receiveConpon.getExpandReplyCount() + "评论");
                            coupon_receive_Holder.txt_part.setText(receiveConpon.getExpandPartakeCount() + "参与");
                            coupon_receive_Holder.txt_time.setText(DateFormatUtil.format(DateFormatUtil.parseDate(item.createTime, "yyyyMMddHHmmss"), "MM-dd HH:mm"));
                            convertView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(ChatActivity.this, ChatDiscountActivity.class);
                                    intent.putExtra("skuId", receiveCouponBean.getSkuId());
                                    intent.putExtra("cataid", receiveCouponBean.getCataid());
                                    startActivity(intent);
                                }
                            });

                            break;
                        // Outgoing vote row; tapping opens the vote page through goToWeb with type
                        // 3.
                        case 14://投票消息 右
                            final HolderViewVote holderVote;
                            if (convertView == null) {
                                convertView = View.inflate(context, R.layout.item_group_vote, null);
                                holderVote = new HolderViewVote(convertView);
                                convertView.setTag(holderVote);
                            } else {
                                holderVote = (HolderViewVote) convertView.getTag();
                            }
                            final MessageActivityBean.ResponseBean sendVote = MessageActivityBean.createFromJsonForResponseBean(item.content);

                            holderVote.iv_header.loadRoundHeaderImage(item.sender);
                            // These rows show the receiver nickname in the name slot, for sent and
                            // received alike.
                            holderVote.txt_name.setText(item.receiverNicName);
                            holderVote.img_level.setVisibility(View.GONE);
                            holderVote.txt_address.setText(sendVote.getNeighborhood());
                            // VoteAdapter fills the picture grid from the images list.
                            holderVote.gd_pic.setAdapter(new VoteAdapter(ChatActivity.this, sendVote.getImages()));
                            holderVote.txt_address.setText(sendVote.getNeighborhood());
                            holderVote.txt_evatuation.setText(sendVote.getExpandReplyCount() + "评论");
                            holderVote.txt_part.setText(sendVote.getExpandPartakeCount() + "参与");
                            holderVote.txt_nick_name.setText(sendVote.getNickName() + ":");
                            holderVote.txt_title.setText(sendVote.getContent());
                            holderVote.description.setText(sendVote.getShareDesc());
                            holderVote.txt_time.setText(DateFormatUtil.format(DateFormatUtil.parseDate(item.createTime, "yyyyMMddHHmmss"), "MM-dd HH:mm"));

                            convertView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The page address comes from expandUrl; goToWeb adds the code
                                    // and, for the forum host, session parameters.
                                    String expandUrl = sendVote.getExpandUrl();
                                    goToWeb(expandUrl, "投票详情", 3, "");
                                }
                            });
                            break;
                        // Incoming vote row, drawn the same way as the outgoing one.
                        case 15://投票消息 左
                            final HolderViewVote holderViewVote;
                            if (convertView == null) {
                                convertView = View.inflate(context, R.layout.item_group_vote, null);
                                holderViewVote = new HolderViewVote(convertView);
                                convertView.setTag(holderViewVote);
                            } else {
                                holderViewVote = (HolderViewVote) convertView.getTag();
                            }
                            final MessageActivityBean.ResponseBean receiveVote = MessageActivityBean.createFromJsonForResponseBean(item.content);
                            // An unparsable vote leaves the row view as it is.
                            if (receiveVote == null) {
                                return convertView;
                            }
                            holderViewVote.iv_header.loadRoundHeaderImage(item.sender);
                            holderViewVote.txt_name.setText(item.receiverNicName);
                            holderViewVote.img_level.setVisibility(View.GONE);
                            holderViewVote.txt_address.setText(receiveVote.getNeighborhood());
                            holderViewVote.gd_pic.setAdapter(new VoteAdapter(ChatActivity.this, receiveVote.getImages()));
                            holderViewVote.txt_evatuation.setText(receiveVote.getExpandReplyCount() + "评论");
                            holderViewVote.txt_part.setText(receiveVote.getExpandPartakeCount() + "参与");
                            holderViewVote.txt_nick_name.setText(receiveVote.getNickName() + ":");
                            holderViewVote.txt_title.setText(receiveVote.getContent());
                            holderViewVote.description.setText(receiveVote.getShareDesc());
                            holderViewVote.txt_time.setText(DateFormatUtil.format(DateFormatUtil.parseDate(item.createTime, "yyyyMMddHHmmss"), "MM-dd HH:mm"));

                            convertView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String expandUrl = receiveVote.getExpandUrl();
                                    goToWeb(expandUrl, "投票详情", 3, "");
                                }
                            });
                            break;
                        // Outgoing quiz row; the guessing extras feed GuessAdapter and the first
                        // image, if any, becomes the tip picture. Tapping opens the quiz page with
                        // type 5.
                        case 16://竞猜消息 右
                            final HolderViewQuiz guess_send_Holder;
                            if (convertView == null) {
                                convertView = View.inflate(context, R.layout.item_chat_guess, null);
                                guess_send_Holder = new HolderViewQuiz(convertView);
                                convertView.setTag(guess_send_Holder);
                            } else {
                                guess_send_Holder = (HolderViewQuiz) convertView.getTag();
                            }

                            final MessageActivityBean.ResponseBean sendQuiz = MessageActivityBean.createFromJsonForResponseBean(item.content);
                            guess_send_Holder.iv_header.loadRoundHeaderImage(item.sender);
                            guess_send_Holder.txt_name.setText(item.receiverNicName);
                            guess_send_Holder.img_level.setVisibility(View.GONE);
                            guess_send_Holder.txt_guess_content.setText(sendQuiz.getContent());
                            guess_send_Holder.txt_address.setText(sendQuiz.getNeighborhood());
                            MessageActivityBean.ItemGuessBean mItemGuessBean = sendQuiz.getExtras().getGuessing();
                            guess_send_Holder.gd_pic.setAdapter(new GuessAdapter(ChatActivity.this, mItemGuessBean));
                            List<MessageActivityBean.Thumbnail> images = sendQuiz.getImages();
                            // No images hides the tip picture; otherwise only the first thumbnail
                            // is shown.
                            if (images == null || images.size() == 0) {
                                guess_send_Holder.img_guess_tips.setVisibility(View.GONE);
                            } else {
                                MthApplication.getInstance().imageLoader.displayImage(images.get(0).getThumbnailPath(), guess_send_Holder.img_guess_tips);
                            }
                            guess_send_Holder.txt_evatuation.setText(sendQuiz.getExpandReplyCount() + "评论");
                            guess_send_Holder.txt_part.setText(sendQuiz.getExpandPartakeCount() + "参与");
                            guess_send_Holder.txt_nick_name.setText(sendQuiz.getNickName() + ":");
                            guess_send_Holder.txt_time.setText(DateFormatUtil.format(DateFormatUtil.parseDate(item.createTime, "yyyyMMddHHmmss"), "MM-dd HH:mm"));

                            convertView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String expandUrl = sendQuiz.getExpandUrl();
                                    goToWeb(expandUrl, "竞猜详情", 5, "");
                                }
                            });
                            break;
                        case 17://竞猜消息 左
                            final HolderViewQuiz guess_fromHolder;
                            if (convertView == null) {
                                convertView = View.inflate(context, R.layout.item_chat_guess, null);
                                guess_fromHolder = new HolderViewQuiz(convertView);
                                convertView.setTag(guess_fromHolder);
                            } else {
                                guess_fromHolder = (HolderViewQuiz) convertView.getTag();
                            }
                            final MessageActivityBean.ResponseBean receiveQuiz = MessageActivityBean.createFromJsonForResponseBean(item.content);
                            guess_fromHolder.iv_header.loadRoundHeaderImage(item.sender);
                            guess_fromHolder.txt_name.setText(item.receiverNicName);
                            guess_fromHolder.img_level.setVisibility(View.GONE);
                            guess_fromHolder.txt_guess_content.setText(receiveQuiz.getContent());
                            guess_fromHolder.txt_address.setText(receiveQuiz.getNeighborhood());
                            MessageActivityBean.ItemGuessBean mItemGuessBean2 = receiveQuiz.getExtras().getGuessing();
                            guess_fromHolder.gd_pic.setAdapter(new GuessAdapter(ChatActivity.this, mItemGuessBean2));
                            List<MessageActivityBean.Thumbnail> receiveQuizImages = receiveQuiz.getImages();
                            if (receiveQuizImages == null || receiveQuizImages.size() == 0) {
                                guess_fromHolder.img_guess_tips.setVisibility(View.GONE);
                            } else {
                                MthApplication.getInstance().imageLoader.displayImage(receiveQuizImages.get(0).getThumbnailPath(), guess_fromHolder.img_guess_tips);
                            }
                            guess_fromHolder.txt_evatuation.setText(receiveQuiz.getExpandReplyCount() + "评论");
                            guess_fromHolder.txt_part.setText(receiveQuiz.getExpandPartakeCount() + "参与");
                            guess_fromHolder.txt_nick_name.setText(receiveQuiz.getNickName() + ":");
                            guess_fromHolder.txt_time.setText(DateFormatUtil.format(DateFormatUtil.parseDate(item.createTime, "yyyyMMddHHmmss"), "MM-dd HH:mm"));

                            convertView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String expandUrl = receiveQuiz.getExpandUrl();
                                    goToWeb(expandUrl, "竞猜详情", 5, "");
                                }
                            });
                            break;
                        // Outgoing activity row; tapping opens the activity page with type 2.
                        case 18://活动消息 右
                            final HolderViewActivity sende_activity;
                            if (convertView == null) {
                                convertView = View.inflate(context, R.layout.item_chat_activity, null);
                                sende_activity = new HolderViewActivity(convertView);
                                convertView.setTag(sende_activity);
                            } else {
                                sende_activity = (HolderViewActivity) convertView.getTag();
                            }
                            final MessageActivityBean.ResponseBean sendActivity = MessageActivityBean.createFromJsonForResponseBean(item.content);
                            sende_activity.iv_header.loadRoundHeaderImage(item.sender);
                            sende_activity.txt_name.setText(item.receiverNicName);
                            sende_activity.img_level.setVisibility(View.GONE);
                            sende_activity.txt_content.setText(sendActivity.getShareDesc());
                            sende_activity.txt_address.setText(sendActivity.getNeighborhood());
                            sende_activity.txt_evatuation.setText(sendActivity.getExpandReplyCount() + "评论");
                            sende_activity.txt_part.setText(sendActivity.getExpandPartakeCount() + "参与");
                            sende_activity.txt_time.setText(DateFormatUtil.format(DateFormatUtil.parseDate(item.createTime, "yyyyMMddHHmmss"), "MM-dd HH:mm"));
                            sende_activity.txt_vote_title.setText(sendActivity.getContent());
                            sende_activity.txt_nick_name.setText(sendActivity.getNickName() + ":");
                            sende_activity.gd_pic.setAdapter(new VoteAdapter(ChatActivity.this, sendActivity.getImages()));
                            convertView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String expandUrl = sendActivity.getExpandUrl();
                                    goToWeb(expandUrl, "活动详情", 2, "");
                                }
                            });
                            break;
                        case 19://活动消息 左
                            final HolderViewActivity receiver_activity_holder;
                            if (convertView == null) {
                                convertView = View.inflate(context, R.layout.item_chat_activity, null);
                                receiver_activity_holder = new HolderViewActivity(convertView);
                                convertView.setTag(receiver_activity_holder);
                            } else {
                                receiver_activity_holder = (HolderViewActivity) convertView.getTag();
                            }
                            final MessageActivityBean.ResponseBean receiveActivity = MessageActivityBean.createFromJsonForResponseBean(item.content);
                            receiver_activity_holder.iv_header.loadRoundHeaderImage(item.sender);
                            receiver_activity_holder.txt_name.setText(item.receiverNicName);
                            receiver_activity_holder.txt_content.setText(receiveActivity.getShareDesc());
                            receiver_activity_holder.txt_address.setText(receiveActivity.getNeighborhood());
                            receiver_activity_holder.txt_evatuation.setText(receiveActivity.getExpandReplyCount() + "评论");
                            receiver_activity_holder.txt_part.setText(receiveActivity.getExpandPartakeCount() + "参与");
                            receiver_activity_holder.txt_time.setText(DateFormatUtil.format(DateFormatUtil.parseDate(item.createTime, "yyyyMMddHHmmss"), "MM-dd HH:mm"));
                            receiver_activity_holder.txt_vote_title.setText(receiveActivity.getContent());
                            receiver_activity_holder.txt_nick_name.setText(receiveActivity.getNickName() + ":");
                            receiver_activity_holder.gd_pic.setAdapter(new VoteAdapter(ChatActivity.this, receiveActivity.getImages()));
                            convertView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String expandUrl = receiveActivity.getExpandUrl();
                                    goToWeb(expandUrl, "活动详情", 2, "");
                                }
                            });
                            break;
                        // Get-together rows reuse the activity layout and holder but relabel the
                        // badge with a yellow background and their own text; since they have their
                        // own view types, a recycled get-together view never lands on an activity
                        // row.
                        case 20://攒局消息 右
                            final HolderViewActivity tegether_sendHolder;
                            if (convertView == null) {
                                convertView = View.inflate(context, R.layout.item_chat_activity, null);
                                tegether_sendHolder = new HolderViewActivity(convertView);
                                convertView.setTag(tegether_sendHolder);
                            } else {
                                tegether_sendHolder = (HolderViewActivity) convertView.getTag();
                            }

                            final MessageActivityBean.ResponseBean sendTogether = MessageActivityBean.createFromJsonForResponseBean(item.content);
                            tegether_sendHolder.iv_header.loadRoundHeaderImage(item.sender);
                            tegether_sendHolder.txt_name.setText(item.receiverNicName);
                            tegether_sendHolder.img_level.setVisibility(View.GONE);
                            tegether_sendHolder.txt_content.setText(sendTogether.getContent());
                            tegether_sendHolder.txt_address.setText(sendTogether.getNeighborhood());
                            tegether_sendHolder.txt_evatuation.setText(sendTogether.getExpandReplyCount() + "评论");
                            tegether_sendHolder.txt_part.setText(sendTogether.getExpandPartakeCount() + "参与");
                            tegether_sendHolder.txt_time.setText(DateFormatUtil.format(DateFormatUtil.parseDate(item.createTime, "yyyyMMddHHmmss"), "MM-dd HH:mm"));
                            tegether_sendHolder.txt_vote_title.setText(sendTogether.getContent());
                            tegether_sendHolder.txt_nick_name.setText(sendTogether.getNickName() + ":");
                            tegether_sendHolder.title_img.setBackgroundResource(R.drawable.rectangle_yellow);
                            tegether_sendHolder.title_img.setText("攒局");
                            tegether_sendHolder.gd_pic.setAdapter(new VoteAdapter(ChatActivity.this, sendTogether.getImages()));
                            convertView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String expandUrl = sendTogether.getExpandUrl();
                                    goToWeb(expandUrl, "攒局详情", 6, "");
                                }
                            });
                            break;
                        case 21://攒局消息 左
                            final HolderViewActivity tegether_receiverHolder;
                            if (convertView == null) {
                                convertView = View.inflate(context, R.layout.item_chat_activity, null);
                                tegether_receiverHolder = new HolderViewActivity(convertView);
                                convertView.setTag(tegether_receiverHolder);
                            } else {
                                tegether_receiverHolder = (HolderViewActivity) convertView.getTag();
                            }
                            final MessageActivityBean.ResponseBean receiveTogether = MessageActivityBean.createFromJsonForResponseBean(item.content);
                            tegether_receiverHolder.iv_header.loadRoundHeaderImage(item.sender);
                            tegether_receiverHolder.txt_name.setText(item.receiverNicName);
                            tegether_receiverHolder.img_level.setVisibility(View.GONE);
                            tegether_receiverHolder.txt_content.setText(receiveTogether.getContent());
                            tegether_receiverHolder.txt_address.setText(receiveTogether.getNeighborhood());
                            tegether_receiverHolder.txt_evatuation.setText(receiveTogether.getExpandReplyCount() + "评论");
                            tegether_receiverHolder.txt_part.setText(receiveTogether.getExpandPartakeCount() + "参与");
                            tegether_receiverHolder.txt_time.setText(DateFormatUtil.format(DateFormatUtil.parseDate(item.createTime, "yyyyMMddHHmmss"), "MM-dd HH:mm"));
                            tegether_receiverHolder.txt_vote_title.setText(receiveTogether.getContent());
                            tegether_receiverHolder.txt_nick_name.setText(receiveTogether.getNickName() + ":");
                            tegether_receiverHolder.title_img.setBackgroundResource(R.drawable.rectangle_yellow);
                            tegether_receiverHolder.title_img.setText("攒局");
                            tegether_receiverHolder.gd_pic.setAdapter(new VoteAdapter(ChatActivity.this, receiveTogether.getImages()));
                            convertView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String expandUrl = receiveTogether.getExpandUrl();
                                    goToWeb(expandUrl, "攒局详情", 6, "");
                                }
                            });
                            break;
                        //试用 活动消息右
                        case 22:
                            // Trial promotion, outgoing. content is Promotions JSON read with
                            // Gson; cases 22 to 31 share this pattern and differ only in layout
                            // side, category icon, page title and goToWeb type, from 7 to 11.
                            final HolderRightViewCommon holderRightViewCommon_SendTry;
                            if (convertView == null) {
                                convertView = View.inflate(context, R.layout.item_chat_right_activity_common, null);
                                holderRightViewCommon_SendTry = new HolderRightViewCommon(convertView);
                                convertView.setTag(holderRightViewCommon_SendTry);
                            } else {
                                holderRightViewCommon_SendTry = (HolderRightViewCommon) convertView.getTag();
                            }
                            holderRightViewCommon_SendTry.msgTime.setText(getMessageTime(item.createTime));
                            if (isShowTime) {
                                holderRightViewCommon_SendTry.msgTime.setVisibility(View.VISIBLE);
                            } else {
                                holderRightViewCommon_SendTry.msgTime.setVisibility(View.GONE);
                            }
                            // Gson maps the content's fields onto Promotions; its getters supply
                            // the text shown in each view.
                            final Promotions bean_send_try = new Gson().fromJson(item.content, Promotions.class);
                            // A limitation of "0" hides the limit line; any other value shows it
                            // with that number.
                            if ("0".equals(bean_send_try.getLimitation())) {
                                holderRightViewCommon_SendTry.rel_limit.setVisibility(View.GONE);
                            } else {
                                holderRightViewCommon_SendTry.rel_limit.setVisibility(View.VISIBLE);
                            }
                            // The limit number is set even when the line is hidden.
                            holderRightViewCommon_SendTry.txt_number.setText(bean_send_try.getLimitation());

                            holderRightViewCommon_SendTry.txt_store_name.setText(bean_send_try.getStoreName());
                            holderRightViewCommon_SendTry.iv_header.loadRoundHeaderImage(item.sender);
                            MthApplication.getInstance().imageLoader.displayImage(bean_send_try.getImage(), holderRightViewCommon_SendTry.activity_img);
                            holderRightViewCommon_SendTry.tips_reply.setText(bean_send_try.getExpandReplyCount());
                            holderRightViewCommon_SendTry.tips_person.setText(bean_send_try.getExpandPartakeCount());
                            holderRightViewCommon_SendTry.txt_activity_title.setText(bean_send_try.getTitle());
                            holderRightViewCommon_SendTry.txt_activity_content.setText(bean_send_try.getSummary());
                            // Status 1 to 4 chooses the ongoing, ended, cancelled or full badge;
                            // any other status keeps whatever badge the recycled view had.
                            if ("1".equals(bean_send_try.getStatus())) {
                                holderRightViewCommon_SendTry.img_activity_type.setImageResource(R.drawable.chat_img_going);
                            } else if ("2".equals(bean_send_try.getStatus())) {
                                holderRightViewCommon_SendTry.img_activity_type.setImageResource(R.drawable.chat_img_over);
                            } else if ("3".equals(bean_send_try.getStatus())) {
                                holderRightViewCommon_SendTry.img_activity_type.setImageResource(R.drawable.chat_img_cancle);
                            } else if ("4".equals(bean_send_try.getStatus())) {
                                holderRightViewCommon_SendTry.img_activity_type.setImageResource(R.drawable.chat_img_fulled);
                            }
                            // The category icon is the only visual difference between the five
                            // promotion kinds.
                            holderRightViewCommon_SendTry.img_type.setImageResource(R.drawable.chat_img_tips_try);
                            // Only the bubble opens the page; the avatar opens the sender's
                            // profile, on outgoing rows too.
                            holderRightViewCommon_SendTry.messageContent.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String expandUrl = bean_send_try.getExpandUrl();
                                    goToWeb(expandUrl, "试用详情", 7, "");
                                }
                            });
                            holderRightViewCommon_SendTry.iv_header.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    goFriendInfo(item.sender);
                                }
                            });
                            break;
                        //试用 活动消息左
                        case 23:

                            // Trial promotion, incoming; the same fields as the outgoing row in
                            // the left-side layout.
                            final HolderLeftViewCommon holderLeftViewCommon_receiverTry;
                            if (convertView == null) {
                                convertView = View.inflate(context, R.layout.item_chat_left_activity_common, null);
                                holderLeftViewCommon_receiverTry = new HolderLeftViewCommon(convertView);
                                convertView.setTag(holderLeftViewCommon_receiverTry);
                            } else {
                                holderLeftViewCommon_receiverTry = (HolderLeftViewCommon) convertView.getTag();
                            }

                            holderLeftViewCommon_receiverTry.msgTime.setText(getMessageTime(item.createTime));
                            if (isShowTime) {
                                holderLeftViewCommon_receiverTry.msgTime.setVisibility(View.VISIBLE);
                            } else {
                                holderLeftViewCommon_receiverTry.msgTime.setVisibility(View.GONE);
                            }

                            final Promotions bean_rece_try = new Gson().fromJson(item.content, Promotions.class);
                            if ("0".equals(bean_rece_try.getLimitation())) {
                                holderLeftViewCommon_receiverTry.rel_limit.setVisibility(View.GONE);
                            } else {
                                holderLeftViewCommon_receiverTry.rel_limit.setVisibility(View.VISIBLE);
                            }
                            holderLeftViewCommon_receiverTry.txt_number.setText(bean_rece_try.getLimitation());

                            holderLeftViewCommon_receiverTry.txt_store_name.setText(bean_rece_try.getStoreName());
                            holderLeftViewCommon_receiverTry.iv_header.loadRoundHeaderImage(item.sender);
                            MthApplication.getInstance().imageLoader.displayImage(bean_rece_try.getImage(), holderLeftViewCommon_receiverTry.activity_img);
                            holderLeftViewCommon_receiverTry.tips_reply.setText(bean_rece_try.getExpandReplyCount());
                            holderLeftViewCommon_receiverTry.tips_person.setText(bean_rece_try.getExpandPartakeCount());
                            holderLeftViewCommon_receiverTry.txt_activity_title.setText(bean_rece_try.getTitle());
                            holderLeftViewCommon_receiverTry.txt_activity_content.setText(bean_rece_try.getSummary());
                            if ("1".equals(bean_rece_try.getStatus())) {
                                holderLeftViewCommon_receiverTry.img_activity_type.setImageResource(R.drawable.chat_img_going);
                            } else if ("2".equals(bean_rece_try.getStatus())) {
                                holderLeftViewCommon_receiverTry.img_activity_type.setImageResource(R.drawable.chat_img_over);
                            } else if ("3".equals(bean_rece_try.getStatus())) {
                                holderLeftViewCommon_receiverTry.img_activity_type.setImageResource(R.drawable.chat_img_cancle);
                            } else if ("4".equals(bean_rece_try.getStatus())) {
                                holderLeftViewCommon_receiverTry.img_activity_type.setImageResource(R.drawable.chat_img_fulled);
                            }
                            holderLeftViewCommon_receiverTry.img_type.setImageResource(R.drawable.chat_img_tips_try);
                            holderLeftViewCommon_receiverTry.messageContent.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String expandUrl = bean_rece_try.getExpandUrl();
                                    goToWeb(expandUrl, "试用详情", 7, "");
                                }
                            });
                            holderLeftViewCommon_receiverTry.iv_header.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    goFriendInfo(item.sender);
                                }
                            });
                            break;

                        //特价 活动消息右
                        case 24:
                            // Special-offer promotion, outgoing; opens with type 8.
                            final HolderRightViewCommon holderRightViewCommon_SendOffers;
                            if (convertView == null) {
                                convertView = View.inflate(context, R.layout.item_chat_right_activity_common, null);
                                holderRightViewCommon_SendOffers = new HolderRightViewCommon(convertView);
                                convertView.setTag(holderRightViewCommon_SendOffers);
                            } else {
                                holderRightViewCommon_SendOffers = (HolderRightViewCommon) convertView.getTag();
                            }
                            holderRightViewCommon_SendOffers.msgTime.setText(getMessageTime(item.createTime));
                            if (isShowTime) {
                                holderRightViewCommon_SendOffers.msgTime.setVisibility(View.VISIBLE);
                            } else {
                                holderRightViewCommon_SendOffers.msgTime.setVisibility(View.GONE);
                            }
                            final Promotions bean_send_offers = new Gson().fromJson(item.content, Promotions.class);
                            if ("0".equals(bean_send_offers.getLimitation())) {
                                holderRightViewCommon_SendOffers.rel_limit.setVisibility(View.GONE);
                            } else {
                                holderRightViewCommon_SendOffers.rel_limit.setVisibility(View.VISIBLE);
                            }
                            holderRightViewCommon_SendOffers.txt_number.setText(bean_send_offers.getLimitation());

                            holderRightViewCommon_SendOffers.txt_store_name.setText(bean_send_offers.getStoreName());
                            holderRightViewCommon_SendOffers.iv_header.loadRoundHeaderImage(item.sender);
                            MthApplication.getInstance().imageLoader.displayImage(bean_send_offers.getImage(), holderRightViewCommon_SendOffers.activity_img);
                            holderRightViewCommon_SendOffers.tips_reply.setText(bean_send_offers.getExpandReplyCount());
                            holderRightViewCommon_SendOffers.tips_person.setText(bean_send_offers.getExpandPartakeCount());
                            holderRightViewCommon_SendOffers.txt_activity_title.setText(bean_send_offers.getTitle());
                            holderRightViewCommon_SendOffers.txt_activity_content.setText(bean_send_offers.getSummary());
                            if ("1".equals(bean_send_offers.getStatus())) {
                                holderRightViewCommon_SendOffers.img_activity_type.setImageResource(R.drawable.chat_img_going);
                            } else if ("2".equals(bean_send_offers.getStatus())) {
                                holderRightViewCommon_SendOffers.img_activity_type.setImageResource(R.drawable.chat_img_over);
                            } else if ("3".equals(bean_send_offers.getStatus())) {
                                holderRightViewCommon_SendOffers.img_activity_type.setImageResource(R.drawable.chat_img_cancle);
                            } else if ("4".equals(bean_send_offers.getStatus())) {
                                holderRightViewCommon_SendOffers.img_activity_type.setImageResource(R.drawable.chat_img_fulled);
                            }
                            holderRightViewCommon_SendOffers.img_type.setImageResource(R.drawable.chat_img_tips_offers);
                            holderRightViewCommon_SendOffers.messageContent.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String expandUrl = bean_send_offers.getExpandUrl();
                                    goToWeb(expandUrl, "特价详情", 8, "");
                                }
                            });
                            holderRightViewCommon_SendOffers.iv_header.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    goFriendInfo(item.sender);
                                }
                            });
                            break;
                        //特价 活动消息左
                        case 25:
                            // Special-offer promotion, incoming; opens with type 8.
                            final HolderLeftViewCommon holderLeftViewCommon_receiverOffers;
                            if (convertView == null) {
                                convertView = View.inflate(context, R.layout.item_chat_left_activity_common, null);
                                holderLeftViewCommon_receiverOffers = new HolderLeftViewCommon(convertView);
                                convertView.setTag(holderLeftViewCommon_receiverOffers);
                            } else {
                                holderLeftViewCommon_receiverOffers = (HolderLeftViewCommon) convertView.getTag();
                            }
                            holderLeftViewCommon_receiverOffers.msgTime.setText(getMessageTime(item.createTime));
                            if (isShowTime) {
                                holderLeftViewCommon_receiverOffers.msgTime.setVisibility(View.VISIBLE);
                            } else {
                                holderLeftViewCommon_receiverOffers.msgTime.setVisibility(View.GONE);
                            }
                            final Promotions bean_rece_offers = new Gson().fromJson(item.content, Promotions.class);
                            if ("0".equals(bean_rece_offers.getLimitation())) {
                                holderLeftViewCommon_receiverOffers.rel_limit.setVisibility(View.GONE);
                            } else {
                                holderLeftViewCommon_receiverOffers.rel_limit.setVisibility(View.VISIBLE);
                            }
                            holderLeftViewCommon_receiverOffers.txt_number.setText(bean_rece_offers.getLimitation());

                            holderLeftViewCommon_receiverOffers.txt_store_name.setText(bean_rece_offers.getStoreName());
                            holderLeftViewCommon_receiverOffers.iv_header.loadRoundHeaderImage(item.sender);
                            MthApplication.getInstance().imageLoader.displayImage(bean_rece_offers.getImage(), holderLeftViewCommon_receiverOffers.activity_img);
                            holderLeftViewCommon_receiverOffers.tips_reply.setText(bean_rece_offers.getExpandReplyCount());
                            holderLeftViewCommon_receiverOffers.tips_person.setText(bean_rece_offers.getExpandPartakeCount());
                            holderLeftViewCommon_receiverOffers.txt_activity_title.setText(bean_rece_offers.getTitle());
                            holderLeftViewCommon_receiverOffers.txt_activity_content.setText(bean_rece_offers.getSummary());
                            if ("1".equals(bean_rece_offers.getStatus())) {
                                holderLeftViewCommon_receiverOffers.img_activity_type.setImageResource(R.drawable.chat_img_going);
                            } else if ("2".equals(bean_rece_offers.getStatus())) {
                                holderLeftViewCommon_receiverOffers.img_activity_type.setImageResource(R.drawable.chat_img_over);
                            } else if ("3".equals(bean_rece_offers.getStatus())) {
                                holderLeftViewCommon_receiverOffers.img_activity_type.setImageResource(R.drawable.chat_img_cancle);
                            } else if ("4".equals(bean_rece_offers.getStatus())) {
                                holderLeftViewCommon_receiverOffers.img_activity_type.setImageResource(R.drawable.chat_img_fulled);
                            }
                            holderLeftViewCommon_receiverOffers.img_type.setImageResource(R.drawable.chat_img_tips_offers);
                            holderLeftViewCommon_receiverOffers.messageContent.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String expandUrl = bean_rece_offers.getExpandUrl();
                                    goToWeb(expandUrl, "特价详情", 8, "");
                                }
                            });
                            holderLeftViewCommon_receiverOffers.iv_header.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    goFriendInfo(item.sender);
                                }
                            });
                            break;


                        //团购 活动消息右
                        case 26:
                            // Group-buy promotion, outgoing; opens with type 9.
                            final HolderRightViewCommon holderRightViewCommon_SendGroupBuy;
                            if (convertView == null) {
                                convertView = View.inflate(context, R.layout.item_chat_right_activity_common, null);
                                holderRightViewCommon_SendGroupBuy = new HolderRightViewCommon(convertView);
                                convertView.setTag(holderRightViewCommon_SendGroupBuy);
                            } else {
                                holderRightViewCommon_SendGroupBuy = (HolderRightViewCommon) convertView.getTag();
                            }

                            holderRightViewCommon_SendGroupBuy.msgTime.setText(getMessageTime(item.createTime));
                            if (isShowTime) {
                                holderRightViewCommon_SendGroupBuy.msgTime.setVisibility(View.VISIBLE);
                            } else {
                                holderRightViewCommon_SendGroupBuy.msgTime.setVisibility(View.GONE);
                            }
                            final Promotions bean_send_groupon = new Gson().fromJson(item.content, Promotions.class);
                            if ("0".equals(bean_send_groupon.getLimitation())) {
                                holderRightViewCommon_SendGroupBuy.rel_limit.setVisibility(View.GONE);
                            } else {
                                holderRightViewCommon_SendGroupBuy.rel_limit.setVisibility(View.VISIBLE);
                            }
                            holderRightViewCommon_SendGroupBuy.txt_number.setText(bean_send_groupon.getLimitation());

                            holderRightViewCommon_SendGroupBuy.txt_store_name.setText(bean_send_groupon.getStoreName());
                            holderRightViewCommon_SendGroupBuy.iv_header.loadRoundHeaderImage(item.sender);
                            MthApplication.getInstance().imageLoader.displayImage(bean_send_groupon.getImage(), holderRightViewCommon_SendGroupBuy.activity_img);
                            holderRightViewCommon_SendGroupBuy.tips_reply.setText(bean_send_groupon.getExpandReplyCount());
                            holderRightViewCommon_SendGroupBuy.tips_person.setText(bean_send_groupon.getExpandPartakeCount());
                            holderRightViewCommon_SendGroupBuy.txt_activity_title.setText(bean_send_groupon.getTitle());
                            holderRightViewCommon_SendGroupBuy.txt_activity_content.setText(bean_send_groupon.getSummary());
                            if ("1".equals(bean_send_groupon.getStatus())) {
                                holderRightViewCommon_SendGroupBuy.img_activity_type.setImageResource(R.drawable.chat_img_going);
                            } else if ("2".equals(bean_send_groupon.getStatus())) {
                                holderRightViewCommon_SendGroupBuy.img_activity_type.setImageResource(R.drawable.chat_img_over);
                            } else if ("3".equals(bean_send_groupon.getStatus())) {
                                holderRightViewCommon_SendGroupBuy.img_activity_type.setImageResource(R.drawable.chat_img_cancle);
                            } else if ("4".equals(bean_send_groupon.getStatus())) {
                                holderRightViewCommon_SendGroupBuy.img_activity_type.setImageResource(R.drawable.chat_img_fulled);
                            }
                            holderRightViewCommon_SendGroupBuy.img_type.setImageResource(R.drawable.chat_img_tips_groupon);
                            holderRightViewCommon_SendGroupBuy.messageContent.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String expandUrl = bean_send_groupon.getExpandUrl();
                                    goToWeb(expandUrl, "团购详情", 9, "");
                                }
                            });
                            holderRightViewCommon_SendGroupBuy.iv_header.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    goFriendInfo(item.sender);
                                }
                            });
                            break;

                        //团购 活动消息左
                        case 27:
                            // Group-buy promotion, incoming; opens with type 9.
                            final HolderLeftViewCommon holderLeftViewCommon_receiveGroupBuy;
                            if (convertView == null) {
                                convertView = View.inflate(context, R.layout.item_chat_left_activity_common, null);
                                holderLeftViewCommon_receiveGroupBuy = new HolderLeftViewCommon(convertView);
                                convertView.setTag(holderLeftViewCommon_receiveGroupBuy);
                            } else {
                                holderLeftViewCommon_receiveGroupBuy = (HolderLeftViewCommon) convertView.getTag();
                            }
                            holderLeftViewCommon_receiveGroupBuy.msgTime.setText(getMessageTime(item.createTime));
                            if (isShowTime) {
                                holderLeftViewCommon_receiveGroupBuy.msgTime.setVisibility(View.VISIBLE);
                            } else {
                                holderLeftViewCommon_receiveGroupBuy.msgTime.setVisibility(View.GONE);
                            }

                            final Promotions bean_rece_groupon = new Gson().fromJson(item.content, Promotions.class);
                            if ("0".equals(bean_rece_groupon.getLimitation())) {
                                holderLeftViewCommon_receiveGroupBuy.rel_limit.setVisibility(View.GONE);
                            } else {
                                holderLeftViewCommon_receiveGroupBuy.rel_limit.setVisibility(View.VISIBLE);
                            }
                            holderLeftViewCommon_receiveGroupBuy.txt_number.setText(bean_rece_groupon.getLimitation());

                            holderLeftViewCommon_receiveGroupBuy.txt_store_name.setText(bean_rece_groupon.getStoreName());
                            holderLeftViewCommon_receiveGroupBuy.iv_header.loadRoundHeaderImage(item.sender);
                            MthApplication.getInstance().imageLoader.displayImage(bean_rece_groupon.getImage(), holderLeftViewCommon_receiveGroupBuy.activity_img);
                            holderLeftViewCommon_receiveGroupBuy.tips_reply.setText(bean_rece_groupon.getExpandReplyCount());
                            holderLeftViewCommon_receiveGroupBuy.tips_person.setText(bean_rece_groupon.getExpandPartakeCount());
                            holderLeftViewCommon_receiveGroupBuy.txt_activity_title.setText(bean_rece_groupon.getTitle());
                            holderLeftViewCommon_receiveGroupBuy.txt_activity_content.setText(bean_rece_groupon.getSummary());
                            if ("1".equals(bean_rece_groupon.getStatus())) {
                                holderLeftViewCommon_receiveGroupBuy.img_activity_type.setImageResource(R.drawable.chat_img_going);
                            } else if ("2".equals(bean_rece_groupon.getStatus())) {
                                holderLeftViewCommon_receiveGroupBuy.img_activity_type.setImageResource(R.drawable.chat_img_over);
                            } else if ("3".equals(bean_rece_groupon.getStatus())) {
                                holderLeftViewCommon_receiveGroupBuy.img_activity_type.setImageResource(R.drawable.chat_img_cancle);
                            } else if ("4".equals(bean_rece_groupon.getStatus())) {
                                holderLeftViewCommon_receiveGroupBuy.img_activity_type.setImageResource(R.drawable.chat_img_fulled);
                            }
                            holderLeftViewCommon_receiveGroupBuy.img_type.setImageResource(R.drawable.chat_img_tips_groupon);
                            holderLeftViewCommon_receiveGroupBuy.messageContent.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String expandUrl = bean_rece_groupon.getExpandUrl();
                                    goToWeb(expandUrl, "团购详情", 9, "");
                                }
                            });
                            holderLeftViewCommon_receiveGroupBuy.iv_header.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    goFriendInfo(item.sender);
                                }
                            });
                            break;

                        //满送 活动消息右
                        case 28:
                            // Buy-and-get promotion, outgoing; opens with type 10.
                            final HolderRightViewCommon holderRightViewCommon_Gift;
                            if (convertView == null) {
                                convertView = View.inflate(context, R.layout.item_chat_right_activity_common, null);
                                holderRightViewCommon_Gift = new HolderRightViewCommon(convertView);
                                convertView.setTag(holderRightViewCommon_Gift);
                            } else {
                                holderRightViewCommon_Gift = (HolderRightViewCommon) convertView.getTag();
                            }
                            holderRightViewCommon_Gift.msgTime.setText(getMessageTime(item.createTime));
                            if (isShowTime) {
                                holderRightViewCommon_Gift.msgTime.setVisibility(View.VISIBLE);
                            } else {
                                holderRightViewCommon_Gift.msgTime.setVisibility(View.GONE);
                            }

                            final Promotions bean_send_give = new Gson().fromJson(item.content, Promotions.class);
                            if ("0".equals(bean_send_give.getLimitation())) {
                                holderRightViewCommon_Gift.rel_limit.setVisibility(View.GONE);
                            } else {
                                holderRightViewCommon_Gift.rel_limit.setVisibility(View.VISIBLE);
                            }
                            holderRightViewCommon_Gift.txt_number.setText(bean_send_give.getLimitation());

                            holderRightViewCommon_Gift.txt_store_name.setText(bean_send_give.getStoreName());
                            holderRightViewCommon_Gift.iv_header.loadRoundHeaderImage(item.sender);
                            MthApplication.getInstance().imageLoader.displayImage(bean_send_give.getImage(), holderRightViewCommon_Gift.activity_img);
                            holderRightViewCommon_Gift.tips_reply.setText(bean_send_give.getExpandReplyCount());
                            holderRightViewCommon_Gift.tips_person.setText(bean_send_give.getExpandPartakeCount());
                            holderRightViewCommon_Gift.txt_activity_title.setText(bean_send_give.getTitle());
                            holderRightViewCommon_Gift.txt_activity_content.setText(bean_send_give.getSummary());
                            if ("1".equals(bean_send_give.getStatus())) {
                                holderRightViewCommon_Gift.img_activity_type.setImageResource(R.drawable.chat_img_going);
                            } else if ("2".equals(bean_send_give.getStatus())) {
                                holderRightViewCommon_Gift.img_activity_type.setImageResource(R.drawable.chat_img_over);
                            } else if ("3".equals(bean_send_give.getStatus())) {
                                holderRightViewCommon_Gift.img_activity_type.setImageResource(R.drawable.chat_img_cancle);
                            } else if ("4".equals(bean_send_give.getStatus())) {
                                holderRightViewCommon_Gift.img_activity_type.setImageResource(R.drawable.chat_img_fulled);
                            }
                            holderRightViewCommon_Gift.img_type.setImageResource(R.drawable.chat_img_tips_give);
                            holderRightViewCommon_Gift.messageContent.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String expandUrl = bean_send_give.getExpandUrl();
                                    goToWeb(expandUrl, "满送详情", 10, "");
                                }
                            });
                            holderRightViewCommon_Gift.iv_header.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    goFriendInfo(item.sender);
                                }
                            });
                            break;
                        //满送 活动消息左
                        case 29:
                            // Buy-and-get promotion, incoming; opens with type 10.
                            final HolderLeftViewCommon holderLeftViewCommon_receiveGift;
                            if (convertView == null) {
                                convertView = View.inflate(context, R.layout.item_chat_left_activity_common, null);
                                holderLeftViewCommon_receiveGift = new HolderLeftViewCommon(convertView);
                                convertView.setTag(holderLeftViewCommon_receiveGift);
                            } else {
                                holderLeftViewCommon_receiveGift = (HolderLeftViewCommon) convertView.getTag();
                            }
                            holderLeftViewCommon_receiveGift.msgTime.setText(getMessageTime(item.createTime));
                            if (isShowTime) {
                                holderLeftViewCommon_receiveGift.msgTime.setVisibility(View.VISIBLE);
                            } else {
                                holderLeftViewCommon_receiveGift.msgTime.setVisibility(View.GONE);
                            }

                            final Promotions bean_rece_give = new Gson().fromJson(item.content, Promotions.class);
                            if ("0".equals(bean_rece_give.getLimitation())) {
                                holderLeftViewCommon_receiveGift.rel_limit.setVisibility(View.GONE);
                            } else {
                                holderLeftViewCommon_receiveGift.rel_limit.setVisibility(View.VISIBLE);
                            }
                            holderLeftViewCommon_receiveGift.txt_number.setText(bean_rece_give.getLimitation());

                            holderLeftViewCommon_receiveGift.txt_store_name.setText(bean_rece_give.getStoreName());
                            holderLeftViewCommon_receiveGift.iv_header.loadRoundHeaderImage(item.sender);
                            MthApplication.getInstance().imageLoader.displayImage(bean_rece_give.getImage(), holderLeftViewCommon_receiveGift.activity_img);
                            holderLeftViewCommon_receiveGift.tips_reply.setText(bean_rece_give.getExpandReplyCount());
                            holderLeftViewCommon_receiveGift.tips_person.setText(bean_rece_give.getExpandPartakeCount());
                            holderLeftViewCommon_receiveGift.txt_activity_title.setText(bean_rece_give.getTitle());
                            holderLeftViewCommon_receiveGift.txt_activity_content.setText(bean_rece_give.getSummary());
                            if ("1".equals(bean_rece_give.getStatus())) {
                                holderLeftViewCommon_receiveGift.img_activity_type.setImageResource(R.drawable.chat_img_going);
                            } else if ("2".equals(bean_rece_give.getStatus())) {
                                holderLeftViewCommon_receiveGift.img_activity_type.setImageResource(R.drawable.chat_img_over);
                            } else if ("3".equals(bean_rece_give.getStatus())) {
                                holderLeftViewCommon_receiveGift.img_activity_type.setImageResource(R.drawable.chat_img_cancle);
                            } else if ("4".equals(bean_rece_give.getStatus())) {
                                holderLeftViewCommon_receiveGift.img_activity_type.setImageResource(R.drawable.chat_img_fulled);
                            }
                            holderLeftViewCommon_receiveGift.img_type.setImageResource(R.drawable.chat_img_tips_give);
                            holderLeftViewCommon_receiveGift.messageContent.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String expandUrl = bean_rece_give.getExpandUrl();
                                    goToWeb(expandUrl, "满送详情", 10, "");
                                }
                            });
                            holderLeftViewCommon_receiveGift.iv_header.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    goFriendInfo(item.sender);
                                }
                            });

                            break;

                        //限时优惠 活动消息右
                        case 30:
                            // Time-limited discount, outgoing; opens with type 11.
                            final HolderRightViewCommon holderRightViewCommon_attention;
                            if (convertView == null) {
                                convertView = View.inflate(context, R.layout.item_chat_right_activity_common, null);
                                holderRightViewCommon_attention = new HolderRightViewCommon(convertView);
                                convertView.setTag(holderRightViewCommon_attention);
                            } else {
                                holderRightViewCommon_attention = (HolderRightViewCommon) convertView.getTag();
                            }
                            holderRightViewCommon_attention.msgTime.setText(getMessageTime(item.createTime));
                            if (isShowTime) {
                                holderRightViewCommon_attention.msgTime.setVisibility(View.VISIBLE);
                            } else {
                                holderRightViewCommon_attention.msgTime.setVisibility(View.GONE);
                            }

                            final Promotions bean_send_perferen = new Gson().fromJson(item.content, Promotions.class);
                            if ("0".equals(bean_send_perferen.getLimitation())) {
                                holderRightViewCommon_attention.rel_limit.setVisibility(View.GONE);
                            } else {
                                holderRightViewCommon_attention.rel_limit.setVisibility(View.VISIBLE);
                            }
                            holderRightViewCommon_attention.txt_number.setText(bean_send_perferen.getLimitation());

                            holderRightViewCommon_attention.txt_store_name.setText(bean_send_perferen.getStoreName());
                            holderRightViewCommon_attention.iv_header.loadRoundHeaderImage(item.sender);
                            MthApplication.getInstance().imageLoader.displayImage(bean_send_perferen.getImage(), holderRightViewCommon_attention.activity_img);
                            holderRightViewCommon_attention.tips_reply.setText(bean_send_perferen.getExpandReplyCount());
                            holderRightViewCommon_attention.tips_person.setText(bean_send_perferen.getExpandPartakeCount());
                            holderRightViewCommon_attention.txt_activity_title.setText(bean_send_perferen.getTitle());
                            holderRightViewCommon_attention.txt_activity_content.setText(bean_send_perferen.getSummary());
                            if ("1".equals(bean_send_perferen.getStatus())) {
                                holderRightViewCommon_attention.img_activity_type.setImageResource(R.drawable.chat_img_going);
                            } else if ("2".equals(bean_send_perferen.getStatus())) {
                                holderRightViewCommon_attention.img_activity_type.setImageResource(R.drawable.chat_img_over);
                            } else if ("3".equals(bean_send_perferen.getStatus())) {
                                holderRightViewCommon_attention.img_activity_type.setImageResource(R.drawable.chat_img_cancle);
                            } else if ("4".equals(bean_send_perferen.getStatus())) {
                                holderRightViewCommon_attention.img_activity_type.setImageResource(R.drawable.chat_img_fulled);
                            }
                            holderRightViewCommon_attention.img_type.setImageResource(R.drawable.chat_img_tips_perferen);
                            holderRightViewCommon_attention.messageContent.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String expandUrl = bean_send_perferen.getExpandUrl();
                                    goToWeb(expandUrl, "限时优惠详情", 11, "");
                                }
                            });
                            holderRightViewCommon_attention.iv_header.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    goFriendInfo(item.sender);
                                }
                            });
                            break;
                        //限时优惠 活动消息左
                        case 31:
                            // Time-limited discount, incoming; opens with type 11.
                            final HolderLeftViewCommon holderLeftViewCommon_attention;

                            if (convertView == null) {
                                convertView = View.inflate(context, R.layout.item_chat_left_activity_common, null);
                                holderLeftViewCommon_attention = new HolderLeftViewCommon(convertView);
                                convertView.setTag(holderLeftViewCommon_attention);
                            } else {
                                holderLeftViewCommon_attention = (HolderLeftViewCommon) convertView.getTag();
                            }

                            holderLeftViewCommon_attention.msgTime.setText(getMessageTime(item.createTime));
                            if (isShowTime) {
                                holderLeftViewCommon_attention.msgTime.setVisibility(View.VISIBLE);
                            } else {
                                holderLeftViewCommon_attention.msgTime.setVisibility(View.GONE);
                            }
                            final Promotions bean_rece_perferen = new Gson().fromJson(item.content, Promotions.class);

                            if ("0".equals(bean_rece_perferen.getLimitation())) {
                                holderLeftViewCommon_attention.rel_limit.setVisibility(View.GONE);
                            } else {
                                holderLeftViewCommon_attention.rel_limit.setVisibility(View.VISIBLE);
                            }
                            holderLeftViewCommon_attention.txt_number.setText(bean_rece_perferen.getLimitation());

                            holderLeftViewCommon_attention.txt_store_name.setText(bean_rece_perferen.getStoreName());
                            holderLeftViewCommon_attention.iv_header.loadRoundHeaderImage(item.sender);
                            holderLeftViewCommon_attention.txt_activity_title.setText(bean_rece_perferen.getTitle());
                            holderLeftViewCommon_attention.txt_activity_content.setText(bean_rece_perferen.getSummary());
                            MthApplication.getInstance().imageLoader.displayImage(bean_rece_perferen.getImage(), holderLeftViewCommon_attention.activity_img);
                            holderLeftViewCommon_attention.tips_reply.setText(bean_rece_perferen.getExpandReplyCount());
                            holderLeftViewCommon_attention.tips_person.setText(bean_rece_perferen.getExpandPartakeCount());
                            if ("1".equals(bean_rece_perferen.getStatus())) {
                                holderLeftViewCommon_attention.img_activity_type.setImageResource(R.drawable.chat_img_going);
                            } else if ("2".equals(bean_rece_perferen.getStatus())) {
                                holderLeftViewCommon_attention.img_activity_type.setImageResource(R.drawable.chat_img_over);
                            } else if ("3".equals(bean_rece_perferen.getStatus())) {
                                holderLeftViewCommon_attention.img_activity_type.setImageResource(R.drawable.chat_img_cancle);
                            } else if ("4".equals(bean_rece_perferen.getStatus())) {
                                holderLeftViewCommon_attention.img_activity_type.setImageResource(R.drawable.chat_img_fulled);
                            }
                            holderLeftViewCommon_attention.img_type.setImageResource(R.drawable.chat_img_tips_perferen);
                            holderLeftViewCommon_attention.messageContent.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String expandUrl = bean_rece_perferen.getExpandUrl();
                                    goToWeb(expandUrl, "限时优惠详情", 11, "");
                                }
                            });
                            holderLeftViewCommon_attention.iv_header.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    goFriendInfo(item.sender);
                                }
                            });
                            break;
                        //分享文章 右
                        case 32:
                            // Shared article, outgoing: content parses to ShareArticleBean for
                            // title, text and image, and a tap passes the raw content to goToWeb
                            // with type 12.
                            final HolderViewShareArticle holderShareArticle_send;
                            if (convertView == null) {
                                convertView = View.inflate(context, R.layout.item_chat_right_share_article, null);
                                holderShareArticle_send = new HolderViewShareArticle(convertView);
                                convertView.setTag(holderShareArticle_send);
                            } else {
                                holderShareArticle_send = (HolderViewShareArticle) convertView.getTag();
                            }
                            //解析的数据
                            final ShareArticleBean sendShareArticleData = new Gson().fromJson(item.content, ShareArticleBean.class);
                            holderShareArticle_send.msgTime.setText(getMessageTime(item.createTime));
                            if (isShowTime) {
                                holderShareArticle_send.msgTime.setVisibility(View.VISIBLE);
                            } else {
                                holderShareArticle_send.msgTime.setVisibility(View.GONE);
                            }

                            holderShareArticle_send.title.setText(sendShareArticleData.getArticleTitle());
                            holderShareArticle_send.content.setText(sendShareArticleData.getArticleContent());
                            MthApplication.getInstance().imageLoader.displayImage(sendShareArticleData.getArticleImg(), holderShareArticle_send.image);
                            holderShareArticle_send.ivHeader.loadRoundHeaderImage(item.sender);
                            holderShareArticle_send.ivHeader.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    goFriendInfo(item.sender);
                                }
                            });

                            holderShareArticle_send.messageContent.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String expandUrl = sendShareArticleData.getExpandUrl();
                                    String content = item.content;
                                    goToWeb(expandUrl, "分享文章详情", 12, content);
                                }
                            });
                            break;
                        //分享文章 左
                        case 33:
                            // Shared article, incoming; the same binding in the left-side layout.
                            final HolderViewShareArticle holderShareArticle_receive;
                            if (convertView == null) {
                                convertView = View.inflate(context, R.layout.item_chat_left_share_article, null);
                                holderShareArticle_receive = new HolderViewShareArticle(convertView);
                                convertView.setTag(holderShareArticle_receive);
                            } else {
                                holderShareArticle_receive = (HolderViewShareArticle) convertView.getTag();
                            }
                            //解析的数据
                            final ShareArticleBean receiveShareArticleData = new Gson().fromJson(item.content, ShareArticleBean.class);
                            holderShareArticle_receive.msgTime.setText(getMessageTime(item.createTime));
                            if (isShowTime) {
                                holderShareArticle_receive.msgTime.setVisibility(View.VISIBLE);
                            } else {
                                holderShareArticle_receive.msgTime.setVisibility(View.GONE);
                            }

                            holderShareArticle_receive.title.setText(receiveShareArticleData.getArticleTitle());
                            holderShareArticle_receive.content.setText(receiveShareArticleData.getArticleContent());
                            MthApplication.getInstance().imageLoader.displayImage(receiveShareArticleData.getArticleImg(), holderShareArticle_receive.image);
                            holderShareArticle_receive.ivHeader.loadRoundHeaderImage(item.sender);
                            holderShareArticle_receive.ivHeader.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    goFriendInfo(item.sender);
                                }
                            });

                            holderShareArticle_receive.messageContent.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String expandUrl = receiveShareArticleData.getExpandUrl();
                                    String content = item.content;
                                    goToWeb(expandUrl, "分享文章详情", 12, content);
                                }
                            });
                            break;
                    }
                    return convertView;
                }

                // Opens WebActivity for an activity-style message; nothing happens for an empty
                // expandUrl. Outside the shared-article path the code extra is the text after the
                // first show/ in expandUrl, so an address ending in show/abc gives abc.
                private void goToWeb(String expandUrl, String goUrlTitle, int type, String content) {
                    if (!TextUtils.isEmpty(expandUrl)) {
                        String url = expandUrl;
                        Intent intent = new Intent(ChatActivity.this, WebActivity.class);
                        // Shared articles (type 12) with non-empty content pass the raw JSON and
                        // open expandUrl unchanged. Every other type gets a code, and session query
                        // parameters when expandUrl is on the forum host.
                        if (type == 12 && !TextUtils.isEmpty(content)) {
                            intent.putExtra("shareArticleJson", content);
                        } else {
                            if (TopicDetailActivity.isTopicHost(expandUrl)) {
                                url = expandUrl + "?plotId=" + userInfo.getCommunityId() + "&uniqueCode=" + userInfo.getUniqueCode() + "&sessionId=" + SettingUtils.getSessionId();
                            }
                            String code = expandUrl.split("show/")[1];
                            intent.putExtra("code", code);
                        }
                        intent.putExtra("goUrlTitle", goUrlTitle);
                        // type travels as text, so 3 becomes "3".
                        intent.putExtra("type", type + "");
                        // 2->活动 3->投票 5->竞猜 6->攒局 7->试用 8->特价 9->团购 10->满送 11->限时优惠 12->分享文章

                        intent.putExtra("shareType", "2");
                        // goUrl is expandUrl, or expandUrl with plotId, uniqueCode and sessionId
                        // appended when it is on the forum host.
                        intent.putExtra("goUrl", url);
                        startActivity(intent);
                    }
                }

                // Maps the message content type and its direction (sent or received) to a row layout type
                @Override
                public int getItemViewType(int position) {
                    // Called by the list for every row, so this mapping must stay in step with the
                    // cases in getView.
                    Message me = messageList.get(position);
                    int type = 0;
                    // Single chat decides the side by the receiver: a message addressed to the
                    // current user is incoming. Group chat decides by the sender. Example: a voice
                    // message, contentType 3, is type 7 when incoming and 6 when outgoing.
                    if (isSingle) {
                        if (customerId.equals(me.receiver)) {
                            switch (me.contentType) {
                                case 1:
                                    type = 0;
                                    break;
                                case 2:
                                    type = 3;
                                    break;
                                case 3:
                                    type = 7;
                                    break;
                                case 5:
                                    type = 5;
                                    break;
                                // Gifts, contentType 6, and recalls, contentType 20, are mapped
                                // only in the single-chat branches; in a group they fall through
                                // to the default text row of their side.
                                case 6:
                                    type = 8;
                                    break;
                                case 12:
                                    type = 19;
                                    break;
                                case 13:
                                    type = 13;
                                    break;
                                case 14:
                                    type = 17;
                                    break;
                                case 15:
                                    type = 15;
                                    break;
                                case 16:
                                    type = 21;
                                    break;
                                case 20:
                                    type = 11;
                                    break;
                                case 30:
                                    type = 23;
                                    break;
                                case 31:
                                    type = 25;
                                    break;
                                case 32:
                                    type = 27;
                                    break;
                                case 33:
                                    type = 29;
                                    break;
                                case 34:
                                    type = 31;
                                    break;
                                case 35:
                                    type = 33;
                                    break;
                                // Unlisted content types in single chat get type 0 on both sides,
                                // so even such a message of your own is drawn in the incoming text
                                // layout.
                                default:
                                    break;
                            }
                        } else {
                            switch (me.contentType) {
                                case 1:
                                    type = 1;
                                    break;
                                case 2:
                                    type = 2;
                                    break;
                                case 3:
                                    type = 6;
                                    break;
                                case 5:
                                    type = 4;
                                    break;
                                case 6:
                                    type = 9;
                                    break;
                                case 12:
                                    type = 18;
                                    break;
                                case 13:
                                    type = 12;
                                    break;
                                case 14:
                                    type = 16;
                                    break;
                                case 15:
                                    type = 14;
                                    break;
                                case 16:
                                    type = 20;
                                    break;
                                case 20:
                                    type = 10;
                                    break;
                                case 30:
                                    type = 22;
                                    break;
                                case 31:
                                    type = 24;
                                    break;
                                case 32:
                                    type = 26;
                                    break;
                                case 33:
                                    type = 28;
                                    break;
                                case 34:
                                    type = 30;
                                    break;
                                case 35:
                                    type = 32;
                                    break;
                                default:
                                    break;
                            }
                        }
                    } else {
                        // Group direction test: own messages are those whose sender is the current
                        // user.
                        if (customerId.equals(me.sender)) {
                            switch (me.contentType) {
                                case 1:
                                    type = 1;
                                    break;
                                case 2:
                                    type = 2;
                                    break;
                                case 3:
                                    type = 6;
                                    break;
                                case 5:
                                    type = 4;
                                    break;
                                case 12:
                                    type = 18;
                                    break;
                                case 13:
                                    type = 12;
                                    break;
                                case 14:
                                    type = 16;
                                    break;
                                case 15:
                                    type = 14;
                                    break;
                                case 16:
                                    type = 20;
                                    break;
                                case 30:
                                    type = 22;
                                    break;
                                case 31:
                                    type = 24;
                                    break;
                                case 32:
                                    type = 26;
                                    break;
                                case 33:
                                    type = 28;
                                    break;
                                case 34:
                                    type = 30;
                                    break;
                                case 35:
                                    type = 32;
                                    break;
                                // In groups an unlisted type falls back to the text row on the
                                // matching side, 1 here for own messages and 0 below for others;
                                // the mute notices 21 and 22 take this path.
                                default:
                                    type = 1;
                                    break;
                            }
                        } else {
                            // Messages from anyone else in the group.
                            switch (me.contentType) {
                                case 1:
                                    type = 0;
                                    break;
                                case 2:
                                    type = 3;
                                    break;
                                case 3:
                                    type = 7;
                                    break;
                                case 5:
                                    type = 5;
                                    break;
                                case 12:
                                    type = 19;
                                    break;
                                case 13:
                                    type = 13;
                                    break;
                                case 14:
                                    type = 17;
                                    break;
                                case 15:
                                    type = 15;
                                    break;
                                case 16:
                                    type = 21;
                                    break;
                                case 30:
                                    type = 23;
                                    break;
                                case 31:
                                    type = 25;
                                    break;
                                case 32:
                                    type = 27;
                                    break;
                                case 33:
                                    type = 29;
                                    break;
                                case 34:
                                    type = 31;
                                    break;
                                case 35:
                                    type = 33;
                                    break;
                                default:
                                    type = 0;
                                    break;
                            }
                        }
                    }

                    return type;
                }

                @Override
                public int getViewTypeCount() {
                    return TypeLength;
                }
            };

            // The first attach scrolls to the newest row and lets the list call onPreviou when
            // pulled.
            chatListView.setAdapter(adapter);
            chatListView.setSelection(messageList.size() - 1);
            chatListView.setOnPreviouListener(this);
        }
    }

    /**
     * Resolves both paths canonically, which removes .. segments and follows links, then requires
     * the file to start with the folder path plus a separator. Example: with the folder /a/voice,
     * a name of ../x resolves to /a/x and is rejected, and /a/voice2/x fails because the separator
     * is part of the prefix. An IOException also counts as outside.
     */
    private static boolean isInVoiceDir(File file) {
        try {
            String base = new File(String.valueOf(Constant.VOICE_DIR)).getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Keeps the camera output path across process death so the result for request 2 can still find
     * the photo.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        LOG.d("ChatActivity", "保存Activity状态");
        // Only a pending camera file is saved; everything else is rebuilt from the intent.
        if (inputPanelView.photoFile != null) {
            outState.putString("photoFile", inputPanelView.photoFile.getAbsolutePath());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        LOG.d("ChatActivity", "恢复Activity状态");
        // With no saved path getString returns null, new File then throws, and the catch only
        // prints it.
        try {
            inputPanelView.photoFile = new File(savedInstanceState.getString("photoFile"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The messaging client is looked up again after a restore.
        nettyManager = MainTabActivity.getNetty();
        System.out.println("恢复nettyManager" + nettyManager);
    }

    /**
     * Stops and releases any playing clip when the screen leaves view; playVoice builds a new
     * player next time.
     */
    @Override
    protected void onStop() {
        if (mediaPlayer != null) {
            // stop is only called while playing; release follows in both cases.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onStop();

    }

    /**
     * Re-reads the mode, refreshes the group list and group object, sends the one-time greeting,
     * registers the receiver and fetches group lead info when none is cached.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The static flag may have been changed by another chat screen since this one was created.
        isSingle = getIntent().getBooleanExtra(ISSINGLE, false);

        // 群组详情反回
        if (!TextUtils.isEmpty(groupId)) {
            // The group list reply can finish this screen, see success; the Group is then reloaded
            // from GroupManager so changes made in the detail screen show up.
            mClient.groupList();
            group = GroupManager.getInstance().findGroupById(groupId);
        }

        // 发送认识新的朋友的消息
        if (!TextUtils.isEmpty(messages) && messages.equals("true")) {
            Message message = null;
            try {
                // The greeting introduces the user as a neighbour by nickname; the friend list is
                // then refreshed from the server.
                message = nettyManager.sendTextToFrend(friends.friendId, friends.getNickName(), "你好,我是你的" + "邻居"
                        + userInfo.getNickName() + ",很高兴认识你", "");
                // 刷新缓存
                friendManager.getFriendListFromNet();
            } catch (RemoteException e) {
                AlertUtils.toast(context, "发送失败");
                e.printStackTrace();
            }
            // Cleared before updateUI so the greeting goes out at most once per screen.
            messages = "false";
            updateUI(message);
        }

        // 广播
        registerReceiver(messageBroadCast, filter, Constant.BROADCAST_PERMISSION, null);
        //当不是单聊，是从我的团进来的情况下，重新访问该接口
        if (TextUtils.isEmpty("" + AppConfig.get(this, "groupHeroId", ""))) {
            // The lead info request goes out only while nothing is cached under groupHeroId, and
            // only for a group whose type is "2".
            if (!isSingle && group != null && !TextUtils.isEmpty(group.type)) {//2为我的团
                if (group.type.equals("2")) {
                    mClient.getGroupHeroDetail(group.groupId);
                }
            }
        }
    }

    /**
     * Unregisters the receiver, then, if there are rows, brings the recent-conversation entry up
     * to date with a preview of the last row and an unread count of 0. With isUpdata set it
     * creates the entry when missing; otherwise it only refreshes an existing entry.
     */
    @Override
    protected void onPause() {
        try {
            unregisterReceiver(messageBroadCast);
            System.out.println("广播接收器取消注册");
            // An empty chat leaves the recent list unchanged.
            if (messageList.isEmpty()) {
                super.onPause();
                return;
            }
            RecentMessage result;
            // 判断是否执行更新
            if (isUpdata) {
                // 判断是否为单聊
                if (isSingle) {
                    result = recentManager.findRecentMessageById(friends.friendId);
                    // 如果为null说明记录不存在就创建一个
                    if (result == null) {
                        result = new RecentMessage();
                        // New single-chat entries are type 1 and new group entries type 2, tagged
                        // with the friend or group id that findRecentMessageById looks up next
                        // time.
                        result.createTime = DateFormatUtil.format(new Date(), "yyyyMMddHHmmss");
                        result.tag = friends.friendId;
                        result.customerId = friends.customerId;
                        result.count = 0;
                        result.type = 1;
                        try {
                            // Preview text for the last row comes from
                            // nettyManager.getMessageType.
                            result.content = nettyManager.getMessageType(messageList.get(messageList.size() - 1));
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        result.headimg = friends.friendId;
                        result.nickName = friends.nickName;
                        // saveTime is the current epoch time in milliseconds as text, while
                        // createTime uses the yyyyMMddHHmmss pattern.
                        result.saveTime = new Date().getTime() + "";
                    } else {
                        // 已经存在更新结果
                        result.saveTime = new Date().getTime() + "";
                        try {
                            result.content = nettyManager.getMessageType(messageList.get(messageList.size() - 1));
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        result.headimg = friends.friendId;
                        result.nickName = friends.nickName;
                        result.count = 0;
                        result.createTime = DateFormatUtil.format(new Date(), "yyyyMMddHHmmss");
                    }
                    // 更新缓存
                    recentManager.saveOrUpdate(result);
                } else {
                    // A disbanded group or a removal from it skips the update, so the entry is not
                    // recreated.
                    if (!isTheGroupDeleted && !isKickOut) {
                        // 为群聊
                        result = recentManager.findRecentMessageById(group.groupId);
                        // 说明记录不存在
                        if (result == null) {
                            result = new RecentMessage();
                            result.createTime = DateFormatUtil.format(new Date(), "yyyyMMddHHmmss");
                            // Group entries belong to the current user's id rather than to a
                            // friend.
                            result.customerId = SettingUtils.getCustomerId();
                            result.count = 0;
                            result.nickName = group.groupName;
                            result.type = 2;
                            result.tag = group.groupId;
                            try {
                                result.content = nettyManager.getMessageType(messageList.get(messageList.size() - 1));
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                            result.headimg = group.groupId;
                            result.nickName = group.name;
                            result.remarkName = group.summary;
                            result.saveTime = new Date().getTime() + "";
                        } else {
                            // 已经存在更新结果
                            result.createTime = DateFormatUtil.format(new Date(), "yyyyMMddHHmmss");
                            result.count = 0;
                            try {
                                result.content = nettyManager.getMessageType(messageList.get(messageList.size() - 1));
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                            // Group entries also record the last row's contentType.
                            result.contentType = messageList.get(messageList.size() - 1).contentType;
                            result.headimg = group.groupId;
                            result.nickName = group.summary;
                            result.saveTime = new Date().getTime() + "";
                        }
                        // 更新缓存
                        recentManager.saveOrUpdate(result);
                    }
                }
            } else {
                // 没有新发送的消息
                // 判断是否单聊
                if (isSingle) {
                    // Nothing new here: only an existing entry is refreshed and its unread count
                    // cleared.
                    result = recentManager.findRecentMessageById(friends.friendId);
                    if (result != null) {
                        // 只更新内容
                        try {
                            result.content = nettyManager.getMessageType(messageList.get(messageList.size() - 1));
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        result.headimg = friends.friendId;
                        result.nickName = friends.nickName;
                        result.type = 1;
                        result.remarkName = friends.remarkName;
                        result.createTime = DateFormatUtil.format(new Date(), "yyyyMMddHHmmss");
                        // 判断消息个数
                        if (result.count != 0) {
                            result.count = 0;
                        }
                        recentManager.saveOrUpdate(result);
                    }
                } else {
                    // 为群聊
                    result = recentManager.findRecentMessageById(group.groupId);
                    if (result != null) {
                        // 只更新内容
                        result.createTime = DateFormatUtil.format(new Date(), "yyyyMMddHHmmss");
                        try {
                            result.content = nettyManager.getMessageType(messageList.get(messageList.size() - 1));
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        result.contentType = messageList.get(messageList.size() - 1).contentType;
                        result.headimg = group.groupId;
                        result.nickName = group.summary;
                        result.type = 2;
                        result.remarkName = group.name;
                        // 判断消息个数
                        if (result.count != 0) {
                            result.count = 0;
                        }
                        recentManager.saveOrUpdate(result);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    /**
     * Handles results by request code: 2 camera photo, 1 album selection, 3 picked location, 4
     * chosen gift; only RESULT_OK is processed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // 拍照上传
            if (requestCode == 2) {
                System.out.println("inputPanelView.photoFile对象:" + inputPanelView.photoFile.getAbsolutePath());
                // Runs 50 ms later on the main thread; the photo is rotated on disk first when its
                // recorded orientation is not 0, then reloaded so the sent image is upright.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bitmap = ImageLoader.getInstance().loadImageSync(
                                "file://" + inputPanelView.photoFile.getAbsolutePath());
                        // Rotation in degrees read from the photo; only a non-zero value causes a
                        // rewrite.
                        int isRotate = BitmapUtil.getBitmapDegree(inputPanelView.photoFile.getAbsolutePath());
                        if (isRotate != 0) {
                            BitmapUtil.saveBitmapToFile(bitmap, inputPanelView.photoFile.getAbsolutePath(), isRotate);
                        }
                        bitmap = ImageLoader.getInstance().loadImageSync(
                                "file://" + inputPanelView.photoFile.getAbsolutePath());
                        compressThenToSend(bitmap, inputPanelView.photoFile);
                    }
                }, 50);
            } else if (requestCode == 1) {
                // 相册上传
                try {
                    // The album screen returns its picks as a serializable list of AlbumItem.
                    ArrayList<AlbumItem> selectedImages = (ArrayList<AlbumItem>) data.getSerializableExtra("images");
                    // An empty pick returns without sending anything.
                    if (selectedImages.isEmpty()) {
                        return;
                    }

                    // Each selected picture is compressed and sent as its own message, in
                    // selection order.
                    for (AlbumItem ai : selectedImages) {
                        Bitmap bitmap = ImageLoader.getInstance().loadImageSync("file://" + ai.getFilePath());
                        compressThenToSend(bitmap, new File(ai.getFilePath()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            //选中地址返回
            if (requestCode == 3) {
                // The location picker returns address, coordinates, snapshot path and title as
                // string extras.
                String address = data.getStringExtra("address");
                String latitude = data.getStringExtra("latitude");
                String longitude = data.getStringExtra("longitude");
                String bitmapPath = data.getStringExtra("bitmap");
                String addressTitle = data.getStringExtra("addressTitle");

                // Location content is JSON with address, latitude, longitude and title; the
                // snapshot path travels separately and is uploaded by sendLocation.
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("address", address);
                map.put("latitude", latitude);
                map.put("longitude", longitude);
                map.put("addressTitle", addressTitle);
                JSONObject json = new JSONObject(map);
                sendLocation(json.toString(), bitmapPath);

            }

            //送礼给好友返回
            if (requestCode == 4 && data != null) {

                // The gift screen returns the chosen Gift; this branch needs data to be present.
                Gift gift = (Gift) data.getSerializableExtra("gift");

                // Gift content records both accounts and names plus the gift's serial number,
                // amount and expiry, the fields the gift rows read back.
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("fromAccount", SettingUtils.getCustomerId());
                map.put("toAccount", friends.friendId);
                map.put("fromAccountName", UserInfoManager.getUserInfo().getNickName());
                map.put("toAccountName", friends.nickName);
                map.put("serialNumber", gift.getSerialNumber());
                map.put("giftAmount", gift.getAmount());
                map.put("expirationTime", gift.getExpirationTime());
                JSONObject json = new JSONObject(map);
                sendGiftToFriends(json.toString());

            }


        }
    }

    /**
     * 发送礼物给好友
     *
     * @param content
     */
    private void sendGiftToFriends(String content) {
        // Gifts exist only in single chat, so this always addresses the current friend.
        Message message = null;
        try {
            // The content is the JSON string built in onActivityResult.
            message = nettyManager.sendGiftToFriends(friends.friendId, content);
        } catch (Exception e) {
            AlertUtils.toast(context, "发送失败");
            e.printStackTrace();
        }
        updateUI(message);
    }

    /**
     * 发送地址
     *
     * @param content
     * @param bitmapPath
     */
    private void sendLocation(String content, String bitmapPath) {
        // Uploads the map snapshot under its file name without waiting, then sends the location
        // with that name; in groups the mute flag is checked first.
        final File location = new File(bitmapPath);
        // Map snapshots go to the same remote image folder as chat pictures.
        OssFileLoader.asyncUpload("oss-mth-2", "shume-prod-chat-image", location.getName(), location, null);
        Message message = null;
        if (isSingle) {
            try {
                message = nettyManager.sendLocationToFriends(friends.friendId, content, location.getName());
            } catch (Exception e) {
                AlertUtils.toast(context, "发送失败");
                e.printStackTrace();
            }
            System.out.println("OSSKey：" + location.getName());
        } else {
            try {
                // Mute flag stored by the forbidChatcheck reply, keyed by group id plus gag.
                if (AppConfig.get(this, group.groupId + "gag", "").equals("true")) {
                    AlertUtils.toast(context, "已经被禁言,无法发送消息");
                } else {
                    message = nettyManager.sendLocationToGroup(group.groupId, content, location.getName(), group.groupName);
                }

            } catch (Exception e) {
                AlertUtils.toast(context, "发送失败");
                e.printStackTrace();
            }
        }
        updateUI(message);
    }

    /**
     * 更新聊天listview 表
     *
     * @param message
     */
    private void updateUI(Message message) {
        // A null message, from a refused or failed send, leaves the list untouched. Otherwise the
        // message is appended, saved to the store, marked for onPause and drawn.
        if (message != null) {
            messageList.add(message);
            messageManager.saveSerializable(message);
            isUpdata = true;
            // 刷新UI
            showData();
        }
    }

    /**
     * 复制并压缩图片，生成缩略图，上传到oss后发送图片消息
     */
    public void compressThenToSend(Bitmap mBitmap, File file) {
        // Copies the source into the image cache under a random name, re-encodes that copy as
        // JPEG, writes a thumbnail, starts both uploads and sends a JSON description of them. The
        // uploads are not awaited, and the caller's bitmap is recycled at the end.
        String orgImage = StringUtils.getUUID();
        final File file2 = new File(Constant.CACHE_DIR_IMAGE + "/" + orgImage);
        try {
            // The copy, not the user's file, is re-encoded and uploaded, so the original on disk
            // stays as it was.
            Utils.copyFile(file.getAbsolutePath(), Constant.CACHE_DIR_IMAGE + "/" + orgImage);
            LOG.d("ChatActivity", "复制前文件名:" + file2.getName() + "---文件大小:" + file2.length());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The description sent as the message: ow and oh are the source bitmap size, image the
        // cache name, tw and th the thumbnail size and thumbnail its name; receivers use the names
        // to fetch the files.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("ow", mBitmap.getWidth());
        map.put("oh", mBitmap.getHeight());
        map.put("image", orgImage);// 原图
        String thumbnailFile = StringUtils.getUUID();
        // BitmapUtil builds the thumbnail bitmap from the source; its size goes into tw and th.
        Bitmap thumbitmap = BitmapUtil.getThumbnail(mBitmap, thumbnailFile);
        map.put("tw", thumbitmap.getWidth());
        map.put("th", thumbitmap.getHeight());
        map.put("thumbnail", thumbnailFile);// 缩略图

        final JSONObject jsonObject = new JSONObject(map);

        // The cached copy is decoded through BitmapUtil.getimage and written back over itself at
        // JPEG quality 100 before upload.
        Bitmap revitionImageSize = BitmapUtil.getimage(file2.getAbsolutePath(), null, null, null);
        FileOutputStream out;
        try {
            out = new FileOutputStream(file2);
            revitionImageSize.compress(Bitmap.CompressFormat.JPEG, 100, out);
            LOG.d("ChatActivity", "复制后文件名:" + file2.getName() + "---文件大小:" + file2.length());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // Upload of the re-encoded copy under its random name.
        OssFileLoader.asyncUpload("oss-mth-2", "shume-prod-chat-image", map.get("image").toString(), file2, null);// 原图

        // The thumbnail path is the thumbnail folder constant joined directly to the name, the
        // same join the outgoing image row uses to read it back.
        final File thumbnailfile = new File(Constant.THUMBNAIL_DIR_IMAGE + thumbnailFile);
        // The thumbnail file is created if missing and then overwritten by the JPEG below.
        if (!thumbnailfile.exists())
            try {
                thumbnailfile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(thumbnailfile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // Thumbnail written at JPEG quality 100.
        thumbitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        OssFileLoader.asyncUpload("oss-mth-2", "shume-prod-chat-image", map.get("thumbnail").toString(), thumbnailfile,
                null);// 缩略图

        Message message = null;
        if (isSingle) {
            try {
                System.out.println("friends对象:" + friends);
                System.out.println("nettyManager对象:" + nettyManager);
                // The JSON description is the whole message content.
                message = nettyManager.sendImageToFriends(friends.friendId, friends.getNickName(), jsonObject.toString(), "");
            } catch (Exception e) {
                AlertUtils.toast(context, "发送失败");
                LOG.e("ChatActivity", "发送图片出现异常:" + e.getMessage());
                e.printStackTrace();
            }
        } else {
            // In groups the mute flag decides whether the message is sent.
            try {
                if (AppConfig.get(this, group.groupId + "gag", "").equals("true")) {
                    AlertUtils.toast(context, "已经被禁言,无法发送消息");
                } else {
                    message = nettyManager.sendImageToGroup(group.groupId, jsonObject.toString(), group.groupName);
                }

            } catch (Exception e) {
                AlertUtils.toast(context, "发送失败");
                e.printStackTrace();
            }
        }
        updateUI(message);
        // Recycling frees the pixels, so callers hand over a freshly loaded bitmap each time and
        // must not use it afterwards.
        mBitmap.recycle();
    }

    // ==============录音start

    public void startRecorder() {
        // Prepares an AMR narrow-band recorder writing to a new UUID-named file in the voice
        // folder, starts it, turns recording on and begins the level poll. Any exception is
        // printed and leaves isVoiceRecording false, so the touch handler ignores the rest of the
        // gesture.
        try {
            mMediaRecorder = new MediaRecorder();
            // Recorder errors only produce a toast; recording state is not changed here.
            mMediaRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {

                @Override
                public void onError(MediaRecorder mr, int what, int extra) {
                    System.out.println("录音失败。。。。");
                    AlertUtils.toast(context, "录音失败");
                }
            });
            // 设置音频录入源
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            // 设置音频输出格式
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);

            // 设置音频输出文件
            String voicefileName = StringUtils.getUUID();
            // UUID names give every recording its own file; the name later travels as the
            // message's file reference.
            voiceFile = new File(voicedir, voicefileName);
            if (!voiceFile.exists()) {
                voiceFile.createNewFile();
            }
            mMediaRecorder.setOutputFile(voiceFile.getAbsolutePath());
            System.out.println("录音保存路径：" + voiceFile.getAbsolutePath());
            // 设置音频编码
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            // prepare must come after source, format, file and encoder are set, and before start.
            mMediaRecorder.prepare();

            // 录音开始时间
            voicedirStartTime = System.currentTimeMillis();
            // The start time is taken immediately before start so the measured length matches the
            // recording.
            mMediaRecorder.start();
            System.out.println("录音已经开始");
            // Both flags are set only after start succeeds; the first level poll then runs.
            isVoiceRecording = true;
            isSendVoice = true;
            updateMicStatus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //改变语音时间
    private void setVoiceWidth(View v, int time) {

        // Maps a duration to a bubble width: 70 dp plus an equal step per second, the step being
        // the 140 dp range divided by 60. If dp2px gives 140 and 420 px, the step is 280 / 60 = 4
        // px after integer division, and a 30-second clip is 140 + 120 = 260 px. Nothing caps the
        // width for durations over 60 seconds.
        ViewGroup.LayoutParams params = v.getLayoutParams();

        int minWidth = DensityUtils.dp2px(context, 70.0F);

        int maxWidth = DensityUtils.dp2px(context, 210.0F);

        int avg = (maxWidth - minWidth) / 60;

        int width = avg * time;

        params.width = width + minWidth;

        v.setLayoutParams(params);

    }

    /**
     * 播放语音
     */
    private void playVoice(String msg, final ImageView img, final boolean isRecevier) {

        // Plays the file at path msg and animates img as the playing icon, picking receiver or
        // sender drawables by isRecevier. Any running icon animation is stopped and reset first,
        // and the completion listener resets the icon and releases the player.
        System.out.println("播放的语音文件:" + msg);

        try {

            // Any existing player is stopped if still playing and then released, so a fresh
            // player is built for the new file.
            if (mediaPlayer != null) {

                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
                mediaPlayer = null;

            }

            if (mediaPlayer == null) {

                // A fresh player per clip; setDataSource takes the file path directly.
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(msg);
                // On completion the icon reset acts on currentplayingImg, which by then is the img
                // passed in, and the player is released so the next clip builds a new one.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {

                        if (img != null) {

                            Drawable drawable = currentplayingImg.getDrawable();

                            if (drawable instanceof AnimationDrawable) {

                                AnimationDrawable animationDrawable = (AnimationDrawable) drawable;

                                if (animationDrawable.isRunning()) {

                                    animationDrawable.stop();

                                    if (isRecevier) {

                                        currentplayingImg.setImageResource(R.drawable.receiver_voice_play);

                                    } else {

                                        currentplayingImg.setImageResource(R.drawable.sender_voice_play);

                                    }
                                }

                            }

                        }

                        mediaPlayer.release();
                        mediaPlayer = null;

                    }
                });
            } else {


                // Not reached in practice, since any existing player is released above.
                mediaPlayer.reset();

                mediaPlayer = MediaPlayer.create(context, Uri.fromFile(new File(msg)));

            }

            // Errors from setting up or starting playback are only printed; the icon below still
            // switches to its animation.
            mediaPlayer.prepare();
            mediaPlayer.start();

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }


        // Stops the previous clip's icon animation and puts back its still icon before the new one
        // starts.
        if (currentplayingImg != null) {

            Drawable drawable = currentplayingImg.getDrawable();

            if (drawable instanceof AnimationDrawable) {

                AnimationDrawable animationDrawable = (AnimationDrawable) drawable;

                if (animationDrawable.isRunning()) {

                    animationDrawable.stop();

                    if (isRecevier) {

                        currentplayingImg.setImageResource(R.drawable.receiver_voice_play);

                    } else {

                        currentplayingImg.setImageResource(R.drawable.sender_voice_play);

                    }
                }
            }

        }

        if (isRecevier) {

            img.setImageResource(R.drawable.anim_receiver_voice_playing);

        } else {

            img.setImageResource(R.drawable.anim_sender_voice_playing);

        }

        // The playing drawables are animation lists, so this cast holds for both choices above.
        AnimationDrawable animationDrawable = (AnimationDrawable) img.getDrawable();

        animationDrawable.start();

        // Remembered so the next clip or the completion listener can stop this animation.
        currentplayingImg = img;

    }

    // 语音录制
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Watches every touch on the screen for the voice button gesture while the button is
        // visible: a press inside starts recording, moving outside arms cancellation, release
        // sends or discards, and a cancel stops without sending. The event always continues to
        // super, so ordinary views still get it.
        if (inputPanelView.voiceButton.getVisibility() != View.VISIBLE) {
            return super.dispatchTouchEvent(ev);
        }

        inputPanelView.voiceButton.getLocationInWindow(loc);

        // Turns position and size into right and bottom so AppTools.contains can test a point
        // against the rectangle.
        loc[2] = loc[0] + inputPanelView.voiceButton.getWidth();
        loc[3] = loc[1] + inputPanelView.voiceButton.getHeight();

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:

                // Only a press that starts inside the button begins a recording.
                if (AppTools.contains(loc, ev)) {//按下了录音键

                    System.out.println("开始录音");

                    // Shows the overlay and starts the microphone animation, setting the animation
                    // drawable first if a still frame was left from an earlier move outside.
                    rela_voice.setVisibility(View.VISIBLE);
                    Drawable drawable = voiceAnim.getDrawable();

                    if (drawable instanceof AnimationDrawable) {
                        AnimationDrawable animationDrawable = (AnimationDrawable) drawable;

                        animationDrawable.start();
                    } else {
                        voiceAnim.setImageResource(R.drawable.anim_voice_list);
                        AnimationDrawable animationDrawable = (AnimationDrawable) voiceAnim.getDrawable();

                        animationDrawable.start();

                    }

                    startRecorder();

                    // The countdown timer starts ticking at 50 seconds, one second apart; see
                    // AutoSendVoice for how it ends at 60 seconds.
                    timer = new Timer();
                    autoSendVoice = new AutoSendVoice();
                    //50s后，每个一秒自动执行一次：
                    timer.schedule(autoSendVoice, 50000, 1000);
                    break;
                }

                // 按下位置不在录音键上时，按滑动处理
            // 触摸滑动
            case MotionEvent.ACTION_MOVE:

                // Moves matter only while a recording runs.
                if (isVoiceRecording) {

                    // Outside the button: show the release-to-cancel hint and freeze the animation
                    // on a still frame.
                    if (!AppTools.contains(loc, ev)) {//手指移动了
                        System.out.println("手指移动X:" + ev.getX() + "Y:" + ev.getY());

                        String text = info.getText().toString();
                        if (!"松开手指\n取消发送".equals(text)) {
                            info.setText("松开手指\n取消发送");
                        }
                        Drawable drawable = voiceAnim.getDrawable();

                        if (drawable instanceof AnimationDrawable) {
                            AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
                            if (animationDrawable.isRunning()) {
                                animationDrawable.stop();
                            }
                        }
                        voiceAnim.setImageResource(R.drawable.voice001);
                    } else {

                        // Back inside: restore the slide-up hint and restart the animation.
                        String text = info.getText().toString();
                        if ("松开手指\n取消发送".equals(text)) {
                            info.setText("手指上滑\n取消发送");
                        }
                        Drawable drawable = voiceAnim.getDrawable();

                        if (drawable instanceof AnimationDrawable) {
                            AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
                            if (!animationDrawable.isRunning()) {
                                animationDrawable.start();
                            }
                        } else {
                            voiceAnim.setImageResource(R.drawable.anim_voice_list);
                            AnimationDrawable animationDrawable1 = (AnimationDrawable) voiceAnim.getDrawable();
                            animationDrawable1.start();
                        }
                    }
                }

                break;
            case MotionEvent.ACTION_UP:

                // Release: stop the countdown, reset it to 11 and end the recording with this
                // event, so recooderEnd sends only if the finger was lifted inside the button.
                if (isVoiceRecording) {

                    autoSendVoice.cancel();
                    autoSendVoice = null;
                    timer.cancel();
                    timer = null;

                    isVoiceRecording = false;
                    time = 11;
                    recooderEnd(ev);

                }

                break;

            case MotionEvent.ACTION_CANCEL:
                // Cancel: hide the overlay and stop the recorder without sending.
                if (isVoiceRecording) {
                    Drawable drawable = voiceAnim.getDrawable();
                    if (drawable instanceof AnimationDrawable) {
                        AnimationDrawable animdraw = (AnimationDrawable) drawable;
                        if (animdraw.isRunning()) {
                            animdraw.stop();
                        }
                    }

                    rela_voice.setVisibility(View.GONE);
                    try {
                        if (mMediaRecorder != null) {
                            mMediaRecorder.stop();
                            mMediaRecorder.release();
                            mMediaRecorder = null;
                        }
                    } catch (Exception e) {

                    }
                }
                break;
        }

        return super.dispatchTouchEvent(ev);

    }

    /**
     * Stops the recorder and decides whether to send. The length is counted in whole seconds by
     * truncation: 1,999 ms counts as 1 second and is sent, 999 ms counts as 0 and gets the
     * too-short toast, and anything over voicedDefaultTime is dropped without a message. A null
     * event, from auto-send or the silence check, skips the position test. Always returns false.
     */
    private boolean recooderEnd(MotionEvent event) {
        Drawable drawable2 = voiceAnim.getDrawable();
        if (drawable2 instanceof AnimationDrawable) {
            AnimationDrawable animationDrawable = (AnimationDrawable) drawable2;
            animationDrawable.stop();
        }
        rela_voice.setVisibility(View.GONE);
        // End time for the length calculation.
        voicedirEndTime = System.currentTimeMillis();
        try {
            if (mMediaRecorder != null) {

                mMediaRecorder.stop();

                int sumTime = (int) (voicedirEndTime - voicedirStartTime);
                sumTime = sumTime / 1000;
                mMediaRecorder.release();
                mMediaRecorder = null;
                // 发送语音
                if (sumTime <= voicedDefaultTime) {

                    if (sumTime < 1) {

                        AlertUtils.toast(context, "录音时间不能低于一秒钟");

                    } else {
                        if (event == null || AppTools.contains(loc, event)) {//当手指按下的位置在按钮里，则进行发送，否则不发送
                            if (isSendVoice) {//当检测到录音没声音时，不进行发送
                                sendVoice(String.valueOf(sumTime));
                            }
                        }
                    }

                }
            }
        } catch (Exception e) {
            // If stop or the send throws, the recorder is still released so the next recording
            // starts clean.
            if (mMediaRecorder != null) {
                mMediaRecorder.release();
                mMediaRecorder = null;
            }
        }

        return false;
    }

    //计算分贝值
    private void updateMicStatus() {
        // Samples the microphone peak since the previous call, turns it into decibels and reposts
        // itself every SPACE ms while a recorder exists. Example: a peak of 1000 gives 20 ×
        // log10(1000) = 60. When the first twelve samples, about a second, sum to 0, it warns that
        // recording permission may be off, marks the clip unsendable and ends the recording.
        if (null != mMediaRecorder) {
            double ratio = (double) mMediaRecorder.getMaxAmplitude() / BASE;

            int db = 0;
            // Peaks of 0 or 1 count as 0 dB, which is how silence keeps dbsum at 0.
            if (ratio > 1)//如果大于1，进行分贝数计算
                db = (int) (20 * Math.log10(ratio));

            // Each poll adds one sample, whatever the level.
            count++;
            dbsum += db;
            // The check repeats on every poll from the twelfth on, but dbsum only grows, so only a
            // clip silent from its very start trips it.
            if (count >= 12) {//计算录音时间达到一定的值是检测分贝值的总和，如果为0，提示用户是否开启了录音功能
                if (dbsum == 0) {
                    InfoDialog infoDialog = new InfoDialog(context, "麦克风没有声音，可能是录音权限被禁。请到相应的地方打开录音权限后再试。",
                            new InfoDialog.OnClickListener() {
                                @Override
                                public void click(InfoDialog dialog) {
                                    dialog.dismiss();
                                }
                            });
                    infoDialog.show();
                    isSendVoice = false;
                    // recooderEnd releases the recorder, so the next poll takes the reset branch
                    // and the loop stops.
                    recooderEnd(null);

                }
            }
            LOG.d("ChatActivity", "分贝值：" + dbsum + "count:" + count);
            // Schedules the next poll on mHandler.
            mHandler.postDelayed(mUpdateMicStatusTimer, SPACE);
        } else {

            // No recorder: the sums restart for the next recording and no further poll is posted.
            dbsum = 0;
            count = 0;
        }
    }

    /**
     * Called when the list is pulled to the top: moves to the next older page, asks loadingMessage
     * to merge rather than replace, and tells the list the load is done.
     */
    @Override
    public void onPreviou() {
        currentPage++;
        isFirstLoad = true;
        loadingMessage(currentPage);
        chatListView.previousComplete();
    }

    /**
     * Reformats a yyyyMMddHHmmss timestamp as month-day hour:minute for the row time labels.
     */
    private String getMessageTime(String sendTime) {
        return DateFormatUtil.format(DateFormatUtil.parseDate(sendTime, "yyyyMMddHHmmss"), "MM-dd HH:mm");
    }

    /**
     * 跳转至好友信息
     *
     * @param id
     */
    private void goFriendInfo(String id) {

        // Opens a sender's profile from an avatar tap; in the city and community groups avatar
        // taps do nothing.
        if (isSingle) {//如果是单聊，直接进入该界面

            OtherInfoDetailActivity.actionActivity(context, id, true, false);

        } else {

            if (group.groupId.equals(cityGroupId) || group.groupId.equals(communityGroupId)) {


            } else {//如果界面群聊

                OtherInfoDetailActivity.actionActivity(context, id, true, false);

            }

        }


    }

    /**
     * 页面跳转
     */
    public void goWeb(String goUrlTitle, String goUrl) {
        // Opens WebActivity with a page title and address.
        Bundle bundle = new Bundle();
        bundle.putString("goUrlTitle", goUrlTitle);
        bundle.putString("goUrl", goUrl);
        startAty(WebActivity.class, bundle, false);
    }

    /**
     * 易读版启动activity
     */
    public void startAty(Class<?> c, Bundle bundle, boolean isfinish) {
        // Extras are attached only when the bundle has entries; isfinish also closes this screen.
        Intent intent = new Intent(context, c);
        if (bundle != null && bundle.size() > 0) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        if (isfinish) {
            finish();
        }
    }

    /**
     * 进入私聊
     */
    private void goChatAndFinishMySelf() {
        // Opens a single chat with the cached group lead id and closes this screen;
        // friendMessages, when set, is passed on as the messages extra.
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("isSingle", true);
        Friends friends = new Friends();
        // The friend id comes from the cached group lead id.
        friends.friendId = AppConfig.get(this, "groupHeroId", "") + "";
        intent.putExtra("friends", friends);
        if (!TextUtils.isEmpty(friendMessages)) {
            intent.putExtra("messages", friendMessages);
        }
        startActivity(intent);
        finish();
    }

    /**
     * The reminder bar and its close icon both hide the bar, let the store update messages for the
     * current user and reload the current page. The notice icon toggles the panel and shows the
     * cached notice, or a no-notice text when empty.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlremind:
                rlremind.setVisibility(View.GONE);
                // updateAll receives the current user's id; the reload then shows the store's
                // updated rows.
                messageManager.updateAll(userInfo.getCustomerId());
                loadingMessage(currentPage);
                break;

            case R.id.remind_exit:
                rlremind.setVisibility(View.GONE);

                messageManager.updateAll(userInfo.getCustomerId());
                loadingMessage(currentPage);
                break;
            case R.id.iv_right:
                // Read from AppConfig, where the latest group detail reply stored it.
                String notice = AppConfig.get(this, "group_notice", "") + "";
                if (llgrout.getVisibility() == View.VISIBLE) {
                    llgrout.setVisibility(View.GONE);
                } else {
                    llgrout.setVisibility(View.VISIBLE);
                }

                if (TextUtils.isEmpty(notice)) {
                    grouptext.setText("暂无公告");
                } else {
                    grouptext.setText(notice.trim());
                }

                break;
            // The back button in the title bar closes the screen.
            case R.id.home_back:
                finish();
                break;
        }

    }

    /**
     * Requests the details of ad countNum and appends them when the return code is "1000". The
     * carousel is built when the reply for the last index arrives, with whichever entries have
     * been appended by then; failures are ignored.
     */
    public void getListData(final int countNum) {

        // The detail address is the ad's own url with a fixed path suffix; replies parse as
        // ADBean.
        mApplication.getmHttpRequest().httpGet(this, cityDataList.get(countNum).getAd_url() + "/portal.example", null, ADBean.class, new RequestResultCallBack() {
            @Override
            public void onSucess(EntityObject object) {

                ADBean mADBean = (ADBean) object;
                if (object != null) {
                    if (object.getReturnCode() != null && object.getReturnCode().equals("1000")) {

                        ADBean.ResponseBodyBean mResponseBodyBean = mADBean.getResponseBody();


                        adsDataList.add(mResponseBodyBean);

                        if (cityDataList.size() == countNum + 1) {
                            if (adsDataList.size() > 0) {
                                rlUri.setVisibility(View.VISIBLE);
                                showAds();
                            }
                        }

                    }
                }
            }

            @Override
            public void onFailure(int code, String message) {

            }
        });


    }

    /**
     * Builds one image view and one indicator view per ad, attaches the endless adapter and shows
     * the first ad's title and description. Page changes update the text and location, and drag
     * state pauses or resumes the automatic advance.
     */
    public void showAds() {
        imgs = new ArrayList<>();
        list_view = new ArrayList<>();
        for (int i = 0; i < adsDataList.size(); i++) {
            WebImageView imgview = new WebImageView(this);
            // Images load from the configured ad host plus each ad's photo path.
            imgview.load(FrameConfig.getConfigItem("adHost") + adsDataList.get(i).getPhoto());
            View view = new View(this);
            // Indicator views are 14 by 14 pixels with 3-pixel side margins.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(14, 14);
            params.setMargins(3, 0, 3, 0);
            view.setLayoutParams(params);
            list_view.add(view);
            imgs.add(imgview);
        }
        // A new adapter is attached each time showAds runs.
        viewpager.setAdapter(new adapter());
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageSelected(int arg0) {

                // Folds the huge pager position back to an ad index; position 8 with 3 ads is
                // index 2.
                arg0 %= list_view.size();
                if (arg0 < 0) {
                    arg0 += list_view.size();
                }
                location = arg0;
                topic_text.setText(adsDataList.get(arg0).getDescription());
                topic_titie.setText(adsDataList.get(arg0).getTitle());
                // Passes the current tempNumber to the handler, which stores it back.
                handler.sendMessage(android.os.Message.obtain(handler, 4, tempNumber, 0));

            }

            public void onPageScrolled(int arg0, float arg1, int arg2) {


            }

            public void onPageScrollStateChanged(int arg0) {
                switch (arg0) {
                    // Idle (0) queues the next advance in four seconds; dragging (1) sends
                    // MSG_KEEP_SILENT, whose handling removes the queued advance and so pauses the
                    // carousel; settling (2) does nothing.
                    case 0:
                        handler.sendEmptyMessageDelayed(1, 4000);
                        break;
                    case 1:
                        handler.sendEmptyMessage(2);
                        break;
                    case 2:
                        break;
                }

            }
        });

        // Start at page 0 and show the first ad's text; onPageSelected takes over from there.
        viewpager.setCurrentItem(0);
        topic_text.setText(adsDataList.get(0).getDescription());
        topic_titie.setText(adsDataList.get(0).getTitle());

    }

    /**
     * Drives the ad carousel on the main thread. Before handling any message it removes queued
     * MSG_UPDATE_IMAGE entries, so at most one advance is pending; MSG_UPDATE_IMAGE moves the
     * pager one page and queues the next.
     */
    class MyHandler extends Handler {

        protected static final int MSG_UPDATE_IMAGE = 1;
        protected static final int MSG_KEEP_SILENT = 2;
        protected static final int MSG_BREAK_SILENT = 3;
        protected static final int MSG_PAGE_CHANGED = 4;
        // 轮播间隔时间
        protected static final long MSG_DELAY = 4000;
        // 使用弱引用避免Handler泄露.这里的泛型参数可以不是Activity，也可以是Fragment等
        private WeakReference<ChatActivity> weakReference;
        /**
         * Counts only automatic advances; a swipe does not change it, so the next tick moves to
         * the page after this counter rather than after the swiped-to page.
         */
        private int currentItem = 0;

        protected MyHandler(WeakReference<ChatActivity> wk) {
            weakReference = wk;
        }

        @Override
        public void handleMessage(android.os.Message msg) {

            super.handleMessage(msg);
            Log.d("", "receive message " + msg.what);
            // The activity may already be gone, since the handler holds it only weakly.
            ChatActivity activity = weakReference.get();
            if (activity == null) {
                //Activity已经回收，无需再处理UI了
                return;
            }
            //检查消息队列并移除未发送的消息，这主要是避免在复杂环境下消息出现重复等问题。
            if (activity.handler.hasMessages(MSG_UPDATE_IMAGE)) {
                activity.handler.removeMessages(MSG_UPDATE_IMAGE);
            }

            switch (msg.what) {
                case MSG_UPDATE_IMAGE:
                    currentItem++;
                    activity.viewpager.setCurrentItem(currentItem);
                    //准备下次播放
                    activity.handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
                    break;
                case MSG_KEEP_SILENT:
                    //只要不发送消息就暂停了
                    break;
                case MSG_BREAK_SILENT:
                    // Restarts the automatic advance four seconds later.
                    activity.handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
                    break;
                case MSG_PAGE_CHANGED:
                    //记录当前的页号，避免播放的时候页面显示不正确。
                    tempNumber = msg.arg1;
                    break;

            }
        }
    }

    @OnClick(value = {R.id.rl_shop})
    public void rlShop(View v) {
        goWeb("示例商店", adsDataList.get(location).getShareURL());
    }

    /**
     * MotionEvent objects passed to listeners are reused by the framework, so a copy is kept with
     * obtain; the previous copy is recycled first.
     */
    private void getClickPosition(MotionEvent mMotionEvent) {
        if (event != null) {
            event.recycle();
        }
        event = MotionEvent.obtain(mMotionEvent);
    }

    /**
     * 弹出popwindow
     */
    private void showPopupWindow(View view, final Message item) {
        // Shows a copy, delete and recall menu for a message. Width is 60 dp per counted item and
        // height 40 dp: a text message you sent in single chat counts 3 items and is 180 dp wide,
        // a received one 120 dp, and any non-text message 60 dp, or 120 dp if it is your own in
        // single chat.
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.pop_options, null);
        // Starts at 2 for copy and delete, before the type and ownership checks adjust it.
        int showItem = 2;

        TextView copy = (TextView) contentView.findViewById(R.id.copy);
        TextView delete = (TextView) contentView.findViewById(R.id.delete);
        TextView getBack = (TextView) contentView.findViewById(R.id.getBack);

        View line1 = (View) contentView.findViewById(R.id.line1);
        View line2 = (View) contentView.findViewById(R.id.line2);


        // Only plain text, contentType 1, can be copied.
        if (item.contentType != 1) {
            copy.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
            showItem = 1;
        } else {
            copy.setVisibility(View.VISIBLE);
            line1.setVisibility(View.VISIBLE);

        }


        //如果是好友聊天才能撤回
        if (isSingle) {
            //判断是不是自己发的
            if (item.sender.equals(userInfo.getCustomerId())) {

                getBack.setVisibility(View.VISIBLE);
                line2.setVisibility(View.VISIBLE);
                // The recall row is counted only for your own messages. The contentType 20 check
                // below hides it again but does not undo this increment, so the window keeps the
                // wider size.
                showItem++;

            } else {
                getBack.setVisibility(View.GONE);
                line2.setVisibility(View.GONE);
            }
            //如果是撤回的消息 就不用显示出来能撤回
            //20是撤回的消息
            if (item.contentType == 20) {
                getBack.setVisibility(View.GONE);
                line2.setVisibility(View.GONE);
            }
        }


        // focusable true lets the popup take touches and the back key.
        final PopupWindow popupWindow = new PopupWindow(contentView,
                DensityUtils.dp2px(this, 60) * showItem,
                DensityUtils.dp2px(this, 40), true);

        popupWindow.setAnimationStyle(R.style.Popup_Options_Animation);

        copy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                popupWindow.dismiss();
                //保存刚才复制或者选中的内容
                if (cmb == null) {
                    cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                }
                // Copies the raw content string with no label.
                cmb.setPrimaryClip(ClipData.newPlainText((CharSequence) null, item.content));
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Delete removes the message from the store and the list only; nothing is sent to
                // the other side.
                popupWindow.dismiss();
                messageManager.deleteSerializable(item);
                messageList.remove(item);
                showData();
            }
        });

        getBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recall: types other than text, image and voice return before anything is sent or
                // deleted.
                popupWindow.dismiss();
                //只有文本、图片、语音消息才能撤回
                if (item.contentType < 1 || item.contentType > 3) {
                    return;
                }
                Message message = null;
                try {
                    // Each recall sends a packet carrying the original serverMsgId with the
                    // backMsg flag. In groups only voice is sent, and only when not muted; group
                    // text and image recalls send nothing but are still deleted locally below.
                    switch (item.contentType) {
                        case 1:
                            //如果是文本信息
                            if (isSingle) {
                                // The recall packet reuses the normal send method, with
                                // serverMsgId as content and backMsg as the flag.
                                message = nettyManager.sendTextToFrend(friends.friendId, userInfo.getNickName(), item.serverMsgId, "backMsg");
                            }
                            break;
                        case 2:
                            //如果是图片信息
                            if (isSingle) {
                                message = nettyManager.sendImageToFriends(friends.friendId, userInfo.getNickName(), item.serverMsgId, "backMsg");
                            }
                            break;
                        case 3:
                            //如果是语音信息
                            if (isSingle) {
                                message = nettyManager.sendVoiceToFriends(friends.friendId, userInfo.getNickName(), item.serverMsgId, item.contentTypeUrl, "backMsg");
                            } else {

                                //如果被禁言，就不发送信息
                                if (AppConfig.get(ChatActivity.this, group.groupId + "gag", "").equals("true")) {
                                    AlertUtils.toast(context, "已经被禁言,无法发送消息");
                                } else {
                                    message = nettyManager.sendVoiceToGroup(group.groupId, item.serverMsgId, item.contentTypeUrl, group.groupName, "backMsg");
                                }
                            }
                            break;
                    }
                } catch (Exception e) {
                    AlertUtils.toast(context, "发送失败");
                    e.printStackTrace();
                } finally {
                    // Runs whether or not the send threw: image recalls delete both remote objects
                    // and both cached files, voice recalls the remote clip and the local file, and
                    // then the message leaves the store and the list.
                    switch (item.contentType) {
                        case 2:
                            //如果是图片信息
                            String image = "";
                            String smallImage = "";
                            try {
                                // Image and thumbnail names come from the recalled message's JSON.
                                JSONObject mJsonObject = new JSONObject(item.content);
                                image = mJsonObject.getString("image");
                                smallImage = mJsonObject.getString("thumbnail");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            //删除oos缓存
                            OssFileLoader.deleteOOSFile("oss-mth-2", "shume-prod-chat-image", image);
                            OssFileLoader.deleteOOSFile("oss-mth-2", "shume-prod-chat-image", smallImage);

                            // Local deletions go through deleteCacheFile, which only removes paths
                            // inside the given folder.
                            deleteCacheFile(Constant.CACHE_DIR_IMAGE, image);
                            deleteCacheFile(Constant.THUMBNAIL_DIR_IMAGE, smallImage);

                            break;
                        case 3:
                            //如果是语音信息
                            //删除oos缓存

                            OssFileLoader.deleteOOSFile("oss-mth-2", "shume-prod-chat-voice", item.contentTypeUrl);
                            deleteCacheFile(Constant.VOICE_DIR, item.contentTypeUrl);

                            break;
                        default:
                            break;
                    }

                    // The original row is removed from store and list in every recall that got
                    // past the type check.
                    messageManager.deleteSerializable(item);
                    messageList.remove(item);
                    // A returned recall message is relabelled with the you-recalled text before
                    // being appended, matching the default of the type 10 row.
                    if (message != null) {
                        message.content = "你撤回了一条消息";
                        updateUI(message);
                    } else {
                        // No recall message came back: just redraw without the removed row.
                        showData();
                    }

                }


            }
        });


        popupWindow.setTouchable(true);
        // A non-null background is what lets the focusable popup close on a touch outside it on
        // older platform versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());


        // event is a copy of the last ACTION_DOWN in OnDoubleClick on text rows. Other rows, or
        // no recorded touch, show the popup below the pressed view.
        if (event != null && item.contentType == 1) {
            // The anchor point is 80 dp left of and 100 dp above the finger, measured below the
            // status bar. Example: with dp2px(80) = 160 px and a touch at raw x 500, x is 340.
            int x = (int) event.getRawX() - DensityUtils.dp2px(this, 80);
            int y = (int) event.getRawY() - DensityUtils.dp2px(this, 100) - ScreenUtils.getStatusHeight(this);

            // h is the popup height and w half its width; both feed the edge tests below.
            int h = popupWindow.getHeight();
            int w = popupWindow.getWidth() / 2;


            System.out.println("event x=" + x + "---------y=" + y);

            System.out.println("popupWindow w=" + w + "---------h=" + h);

            // Left of half the popup width: show below the point unless that would run off the
            // bottom, then above.
            if (x < w) {
                if (y < h) {
                    //第一个场景
                    popupWindow.showAtLocation(view, 0, x, y + h);
                } else {
                    if (ScreenUtils.getScreenHeight(this) - h < y) {
                        //第三场景
                        popupWindow.showAtLocation(view, 0, x, y - h);
                    } else {
                        //第二个场景
                        popupWindow.showAtLocation(view, 0, x, y + h);
                    }
                }
            } else {
                // Near the right edge the popup is shifted left by half its width, and placed
                // below when near the top, otherwise above; anywhere in between it shows below the
                // point.
                if (ScreenUtils.getScreenWidth(this) - w < x) {
                    if (y < h) {
                        //第四个场景
                        popupWindow.showAtLocation(view, 0, x - w, y + h);
                    } else {
                        if (ScreenUtils.getScreenHeight(this) - h < y) {
                            //第三场景
                            popupWindow.showAtLocation(view, 0, x - w, y - h);
                        } else {
                            //第五个场景
                            popupWindow.showAtLocation(view, 0, x - w, y - h);
                        }
                    }
                } else {
                    //下面显示
                    popupWindow.showAtLocation(view, 0, x, y + h);
                }
            }

        } else {
            // Without a recorded touch, or for non-text rows, the menu drops down under the
            // pressed view.
            popupWindow.showAsDropDown(view);
        }
    }

    /**
     * Deletes baseDir plus name only when the canonical result lies strictly inside baseDir: it
     * must start with the folder path and a separator and be longer than that prefix, so a result
     * equal to the folder or outside it is skipped. I/O errors are printed.
     */
    private static void deleteCacheFile(String baseDir, String name) {
        try {
            // The folder path with a trailing separator is the prefix every deletable path must
            // start with.
            String root = new File(baseDir).getCanonicalPath() + File.separator;
            String path = new File(baseDir + name).getCanonicalPath();
            if (path.startsWith(root) && path.length() > root.length()) {
                FileUtil.deleteDir(baseDir + name);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Touch listener for text bubbles that records each ACTION_DOWN for popup placement and calls
     * onDoubleClick when two presses come less than a second apart. Example: presses at 0 and 600
     * ms fire it; presses at 0 and 1500 ms do not, and either way the counter restarts.
     */
    abstract class OnDoubleClick implements View.OnTouchListener {
        abstract void onDoubleClick();

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // Only presses count; moves and releases pass straight through.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                getClickPosition(event);
                clickCount++;
                //双击事件产生
                if (clickCount == 1) {
                    firClick = System.currentTimeMillis();
                } else if (clickCount == 2) {
                    secClick = System.currentTimeMillis();

                    //两次点击间隔小于1秒才算双击
                    if (secClick - firClick < 1000L) {
                        onDoubleClick();
                    }
                    //清空点击次数和点击时间 便于下次再次进行点击操作
                    clickCount = 0;
                    firClick = 0;
                    secClick = 0;
                }
            }
            // Returning false leaves the event to the view, so long press and link taps still
            // work.
            return false;
        }

    }

    /**
     * Handles three broadcast actions while the screen is resumed: new messages, a disbanded group
     * and removal from a group.
     */
    private class ReceiverMessageBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "com.solvotec.mth.REFRESH_MESSAGE_LIST": {
                    // The message arrives as a Parcelable extra.
                    Message message = (Message) intent.getParcelableExtra("message");
                    // Only messages whose type equals SocketPacket Type_1 or Type_2 go on; any
                    // other typed message is dropped without a reload.
                    if (message != null) {
                        // only text and voice messages are refreshed here
                        if (message.type != SocketPacket.MessageTypeEnum.Type_1.getNumber()
                                && message.type != SocketPacket.MessageTypeEnum.Type_2.getNumber()) {
                            break;
                        }
                        // Posted to the main thread before touching the list and adapter.
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // Single chat reloads the current page from the store when the
                                // message is from this friend to the current user; group chat
                                // appends the message directly when it is addressed to this group.
                                // Messages for other chats are ignored.
                                if (isSingle) {
                                    if (message.receiver.equals(UserInfoManager.getUserInfo().getCustomerId())
                                            && message.sender.equals(friends.friendId)) {
                                        if (!isUpdata) {
                                            isUpdata = true;
                                        }
                                        System.out.println(customerId + "单聊界面接受到消息" + String.valueOf(message));
                                        // The single chat reloads from the store instead of
                                        // appending the message itself.
                                        loadingMessage(currentPage);
                                    }
                                } else if (message.receiver.equals(group.groupId)) {
                                    if (!isUpdata) {
                                        isUpdata = true;
                                    }
                                    System.out.println(customerId + "群聊界面接受到消息" + String.valueOf(message));
                                    // Group messages are appended as received and drawn.
                                    messageList.add(message);
                                    showData();
                                }
                            }
                        });
                        break;
                    }
                    // A refresh broadcast without a message, such as the one another chat screen
                    // sends from onDestroy, reloads the current page.
                    loadingMessage(currentPage);
                    break;
                }
                case "com.solvotec.mth.GROUP_BE_DELETED": {
                    String groupId = intent.getStringExtra("groupId");
                    LOG.i("ChatActivity", "被删除的群 groupId:" + groupId);
                    // Only marks the state; the toast is the one visible effect until the title
                    // menu or onPause reads the flag.
                    if (!isSingle && TextUtils.equals(groupId, group.groupId)) {
                        LOG.i("ChatActivity", "该群被解散");
                        AlertUtils.toast(ChatActivity.this, "该群已经被解散");
                        isTheGroupDeleted = true;
                    }
                    break;
                }
                case "com.solvotec.mth.BE_KICK_OUT": {
                    String groupIdKickOut = intent.getStringExtra("groupId");
                    // Also checks that group is set before comparing ids.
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
     * Countdown task scheduled 50 seconds into a recording and then every second. Each tick runs
     * on the main thread, decrements time and shows the seconds left: the first tick at 50 s shows
     * 10, and the eleventh at about 60 s reaches 0, stops the timer and ends the recording with no
     * event, so it is sent if it passed the checks.
     */
    private class AutoSendVoice extends TimerTask {

        @Override
        public void run() {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    time--;
                    info.setText(time + "s后自动发送");
                    if (time == 0) {
                        info.setText("手指上滑\n取消发送");
                        // The countdown stops its own timer so no further ticks arrive.
                        if(autoSendVoice != null){
                            autoSendVoice.cancel();
                        }
                        autoSendVoice = null;
                        if(timer != null){
                            timer.cancel();
                        }
                        timer = null;
                        // A null event means no position test, so the recording is sent if long
                        // enough and not silent.
                        recooderEnd(null);
                        isVoiceRecording = false;
                        time = 11;
                    }

                }
            });
        }

    }

    /**
     * Holder for recall rows; xUtils injects the annotated fields from the inflated row.
     */
    static class HolderViewBackMsg {

        @ViewInject(R.id.msg_giveBack)
        TextView message;

        public HolderViewBackMsg(View convertView) {
            ViewUtils.inject(this, convertView);
        }
    }

    /**
     * Holder for received gift rows; the sender's nickname is hidden in single chat, where there
     * is only one sender.
     */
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

        public HolderViewGiftLeft(View convertView) {
            ViewUtils.inject(this, convertView);
            // Reads the static isSingle at creation time; a holder is built only for a newly
            // inflated row view.
            if(isSingle){
                nikeName.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Holder for sent gift rows.
     */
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

    /**
     * Holder for sent image rows, including the link-card views.
     */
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

    /**
     * Holder for received image rows, with the optional shop name line and the nickname.
     */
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

    /**
     * Holder for received text rows, with the mute notice line and the nickname hidden in single
     * chat.
     */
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
            // Auto-link with every pattern plus a link movement method make addresses, numbers and
            // similar text in messages tappable.
            message.setAutoLinkMask(Linkify.ALL);
            message.setMovementMethod(LinkMovementMethod.getInstance());
            if(isSingle){
                nikeName.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Holder for sent text rows, with the same tappable links and the mute notice line.
     */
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
            message.setAutoLinkMask(Linkify.ALL);
            message.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Holder for received voice rows, with the unread red dot.
     */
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

    /**
     * Holder for sent voice rows.
     */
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

    /**
     * Holder for received location rows.
     */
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

    /**
     * Holder for sent location rows.
     */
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

    /**
     * Holder shared by activity and get-together rows; title_img is the badge text that
     * get-together rows relabel.
     */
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

    /**
     * Holder for quiz rows.
     */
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

    /**
     * Holder for vote rows.
     */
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

    /**
     * Holder for coupon rows.
     */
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

    /**
     * Holder for received promotion rows in the left-side common layout; rel_limit holds the limit
     * line and messageContent takes the tap.
     */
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
     * Holder for sent promotion rows in the right-side common layout.
     */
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
     * Holder for shared-article rows; it reuses the activity title, content and image view ids.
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
