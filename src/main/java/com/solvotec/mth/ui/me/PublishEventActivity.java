/*
 * Screen for a merchant to publish a group-buy, spend-threshold or limited-time promotion. The
 * kind comes from an intent extra read in onCreate. initView wires the form, two photo grids and
 * the decimal input filters, and initData shows only the section for that kind. Each photo grid is
 * backed by a list whose trailing null is the add button; goImageSelect records which grid is
 * filling in isGiftImgFlag, and onActivityResult later passes camera or album results through
 * createSNSImage into updateImageAdapter. postEventInfo validates the fields in order, builds
 * multipart params with the photos and posts them, and onSucess opens the published page in
 * WebActivity and closes this screen.
 */
package com.solvotec.mth.ui.me;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvotec.frame.util.LOG;
import com.solvotec.frame.config.FrameConfig;
import com.solvotec.mth.Constant;
import com.solvotec.mth.MthApplication;
import com.solvotec.mth.R;
import com.solvotec.mth.adapter.PhotoGridViewAdapter;
import com.solvotec.mth.bean.AlbumItem;
import com.solvotec.mth.bean.EntityObject;
import com.solvotec.mth.bean.PublishEventBean;
import com.solvotec.mth.bean.SNSImage;
import com.solvotec.mth.bean.UserInfo;
import com.solvotec.mth.component.PhotoGridView;
import com.solvotec.mth.dialog.SelectImageDialog;
import com.solvotec.mth.manager.UserInfoManager;
import com.solvotec.mth.netswork.HttpRequest;
import com.solvotec.mth.netswork.ParamsUtil;
import com.solvotec.mth.netswork.RequestResultCallBack;
import com.solvotec.mth.ui.ImageChoiceActivity;
import com.solvotec.mth.ui.base.BaseTitleActivity;
import com.solvotec.mth.utils.BitmapUtil;
import com.solvotec.mth.utils.DataUtils;
import com.solvotec.mth.utils.DateFormatUtil;
import com.solvotec.mth.utils.FileUtil;
import com.solvotec.mth.utils.SettingUtils;
import com.solvotec.mth.utils.StringUtils;
import com.solvotec.mth.utils.Utils;
import com.solvotec.mth.utils.WebActivity;
import com.solvotec.mth.wedget.DateTimeButton;
import com.lidroid.xutils.http.RequestParams;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * @ClassName: PublishEventActivity
 * @Description: 发布团购/优惠券，满减
 */
public class PublishEventActivity extends BaseTitleActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		PhotoGridViewAdapter.OnDeleteButtonClickListener, RequestResultCallBack {

	/**
	 * Six event images at most; at that count the list holds six real entries and no trailing null
	 * add slot.
	 */
	public static final int MAX_UPLOAD_IMAGE = 6;// 活动图片最多可选择图片个数
	public static final int MAX_UPLOAD_IMAGE_GIFT = 3;// 礼物图片最多可选择图片个数
	public static final String ITEM_CUT_CASH = "item_cut_cash";// 优惠券--现金抵扣
	public static final String ITEM_DISCOUNT = "item_discount";// 优惠券--折扣
	public static final String ITEM_GIFT = "item_gift";// 优惠券--赠品
	/**
	 * Intent extra key whose value is one of the three kinds below; the kind picks the title, the
	 * visible section, the endpoint and the WebActivity type.
	 */
	public static final String TYPE_CREATE_EVENT = "type_create_event";
	public static final String TYPE_CREATE_EVENT_GROUP_BUG = "type_group_bug";
	public static final String TYPE_CREATE_EVENT_DISCOUNT = "type_discount";
	public static final String TYPE_CREATE_EVENT_LIMIT_TIME = "type_limit_time";

	/**
	 * Replaced in onCreate by the TYPE_CREATE_EVENT extra; initData, postEventInfo and onSucess
	 * all branch on it.
	 */
	private String type = TYPE_CREATE_EVENT_GROUP_BUG;// 进入该页面的类型

	private EditText editEventName;// 活动名称
	private PhotoGridView eventImagesGridView; // 活动图片
	private RelativeLayout rlStartTime, rlEndTime;// 开始时间；结束时间
	private TextView startTime, endTime;// 开始时间；结束时间
	private DateTimeButton startTimeBtn, endTimeBtn;// 开始时间；结束时间
	private LinearLayout llDiscountInfo;// 团购信息
	private EditText editPersonNum;// 团购消费人数
	private EditText editMoneyNum;// 满送金额
	private LinearLayout llMoneyInfo;// 满送金额信息

	private LinearLayout llLimitCoupon;// 限时优惠商品名称
	private EditText editLimitCoupon;

