/*
 * Shows one coupon's detail and lets the user claim it. onCreate hides the content, reads skuId
 * and cataid from the intent and, when a user token exists, requests the detail. The reply fills
 * the text views, stores the card and its category_id, keeps the remaining count in txt_selled's
 * tag and builds an auto-scrolling picture pager. Button taps read that stored state: the category
 * decides whether a claim request is sent. A successful claim shows a dialog whose dismissal
 * updates the count and closes the screen. The phone icon asks for confirmation before calling the
 * card's contact number.
 */
package com.solvotec.mth.ui.bendi;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvotec.mth.Constant;
import com.solvotec.mth.R;
import com.solvotec.mth.bendi.bean.BaseBean;
import com.solvotec.mth.bendi.bean.MenDianCardBean;
import com.solvotec.mth.bendi.bean.MenDianCardBean.DataBean.MenDianChildCard;
import com.solvotec.mth.bendi.bean.UserToken;
import com.solvotec.mth.dialog.AlertTipsDialog;
import com.solvotec.mth.dialog.BugSuccessDialog;
import com.solvotec.mth.netswork.ParamsUtil;
import com.solvotec.mth.netswork.RequestResultLocalCallBack;
import com.solvotec.mth.ui.base.BaseTitleActivity;
import com.solvotec.mth.utils.AlertUtils;
import com.solvotec.mth.utils.StringUtils;
import com.solvotec.mth.wedget.AutoScrollViewPager;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class ChatDiscountActivity extends BaseTitleActivity implements View.OnClickListener {

	private ImageView h_phone;
	private UserToken userToken;
	private String skuId;
	private LinearLayout lay_fee_linqu;
	private TextView btn_free_qinqu;
	private BugSuccessDialog mDialog;
	private TextView txt_men_title, txt_men_title2, txt_q, txt_q_contnet, txt_date, txt_use_condition, txt_men_address;
	private LinearLayout lay_left;
	private TextView txt_left1, txt_left2;
	private View view_bg;
	private TextView txt_selled;
	private String category_id;
	private AutoScrollViewPager picViewPager;
	View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

		}
	};
	private ArrayList<String> listurl;
	private String cataid;
	private View allView;
	private MenDianChildCard dianCard;
	private AlertTipsDialog mAlertTipsDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_receive_discount);
		// Right title text. initListener makes it open MyCouponActivity.
		setRightText1("我的券");
		userToken = mApplication.getUserToken();
		skuId = getIntent().getStringExtra("skuId");
		// getStoreDetail receives skuId as its member_id argument and cataid as its item_id
		// argument.
		cataid = getIntent().getStringExtra("cataid");
		initView();
		initListener();
		// Without a token no request is made, so allView stays hidden and none of the views below
		// are filled in.
		if (userToken != null) {
			// 会员已登录
			getStoreDetail(userToken, skuId, cataid);
		}
	}

	private void initView() {
		h_phone = (ImageView) findViewById(R.id.h_phone);
		lay_fee_linqu = (LinearLayout) findViewById(R.id.lay_fee_linqu);
		btn_free_qinqu = (TextView) findViewById(R.id.btn_free_qinqu);
		txt_men_title = (TextView) findViewById(R.id.txt_men_title);
		txt_men_title2 = (TextView) findViewById(R.id.txt_men_title2);
		txt_q = (TextView) findViewById(R.id.txt_q);
		txt_men_address = (TextView) findViewById(R.id.txt_men_address);
		txt_date = (TextView) findViewById(R.id.txt_date);
		txt_use_condition = (TextView) findViewById(R.id.txt_use_condition);
		txt_q_contnet = (TextView) findViewById(R.id.txt_q_contnet);
		lay_left = (LinearLayout) findViewById(R.id.lay_left);
		txt_left1 = (TextView) findViewById(R.id.txt_left1);
		txt_left2 = (TextView) findViewById(R.id.txt_left2);
		view_bg = findViewById(R.id.view_bg);
		// An alpha of 80 out of 255 leaves the background roughly 31% opaque.
		view_bg.getBackground().setAlpha(80);
		picViewPager = (AutoScrollViewPager) findViewById(R.id.picViewPager);
		txt_selled = (TextView) findViewById(R.id.txt_selled);
		allView = findViewById(R.id.allView);
		// Kept hidden until getStoreDetail has filled every field. If that handler throws before
		// its end, the content stays hidden.
		allView.setVisibility(View.GONE);
	}

	/**
	 * Sizes the pager to the screen width in pixels; FrameLayout.LayoutParams requires its parent
	 * to be a FrameLayout. Each URL becomes a FIT_XY ImageView loaded by the app's image loader.
	 * The fixed set of views goes to MyAdapter before auto-scrolling starts on page 0 with an
	 * interval of 5000.
	 */
	private void initPic(ArrayList<String> listPic) {
		WindowManager manager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		manager.getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		FrameLayout.LayoutParams rl = new FrameLayout.LayoutParams(screenWidth, FrameLayout.LayoutParams.FILL_PARENT);
		picViewPager.setLayoutParams(rl);
		List<ImageView> imageviews = new ArrayList<ImageView>();
		for (int i = 0; i < listPic.size(); i++) {
			ImageView image = new ImageView(this);
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			mApplication.imageLoader.displayImage(listPic.get(i), image);
			image.setOnClickListener(click);
			imageviews.add(image);
		}
		AutoScrollViewPager pager = picViewPager;
		MyAdapter adp = new MyAdapter(imageviews);
		pager.setAdapter(adp);
		picViewPager.setOnPageChangeListener(new MyPageChangeListener());
		picViewPager.startAutoScroll();
		picViewPager.setCurrentItem(0);
		picViewPager.setInterval(5000);
	}

	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
		}
	}

	/**
	 * Pages over a fixed list of prebuilt views. instantiateItem adds the view for a position and
	 * returns that same view as its key, so isViewFromObject can compare by identity. destroyItem
	 * only detaches the view, and mList keeps it for when the page is shown again.
	 */
	private class MyAdapter extends PagerAdapter {
		private List<ImageView> mList;

		public MyAdapter(List<ImageView> list) {
			mList = list;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mList.get(position));
			return mList.get(position);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}

	/**
	 * Fetches the coupon detail and fills the screen from the first card in the list. Only a
	 * "succ" rsp_code is used; any other code toasts the server's error_msg.
	 */
	private void getStoreDetail(UserToken userToken, String member_id, String item_id) {
		RequestParams paramsUtil = ParamsUtil.getInstances().getStoreYouHuiQDetail(userToken, member_id, item_id);
		mApplication.getmHttpRequest().httpLocalPost(this, Constant.getFreeDiscount, paramsUtil, MenDianCardBean.class, new RequestResultLocalCallBack() {

			@Override
			public void onSucess(BaseBean Result) {
				if (Result != null) {
					if (Result.rsp_code.equals("succ")) {
						MenDianCardBean bean = (MenDianCardBean) Result;
						if (bean != null) {
							// An empty list leaves allView hidden and dianCard unset.
							if (bean.getData().getList().size() > 0) {
								dianCard = bean.getData().getList().get(0);
								txt_men_title2.setText(dianCard.getStores_name());
								// Keeps the first 10 characters of each date, for example
								// "2016-04-20 10:00:00" becomes "2016-04-20". A shorter issue date
								// throws; a shorter expiry date is shown whole, a null one as empty.
								txt_date.setText(dianCard.getIssued_date().substring(0, 10) + "至" + StringUtils.datePart(dianCard.getExpired_date()));
								category_id = dianCard.getCategory_id();
								txt_q_contnet.setText("需消费" + dianCard.getLimit_amount() + "元可用");
								txt_use_condition.setText(dianCard.getCoupon_desc());
								// usable_num must be a numeric string, or parseInt throws before
								// anything further is shown.
								Integer num = Integer.parseInt(dianCard.getUsable_num());
								// Three known category ids set the button label and the left price
								// panel. Any other id keeps the layout's defaults. The same
								// category_id later decides what the button does in onClick.
								if ("a30b4937-0474-11e6-b922-fcaa1490ccaf".equals(category_id)) {
									btn_free_qinqu.setText("现金购买");
									lay_left.setVisibility(View.VISIBLE);
									// A voucher amount that is empty or "0" shows the title alone.
									// Otherwise the amount is appended: an amount of "20" gives
									// the title followed by "    送20礼券".
									if (TextUtils.isEmpty(dianCard.getVoucher_amount()) || dianCard.getVoucher_amount().equals("0")) {
										txt_q.setText(dianCard.getTitle());
									} else {
										txt_q.setText(dianCard.getTitle() + "    送" + dianCard.getVoucher_amount() + "礼券");
									}
									txt_left2.setText(dianCard.getMarket_price());
								} else if ("a865d8cf-0474-11e6-b922-fcaa1490ccaf".equals(category_id)) {
									btn_free_qinqu.setText("礼券兑换");
									lay_left.setVisibility(View.VISIBLE);
									txt_left1.setText(dianCard.getMarket_price_voucher());
									txt_left2.setText("礼券");
								} else if ("ac3446f0-0474-11e6-b922-fcaa1490ccaf".equals(category_id)) {
									btn_free_qinqu.setText("免费领取");
									lay_left.setVisibility(View.INVISIBLE);
								}
								// The remaining count goes into both the text and the tag as a
								// string. usable_num "5" gives "剩5份" and tag "5", and onClick
								// parses the tag back.
								txt_selled.setText("剩" + num + "份");
								txt_selled.setTag(num + "");
								bean.getData().getDoc_url().get(dianCard.getPic_path());
								ArrayList<String> urlList = new ArrayList<String>();
								// pic_path holds comma-separated picture ids, each looked up in
								// doc_url. "p1,p2" gives two entries, and an id not in the map
								// adds null.
								String[] urlStr = dianCard.getPic_path().split(",");
								for (int i = 0; i < urlStr.length; i++) {
									String url = bean.getData().getDoc_url().get(urlStr[i]);
									urlList.add(url);
								}
								if (urlList.size() > 0) {
									initPic(urlList);
								}
								allView.setVisibility(View.VISIBLE);
							}
						}
					} else {
						AlertUtils.toast(ChatDiscountActivity.this, Result.error_msg);
					}
				}
			}

			@Override
			public void onFailure(int errorCode, String errorMsg) {
				AlertUtils.toast(ChatDiscountActivity.this, "领取失败");
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Both handled views rely on dianCard and category_id, which only getStoreDetail sets.
		switch (v.getId()) {
		case R.id.h_phone:
			// A new confirm dialog is built on each tap. Confirming dials the card's contact_tel
			// with ACTION_CALL, which places the call directly and needs the CALL_PHONE
			// permission.
			mAlertTipsDialog = new AlertTipsDialog(this, R.style.dialog_with_alpha, new AlertTipsDialog.AlertDialogListener() {
				@Override
				public void onConfirmClick() {
					mAlertTipsDialog.dismiss();
					Intent phoneIntent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + dianCard.getContact_tel()));
					startActivity(phoneIntent);
				}

				@Override
				public void onCancelClick() {
					mAlertTipsDialog.dismiss();
				}
			});

			mAlertTipsDialog.show();
			mAlertTipsDialog.showCancleBtn(true);
			mAlertTipsDialog.setDialogTitle("提示");
			mAlertTipsDialog.setDialogContent("确定拨打电话:" + dianCard.getContact_tel());
			break;
		case R.id.btn_free_qinqu:
			// The first two categories only toast that the feature is not yet open; only the third
			// can claim.
			if ("a30b4937-0474-11e6-b922-fcaa1490ccaf".equals(category_id)) {
				AlertUtils.toast(ChatDiscountActivity.this, "该功能暂未开放");
			} else if ("a865d8cf-0474-11e6-b922-fcaa1490ccaf".equals(category_id)) {
				AlertUtils.toast(ChatDiscountActivity.this, "该功能暂未开放");
			} else if ("ac3446f0-0474-11e6-b922-fcaa1490ccaf".equals(category_id)) {
				// Reads the count that getStoreDetail stored in the tag. At 0 or below it toasts
				// that the coupons are all gone and sends no request.
				Integer num = Integer.parseInt(txt_selled.getTag().toString());
				if (num <= 0) {
					AlertUtils.toast(ChatDiscountActivity.this, "礼券已领光");
				} else {
					// The token is read again here rather than taken from the field. Without a
					// token the tap does nothing.
					UserToken userToken = mApplication.getUserToken();
					if (userToken != null) {
						getcouponFree(userToken, dianCard);
					}
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Claims the coupon through the same endpoint as the detail request and parses the reply as a
	 * plain BaseBean.
	 */
	private void getcouponFree(UserToken userToken, final MenDianChildCard bean) {
		RequestParams params = ParamsUtil.getInstances().getcouponFree(userToken, bean);
		mApplication.getmHttpRequest().httpLocalPost(this, Constant.getFreeDiscount, params, BaseBean.class, new RequestResultLocalCallBack() {

			@Override
			public void onSucess(BaseBean Result) {
				if (Result != null) {
					if (Result.rsp_code.equals("succ")) {
						mDialog = new BugSuccessDialog(ChatDiscountActivity.this, R.style.dialog_with_alpha, "恭喜你领取成功");
						mDialog.show();
						// The count shown after dismissal comes from the card's original
						// usable_num, not from the tag: "5" becomes "剩4份" and tag "4". finish()
						// then closes the screen.
						mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

							@Override
							public void onDismiss(DialogInterface dialog) {
								txt_selled.setText("剩" + (Integer.parseInt(dianCard.getUsable_num()) - 1) + "份");
								txt_selled.setTag((Integer.parseInt(dianCard.getUsable_num()) - 1) + "");
								finish();
							}
						});
					} else {
						AlertUtils.toast(ChatDiscountActivity.this, Result.error_msg);
					}
				}
			}

			@Override
			public void onFailure(int errorCode, String errorMsg) {
				AlertUtils.toast(ChatDiscountActivity.this, "领取失败");
			}
		});
	}

	private void initListener() {
		h_phone.setOnClickListener(this);
		btn_free_qinqu.setOnClickListener(this);
		setRightText1ClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ChatDiscountActivity.this, MyCouponActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * The title here is fixed rather than read from the intent.
	 */
	@Override
	public void setAboutTitle() {
		super.setAboutTitle();
		setTitle("优惠详情");
	}
}
