/*
 * Shows a paged, pull-to-refresh feed of neighbour posts from the server, with a load-more footer
 * that fires when scrolling stops at the bottom. Every load goes through loadDataPage, whose
 * callback resets the refresh and loading state and then either replaces or appends the adapter
 * data; hasMoreData compares the server's page index times the page size with the server's total
 * count. Comment, reply and like actions first record the target post in the shared currentItem
 * field (plus currentCommentType and currentTopicReplyL), then post to the server and patch that
 * post's reply or like list in place through the visible row's view holder. The onEvent methods
 * apply changes raised elsewhere: refresh requests, follow state, and comment or like changes.
 * Tapping an item opens the topic detail or a web page, except for one fixed customer id, which
 * gets a login prompt.
 */
package com.solvotec.mth.ui.community;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvotec.frame.util.LOG;
import com.solvotec.mth.Constant;
import com.solvotec.mth.MthApplication;
import com.solvotec.mth.R;
import com.solvotec.mth.adapter.LeftNeighboursRightShopAdapter;
import com.solvotec.mth.bean.CommentOrReplyBean;
import com.solvotec.mth.bean.EntityObject;
import com.solvotec.mth.bean.HomeTabOnSendBtnClickListenerBean;
import com.solvotec.mth.bean.MessEvent;
import com.solvotec.mth.bean.NeighbourShopBean;
import com.solvotec.mth.bean.ShareArticleBean;
import com.solvotec.mth.bean.TopicAgreeL;
import com.solvotec.mth.bean.TopicReplyL;
import com.solvotec.mth.bean.UserInfo;
import com.solvotec.mth.bean.ZanBean;
import com.solvotec.mth.component.MyListView;
import com.solvotec.mth.component.PtrWareFrameLayout;
import com.solvotec.mth.dialog.PreferenceDialog;
import com.solvotec.mth.dialog.TouristDialog;
import com.solvotec.mth.event.AgreeEvent;
import com.solvotec.mth.event.CommentEvent;
import com.solvotec.mth.event.DynamicEvent;
import com.solvotec.mth.event.NeighborCircleRaflashEvent;
import com.solvotec.mth.manager.UserInfoManager;
import com.solvotec.mth.netswork.HttpRequest;
import com.solvotec.mth.netswork.ParamsUtil;
import com.solvotec.mth.netswork.RequestResultCallBack;
import com.solvotec.mth.ui.LoginActivity;
import com.solvotec.mth.ui.base.BaseFragment;
import com.solvotec.mth.ui.home.TopicDetailActivity;
import com.solvotec.mth.utils.AlertUtils;
import com.solvotec.mth.utils.DataUtils;
import com.solvotec.mth.utils.SettingUtils;
import com.solvotec.mth.utils.WebActivity;
import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 主页左右滑动界面：邻里
 */
