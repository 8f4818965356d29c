/*
 * Bottom sheet of actions on one feed item (a neighbour shop entry, an Event, an Ectivity or a
 * TopicDetail) that lets the user delete it if they created it, favourite or unfavourite it, mark
 * it disliked, or block its creator. The item comes in through the two-argument constructor or a
 * setter, and bindViews() and the setters compare its creator id with the current customer id to
 * label the attention row and show or hide rows. onClick() sends requests through mClient, and
 * success() handles each reply by urlId with toasts, count updates, event posts and the delete
 * listener. The attention, block and reply handlers act on every non-null item field in turn, so
 * more than one set item means more than one request.
 */
package com.solvotec.mth.dialog;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvotec.mth.R;
import com.solvotec.mth.bean.Ectivity;
import com.solvotec.mth.bean.Event;
import com.solvotec.mth.bean.MessEvent;
import com.solvotec.mth.bean.NeighbourShopBean;
import com.solvotec.mth.bean.TopicDetail;
import com.solvotec.mth.bean.UserInfo;
import com.solvotec.mth.dialog.base.ButtomDialog;
import com.solvotec.mth.event.DynamicEvent;
import com.solvotec.mth.manager.UserInfoManager;
import com.solvotec.mth.ui.home.DislikeActivity;
import com.solvotec.mth.utils.AlertUtils;

import de.greenrobot.event.EventBus;

/**
 * 偏好对话框
 */
public class PreferenceDialog extends ButtomDialog implements View.OnClickListener {

    private LinearLayout llCancelAttention; // 不在关注
    private LinearLayout llDislike; // 不喜欢
    private LinearLayout llCancel; // 取消
    private LinearLayout llShield; // 屏蔽

    private TextView attention; // 收藏或删除显示

    /**
     * The four item fields are alternatives; each handler acts on whichever of them are non-null.
     */
    private NeighbourShopBean.ItemBean neighbourShop;//附近的商铺
    private Event event;//动态
    private Ectivity ectivity;//动态
    private TopicDetail topicDetail;//频道活动
    /**
     * These are the extras sent to DislikeActivity; goDislike() overwrites both from the current
     * item before sending them.
     */
    private String eventType = "";
    private String eventId = "";
    /**
     * Snapshot of the user taken at construction and used as the blocking side in llShield clicks,
     * while every ownership check reads UserInfoManager again.
     */
    private UserInfo userInfo;//个人信息

    private Context context;

    /**
     * Sets no item, so bindViews() changes no label and the setters must supply the item.
     */
    public PreferenceDialog(Context context) {
        super(context);
        userInfo = UserInfoManager.getUserInfo();
        this.context = context;
        setContentView(R.layout.dialog_preference);
        bindViews();
    }

    /**
     * obj is matched against the four item types, so a value of another type, or null, leaves
     * every item field null. The field is assigned before bindViews(), so its labelling sees it.
     */
    public PreferenceDialog(Context context, Object obj) {
        super(context);
        userInfo = UserInfoManager.getUserInfo();
        if (obj instanceof NeighbourShopBean.ItemBean) {
            neighbourShop = (NeighbourShopBean.ItemBean) obj;
        }
        if (obj instanceof Event) {
            event = (Event) obj;
        }
        if (obj instanceof Ectivity) {
            ectivity = (Ectivity) obj;
        }
        if (obj instanceof TopicDetail) {
            topicDetail = (TopicDetail) obj;
        }
        this.context = context;
        setContentView(R.layout.dialog_preference);
        bindViews();
    }

    /**
     * Touches views, so it relies on bindViews() having run, which both constructors do.
     * shieldType first decides the block row. An item the current user created then overrides
     * that: the label becomes 删除, the block and dislike rows are hidden and the attention row is
     * shown. For another user's item the attention row is hidden.
     */
    public void setNeighbourShop(NeighbourShopBean.ItemBean neighbourShop, boolean shieldType) {
        this.neighbourShop = neighbourShop;

        if (neighbourShop != null) {
            if (shieldType) {
                llShield.setVisibility(View.VISIBLE);
            } else {
                llShield.setVisibility(View.GONE);
            }
            if (TextUtils.equals(neighbourShop.getCreatedCustomerId(), UserInfoManager.getUserInfo().getCustomerId())) {
                attention.setText("删除");
                llShield.setVisibility(View.GONE);
                llDislike.setVisibility(View.GONE);
                llCancelAttention.setVisibility(View.VISIBLE);
            } else {
                llCancelAttention.setVisibility(View.GONE);
            }
        }
    }

    public NeighbourShopBean.ItemBean getNeighbourShop() {
        return neighbourShop;
    }

