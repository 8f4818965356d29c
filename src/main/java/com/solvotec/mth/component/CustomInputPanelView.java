/*
 * Chat input bar that is inflated from XML and wires up its child views in onFinishInflate. It
 * fills an emoticon panel with four asset-based sets and five zip-based sets, and routes clicks on
 * its buttons through onClick. Text typed into the edit box drives a watcher that swaps the more
 * button for the send button. Sent text and large stickers leave through two listener interfaces
 * that the host sets. The tool buttons open camera, gallery, gift, topic and location screens,
 * mostly through startActivityForResult on the hosting ChatActivity with the request-code
 * constants below. Opening the emoticon panel or the more panel hides the other one and the soft
 * keyboard, and reset() closes all three.
 */
package com.solvotec.mth.component;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.solvotec.mth.Constant;
import com.solvotec.mth.R;
import com.solvotec.mth.bean.UserInfo;
import com.solvotec.mth.dialog.SelectImageDialog;
import com.solvotec.mth.manager.UserInfoManager;
import com.solvotec.mth.ui.GiftTransferActivity;
import com.solvotec.mth.ui.ImageChoiceActivity;
import com.solvotec.mth.ui.chat.ChatActivity;
import com.solvotec.mth.ui.chat.ShareLoctionActivity;
import com.solvotec.mth.ui.chat.TopicPublishBusinessActivity;
import com.solvotec.mth.ui.chat.TopicPublishUserActivity;
import com.solvotec.mth.utils.SettingUtils;
import com.solvotec.mth.utils.WebActivity;

import java.io.File;
import java.io.Serializable;

import sj.keyboard.EmoticoPanelView;
import sj.keyboard.adapter.PageSetAdapter;
import sj.keyboard.bean.EmojiBean;
import sj.keyboard.bean.EmoticonEntity;
import sj.keyboard.data.DogData;
import sj.keyboard.data.LemonData;
import sj.keyboard.data.TangData;
import sj.keyboard.data.TomatoeData;
import sj.keyboard.interfaces.EmoticonClickListener;
import sj.keyboard.utils.Constants;
import sj.keyboard.utils.SimpleCommonUtils;
import sj.keyboard.utils.imageloader.ImageBase;
import sj.keyboard.widget.EmoticonsEditText;

public class CustomInputPanelView extends LinearLayout implements View.OnClickListener, Serializable {
    /**
     * Request codes passed to startActivityForResult, so the host activity can tell in
     * onActivityResult which tool screen is returning.
     */
    public static final int CAMERA = 2;  // 拍摄照片
    public static final int PHOTO = 1;   // 选择照片
    public static final int LOCATION = 3;   // 位置
    public static final int GIFT= 4;   // 礼物转赠
    public static final int TOPIC= 5;   // 话题
 //即时聊天
    public static final int TYPE_SINGLE = 0;
    /**
     * Values stored in type, which picks the camera and gallery branches in the photo dialog.
     */
    public static final int TYPE_GROUP = 1;

    /**
     * Passed to the image chooser as its selection limit, so only one picture can be picked per
     * send.
     */
    public final int MAX_SELECT_IMAGE = 1; // 选择照片的最大数
    /**
     * Receives the icon URI of a large sticker; it must be set before such a sticker is tapped,
     * because the click handler calls it without a null check.
     */
    private OnSendBigPicListener onSendBigPicListener;
    private Context context;
    private OnOperationListener listener;
    private View voiceSwitchButton, keyboardSwitchButton, chatingSelectMore, chatEmotion;
    private LinearLayout chatingSelectMorePanel;

    public EmoticonsEditText messageEditText;


    private EmoticoPanelView emoticoPanelView;

    private Button sendMessageButton;
    public Button voiceButton;

    public ImageView tool_photo, tool_camera, tool_coupon;

    public ImageView tool_topic;
    private ImageView tool_location;

    public RelativeLayout rela_coupon, rela_topic;

    /**
     * Changed only through setType, so a group chat must call setType(TYPE_GROUP) after inflation.
     */
    private int type = TYPE_SINGLE; // 默认是单聊
    /**
     * Public so the host activity can read the captured image after the CAMERA result arrives,
     * since the camera writes to this path and not to the returned intent.
     */
    public File photoFile;

    private InputMethodManager inputMethodManager;
    private UserInfo userInfo;
    /**
     * True means a merchant account and false means an ordinary user; it decides which topic
     * publishing screen tool_topic opens.
     */
    private Boolean userType;

