package com.solvotec.mth.ui.chat;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.solvotec.mth.Constant;
import com.solvotec.mth.MthApplication;
import com.solvotec.mth.R;
import com.solvotec.mth.adapter.GuessAdapter;
import com.solvotec.mth.adapter.VoteAdapter;
import com.solvotec.mth.aidl.Message;
import com.solvotec.mth.bean.MessageActivityBean;
import com.solvotec.mth.bean.Promotions;
import com.solvotec.mth.bean.ShareArticleBean;
import com.solvotec.mth.bean.UserInfo;
import com.solvotec.mth.component.ChatListView;
import com.solvotec.mth.component.WebImageView;
import com.solvotec.mth.manager.MessageManager;
import com.solvotec.mth.network.OssFileLoader;
import com.solvotec.mth.ui.base.BaseTitleLoadingActivity;
import com.solvotec.mth.ui.bendi.ChatDiscountActivity;
import com.solvotec.mth.utils.DataUtils;
import com.solvotec.mth.utils.DateFormatUtil;
import com.solvotec.mth.utils.FileURLBuilder;
import com.solvotec.mth.utils.ImageOptionFactory;
import com.solvotec.mth.utils.SettingUtils;
import com.solvotec.mth.utils.StringUtils;
import com.solvotec.mth.utils.WebActivity;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import sj.keyboard.utils.SimpleCommonUtils;