public class LeftNeighboursFragment extends BaseFragment
        implements LeftNeighboursRightShopAdapter.OnCommentBtnClickListener, LeftNeighboursRightShopAdapter.OnCommentItemClickListener,
        LeftNeighboursRightShopAdapter.OnAgreeBtnClickListener, LeftNeighboursRightShopAdapter.OnMoreMenuButtonClickListener,
        PreferenceDialog.OnItemDeleteCompleteListener, AdapterView.OnItemClickListener {

    public static final String NEIGHBOURS_OR_SHOP = "neighbours_or_shop";
    private View rootView;
    private ListView listView;
    /**
     * The adapter owns the post list; getData() is read and mutated directly for index lookups and
     * deletions.
     */
    private LeftNeighboursRightShopAdapter adpter;
    // 加载更多(start)
    private View footer;
    private ImageView iv_loading;
    private TextView tvLoadMore;
    /**
     * Taken from iv_loading's background, so that background must be an AnimationDrawable or
     * initView fails on the cast.
     */
    private AnimationDrawable loadingAnima;
    // 加载更多(end)
    private UserInfo userInfo;
    /**
     * Shared HTTP client taken from the application instance rather than created per fragment.
     */
    private HttpRequest httpRequest;
    private TouristDialog touristDialog;

    /**
     * Set to 1 on refresh and to pageIndex + 1 on load more; loadDataPage's parameter of the same
     * name shadows it inside that method.
     */
    private int currentPage;
    /**
     * Text of the last comment sent, read again in the post callback to build the local reply
     * entry.
     */
    private String currentContent;
    /**
     * Post targeted by the latest comment, like, menu or event action; the network callbacks read
     * it when the response arrives, not when the request was made.
     */
    private NeighbourShopBean.ItemBean currentItem;
    private PreferenceDialog mPreferenceDialog;

    /**
     * Always true here; passed to the adapter and the preference dialog to select the neighbours
     * layout.
     */
    private boolean isNeighbours = true;// 是否为邻里界面
    private PtrWareFrameLayout mPtrFrame;
    private boolean isReflase;
    private TopicReplyL currentTopicReplyL;
    /**
     * Sent as the third argument of every feed request.
     */
    public static final String CONNECTION_LOCAL = "1";// 地方界面
    /**
     * Total item count reported by the server on the last successful load, used by hasMoreData.
     */
    int count = 0;
    /**
     * Kept as a string because it is sent as a request parameter; hasMoreData parses it to an int.
     */
    protected String PageSize = "20";// 每页20条目
    /**
     * Last page index reported by the server; load more asks for the page after it.
     */
    private int pageIndex = 0;
    /**
     * Set before a load-more request and cleared by setLoadCompleteState on success or failure, so
     * only one load-more request runs at a time.
     */
    private boolean isLoadingMore;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the container's layout params are not applied to the root.
        rootView = inflater.inflate(R.layout.ptrwareframelayout_listview, null, false);
        // Cached once; later code reads the customer id from this copy but re-reads nick names
        // from UserInfoManager.
        userInfo = UserInfoManager.getUserInfo();
        httpRequest = MthApplication.getInstance().getmHttpRequest();
        initView();
        return rootView;
    }

    private void initView() {
        listView = (ListView) rootView.findViewById(R.id.listView);
        footer = LayoutInflater.from(activity).inflate(R.layout.footer_load_more, null);
        iv_loading = (ImageView) footer.findViewById(R.id.iv_loading);
        tvLoadMore = (TextView) footer.findViewById(R.id.tvLoadMore);
        // Footer starts in the loading state, and the scroll listener switches it between loading
        // and finished text.
        iv_loading.setVisibility(View.VISIBLE);
        tvLoadMore.setText("正在加载更多");
        // 这里的footer指布局文件中的需要显示在底部的图标控件
        loadingAnima = (AnimationDrawable) iv_loading.getBackground();
        listView.addFooterView(footer);// 添加底部布局,加载更多时,!!需要放在setAdapter前面!!
        footer.setVisibility(View.GONE);

        // The adapter calls back into this fragment through the four listener interfaces set
        // below.
        adpter = new LeftNeighboursRightShopAdapter(getActivity(), isNeighbours);
        listView.setAdapter(adpter);
        adpter.setOnCommentBtnClickListener(this);
        adpter.setOnCommentItemClickListener(this);
        adpter.setOnAgreeBtnClickListener(this);
        adpter.setOnMoreMenuButtonClickListener(this);
        listView.setOnItemClickListener(this);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    // getCount() includes the footer row, so with 20 posts plus the footer the
                    // count is 21 and the bottom is reached when the last visible position is 20.
                    if (view.getLastVisiblePosition() == (view.getCount() - 1)) {// 判断是否滚动到底部
                        if (hasMoreData()) {
                            iv_loading.setVisibility(View.VISIBLE);
                            tvLoadMore.setText("正在加载更多");
                            // Only runs when the list is idle at the bottom; autoLoadMore itself
                            // ignores repeats while a request is pending.
                            autoLoadMore();
                        } else {
                            iv_loading.setVisibility(View.GONE);
                            tvLoadMore.setText("已经加载完毕");
                        }
                    }
                    break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        mPtrFrame = (PtrWareFrameLayout) rootView.findViewById(R.id.mPtrWareFrameLayout);
        // Lets the pull-to-refresh library track the last update time per fragment.
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Page 1 makes the success callback replace the adapter data instead of appending.
                loadDataPage(1);
                isReflase = true;
                currentPage = 1;
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Allows a pull only when the list content is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        // Posted so autoRefresh runs after the frame is laid out; it then calls onRefreshBegin,
        // which performs the first load.
        mPtrFrame.post(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.autoRefresh();
            }
        });
    }

    /**
     * The final parameter is captured by the callback to choose between replacing and appending,
     * independent of later changes to the field.
     */
    private void loadDataPage(final int currentPage) {
        // Arguments are page number, page size, the local flag and an empty last value.
        RequestParams params = ParamsUtil.getInstances().getNeighbourShop(String.valueOf(currentPage), PageSize, CONNECTION_LOCAL, "");
        httpRequest.httpPost(getActivity(), Constant.getNeighbourShop, params, NeighbourShopBean.class, new RequestResultCallBack() {
            @Override
            public void onSucess(EntityObject result) {
                // Called first on both success and failure so the refresh header stops and
                // isLoadingMore clears even if the list is missing.
                setLoadCompleteState();
                NeighbourShopBean mNeighbourShopBean = (NeighbourShopBean) result;
                NeighbourShopBean.DataBean bean = mNeighbourShopBean.getResponseBody();
                // count and pageIndex are updated before the null check, so hasMoreData follows
                // the response even when it has no list.
                count = bean.getCount();
                pageIndex = bean.getPageIndex();
                List<NeighbourShopBean.ItemBean> data = bean.getList();
                if (data == null)
                    return;
                // A first-page load (refresh) replaces the list; any later page is appended to it.
                if (currentPage == 1) {
                    adpter.setData(data);
                } else {
                    adpter.addData(data);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                setLoadCompleteState();
                isReflase = false;
                // On failure the footer shows the finished text and hides the spinner, so the user
                // is not left on a loading state.
                iv_loading.setVisibility(View.GONE);
                tvLoadMore.setText("已经加载完毕");
            }
        });
    }

    // 是否有更多数据的判断
    protected boolean hasMoreData() {
        // Example: pageIndex 2, page size 20, count 45 gives 40 < 45, so more data exists; at
        // pageIndex 3, 60 ≥ 45 ends it; a count of 0 never loads more.
        if (pageIndex * Integer.valueOf(PageSize) < count)
            return true;
        else
            return false;
    }

    // 加载更多
    protected void autoLoadMore() {
        if (isLoadingMore) {
            return;
        }
        isLoadingMore = true;
        // The next page is derived from the server's reported pageIndex, not from the currentPage
        // field.
        currentPage = pageIndex + 1;
        loadDataPage(currentPage);
    }

    // 加载完成，结束刷新和加载动画
    protected void setLoadCompleteState() {
        mPtrFrame.refreshComplete();
        isLoadingMore = false;
        // The animation is stopped only if running, so calling this after a refresh that never
        // started it is harmless.
        if (loadingAnima.isRunning()) {
            loadingAnima.stop();
        }
    }

    // 评论按钮点击事件：发送评论
    public void onEvent(final HomeTabOnSendBtnClickListenerBean event) {
        // Trimming is used only for the emptiness test; the untrimmed text is sent. currentItem
        // must already be set by onCommentClick or onCommentItemClick.
        if (!TextUtils.isEmpty(event.content.trim())) {
            currentContent = event.content;
            sendComments(currentContent);
        } else {
            AlertUtils.toast(activity, "评论不能为空");
        }
    }

    // 收到刷新消息后刷新列表
    public void onEvent(MessEvent event) {
        // Any non-empty refresh value triggers a full reload from page 1.
        if (!TextUtils.isEmpty(event.refresh)) {
            isReflase = true;
            currentPage = 1;
            mPtrFrame.autoRefresh();
        }
    }

    // 关注状态改变后回调
    public void onEvent(DynamicEvent event) {
        // Applies to the post whose more menu was opened last, using the position stored by
        // onMoreMenuButtonClick.
        currentItem = adpter.getItem(onMoreMenuButtonClickPosition);
        if (event.isAddAttention) {
            // The follow flag is kept as the string "1" or "0", and the list is redrawn to show
            // it.
            currentItem.setMyAttentionFlag("1");
        } else {
            currentItem.setMyAttentionFlag("0");
        }
        adpter.notifyDataSetChanged();
    }

    // 刷新邻里界面
    public void onEvent(NeighborCircleRaflashEvent event) {
        if (event.isReflash()) {
            // Posted so the refresh starts from the view's message queue.
            mPtrFrame.post(new Runnable() {
                @Override
                public void run() {
                    mPtrFrame.autoRefresh();
                }
            });
        }
    }

    // 评论事件
    public void onEvent(CommentEvent event) {
        // TODO：评论事件找出对应的Item再填充评论,改变后不能将其插入首位
        int position = event.getPosition();
        // A negative position means no post to update and the event is ignored; type 2 removes a
        // reply and every other type adds one.
        if (position > -1) {
            currentItem = adpter.getItem(position);
            if (event.getType() == 2) {// 删除一个评论数据
                removeAReply(event.getTopicReplyL());
            } else {// 添加一个评论数据
                addAReply(event.getTopicReplyL());
            }
        }
    }

    // 点赞事件
    public void onEvent(AgreeEvent event) {
        int position = event.getPosition();
        if (position > -1) {
            currentItem = adpter.getItem(position);
            if (event.isAdd()) {// 添加一个点赞数据
                // The like flag and count are updated locally without a network call, since the
                // change was already made elsewhere.
                currentItem.setMyAgreeId("1");
                String agreeCount = currentItem.getAgreeCount();
                // Example: "5" becomes "6"; an empty or non-numeric count has "1" appended, so an
                // empty count becomes "1".
                if (!TextUtils.isEmpty(agreeCount) && TextUtils.isDigitsOnly(agreeCount)) {
                    currentItem.setAgreeCount(String.valueOf(Integer.valueOf(agreeCount) + 1));
                } else {
                    currentItem.setAgreeCount(agreeCount + "1");
                }
                addMyZan(event.getTopicAgreeL());
            } else {// 删除一个点赞数据
                currentItem.setMyAgreeId("0");
                String agreeCount = currentItem.getAgreeCount();
                // Only an all-digit count is decremented; any other value is left unchanged.
                if (!TextUtils.isEmpty(agreeCount) && TextUtils.isDigitsOnly(agreeCount)) {
                    currentItem.setAgreeCount(Integer.valueOf(agreeCount) - 1 + "");
                }
                removeMyZan(event.getTopicAgreeL());
            }
        }
    }

    /**
     * 以下是评论相关方法
     */

    public interface OnCommentListener {
        /**
         * 点击评论按钮，或者点击评论成员
         * 
         * @param type
         *            0: 直接点击评论按钮
         *            <p>
         *            1： 回复评论
         *            </p>
         */
        void beforeComment(int type, NeighbourShopBean.ItemBean itemBean, TopicReplyL topicReplyL);
    }

    /**
     * Set through setOnLeftNeighbourCommentListener; when null, comment taps only record the
     * target and open no input.
     */
    OnCommentListener onCommentListener;

    /** 评论类型，1为回复评论 */
    private int currentCommentType;

    @Override
    public void onResume() {
        super.onResume();
        // Hides the soft keyboard each time the fragment resumes.
        HideKeyboard();
    }

    private void HideKeyboard() {
        // The 10 ms delay runs on a Timer thread and gives the window time to settle before the
        // keyboard is hidden.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                // The fragment may be detached or nothing may hold focus by the time the timer
                // fires; either case skips hiding.
                if (getActivity() == null || getActivity().getCurrentFocus() == null) {
                    return;
                }
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 10);
    }

    /**
     * 发表评论
     */
    private void sendComments(String content) {
        String eventType = currentItem.getType();
        // Type 0 sends no reply customer; type 1 targets the author of the tapped reply. Both send
        // status "0", an empty replyId and the comment type as the last argument.
        if (currentCommentType == 0) {// 直接点击评论按钮
            postCommentOrReply(eventType, content, "", "", currentItem.getId(), "", "0", currentItem.getCreatedCustomerId(), 0);
        } else if (currentCommentType == 1) {// 点击评论成员
            postCommentOrReply(eventType, content, "", currentTopicReplyL.getCustomerId(), currentItem.getId(), "", "0",
                    currentItem.getCreatedCustomerId(), 1);
        }
    }

    private void postCommentOrReply(String type, String content, String thumbnail, String replyCustomerId, String id, final String replyId,
            String status, String createCustomerId, final int connectionId) {
        RequestParams params = ParamsUtil.getInstances().getCommentOrReply(type, content, thumbnail, replyCustomerId, id, replyId, status,
                createCustomerId, connectionId);
        httpRequest.httpPost(getActivity(), Constant.postCommentOrReply, params, CommentOrReplyBean.class, new RequestResultCallBack() {
            @Override
            public void onSucess(EntityObject result) {
                CommentOrReplyBean bean = (CommentOrReplyBean) result;
                CommentOrReplyBean.ResponseBodyBean data = bean.getResponseBody();
                System.out.println("评论提交成功！");
                // With no response body nothing local changes, neither experience nor replies.
                if (data != null) {
                    // --START-- 增加显示经验
                    if (!TextUtils.isEmpty(data.getExperience())) {
                        // Shows the gained experience only when the server reports some; the
                        // remaining experience is then stored through UserInfoManager.
                        AlertUtils.showIncreaseExperience(2, activity, data.getExperience());
                    }
                    UserInfoManager.changeUserInfo(8, data.getRemainExperience());
                    // --END-- 增加显示经验

                    // TODO：修改发表评论之后的操作
                    currentItem.setReplyCount(data.getReplyCount());
                    if (connectionId == 2) {// 删除评论
                        removeAReply(currentTopicReplyL);
                        UserInfoManager.subtractReplyCountOne();
                    } else {// 添加评论
                        // The reply is built locally from the cached customer id, current nick
                        // names, the device's current time and the replyId passed in, which is
                        // empty for both comment types.
                        TopicReplyL myReply = new TopicReplyL();
                        myReply.setCustomerId(userInfo.getCustomerId());
                        myReply.setNickName(UserInfoManager.getUserInfo().getNickName());
                        myReply.setNickNameAlloc(UserInfoManager.getUserInfo().getNickNameAlloc());
                        myReply.setContent(currentContent);
                        myReply.setCreatedTime(DataUtils.getNowDataAndTime());
                        myReply.setReplyId(replyId);
                        // Reply-target fields are filled only when answering an existing reply.
                        if (currentCommentType == 0) {
                            myReply.setReplyCustomerId("");
                            myReply.setReplyNickName("");
                        } else if (currentCommentType == 1) {
                            myReply.setReplyCustomerId(currentTopicReplyL.getCustomerId());
                            myReply.setReplyNickName(currentTopicReplyL.getNickName());
                            myReply.setReplyNickNameAlloc((currentTopicReplyL.getNickNameAlloc()));
                        }
                        addAReply(myReply);

                        // The user's own reply counter is bumped locally to match the new reply.
                        UserInfoManager.addReplyCountOne();
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {

                // A failed post is only logged; the list and counters stay unchanged.
                System.out.println("评论提交失败！");

            }
        });
    }

    @Override
    public void onCommentClick(NeighbourShopBean.ItemBean item) {
        // Only records the target; the actual send happens when the send-button event reaches
        // onEvent.
        currentItem = item;
        currentCommentType = 0;
        if (onCommentListener != null) {
            onCommentListener.beforeComment(currentCommentType, currentItem, null);
        }
    }

    @Override
    public void onCommentItemClick(NeighbourShopBean.ItemBean itemBean, TopicReplyL reply) {
        currentItem = itemBean;
        currentTopicReplyL = reply;
        currentCommentType = 1;
        // Replying to one's own reply is refused with a toast, although the target state above is
        // already updated.
        if (TextUtils.equals(currentTopicReplyL.getCustomerId(), userInfo.getCustomerId())) {
            AlertUtils.toast(activity, "不能评论自己");
        } else {
            if (onCommentListener != null) {
                onCommentListener.beforeComment(currentCommentType, itemBean, currentTopicReplyL);
            }
        }
    }

    /**
     * 刷新评论数据：删除一个评论数据
     */
    private void removeAReply(TopicReplyL currentTopicReplyL) {
        List<TopicReplyL> replies = currentItem.getReplies();
        for (int i = 0; i < replies.size(); i++) {
            TopicReplyL item = replies.get(i);
            // Matches by replyId and removes only the first match before redrawing.
            if (item.getReplyId().equals(currentTopicReplyL.getReplyId())) {
                replies.remove(i);
                break;
            }
        }
        refreshCommentList(replies);
    }

    /**
     * 隐藏或者显示评论
     * 
     * @param replies
     */
    private void refreshCommentList(List<TopicReplyL> replies) {
        // The post's index in the data minus the first visible position gives its row among the
        // visible children; for example index 7 with first visible 5 gives child 2. Off-screen or
        // missing posts give null and are skipped, and the mutated data shows when the row is
        // rebound.
        View child = listView.getChildAt(adpter.getData().indexOf(currentItem) - listView.getFirstVisiblePosition());
        if (child == null) {
            return;
        }
        // The row's tag holds the adapter's ViewHolder, so only its reply list, like text and
        // divider are refreshed, not the whole list.
        MyListView tvReplyList = ((LeftNeighboursRightShopAdapter.ViewHolder) child.getTag()).lvReplyList;
        TextView tvAgreeList = ((LeftNeighboursRightShopAdapter.ViewHolder) child.getTag()).tvAgreeList;
        View line = ((LeftNeighboursRightShopAdapter.ViewHolder) child.getTag()).line;
        // 填充评论
        adpter.initCommentReplyData(tvReplyList, replies, currentItem);
        // 隐藏或者显示赞和评论之间的下划线
        adpter.showOrHintLine(tvAgreeList, tvReplyList, line);
    }

    /**
     * 刷新评论数据：添加一个评论数据
     */
    private void addAReply(TopicReplyL myReply) {
        List<TopicReplyL> replies = currentItem.getReplies();
        // The reply list is mutated in place, so the change persists in the adapter's data for
        // later rebinds.
        replies.add(myReply);
        refreshCommentList(replies);
    }

    /**
     * 以下是点赞相关方法
     */

    @Override
    public void onAgreeClick(NeighbourShopBean.ItemBean item) {
        currentItem = item;
        LOG.i("currentEvent", "currentEvent" + currentItem);
        // "0" means not yet liked, so status "0" with an empty id adds a like; otherwise status
        // "1" with the existing like id cancels it.
        if (TextUtils.equals(item.getMyAgreeId(), "0")) {
            DoOrCancelZan("0", item.getType(), "", item.getId(), item.getCreatedCustomerId());
        } else {
            DoOrCancelZan("1", item.getType(), item.getMyAgreeId(), item.getId(), item.getCreatedCustomerId());
        }
    }

    protected void DoOrCancelZan(String status, String type, String agreeId, String id, String createCustomerId) {
        RequestParams params = ParamsUtil.getInstances().getZanParams(status, type, agreeId, id, createCustomerId);
        httpRequest.httpPost(getActivity(), Constant.postDoOrCancelZan, params, ZanBean.class, new RequestResultCallBack() {
            @Override
            public void onSucess(EntityObject result) {
                ZanBean zanBean = (ZanBean) result;
                if (zanBean != null) {
                    ZanBean.ResponseBodyBean bean = zanBean.getResponseBody();

                    // The server's agree id and count replace the local ones, so the response is
                    // the source of truth.
                    String agreeId = bean.getAgreeId();
                    String agreeCount = bean.getAgreeCount();

                    // 更新点赞状态，取消点赞时从点赞列表中移除自己
                    currentItem.setMyAgreeId(agreeId);
                    currentItem.setAgreeCount(agreeCount);
                    // A returned id of "0" means the like was removed, so the user's own entry,
                    // found by customer id, is removed; otherwise a new entry for the user is
                    // appended.
                    if (TextUtils.equals(agreeId, "0")) {
                        List<TopicAgreeL> agrees = currentItem.getAgrees();
                        for (int i = 0; i < agrees.size(); i++) {
                            TopicAgreeL myAgree = agrees.get(i);
                            if (TextUtils.equals(myAgree.getCustomerId(), userInfo.getCustomerId())) {
                                removeMyZan(myAgree);
                                break;
                            }
                        }
                    } else {
                        TopicAgreeL myAgree = new TopicAgreeL();
                        myAgree.setNickName(UserInfoManager.getUserInfo().getNickName());
                        myAgree.setNickNameAlloc(UserInfoManager.getUserInfo().getNickNameAlloc());
                        myAgree.setCustomerId(userInfo.getCustomerId());
                        addMyZan(myAgree);
                    }
                    LOG.i("BaseFragment", "点赞个人信息： " + String.valueOf(userInfo));
                }
            }

            // Failures are ignored and the like state stays as it was.
            @Override
            public void onFailure(int errorCode, String errorMsg) {
            }
        });
    }

    /**
     * 添加一个点赞数据
     */
    private void addMyZan(TopicAgreeL myAgree) {
        List<TopicAgreeL> agrees = currentItem.getAgrees();
        // Appends in place to the post's like list, then redraws only the visible row.
        agrees.add(myAgree);
        refreshAgreeList(agrees);
    }

    /*
     * 删除一个点赞数据
     */
    private void removeMyZan(TopicAgreeL myAgree) {
        List<TopicAgreeL> agrees = currentItem.getAgrees();
        for (int i = 0; i < agrees.size(); i++) {
            TopicAgreeL item = agrees.get(i);
            // Matches on customer id and removes only the first match.
            if (TextUtils.equals(myAgree.getCustomerId(), item.getCustomerId())) {
                agrees.remove(i);
                break;
            }
        }
        refreshAgreeList(agrees);
    }

    private void refreshAgreeList(List<TopicAgreeL> agrees) {
        // Same visible-row lookup as refreshCommentList; off-screen posts are skipped.
        View child = listView.getChildAt(adpter.getData().indexOf(currentItem) - listView.getFirstVisiblePosition());
        if (child == null) {
            return;
        }
        MyListView tvReplyList = ((LeftNeighboursRightShopAdapter.ViewHolder) child.getTag()).lvReplyList;
        TextView tvAgreeList = ((LeftNeighboursRightShopAdapter.ViewHolder) child.getTag()).tvAgreeList;
        View line = ((LeftNeighboursRightShopAdapter.ViewHolder) child.getTag()).line;
        // 填充点赞
        adpter.initPraiseData(tvAgreeList, agrees);
        // 更改下划线状态
        adpter.showOrHintLine(tvAgreeList, tvReplyList, line);
    }

    /**
     * 以下是其他方法
     */
    private int onMoreMenuButtonClickPosition = -1;// 点击'更多'在list中的position

    @Override
    public void onMoreMenuButtonClick(NeighbourShopBean.ItemBean item, int position) {
        // Stored for OnItemDelete and the follow-state event, which both act on this position.
        onMoreMenuButtonClickPosition = position;
        // The dialog is created once and reused; a null item leaves its previous content.
        if (mPreferenceDialog == null) {
            mPreferenceDialog = new PreferenceDialog(activity);
            mPreferenceDialog.setOnItemDeleteCompleteListener(this);
        }
        if (item != null) {
            mPreferenceDialog.setNeighbourShop(item, isNeighbours);
        }
        mPreferenceDialog.show();
    }

    /**
     * 监听删除事件
     */
    @Override
    public void OnItemDelete(Object o) {
        NeighbourShopBean.ItemBean bean = (NeighbourShopBean.ItemBean) o;
        // Removes by the stored position rather than by the object passed in, then redraws.
        if (onMoreMenuButtonClickPosition != -1) {
            adpter.getData().remove(onMoreMenuButtonClickPosition);
        }
        adpter.notifyDataSetChanged();
    }

    /**
     * 以下是跳转事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list position indexes the data directly.
        NeighbourShopBean.ItemBean item = (NeighbourShopBean.ItemBean) adpter.getData().get(position);
        int type = Integer.valueOf(item.getSortType());
        // This customer-id check comes before the type check, so that account never opens details.
        if (SettingUtils.getCustomerId().equals("100616")) {//游客模式，弹出提示框
            createTouristDialog();
            touristDialog.show();
            // The second button of the tourist dialog opens the login screen.
            touristDialog.setOnBtn2ClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    getActivity().startActivity(intent);
                }
            });
        } else if (type == 0) {//type为0时跳转到话题详情
            Intent intent = new Intent(getActivity(), TopicDetailActivity.class);
            intent.putExtra("topic_id", item.getId());
            // The list position goes with the intent, matching the position the comment and like
            // event handlers use to look up the post.
            intent.putExtra("from_where", 1);
            intent.putExtra("position", position);
            getActivity().startActivity(intent);
        } else {
            goToWeb(item, type);
        }

    }

    /**
     * 跳转到网页详情：文章分享直接打开expandUrl，其他类型在expandUrl后拼接小区、用户和会话参数
     *
     * @param item
     */
    private void goToWeb(NeighbourShopBean.ItemBean item, int type) {
        // Nothing opens when the post has no expand URL.
        String expandUrl = item.getExpandUrl();
        if (!TextUtils.isEmpty(expandUrl)) {
            Intent intent = new Intent(getActivity(), WebActivity.class);
            String url = expandUrl;
            // Article shares pass the article fields as one JSON string and open expandUrl
            // unchanged.
            if (type == 12) {//文章分享
                intent.putExtra("goUrlTitle", "分享文章");
                ShareArticleBean bean = new ShareArticleBean();
                bean.setSortType(""+type);
                bean.setArticleTitle(item.getExpandTitle());
                bean.setArticleContent(item.getExpandDesc());
                bean.setArticleImg(item.getExpandImage());
                bean.setExpandUrl(expandUrl);
                intent.putExtra("shareArticleJson",new Gson().toJson(bean));
            } else {
                // Takes the text after the first "show/"; for example ".../show/abc" yields "abc".
                String code = expandUrl.split("show/")[1];
                // only the forum host gets the session
                if (TopicDetailActivity.isTopicHost(expandUrl)) {
                    // Otherwise url stays as expandUrl with no query parameters appended.
                    url =expandUrl + "?plotId=" + userInfo.getCommunityId() + "&uniqueCode=" + userInfo.getUniqueCode() + "&sessionId=" + SettingUtils.getSessionId();
                }
                intent.putExtra("code", code);
                intent.putExtra("shareType", "2");
                intent.putExtra("goUrlTitle", item.getTitle());
            }
            // Both branches pass the final URL and the type as a string.
            intent.putExtra("goUrl", url);
            intent.putExtra("type", "" + type);
            getActivity().startActivity(intent);
        }
    }

    /**
     * 设置评论监听器
     */
    public void setOnLeftNeighbourCommentListener(OnCommentListener onCommentListener) {
        this.onCommentListener = onCommentListener;
    }

    /**
     * 创建游客对话框
     */
    protected void createTouristDialog() {
        // Created lazily once and reused for later taps.
        if (touristDialog == null) {
            touristDialog = new TouristDialog(getActivity());
        }
    }
}