    /**
     * Reads the current user once at construction, so a later change of account type is not seen
     * by an existing view.
     */
    public CustomInputPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        userInfo = UserInfoManager.getUserInfo();
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        String type = userInfo.getType();
        // An empty type or "0" counts as an ordinary user; any other value, for example "1",
        // counts as a merchant.
        if (TextUtils.isEmpty(type) || type.equals("0")) {
            userType = false;
        } else {
            userType = true;
        }
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setOnOperationListener(OnOperationListener listener) {
        this.listener = listener;
    }

    public void setSendBigPicListener(OnSendBigPicListener listener) {
        this.onSendBigPicListener = listener;

    }

    /**
     * Runs after the XML children exist, so all findViewById lookups and listener wiring must stay
     * here and not in the constructor.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        voiceSwitchButton = findViewById(R.id.voiceSwitchButton);
        keyboardSwitchButton = findViewById(R.id.keyboardSwitchButton);
        sendMessageButton = (Button) findViewById(R.id.sendMessageButton);
        chatingSelectMore = (View) findViewById(R.id.chating_select_more);
        messageEditText = (EmoticonsEditText) findViewById(R.id.messageEditText);

        tool_photo = (ImageView) findViewById(R.id.tool_photo);
        tool_camera = (ImageView) findViewById(R.id.tool_camera);
        tool_coupon = (ImageView) findViewById(R.id.tool_coupon);
        tool_topic =(ImageView)findViewById(R.id.tool_topic) ;
        tool_location=(ImageView)findViewById(R.id.tool_location);
        rela_coupon = (RelativeLayout) findViewById(R.id.rela_coupon);
        rela_topic = (RelativeLayout) findViewById(R.id.rela_topic);
        chatEmotion = findViewById(R.id.chat_emotion);
        voiceButton = (Button) findViewById(R.id.voiceButton);

        // Sets up the edit text so emoticon codes it contains are shown as images, then gives it
        // focus so typing can start at once.
        SimpleCommonUtils.initEmoticonsEditText(messageEditText);
        messageEditText.setFocusable(true);
        messageEditText.setFocusableInTouchMode(true);
        messageEditText.requestFocus();

        emoticoPanelView = (EmoticoPanelView) findViewById(R.id.emoticoPanelView);
        // Starts hidden; it becomes visible only through the chat_emotion toggle.
        emoticoPanelView.setVisibility(GONE);

        // Tabs appear in the order added: the four asset sets, each with a tab icon from assets,
        // then the five zip sets named by folder and archive.
        PageSetAdapter pageSetAdapter = new PageSetAdapter();
        SimpleCommonUtils.addXhsPageSetEntity(pageSetAdapter, TomatoeData.xhsEmoticonArray, ImageBase.Scheme.ASSETS.toUri("btn_tomatoe.png"), context, emoticonClickListener);
        SimpleCommonUtils.addXhsPageSetEntity(pageSetAdapter, DogData.xhsEmoticonArray, ImageBase.Scheme.ASSETS.toUri("btn_dog.png"), context, emoticonClickListener);
        SimpleCommonUtils.addXhsPageSetEntity(pageSetAdapter, LemonData.xhsEmoticonArray, ImageBase.Scheme.ASSETS.toUri("btn_lemon.png"), context, emoticonClickListener);
        SimpleCommonUtils.addXhsPageSetEntity(pageSetAdapter, TangData.xhsEmoticonArray, ImageBase.Scheme.ASSETS.toUri("btn_tang.png"), context, emoticonClickListener);
        SimpleCommonUtils.addWechatPageSetEntity(pageSetAdapter, context, emoticonClickListener, "caishen", "caishen.zip");
        SimpleCommonUtils.addWechatPageSetEntity(pageSetAdapter, context, emoticonClickListener, "linmei", "linmei.zip");
        SimpleCommonUtils.addWechatPageSetEntity(pageSetAdapter, context, emoticonClickListener, "liyi_man", "liyi_man.zip");
        SimpleCommonUtils.addWechatPageSetEntity(pageSetAdapter, context, emoticonClickListener, "liyi_women", "liyi_women.zip");
        SimpleCommonUtils.addWechatPageSetEntity(pageSetAdapter, context, emoticonClickListener, "old_liyi", "old_liyi.zip");
        emoticoPanelView.setAdapter(pageSetAdapter);

        // The more panel that holds the photo, camera, coupon, topic and location tools.
        chatingSelectMorePanel = (LinearLayout) findViewById(R.id.panelAioTool);

        // This view handles all these clicks itself, and onClick tells them apart by view id.
        voiceSwitchButton.setOnClickListener(this);
        keyboardSwitchButton.setOnClickListener(this);
        sendMessageButton.setOnClickListener(this);
        chatingSelectMore.setOnClickListener(this);
        chatEmotion.setOnClickListener(this);
        tool_photo.setOnClickListener(this);
        tool_coupon.setOnClickListener(this);
        tool_topic.setOnClickListener(this);
        tool_location.setOnClickListener(this);
        tool_camera.setOnClickListener(this);
        messageEditText.setOnClickListener(this);
        rela_topic.setOnClickListener(this);




        // Only onTextChanged does work; the other two callbacks are empty because the button swap
        // only needs the new text.
        messageEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


                // Skipped while voice mode hides the edit text, so the voice layout's buttons are
                // not changed by text updates.
                if (messageEditText.getVisibility() == View.VISIBLE) {
                    String text = s.toString();
                    // Whitespace-only text counts as empty: "  " keeps the more button, while " a"
                    // shows the send button.
                    if (!TextUtils.isEmpty(text.trim())) {
                        chatingSelectMore.setVisibility(GONE);
                        sendMessageButton.setVisibility(VISIBLE);
                    } else {
                        chatingSelectMore.setVisibility(VISIBLE);
                        sendMessageButton.setVisibility(GONE);
                    }
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Shared by every emoticon set added in onFinishInflate, so one handler covers deleting,
     * sending large stickers and inserting small ones.
     */
    EmoticonClickListener emoticonClickListener = new EmoticonClickListener() {
        @Override
        public void onEmoticonClick(Object o, int actionType, boolean isDel) {

            // The delete key removes text from the edit box through the helper, whatever object is
            // passed.
            if (isDel) {
                SimpleCommonUtils.delClick(messageEditText);
            } else {
                if (o == null) {
                    return;
                }

                // Large stickers are not inserted into the text; they go straight to the
                // big-picture listener as an icon URI.
                if (actionType == Constants.EMOTICON_CLICK_BIGIMAGE) {
                    if (o instanceof EmoticonEntity) {
                        onSendBigPicListener.onSendContent(((EmoticonEntity) o).getIconUri());
                        Log.i("sss", "发送图片");
                    }

                } else {
                    // Emoji beans supply their emoji string and entities supply their content
                    // text; other object types leave content null, so nothing is inserted.
                    String content = null;
                    if (o instanceof EmojiBean) {
                        content = ((EmojiBean) o).emoji;
                    } else if (o instanceof EmoticonEntity) {
                        content = ((EmoticonEntity) o).getContent();
                    }

                    if (TextUtils.isEmpty(content)) {
                        return;
                    }
                    // Inserts at the cursor and not at the end: with "hi" and the cursor at 1,
                    // inserting ":)" gives "h:)i".
                    int index = messageEditText.getSelectionStart();
                    Editable editable = messageEditText.getText();
                    editable.insert(index, content);
                }
            }
        }
    };