    public Event getEvent() {
        return event;
    }

    /**
     * For the owner, only the label changes to 删除. Otherwise a non-null getShieldType() shows or
     * hides the block row, and a null one leaves it as it was. myAttentionFlag "0" gives 收藏, and
     * any other value, including null, gives 取消收藏.
     */
    public void setEvent(Event event) {
        this.event = event;
        if (event != null) {
            if (TextUtils.equals(event.getCreatedCustomerId(), UserInfoManager.getUserInfo().getCustomerId())) {
                attention.setText("删除");
            } else {
                if (event.getShieldType() != null) {
                    if (event.getShieldType()) {
                        llShield.setVisibility(View.VISIBLE);
                    } else {
                        llShield.setVisibility(View.GONE);
                    }
                }
                if ("0".equals(event.getMyAttentionFlag())) {
                    attention.setText("收藏");
                } else {
                    attention.setText("取消收藏");
                }
            }
        }
    }

    public Ectivity getEctivity() {
        return ectivity;
    }

    /**
     * Same labelling as setEvent(), except that the block row is never touched.
     */
    public void setEctivity(Ectivity ectivity) {
        this.ectivity = ectivity;
        if (ectivity != null) {
            if (TextUtils.equals(ectivity.getCreatedCustomerId(), UserInfoManager.getUserInfo().getCustomerId())) {
                attention.setText("删除");
            } else {
                if ("0".equals(ectivity.getMyAttentionFlag())) {
                    attention.setText("收藏");
                } else {
                    attention.setText("取消收藏");
                }
            }
        }
    }

    public TopicDetail getTopicDetail() {
        return topicDetail;
    }

    /**
     * Stores the item without relabelling; only bindViews() labels a TopicDetail, so one set here
     * keeps whatever text the row already shows.
     */
    public void setTopicDetail(TopicDetail topicDetail) {
        this.topicDetail = topicDetail;
    }

