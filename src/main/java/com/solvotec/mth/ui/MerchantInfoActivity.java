/*
 * Shows a merchant's profile page. On creation it reads the merchant id and names from the intent,
 * binds the views and posts a merchant-info request; the reply arrives in onSucess or onFailure.
 * onSucess fills the text fields, feeds the image list to a horizontal gallery and blurs the first
 * image on a worker thread, handing the bitmap to mHandler for display on the main thread. The
 * call button dials the loaded merchant's phone. The message button opens a chat, first sending a
 * friend-add request through the base class client when the merchant is not yet a friend, and that
 * reply comes back through success.
 */
package com.solvotec.mth.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvotec.mth.Constant;
import com.solvotec.mth.MthApplication;
import com.solvotec.mth.R;
import com.solvotec.mth.adapter.MerchantInfoGalleryAdapter;
import com.solvotec.mth.bean.EntityObject;
import com.solvotec.mth.bean.Friends;
import com.solvotec.mth.bean.MerchantBean;
import com.solvotec.mth.bean.MerchantInfoBean;
import com.solvotec.mth.bean.SNSImage;
import com.solvotec.mth.component.CircleHeaderImageview;
import com.solvotec.mth.dialog.TouristDialog;
import com.solvotec.mth.manager.FriendManager;
import com.solvotec.mth.netswork.HttpRequest;
import com.solvotec.mth.netswork.ParamsUtil;
import com.solvotec.mth.netswork.RequestResultCallBack;
import com.solvotec.mth.ui.base.BaseTitleLoadingActivity;
import com.solvotec.mth.ui.chat.ChatActivity;
import com.solvotec.mth.ui.home.EventImgesActivity;
import com.solvotec.mth.utils.AlertUtils;
import com.solvotec.mth.utils.DensityUtils;
import com.solvotec.mth.utils.FastBlurUtil;
import com.solvotec.mth.utils.FileURLBuilder;
import com.solvotec.mth.utils.SettingUtils;
import com.solvotec.mth.utils.SpacesItemDecoration;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

/**
 * Description:
 * . 商家详细信息页面
 */
public class MerchantInfoActivity extends BaseTitleLoadingActivity implements View.OnClickListener, RequestResultCallBack, MerchantInfoGalleryAdapter.OnRecyclerViewItemClickListener {

    private ImageView firstImg;
    private CircleHeaderImageview ivHeader;

    private TextView merchan_title;
    private TextView txtCity;
    private TextView txtFanwei;
    private TextView txtJinYingFanwei;
    private TextView txtAddress;
    private TextView txtPhone;
    private TextView txtDetail;
    private LinearLayout btnCallPhone;
    private LinearLayout btnSendMsg;
    private TextView noImageHint;
    private HttpRequest mHttpRequest;
    private RecyclerView recyclerView;

    private Friends friend;
    /**
     * Set only in onSucess; the call button checks it for null because a tap can arrive before the
     * reply does.
     */
    private MerchantBean friendUserInfo;
    private String customerId;
    private String nickName;
    private String nickNameAlloc;
    private FriendManager friendManager;
    private String messages;
    private TouristDialog touristDialog;

    private MerchantInfoGalleryAdapter mMerchantInfoGalleryAdapter;
    private RelativeLayout rlTop;
    /**
     * Written by the blur worker thread and read by mHandler on the main thread.
     */
    private Bitmap mBitmap;