    /**
     * Each case handles one view id; ids that are not listed fall through to default and do
     * nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Voice mode swaps the edit text for the hold-to-talk button, hides the send button
            // and the more panel, and hides the keyboard.
            case R.id.voiceSwitchButton:
                // 切换到语音输入
                voiceSwitchButton.setVisibility(View.GONE);
                keyboardSwitchButton.setVisibility(View.VISIBLE);
                messageEditText.setVisibility(View.GONE);
                voiceButton.setVisibility(View.VISIBLE);
                chatingSelectMorePanel.setVisibility(View.GONE);
                sendMessageButton.setVisibility(View.GONE);
                chatingSelectMore.setVisibility(View.VISIBLE);
                inputMethodManager.hideSoftInputFromWindow(messageEditText.getWindowToken(), 0);
                break;
            // Restores text mode, the reverse of the voice case; the send button stays hidden
            // until the watcher sees text again.
            case R.id.keyboardSwitchButton:
                keyboardSwitchButton.setVisibility(View.GONE);
                voiceSwitchButton.setVisibility(View.VISIBLE);
                voiceButton.setVisibility(View.GONE);
                messageEditText.setVisibility(View.VISIBLE);
                chatingSelectMorePanel.setVisibility(View.GONE);
                sendMessageButton.setVisibility(View.GONE);
                chatingSelectMore.setVisibility(View.VISIBLE);
                inputMethodManager.showSoftInputFromInputMethod(messageEditText.getWindowToken(), 0);


                break;
            // Passes the untrimmed text to the operation listener and closes the more panel;
            // nothing is sent if no listener is set.
            case R.id.sendMessageButton:
                chatingSelectMorePanel.setVisibility(View.GONE);
                if (listener != null) {
                    listener.onSendContent(this.messageEditText.getText().toString());
                }
                break;
            // Closes the emoticon panel first, then toggles the more panel, hiding the keyboard
            // only when the panel opens.
            case R.id.chating_select_more:
                if (emoticoPanelView.getVisibility() == VISIBLE) {
                    emoticoPanelView.setVisibility(View.GONE);
                    chatEmotion.setSelected(false);
                }
                if (chatingSelectMorePanel.getVisibility() == VISIBLE) {
                    chatingSelectMorePanel.setVisibility(View.GONE);
                } else {
                    chatingSelectMorePanel.setVisibility(View.VISIBLE);
                    emoticoPanelView.setVisibility(View.GONE);
                    inputMethodManager.hideSoftInputFromWindow(messageEditText.getWindowToken(), 0);
                }
                // Shows the voice switch again when the box is blank, the same state the voice and
                // keyboard cases start from.
                String text1 = messageEditText.getText().toString().trim();
                if (TextUtils.isEmpty(text1)) {
                    voiceSwitchButton.setVisibility(View.VISIBLE);
                }
                break;
            // Toggles the emoticon panel; the icon's selected state follows the panel, and opening
            // it closes the more panel and the keyboard.
            case R.id.chat_emotion: // 单击表情图标
                if (emoticoPanelView.getVisibility() == VISIBLE) {
                    emoticoPanelView.setVisibility(View.GONE);
                    chatEmotion.setSelected(false);
                } else {
                    emoticoPanelView.setVisibility(View.VISIBLE);
                    chatingSelectMorePanel.setVisibility(View.GONE);
                    chatEmotion.setSelected(true);
                    inputMethodManager.hideSoftInputFromWindow(messageEditText.getWindowToken(), 0);
                }
                break;
            // Tapping into the text box closes both panels so the keyboard is not covered by them.
            case R.id.messageEditText:
                if (emoticoPanelView.getVisibility() == VISIBLE) {
                    emoticoPanelView.setVisibility(View.GONE);
                    chatEmotion.setSelected(false);
                }
                if (chatingSelectMorePanel.getVisibility() == VISIBLE) {
                    chatingSelectMorePanel.setVisibility(View.GONE);
                }
                break;
            case R.id.tool_photo: // 单击图片图标
                // 选择照片
                final SelectImageDialog selectImageDialog = new SelectImageDialog(context, new SelectImageDialog.OnItemClickListener() {
                    @Override
                    public void onClick(SelectImageDialog dialog, int which) {
                        // Item 0 opens the camera; any other item opens the in-app image chooser.
                        if (which == 0) {
                            // 调用相机
                            dialog.dismiss();
                            if (type == TYPE_SINGLE) {
                                // The file name uses the current time in milliseconds, so each
                                // capture gets a new name such as 1700000000000.jpg under the
                                // image cache folder.
                                photoFile = new File(Constant.CACHE_DIR_IMAGE + "/" + System.currentTimeMillis()+".jpg");
                                Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                intentCamera.putExtra(MediaStore.Images.Media.ORIENTATION, 0);
                                intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                                ((ChatActivity) context).startActivityForResult(intentCamera, CAMERA);
                            }else {
                                photoFile = new File(Constant.CACHE_DIR_IMAGE + "/" + System.currentTimeMillis()+".jpg");
                                Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                intentCamera.putExtra(MediaStore.Images.Media.ORIENTATION, 0);
                                intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                                ((ChatActivity) context).startActivityForResult(intentCamera, CAMERA);
                            }
                        } else {
                            // Both chat types launch the same chooser with a limit of
                            // MAX_SELECT_IMAGE and results under request code PHOTO.
                            if (type == TYPE_SINGLE) {
                                Intent intentFromGallery = new Intent();
                                intentFromGallery.setClass(context, ImageChoiceActivity.class);
                                intentFromGallery.putExtra(ImageChoiceActivity.KEY_MAX_COUNT, MAX_SELECT_IMAGE);
                                intentFromGallery.putExtra(ImageChoiceActivity.SHOW_TYPE, ImageChoiceActivity.SHOW_TYPE_HAVE_DRAW);
                                intentFromGallery.putExtra(ImageChoiceActivity.TITLE, "选择图片");
                                ((ChatActivity) context).startActivityForResult(intentFromGallery, PHOTO);
                            } else {
                                Intent intentFromGallery = new Intent();
                                intentFromGallery.setClass(context, ImageChoiceActivity.class);
                                intentFromGallery.putExtra(ImageChoiceActivity.KEY_MAX_COUNT, MAX_SELECT_IMAGE);
                                intentFromGallery.putExtra(ImageChoiceActivity.SHOW_TYPE, ImageChoiceActivity.SHOW_TYPE_HAVE_DRAW);
                                intentFromGallery.putExtra(ImageChoiceActivity.TITLE, "选择图片");
                                ((ChatActivity) context).startActivityForResult(intentFromGallery, PHOTO);

                            }
                            dialog.dismiss();
                        }
                    }
                });
                selectImageDialog.show();
                break;
            case R.id.tool_coupon://点击礼券
                Intent intent = new Intent(context, GiftTransferActivity.class);
                // Reads friendId from the hosting ChatActivity's friends field, so that field must
                // be filled before the coupon tool is tapped.
                intent.putExtra("friendId", ((ChatActivity)context).friends.friendId);
                ((ChatActivity) context).startActivityForResult(intent, GIFT);
                break;
            // Gathers the three values the publishing screens need from the stored user and
            // settings.
            case R.id.tool_topic://点击话题
                String uniqueCode = userInfo.getUniqueCode();
                String sessionId = SettingUtils.getSessionId();
                String neighborhoodId = userInfo.getNeighborhoodId();
                // If any of the three values is empty, the tap is ignored and no screen opens.
                if (!TextUtils.isEmpty(uniqueCode) && !TextUtils.isEmpty(sessionId) && !TextUtils.isEmpty(neighborhoodId)) {
                    // Merchants and ordinary users get different publishing screens but the same
                    // extras, and neither call waits for a result.
                    if (userType) {//商户
                        Intent in_topic = new Intent(context, TopicPublishBusinessActivity.class);
                        in_topic.putExtra("type", "activity");
                        in_topic.putExtra("uniqueCode", uniqueCode);
                        in_topic.putExtra("sessionId", sessionId);
                        in_topic.putExtra("neighborhoodId", neighborhoodId);
                        context.startActivity(in_topic);
                    } else {//用户
                        Intent in_topic = new Intent(context, TopicPublishUserActivity.class);
                        in_topic.putExtra("type", "activity");
                        in_topic.putExtra("uniqueCode", uniqueCode);
                        in_topic.putExtra("sessionId", sessionId);
                        in_topic.putExtra("neighborhoodId", neighborhoodId);
                        context.startActivity(in_topic);
                    }
                }
                break;
            // The location picker returns under request code LOCATION to the hosting ChatActivity.
            case R.id.tool_location://位置
                Intent intent1 = new Intent(context, ShareLoctionActivity.class);
                ((ChatActivity) context).startActivityForResult(intent1, LOCATION);
                break;
            default:
                break;
        }
    }

    /**
     * Opens WebActivity with the title and URL under the keys goUrlTitle and goUrl, without
     * closing the chat.
     */
    public void goWeb(String goUrlTitle, String goUrl) {
        Bundle b = new Bundle();
        b.putString("goUrlTitle", goUrlTitle);
        b.putString("goUrl", goUrl);
        startAty(WebActivity.class, b, false);
    }


