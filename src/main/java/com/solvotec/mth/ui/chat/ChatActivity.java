package com.solvotec.mth.ui.chat;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.solvotec.mth.R;
import com.solvotec.mth.aidl.Message;
import com.solvotec.mth.aidl.NettyManager;
import com.solvotec.mth.bean.ADBean;
import com.solvotec.mth.bean.Advertisement;
import com.solvotec.mth.bean.CityBean;
import com.solvotec.mth.bean.EntityObject;
import com.solvotec.mth.bean.Friends;
import com.solvotec.mth.bean.Group;
import com.solvotec.mth.bean.GroupDetails;
import com.solvotec.mth.bean.GroupList;
import com.solvotec.mth.bean.UserInfo;
import com.solvotec.mth.component.ChatListView;
import com.solvotec.mth.component.CustomInputPanelView;
import com.solvotec.mth.component.WebImageView;
import com.solvotec.mth.manager.FriendManager;
import com.solvotec.mth.manager.GroupManager;
import com.solvotec.mth.manager.GroupMemberManager;
import com.solvotec.mth.manager.MessageManager;
import com.solvotec.mth.manager.RecentManager;
import com.solvotec.mth.manager.UserInfoManager;
import com.solvotec.mth.netswork.RequestResultCallBack;
import com.solvotec.mth.ui.GroupMemberActivity;
import com.solvotec.mth.ui.MainTabActivity;
import com.solvotec.mth.ui.base.BaseTitleLoadingActivity;
import com.solvotec.mth.utils.AppConfig;
import com.solvotec.mth.utils.JSONUtil;
import com.solvotec.mth.utils.SettingUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatActivity extends BaseTitleLoadingActivity implements ChatListView.OnPreviouListener, View.OnClickListener {

    protected static final String TAG = "ChatActivity";
    public static final String GROUP = "group";
    public static final String FRIENDS = "friends";
    public static final String ISSINGLE = "isSingle";
    public static final int MESSAGE_GENNERAL = 0;
    public static final int MESSAGE_COMMERCIAL_AD_GROUP = 1;
    @ViewInject(R.id.chat_list)
    private ChatListView chatListView;
    private ArrayAdapter<Message> adapter;
    private List<Message> messageList = new ArrayList<Message>();
    private boolean isUpdata = false;
    private static boolean isSingle = false;
    // 文本发送
    private static final int SENDTEXTINFO = 1;
    private static final int RECEIVERTEXTINFO = 0;
    // 图片发送
    private static final int SENDIMAGEINFO = 2;
    private static final int RECEIVERIMAGEINFO = 3;
    // 地图
    private static final int SENDMAPINFO = 4;
    private static final int RECEIVERMAPINFO = 5;
    // 语音
    private static final int SENDVOICEINFO = 6;
    private static final int RECEIVERVOICEINFO = 7;
    // 礼物
    private static final int SENDGIFTINFO = 9;
    private static final int RECEIVERGIFTINFO = 8;

    // 返回消息
    private static final int SEND_BACKMSG = 10;
    private static final int RECEIVE_BACKMSG = 11;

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

    private NettyManager nettyManager;
    private MessageManager messageManager;
    private RecentManager recentManager;
    private FriendManager friendManager;
    private String customerId;
    private String messages;
    private GroupManager groupManager;
    private PackageManager packageManager;

    private int voicedDefaultTime = 60;

    @ViewInject(R.id.customInputPanelView)
    private CustomInputPanelView inputPanelView;

    private InputMethodManager inputMethodManager;
    ClipboardManager cmb = null;

    // 幻灯
    @ViewInject(R.id.info)
    private TextView info;

    @ViewInject(R.id.viewpager)
    private ViewPager viewpager;

    @ViewInject(R.id.llgrout)
    private LinearLayout llgrout;

    @ViewInject(R.id.iv_right)
    private ImageView groupNotice;

    @ViewInject(R.id.grouptext)
    private TextView grouptext;

    @ViewInject(R.id.topic_text)
    private TextView topic_text;

    @ViewInject(R.id.topic_titie)
    private TextView topic_titie;

    @ViewInject(R.id.rela_voice)
    private RelativeLayout rela_voice;

    private ArrayList<WebImageView> imgs;
    private List<View> list_view;
    private int currentPage = 0;
    private boolean isShowTime = false;
    private int[] loc = new int[4];
    public MediaRecorder mMediaRecorder;

    @ViewInject(R.id.rlUri)
    private RelativeLayout rlUri;
    //小喇叭
    @ViewInject(R.id.voiceAnim)
    private ImageView voiceAnim;
    //文件路径
    private File voicedir;

    private boolean isVoiceRecording = false;
    private ImageView currentplayingImg = null;
    private int time = 11;
    private Handler mHandler = new Handler();
    private long voicedirStartTime;
    private long voicedirEndTime;
    private File voiceFile;
    private boolean isSendVoice = true;

    private boolean isKickOut = false;
    private boolean isTheGroupDeleted = false;
    private int messageType = 0;
    private GroupDetails details;
    private String groupId = "";
    private String notice;
    private EventBus eventBus;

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
    private String remind = "";
    /**
     * Holds the ids of mentioned members; the intent value replaces it only when non-empty.
     */
    private String remindId = "  ";

    /**
     * The handler holds the activity through a weak reference so pending delayed messages do not
     * keep a finished activity alive.
     */
    private MyHandler handler = new MyHandler(new WeakReference<ChatActivity>(this));

    public JSONObject array;
    private MotionEvent event;
    private IntentFilter filter;
    private String friendMessages;
    public Friends friends;
    public Group group;
    private Gson gson;
    private ReceiverMessageBroadCast messageBroadCast;
    private Date previousTime;
    private UserInfo userInfo;
    private int tempNumber = 0;
    boolean cityGroupAuth = true;
    boolean communityGroupAuth = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        ViewUtils.inject(this);
        rlremind.setOnClickListener(this);
        remind_exit.setOnClickListener(this);
        groupMemberManager = GroupMemberManager.getInstance();
        adsDataList = new ArrayList<ADBean.ResponseBodyBean>();
        userInfo = UserInfoManager.getUserInfo();
        gson = new Gson();
        eventBus = EventBus.getDefault();
        friendManager = FriendManager.getInstance();
        Intent intent = getIntent();
        cityGroupId = UserInfoManager.getUserInfo().getCityGroupId();
        groupManager = GroupManager.getInstance();
        communityGroupId = UserInfoManager.getUserInfo().getCommunityGroupId();
        groupId = intent.getStringExtra("groupId");
        remind = intent.getStringExtra("remind");//@回来的人员名单
        if (!TextUtils.isEmpty(intent.getStringExtra("remindId"))) {
            remindId = intent.getStringExtra("remindId");//@回来的人员id
        }
        messageType = intent.getIntExtra("messageType", 0);
        isSingle = intent.getBooleanExtra(ISSINGLE, false);
        groupNotice.setOnClickListener(this);
        // Message 1 is posted to the weak-reference handler four seconds after creation.
        handler.sendEmptyMessageDelayed(1, 4 * 1000);
        if (isSingle) {
            inputPanelView.rela_coupon.setVisibility(View.GONE);
            groupNotice.setVisibility(View.GONE);
            friends = (Friends) intent.getSerializableExtra(FRIENDS);
            // A saved draft is stored in AppConfig under the friend's id and restored into the
            // input box with the cursor at its end. The + "" turns a null result into the text
            // "null".
            String text = AppConfig.get(this, friends.friendId, "") + "";
            if (!TextUtils.isEmpty(text)) {
                inputPanelView.messageEditText.setText(text);
                inputPanelView.messageEditText.setSelection(text.length());
            }
            messages = (String) intent.getSerializableExtra("messages");
            String ss = "";
            // The title joins the alloc nickname with the remark name, falling back to the plain
            // name only when there is no remark name.
            if (!TextUtils.isEmpty(friends.getNickNameAlloc()))
                ss += friends.getNickNameAlloc();
            if (!TextUtils.isEmpty(friends.getRemarkName()))
                ss += friends.getRemarkName();
            else if (!TextUtils.isEmpty(friends.getName()))
                ss += friends.getName();
            setTitle(ss);
            inputPanelView.setType(0);
        } else {
            // Only group chats watch typing for "@", since mentions need a group member list.
            inputPanelView.messageEditText.addTextChangedListener(mTextWatcher);
            inputPanelView.rela_coupon.setVisibility(View.GONE);
            inputPanelView.setType(1);
            group = (Group) intent.getSerializableExtra(GROUP);
            //查询群的禁言状态
            mClient.forbidChatCheck(group.groupId);
            String text = AppConfig.get(this, group.groupId, "") + "";
            if (!TextUtils.isEmpty(text)) {
                inputPanelView.messageEditText.setText(text);
                inputPanelView.messageEditText.setSelection(text.length());
            }
            if (group != null) {
                setTitle(group.groupName);
                // City and community groups hide the input panel and the notice button; every
                // other group shows the notice button.
                if (!group.groupId.equals(cityGroupId) && !group.groupId.equals(communityGroupId)) {
                    groupNotice.setVisibility(View.VISIBLE);
                } else {
                    inputPanelView.setVisibility(View.GONE);
                    groupNotice.setVisibility(View.GONE);
                }
                if (group.groupId.equals(cityGroupId)) {
                    // City and community groups each load their own advertisement list.
                    initData("http://bbs.app.example/Advertising/getCityAd/30");
                    groupNotice.setVisibility(View.GONE);
                }
                if (group.groupId.equals(communityGroupId)) {
                    groupNotice.setVisibility(View.GONE);
                    initData("http://bbs.app.example/Advertising/getCommunityAd/10");
                }
                // The intent's groupId extra is replaced by the group's own id whenever a group is
                // present.
                groupId = group.groupId;
                //获取群组基本信息
                mClient.groupDetail(groupId);
            }
            try {
                // City and community groups always use message type 1 and request the
                // authorization flags, overriding the messageType extra.
                if (TextUtils.equals(groupId, cityGroupId) || TextUtils.equals(groupId, communityGroupId)) {
                    messageType = 1;
                    mClient.authorize();
                }
            } catch (Exception e) {

            }
        }
        // A pending "@" mention list replaces any restored draft in the input box.
        if (!TextUtils.isEmpty(remind)) {
            inputPanelView.messageEditText.setText(remind);
            inputPanelView.messageEditText.setSelection(inputPanelView.messageEditText.getText().length());
        }

        nettyManager = MainTabActivity.getNetty();
        messageManager = MessageManager.getInstance();
        recentManager = RecentManager.getInstance();
        customerId = SettingUtils.getCustomerId();
        init();
        loadingMessage(0);
        packageManager = getPackageManager();
        inputMethodManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Touching the message list hides the soft keyboard.
        chatListView.setOnTouchDownListenter(new ChatListView.OnTouchDownListenter() {

            @Override
            public void onTouchDown() {
                inputMethodManager.hideSoftInputFromWindow(inputPanelView.messageEditText.getWindowToken(), 0);
            }
        });

    }


    private List<Advertisement> cityDataList;
    private List<ADBean.ResponseBodyBean> adsDataList;
    private String cityGroupId;
    private String communityGroupId;

    private void initData(String url) {
        mApplication.getmHttpRequest().httpGet(this, url, null, CityBean.class, new RequestResultCallBack() {
            @Override
            public void onSucess(EntityObject result) {
                CityBean dataBean = (CityBean) result;
                // Only status code "1000" is treated as success; any other code or a failure
                // leaves cityDataList unchanged.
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
            // The count is effectively unbounded so the slideshow can scroll forward indefinitely;
            // real pages are picked by modulo in instantiateItem.
            return Integer.MAX_VALUE;
        }

        /**
         * @param container PageView
         * @param position  当前的页面在PageView中的位置
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Map the virtual position onto the image list, e.g. position 7 with 3 images gives
            // page 1. Fails with a division by zero if imgs is empty.
            int p = position % imgs.size();
            // Guards a negative remainder, which Java's % yields for negative operands; adding the
            // size brings it back into 0..size-1.
            if (p < 0) {
                p = p + imgs.size();
            }
            ImageView img = imgs.get(p);
            // 如果View已经在之前添加到了一个父组件，则必须先remove，否则会抛出IllegalStateException。
            ViewParent vp = img.getParent();
            // The same ImageView is reused for every virtual page that maps to it, so it may still
            // be attached to the container from an earlier position and must be detached before
            // being added again.
            if (vp != null) {
                ViewGroup parent = (ViewGroup) vp;
                parent.removeView(img);
            }
            container.addView(img);
            // 需要返回当前添加的这一页。
            return img;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Pages are identified by the view itself, since instantiateItem returns the added
            // ImageView as the key.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // 页面在instantiateItem中重新挂接，这里不移除
        }


    }

    @Override
    protected void success(int urlId, int state, int connectionId, Object data) {
        super.success(urlId, state, connectionId, data);
        if (urlId == R.string.group_list) {
            Gson gson = new Gson();
            boolean isMeCreated = false;
            boolean isHideBtn = false;
            // groupList is kept in a field so later code can read it.
            groupList = gson.fromJson(data.toString(), GroupList.class);
            // Marks whether this chat's group appears in the returned list; if it does not, and
            // the list holds other groups, the activity closes. An empty list keeps it open.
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
            // These flags start as true and are only lowered by the server's answer.
            cityGroupAuth = JSONUtil.getBoolean(json, "cityGroupAuth");
            communityGroupAuth = JSONUtil.getBoolean(json, "communityGroupAuth");
        } else if (urlId == R.string.groupDetail) {
            try {
                JSONObject json = new JSONObject(data.toString());
                JSONObject json1 = json.getJSONObject("object");
                details = gson.fromJson(json1.toString(), GroupDetails.class);
                // The group rules are cached under the shared key "group_notice", so opening
                // another group overwrites it.
                notice = details.rules;
                AppConfig.put(this, "group_notice", notice);
                // A null rules field throws here; only JSONException is caught.
                grouptext.setText(notice.trim());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (urlId == R.string.groupHeroMessage) {
            try {
                JSONObject jsonObject = new JSONObject(data.toString());
                AppConfig.put(this, "groupHeroId", jsonObject.getString("groupHeroId"));
                AppConfig.put(this, "groupHeroPhone", jsonObject.getString("groupHeroPhone"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (urlId == R.string.forbidChatcheck) {
            try {
                // The mute state is cached per group under groupId + "gag" as the text "true" or
                // "false"; statuses other than "0" and "1" leave the cached value as it was.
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
     * Opens a chat. For a single chat pass the friend; for a group pass the group, since onCreate
     * reads whichever matches isSingle.
     */
    public static void actionActivity(Context context, boolean isSingle, Friends f, Group group, int messageType, String groupId) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra(ISSINGLE, isSingle);
        intent.putExtra(FRIENDS, f);
        intent.putExtra(GROUP, group);
        intent.putExtra("groupId", groupId);
        // Only message type 0 also sends the "messages" extra with the value "true".
        if (messageType == 0) {
            intent.putExtra("messageType", messageType);
            String messages = "true";
            intent.putExtra("messages", messages);
        } else {
            intent.putExtra("messageType", messageType);
        }
        context.startActivity(intent);
    }

    private boolean isFirstLoad;//第一次加载
    private GroupList groupList;
    private int location;

    private MediaPlayer mediaPlayer;
    private AutoSendVoice autoSendVoice;

    private long firClick = 0L;
    private long secClick = 0L;
    private int clickCount = 0;

    private Timer timer;

    private GroupMemberManager groupMemberManager;

    private String nameList;

    // 输入“@”时跳转到群成员列表选择提醒对象
    TextWatcher mTextWatcher = new TextWatcher() {
        private CharSequence temp;
        private int editStart;
        private int editEnd;

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            temp = s;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            nameList = inputPanelView.messageEditText.getText().toString();
            // Reacts only when the last character of the text is "@", opening the member picker
            // with the current text and mention ids. This activity then finishes, so the picker
            // has to start a new chat to return the choice.
            if (!(temp.length() < 1)) {
                if (temp.toString().substring(temp.length() - 1).equals("@")) {
                    Intent intent = new Intent(context, GroupMemberActivity.class);
                    intent.putExtra("groupId", groupId);
                    intent.putExtra("nameList", nameList);
                    intent.putExtra("remindId", remindId);
                    // Without a group id the picker is not opened and the chat stays open.
                    if (!TextUtils.isEmpty(groupId)) {
                        startActivity(intent);
                        finish();
                    }
                }
            }
        }
    };
    private String Type_ForbidChat = "21";
    private String Type_UnForbidChat = "22";
    private int TypeLength = 34;

    /**
     * Posted repeatedly during voice recording to refresh the microphone level display.
     */
    private Runnable mUpdateMicStatusTimer = new Runnable() {
        public void run() {
            updateMicStatus();
        }
    };
    private int BASE = 1;
    private int SPACE = 100;
    private int dbsum = 0;
    private int count = 0;


}
