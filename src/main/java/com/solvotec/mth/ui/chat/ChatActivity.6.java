package com.solvotec.mth.ui.chat;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.solvotec.mth.Constant;
import com.solvotec.mth.R;
import com.solvotec.mth.aidl.Message;
import com.solvotec.mth.aidl.NettyManager;
import com.solvotec.mth.bean.ADBean;
import com.solvotec.mth.bean.Friends;
import com.solvotec.mth.bean.Group;
import com.solvotec.mth.bean.UserInfo;
import com.solvotec.mth.component.ChatListView;
import com.solvotec.mth.component.WebImageView;
import com.solvotec.mth.manager.MessageManager;
import com.solvotec.mth.network.OssFileLoader;
import com.solvotec.mth.ui.base.BaseTitleLoadingActivity;
import com.solvotec.mth.utils.AlertUtils;
import com.solvotec.mth.utils.AppConfig;
import com.solvotec.mth.utils.DensityUtils;
import com.solvotec.mth.utils.FileUtil;
import com.solvotec.mth.utils.ScreenUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

public class ChatActivity extends BaseTitleLoadingActivity implements ChatListView.OnPreviouListener, View.OnClickListener {

    ClipboardManager cmb;
    @ViewInject(R.id.viewpager)
    private ViewPager viewpager;
    private ArrayList<WebImageView> imgs;
    private List<ADBean.ResponseBodyBean> adsDataList;
    private int location;

    private static boolean isSingle = false;

    public Group group;

    public Friends friends;

    private NettyManager nettyManager;

    private MessageManager messageManager;

    private ArrayAdapter<Message> adapter;

    private UserInfo userInfo;

    private String groupId = "";

    class MyHandler extends Handler {

        protected static final int MSG_UPDATE_IMAGE = 1;
        protected static final int MSG_KEEP_SILENT = 2;
        protected static final int MSG_BREAK_SILENT = 3;
        protected static final int MSG_PAGE_CHANGED = 4;
        // 轮播间隔时间
        protected static final long MSG_DELAY = 4000;
        // 使用弱引用避免Handler泄露.这里的泛型参数可以不是Activity，也可以是Fragment等
        private WeakReference<ChatActivity> weakReference;
        private int currentItem = 0;

        protected MyHandler(WeakReference<ChatActivity> wk) {
            weakReference = wk;
        }

