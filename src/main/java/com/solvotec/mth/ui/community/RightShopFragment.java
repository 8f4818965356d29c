/*
 * Shows a pull-to-refresh, paged list of neighbourhood shop posts and lets the user like, comment
 * on, reply to, delete and open them. The list request feeds the adapter: page 1 replaces its data
 * and later pages append, with the server's count and page index deciding whether scrolling to the
 * bottom asks for more. Comment and like actions are two-step. An adapter click stores the target
 * item (and reply) in shared fields and tells the host listener. Later, the send event or the
 * server's like response reads those fields back, updates the item's own lists and redraws only
 * that row if it is on screen.
 */
package com.solvotec.mth.ui.community;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.solvotec.mth.bean.TopicAgreeL;
import com.solvotec.mth.bean.TopicReplyL;
import com.solvotec.mth.bean.UserInfo;
import com.solvotec.mth.bean.ZanBean;
import com.solvotec.mth.component.MyListView;
import com.solvotec.mth.component.PtrWareFrameLayout;
import com.solvotec.mth.dialog.PreferenceDialog;
import com.solvotec.mth.dialog.TouristDialog;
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
import com.lidroid.xutils.http.RequestParams;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

public class RightShopFragment extends BaseFragment implements LeftNeighboursRightShopAdapter.OnCommentBtnClickListener, LeftNeighboursRightShopAdapter.OnCommentItemClickListener,
        LeftNeighboursRightShopAdapter.OnAgreeBtnClickListener, LeftNeighboursRightShopAdapter.OnMoreMenuButtonClickListener, PreferenceDialog.OnItemDeleteCompleteListener,
        AdapterView.OnItemClickListener {

    public static final String NEIGHBOURS_OR_SHOP = "neighbours_or_shop";
    /**
     * Passed as the third argument of the list request in loadDataPage.
     */
    public static final String CONNECTION_WHOLE = "0";
    private boolean isNeighbours = false;//true为邻里，false为邻铺


    /**
     * Total item count reported by the last successful list response; together with pageIndex and
     * PageSize it drives hasMoreData.
     */
    int count = 0;
    /**
     * Kept as a String because it goes straight into the request parameters; hasMoreData parses it
     * back to an int.
     */
    protected String PageSize = "20";
    /**
     * Page index the server reported for the most recent successful load, not the page that was
     * requested; autoLoadMore asks for the page after it.
     */
    private int pageIndex = 0;
    private PtrWareFrameLayout mPtrFrame;
    private int currentPage;
    private ListView listView;
    private LeftNeighboursRightShopAdapter adpter;

    private View rootView;
    private HttpRequest httpRequest;
    private UserInfo userInfo;
    private PreferenceDialog mPreferenceDialog;
    private AnimationDrawable loadingAnima;
    private ImageView iv_loading;
    private TextView tvLoadMore;
    private View footer;

    private TouristDialog touristDialog;
    OnCommentListener onCommentListener;

    /**
     * Chooses how sendComments builds the request. For type 1, currentTopicReplyL must also hold
     * the reply being answered.
     */
    private int currentCommentType; //0:主评论 1:子评论
    private TopicReplyL currentTopicReplyL;
    /**
     * The post the last comment, reply or like click targeted; the network callbacks change this
     * object and look up its row on screen.
     */
    private NeighbourShopBean.ItemBean currentItem;
    /**
     * Text of the comment being sent, kept so the success callback can build the local reply
     * entry.
     */
    private String currentContent;
    private boolean isReflase;
    /**
     * Guards against starting a second page request while one is still running; it is cleared in
     * setLoadCompleteState on both success and failure.
     */
    private boolean isLoadingMore;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with no parent and not attached, so the fragment host attaches the returned
        // view itself.
        rootView = inflater.inflate(R.layout.ptrwareframelayout_listview, null, false);
        // User info is cached once here; later code takes customer ids from this copy but reads
        // nicknames from UserInfoManager each time.
        userInfo = UserInfoManager.getUserInfo();
        httpRequest = MthApplication.getInstance().getmHttpRequest();
        initView();
        return rootView;
    }

    /**
     * Builds the list with a load-more footer, connects this fragment as the adapter's click
     * listeners, and sets up pull-to-refresh, which also performs the first load.
     */
    private void initView() {
        listView = (ListView) rootView.findViewById(R.id.listView);
        footer = LayoutInflater.from(activity).inflate(R.layout.footer_load_more, null);
        iv_loading = (ImageView) footer.findViewById(R.id.iv_loading);
        tvLoadMore = (TextView) footer.findViewById(R.id.tvLoadMore);
        iv_loading.setVisibility(View.VISIBLE);
        tvLoadMore.setText("正在加载更多");
        // The footer image's background must be an AnimationDrawable, or this cast fails;
        // setLoadCompleteState stops it after each load.
        loadingAnima = (AnimationDrawable) iv_loading.getBackground();
        listView.addFooterView(footer);
        // The footer is attached but hidden; the scroll handler only changes its icon and text.
        footer.setVisibility(View.GONE);
        adpter = new LeftNeighboursRightShopAdapter(getActivity(),isNeighbours);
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
                        // 当不滚动时
                        // 判断滚动到底部
                        if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                            if (hasMoreData()) {
                                iv_loading.setVisibility(View.VISIBLE);
                                tvLoadMore.setText("正在加载更多");
                                autoLoadMore();
                            } else {
                                iv_loading.setVisibility(View.GONE);
                                tvLoadMore.setText("已经加载完毕");
                            }
                        }

                        break;
                    default:

                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        mPtrFrame = (PtrWareFrameLayout) rootView.findViewById(R.id.mPtrWareFrameLayout);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        // A pull, or the delayed autoRefresh below, always reloads from page 1, which replaces the
        // adapter data.
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadDataPage(1);
                isReflase = true;
                currentPage = 1;
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        // Delayed 100 ms so the refresh starts after the layout is ready; this call triggers the
        // fragment's initial data load.
        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.autoRefresh();
            }
        }, 100);
    }

    /**
     * The parameter shadows the currentPage field, so the callback compares the page that was
     * actually requested. Example: a request for page 3 appends its rows even if the field changed
     * in the meantime.
     */
    private void loadDataPage(int currentPage){
        RequestParams params = ParamsUtil.getInstances().getNeighbourShop(
                String.valueOf(currentPage),PageSize, CONNECTION_WHOLE, "");
        httpRequest.httpPost(getActivity(), Constant.getNeighbourShop, params, NeighbourShopBean.class, new RequestResultCallBack() {
            @Override
            public void onSucess(EntityObject entityObject) {
                // Runs before parsing so the refresh header and loading flag are reset whatever
                // the response holds.
                setLoadCompleteState();
                NeighbourShopBean mNeighbourShopBean = (NeighbourShopBean) entityObject;
                NeighbourShopBean.DataBean responseBody = mNeighbourShopBean.getResponseBody();
                count = responseBody.getCount();
                pageIndex = responseBody.getPageIndex();
                List<NeighbourShopBean.ItemBean> list = responseBody.getList();
                // A null list leaves the adapter unchanged, but count and pageIndex above have
                // already been updated.
                if(list!=null){
                    if (currentPage == 1) {
                        adpter.setData(list);
                    } else {
                        adpter.addData(list);
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // On failure the footer switches to its finished text, so the user sees no more
                // data until the next refresh.
                setLoadCompleteState();
                isReflase = false;
                iv_loading.setVisibility(View.GONE);
                tvLoadMore.setText("已经加载完毕");
            }
        });
    }

    /**
     * Compares how many items the reported pages cover with the total. Example: pageIndex 2 with
     * PageSize 20 covers 40, so a count of 45 gives true and a count of 40 gives false.
     */
    protected boolean hasMoreData() {
        return (pageIndex * Integer.valueOf(PageSize) < count);
    }

    /**
     * Ignores repeated idle-at-bottom events while a page is loading. Example: if the last
     * response reported pageIndex 1, this requests page 2.
     */
    protected void autoLoadMore() {
        if (isLoadingMore) {
            return;
        }
        isLoadingMore = true;
        currentPage = pageIndex + 1;
        loadDataPage(currentPage);
    }

    /**
     * Shared end state for every list load: it closes the pull-to-refresh header and allows the
     * next load-more.
     */
    protected void setLoadCompleteState() {
        mPtrFrame.refreshComplete();
        isLoadingMore = false;
        if (loadingAnima.isRunning()) {
            loadingAnima.stop();
        }
    }

    /**
     * Receives the text from the host's send button. The content is trimmed only for the emptiness
     * check and is sent untrimmed.
     */
    public void onEvent(HomeTabOnSendBtnClickListenerBean event) {
        if(!TextUtils.isEmpty(event.content.trim())){
            currentContent = event.content;
            sendComments(currentContent);
        }else{
            AlertUtils.toast(activity,"评论不能为空");
        }
    }

    /**
     * Any non-empty refresh value triggers a full reload through the pull-to-refresh handler,
     * starting again at page 1.
     */
    public void onEvent(MessEvent event) { //接到刷新消息时刷新页面
        if (!TextUtils.isEmpty(event.refresh)) {
            isReflase = true;
            currentPage = 1;
            mPtrFrame.autoRefresh();
        }
    }

    /*新增评论 & 回复评论*/
    private void sendComments(String content) {

        // Expects currentItem, and for type 1 currentTopicReplyL, to have been set by an earlier
        // onCommentClick or onCommentItemClick.
        String eventType = currentItem.getType();

        // A top-level comment has no reply target, so the reply customer id is empty. A reply
        // passes the customer id of the comment being answered. In both cases the comment type is
        // passed as the last argument.
        if (currentCommentType == 0) {//跟用户评论
            postCommentOrReply(eventType, content, "", "", currentItem.getId(), "", "0"
                    , currentItem.getCreatedCustomerId(), 0);
        } else if (currentCommentType == 1) {//跟用户回复
            postCommentOrReply(eventType, content, "", currentTopicReplyL.getCustomerId(), currentItem.getId(), "",
                    "0", currentItem.getCreatedCustomerId(), 1);
        }

    }

    /**
     * After the server accepts the request, the new reply is added to currentItem locally and its
     * row is redrawn, so the list is not reloaded.
     */
    private void postCommentOrReply(String type, String content, String thumbnail, String replyCustomerId, String id, String replyId, String status, String createCustomerId, int connectionId) {
        RequestParams params = ParamsUtil.getInstances().getCommentOrReply(type, content, thumbnail, replyCustomerId, id, replyId, status, createCustomerId, connectionId);
        httpRequest.httpPost(getActivity(), Constant.postCommentOrReply, params, CommentOrReplyBean.class, new RequestResultCallBack() {
            @Override
            public void onSucess(EntityObject entityObject) {
                CommentOrReplyBean commentOrReplyBean = (CommentOrReplyBean) entityObject;
                CommentOrReplyBean.ResponseBodyBean mResponseBodyBean = commentOrReplyBean.getResponseBody();

                System.out.println("评论提交成功！");
                if (mResponseBodyBean != null) {
                    if (!TextUtils.isEmpty(mResponseBodyBean.getExperience())) {
                        // Pops up the experience change that the server reports for this action.
                        AlertUtils.showIncreaseExperience(2, activity, mResponseBodyBean.getExperience());//显示经验增加或者减少情况
                    }
                    UserInfoManager.changeUserInfo(8, mResponseBodyBean.getRemainExperience());//重新设置经验值
                    // The item's reply count is taken from the server response rather than
                    // incremented locally.
                    currentItem.setReplyCount(mResponseBodyBean.getReplyCount());

                    // This branch removes currentTopicReplyL from the item's replies and
                    // decrements the user's reply count instead of adding an entry.
                    if (connectionId == 2) {//如果是删除一条回复。需要将回复从回复列表中删除
                        removeAReply(currentTopicReplyL);//在当前列表中删除一条回复
                        UserInfoManager.subtractReplyCountOne();//回复数自减一条
                    } else {
                        TopicReplyL myReply = new TopicReplyL();
                        myReply.setCustomerId(userInfo.getCustomerId());
                        myReply.setNickName(UserInfoManager.getUserInfo().getNickName());
                        myReply.setNickNameAlloc(UserInfoManager.getUserInfo().getNickNameAlloc());

                        myReply.setContent(currentContent);
                        myReply.setCreatedTime(DataUtils.getNowDataAndTime());
                        myReply.setReplyId(replyId);

                        // For a top-level comment the reply target fields stay empty. A reply
                        // copies the answered user's id and names so the row can show who was
                        // answered.
                        if (currentCommentType == 0) {
                            myReply.setReplyCustomerId("");
                            myReply.setReplyNickName("");
                        } else if (currentCommentType == 1) {//跟用户回复

                            myReply.setReplyCustomerId(currentTopicReplyL.getCustomerId());
                            myReply.setReplyNickName(currentTopicReplyL.getNickName());
                            myReply.setReplyNickNameAlloc(currentTopicReplyL.getNickNameAlloc());
                        }
                        addAReply(myReply);//在当前回复列表中添加一条评论
                        UserInfoManager.addReplyCountOne();//回复数累加
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                System.out.println("评论提交失败！");
            }
        });
    }

    /**
     * 评论按钮点击事件，评论当前条目
     */
    @Override
    public void onCommentClick(NeighbourShopBean.ItemBean itemBean) {
        // Type 0 needs no reply, so the listener receives null for it.
        currentItem = itemBean;
        currentCommentType = 0;
        if(onCommentListener!=null)
         onCommentListener.beforeComment(currentCommentType,currentItem,null);
    }

    /**
     * 回复列表中的条目点击事件，回复别人
     *
     * @param reply
     */
    @Override
    public void onCommentItemClick(NeighbourShopBean.ItemBean itemBean,TopicReplyL reply) {
        currentItem = itemBean;
        currentTopicReplyL = reply;
        currentCommentType = 1;
        // A click on the user's own reply is rejected here. currentItem and the comment type are
        // still updated, but the listener is not called.
        if (TextUtils.equals(currentTopicReplyL.getCustomerId(), userInfo.getCustomerId())) {
            AlertUtils.toast(activity, "不能评论自己");
        } else {
            if(onCommentListener!=null)
             onCommentListener.beforeComment(currentCommentType,itemBean,currentTopicReplyL);
        }
    }

    /**
     * Removes by equality from the item's own reply list, so the same TopicReplyL instance must be
     * passed in.
     */
    private void removeAReply(TopicReplyL currentTopicReplyL) {
        List<TopicReplyL> itemsReplys = currentItem.getReplies();
        itemsReplys.remove(currentTopicReplyL);
        refreshCommentList(itemsReplys);//刷新评论列表
    }

    private void refreshCommentList(List<TopicReplyL> replies) {

        // Turns the item's position in the data into a child index among the visible rows.
        // Example: data index 7 with first visible position 5 gives child 2. If the row is off
        // screen, or the item is missing (indexOf gives -1), the result is out of range,
        // getChildAt returns null and nothing is redrawn.
        View childAt = listView.getChildAt(adpter.getData().indexOf(currentItem) - listView.getFirstVisiblePosition());
        if (childAt == null) {
            return;
        }
        // The row's tag is the adapter's ViewHolder, so the reply list, like list and divider line
        // can be updated in place.
        MyListView tvReplyList = ((LeftNeighboursRightShopAdapter.ViewHolder) childAt.getTag()).lvReplyList;
        TextView tvAgreeList = ((LeftNeighboursRightShopAdapter.ViewHolder) childAt.getTag()).tvAgreeList;
        View line = ((LeftNeighboursRightShopAdapter.ViewHolder) childAt.getTag()).line;

        adpter.initCommentReplyData(tvReplyList, replies, currentItem);//刷新评论列表
        // After the reply list changes, the divider line is placed again according to which lists
        // are shown.
        adpter.showOrHintLine(tvAgreeList, tvReplyList, line);//改变底部线条位置
    }

    /**
     * Appends to the item's own reply list, so the data stays updated even when the row is off
     * screen and refreshCommentList returns early.
     */
    private void addAReply(TopicReplyL myReply) {
        List<TopicReplyL> itemsReplys = currentItem.getReplies();
        itemsReplys.add(myReply);
        refreshCommentList(itemsReplys);
    }

    /**
     * 赞/取消赞的按钮
     * @param itemBean
     */
    @Override
    public void onAgreeClick(NeighbourShopBean.ItemBean itemBean) {
        currentItem = itemBean;

        LOG.i("currentEvent", "currentEvent" + currentItem);

        // A myAgreeId of "0" means the user has not liked the item yet. That case sends status "0"
        // with an empty support id to like it; any other value sends status "1" with the existing
        // id to cancel the like.
        if (TextUtils.equals(itemBean.getMyAgreeId(), "0")) {//没有点赞时，myAgreeId=0
            DoOrCancelZan("0",itemBean.getType(), "", itemBean.getId(), itemBean.getCreatedCustomerId());
        } else {
            DoOrCancelZan("1",itemBean.getType(), itemBean.getMyAgreeId(), itemBean.getId(), itemBean.getCreatedCustomerId());
        }

    }

    protected void DoOrCancelZan(String tStatus, String tType, String tsupportId, String timeLineId, String createCustomerId) {
        RequestParams params = ParamsUtil.getInstances().getZanParams(tStatus,tType, tsupportId, timeLineId, createCustomerId);
        httpRequest.httpPost(getActivity(), Constant.postDoOrCancelZan, params, ZanBean.class, new RequestResultCallBack() {
            @Override
            public void onSucess(EntityObject entityObject) {
                ZanBean mZanBean = (ZanBean) entityObject;
                if (mZanBean != null) {
                    String agreeId, agreeCount;
                    ZanBean.ResponseBodyBean mResponseBodyBean = mZanBean.getResponseBody();
                    agreeId = mResponseBodyBean.getAgreeId();//返回的点赞id
                    agreeCount = mResponseBodyBean.getAgreeCount();//返回的赞的数量

                    // The item takes the server's like id and count, so a later click toggles
                    // based on the server's state.
                    currentItem.setMyAgreeId(agreeId);
                    currentItem.setAgreeCount(agreeCount);

                    if (TextUtils.equals(agreeId, "0")) {//返回赞的id为0时说明是取消赞
                        removeMyZan();//从列表中删除赞人
                    } else {
                        addMyZan();//在赞列表中添加赞人
                    }
                    LOG.i("BaseFragment", "点赞个人信息： " + userInfo);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {

            }
        });
    }

    /*点赞成功后，添加自己在点赞列表中*/
    private void addMyZan() {
        // Adds the current user to the item's like list. Its redraw works the same way as the
        // reply list.
        List<TopicAgreeL> supportLs = currentItem.getAgrees();
        TopicAgreeL myAgree = new TopicAgreeL();
        myAgree.setNickName(UserInfoManager.getUserInfo().getNickName());
        myAgree.setNickNameAlloc(UserInfoManager.getUserInfo().getNickNameAlloc());
        myAgree.setCustomerId(userInfo.getCustomerId());

        supportLs.add(myAgree);
       refreshAgreeList(supportLs);
    }

    /*取消赞成功后，从赞列表中删除自己*/
    private void removeMyZan() {
        List<TopicAgreeL> supportLs = currentItem.getAgrees();
        // Removes only the first entry whose customer id matches the current user, then stops.
        for (int i = 0; i < supportLs.size(); i++) {
            TopicAgreeL myAgree = supportLs.get(i);
            if (TextUtils.equals(myAgree.getCustomerId(), userInfo.getCustomerId())) {
                supportLs.remove(i);
                break;
            }
        }
        refreshAgreeList(supportLs);
    }

    /**
     * Finds the on-screen row the same way as refreshCommentList and skips the redraw when the row
     * is not visible.
     */
    private void refreshAgreeList(List<TopicAgreeL> supportLs){
        View childAt = listView.getChildAt(adpter.getData().indexOf(currentItem) - listView.getFirstVisiblePosition());
        if (childAt == null) {
            return;
        }
        MyListView tvReplyList = ((LeftNeighboursRightShopAdapter.ViewHolder) childAt.getTag()).lvReplyList;
        TextView tvAgreeList = ((LeftNeighboursRightShopAdapter.ViewHolder) childAt.getTag()).tvAgreeList;
        View line = ((LeftNeighboursRightShopAdapter.ViewHolder) childAt.getTag()).line;
        adpter.initPraiseData(tvAgreeList, supportLs);
        adpter.showOrHintLine(tvAgreeList, tvReplyList, line);//改变底部线条位置
    }

    /**
     * 更多（删除）按钮
     * @param itemBean
     * @param id
     */
    @Override
    public void onMoreMenuButtonClick(NeighbourShopBean.ItemBean itemBean, int id) {
        // The dialog is created once and reused; its delete listener is set only at creation. The
        // item and the neighbours flag are passed again on every click.
        if (mPreferenceDialog == null) {
            mPreferenceDialog = new PreferenceDialog(activity);
            mPreferenceDialog.setOnItemDeleteCompleteListener(this);
        }
        if(itemBean!=null){
            mPreferenceDialog.setNeighbourShop(itemBean,isNeighbours);
        }
        mPreferenceDialog.show();
    }

    /**
     * 动态删除完成后操作
     * @param o
     */
    @Override
    public void OnItemDelete(Object o) {
        // Called by the dialog after a deletion; the post is removed from the adapter's list by
        // equality and the whole list is redrawn.
        NeighbourShopBean.ItemBean theDeleteEvent = (NeighbourShopBean.ItemBean) o;
        adpter.getData().remove(theDeleteEvent);
        adpter.notifyDataSetChanged();
    }

    /**
     * 条目点击，跳转到详情界面
     * @param adapterView  列表的Adapter视图
     * @param view         被点击的条目视图
     * @param i            条目的位置
     * @param l            条目id
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        // The click position is used directly as the data index, which works because the list has
        // no header views.
        NeighbourShopBean.ItemBean itemBean = adpter.getData().get(i);
        // A sort type of 0 opens the topic detail screen; any other value opens the item's link in
        // the web screen and is passed along as its type.
        int itemId = Integer.valueOf(itemBean.getSortType());

        // When the stored customer id equals this fixed value, the tourist dialog is shown
        // instead, and its second button leads to login.
        if (SettingUtils.getCustomerId().equals("100616")) {
            createTouristDialog();
            touristDialog.show();
            touristDialog.setOnBtn2ClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    getActivity().startActivity(intent);
                }
            });
        } else {
            if (itemId == 0) {
                Intent intent = new Intent(getActivity(), TopicDetailActivity.class);
                intent.putExtra("topic_id", itemBean.getId());
                startActivity(intent);
            } else {
                goToWeb(itemBean.getExpandUrl(), "", itemId);
            }

        }
    }

    /**
     * Does nothing when the link is empty. The code sent to the web screen is the text after
     * "show/": for example, a link ending in "show/abc" gives "abc".
     */
    private void goToWeb(String mUrl, String goWeiXinTitle,int type) {
        if (!TextUtils.isEmpty(mUrl)) {
            String[] split = mUrl.split("show/");
            String Code = split[1];
            Intent intent = new Intent(getActivity(), WebActivity.class);
            intent.putExtra("goUrlTitle", goWeiXinTitle);//处理标题
            intent.putExtra("type", type + "");//跳转类型
            intent.putExtra("code", Code);
            intent.putExtra("shareType", "2");//分享类型
            // only the forum host gets the session
            intent.putExtra("goUrl", TopicDetailActivity.isTopicHost(mUrl) ? mUrl
                    + "?plotId=" + userInfo.getCommunityId()
                    + "&uniqueCode=" + userInfo.getUniqueCode()
                    + "&sessionId=" + SettingUtils.getSessionId() : mUrl);
            startActivity(intent);
        }

    }

    /**
     * Creates the tourist dialog once and reuses it afterwards; onItemClick sets its button
     * listener again on each use.
     */
    protected void createTouristDialog() {
        if (touristDialog == null) {
            touristDialog = new TouristDialog(getActivity());
        }
    }

    /**
     * The host registers here to be told when a comment or reply is about to start, for example so
     * it can open its input.
     */
    public void setOnRightShopCommentListener(OnCommentListener onCommentListener){
        this.onCommentListener = onCommentListener;
    }

    /**
     * Receives the comment type (0 for the item, 1 for a reply), the target item, and the reply
     * being answered, which is null for type 0.
     */
    public interface OnCommentListener{
        void beforeComment(int currentCommentType,NeighbourShopBean.ItemBean itemBean,TopicReplyL currentTopicReply);
    }
}