    /**
     * Finds the rows and sends their clicks to onClick(), then labels the attention row for
     * whichever of event, ectivity and topicDetail the constructor set, with later checks
     * overwriting earlier ones. neighbourShop is not labelled here; setNeighbourShop() does that.
     */
    private void bindViews() {
        llCancelAttention = (LinearLayout) findViewById(R.id.llCancelAttention);
        llDislike = (LinearLayout) findViewById(R.id.llDislike);
        llCancel = (LinearLayout) findViewById(R.id.llCancel);
        llShield = (LinearLayout) findViewById(R.id.llShield);
        attention = (TextView) findViewById(R.id.attention);

        llCancelAttention.setOnClickListener(this);
        llDislike.setOnClickListener(this);
        llCancel.setOnClickListener(this);
        llShield.setOnClickListener(this);

        if (event != null) {
            if (TextUtils.equals(event.getCreatedCustomerId(), UserInfoManager.getUserInfo().getCustomerId())) {
                attention.setText("删除");
            } else {
                if ("0".equals(event.getMyAttentionFlag())) {
                    attention.setText("收藏");
                } else {
                    attention.setText("取消收藏");
                }
            }
        }
        if (ectivity != null) {
            if (TextUtils.equals(ectivity.getCreatedCustomerId(), UserInfoManager.getUserInfo().getCustomerId())) {
                attention.setText("删除");
            } else {
                // A non-owner ectivity gets the same favourite labelling as setEctivity().
                if ("0".equals(ectivity.getMyAttentionFlag())) {
                    attention.setText("收藏");
                } else {
                    attention.setText("取消收藏");
                }
            }
        }
        if (topicDetail != null) {
            if (TextUtils.equals(topicDetail.getCreatedCustomerId(), UserInfoManager.getUserInfo().getCustomerId())) {
                attention.setText("删除");
            } else {
                if ("0".equals(topicDetail.getMyAttentionFlag())) {
                    attention.setText("收藏");
                } else {
                    attention.setText("取消收藏");
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llCancelAttention://取消关注
                // If the user created the item, it is deleted: type "0" goes to activityDelete,
                // "1" to idleDelete, and any other type sends nothing. Otherwise attention(type,
                // id, flag) is sent with the current flag unchanged as the third argument.
                // Example: another user's shop of type "1" with flag "0" sends attention("1", id,
                // "0"), and the reply toasts 收藏成功！.
                if (neighbourShop != null) {
                    if (TextUtils.equals(neighbourShop.getCreatedCustomerId(), UserInfoManager.getUserInfo().getCustomerId())) {
                        attention.setText("删除");
                        if (TextUtils.equals(neighbourShop.getType(), "0")) {
                            mClient.activityDelete(neighbourShop.getId());
                        } else if (TextUtils.equals(neighbourShop.getType(), "1")) {
                            mClient.idleDelete(neighbourShop.getId());
                        }
                    } else {
                        if ("0".equals(neighbourShop.getMyAttentionFlag())) {
                            if (TextUtils.equals(neighbourShop.getType(), "0")) {
                                mClient.attention("0", neighbourShop.getId(), "0");
                            } else if (TextUtils.equals(neighbourShop.getType(), "1")) {
                                mClient.attention("1", neighbourShop.getId(), "0");//闲置
                            }
                        } else {
                            if (TextUtils.equals(neighbourShop.getType(), "0")) {
                                mClient.attention("0", neighbourShop.getId(), "1");
                            } else if (TextUtils.equals(neighbourShop.getType(), "1")) {
                                mClient.attention("1", neighbourShop.getId(), "1");//闲置
                            }
                        }
                    }
                }
                if (event != null) {
                    if (TextUtils.equals(event.getCreatedCustomerId(), UserInfoManager.getUserInfo().getCustomerId())) {
                        attention.setText("删除");
                        if (TextUtils.equals(event.getType(), "0")) {
                            mClient.activityDelete(event.getId());
                        } else if (TextUtils.equals(event.getType(), "1")) {
                            mClient.idleDelete(event.getId());
                        }
                    } else {
                        if ("0".equals(event.getMyAttentionFlag())) {
                            if (TextUtils.equals(event.getType(), "0")) {
                                mClient.attention("0", event.getId(), "0");
                            } else if (TextUtils.equals(event.getType(), "1")) {
                                mClient.attention("1", event.getId(), "0");//闲置
                            }
                        } else {
                            if (TextUtils.equals(event.getType(), "0")) {
                                mClient.attention("0", event.getId(), "1");
                            } else if (TextUtils.equals(event.getType(), "1")) {
                                mClient.attention("1", event.getId(), "1");//闲置
                            }
                        }
                    }
                }
                // Topic details and ectivities always go as type "0", keyed by activityId rather
                // than by an id.
                if (topicDetail != null) {
                    if (TextUtils.equals(topicDetail.getCreatedCustomerId(), UserInfoManager.getUserInfo().getCustomerId())) {
                        attention.setText("删除");
                        mClient.activityDelete(topicDetail.getActivityId());
                    } else {
                        if ("0".equals(topicDetail.getMyAttentionFlag())) {
                            mClient.attention("0", topicDetail.getActivityId(), "0");
                        } else {
                            mClient.attention("0", topicDetail.getActivityId(), "1");
                        }
                    }
                }
                if (ectivity != null) {
                    if (TextUtils.equals(ectivity.getCreatedCustomerId(), UserInfoManager.getUserInfo().getCustomerId())) {
                        mClient.activityDelete(ectivity.getActivityId());
                    } else {
                        if ("0".equals(ectivity.getMyAttentionFlag())) {
                            mClient.attention("0", ectivity.getActivityId(), "0");
                        } else {
                            mClient.attention("0", ectivity.getActivityId(), "1");
                        }
                    }
                }
                // Closes right after sending, without waiting for the replies that success()
                // handles.
                dismiss();
                break;
            case R.id.llDislike://不喜欢
                // The dislike screen is started before the dialog closes.
                goDislike();
                dismiss();
                break;
            case R.id.llShield://屏蔽
                // Blocks the item's creator for the current user. The dialog stays open until
                // success() gets the addBlackList reply, and there is no request for ectivity.
                if (event != null) {
                    mClient.addBlackList(userInfo.getCustomerId(), event.getCreatedCustomerId());
                }
                if (topicDetail != null) {
                    mClient.addBlackList(userInfo.getCustomerId(), topicDetail.getCreatedCustomerId());
                }
                if (neighbourShop != null) {
                    mClient.addBlackList(userInfo.getCustomerId(), neighbourShop.getCreatedCustomerId());
                }
                break;
            case R.id.llCancel://取消
                dismiss();
                break;
        }
    }

    /**
     * Fields are checked in the order neighbourShop, event, ectivity, topicDetail, and each later
     * match overwrites the earlier one. With an event and a topicDetail both set, the topic's
     * activityId is sent with type "0". With no item set, whatever eventType and eventId already
     * hold is sent.
     */
    private void goDislike() {
        Intent intent = new Intent();
        intent.setClass(context, DislikeActivity.class);
        if (neighbourShop != null) {
            eventType = neighbourShop.getType();
            eventId = neighbourShop.getId();
        }
        if (event != null) {
            eventType = event.getType();
            eventId = event.getId();
        }
        if (ectivity != null) {
            eventType = "0";
            eventId = ectivity.getActivityId();
        }
        if (topicDetail != null) {
            eventType = "0";
            eventId = topicDetail.getActivityId();
        }
        intent.putExtra("event_type", eventType);
        intent.putExtra("event_id", eventId);
        context.startActivity(intent);
    }

    public String getEventType() {
        return eventType;
    }

    /**
     * When an item is set, the next goDislike() overwrites this value.
     */
    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    /**
     * Called with the item object itself once a delete request succeeds.
     */
    public interface OnItemDeleteCompleteListener {
        public void OnItemDelete(Object object);
    }

    private OnItemDeleteCompleteListener onItemDeleteCompleteListener;

    public void setOnItemDeleteCompleteListener(OnItemDeleteCompleteListener onItemDeleteCompleteListener) {
        this.onItemDeleteCompleteListener = onItemDeleteCompleteListener;
    }

    @Override
    protected void success(int urlId, int state, int connectionId, Object data) {
        super.success(urlId, state, connectionId, data);
        if (urlId == R.string.addBlackList) {
            // Only blocking closes the dialog on its reply rather than when clicked.
            EventBus.getDefault().post(new MessEvent(2, "true"));
            AlertUtils.toast(context, "屏蔽成功");
            dismiss();
        }
        if (urlId == R.string.activityDelete) {
            // The listener gets every non-null one of event, ectivity and neighbourShop, but never
            // topicDetail.
            UserInfoManager.subtractPublishCountOne();
            AlertUtils.toast(context, "删除成功");
            if (onItemDeleteCompleteListener != null) {
                if (event != null) {
                    onItemDeleteCompleteListener.OnItemDelete(event);
                }
                if (ectivity != null) {
                    onItemDeleteCompleteListener.OnItemDelete(ectivity);
                }
                if (neighbourShop != null) {
                    onItemDeleteCompleteListener.OnItemDelete(neighbourShop);
                }
            }
        } else if (urlId == R.string.idleDelete) {
            // An idle delete lowers both the publish count and the idle count, and ectivity is not
            // passed on.
            UserInfoManager.subtractPublishCountOne();
            UserInfoManager.subtractIdleCountOne();
            AlertUtils.toast(context, "删除成功");
            if (onItemDeleteCompleteListener != null) {
                if (event != null) {
                    onItemDeleteCompleteListener.OnItemDelete(event);
                }
                if (neighbourShop != null) {
                    onItemDeleteCompleteListener.OnItemDelete(neighbourShop);
                }
            }
        } else if (urlId == R.string.attention) {
            // The flags are read as they stood before the request, since nothing here updates
            // them. "0" means the add succeeded and DynamicEvent is told true; any other value
            // means removal and false.
            if (neighbourShop != null) {
                if ("0".equals(neighbourShop.getMyAttentionFlag())) {
                    AlertUtils.toast(context, "收藏成功！");
                    DynamicEvent.actionDynamicEventAndPublis(neighbourShop.getId(), true);
                } else {
                    AlertUtils.toast(context, "取消收藏成功！");
                    DynamicEvent.actionDynamicEventAndPublis(neighbourShop.getId(), false);
                }
            }
            if (event != null) {
                if ("0".equals(event.getMyAttentionFlag())) {
                    AlertUtils.toast(context, "收藏成功！");
                    DynamicEvent.actionDynamicEventAndPublis(event.getId(), true);
                } else {
                    AlertUtils.toast(context, "取消收藏成功！");
                    DynamicEvent.actionDynamicEventAndPublis(event.getId(), false);
                }
            }
            if (ectivity != null) {
                if ("0".equals(ectivity.getMyAttentionFlag())) {
                    AlertUtils.toast(context, "收藏成功！");
                    DynamicEvent.actionDynamicEventAndPublis(ectivity.getActivityId(), true);
                } else {
                    AlertUtils.toast(context, "取消收藏成功！");
                    DynamicEvent.actionDynamicEventAndPublis(ectivity.getActivityId(), false);
                }
            }
            if (topicDetail != null) {
                if ("0".equals(topicDetail.getMyAttentionFlag())) {
                    AlertUtils.toast(context, "收藏成功！");
                    DynamicEvent.actionDynamicEventAndPublis(topicDetail.getActivityId(), true);
                } else {
                    AlertUtils.toast(context, "取消收藏成功！");
                    DynamicEvent.actionDynamicEventAndPublis(topicDetail.getActivityId(), false);
                }
            }
        }
    }
}