	/**
	 * Coupon option chosen through selectCouponType; postEventInfo validates only this option's
	 * field and maps it to favorableType 1, 2 or 3.
	 */
	private String itemType = ITEM_CUT_CASH;// 当前选择的优惠券类型
	private LinearLayout llCutCash;// 优惠券--现金抵扣
	private EditText editCutCashNum;
	private ImageView cutCashImg;// 优惠券-现金抵扣--前的图片

	private LinearLayout llDiscount;// 优惠券--折扣
	private ImageView discountImg;// 优惠券-折扣--前的图片
	private EditText editDiscountNum;

	private LinearLayout llFreeGift;// 优惠券--赠品
	private ImageView freeGiftImg;// 优惠券-赠品--前的图片
	private EditText editGiftName;
	private LinearLayout llGift;//赠送礼物

	private PhotoGridView giftImagesGridView; // 赠送礼物图片

	private EditText editCouponDetailHint;// 优惠详情内容
	private EditText editHint;// 温馨提示信息

	/**
	 * Shared with eventImagesAdapter; a null entry is the add button and stays last until
	 * MAX_UPLOAD_IMAGE real images are present.
	 */
	protected List<SNSImage> eventImages = new ArrayList<SNSImage>();
	private PhotoGridViewAdapter eventImagesAdapter;
	private static final int GET_PTOHO = 0;
	private static final int GET_IMAGES = 1;
	/**
	 * Target file of the latest camera capture; saved in instance state because onActivityResult
	 * reads it, possibly after the activity was recreated.
	 */
	private String photoPath = "";
	File photoFile;

	protected List<SNSImage> giftImages = new ArrayList<SNSImage>();
	private PhotoGridViewAdapter giftImagesAdapter;
	/**
	 * Set by goImageSelect and read later by updateImageAdapter, so results from the picker or the
	 * camera land in the grid that launched them.
	 */
	private boolean isGiftImgFlag = false;

