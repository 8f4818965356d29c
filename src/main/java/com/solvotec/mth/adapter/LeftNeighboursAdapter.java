/*
 * Binds a list of feed items to a ListView, building every row from one shared layout whose
 * optional sections are switched on or off per item. getView fills a cached ViewHolderGuess with
 * the forward block, author header and time, then hands off to ChangeByType for the middle section
 * chosen by the item's sort type, and to the reply and agree helpers or the count labels for the
 * footer, depending on the isNeighours flag fixed at construction. Clicks go to listeners
 * registered through the setters, or start activities directly. The isShow field is state passed
 * between methods: ChangeByType sets it, and setGridViewData reads it later in the same call.
 */
package com.solvotec.mth.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.solvotec.mth.MthApplication;
import com.solvotec.mth.R;
import com.solvotec.mth.bean.NeighbourShopBean;
import com.solvotec.mth.bean.SNSImage;
import com.solvotec.mth.bean.TopicAgreeL;
import com.solvotec.mth.bean.TopicDetail;
import com.solvotec.mth.bean.TopicReplyL;
import com.solvotec.mth.bean.other.ActionItem;
import com.solvotec.mth.component.CommentPopup;
import com.solvotec.mth.component.InnerGridView;
import com.solvotec.mth.component.MyListView;
import com.solvotec.mth.component.WebImageView;
import com.solvotec.mth.ui.MerchantInfoActivity;
import com.solvotec.mth.ui.chat.OtherInfoDetailActivity;
import com.solvotec.mth.ui.home.EventImgesActivity;
import com.solvotec.mth.utils.DensityUtils;
import com.solvotec.mth.utils.MTHUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Because every row uses the same layout, any section a branch does not set keeps the visibility
 * and content it had for the row it last showed.
 */
public class LeftNeighboursAdapter extends BaseAdapter {

    /**
     * setData stores the caller's list itself, so a later addData appends into that same list
     * object.
     */
    private List<NeighbourShopBean.ItemBean> list;
    private final Context mContext;
    /**
     * Holds the item bound most recently by getView, not the row that was clicked; the click
     * handlers look their item up again by position.
     */
    private NeighbourShopBean.ItemBean item;
    /**
     * Reset to false at the start of every ChangeByType call and set to true only for TYPE_NORMAL,
     * so a normal row's value cannot carry over into the grid adapter of a later row.
     */
    private boolean isShow = false;
    /**
     * True selects the neighbour footer (message and more buttons, agree and reply lists, avatar
     * opens OtherInfoDetailActivity); false selects the shop footer (reply and partake counts,
     * star badge, avatar opens MerchantInfoActivity).
     */
    private final boolean isNeighours;

    /**
     * These values are matched against the item's sortType after it is parsed as an int; any value
     * not listed here matches no case in ChangeByType, so that method changes nothing for it.
     */
    private final static int TYPE_NORMAL = 0;
    private final static int TYPE_ACTIVITY = 2;
    private final static int TYPE_VOTE = 3;
    private final static int TYPE_COUPON = 4;
    private final static int TYPE_GUESS = 5;
    private final static int TYPE_GAME = 6;
    /**
     * Each of these listeners may be null; every call site checks for null before calling it.
     */
    private OnMoreMenuButtonClickListener onMoreMenuButtonClickListener;
    private OnCommentItemClickListener commentItemListener;
    private OnAgreeBtnClickListener agreeListener;
    private OnCommentBtnClickListener commetListener;

    /**
     * Starts with an empty list, so getCount is zero until setData or addData supplies items.
     */
    public LeftNeighboursAdapter(Context context, boolean isNeighours) {
        mContext = context;
        this.isNeighours = isNeighours;
        list = new ArrayList<>();
    }

    public void setOnCommentItemClickListener(OnCommentItemClickListener listener) {
        commentItemListener = listener;
    }

    public void setOnMoreMenuButtonClickListener(OnMoreMenuButtonClickListener listener) {
        onMoreMenuButtonClickListener = listener;
    }

    public void setOnAgreeBtnClickListener(OnAgreeBtnClickListener listener) {
        agreeListener = listener;
    }

    public void setOnCommentBtnClickListener(OnCommentBtnClickListener listener) {
        commetListener = listener;
    }


