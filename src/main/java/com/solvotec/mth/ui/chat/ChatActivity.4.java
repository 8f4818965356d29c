package com.solvotec.mth.ui.chat;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;

import com.solvotec.frame.util.LOG;
import com.solvotec.mth.Constant;
import com.solvotec.mth.R;
import com.solvotec.mth.aidl.Message;
import com.solvotec.mth.aidl.NettyManager;
import com.solvotec.mth.bean.AlbumItem;
import com.solvotec.mth.bean.Friends;
import com.solvotec.mth.bean.Gift;
import com.solvotec.mth.bean.Group;
import com.solvotec.mth.bean.RecentMessage;
import com.solvotec.mth.bean.UserInfo;
import com.solvotec.mth.component.ChatListView;
import com.solvotec.mth.component.CustomInputPanelView;
import com.solvotec.mth.manager.FriendManager;
import com.solvotec.mth.manager.GroupManager;
import com.solvotec.mth.manager.MessageManager;
import com.solvotec.mth.manager.RecentManager;
import com.solvotec.mth.manager.UserInfoManager;
import com.solvotec.mth.network.OssFileLoader;
import com.solvotec.mth.ui.MainTabActivity;
import com.solvotec.mth.ui.base.BaseTitleLoadingActivity;
import com.solvotec.mth.utils.AlertUtils;
import com.solvotec.mth.utils.AppConfig;
import com.solvotec.mth.utils.BitmapUtil;
import com.solvotec.mth.utils.DateFormatUtil;
import com.solvotec.mth.utils.SettingUtils;
import com.solvotec.mth.utils.StringUtils;
import com.solvotec.mth.utils.Utils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import org.json.JSONObject;