	private UserInfo mUserInfo;
	private HttpRequest mHttpRequest;// 网络请求
	/**
	 * Defaulted by setTimeInfo and replaced by the date buttons; postEventInfo compares them and
	 * formats them into the request.
	 */
	private Date startDate; // 开始时间
	private Date endDate;// 结束时间

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the pending camera path before the views are built, so a capture result that
		// arrives after recreation still finds its file.
		if (savedInstanceState != null && savedInstanceState.getString("photoPath") != null) {
			photoPath = savedInstanceState.getString("photoPath");
		}
		setContentView(R.layout.activity_publish_event);
		// Read before initData, which picks the title and the visible section from it.
		type = getIntent().getStringExtra(TYPE_CREATE_EVENT);
		mUserInfo = UserInfoManager.getUserInfo();
		mHttpRequest = MthApplication.getInstance().getmHttpRequest();
		initView();
		initData();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("photoPath", photoPath);
	}

	private void initData() {
		// Only one of the three condition sections stays visible; an unknown value leaves the
		// title and layout as inflated.
		switch (type) {
		case TYPE_CREATE_EVENT_GROUP_BUG:
			setTitle("团购活动");
			llDiscountInfo.setVisibility(View.VISIBLE);
			llMoneyInfo.setVisibility(View.GONE);
			llLimitCoupon.setVisibility(View.GONE);
			break;
		case TYPE_CREATE_EVENT_DISCOUNT:
			setTitle("满送活动");
			llDiscountInfo.setVisibility(View.GONE);
			llMoneyInfo.setVisibility(View.VISIBLE);
			llLimitCoupon.setVisibility(View.GONE);
			break;
		case TYPE_CREATE_EVENT_LIMIT_TIME:
			setTitle("限时优惠");
			llDiscountInfo.setVisibility(View.GONE);
			llMoneyInfo.setVisibility(View.GONE);
			llLimitCoupon.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * 
	 * @param str
	 * @Description: 选择优惠券类型
	 */
	private void selectCouponType(String str) {
		// Stored before the icons change so postEventInfo sees the same choice; the gift photo
		// section is shown for ITEM_GIFT and hidden for the other two options.
		itemType = str;
		if (str.equals(ITEM_CUT_CASH)) {
			llGift.setVisibility(View.GONE);
			changeImageBg(cutCashImg, true);
			changeImageBg(discountImg, false);
			changeImageBg(freeGiftImg, false);
		} else if (str.equals(ITEM_DISCOUNT)) {
			llGift.setVisibility(View.GONE);
			changeImageBg(cutCashImg, false);
			changeImageBg(discountImg, true);
			changeImageBg(freeGiftImg, false);
		} else if (str.equals(ITEM_GIFT)) {
			llGift.setVisibility(View.VISIBLE);
			changeImageBg(cutCashImg, false);
			changeImageBg(discountImg, false);
			changeImageBg(freeGiftImg, true);
		}
	}

	private void changeImageBg(ImageView mImageView, boolean flag) {
		if (flag) {
			mImageView.setImageResource(R.drawable.publish_event_select);
		} else {
			mImageView.setImageResource(R.drawable.publish_event_normal);
		}
	}

	/**
	 * 
	 * @Description: 添加活动图片
	 */
	private void initEventImageGridView() {
		eventImagesGridView = (PhotoGridView) findViewById(R.id.eventImagesGridView);
		// Seeds the list with the null add slot before the adapter sees it, so an empty grid still
		// shows the add button.
		eventImages.add(null);
		eventImagesAdapter = new PhotoGridViewAdapter(this, eventImages);
		eventImagesGridView.setAdapter(eventImagesAdapter);
		eventImagesGridView.setOnItemClickListener(this);
		eventImagesAdapter.setOnDeleteButtonClickListener(this);
	}

	/**
	 * 
	 * @Description: 添加赠送礼物图片
	 */
	private void initGiftImageGridView() {
		giftImagesGridView = (PhotoGridView) findViewById(R.id.giftImagesGridView);
		giftImages.add(null);
		giftImagesAdapter = new PhotoGridViewAdapter(this, giftImages);
		giftImagesGridView.setAdapter(giftImagesAdapter);
		giftImagesGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only the null add slot opens the picker; taps on existing gift images are
				// ignored here.
				if (giftImages.get(position) == null) {
					goImageSelect(true);
				}
			}
		});
		giftImagesAdapter.setOnDeleteButtonClickListener(new PhotoGridViewAdapter.OnDeleteButtonClickListener() {
			@Override
			public void onDeleteButtonClick(SNSImage image) {

				// Removal is by object. A trailing null means the list was below the limit, so
				// removal alone is enough.
				if (giftImages.get(giftImages.size() - 1) == null) {
					giftImages.remove(image);
				} else {
					giftImages.remove(image);
					// 在有3张图片的情况下，点击删除一张，自动添加一个可选按钮
					giftImages.add(null);
				}
				giftImagesAdapter.notifyDataSetChanged();
			}

		});
	}

	private void initView() {
		editEventName = (EditText) findViewById(R.id.editEventName);

		initEventImageGridView();

		rlStartTime = (RelativeLayout) findViewById(R.id.rlStartTime);
		startTime = (TextView) findViewById(R.id.startTime);
		startTimeBtn = (DateTimeButton) findViewById(R.id.startTimeBtn);

		rlEndTime = (RelativeLayout) findViewById(R.id.rlEndTime);
		endTimeBtn = (DateTimeButton) findViewById(R.id.endTimeBtn);
		endTime = (TextView) findViewById(R.id.endTime);
		// Must run after the time labels and buttons are found, because it writes to them.
		setTimeInfo();

		llDiscountInfo = (LinearLayout) findViewById(R.id.llDiscountInfo);
		editPersonNum = (EditText) findViewById(R.id.editPersonNum);

		editMoneyNum = (EditText) findViewById(R.id.editMoneyNum);
		llMoneyInfo = (LinearLayout) findViewById(R.id.llMoneyInfo);

		llLimitCoupon = (LinearLayout) findViewById(R.id.llLimitCoupon);
		editLimitCoupon = (EditText) findViewById(R.id.editLimitCoupon);

		llCutCash = (LinearLayout) findViewById(R.id.llCutCash);
		llCutCash.setOnClickListener(this);
		cutCashImg = (ImageView) findViewById(R.id.cutCashImg);
		editCutCashNum = (EditText) findViewById(R.id.editCutCashNum);

		llDiscount = (LinearLayout) findViewById(R.id.llDiscount);
		llDiscount.setOnClickListener(this);
		discountImg = (ImageView) findViewById(R.id.discountImg);
		editDiscountNum = (EditText) findViewById(R.id.editDiscountNum);

		llFreeGift = (LinearLayout) findViewById(R.id.llFreeGift);
		llFreeGift.setOnClickListener(this);
		freeGiftImg = (ImageView) findViewById(R.id.freeGiftImg);
		editGiftName = (EditText) findViewById(R.id.editGiftName);

		llGift = (LinearLayout) findViewById(R.id.llGift);
		initGiftImageGridView();

		editCouponDetailHint = (EditText) findViewById(R.id.editCouponDetailHint);
		editHint = (EditText) findViewById(R.id.editHint);

		findViewById(R.id.publishBtn).setOnClickListener(this);

		// Amount fields refuse values at or above 99999 and allow at most two decimal places.
		InputFilter[] filters = { new EditInputFilter(99999, 0, 2) };

		editMoneyNum.setFilters(filters);

		editCutCashNum.setFilters(filters);

		// Discount filter: 9.5 passes, but typing 1 then 0 forms 10, which equals the cap and is
		// refused with a hint.
		InputFilter[] disFilters = { new EditInputFilter(10, 0, 2) };

		editDiscountNum.setFilters(disFilters);
	}

	// 自定义过滤器
	public class EditInputFilter implements InputFilter {

		/**
		 * Inner, non-static class so filter can call the activity's showHint; the pattern accepts
		 * a run of digits only.
		 */
		Pattern pattern;
		public int min_value = 0; // 可输入的小数的最小值
		public int max_value = 99999; // 可输入的小数的最大值
		public int point_length = 2; // 允许输入的小数最大位数

		/**
		 * The first argument is stored as the exclusive upper bound max_value.
		 */
		public EditInputFilter(int digits, int m_value, int p_length) {
			max_value = digits;
			min_value = m_value;
			point_length = p_length;
			// 只匹配数字
			pattern = Pattern.compile("[0-9]*");
		}

		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			String oldtext = dest.toString(); // 取得原内容
			System.out.println(oldtext);
			// An empty source is a deletion; returning null tells Android to keep the change
			// unaltered.
			if ("".equals(source.toString())) {
				return null;
			}
			// Once the old text has a dot, only digits pass; before that, digits with at most one
			// dot pass. A rejected input returns an empty string, so nothing is inserted.
			Matcher m = pattern.matcher(source);
			// 已经存在小数点的情况下，只能输入数字
			if (oldtext.contains(".")) {
				if (!m.matches()) {
					return "";
				}
			} else {
				// 未输入小数点的情况下，可以输入小数点和数字
				if (!m.matches() && !source.toString().matches("[0-9]*\\.[0-9]*")) {
					return "";
				}
			}
			// 验证输入金额的大小
			if (!source.toString().equals("") && !(oldtext + source.toString()).equals(".")) {
				double dold = Double.parseDouble(oldtext + source.toString());
				if (dold > max_value || dold == max_value) {
					showHint("输入的最大金额不能大于或等于" + max_value);
					return dest.subSequence(dstart, dend);
				}
			}

			// Decimal limit: with "12.3" and the cursor at the end, dend is 4 and the dot at index
			// 2 gives len 2, so "4" is accepted. On "12.34", dend is 5 and len is 3, which exceeds
			// 2, so the input is dropped.
			if (oldtext.contains(".")) {
				// 获取原内容中已存在的小数点，位置
				int index = oldtext.indexOf(".");
				// 获取保留小数的长度，即输入框最后位位置与已存在小数点的位置差
				int len = dend - index;
				// 如果输入框已存在小数点，且输入框的最后位置与小数点的差值大于允许的小数位数时
				if (len > point_length) {
					// 返回剩下的原内容
					return dest.subSequence(dstart, dend);
				}
			}
			// For an insertion dstart equals dend, so this returns just the source text.
			return dest.subSequence(dstart, dend) + source.toString();
		}
	}

	/**
	 * Defaults the range to now through two days later, which passes the end-after-start and 7-day
	 * checks in postEventInfo.
	 */
	private void setTimeInfo() {
		Date date = new Date();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.DAY_OF_MONTH, 2);
		date = calendar.getTime();
		startDate = new Date();
		endDate = date;
		startTime.setText(DateFormatUtil
				.format(startDate, "yyyy-MM-dd HH:mm:ss"));
		endTime.setText(DateFormatUtil.format(endDate, "yyyy-MM-dd HH:mm:ss"));

		// Each picker updates both its label and its Date field; postEventInfo reads only the Date
		// fields.
		startTimeBtn.setonDateListener(new DateTimeButton.DateListener() {
			@Override
			public void getdate(Calendar calendar) {
				startTime.setText(DataUtils.getTime(calendar));
				startDate = calendar.getTime();
			}
		});

		endTimeBtn.setonDateListener(new DateTimeButton.DateListener() {
			@Override
			public void getdate(Calendar calendar) {
				endTime.setText(DataUtils.getTime(calendar));
				endDate = calendar.getTime();
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.publishBtn:// 发布
			postEventInfo();
			break;
		case R.id.llCutCash:// 现金抵扣
			selectCouponType(ITEM_CUT_CASH);
			break;
		case R.id.llDiscount:// 优惠券--折扣
			selectCouponType(ITEM_DISCOUNT);
			break;
		case R.id.llFreeGift:// 优惠券--赠品
			selectCouponType(ITEM_GIFT);
			break;

		default:
			break;
		}

	}

	private void postEventInfo() {

		// Checks run in this order, and the first failure shows a toast and returns, so nothing is
		// sent until every check passes.
		String editEventNameStr = editEventName.getText().toString().trim();
		if (TextUtils.isEmpty(editEventNameStr)) {
			showHint("活动名称不能为空!");
			return;
		}

		// Index 0 is null only when the list holds just the add slot, because new images are
		// always inserted before that slot.
		if (eventImages.get(0) == null) {
			showHint("请上传至少一张活动图片!");
			return;
		}

		// 开始时间--结束时间
		int compareFlag = startDate.compareTo(endDate);
		// compareTo gives 0 for equal instants and a positive value when the start is after the
		// end; both block publishing.
		if (compareFlag == 0) {
			// 结束时间和开始时间一样
			showHint("结束时间和开始时间一样！");
			return;
		} else if (compareFlag > 0) {
			// 结束时间比开始时间早
			showHint("结束时间比开始时间早！");
			return;
		}

		try {
			// Builds start plus 7 days, then converts both dates at minute precision: longStart
			// holds the end time and longEnd holds that limit. For example, a start of 10:00 on
			// day 1 with an end of 10:01 on day 8 exceeds the limit and is refused.
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(startDate);
			calendar.add(Calendar.DAY_OF_MONTH, 7);
			Date begDate = calendar.getTime();

			long longStart = Utils.getLongTime(new SimpleDateFormat(
					"yyyy-MM-dd HH:mm").format(endDate)); // 获取结束时间毫秒数

			long longEnd = Utils.getLongTime(new SimpleDateFormat(
					"yyyy-MM-dd HH:mm").format(begDate)); // 获取开始时间7天后的毫秒数

			if (longStart > longEnd) {
				// 活动时长超过7天
				showHint("活动时长不能超过7天 ");
				return;
			}
		} catch (Exception e) {

		}

		// Holds the person count for group-buy or the threshold amount for spend-threshold; it
		// becomes favorableCondition in the request.
		String editNumStr = "";// 各种类型活动，人数或者是满送的金额
		// 如果是团购类型--------------------------------------------
		if (type.equals(TYPE_CREATE_EVENT_GROUP_BUG)) {
			// 团购消费人数
			editNumStr = editPersonNum.getText().toString().trim();
			// The group-buy person count must be between 2 and 99999 inclusive.
			if (TextUtils.isEmpty(editNumStr)) {
				showHint("团购消费人数不能为空！");
				return;
			} else if (Integer.valueOf(editNumStr) < 2) {
				showHint("团购消费人数不能少于2");
				return;
			} else if (Integer.valueOf(editNumStr) > 99999) {
				showHint("团购消费人数过多");
				return;
			}

		}

		// 如果是满送类型--------------------------------------------
		if (type.equals(TYPE_CREATE_EVENT_DISCOUNT)) {
			// 满送消费金额
			editNumStr = editMoneyNum.getText().toString().trim();
			// The threshold must be above 0 and at most 99999; the input filter already keeps
			// typed values below 99999.
			if (TextUtils.isEmpty(editNumStr)) {
				showHint("满送金额不能为空！");
				return;
			} else if (Double.valueOf(editNumStr) < 0 || Double.valueOf(editNumStr) == 0) {
				showHint("满送金额不能小于或等于0！");
				return;
			} else if (Double.valueOf(editNumStr) > 99999) {
				showHint("满送金额过多！");
				return;
			}

		}

		// 如果是限时优惠类型--------------------------------------------
		String editLimitCouponStr = editLimitCoupon.getText().toString().trim();
		// The limited-time text is read for every kind but required only for the limited-time
		// kind.
		if (type.equals(TYPE_CREATE_EVENT_LIMIT_TIME) && TextUtils.isEmpty(editLimitCouponStr)) {
			showHint("优惠商品或条件不能为空！");
			return;
		}
		
		//现金抵扣---------------------------
		String editCutCashNumStr = editCutCashNum.getText().toString().trim();
		// Only the option in itemType is validated; the other option fields are read but not
		// checked.
		if(itemType.equals(ITEM_CUT_CASH)){
			if (TextUtils.isEmpty(editCutCashNumStr)) {
				showHint("请输入优惠金额大小！");
				return;
			} else if (Double.valueOf(editCutCashNumStr) < 0 || Double.valueOf(editCutCashNumStr) == 0) {
				showHint("优惠金额不能小于或等于0！");
				return;
			} else if (Double.valueOf(editCutCashNumStr) > 99999) {
				showHint("优惠金额过多！");
				return;
			}
		}
		
		//折扣---------------------------
		String editDiscountNumStr = editDiscountNum.getText().toString().trim();
		// The discount must be strictly between 0 and 10.
		if(itemType.equals(ITEM_DISCOUNT)){
			if (TextUtils.isEmpty(editDiscountNumStr)) {
				showHint("请输入折扣！");
				return;
			} else if (Double.valueOf(editDiscountNumStr) < 0 || Double.valueOf(editDiscountNumStr) == 0) {
				showHint("折扣不能小于或等于0！");
				return;
			} else if (Double.valueOf(editDiscountNumStr) > 10 || Double.valueOf(editDiscountNumStr) == 10) {
				showHint("折扣不能大于或等于10！");
				return;
			}
		}
		
		//礼物---------------------------
		String editGiftNameStr = editGiftName.getText().toString().trim();
		if(itemType.equals(ITEM_GIFT)){
			if (TextUtils.isEmpty(editGiftNameStr)) {
				showHint("请输入礼品名称！");
				return;
			}
			// Same placeholder rule as the event photos: a null first entry means no gift photo
			// was chosen.
			if (giftImages.get(0) == null) {
				showHint("请上传赠送礼品的照片!");
				return;
			}
		}
		
		//优惠券详情内容---------------------------
		String editCouponDetailHintInfo = editCouponDetailHint.getText().toString().trim();
		if(TextUtils.isEmpty(editCouponDetailHintInfo)){
			showHint("请输入优惠详情内容!");
			return;
		}
		
		//温馨提示-----------------------------
		String editHintInfo = editHint.getText().toString().trim();
		if(TextUtils.isEmpty(editHintInfo)){
			showHint("请输入温馨提示信息!");
			return;
		}
		
		//提交到接口里面--------------------------------------
		showLoadingDialog("正提交数据，请稍后");
		
		// The endpoint path and favorableCondition follow the activity kind; the host comes from
		// the bbsHost config item.
		String url = "";
		String favorableCondition = "";//活动条件
		switch (type) {
		case TYPE_CREATE_EVENT_GROUP_BUG://团购
			url = FrameConfig.getConfigItem("bbsHost")+"/merchant/grouponStore";
			favorableCondition = editNumStr;
			break;
		case TYPE_CREATE_EVENT_DISCOUNT://满减
			url = FrameConfig.getConfigItem("bbsHost")+"/merchant/fullSendStore";
			favorableCondition = editNumStr;
			break;
		case TYPE_CREATE_EVENT_LIMIT_TIME://限时优惠
			url = FrameConfig.getConfigItem("bbsHost")+"/merchant/limitFavorableStore";
			favorableCondition = editLimitCouponStr;
			break;

		default:
			break;
		}
		
		String favorableVal = "";
		// Codes 1, 2 and 3 stand for cash off, discount and gift; favorableVal is the matching
		// field's text, which is the gift name for gifts.
		int favorableType = 0;
		if(itemType.equals(ITEM_CUT_CASH)){
			favorableVal = editCutCashNumStr;
			favorableType = 1;
		}else if(itemType.equals(ITEM_DISCOUNT)){
			favorableVal = editDiscountNumStr;
			favorableType = 2;
		}else if(itemType.equals(ITEM_GIFT)){
			favorableVal = editGiftNameStr;
			favorableType = 3;
		}
		
		 RequestParams mRequestParams = ParamsUtil.getInstances().getPublishEventParams(
		 		 mUserInfo.getUniqueCode(), 
		 		 mUserInfo.getCommunityId(), 
		 		 editEventNameStr, 
		 		 favorableCondition, //活动条件 
				 favorableVal, //优惠值
				 favorableType, //优惠类型详见：ITEM_CUT_CASH，ITEM_DISCOUNT，ITEM_GIFT
				 editHintInfo, 
				 new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(startDate), 
				 new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(endDate), 
				 editCouponDetailHintInfo);
		 
		 //上传活动图片
		for (int i = 0; i < eventImages.size(); i++) {
			// The null add slot is skipped. Since it is always last, the activityPhoto indices run
			// 0, 1, 2 without gaps. The file sent is thumbnailPath, which equals the full path for
			// camera shots.
			SNSImage item = eventImages.get(i);
			if (item != null) {
				mRequestParams.addBodyParameter("activityPhoto["+i+"]", new File(item.thumbnailPath));
			}
		}
		
		//上传礼物图片
		if (giftImages != null && giftImages.size() > 0) {
			// Gift photos are attached whenever the list holds any, regardless of the chosen
			// coupon option.
			for (int i = 0; i < giftImages.size(); i++) {
				SNSImage item = giftImages.get(i);
				if (item != null) {
					mRequestParams.addBodyParameter("giftPhoto["+i+"]", new File(item.thumbnailPath));
				}
			}
		}
		
		// The response, parsed as PublishEventBean, comes back to this activity through onSucess
		// or onFailure.
		mHttpRequest
		.httpPost(
				this,
				url,
				mRequestParams,
				PublishEventBean.class,
				this);
	}

	private void showHint(String str) {
		Toast.makeText(this, str, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only the add slot opens the picker, with isGiftImg false so results go to the event
		// list.
		if (eventImages.get(position) == null) {
			goImageSelect(false);
		}
	}

	@Override
	public void onDeleteButtonClick(SNSImage image) {

		// A trailing null means the list was under the limit. Otherwise it held 6 images and no
		// slot, and after removal a null must be appended so adding is possible again.
		if (eventImages.get(eventImages.size() - 1) == null) {
			eventImages.remove(image);
		} else {
			eventImages.remove(image);
			// 在有6张图片的情况下，点击删除一张，自动添加一个可选按钮
			eventImages.add(null);
		}
		eventImagesAdapter.notifyDataSetChanged();
	}

	/**
	 * Description:进入图片选择
	 * 
	 * @param isGiftImg
	 */
	private void goImageSelect(final boolean isGiftImg) {
		// The result handlers use this field, not the argument, to pick the target list, so it
		// must be set before the dialog launches anything.
		isGiftImgFlag = isGiftImg;
		SelectImageDialog selectImageDialog = new SelectImageDialog(this,
				new SelectImageDialog.OnItemClickListener() {

					@Override
					public void onClick(SelectImageDialog dialog, int index) {
						if (index == 0) { // 拍照
							takeAPicture();
							dialog.dismiss();
						} else { // 本地照片
							Intent intent = new Intent();
							intent.setClass(PublishEventActivity.this,
									ImageChoiceActivity.class); // 跳转到图片选择界面

							if (isGiftImg) {
								// The list size counts the null slot, and the +1 cancels it. With
								// 2 gift images the size is 3, so 3 - 3 + 1 allows 1 more.
								intent.putExtra(ImageChoiceActivity.KEY_MAX_COUNT,
										MAX_UPLOAD_IMAGE_GIFT
												- giftImages.size()
												+ 1);
							} else {
								intent.putExtra(ImageChoiceActivity.KEY_MAX_COUNT,
										MAX_UPLOAD_IMAGE
												- eventImages.size()
												+ 1);
							}

							intent.putExtra(ImageChoiceActivity.TITLE, getImagesTitle());
							intent.putExtra(ImageChoiceActivity.SHOW_TYPE,
									ImageChoiceActivity.SHOW_TYPE_HAVE_DRAW);
							startActivityForResult(intent, GET_IMAGES);
							dialog.dismiss();
						}
					}
				});
		selectImageDialog.show();
	}

	protected String getImagesTitle() {
		return "选择图片";
	}

	/**
	 * 
	 * @Description: 拍照
	 */
	private void takeAPicture() {
		// Each shot gets a new UUID-named file in the image cache directory, which onSucess later
		// clears.
		photoPath = Constant.CACHE_DIR_IMAGE + "/" + StringUtils.getUUID();
		photoFile = new File(photoPath);
		Intent intentCamera = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		intentCamera.putExtra("orientation", 0);
		intentCamera.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(photoFile));
		startActivityForResult(intentCamera, GET_PTOHO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LOG.i("MTHActivity", "onActivityResult....");
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case GET_PTOHO:
				// 读取照片的旋转角度
				final int rotateDegree = BitmapUtil.getBitmapDegree(photoPath);
				LOG.i("MTHActivity", "拍照后旋转的角度：" + rotateDegree);
				new Handler().postDelayed(new Runnable() {
					public void run() {
						// 延时创建图片
						createSNSImage(photoPath, rotateDegree);
					}
				}, 50);

				break;
			case GET_IMAGES:
				try {

					@SuppressWarnings("unchecked")
					ArrayList<AlbumItem> selectedImages = (ArrayList<AlbumItem>) data
							.getSerializableExtra("images");
					// 防止用户没有选择图片
					if (selectedImages.isEmpty()) {
					} else {
						// Items are posted with delays of 50, 100, 150 ms and so on, so they are
						// added one by one in selection order. Each add goes through
						// updateImageAdapter, which drops the add slot once the limit is reached.
						int delay = 1;
						for (final AlbumItem ai : selectedImages) {
							LOG.i("MTHActivity", "AlbumItem:" + ai);
							new Handler().postDelayed(new Runnable() {
								public void run() {
									createSNSImage(ai);
								}
							}, delay++ * 50);
						}

					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Protected so a subclass can return another category; both createSNSImage overloads use it.
	 */
	protected int getSNSImageType() {
		return 1;
	}

	/**
	 * Description:根据相册选择的图片创建SNSImage
	 * 
	 * @param ai
	 */
	private void createSNSImage(AlbumItem ai) {
		// Album images keep separate thumbnail and full paths. The image and thumbnail names are
		// fresh UUIDs, and ohi/owi and thi/twi are fixed at 680/960 and 300/300.
		SNSImage image = new SNSImage();
		image.type = getSNSImageType(); // 图片分类
		image.thumbnailPath = ai.getThumbnail();
		image.path = ai.getFilePath();

		String orgImageName = StringUtils.getUUID();
		image.image = orgImageName;
		image.ohi = 680;
		image.owi = 960;

		String thumbnailImageName = StringUtils.getUUID();
		image.thumbnail = thumbnailImageName;
		image.thi = 300;
		image.twi = 300;

		updateImageAdapter(image);
	}

	/**
	 * Description:将图片添加到活动图片或礼物图片列表
	 * 
	 * @param image
	 */
	private void updateImageAdapter(SNSImage image) {
		// 判断是否要更新礼物图片
		if (isGiftImgFlag) {
			// Inserting at size - 1 keeps the null slot last. When the size reaches the limit plus
			// one (for example 3 gift images plus the slot, making 4), the slot is removed and no
			// more can be added.
			giftImages.add(giftImages.size() - 1, image);

			// 当图片数量已达到限制条件，移除入口
			if (giftImages.size() == MAX_UPLOAD_IMAGE_GIFT + 1) {
				giftImages.remove(giftImages.size() - 1);
			}

			giftImagesAdapter.notifyDataSetChanged();

		} else {
			// Same rule for event images: the 6th image makes the size 7, and the add slot is
			// dropped.
			eventImages.add(eventImages.size() - 1, image);

			// 当图片数量已达到限制条件，移除入口
			if (eventImages.size() == MAX_UPLOAD_IMAGE + 1) {
				eventImages.remove(eventImages.size() - 1);
			}

			eventImagesAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * Description:根据拍照的图片创建SNSImage
	 * 
	 * @param path
	 * @param rotateDegree
	 */
	private void createSNSImage(String path, int rotateDegree) {
		// Camera images use the same file for the thumbnail and full path, and they carry the
		// rotation read in onActivityResult.
		SNSImage image = new SNSImage();
		image.type = getSNSImageType(); // 图片分类
		image.thumbnailPath = path;
		image.path = path;
		image.rotateDegree = rotateDegree;

		String orgImageName = StringUtils.getUUID();
		image.image = orgImageName;
		image.ohi = 680;
		image.owi = 960;

		String thumbnailImageName = StringUtils.getUUID();
		image.thumbnail = thumbnailImageName;
		image.thi = 300;
		image.twi = 300;

		updateImageAdapter(image);
	}

	/**
	 * 接口请求数据
	 */
	@Override
	public void onSucess(EntityObject object) {
		hideLoadingDialog();
		// The image cache holding camera shots is cleared on any response, before the return code
		// is checked.
		FileUtil.deleteAllFiles(new File(Constant.CACHE_DIR_IMAGE));
		PublishEventBean mPublishEventBean = (PublishEventBean) object;
		// Return code 1000 is treated as success; any other code shows the server message as a
		// toast and keeps the form open.
		if (object.getReturnCode().equals("1000")) {
			PublishEventBean.ResponseBodyBean mResponseBodyBean = mPublishEventBean
					.getResponseBody();
			
			Intent in = new Intent(this,WebActivity.class);
			
			// The message is a page address, and the code is the text after "show/"; for example
			// "x/show/abc" gives "abc".
			String activityCode = mResponseBodyBean.getMessage().split("show/")[1];
			in.putExtra("code", activityCode);
			
			// The title and type code passed to WebActivity follow the activity kind.
			if(type.equals(TYPE_CREATE_EVENT_GROUP_BUG)){
				in.putExtra("type", "9");
				in.putExtra("goUrlTitle", "团购详情");
			}
			if(type.equals(TYPE_CREATE_EVENT_DISCOUNT)){
				in.putExtra("goUrlTitle", "满减详情");
				in.putExtra("type", "10");
			}
			if(type.equals(TYPE_CREATE_EVENT_LIMIT_TIME)){
				in.putExtra("goUrlTitle", "限时详情");
				in.putExtra("type", "11");
			}
			// The same address is opened with the community id, unique code and session id
			// appended as query parameters.
			in.putExtra("goUrl", mResponseBodyBean.getMessage() +
					 "?plotId="+ mUserInfo.getCommunityId()+
					 "&uniqueCode="+mUserInfo.getUniqueCode()+
					 "&sessionId="+SettingUtils.getSessionId()
					);
			startActivity(in);
			// Closes the form so going back does not return to the submitted data.
			finish();
		} else {
			showHint(mPublishEventBean.getResponseBody().getMessage());

		}
	}

	@Override
	public void onFailure(int errcode, String errmsg) {
		// Hides the loading dialog and shows a generic toast; the form stays filled for another
		// try.
		hideLoadingDialog();
		System.out.print("发布活动失败:" + errmsg);
		showHint("发布活动失败！");

	}

}