        @Override
        public void handleMessage(android.os.Message msg) {

            super.handleMessage(msg);
            Log.d("", "receive message " + msg.what);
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
                    // currentItem only grows and is never reset, and the adapter handles any size
                    // through its remainder. tempNumber from MSG_PAGE_CHANGED is stored on the
                    // activity, not here.
                    currentItem++;
                    activity.viewpager.setCurrentItem(currentItem);
                    //准备下次播放
                    activity.handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
                    break;
                case MSG_KEEP_SILENT:
                    //只要不发送消息就暂停了
                    break;
                case MSG_BREAK_SILENT:
                    activity.handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
                    break;
                case MSG_PAGE_CHANGED:
                    //记录当前的页号，避免播放的时候页面显示不正确。
                    tempNumber = msg.arg1;
                    break;

            }
        }
    }


    private int tempNumber = 0;

    private MyHandler handler = new MyHandler(new WeakReference<ChatActivity>(this));


    private List<Message> messageList = new ArrayList<>();

    @OnClick(value = {R.id.rl_shop})
    public void rlShop(View v) {
        // location must be a valid index into adsDataList, which must already be loaded.
        goWeb("示例商店", adsDataList.get(location).getShareURL());
    }

    /**
     * 获取消息的位置
     */
    private MotionEvent event;

    private void getClickPosition(MotionEvent mMotionEvent) {
        event = mMotionEvent;
    }

    /**
     * 弹出popwindow
     */
    private void showPopupWindow(View view, final Message item) {
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.pop_options, null);
        int showItem = 2;

        TextView copy = (TextView) contentView.findViewById(R.id.copy);
        TextView delete = (TextView) contentView.findViewById(R.id.delete);
        TextView getBack = (TextView) contentView.findViewById(R.id.getBack);

        View line1 = (View) contentView.findViewById(R.id.line1);
        View line2 = (View) contentView.findViewById(R.id.line2);


        // contentType 1 is text, so only text can be copied. Dropping copy lowers the width factor
        // from 2 to 1.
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
                // The recall row is counted only for your own messages. The contentType 5 check
                // below hides it again but does not undo this increment, so the window keeps the
                // wider size.
                showItem++;

            } else {
                getBack.setVisibility(View.GONE);
                line2.setVisibility(View.GONE);
            }
            //如果是撤回的消息 就不用显示出来能撤回
            //5是撤回的消息
            if (item.contentType == 5) {
                getBack.setVisibility(View.GONE);
                line2.setVisibility(View.GONE);
            }
        }


        // The width grows with the number of visible rows, at 60dp each. For example, copy plus
        // recall on your own text message gives 120dp, and a single delete gives 60dp.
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
                // The clip label is null, and only the raw content string is copied.
                cmb.setPrimaryClip(ClipData.newPlainText((CharSequence) null, item.content));
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                popupWindow.dismiss();
                messageManager.deleteSerializable(item);
                messageList.remove(item);
                showData();
            }
        });

        getBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                //只有文本、图片、语音消息才能撤回
                if (item.contentType < 1 || item.contentType > 3) {
                    return;
                }
                Message message = null;
                try {
                    switch (item.contentType) {
                        case 1:
                            //如果是文本信息
                            if (isSingle) {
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
                    switch (item.contentType) {
                        case 2:
                            //如果是图片信息
                            String image = "";
                            String smallImage = "";
                            try {
                                JSONObject mJsonObject = new JSONObject(item.content);
                                // If parsing fails, image and smallImage stay "" and are still
                                // passed to the delete calls. deleteCacheFile's length check then
                                // skips the local delete.
                                image = mJsonObject.getString("image");
                                smallImage = mJsonObject.getString("thumbnail");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            //删除oos缓存
                            OssFileLoader.deleteOOSFile("oss-mth-2", "shume-prod-chat-image", image);
                            OssFileLoader.deleteOOSFile("oss-mth-2", "shume-prod-chat-image", smallImage);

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

                    messageManager.deleteSerializable(item);
                    messageList.remove(item);
                    // A non-null message means a recall notice was produced, so it replaces the
                    // original in the UI. Otherwise the list is only redrawn.
                    if (message != null) {
                        message.content = "你撤回了一条消息";
                        updateUI(message);
                    } else {
                        showData();
                    }

                }


            }
        });


        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());


        // event is stored by the first ACTION_DOWN in OnDoubleClick. If no touch has been
        // recorded, the popup is never shown.
        if (event != null) {
            // The tap point is shifted up and left by fixed dp amounts and by the status bar
            // height, so the popup sits near the finger. In the branches below, x is compared with
            // only half the popup width.
            int x = (int) event.getRawX() - DensityUtils.dp2px(this, 80);
            int y = (int) event.getRawY() - DensityUtils.dp2px(this, 100) - ScreenUtils.getStatusHeight(this);

            int h = popupWindow.getHeight();
            int w = popupWindow.getWidth() / 2;


            System.out.println("event x=" + x + "---------y=" + y);

            System.out.println("popupWindow w=" + w + "---------h=" + h);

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

        }
    }


    /**
     * Deletes one cached file under baseDir, only when baseDir + name resolves to a real child of
     * baseDir. baseDir is expected to end with a separator, because the two strings are joined
     * directly.
     */
    private static void deleteCacheFile(String baseDir, String name) {
        try {
            String root = new File(baseDir).getCanonicalPath() + File.separator;
            String path = new File(baseDir + name).getCanonicalPath();
            // Canonical paths resolve ".." and symlinks, so a name like "../x" that resolves
            // outside baseDir fails the prefix test and nothing is deleted. The length check stops
            // an empty name from deleting baseDir itself. An IOException from either lookup also
            // skips the delete.
            if (path.startsWith(root) && path.length() > root.length()) {
                FileUtil.deleteDir(baseDir + name);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    private long firClick = 0;
    private long secClick = 0;
    /**
     * 点击的次数
     */
    private int clickCount = 0;

    abstract class OnDoubleClick implements View.OnTouchListener {
        abstract void onDoubleClick();

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // Only ACTION_DOWN counts as a click. Returning false lets the view still receive the
            // rest of the gesture.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                clickCount++;
                //双击事件产生
                if (clickCount == 1) {
                    firClick = System.currentTimeMillis();
                    getClickPosition(event);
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
            return false;
        }

    }

    class adapter extends PagerAdapter {

        @Override
        public int getCount() {
            // A near-endless count makes the carousel look circular. instantiateItem maps each
            // position back onto imgs by remainder.
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            //由于ViewPager切换机制的原因，我们不用考虑它的缓存策略，无论它预加载怎样的大小，我们都取模来显示就好了；
            position = position % imgs.size();
            if (position < 0) {
                position = imgs.size() + position;
            }
            ImageView view = imgs.get(position);
            // Each WebImageView is reused for every position with the same remainder, so it may
            // still be attached to the pager from an earlier slot. It must be detached before
            // addView, or addView throws because the child already has a parent.
            ViewParent vp = view.getParent();
            if (vp != null) {
                ViewGroup parent = (ViewGroup) vp;
                parent.removeView(view);
            }
            container.addView(view);
            return view;
        }

        /**
         * Left empty on purpose, because views are shared between positions and are detached in
         * instantiateItem instead. Removing one here could pull a view that another visible
         * position is using.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

    }


}