public class ChatActivity extends BaseTitleLoadingActivity implements ChatListView.OnPreviouListener,
        View.OnClickListener {

    @ViewInject(R.id.chat_list)
    private ChatListView chatListView;

    @ViewInject(R.id.rlremind)
    private RelativeLayout rlremind;

    @ViewInject(R.id.remind_image)
    private WebImageView remind_image;
    @ViewInject(R.id.remind_text)
    private TextView remind_text;

    private MessageManager messageManager;

    private List<Message> messageList = new ArrayList<>();

    private ArrayAdapter<Message> adapter;

    private String customerId;

    private Date previousTime;

    /**
     * Static, so this flag is shared by all instances of the activity and read by the static
     * holder classes.
     */
    private static boolean isSingle = false;

    private boolean isShowTime = false;

    private int time = 11;

    private String Type_ForbidChat = "21";

    private String Type_UnForbidChat = "22";//解除禁言

    private int TypeLength = 34;

    private UserInfo userInfo;

    /**
     * Reports Integer.MAX_VALUE pages so that paging appears endless. Each position is mapped back
     * onto the imgs list by modulo.
     */
    class adapter extends PagerAdapter {
        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The modulo is normalized for negative positions. For example, with 3 images, -1 % 3
            // is -1, and adding 3 gives index 2.
            int i = position % imgs.size();
            i = i < 0 ? i + imgs.size() : i;
            ImageView view = imgs.get(i);
            // One ImageView is reused across many positions, so it is detached from its current
            // parent before it is added. addView would otherwise throw, because a view can have
            // only one parent.
            ViewParent vp = view.getParent();
            if (vp != null) {
                ViewGroup parent = (ViewGroup) vp;
                parent.removeView(view);
            }
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }

    /**
     * Counts ACTION_DOWN events. Two downs less than 1000 ms apart trigger onDoubleClick, and the
     * counter resets after every second down, whether or not it was fast enough.
     */
    abstract class OnDoubleClick implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                clickCount++;
                if (clickCount == 1) {
                    firClick = System.currentTimeMillis();
                    getClickPosition(event);
                } else if (clickCount == 2) {
                    secClick = System.currentTimeMillis();
                    if (secClick - firClick < 1000) {
                        onDoubleClick();
                    }
                    clickCount = 0;
                    firClick = 0;
                    secClick = 0;
                }
            }
            // Returning false leaves the event unconsumed, so the long-click listeners set on the
            // same views still fire.
            return false;
        }

        abstract void onDoubleClick();
    }

    /**
     * The first call builds the adapter and attaches it. Later calls only refresh it. Both paths
     * scroll to the last message; with an empty list the selection is -1.
     */
    public void showData() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            chatListView.setSelection(messageList.size() - 1);
        } else {
            adapter = new ArrayAdapter<Message>(context, 0, messageList) {

                @Override
                public View getView(final int position, View convertView, ViewGroup parent) {
                    // The row type picks the layout and holder class. A recycled convertView
                    // always comes from the same view type, so casting getTag() to that type's
                    // holder is valid only while getItemViewType and getViewTypeCount stay
                    // consistent.
                    int type = getItemViewType(position);
                    final Message item = messageList.get(position);
                    if (item == null) return convertView;
                    // A time header is shown when more than one minute separates this message from
                    // the one before it. The first row always shows one. For example,
                    // 20240101120000 followed by 20240101120130 gives a gap of about 1.5 minutes,
                    // so the header is shown, assuming calculateMinutes floors to whole minutes.
                    int prePosition = position - 1;
                    if (prePosition >= 0) {
                        Message previousMessage = messageList.get(position - 1 == -1 ? 0 : position - 1);
                        // previousTime is a field, so it is overwritten on every getView call.
                        // Only the value computed within this call is meaningful.
                        previousTime = DateFormatUtil.parseDate(previousMessage.createTime, "yyyyMMddHHmmss");
                        Date currentTime = DateFormatUtil.parseDate(item.createTime, "yyyyMMddHHmmss");
                        int minutes = DataUtils.calculateMinutes(previousTime, currentTime);
                        // isShowTime is shared adapter state. It must be computed before the
                        // switch below, because every branch reads it to decide the visibility of
                        // msgTime.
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
                            final HolderViewTextRight holderViewTextRight;
                            if (convertView == null) {
                                convertView = View.inflate(context, R.layout.item_message_text_right, null);
                                holderViewTextRight = new HolderViewTextRight(convertView);
                                convertView.setTag(holderViewTextRight);
                            } else {
                                holderViewTextRight = (HolderViewTextRight) convertView.getTag();
                            }
                            // Content types 21 and 22 are not mapped in getItemViewType. They land
                            // here as text rows through the default branch, and are drawn as a
                            // centred notice instead of a bubble.
                            if (("" + item.contentType).equals(Type_ForbidChat)) {
                                try {
                                    // Both views are toggled explicitly in each branch, because
                                    // rows are recycled between notice messages and ordinary text
                                    // messages.
                                    holderViewTextRight.relativeLayout.setVisibility(View.GONE);
                                    holderViewTextRight.forbidChat_text.setVisibility(View.VISIBLE);
                                    // The notice text is built from the two nickname fields in the
                                    // JSON content. If parsing fails, only the stack trace is
                                    // printed, and the notice keeps whatever text the recycled row
                                    // last held.
                                    JSONObject jsonimage = new JSONObject(item.content);
                                    String forbidNickNameAlloc = jsonimage.getString("forbidNickNameAlloc");
                                    String forbidNickName = jsonimage.getString("forbidNickName");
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
                                holderViewTextRight.message.setOnTouchListener(new OnDoubleClick() {
                                    @Override
                                    void onDoubleClick() {
                                    }
                                });
                                holderViewTextRight.message.setOnLongClickListener(new View.OnLongClickListener() {
                                    @Override
                                    public boolean onLongClick(View v) {
                                        showPopupWindow(v, item);
                                        return true;
                                    }
                                });
                                SimpleCommonUtils.spannableEmoticonFilter(holderViewTextRight.message, item.content);
                                holderViewTextRight.iv_header.loadRoundHeaderImage(item.sender);
                            }
                            break;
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
                                // When a received message's mention list contains the current
                                // user's id, the reminder banner at the top is filled with that
                                // message. The banner is never hidden again from this method.
                                if (!TextUtils.isEmpty(item.mention) && item.mention.contains(userInfo.getCustomerId())) {
                                    rlremind.setVisibility(View.VISIBLE);
                                    remind_text.setText(item.senderNickName + ":  " + item.content);
                                    remind_image.loadHeader(item.sender);
                                }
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
                                holderViewTextLeft.nikeName.setText(item.senderNickName);
                            }


                            break;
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

                                // An image message whose JSON has a non-null imgType is drawn as
                                // an advertising card. Its link opens only when uniqueCode,
                                // sessionId and neighborhoodId are all non-empty.
                                if (!jsonimage.isNull("imgType")) {
                                    holderViewImgRight.messageContent.setVisibility(View.GONE);
                                    holderViewImgRight.rlAdvertising.setVisibility(View.VISIBLE);
                                    // These values are read and discarded. Their only effect is
                                    // that getString throws JSONException if the key is missing,
                                    // which ends the branch in the catch below.
                                    jsonimage.getString("imgType");
                                    String summary = jsonimage.getString("summary");
                                    final String linkKey = jsonimage.getString("linkKey");
                                    jsonimage.getString("linkType");
                                    String title = jsonimage.getString("title");
                                    holderViewImgRight.text_Advertising.setText(summary);
                                    holderViewImgRight.title_Advertising.setText(title);
                                    holderViewImgRight.img_Advertising.load("http://bbs.community.example" + image);
                                    holderViewImgRight.rlAdvertising.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            String uniqueCode = userInfo.getUniqueCode();
                                            String sessionId = SettingUtils.getSessionId();
                                            String neighborhoodId = userInfo.getNeighborhoodId();
                                            if (!TextUtils.isEmpty(uniqueCode) && !TextUtils.isEmpty(sessionId) && !TextUtils.isEmpty(neighborhoodId)) {
                                                // Query parameters are joined to linkKey as given.
                                                // linkKey is expected to contain no query string of
                                                // its own.
                                                goWeb("话题详情", linkKey + "?plotid=" + neighborhoodId + "&sessionid=" + sessionId +
                                                        "&uniquecode=" + uniqueCode);
                                            }
                                        }
                                    });
                                }


                                holderViewImgRight.img.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(context, ChatImageActivity.class);
                                        intent.putExtra("thumbnail", thumbnail);
                                        intent.putExtra("image", image);
                                        startActivity(intent);
                                    }
                                });
                                // Returning false here, unlike true in the text rows, lets the
                                // ordinary click also run after the popup is shown.
                                holderViewImgRight.img.setOnLongClickListener(new View.OnLongClickListener() {
                                    @Override
                                    public boolean onLongClick(View v) {
                                        showPopupWindow(v, item);
                                        return false;
                                    }
                                });
                                // A sent image is decoded from the local thumbnail directory, not
                                // loaded from the network. If the file is missing, decodeFile
                                // returns null and the ImageView is cleared.
                                Bitmap img = BitmapFactory.decodeFile(Constant.THUMBNAIL_DIR_IMAGE + thumbnail);
                                holderViewImgRight.img.setImageBitmap(img);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            break;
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
                                    if (!jsonimage.isNull("sourceNickNameAlloc")) {
                                        String sourceNickNameAlloc = jsonimage.getString("sourceNickNameAlloc");
                                        holderViewImgLeft.shopName.setVisibility(View.VISIBLE);
                                        holderViewImgLeft.shopName.setText(sourceNickNameAlloc);
                                    }
                                    holderViewImgLeft.text_Advertising.setText(summary);
                                    holderViewImgLeft.title_Advertising.setText(title);
                                    holderViewImgLeft.img_Advertising.load("http://bbs.community.example" + image);
                                    holderViewImgLeft.rlAdvertising.setVisibility(View.VISIBLE);
                                    holderViewImgLeft.rlAdvertising.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            String uniqueCode = userInfo.getUniqueCode();
                                            String sessionId = SettingUtils.getSessionId();
                                            String neighborhoodId = userInfo.getNeighborhoodId();
                                            if (!TextUtils.isEmpty(uniqueCode) && !TextUtils.isEmpty(sessionId) && !TextUtils.isEmpty(neighborhoodId)) {
                                                goWeb("话题详情", linkKey + "?plotid=" + neighborhoodId + "&sessionid=" + sessionId +
                                                        "&uniquecode=" + uniqueCode);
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
                                // A received image thumbnail is loaded from its remote URL through
                                // the image loader, with option preset 7.
                                ImageLoader.getInstance().displayImage(FileURLBuilder.getChatImageUrl(thumbnail), holderViewImgLeft.img, ImageOptionFactory.createOption(7));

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
                            holderViewVoiceRight.linear_play.setOnLongClickListener(new View.OnLongClickListener() {
                                @Override
                                public boolean onLongClick(View v) {
                                    showPopupWindow(v, item);
                                    return true;
                                }
                            });
                            // item.content holds the voice duration in whole seconds as a decimal
                            // string. Integer.parseInt throws NumberFormatException on any other
                            // text, and this call has no catch.
                            setVoiceWidth(holderViewVoiceRight.linear_play, Integer.parseInt(item.content));
                            holderViewVoiceRight.message.setText(item.content + "″");
                            final HolderViewVoiceRight right = holderViewVoiceRight;
                            holderViewVoiceRight.linear_play.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    playVoice(Constant.VOICE_DIR + "/" + item.contentTypeUrl, right.play, false);
                                    System.out.println("播放的音频文件：" + Constant.VOICE_DIR + "/" + item.contentTypeUrl);
                                }
                            });
                            holderViewVoiceRight.iv_header.loadRoundHeaderImage(item.sender);
                            break;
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
                            // The play bar is hidden first and given an empty click handler. A
                            // recycled row would otherwise keep the previous message's bar and
                            // listener until this message's file is confirmed.
                            holderViewVoiceLeft.linear_play.setVisibility(View.GONE);
                            holderViewVoiceLeft.nikeName.setText(item.senderNickName);

                            holderViewVoiceLeft.linear_play.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });

                            // Status "2" means the voice has been played. Any other value,
                            // including null, shows the unread red dot.
                            if ("2".equals(item.status)) {
                                holderViewVoiceLeft.red_dot.setVisibility(View.GONE);
                            } else {
                                holderViewVoiceLeft.red_dot.setVisibility(View.VISIBLE);
                            }
                            // The file is played or fetched only when its resolved path lies
                            // inside the voice directory. If it does not, the play bar stays
                            // hidden, because it was set to GONE above.
                            boolean inVoiceDir = isInVoiceDir(receiverVoice);
                            // If the voice file is missing locally, it is downloaded first. The
                            // play bar is shown and given a click handler only after the download
                            // completes.
                            if (inVoiceDir && !receiverVoice.exists()) {
                                final HolderViewVoiceLeft left = holderViewVoiceLeft;
                                OssFileLoader.asyncDownload("oss-mth-2", "example-prod-chat-voice", item.contentTypeUrl, Constant.VOICE_DIR + "/" + item.contentTypeUrl, new OssFileLoader.OnDownloadCallBack() {
                                    @Override
                                    public void onProgress(String objectKey, float progress) {

                                    }

                                    @Override
                                    public void failed(Exception e, String objectKey) {

                                    }

                                    @Override
                                    public void complete(String objectKey, String localFilePath) {
                                        // The download callback may arrive off the main thread, so
                                        // view updates are posted back to the UI thread. The
                                        // captured holder may have been recycled for another row
                                        // by then.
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
                                                        // Playing a received voice marks it as listened
                                                        // ("2"), persists it, and hides the red dot. The
                                                        // red-dot visibility above is derived from this same
                                                        // status value.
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
                            // A sent map snapshot is read from local storage. A received one, in
                            // case 5, is fetched from its remote URL.
                            Bitmap img = BitmapFactory.decodeFile(Constant.MAP_DIR_IMAGE + "/" + item.contentTypeUrl);
                            holderViewMapRight.img.setImageBitmap(img);

                            try {
                                JSONObject jsonObject = new JSONObject(item.content);
                                final String address = jsonObject.getString("address");
                                final String addressTitle = jsonObject.getString("addressTitle");
                                final String latitude = jsonObject.getString("latitude");
                                final String longitude = jsonObject.getString("longitude");
                                holderViewMapRight.address.setText(address);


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


                                // The address is parsed and set a second time with the same value
                                // as above.
                                String address_obj = new JSONObject(item.content).getString("address");
                                holderViewMapRight.address.setText(address_obj);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            break;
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

                        case 10://撤回消息 自己
                            final HolderViewBackMsg holderViewBackMsg;
                            if (convertView == null) {
                                convertView = View.inflate(context, R.layout.item_message_back, null);
                                holderViewBackMsg = new HolderViewBackMsg(convertView);
                                convertView.setTag(holderViewBackMsg);
                            } else {
                                holderViewBackMsg = (HolderViewBackMsg) convertView.getTag();
                            }
                            // For the user's own recalled message, empty content falls back to a
                            // fixed notice text.
                            if (StringUtils.isEmpty(item.content)) {
                                holderViewBackMsg.message.setText("你撤回了一条消息");
                            } else {
                                holderViewBackMsg.message.setText(item.content);
                            }
                            break;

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
                        case 12://行业通知消息（右 COUPON）
                            final HolderViewCoupon coupon_send_Holder;
                            if (convertView == null) {
                                convertView = View.inflate(context, R.layout.item_chat_coupon, null);
                                coupon_send_Holder = new HolderViewCoupon(convertView);
                                convertView.setTag(coupon_send_Holder);
                            } else {
                                coupon_send_Holder = (HolderViewCoupon) convertView.getTag();
                            }
                            // The coupon, vote, quiz, activity and together rows parse content
                            // into a ResponseBean and call methods on the result. Only case 15
                            // checks for null before use.
                            MessageActivityBean.ResponseBean sendResponseBean = MessageActivityBean.createFromJsonForResponseBean(item.content);
                            coupon_send_Holder.iv_header.loadRoundHeaderImage(item.sender);
                            coupon_send_Holder.txt_name.setText(item.receiverNicName);
                            coupon_send_Holder.txt_coupon_content.setText(sendResponseBean.getShareDesc());

                            final MessageActivityBean.CouponBean sendCouponBean = sendResponseBean.getExtras().getCoupon();
                            coupon_send_Holder.txt_coupon_title.setText(sendCouponBean.getDescription());
                            coupon_send_Holder.txt_coupon_name.setText(sendCouponBean.getDescription());
                            coupon_send_Holder.txt_sell.setText("已售:" + sendCouponBean.getPickup());
                            coupon_send_Holder.txt_date.setText("结束日期:" + sendCouponBean.getExpire());
                            coupon_send_Holder.txt_evatuation.setText(sendResponseBean.getExpandReplyCount() + "评论");
                            coupon_send_Holder.txt_part.setText(sendResponseBean.getExpandPartakeCount() + "参与");
                            coupon_send_Holder.txt_time.setText(DateFormatUtil.format(DateFormatUtil.parseDate(item.createTime, "yyyyMMddHHmmss"), "MM-dd HH:mm"));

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
                            holderVote.txt_name.setText(item.receiverNicName);
                            holderVote.img_level.setVisibility(View.GONE);
                            holderVote.txt_address.setText(sendVote.getNeighborhood());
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
                                    String expandUrl = sendVote.getExpandUrl();
                                    goToWeb(expandUrl, "投票详情", 3, "");
                                }
                            });
                            break;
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
                            // A null return is passed straight back to the ListView for this row.
                            if (receiveVote == null) {
                                return null;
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
                            // Promotion rows parse content with Gson into a Promotions object. A
                            // limitation of "0" hides the limit area; any other value, including
                            // null, shows it.
                            final Promotions bean_send_try = new Gson().fromJson(item.content, Promotions.class);
                            if ("0".equals(bean_send_try.getLimitation())) {
                                holderRightViewCommon_SendTry.rel_limit.setVisibility(View.GONE);
                            } else {
                                holderRightViewCommon_SendTry.rel_limit.setVisibility(View.VISIBLE);
                            }
                            holderRightViewCommon_SendTry.txt_number.setText(bean_send_try.getLimitation());

                            holderRightViewCommon_SendTry.txt_store_name.setText(bean_send_try.getStoreName());
                            holderRightViewCommon_SendTry.iv_header.loadRoundHeaderImage(item.sender);
                            MthApplication.getInstance().imageLoader.displayImage(bean_send_try.getImage(), holderRightViewCommon_SendTry.activity_img);
                            holderRightViewCommon_SendTry.tips_reply.setText(bean_send_try.getExpandReplyCount());
                            holderRightViewCommon_SendTry.tips_person.setText(bean_send_try.getExpandPartakeCount());
                            holderRightViewCommon_SendTry.txt_activity_title.setText(bean_send_try.getTitle());
                            holderRightViewCommon_SendTry.txt_activity_content.setText(bean_send_try.getSummary());
                            // Status "1" through "4" select the badge. Any other value leaves the
                            // badge a recycled row last showed.
                            if ("1".equals(bean_send_try.getStatus())) {
                                holderRightViewCommon_SendTry.img_activity_type.setImageResource(R.drawable.chat_img_going);
                            } else if ("2".equals(bean_send_try.getStatus())) {
                                holderRightViewCommon_SendTry.img_activity_type.setImageResource(R.drawable.chat_img_over);
                            } else if ("3".equals(bean_send_try.getStatus())) {
                                holderRightViewCommon_SendTry.img_activity_type.setImageResource(R.drawable.chat_img_cancle);
                            } else if ("4".equals(bean_send_try.getStatus())) {
                                holderRightViewCommon_SendTry.img_activity_type.setImageResource(R.drawable.chat_img_fulled);
                            }
                            holderRightViewCommon_SendTry.img_type.setImageResource(R.drawable.chat_img_tips_try);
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

                // Nothing opens when expandUrl is null or empty.
                private void goToWeb(String expandUrl, String goUrlTitle, int type, String content) {
                    if (!TextUtils.isEmpty(expandUrl)) {
                        String url = expandUrl;
                        Intent intent = new Intent(ChatActivity.this, WebActivity.class);
                        // Shared articles (type 12) with non-empty content pass the raw JSON and
                        // open expandUrl unchanged. Every other type gets session query parameters
                        // and a code.
                        if (type == 12 && !TextUtils.isEmpty(content)) {
                            intent.putExtra("shareArticleJson", content);
                        } else {
                            url = expandUrl + "?plotId=" + userInfo.getCommunityId() + "&uniqueCode=" + userInfo.getUniqueCode() + "&sessionId=" + SettingUtils.getSessionId();
                            // The code is the text after the first "show/" in expandUrl. A URL
                            // without "show/" makes split return one element, so index 1 throws
                            // ArrayIndexOutOfBoundsException.
                            String code = expandUrl.split("show/")[1];
                            intent.putExtra("code", code);
                        }
                        intent.putExtra("goUrlTitle", goUrlTitle);
                        intent.putExtra("type", type + "");
                        // 2->活动 3->投票 5->竞猜 6->攒局 7->试用 8->特价 9->团购 10->满送 11->限时优惠 12->分享文章

                        intent.putExtra("shareType", "2");
                        intent.putExtra("goUrl", url);
                        startActivity(intent);
                    }
                }

                // Maps the message content type and its direction (sent or received) to a row layout type
                @Override
                public int getItemViewType(int position) {
                    Message me = messageList.get(position);
                    int type = 0;
                    // In a single chat, direction is decided by the receiver. A message addressed
                    // to the current customerId is drawn on the left. In a group chat, direction
                    // is decided by the sender: a message from customerId is drawn on the right.
                    if (isSingle) {
                        // customerId must be non-null here, because equals is called on it for
                        // every row.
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
                                // contentType 6 appears only in the single-chat mapping. In a
                                // group chat it falls to the default text row.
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
                                // contentType 20 is a recalled message. Types 10 and 11 render it
                                // as a notice with no header or time.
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
                                // In single-chat mode, an unlisted contentType keeps type 0, a
                                // left text row. The group branches instead default to text on the
                                // matching side.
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
                                default:
                                    type = 1;
                                    break;
                            }
                        } else {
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
                                    // The mapping uses even numbers for rows on the right (sent)
                                    // and odd numbers for rows on the left (received). For
                                    // example, contentType 12 maps to 18 when sent and to 19 when
                                    // received.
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

                // The list recycles rows per view type, so this count must cover every value
                // getItemViewType can return. The returned types range from 0 to 33, which makes
                // 34 types.
                @Override
                public int getViewTypeCount() {
                    return TypeLength;
                }
            };

            chatListView.setAdapter(adapter);
            chatListView.setSelection(messageList.size() - 1);
            // The previous-page listener is registered only once, together with the adapter.
            chatListView.setOnPreviouListener(this);
        }
    }

    /**
     * Resolves both paths to canonical form before comparing, so "..", symbolic links or a voice
     * file name with path segments cannot make a file outside the voice directory pass. Any
     * IOException during resolution returns false, so that file is neither downloaded nor played.
     */
    private static boolean isInVoiceDir(File file) {
        try {
            String base = new File(String.valueOf(Constant.VOICE_DIR)).getCanonicalPath();
            String path = file.getCanonicalPath();
            // The separator is appended before the prefix test so a sibling directory whose name
            // merely starts with the same text is rejected. For example, with base "/data/voice",
            // the path "/data/voice2/a.amr" fails because "/data/voice/" is the required prefix.
            return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    static class HolderViewGiftRight {
        @ViewInject(R.id.messageContent)
        View messageContent;
        @ViewInject(R.id.price)
        TextView price;
        @ViewInject(R.id.time)
        TextView time;
        @ViewInject(R.id.iv_header)
        WebImageView iv_header;
        @ViewInject(R.id.id_number)
        TextView id_number;

        @ViewInject(R.id.msg_time)
        TextView msgTime;//消息时间

        public HolderViewGiftRight(View v) {
            ViewUtils.inject(this, v);
        }
    }

    /**
     * Used by both recall row types, 10 and 11, which share one layout.
     */
    static class HolderViewBackMsg {

        @ViewInject(R.id.msg_giveBack)
        TextView message;

        public HolderViewBackMsg(View v) {
            ViewUtils.inject(this, v);
        }
    }

    static class HolderViewShareArticle {
        @ViewInject(R.id.iv_header)
        WebImageView ivHeader;
        @ViewInject(R.id.msg_time)
        TextView msgTime;//消息时间

        @ViewInject(R.id.txt_activity_title)
        TextView title;
        @ViewInject(R.id.txt_activity_content)
        TextView content;
        @ViewInject(R.id.activity_img)
        ImageView image;

        @ViewInject(R.id.messageContent)
        RelativeLayout messageContent;


        public HolderViewShareArticle(View v) {
            ViewUtils.inject(this, v);
        }
    }

    static class HolderViewMapLeft {
        @ViewInject(R.id.iv_header)
        WebImageView iv_header;

        @ViewInject(R.id.address)
        TextView address;
        @ViewInject(R.id.img)
        ImageView img;

        @ViewInject(R.id.nikeName)
        TextView nikeName;

        @ViewInject(R.id.messageContent)
        View messageContent;

        @ViewInject(R.id.msg_time)
        TextView msgTime;//消息时间

        public HolderViewMapLeft(View v) {
            ViewUtils.inject(this, v);
            // isSingle is static, so its value when the holder is created decides nickname
            // visibility. The group/single mode at that moment is fixed for the life of the
            // recycled row.
            if (isSingle) {
                nikeName.setVisibility(View.GONE);
            }
        }
    }

    static class HolderViewMapRight {
        @ViewInject(R.id.iv_header)
        WebImageView iv_header;

        @ViewInject(R.id.address)
        TextView address;
        @ViewInject(R.id.img)
        ImageView img;

        @ViewInject(R.id.messageContent)
        View messageContent;

        @ViewInject(R.id.msg_time)
        TextView msgTime;//消息时间

        public HolderViewMapRight(View v) {
            ViewUtils.inject(this, v);
        }
    }
}