public class ChatActivity extends BaseTitleLoadingActivity implements ChatListView.OnPreviouListener,
        View.OnClickListener {

    public Friends friends;
    public Group group;
    private UserInfo userInfo;
    public MediaRecorder mMediaRecorder;
    private MediaPlayer mediaPlayer;

    /**
     * This flag is static, so it is shared by every ChatActivity instance rather than held per
     * screen.
     */
    private static boolean isSingle = false;

    private MessageManager messageManager; // 消息管理器
    private NettyManager nettyManager; // 服务
    private List<Message> messageList = new ArrayList<Message>();
    // 是否有新发送的消息
    private boolean isUpdata = false;
    private RecentManager recentManager;
    private ReceiverMessageBroadCast messageBroadCast; // 广播
    private IntentFilter filter;

    @ViewInject(R.id.customInputPanelView)
    private CustomInputPanelView inputPanelView; // 输入面板

    private File voicedir; // 录音文件目录
    private File voiceFile; // 录音文件

    // 录音开始时间
    private long voicedirStartTime;

    private boolean isVoiceRecording = false; // 录音状态
    private boolean isSendVoice = true; // 声音是否发送 True为发送Flase为取消录音

    private String messages;

    private FriendManager friendManager;
    private boolean isKickOut = false;// 是否把踢出群组
    // 群组id
    private String groupId = "";
    private boolean isTheGroupDeleted = false;// 群已经被删除

    /**
     * Stores the camera output path because the camera app may run while this activity is
     * destroyed; without it, the photo result in onActivityResult would have no file to read.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        LOG.d("ChatActivity", "保存Activity状态");
        if (inputPanelView.photoFile != null) {
            outState.putString("photoFile", inputPanelView.photoFile.getAbsolutePath());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // If no path was saved, getString returns null and new File(null) throws a
        // NullPointerException, which the catch swallows, leaving photoFile as it was.
        super.onRestoreInstanceState(savedInstanceState);
        LOG.d("ChatActivity", "恢复Activity状态");
        try {
            inputPanelView.photoFile = new File(savedInstanceState.getString("photoFile"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The service handle is fetched again from MainTabActivity, since a recreated activity
        // would otherwise hold a null nettyManager and every send would fail.
        nettyManager = MainTabActivity.getNetty();
        System.out.println("恢复nettyManager" + nettyManager);
    }

    @Override
    protected void onStop() {
        // Stops and releases the player so the audio resource is freed whenever the screen is
        // hidden; it is set to null so it is not released twice.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onStop();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // 群组详情反回
        if (!TextUtils.isEmpty(groupId)) {
            mClient.groupList();
            group = GroupManager.getInstance().findGroupById(groupId);
        }

        // 发送认识新的朋友的消息
        if (!TextUtils.isEmpty(messages) && messages.equals("true")) {
            Message message = null;
            try {
                message = nettyManager.sendTextToFrend(friends.friendId, friends.getNickName(), "你好,我是你的" + "邻居"
                        + userInfo.getNickName() + ",很高兴认识你", "");
                // 刷新缓存
                friendManager.getFriendListFromNet();
            } catch (RemoteException e) {
                AlertUtils.toast(context, "发送失败");
                e.printStackTrace();
            }
            messages = "false";
            updateUI(message);
        }

        // 广播
        registerReceiver(messageBroadCast, filter);
        //当不是单聊，是从我的团进来的情况下，重新访问该接口
        if (TextUtils.isEmpty("" + AppConfig.get(this, "groupHeroId", ""))) {
            if (!isSingle && group != null && !TextUtils.isEmpty(group.type)) {//2为我的团
                if (group.type.equals("2")) {
                    mClient.getGroupHeroDetail(group.groupId);
                }
            }
        }
    }

    @Override
    protected void onPause() {
        // The receiver is unregistered first so no broadcast can add messages while the
        // recent-chat entry is being written.
        try {
            unregisterReceiver(messageBroadCast);
            System.out.println("广播接收器取消注册");
            // With no messages there is no last message to summarise, so nothing is written to the
            // recent list.
            if (messageList.isEmpty()) {
                super.onPause();
                return;
            }
            RecentMessage result;
            // 判断是否执行更新
            if (isUpdata) {
                // 判断是否为单聊
                if (isSingle) {
                    // Single-chat entries use the friend id as their key, and type 1 marks them as
                    // single chats.
                    result = recentManager.findRecentMessageById(friends.friendId);
                    // 如果为null说明记录不存在就创建一个
                    if (result == null) {
                        result = new RecentMessage();
                        // createTime uses the pattern yyyyMMddHHmmss, so it is 14 digits with no
                        // separators; saveTime is the epoch time in milliseconds, written as a
                        // string.
                        result.createTime = DateFormatUtil.format(new Date(), "yyyyMMddHHmmss");
                        result.tag = friends.friendId;
                        result.customerId = friends.customerId;
                        // count is the unread number; it is zeroed because the user has just
                        // viewed this chat.
                        result.count = 0;
                        result.type = 1;
                        try {
                            // The summary always comes from the last item in messageList. A
                            // RemoteException leaves the old content in place but still saves the
                            // entry.
                            result.content = nettyManager.getMessageType(messageList.get(messageList.size() - 1));
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        result.headimg = friends.friendId;
                        result.nickName = friends.nickName;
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
                    // No entry is written for a deleted group or after being kicked out, so the
                    // chat does not come back into the recent list.
                    if (!isTheGroupDeleted && !isKickOut) {
                        // 为群聊
                        result = recentManager.findRecentMessageById(group.groupId);
                        // 说明记录不存在
                        if (result == null) {
                            result = new RecentMessage();
                            result.createTime = DateFormatUtil.format(new Date(), "yyyyMMddHHmmss");
                            result.customerId = SettingUtils.getCustomerId();
                            result.count = 0;
                            result.nickName = group.groupName;
                            // Group entries use the group id as their key, and type 2 marks them
                            // as group chats.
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
                    // Without a new sent message, a missing entry is not created; only an existing
                    // one is refreshed and its unread count cleared.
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


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes: 1 album, 2 camera, 3 location picker, 4 gift. Cancelled results are
        // ignored.
        if (resultCode == RESULT_OK) {
            // 拍照上传
            if (requestCode == 2) {
                System.out.println("inputPanelView.photoFile对象:" + inputPanelView.photoFile.getAbsolutePath());
                // The image is decoded on a short 50 ms delay through a Handler on the main
                // thread, rather than inside onActivityResult itself.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bitmap = ImageLoader.getInstance().loadImageSync(
                                "file://" + inputPanelView.photoFile.getAbsolutePath());
                        int isRotate = BitmapUtil.getBitmapDegree(inputPanelView.photoFile.getAbsolutePath());
                        // If the photo is rotated according to its EXIF data, the file is
                        // rewritten upright and then decoded again, so the sent bitmap and the
                        // uploaded file match.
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
                    ArrayList<AlbumItem> selectedImages = (ArrayList<AlbumItem>) data.getSerializableExtra("images");
                    // An empty selection returns early. An exception on one image stops the rest
                    // of the loop, because the catch is outside it.
                    if (selectedImages.isEmpty()) {
                        return;
                    }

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
                String address = data.getStringExtra("address");
                String latitude = data.getStringExtra("latitude");
                String longitude = data.getStringExtra("longitude");
                String bitmapPath = data.getStringExtra("bitmap");
                String addressTitle = data.getStringExtra("addressTitle");

                // The location is sent as a JSON object with address, latitude, longitude and
                // addressTitle. The map snapshot is uploaded on its own.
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

                // Gift payload fields: sender and receiver ids and names, plus the gift's serial
                // number, amount and expiry.
                Gift gift = (Gift) data.getSerializableExtra("gift");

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
        Message message = null;
        try {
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
        // The snapshot is uploaded under its file name, and the message carries that same name as
        // its key, so the two must match.
        final File location = new File(bitmapPath);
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
                // A stored "<groupId>gag" value of "true" means the user is muted in this group,
                // so nothing is sent and message stays null.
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
        // A null message means the send failed or was blocked. It is not listed or saved, and
        // isUpdata stays unchanged.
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
        // The image is copied under a new UUID name, so the recompression below writes to the copy
        // and not to the user's original file.
        String orgImage = StringUtils.getUUID();
        final File file2 = new File(Constant.CACHE_DIR_IMAGE + "/" + orgImage);
        try {
            Utils.copyFile(file.getAbsolutePath(), Constant.CACHE_DIR_IMAGE + "/" + orgImage);
            LOG.d("ChatActivity", "复制前文件名:" + file2.getName() + "---文件大小:" + file2.length());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Message payload example: a 3000x4000 photo gives ow=3000 and oh=4000, image=<uuid>, plus
        // the thumbnail's tw, th and its own uuid name.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("ow", mBitmap.getWidth());
        map.put("oh", mBitmap.getHeight());
        map.put("image", orgImage);// 原图
        String thumbnailFile = StringUtils.getUUID();
        Bitmap thumbitmap = BitmapUtil.getThumbnail(mBitmap, thumbnailFile);
        map.put("tw", thumbitmap.getWidth());
        map.put("th", thumbitmap.getHeight());
        map.put("thumbnail", thumbnailFile);// 缩略图

        final JSONObject jsonObject = new JSONObject(map);

        Bitmap revitionImageSize = BitmapUtil.getimage(file2.getAbsolutePath(), null, null, null);
        FileOutputStream out;
        try {
            out = new FileOutputStream(file2);
            revitionImageSize.compress(Bitmap.CompressFormat.JPEG, 100, out);
            LOG.d("ChatActivity", "复制后文件名:" + file2.getName() + "---文件大小:" + file2.length());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // The OSS key is the same UUID that goes in the payload's "image" field, so the receiver
        // can fetch it by that name.
        OssFileLoader.asyncUpload("oss-mth-2", "shume-prod-chat-image", map.get("image").toString(), file2, null);// 原图

        // The path is joined with no separator, so THUMBNAIL_DIR_IMAGE must end with one.
        final File thumbnailfile = new File(Constant.THUMBNAIL_DIR_IMAGE + thumbnailFile);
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
        // The thumbnail is written before its upload starts, so the uploaded file has content.
        thumbitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        OssFileLoader.asyncUpload("oss-mth-2", "shume-prod-chat-image", map.get("thumbnail").toString(), thumbnailfile,
                null);// 缩略图

        Message message = null;
        if (isSingle) {
            try {
                System.out.println("friends对象:" + friends);
                System.out.println("nettyManager对象:" + nettyManager);
                message = nettyManager.sendImageToFriends(friends.friendId, friends.getNickName(), jsonObject.toString(), "");
            } catch (Exception e) {
                AlertUtils.toast(context, "发送失败");
                LOG.e("ChatActivity", "发送图片出现异常:" + e.getMessage());
                e.printStackTrace();
            }
        } else {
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
        // The source bitmap is recycled here, so callers must not use it after this call.
        mBitmap.recycle();
    }

    // ==============录音start

    public void startRecorder() {
        // MediaRecorder must be configured in this order: source, output format, output file,
        // encoder, prepare, start. Setting the encoder before the format throws
        // IllegalStateException.
        try {
            mMediaRecorder = new MediaRecorder();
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
            // Each recording gets a fresh UUID file name inside voicedir.
            voiceFile = new File(voicedir, voicefileName);
            if (!voiceFile.exists()) {
                voiceFile.createNewFile();
            }
            mMediaRecorder.setOutputFile(voiceFile.getAbsolutePath());
            System.out.println("录音保存路径：" + voiceFile.getAbsolutePath());
            // 设置音频编码
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mMediaRecorder.prepare();

            // 录音开始时间
            voicedirStartTime = System.currentTimeMillis();
            mMediaRecorder.start();
            System.out.println("录音已经开始");
            isVoiceRecording = true;
            // isSendVoice is reset to true so a cancel from an earlier recording does not carry
            // over to this one.
            isSendVoice = true;
            updateMicStatus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