    /**
     * Passing null is allowed: getCount then reports zero rows, and the next addData adopts its
     * argument as the new list.
     */
    public void setData(List<NeighbourShopBean.ItemBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public List<NeighbourShopBean.ItemBean> getData() {
        return this.list;
    }

    /**
     * If no list is held, the given list is adopted as is; otherwise its items are appended, and a
     * null argument then makes addAll throw a NullPointerException.
     */
    public void addData(List<NeighbourShopBean.ItemBean> data) {
        if (list != null) {
            list.addAll(data);
        } else {
            list = data;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, which covers the setData(null) case.
        return list == null ? 0 : list.size();
    }

    @Override
    public NeighbourShopBean.ItemBean getItem(int position) {
        // No bounds check: positions come from the ListView within getCount, and an index outside
        // the list throws.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so the id argument in item-click callbacks carries no
        // information; handlers here use the position instead.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolderGuess mViewHolderGuess;
        if (convertView == null) {
            // Inflated with a null parent, so the root's layout parameters from XML are not
            // applied against the ListView.
            convertView = View.inflate(mContext, R.layout.item_neighbor_shop_all, null);
            mViewHolderGuess = new ViewHolderGuess();

            // Views inside the top, guess and coupon blocks are looked up within their container,
            // which narrows the search to that subtree.
            mViewHolderGuess.llTop = (LinearLayout) convertView.findViewById(R.id.llTop);
            mViewHolderGuess.userImg = (WebImageView) mViewHolderGuess.llTop.findViewById(R.id.userImg);
            mViewHolderGuess.userName = (TextView) mViewHolderGuess.llTop.findViewById(R.id.userName);
            mViewHolderGuess.type = (TextView) mViewHolderGuess.llTop.findViewById(R.id.type);
            mViewHolderGuess.description = (TextView) mViewHolderGuess.llTop.findViewById(R.id.description);
            mViewHolderGuess.startbar = (ImageView) mViewHolderGuess.llTop.findViewById(R.id.startbar);
            mViewHolderGuess.time = (TextView) mViewHolderGuess.llTop.findViewById(R.id.time);

            mViewHolderGuess.llForwardBg = (LinearLayout) convertView.findViewById(R.id.llForwardBg);
            mViewHolderGuess.forwardInfo = (TextView) convertView.findViewById(R.id.forwardInfo);

            mViewHolderGuess.gridView = (InnerGridView) convertView.findViewById(R.id.gridView);

            mViewHolderGuess.llGuess = (LinearLayout) convertView.findViewById(R.id.llGuess);
            mViewHolderGuess.guessImg = (ImageView) mViewHolderGuess.llGuess.findViewById(R.id.guessImg);
            mViewHolderGuess.llFirst = (LinearLayout) mViewHolderGuess.llGuess.findViewById(R.id.llFirst);
            mViewHolderGuess.llSecond = (LinearLayout) mViewHolderGuess.llGuess.findViewById(R.id.llSecond);
            mViewHolderGuess.llThird = (LinearLayout) mViewHolderGuess.llGuess.findViewById(R.id.llThird);
            mViewHolderGuess.llFourth = (LinearLayout) mViewHolderGuess.llGuess.findViewById(R.id.llFourth);
            mViewHolderGuess.firstName = (TextView) mViewHolderGuess.llGuess.findViewById(R.id.firstName);
            mViewHolderGuess.secondName = (TextView) mViewHolderGuess.llGuess.findViewById(R.id.secondName);
            mViewHolderGuess.thirdName = (TextView) mViewHolderGuess.llGuess.findViewById(R.id.thirdName);
            mViewHolderGuess.fourthName = (TextView) mViewHolderGuess.llGuess.findViewById(R.id.fourthName);

            mViewHolderGuess.LLCoupon = (LinearLayout) convertView.findViewById(R.id.LLCoupon);
            mViewHolderGuess.cash = (TextView) mViewHolderGuess.LLCoupon.findViewById(R.id.cash);
            mViewHolderGuess.couponMoney = (TextView) mViewHolderGuess.LLCoupon.findViewById(R.id.couponMoney);
            mViewHolderGuess.endDate = (TextView) mViewHolderGuess.LLCoupon.findViewById(R.id.endDate);
            mViewHolderGuess.backRefund = (TextView) mViewHolderGuess.LLCoupon.findViewById(R.id.backRefund);
            mViewHolderGuess.overdueRefund = (TextView) mViewHolderGuess.LLCoupon.findViewById(R.id.overdueRefund);
            mViewHolderGuess.soldNum = (TextView) mViewHolderGuess.LLCoupon.findViewById(R.id.soldNum);
            mViewHolderGuess.couponType = (TextView) mViewHolderGuess.LLCoupon.findViewById(R.id.couponType);

            mViewHolderGuess.location = (TextView) convertView.findViewById(R.id.location);

            mViewHolderGuess.llLeftNeighbor = (LinearLayout) convertView.findViewById(R.id.llLeftNeighbor);
            mViewHolderGuess.msgBtn = (ImageView) convertView.findViewById(R.id.msgBtn);
            mViewHolderGuess.moreBtn = (ImageView) convertView.findViewById(R.id.moreBtn);

            mViewHolderGuess.llRightShop = (LinearLayout) convertView.findViewById(R.id.llRightShop);
            mViewHolderGuess.commentBtn = (TextView) convertView.findViewById(R.id.commentBtn);
            mViewHolderGuess.partakeBtn = (TextView) convertView.findViewById(R.id.partakeBtn);

            mViewHolderGuess.tvAgreeList = (TextView) convertView.findViewById(R.id.tvAgreeList);
            mViewHolderGuess.lvReplyList = (MyListView) convertView.findViewById(R.id.lvReplyList);
            mViewHolderGuess.line = (View) convertView.findViewById(R.id.line);

            // The holder stored in the tag is what the recycled branch reads back.
            convertView.setTag(mViewHolderGuess);
        } else {
            mViewHolderGuess = (ViewHolderGuess) convertView.getTag();
        }
        // A null entry makes getView return null instead of a row view.
        item = getItem(position);
        if (item == null) {
            convertView = null;
        } else {
            //转发
            if (item.getShareSequence() > 1) {
                mViewHolderGuess.llForwardBg.setBackgroundResource(R.color.list_bg_pressed);
                mViewHolderGuess.forwardInfo.setVisibility(View.VISIBLE);
                String select = item.getSourceNickname() +": ";
                String forwardInfoStr = select+ item.getContent();
                SpannableStringBuilder style = new SpannableStringBuilder(forwardInfoStr);

                // forwardInfoStr begins with select, so fstart is always 0 and fend is
                // select.length().
                int fstart = forwardInfoStr.indexOf(select);
                int fend = fstart + select.length();
                style.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.main_orange)), fstart, fend, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                mViewHolderGuess.forwardInfo.setText(style);
                mViewHolderGuess.description.setText(item.getShareDesc());
            } else {
                mViewHolderGuess.description.setText(item.getContent());
                // The white background and the hidden forwardInfo must be set here because a
                // recycled holder may come from a forwarded row.
                mViewHolderGuess.llForwardBg.setBackgroundResource(R.color.white);
                mViewHolderGuess.forwardInfo.setVisibility(View.GONE);

            }
            //评论，赞
            mViewHolderGuess.msgBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goCommentAndAgree(list.get(position), v);

                }
            });
            //更多
            mViewHolderGuess.moreBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onMoreMenuButtonClickListener != null){
                        onMoreMenuButtonClickListener.onMoreMenuButtonClick(getItem(position) , position);
                    }

                }
            });

            mViewHolderGuess.userImg.loadRoundHeaderImage(item.getCreatedCustomerId());

            mViewHolderGuess.userImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // This local shadows the field and is read at click time, so the tap always
                    // refers to this row's current item.
                    NeighbourShopBean.ItemBean item = getItem(position);

                    if (!isNeighours) {
                        Intent intent = new Intent(mContext, MerchantInfoActivity.class);
                        intent.putExtra("customerId", item.getCreatedCustomerId());
                        intent.putExtra("nickName", item.getNickName());
                        intent.putExtra("nickNameAlloc", item.getNickNameAlloc());
                        mContext.startActivity(intent);

                    } else {
                        OtherInfoDetailActivity.actionActivity(mContext,item.getCreatedCustomerId(),false,false);
                    }
                }
            });


            // getNickName must not be null here, because length() is called on it; names longer
            // than five characters are cut to their first five.
            String n_name = item.getNickName();
            if (n_name.length() > 5) {
                n_name = n_name.substring(0, 5);
            }
            // getNickNameAlloc must not be null either, since its length() bounds the size span.
            // With alloc "AB" and nickname "abcdefg" the text is "AB abcde", and characters 0 to 2
            // are drawn at 14sp.
            String name = item.getNickNameAlloc() + " " + n_name;
            SpannableString span5 = new SpannableString(name);

            // AbsoluteSizeSpan with dip set to false takes pixels, hence the sp2px conversion.
            span5.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(mContext, 14), false), 0, item.getNickNameAlloc().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            mViewHolderGuess.userName.setText(span5);

            mViewHolderGuess.time.setText(MTHUtils.getDiatanceTime(item.getCreatedTime()));
            initButtomData(mViewHolderGuess, item);


            // sortType must parse as an int, or Integer.valueOf throws NumberFormatException;
            // ChangeByType then reads the item again from the list by position.
            ChangeByType(Integer.valueOf(item.getSortType()), mViewHolderGuess, position);

            // Both footers sit in the shared layout, so each branch shows its own footer and
            // explicitly hides the other one and its parts.
            if (!isNeighours) {
                mViewHolderGuess.llLeftNeighbor.setVisibility(View.GONE);
                mViewHolderGuess.llRightShop.setVisibility(View.VISIBLE);
                // The labels show the raw counts followed by fixed text, so a count of 3 reads "3"
                // with the label after it.
                mViewHolderGuess.commentBtn.setText(item.getExpandReplyCount() + "评论");
                mViewHolderGuess.partakeBtn.setText(item.getExpandPartakeCount() + "参与");
                mViewHolderGuess.startbar.setVisibility(View.VISIBLE);
                // startbar was just made visible, so setStarts only has to hide it when
                // customerType is empty.
                setStarts(mViewHolderGuess.startbar, item.getCustomerType());


                mViewHolderGuess.lvReplyList.setVisibility(View.GONE);
                mViewHolderGuess.tvAgreeList.setVisibility(View.GONE);
                mViewHolderGuess.line.setVisibility(View.GONE);


            } else {
                mViewHolderGuess.llLeftNeighbor.setVisibility(View.VISIBLE);
                mViewHolderGuess.llRightShop.setVisibility(View.GONE);
                mViewHolderGuess.startbar.setVisibility(View.GONE);

                // These two calls set the visibility of the reply and agree lists, which
                // showOrHintLine then reads; moving it before them would base the divider on the
                // previous row's state.
                initCommentReplyData(mViewHolderGuess.lvReplyList, item.getReplies(), item);
                initPraiseData(mViewHolderGuess.tvAgreeList, item.getAgrees());
                showOrHintLine(mViewHolderGuess.tvAgreeList, mViewHolderGuess.lvReplyList, mViewHolderGuess.line);
            }




        }

        return convertView;
    }




    /**
     * The divider is shown only when both the agree text and the reply list are visible, so it
     * separates them and never appears alone.
     */
    public void showOrHintLine(TextView tvAgreeList, MyListView lvReplyList, View line) {
        if(tvAgreeList.getVisibility() == View.VISIBLE && lvReplyList.getVisibility() == View.VISIBLE){
            line.setVisibility(View.VISIBLE);
        }else{
            line.setVisibility(View.GONE);
        }
    }

    /**
     * Opens a 165dp by 40dp popup over the tapped button with two actions. When myAgreeId equals
     * "0" the first action offers to agree, otherwise to cancel; TextUtils.equals is null-safe, so
     * a null id gives the cancel label. Both cases go to the same agreeListener, which receives
     * only the item, so it must read myAgreeId itself to tell them apart.
     */
    protected void goCommentAndAgree(NeighbourShopBean.ItemBean itemBean, View v) {
        CommentPopup commentPopup = new CommentPopup(mContext, DensityUtils.dp2px(mContext, 165), DensityUtils.dp2px(mContext, 40));

        if (TextUtils.equals(itemBean.getMyAgreeId(), "0")) {
            commentPopup.addAction(new ActionItem(mContext, "点赞", R.drawable.circle_praise));
        } else {
            commentPopup.addAction(new ActionItem(mContext, "取消赞", R.drawable.circle_praise));
        }
        commentPopup.addAction(new ActionItem(mContext, "评论", R.drawable.circle_comment));
        commentPopup.setData(itemBean);
        // Position 0 is agree or cancel, 1 is comment, in the order added above.
        commentPopup.setOnCommentItemClickListener(new CommentPopup.OnCommentItemClickListener() {
            @Override
            public void onCommentItemClick(ActionItem item, int position, NeighbourShopBean.ItemBean itemBean) {
                if (position == 0 && agreeListener != null) {
                    agreeListener.onAgreeClick(itemBean);
                } else if (position == 1 && commetListener != null) {
                    commetListener.onCommentClick(itemBean);
                }
            }

            // Only the item-based callback is acted on; the TopicDetail variant does nothing in
            // this adapter.
            @Override
            public void onCommentItemClick(ActionItem item, int position, TopicDetail topicDetail) {
            }
        });

        commentPopup.setAnimationStyle(R.style.cricleBottomAnimation);
        commentPopup.show(v);


    }



    /**
     * Called from the more button with the row's current item and its position.
     */
    public interface OnMoreMenuButtonClickListener {
        public void onMoreMenuButtonClick(NeighbourShopBean.ItemBean bean, int position);
    }

    /**
     * Called when a reply under an item is tapped, with the item and the tapped reply.
     */
    public interface OnCommentItemClickListener {
        void onCommentItemClick(NeighbourShopBean.ItemBean itemBean, TopicReplyL commentBean);
    }

    public interface OnCommentBtnClickListener {
        void onCommentClick(NeighbourShopBean.ItemBean bena);
    }

    public interface OnAgreeBtnClickListener {
        void onAgreeClick(NeighbourShopBean.ItemBean bena);
    }


    /**
     * A null or empty agree list hides the text view, so getAgreeStirngList is only reached with
     * at least one entry.
     */
    public void initPraiseData(TextView tvAgreeList, List<TopicAgreeL> agrees) {
        if (agrees == null || agrees.size() == 0) {
            tvAgreeList.setVisibility(View.GONE);
        } else {
            tvAgreeList.setVisibility(View.VISIBLE);
            tvAgreeList.setText(getAgreeStirngList(agrees));
        }
    }

    /**
     * First builds one string: a tab, then each entry's alloc plus full nickname, with commas
     * between entries but none after the last. It then styles each entry whose alloc is not empty:
     * 12sp on the alloc, orange on alloc plus nickname cut to five characters. Example: entries
     * ("A","bob") and ("","cy") give "\tAbob,cy"; the size span covers 1 to 2 and the colour span
     * 1 to 5, while the second entry gets no span.
     */
    private SpannableString getAgreeStirngList(List<TopicAgreeL> list) {
        StringBuilder text = new StringBuilder();
        SpannableString ss;
        text.append("\t");
        int j = 0;
        for (TopicAgreeL topicAgree : list) {
            String nickName1 = topicAgree.getNickNameAlloc() + topicAgree.getNickName();
                text.append(nickName1);
            j++;
            if (j < list.size()) {
                text.append(",");
            }
        }

            String agree = text.toString();
            ss = new SpannableString(agree);

            for (int i = 0; i < list.size(); i++) {

                if (TextUtils.isEmpty(list.get(i).getNickNameAlloc())) {
                } else {
                    TopicAgreeL topicAgree2 = list.get(i);
                    String n_name = topicAgree2.getNickName();
                    if (n_name != null && n_name.length() > 5) {
                        n_name = n_name.substring(0, 5);
                    }
                    String nickName1 = topicAgree2.getNickNameAlloc() + n_name;

                    // indexOf returns the first match in the whole string, so when two entries
                    // share the same text, both entries' spans land on the first occurrence.
                    int indexOf = agree.indexOf(list.get(i).getNickNameAlloc());
                    ss.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(mContext, 12), false), indexOf, indexOf + list.get(i).getNickNameAlloc().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                    int indexOf2 = agree.indexOf(nickName1);
                    ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.main_orange)), indexOf2, indexOf2 + nickName1.length(), 14);
                }

            }

        return ss;
    }

    /**
     * A fresh EventRepliesAdapter is set on every bind. The click handler captures the item passed
     * in, not the item field, so a tap always reports the item this reply list was built for,
     * along with the reply taken from the list's adapter.
     */
    public void initCommentReplyData(ListView lvReplyList, List<TopicReplyL> replies, final NeighbourShopBean.ItemBean item) {
        if (replies == null || replies.size() == 0) {
            lvReplyList.setVisibility(View.GONE);
        } else {
            lvReplyList.setVisibility(View.VISIBLE);
            EventRepliesAdapter repliesAdapter = new EventRepliesAdapter(mContext, replies);
            lvReplyList.setAdapter(repliesAdapter);
            lvReplyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    TopicReplyL reply = (TopicReplyL) parent.getItemAtPosition(position);
                    if (commentItemListener != null) {
                        commentItemListener.onCommentItemClick(item, reply);
                    }
                }
            });
        }
    }


    /**
     * Fills the location line with the item's address.
     */
    private void initButtomData(ViewHolderGuess mViewHolderGuess, NeighbourShopBean.ItemBean item) {
        //商圈
        mViewHolderGuess.location.setText(item.getAddress());

    }


    /**
     * customerType "1", "2" and "3" pick three different badge images. Any other non-empty value
     * leaves the badge visible with the image it last had, and an empty or null value hides it.
     */
    private void setStarts(ImageView star, String type) {
        if (!TextUtils.isEmpty(type)) {
            star.setVisibility(View.VISIBLE);
            if (type.equals("1")) {

                star.setImageResource(R.drawable.item_message_level_thrid);
            } else if (type.equals("2")) {

                star.setImageResource(R.drawable.item_message_level_two);
            } else if (type.equals("3")) {
                star.setImageResource(R.drawable.item_message_level_one);
            }
        } else {
            star.setVisibility(View.GONE);
        }

    }

    /**
     * Same mapping applied to a RatingBar: "1" gives 4 stars, "2" gives 3 and "3" gives 2. An
     * empty type hides the enclosing layout.
     */
    private void setStarts(LinearLayout llStarts, RatingBar star, String type) {
        if (!TextUtils.isEmpty(type)) {
            llStarts.setVisibility(View.VISIBLE);
            if (type.equals("1")) {
                star.setNumStars(4);
            } else if (type.equals("2")) {
                star.setNumStars(3);
            } else if (type.equals("3")) {
                star.setNumStars(2);
            } else if (type.equals("2")) {
                star.setNumStars(1);
            }
        } else {
            llStarts.setVisibility(View.GONE);
        }

    }


    /**
     * Builds a new grid adapter on each bind, using the current value of isShow. A null or empty
     * image list hides the grid and keeps its previous adapter.
     */
    private void setGridViewData(InnerGridView gridView, final List<SNSImage> images) {
        if (images == null || images.size() == 0) {
            gridView.setVisibility(View.GONE);
        } else {
            gridView.setVisibility(View.VISIBLE);
            gridView.setAdapter(new LeftNeighboursGridViewAdapter(mContext, images, isShow));
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The images list is captured, so a tap opens the viewer on this row's images
                    // at the tapped index.
                    goOriginalImagePager(mContext, images, position);
                }
            });
            gridView.setOnTouchInvalidPositionListener(new InnerGridView.OnTouchInvalidPositionListener() {

                @Override
                public boolean onTouchInvalidPosition(int motionEvent) {
                    return false;
                }
            });
        }
    }

    /**
     * Opens EventImgesActivity at the tapped index. The list is cast to Serializable for the
     * bundle, so it must be a Serializable implementation such as ArrayList, or the cast throws.
     */
    protected void goOriginalImagePager(Context content, List<SNSImage> list, int position) {
        Intent intent = new Intent();
        intent.putExtra("current_position", position);
        intent.putExtra("image_type", "0");
        Bundle bundle = new Bundle();
        bundle.putSerializable("images", (Serializable) list);
        intent.putExtras(bundle);
        intent.setClass(mContext, EventImgesActivity.class);
        mContext.startActivity(intent);
    }


    /**
     * Every case sets the grid, guess block, coupon block and type tag, since the shared layout
     * may still show another type's sections. Each case except TYPE_NORMAL shows a type tag with
     * its own label and background.
     */
    private void ChangeByType(int type, ViewHolderGuess mViewHolderGuess, int position) {
        // Cleared before the switch so only a TYPE_NORMAL row passes true to its grid adapter.
        isShow = false;


        final NeighbourShopBean.ItemBean item = list.get(position);

        switch (type) {
            case TYPE_NORMAL:
                isShow = true;
                setGridViewData(mViewHolderGuess.gridView, item.getImages());
                mViewHolderGuess.llGuess.setVisibility(View.GONE);
                mViewHolderGuess.LLCoupon.setVisibility(View.GONE);
                mViewHolderGuess.type.setVisibility(View.GONE);
                setNormalData(mViewHolderGuess, item);
                break;
            case TYPE_ACTIVITY:
                setGridViewData(mViewHolderGuess.gridView, item.getImages());
                mViewHolderGuess.llGuess.setVisibility(View.GONE);
                mViewHolderGuess.LLCoupon.setVisibility(View.GONE);
                mViewHolderGuess.type.setText("活动");
                mViewHolderGuess.type.setVisibility(View.VISIBLE);
                mViewHolderGuess.type.setBackgroundResource(R.drawable.rectangle_yellow);
                setActivityData(mViewHolderGuess, item);
                break;
            case TYPE_VOTE:
                // setGridViewData may hide the grid when there are no images, but the next line
                // makes it visible whatever the image list holds.
                setGridViewData(mViewHolderGuess.gridView, item.getImages());
                mViewHolderGuess.gridView.setVisibility(View.VISIBLE);
                mViewHolderGuess.llGuess.setVisibility(View.GONE);
                mViewHolderGuess.LLCoupon.setVisibility(View.GONE);
                mViewHolderGuess.type.setText("投票");
                mViewHolderGuess.type.setVisibility(View.VISIBLE);
                mViewHolderGuess.type.setBackgroundResource(R.drawable.rectangle_purple);
                setVoteData();
                break;
            case TYPE_COUPON:
                mViewHolderGuess.gridView.setVisibility(View.GONE);
                mViewHolderGuess.llGuess.setVisibility(View.GONE);
                mViewHolderGuess.LLCoupon.setVisibility(View.VISIBLE);
                mViewHolderGuess.type.setText("优惠券");
                mViewHolderGuess.type.setVisibility(View.VISIBLE);
                mViewHolderGuess.type.setBackgroundResource(R.drawable.rectangle_blue);
                // Coupon data comes from the item's extras string, not from dedicated fields.
                setCouponData(mViewHolderGuess, item.getExtras());
                break;
            case TYPE_GUESS:
                mViewHolderGuess.gridView.setVisibility(View.GONE);
                mViewHolderGuess.llGuess.setVisibility(View.VISIBLE);
                mViewHolderGuess.LLCoupon.setVisibility(View.GONE);
                mViewHolderGuess.type.setText("竞猜");
                mViewHolderGuess.type.setVisibility(View.VISIBLE);
                mViewHolderGuess.type.setBackgroundResource(R.drawable.rectangle_green);
                setGuessData(mViewHolderGuess, item.getExtras());

                // A guess item must carry at least one image, because get(0) is called with no
                // check; its thumbnail fills guessImg.
                MthApplication.getInstance().imageLoader.displayImage(item.getImages().get(0).thumbnailPath, mViewHolderGuess.guessImg);
                break;
            case TYPE_GAME:
                setGridViewData(mViewHolderGuess.gridView, item.getImages());
                mViewHolderGuess.llGuess.setVisibility(View.GONE);
                mViewHolderGuess.LLCoupon.setVisibility(View.GONE);
                mViewHolderGuess.type.setText("攒局");
                mViewHolderGuess.type.setVisibility(View.VISIBLE);
                mViewHolderGuess.type.setBackgroundResource(R.drawable.rectangle_yellow);
                // Game items use the same activity setup and yellow tag background as
                // TYPE_ACTIVITY, with a different label.
                setActivityData(mViewHolderGuess, item);
                break;
        }

    }

    /**
     * A null guess hides the block. Otherwise the first four options' names fill the four rows,
     * and any options after the fourth are ignored. Rows beyond the option count become INVISIBLE
     * rather than GONE, so they keep their space: two options show the first two rows and leave
     * two blank slots. A null options list leaves the rows as they were.
     */
    private void showGuessProgress(ViewHolderGuess mViewHolderGuess, NeighbourShopBean.ItemBean.ItemGuessBean guess) {
        if (guess == null) {
            mViewHolderGuess.llGuess.setVisibility(View.GONE);
        } else {
            mViewHolderGuess.llGuess.setVisibility(View.VISIBLE);
            List<NeighbourShopBean.ItemBean.Bean> data = guess.getOptionsList();
            if (data != null) {
                int size = data.size();
                for (int i = 0; i < size; i++) {
                    NeighbourShopBean.ItemBean.Bean item = data.get(i);
                    if (i == 0) {
                        setDescInfo(mViewHolderGuess.firstName, item.getName());
                    } else if (i == 1) {
                        setDescInfo(mViewHolderGuess.secondName, item.getName());
                    } else if (i == 2) {
                        setDescInfo(mViewHolderGuess.thirdName, item.getName());
                    } else if (i == 3) {
                        setDescInfo(mViewHolderGuess.fourthName, item.getName());
                    }
                }
                // 按选项数量显示对应的行
                if (size == 0) {
                    mViewHolderGuess.llFirst.setVisibility(View.INVISIBLE);
                    mViewHolderGuess.llSecond.setVisibility(View.INVISIBLE);
                    mViewHolderGuess.llThird.setVisibility(View.INVISIBLE);
                    mViewHolderGuess.llFourth.setVisibility(View.INVISIBLE);
                } else if (size == 1) {
                    mViewHolderGuess.llFirst.setVisibility(View.VISIBLE);
                    mViewHolderGuess.llSecond.setVisibility(View.INVISIBLE);
                    mViewHolderGuess.llThird.setVisibility(View.INVISIBLE);
                    mViewHolderGuess.llFourth.setVisibility(View.INVISIBLE);
                } else if (size == 2) {
                    mViewHolderGuess.llFirst.setVisibility(View.VISIBLE);
                    mViewHolderGuess.llSecond.setVisibility(View.VISIBLE);
                    mViewHolderGuess.llThird.setVisibility(View.INVISIBLE);
                    mViewHolderGuess.llFourth.setVisibility(View.INVISIBLE);
                } else if (size == 3) {
                    mViewHolderGuess.llFirst.setVisibility(View.VISIBLE);
                    mViewHolderGuess.llSecond.setVisibility(View.VISIBLE);
                    mViewHolderGuess.llThird.setVisibility(View.VISIBLE);
                    mViewHolderGuess.llFourth.setVisibility(View.INVISIBLE);
                } else {
                    mViewHolderGuess.llFirst.setVisibility(View.VISIBLE);
                    mViewHolderGuess.llSecond.setVisibility(View.VISIBLE);
                    mViewHolderGuess.llThird.setVisibility(View.VISIBLE);
                    mViewHolderGuess.llFourth.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void setDescInfo(TextView view, String desc) {
        view.setText(desc);
    }

    /**
     * The maximum is set before the progress because ProgressBar clamps progress to the current
     * maximum; the other order could cut num down to the old maximum.
     */
    private void setProgressInfo(ProgressBar progressbar, int num, int total) {
        progressbar.setMax(total);
        progressbar.setProgress(num);
    }

    private void setNormalData(ViewHolderGuess mViewHolderGuess, NeighbourShopBean.ItemBean item) {
    }

    private void setVoteData() {
    }

    private void setActivityData(ViewHolderGuess mViewHolderGuess, NeighbourShopBean.ItemBean item) {
    }

    /**
     * An empty or null extras string hides the coupon block. Otherwise the parsed coupon fills
     * cash, soldNum, endDate and couponType; the other coupon views are not set here.
     */
    private void setCouponData(ViewHolderGuess mViewHolderGuess, String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            mViewHolderGuess.LLCoupon.setVisibility(View.GONE);
        } else {
            NeighbourShopBean.ItemBean.CouponBean bean = NeighbourShopBean.ItemBean.createFromJsonForCoupon(jsonStr);
            mViewHolderGuess.cash.setText(bean.getDescription());
            mViewHolderGuess.soldNum.setText("已领:" + bean.getPickup());
            mViewHolderGuess.endDate.setText("截止时间:" + bean.getExpire());
            mViewHolderGuess.couponType.setText(bean.getPickupCondDesc());
        }
    }

    /**
     * An empty or null string hides the guess block. Otherwise the parsed bean goes to
     * showGuessProgress, which also hides the block when that bean is null.
     */
    private void setGuessData(ViewHolderGuess mViewHolderGuess, String json) {
        if (TextUtils.isEmpty(json)) {
            mViewHolderGuess.llGuess.setVisibility(View.GONE);
        } else {
            NeighbourShopBean.ItemBean.ItemGuessBean bean = NeighbourShopBean.ItemBean.createFromJsonForGuess(json);
            showGuessProgress(mViewHolderGuess, bean);
        }
    }


    /**
     * Caches one row's view references so recycled rows skip findViewById. The class is static, so
     * a holder keeps no reference to the adapter. The outer class can read its private fields
     * directly.
     */
    public static class ViewHolderGuess {

        private LinearLayout llGuessRoot;
        private LinearLayout LLCouponRoot;
        //顶部
        private LinearLayout llTop;
        private WebImageView userImg;
        private TextView userName;
        private TextView type;
        private TextView description;
        public ImageView startbar;
        private TextView time;
        //转发背景
        private LinearLayout llForwardBg;
        //转发内容
        private TextView forwardInfo;

        //内容
        private InnerGridView gridView;
        //竞猜
        private LinearLayout llGuess;
        private ImageView guessImg;
        private LinearLayout llFirst;
        private LinearLayout llSecond;
        private LinearLayout llThird;
        private LinearLayout llFourth;
        private TextView firstName;
        private TextView secondName;
        private TextView thirdName;
        private TextView fourthName;
        //优惠券
        private LinearLayout LLCoupon;
        private TextView cash;
        private TextView couponMoney;
        private TextView endDate;
        private TextView backRefund;
        private TextView overdueRefund;
        private TextView soldNum;
        private TextView couponType;

        //发布位置
        private TextView location;

        //评论和点赞
        private LinearLayout llLeftNeighbor;
        private ImageView msgBtn;
        private ImageView moreBtn;

        private LinearLayout llRightShop;
        private TextView commentBtn;
        private TextView partakeBtn;

        /**
         * These views are passed to initPraiseData, initCommentReplyData and showOrHintLine, which
         * base the divider on their visibility.
         */
        public TextView tvAgreeList;// 赞列表
        public MyListView lvReplyList;// 评论列表
        public View line;

    }

}