    /**
     * Created without a looper argument, so it is bound to the thread that builds the activity and
     * may touch views. It ignores the message code and only shows mBitmap when the download
     * produced one.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mBitmap != null) {
                firstImg.setImageBitmap(mBitmap);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setIsStatudBarFloat(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_info);
        mHttpRequest = MthApplication.getInstance().getmHttpRequest();
        // These three extras drive both the title and the fallback Friends record; customerId is
        // also the parameter of the merchant-info request.
        customerId = getIntent().getStringExtra("customerId");
        nickName = getIntent().getStringExtra("nickName");
        nickNameAlloc = getIntent().getStringExtra("nickNameAlloc");

        friendManager = FriendManager.getInstance();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 获取好友列表，检查当前用户是否已经加入好友列表
        friend = FriendManager.getInstance().findFriendById(customerId);
        // When the merchant is not in the cached friend list, a record is built from the intent
        // extras, so the field is never null after onResume.
        if (friend == null) {
            friend = new Friends();
            friend.friendId = customerId;
            friend.nickNameAlloc = nickNameAlloc;
            friend.nickName = nickName;
        }
    }

    private void initView() {
        setNoTitle();

        rlTop = (RelativeLayout) findViewById(R.id.rlTop);
        firstImg = (ImageView) findViewById(R.id.firstImg);
        merchan_title = (TextView) findViewById(R.id.merchan_title);
        // The title is set only when both parts are non-empty, as their concatenation: for example
        // "A" and "B" give "AB". Otherwise the layout's own text stays.
        if (!(TextUtils.isEmpty(nickName) || TextUtils.isEmpty(nickNameAlloc))) {
            merchan_title.setText(nickNameAlloc + nickName);
        }

        ivHeader = (CircleHeaderImageview) findViewById(R.id.ivHeader);
        txtCity = (TextView) findViewById(R.id.txtCity);
        txtFanwei = (TextView) findViewById(R.id.txtFanwei);
        txtJinYingFanwei = (TextView) findViewById(R.id.txtjinyingfw);
        txtAddress = (TextView) findViewById(R.id.txtAddress);
        txtPhone = (TextView) findViewById(R.id.txtPhone);
        txtDetail = (TextView) findViewById(R.id.txtDetail);
        btnCallPhone = (LinearLayout) findViewById(R.id.btnCallPhone);
        btnSendMsg = (LinearLayout) findViewById(R.id.btnSendMsg);
        btnCallPhone.setOnClickListener(this);
        btnSendMsg.setOnClickListener(this);

        ImageView img_back = (ImageView) findViewById(R.id.ivBack);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Items run left to right, with a 5 dp gap converted to pixels for the current screen
        // density.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.addItemDecoration(new SpacesItemDecoration(DensityUtils.dp2px(this, 5)));

        mMerchantInfoGalleryAdapter = new MerchantInfoGalleryAdapter(this);
        mMerchantInfoGalleryAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(mMerchantInfoGalleryAdapter);

        noImageHint = (TextView) findViewById(R.id.noImageHint);
        // The activity is passed as the RequestResultCallBack, so the parsed MerchantInfoBean
        // arrives in onSucess and errors arrive in onFailure. The request starts before onResume
        // has run.
        mHttpRequest.httpPost(this, Constant.getMerchantInfo, ParamsUtil.getInstances().getMerchantInfoParams(customerId), MerchantInfoBean.class, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCallPhone:
                // Uses ACTION_CALL to dial directly rather than opening the dialer. A missing or
                // empty phone, or a tap before the info has loaded, only shows a toast.
                if (friendUserInfo != null && !TextUtils.isEmpty(friendUserInfo.getPhoneNo())) {
                    Intent phoneIntent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + friendUserInfo.getPhoneNo()));
                    startActivity(phoneIntent);
                } else {
                    AlertUtils.toast(context, "暂无商家电话");
                }
                break;

            case R.id.btnSendMsg:
                // The tourist dialog is reused across taps; its second button sends the user to
                // LoginActivity while this screen stays open.
                if (SettingUtils.getCustomerId().equals("100616")) {
                    //未登录状态
                    createTouristDialog();
                    touristDialog.show();
                    touristDialog.setOnBtn2ClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(MerchantInfoActivity.this, LoginActivity.class);
                            startActivity(intent);
                        }
                    });
                } else {
                    // Chatting with oneself is refused when the logged-in id equals the merchant
                    // id.
                    if (SettingUtils.getCustomerId().equals(customerId)) {
                        Toast.makeText(this, "无法跟自己聊天哦~", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // 发消息，检查当前用户是否已经加入好友列表
                    Friends friend = FriendManager.getInstance().findFriendById(customerId);
                    if (friend == null) {

                        // The loading dialog stays up until the friend-add reply reaches success,
                        // which hides it.
                        showLoadingDialog("");
                        mClient.friendAdd(customerId);
                    } else {
                        Intent intent = new Intent(this, ChatActivity.class);
                        intent.putExtra("isSingle", true);
                        intent.putExtra("friends", friend);
                        startActivity(intent);
                    }
                }
                break;
        }
    }

    /**
     * Copies the merchant fields into the text views and loads the avatar by the merchant's
     * customer id; the caller must pass a non-null bean.
     */
    private void setUpUserInfo(MerchantBean friendUserInfo) {
        txtCity.setText(friendUserInfo.getNeighborhoodName());
        txtFanwei.setText(friendUserInfo.getServiceScope());
        txtAddress.setText(friendUserInfo.getShopAddress());
        txtPhone.setText(friendUserInfo.getPhoneNo());
        txtDetail.setText(friendUserInfo.getShopIntroduce());
        txtJinYingFanwei.setText(friendUserInfo.getBusinessScope());

        ivHeader.loadHeaderImage(friendUserInfo.getCustomerId());
    }

