package com.solvotec.mth.ui.chat;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvotec.frame.util.LOG;
import com.solvotec.mth.R;
import com.solvotec.mth.aidl.Message;
import com.solvotec.mth.bean.ADBean;
import com.solvotec.mth.bean.Advertisement;
import com.solvotec.mth.bean.EntityObject;
import com.solvotec.mth.bean.Friends;
import com.solvotec.mth.bean.Group;
import com.solvotec.mth.bean.UserInfo;
import com.solvotec.mth.component.ChatListView;
import com.solvotec.mth.component.CustomInputPanelView;
import com.solvotec.mth.component.WebImageView;
import com.solvotec.mth.dialog.InfoDialog;
import com.solvotec.mth.manager.MessageManager;
import com.solvotec.mth.netswork.RequestResultCallBack;
import com.solvotec.mth.ui.base.BaseTitleLoadingActivity;
import com.solvotec.mth.utils.AlertUtils;
import com.solvotec.mth.utils.AppConfig;
import com.solvotec.mth.utils.AppTools;
import com.solvotec.mth.utils.DateFormatUtil;
import com.solvotec.mth.utils.DensityUtils;
import com.solvotec.mth.utils.WebActivity;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class ChatActivity extends BaseTitleLoadingActivity implements ChatListView.OnPreviouListener, View.OnClickListener {

    @ViewInject(R.id.chat_list)
    private ChatListView chatListView;
    /**
     * 是否为单聊
     */
    private static boolean isSingle = false;

    public Group group;

    private ArrayAdapter<Message> adapter;

    public MediaRecorder mMediaRecorder;

    @ViewInject(R.id.customInputPanelView)
    private CustomInputPanelView inputPanelView;

    private MessageManager messageManager;

    private int voicedDefaultTime = 60;

    private long voicedirStartTime;

    private long voicedirEndTime;

    private int currentPage = 0;

    private int[] loc = new int[4];

    private boolean isVoiceRecording = false;

    @ViewInject(R.id.rela_voice)
    private RelativeLayout rela_voice;
    @ViewInject(R.id.voiceAnim)
    private ImageView voiceAnim;

    @ViewInject(R.id.info)
    private TextView info;

    private ImageView currentplayingImg = null;

    private MediaPlayer mediaPlayer;

    private Timer timer;

    private int time = 11;

    /**
     * app用户信息
     */
    private UserInfo userInfo;

    @ViewInject(R.id.rlremind)
    private RelativeLayout rlremind;

    @ViewInject(R.id.rlUri)
    private RelativeLayout rlUri;

    @ViewInject(R.id.viewpager)
    private ViewPager viewpager;

    @ViewInject(R.id.topic_text)
    private TextView topic_text;

    @ViewInject(R.id.topic_titie)
    private TextView topic_titie;

    @ViewInject(R.id.llgrout)
    private LinearLayout llgrout;

    @ViewInject(R.id.grouptext)
    private TextView grouptext;

    private List<View> list_view;

    private int location;

    private List<Advertisement> cityDataList;

    private List<ADBean.ResponseBodyBean> adsDataList;

    private ArrayList<WebImageView> imgs;


    private String notice;

    private Handler mHandler = new Handler();

    private boolean isSendVoice = true;

    private MyHandler handler = new MyHandler(new WeakReference<ChatActivity>(this));

    private int tempNumber = 0;

    //改变语音时间
    private void setVoiceWidth(View v, int time) {

        ViewGroup.LayoutParams params = v.getLayoutParams();

        int minWidth = DensityUtils.dp2px(context, 70.0F);

        int maxWidth = DensityUtils.dp2px(context, 210.0F);

        // Integer division truncates the per-second step. At a density of 2, the range is 140 to
        // 420 px, so the step is (420 - 140) / 60 = 4 px. A 60-second clip is then 4 * 60 + 140 =
        // 380 px, short of the 420 px maximum.
        int avg = (maxWidth - minWidth) / 60;

        int width = avg * time;

        params.width = width + minWidth;

        v.setLayoutParams(params);

    }

    /**
     * 播放语音
     */
    private void playVoice(String msg, final ImageView img, final boolean isRecevier) {

        System.out.println("播放的语音文件:" + msg);

        try {

            // A clip that is still playing is stopped and released first, so a fresh player is
            // built for the new file.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {

                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;

            }

            if (mediaPlayer == null) {

                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(msg);
                // When playback finishes, the bubble that was playing goes back to its static
                // icon, and the player is released and cleared so the next call builds a new one.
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


                // This branch runs only when a player still exists but is not playing.
                mediaPlayer.reset();

                mediaPlayer = MediaPlayer.create(context, Uri.fromFile(new File(msg)));

            }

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


        // The animation on the previously playing bubble is stopped before img becomes the current
        // one.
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

        // This cast relies on both playing drawables being AnimationDrawable resources.
        AnimationDrawable animationDrawable = (AnimationDrawable) img.getDrawable();

        animationDrawable.start();

        currentplayingImg = img;

    }


    // 语音录制
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (inputPanelView.voiceButton.getVisibility() != View.VISIBLE) {
            return super.dispatchTouchEvent(ev);
        }

        // loc becomes the button's window rectangle: left, top, right, bottom.
        inputPanelView.voiceButton.getLocationInWindow(loc);

        loc[2] = loc[0] + inputPanelView.voiceButton.getWidth();
        loc[3] = loc[1] + inputPanelView.voiceButton.getHeight();

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:

                if (AppTools.contains(loc, ev)) {//按下了录音键

                    System.out.println("开始录音");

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

                    // Auto-send timer: the first run is 50 seconds after the press, then once a
                    // second.
                    timer = new Timer();
                    autoSendVoice = new AutoSendVoice();
                    //50s后，每个一秒自动执行一次：
                    timer.schedule(autoSendVoice, 50000, 1000);
                    break;
                }

                // 按下位置不在录音键上时，按滑动处理
            // 触摸滑动
            case MotionEvent.ACTION_MOVE:

                // While recording, a finger outside the button shows the "release to cancel" hint
                // and freezes the animation. Moving back inside restores the "slide up to cancel"
                // hint and restarts the animation.
                if (isVoiceRecording) {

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

                // Releasing the finger cancels the auto-send timer, resets time to 11 and ends the
                // recording. Whether the clip is sent depends on where the finger was released.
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
                // A cancelled gesture stops the recorder and hides the overlay without sending.
                // Errors from stop() are ignored.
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

    private boolean recooderEnd(MotionEvent event) {
        Drawable drawable2 = voiceAnim.getDrawable();
        if (drawable2 instanceof AnimationDrawable) {
            AnimationDrawable animationDrawable = (AnimationDrawable) drawable2;
            animationDrawable.stop();
        }
        rela_voice.setVisibility(View.GONE);
        voicedirEndTime = System.currentTimeMillis();
        try {
            if (mMediaRecorder != null) {

                mMediaRecorder.stop();

                // Elapsed time is cut to whole seconds: 1999 ms gives 1, and 999 ms gives 0. A
                // result of 0 produces the "at least one second" toast.
                int sumTime = (int) (voicedirEndTime - voicedirStartTime);
                sumTime = sumTime / 1000;
                mMediaRecorder.release();
                mMediaRecorder = null;
                // 发送语音
                if (sumTime <= voicedDefaultTime) {

                    if (sumTime < 1) {

                        AlertUtils.toast(context, "录音时间不能低于一秒钟");

                    } else {
                        // The clip is sent only if the finger was released inside the button and
                        // the microphone check has not set isSendVoice to false.
                        if (event == null || AppTools.contains(loc, event)) {//当手指按下的位置在按钮里，则进行发送，否则不发送
                            if (isSendVoice) {//当检测到录音没声音时，不进行发送
                                sendVoice(String.valueOf(sumTime));
                            }
                        }
                    }

                }
            }
        } catch (Exception e) {

        }

        return false;
    }

    private Runnable mUpdateMicStatusTimer = new Runnable() {
        public void run() {
            updateMicStatus();
        }
    };
    private int BASE = 1;
    private int SPACE = 100;// 间隔取样时间

    private int dbsum = 0;
    private int count = 0;
    //计算分贝值
    private void updateMicStatus() {
        if (null != mMediaRecorder) {
            // With BASE 1, the ratio is the raw peak amplitude since the last call. An amplitude
            // of 1000 gives 20 * log10(1000) = 60.
            double ratio = (double) mMediaRecorder.getMaxAmplitude() / BASE;

            int db = 0;
            // An amplitude of 0 or 1 counts as 0 dB.
            if (ratio > 1)//如果大于1，进行分贝数计算
                db = (int) (20 * Math.log10(ratio));

            count++;
            dbsum += db;
            // After 12 samples (about 1.2 s), a running total of 0 means the microphone gave no
            // signal at all. The user is warned, sending is blocked and the recording is ended.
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
                    recooderEnd(null);

                }
            }
            LOG.d("ChatActivity", "分贝值：" + dbsum + "count:" + count);
            // Posts itself again, so sampling continues until mMediaRecorder is null.
            mHandler.postDelayed(mUpdateMicStatusTimer, SPACE);
        } else {

            dbsum = 0;
            count = 0;
        }
    }

    private AutoSendVoice autoSendVoice;

    private String cityGroupId;

    private String communityGroupId;

    private boolean isFirstLoad;

    /**
     * Pull-to-load-older: the page index is advanced before loading, so every call fetches the
     * next older page.
     */
    @Override
    public void onPreviou() {
        currentPage++;
        isFirstLoad = true;
        loadingMessage(currentPage);
        chatListView.previousComplete();
    }

    /**
     * Turns a yyyyMMddHHmmss timestamp into a "MM-dd HH:mm" label.
     */
    private String getMessageTime(String sendTime) {
        return DateFormatUtil.format(DateFormatUtil.parseDate(sendTime, "yyyyMMddHHmmss"), "MM-dd HH:mm");
    }

    private String friendMessages;

    /**
     * 跳转至好友信息
     *
     * @param id
     */
    private void goFriendInfo(String id) {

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
        Bundle bundle = new Bundle();
        bundle.putString("goUrlTitle", goUrlTitle);
        bundle.putString("goUrl", goUrl);
        startAty(WebActivity.class, bundle, false);
    }

    /**
     * 易读版启动activity
     */
    public void startAty(Class<?> c, Bundle bundle, boolean isfinish) {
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
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("isSingle", true);
        Friends friends = new Friends();
        friends.friendId = AppConfig.get(this, "groupHeroId", "") + "";
        intent.putExtra("friends", friends);
        if (!TextUtils.isEmpty(friendMessages)) {
            intent.putExtra("messages", friendMessages);
        }
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both the banner and its close button mark every message for the current customer and
            // reload the current page.
            case R.id.rlremind:
                rlremind.setVisibility(View.GONE);
                messageManager.updateAll(userInfo.getCustomerId());
                loadingMessage(currentPage);
                break;

            case R.id.remind_exit:
                rlremind.setVisibility(View.GONE);

                messageManager.updateAll(userInfo.getCustomerId());
                loadingMessage(currentPage);
                break;
            case R.id.iv_right:
                // Toggles the notice panel. An empty stored notice shows the "no notice"
                // placeholder.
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
            case R.id.home_back:
                finish();
                break;
        }

    }

    /**
     * Fetches the ad for cityDataList[countNum]. Results go into adsDataList in the order the
     * replies arrive.
     */
    public void getListData(final int countNum) {

        mApplication.getmHttpRequest().httpGet(this, cityDataList.get(countNum).getAd_url() + "/portal.example", null, ADBean.class, new RequestResultCallBack() {
            @Override
            public void onSucess(EntityObject object) {

                ADBean mADBean = (ADBean) object;
                if (object != null) {
                    if (object.getReturnCode() != null && object.getReturnCode().equals("1000")) {

                        ADBean.ResponseBodyBean mResponseBodyBean = mADBean.getResponseBody();


                        adsDataList.add(mResponseBodyBean);

                        // The carousel is shown only when the reply for the last index succeeds.
                        // If that reply fails or returns another code, the ads stay hidden.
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
     * Builds one image and one 14x14 px indicator view per ad, then starts the carousel at the
     * first ad.
     */
    public void showAds() {
        imgs = new ArrayList<>();
        list_view = new ArrayList<>();
        for (int i = 0; i < adsDataList.size(); i++) {
            WebImageView imgview = new WebImageView(this);
            imgview.load("http://bbs.portal.example" + adsDataList.get(i).getPhoto());
            View view = new View(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(14, 14);
            params.setMargins(3, 0, 3, 0);
            view.setLayoutParams(params);
            list_view.add(view);
            imgs.add(imgview);
        }
        viewpager.setAdapter(new adapter());
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageSelected(int arg0) {

                // The raw page index is mapped onto the ads list. For example, page 7 with 3 ads
                // shows ad 1.
                arg0 %= list_view.size();
                if (arg0 < 0) {
                    arg0 += list_view.size();
                }
                location = arg0;
                topic_text.setText(adsDataList.get(arg0).getDescription());
                topic_titie.setText(adsDataList.get(arg0).getTitle());
                handler.sendMessage(android.os.Message.obtain(handler, 4, tempNumber, 0));

            }

            public void onPageScrolled(int arg0, float arg1, int arg2) {


            }

            // State 0 (idle) sends message 1 after 4 s. State 1 (dragging) sends message 2 at
            // once. State 2 (settling) sends nothing.
            public void onPageScrollStateChanged(int arg0) {
                switch (arg0) {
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

        viewpager.setCurrentItem(0);
        topic_text.setText(adsDataList.get(0).getDescription());
        topic_titie.setText(adsDataList.get(0).getTitle());

    }

    /**
     * A pager that appears endless: the count is Integer.MAX_VALUE and each position maps back
     * onto the few ad images with a modulo.
     */
    class adapter extends PagerAdapter {

        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The same image view serves many positions. It is detached from any previous parent
            // before being added, because a view can have only one parent.
            position %= imgs.size();
            if (position < 0) {
                position += imgs.size();
            }
            ImageView imageview = imgs.get(position);
            ViewParent vp = imageview.getParent();
            if (vp != null) {
                ViewGroup parent = (ViewGroup) vp;
                parent.removeView(imageview);
            }
            container.addView(imageview);
            return imageview;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        /**
         * Left empty on purpose. The shared views are removed again in instantiateItem when
         * reused.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

    }


}
