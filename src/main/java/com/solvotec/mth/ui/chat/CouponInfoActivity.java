/*
 * Shows one discount card passed in the intent and lets the user share it. onCreate reads the user
 * info and store token, then fills the detail views when the card is present. The share button
 * opens a share dialog, and the chosen position decides the payload and its destination. Positions
 * 0 and 1 send the full chat message from jsonConvent to a neighbour screen or a group-list screen
 * as the "conpon" extra. Position 2 posts the bare coupon payload from jsonStroeConvent to the
 * add-topic endpoint, and the screen closes on success.
 */
package com.solvotec.mth.ui.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solvotec.mth.Constant;
import com.solvotec.mth.R;
import com.solvotec.mth.bean.EntityObject;
import com.solvotec.mth.bean.PublishBean;
import com.solvotec.mth.bean.UserInfo;
import com.solvotec.mth.bendi.bean.UserStoreToken;
import com.solvotec.mth.bendi.bean.YouHuiCardBean;
import com.solvotec.mth.component.WebImageView;
import com.solvotec.mth.dialog.NewShareDialog;
import com.solvotec.mth.manager.UserInfoManager;
import com.solvotec.mth.netswork.ParamsUtil;
import com.solvotec.mth.netswork.RequestResultCallBack;
import com.solvotec.mth.ui.base.BaseTitleLoadingActivity;
import com.solvotec.mth.ui.me.ShareNeighborActivity;
import com.solvotec.mth.utils.AlertUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONObject;

public class CouponInfoActivity extends BaseTitleLoadingActivity {

	/**
	 * Null when the intent has no "DiscountCard" extra. In that case the views keep their layout
	 * defaults, and both payload builders return an empty string because the first getter call
	 * throws.
	 */
	private YouHuiCardBean.DataBean.DiscountCard discountCard;
	@ViewInject(R.id.potho)
	private WebImageView potho;
	@ViewInject(R.id.title)
	private TextView title;
	@ViewInject(R.id.desc1)
	private TextView desc1;
	@ViewInject(R.id.issued_num)
	private TextView issued_num;
	@ViewInject(R.id.expired_date)
	private TextView expired_date;
	@ViewInject(R.id.limit_amount)
	private TextView limit_amount;
	@ViewInject(R.id.btn_share)
	private Button btn_share;