    @Override
    protected void success(int urlId, int state, int connectionId, Object data) {
        super.success(urlId, state, connectionId, data);

        Log.i("mylog", data.toString());

        hideLoadingDialog();
        if (urlId == R.string.friendAdd) {
            try {
                // The reply text must hold a friendInfo object with friendId, nickName and
                // nickNameAlloc. If any of these is missing, the JSON exception is swallowed and
                // no chat opens.
                JSONObject result = new JSONObject(data.toString());
                JSONObject friendInfo = result.getJSONObject("friendInfo");

                String friendId = friendInfo.getString("friendId");
                String nickName = friendInfo.getString("nickName");
                String nickNameAlloc = friendInfo.getString("nickNameAlloc");

                friend = new Friends();
                friend.friendId = friendId;
                friend.nickNameAlloc = nickNameAlloc;
                friend.nickName = nickName;
                // messages is set just before the emptiness check, so the messages extra is always
                // added on this path.
                messages = "true";
                Intent intent = new Intent(this, ChatActivity.class);
                intent.putExtra("isSingle", true);
                intent.putExtra("friends", friend);
                if (!TextUtils.isEmpty(messages)) {
                    intent.putExtra("messages", messages);
                }
                startActivity(intent);
                // This screen is finished, so going back from the chat skips the merchant page.
                finish();
            } catch (Exception e) {

            }
            // Runs whether or not parsing succeeded, so the cached friend list picks up the new
            // friend before the next lookup on the send button.
            friendManager.refreshFriendsList();
        }
    }

    @Override
    protected void failure(int urlId, int state, int connectionId, Object data) {
        super.failure(urlId, state, connectionId, data);
        // The friend list is refreshed on failure as well, keeping the cache in step with the
        // server either way.
        friendManager.refreshFriendsList();
    }

    @Override
    public void onSucess(EntityObject result) {
        MerchantInfoBean data = (MerchantInfoBean) result;
        friendUserInfo = data.getResponseBody();
        setUpUserInfo(friendUserInfo);

        final List<SNSImage> imageList = friendUserInfo.getMerchantImages();

        // A null or empty image list shows the hint in place of the gallery.
        if (imageList == null || imageList.size() == 0) {
            noImageHint.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            noImageHint.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            mMerchantInfoGalleryAdapter.setData(imageList);
            mMerchantInfoGalleryAdapter.notifyDataSetChanged();

            recyclerView.setVisibility(View.VISIBLE);

            // 在后台线程加载首张图片的模糊版本，再交给 mHandler 显示
            new Thread() {
                public void run() {
                    super.run();
                    // Only the first image is fetched and blurred, with 10 passed through to the
                    // blur helper. mHandler is signalled even when the result is null, and then
                    // nothing is drawn.
                    mBitmap = FastBlurUtil.GetUrlBitmap(FileURLBuilder.getMerchantInfoImageURI(imageList.get(0).image), 10);
                    mHandler.sendEmptyMessage(200);
                }
            }.start();
        }
    }

    @Override
    public void onFailure(int errorCode, String errorMsg) {
        // Any failure of the info request is shown like a merchant with no images; the text fields
        // keep their layout defaults.
        noImageHint.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * Creates the dialog lazily on first use and keeps the same instance afterwards.
     */
    protected void createTouristDialog() {
        if (touristDialog == null) {
            touristDialog = new TouristDialog(this);
        }
    }

    @Override
    public void OnItemClick(View view, int position) {
        Intent intent = new Intent();
        intent.putExtra("current_position", position);
        intent.putExtra("image_type", "2");
        Bundle bundle = new Bundle();
        bundle.putSerializable("images", (Serializable) friendUserInfo.getMerchantImages());
        intent.putExtras(bundle);
        intent.setClass(this, EventImgesActivity.class);
        startActivity(intent);
    }
}