    /**
     * Starts cls from the hosting ChatActivity and finishes that activity when isClose is true.
     */
    public void startAty(Class<?> cls, Bundle b, boolean isClose) {
        Intent i = new Intent(context, cls);
        // Extras are attached only for a non-null, non-empty bundle, so a null b starts the screen
        // with no extras.
        if (null != b && b.size() > 0) {
            i.putExtras(b);
        }
        ((ChatActivity) context).startActivity(i);
        if (isClose)
            ((ChatActivity) context).finish();

    }

    /**
     * Implemented by the host to receive text from the send button.
     */
    public interface OnOperationListener {
        public void onSendContent(String content);

        public void onKeyboardShow();
    }

    /**
     * Implemented by the host to receive the icon URI of a tapped large sticker.
     */
    public interface OnSendBigPicListener {
        public void onSendContent(String content);


    }

    /**
     * Collapses both panels and the keyboard and clears the emoticon icon's selected state; the
     * text and voice mode are left as they are.
     */
    public void reset() {
        emoticoPanelView.setVisibility(View.GONE);
        chatEmotion.setSelected(false);
        inputMethodManager.hideSoftInputFromWindow(messageEditText.getWindowToken(), 0);
        chatingSelectMorePanel.setVisibility(View.GONE);
    }


}