	/**
	 * Both are read once in onCreate and used only by the payload builders. The store token
	 * supplies the member id that is written as skuId.
	 */
	private UserInfo userInfo;
	private UserStoreToken userStoreToken;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_conpon_info);
		// Binds the @ViewInject fields and the @OnClick handler. It must follow setContentView so
		// the ids resolve, and it must precede setUpDetailData, which uses the views.
		ViewUtils.inject(this);
		setTitle("优惠券详情");
		userInfo = UserInfoManager.getUserInfo();
		userStoreToken = mApplication.getUserStoreToken();
		discountCard = (YouHuiCardBean.DataBean.DiscountCard) getIntent().getSerializableExtra(
				"DiscountCard");
		if (discountCard != null) {
			setUpDetailData();
		}
	}

	/**
	 * Copies the card's fields into the text views and hands pic_path to WebImageView.load for the
	 * image.
	 */
	private void setUpDetailData() {
		title.setText(discountCard.getTitle());
		desc1.setText(discountCard.getDesc1());
		issued_num.setText(discountCard.getIssued_num());
		expired_date.setText(discountCard.getExpired_date());
		limit_amount.setText(discountCard.getLimit_amount());
		potho.load(discountCard.getPic_path());
	}

	/**
	 * Builds the chat-message payload: the coupon object goes under extras with the neighbourhood
	 * name, and that is wrapped in a content object with the sender's nick names and blank text
	 * fields. The return inside finally swallows any exception. A failure before content exists
	 * yields "", which the share handler reports as failure. A failure after that returns the
	 * fields put so far.
	 */
	@SuppressWarnings("finally")
	private String jsonConvent() {
		JSONObject coupon;
		JSONObject extras;
		JSONObject content = null;
		try {
			coupon = new JSONObject();
			coupon.put("description", discountCard.getTitle());
			// Keeps the first ten characters of the expiry string; a shorter or null value throws
			// and, through the finally, gives an empty string.
			coupon.put("expire", discountCard.getExpired_date().substring(0, 10));
			coupon.put("pickup", discountCard.getUsed_num());
			coupon.put("pickupCondDesc", "免费领取");
			coupon.put("skuId", userStoreToken.getData().getMember_id());
			coupon.put("cataid", discountCard.getItem_id());

			extras = new JSONObject();
			extras.put("coupon", coupon);
			extras.put("neighborhood", userInfo.getNeighborhoodName());

			content = new JSONObject();
			content.put("shareDesc", "");
			content.put("type", "0");
			content.put("sortType", "4");
			content.put("uniqueId", "");
			content.put("nickNameAlloc", userInfo.getNickNameAlloc());
			content.put("nickName", userInfo.getNickName());
			content.put("content", "");
			content.put("thumbnail", "");
			// the chat's coupon card shows these counts: a coupon just shared has none
			content.put("expandReplyCount", "0");
			content.put("expandPartakeCount", "0");
			content.put("extras", extras);
		} catch (Exception e) {

		} finally {
			return content == null ? "" : content.toString();
		}
	}

	/**
	 * Builds the same coupon object as jsonConvent, wrapped only under a "coupon" key with no
	 * extras or sender fields. It is the payload posted to the server for position 2, and it
	 * likewise returns "" if an exception is thrown before content is created.
	 */
	@SuppressWarnings("finally")
	private String jsonStroeConvent() {
		JSONObject coupon;
		JSONObject content = null;
		try {
			coupon = new JSONObject();
			coupon.put("description", discountCard.getTitle());
			coupon.put("expire", discountCard.getExpired_date().substring(0, 10));
			coupon.put("pickup", discountCard.getUsed_num());
			coupon.put("pickupCondDesc", "免费领取");
			coupon.put("skuId", userStoreToken.getData().getMember_id());
			coupon.put("cataid", discountCard.getItem_id());

			content = new JSONObject();
			content.put("coupon", coupon);
		} catch (Exception e) {

		} finally {
			return content == null ? "" : content.toString();
		}
	}

	@OnClick(R.id.btn_share)
	public void btn_share(View v) {
		NewShareDialog dialogimg = new NewShareDialog(this,
				new NewShareDialog.OnItemClickListener() {

					@Override
					public void onClick(NewShareDialog dialog, int position) {
						Intent intent;
						// Position 2 gets the bare coupon payload and every other position gets
						// the chat message. An empty result stops here, before any screen opens or
						// request starts.
						String json = position == 2 ? jsonStroeConvent() : jsonConvent();
						if (json.length() == 0) {
							// the card could not be turned into a payload: nothing is shared
							dialog.dismiss();
							AlertUtils.toast(CouponInfoActivity.this, "分享失败!");
							return;
						}
						// A position other than 0, 1 or 2 builds a payload but does nothing with
						// it and leaves the dialog open.
						switch (position) {
						case 0:
							intent = new Intent(CouponInfoActivity.this,
									ShareNeighborActivity.class);
							intent.putExtra("conpon", json);
							startActivity(intent);
							dialog.dismiss();
							break;
						case 1:
							intent = new Intent(CouponInfoActivity.this,
									ShareGroupListActivity.class);
							intent.putExtra("conpon", json);
							startActivity(intent);
							dialog.dismiss();
							break;
						case 2:
							// The share dialog is not dismissed in this branch. The loading dialog
							// stays up until getcoupn's callback hides it on either success or
							// failure.
							showLoadingDialog("正在提交");
							// Every argument is blank except "4" and the coupon JSON.
							RequestParams params = ParamsUtil.getInstances()
									.activityAddTopic("", "", "", "", "", "",
											"", "", "", "", "", "4",
											json);
							getcoupn(params);
							break;
						}
					}
				});
		dialogimg.show();
	}

	private void getcoupn(RequestParams params) {
		mApplication.getmHttpRequest().httpPost(this,
				Constant.activityAddTopic, params, PublishBean.class,
				new RequestResultCallBack() {
					@Override
					public void onSucess(EntityObject result) {
						hideLoadingDialog();
						// Only a return code of "1000" counts as success and closes this screen.
						// Any other code keeps the screen open with a failure toast.
						if (result.getReturnCode().equals("1000")) {
							AlertUtils.toast(CouponInfoActivity.this,
									"分享成功,请查看邻居圈!");
							finish();
						} else {
							AlertUtils.toast(CouponInfoActivity.this, "分享失败!");
						}

					}

					@Override
					public void onFailure(int errorCode, String errorMsg) {
						hideLoadingDialog();
						// A transport failure shows a different toast text from a rejected return
						// code.
						AlertUtils.toast(CouponInfoActivity.this, "发布失败!");
					}
				});
	}

}
