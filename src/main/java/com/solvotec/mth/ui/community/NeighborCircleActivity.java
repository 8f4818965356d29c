/*
 * Shows two swipeable pages, a neighbours feed and a shop list, with a shared comment bar that has
 * a soft keyboard and an emoticon panel. Either fragment calls beforeComment through its comment
 * listener to open the bar with a hint and any saved draft. The send button posts the text on
 * EventBus and then closes the bar. hideInputState resets the bar and hands focus to a spare
 * TextView; it runs on resume, on page change, on back, on back key in the editor and on destroy.
 * The header buttons open the publish or relate-me screens, or a login prompt dialog when the
 * stored customer id equals a fixed value.
 */
package com.solvotec.mth.ui.community;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvotec.frame.util.LOG;
import com.solvotec.mth.R;
import com.solvotec.mth.bean.HomeTabOnSendBtnClickListenerBean;
import com.solvotec.mth.bean.NeighbourShopBean;
import com.solvotec.mth.bean.TopicReplyL;
import com.solvotec.mth.dialog.TouristDialog;
import com.solvotec.mth.event.NeighborCircleRaflashEvent;
import com.solvotec.mth.event.PublishEvent;
import com.solvotec.mth.ui.LoginActivity;
import com.solvotec.mth.ui.base.BaseTitleLoadingActivity;
import com.solvotec.mth.ui.home.RelateMeActivity;
import com.solvotec.mth.ui.more.PublishCyfhActivity;
import com.solvotec.mth.utils.AlertUtils;
import com.solvotec.mth.utils.AnimateUtils;
import com.solvotec.mth.utils.AppConfig;
import com.solvotec.mth.utils.SettingUtils;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

import sj.keyboard.EmoticoPanelView;
import sj.keyboard.adapter.PageSetAdapter;
import sj.keyboard.data.DogData;
import sj.keyboard.data.LemonData;
import sj.keyboard.data.TangData;
import sj.keyboard.data.TomatoeData;
import sj.keyboard.interfaces.EmoticonClickListener;
import sj.keyboard.utils.SimpleCommonUtils;
import sj.keyboard.utils.imageloader.ImageBase;
import sj.keyboard.widget.EmoticonsEditText;

/**
 * 社区邻里圈和附近的商家页面
 * 
 */

public class NeighborCircleActivity extends BaseTitleLoadingActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener,
		LeftNeighboursFragment.OnCommentListener,
		RightShopFragment.OnCommentListener,
		EmoticonsEditText.OnBackKeyClickListener {
	/**
	 * Page indexes for the ViewPager; getCount returns 2 to match them, and onPageSelected
	 * compares against FRAGMENT_NEIGHBOR to pick the highlighted tab.
	 */
	private static final int FRAGMENT_NEIGHBOR = 0;
	private static final int FRAGMENT_SHOP = 1;
	private ViewPager viewPager;
	private TextView leftNeighbours;
	private TextView rightShop;
	/**
	 * Cached so getItem hands back the same fragment instance each time the adapter asks for a
	 * position.
	 */
	private Fragment leftNeighboursFragment;
	private Fragment rightShopFragment;
	private FrameLayout fragmentContainer;
	/**
	 * View that takes focus whenever the input bar is hidden, pulling focus off etInputContent.
	 */
	private TextView textView;
	private int white_color;
	private int orange_color;
	private ImageView redDot;
	public LinearLayout llInputContainer;
	public EmoticoPanelView emoticoPanelView;
	public EmoticonsEditText etInputContent;

	private ImageView chat_emotion;

	public LinearLayout editPanel;
	public TextView tvSend;
	private Handler handler = new Handler();
	private TouristDialog touristDialog;

	/**
	 * The order matters: initView assigns viewPager, leftNeighbours and rightShop, and
	 * initInputView assigns the input views, before setCurrentItem and changeBG use them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setNoTitle();
		setContentView(R.layout.activity_neighbours_circle);
		white_color = getResources().getColor(R.color.white);
		orange_color = getResources().getColor(R.color.main_orange);
		textView = (TextView) findViewById(R.id.text_notuse);
		initView();
		initInputView();
		viewPager.setCurrentItem(FRAGMENT_NEIGHBOR);// 设置默认页
		changeBG(true);
	}

	// 输入键盘视图
	private void initInputView() {
		llInputContainer = (LinearLayout) findViewById(R.id.llInputContainer);
		emoticoPanelView = (EmoticoPanelView) findViewById(R.id.emoticoPanelView);
		chat_emotion = (ImageView) findViewById(R.id.chat_emotion);
		editPanel = (LinearLayout) findViewById(R.id.editPanel);
		tvSend = (TextView) findViewById(R.id.tvSend);
		etInputContent = (EmoticonsEditText) findViewById(R.id.etInputContent);

		tvSend.setOnClickListener(this);
		chat_emotion.setOnClickListener(this);
		etInputContent.setOnClickListener(this);
		etInputContent.setOnBackKeyClickListener(this);

		etInputContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				LOG.i(TAG, "hasFocus: " + hasFocus);
			}
		});

		SimpleCommonUtils.initEmoticonsEditText(etInputContent);

		etInputContent.setFocusable(true);
		etInputContent.setFocusableInTouchMode(true);
		// 获得焦点 输入一些字
		etInputContent.requestFocus();

		// 表情输入

		emoticoPanelView = (EmoticoPanelView) findViewById(R.id.emoticoPanelView);
		emoticoPanelView.setVisibility(View.GONE);
		EmoticonClickListener emoticonGridViewListener = SimpleCommonUtils
				.getCommonEmoticonClickListener(etInputContent);

		// Four emoticon sets go into one adapter in this order, each with a tab icon loaded from
		// assets; every set inserts into etInputContent through the shared click listener.
		PageSetAdapter pageSetAdapter = new PageSetAdapter();
		SimpleCommonUtils.addXhsPageSetEntity(pageSetAdapter,
				TomatoeData.xhsEmoticonArray,
				ImageBase.Scheme.ASSETS.toUri("btn_tomatoe.png"), context,
				emoticonGridViewListener);
		SimpleCommonUtils.addXhsPageSetEntity(pageSetAdapter,
				DogData.xhsEmoticonArray, ImageBase.Scheme.ASSETS.toUri("btn_dog.png"),
				context, emoticonGridViewListener);
		SimpleCommonUtils.addXhsPageSetEntity(pageSetAdapter,
				LemonData.xhsEmoticonArray,
				ImageBase.Scheme.ASSETS.toUri("btn_lemon.png"), context,
				emoticonGridViewListener);
		SimpleCommonUtils.addXhsPageSetEntity(pageSetAdapter,
				TangData.xhsEmoticonArray, ImageBase.Scheme.ASSETS.toUri("btn_tang.png"),
				context, emoticonGridViewListener);

		emoticoPanelView.setAdapter(pageSetAdapter);

	}

	/**
	 * true highlights the neighbours tab, giving it the selected background and orange text while
	 * the shop tab gets the normal background and white text; false swaps them.
	 */
	private void changeBG(boolean left) {
		leftNeighbours
				.setBackgroundResource(left ? R.drawable.neighbor_shop_btn_left_select_bg
						: R.drawable.neighbor_shop_btn_left_normal_bg);
		rightShop
				.setBackgroundResource(left ? R.drawable.neighbor_shop_btn_right_normal_bg
						: R.drawable.neighbor_shop_btn_right_select_bg);
		rightShop.setTextColor(left ? white_color : orange_color);
		leftNeighbours.setTextColor(left ? orange_color : white_color);

	}

	private void initView() {
		findViewById(R.id.backBtn).setOnClickListener(this);
		findViewById(R.id.msgBtn).setOnClickListener(this);
		findViewById(R.id.publishBtn).setOnClickListener(this);
		redDot = (ImageView) findViewById(R.id.redDot);
		// The red dot on the message button appears only when the stored new-praise count is above
		// zero; a count of 0 or less hides it.
		int size = SettingUtils.getNewPraise();
		if (size > 0) {
			redDot.setVisibility(View.VISIBLE);
		} else {
			redDot.setVisibility(View.GONE);
		}
		leftNeighbours = (TextView) findViewById(R.id.leftNeighbours);
		rightShop = (TextView) findViewById(R.id.rightShop);
		leftNeighbours.setOnClickListener(this);
		rightShop.setOnClickListener(this);

		viewPager = (ViewPager) findViewById(R.id.viewPager);

		viewPager.setAdapter(new FragmentStatePagerAdapter(
				getSupportFragmentManager()) {

			@Override
			public android.support.v4.app.Fragment getItem(int position) {
				android.support.v4.app.Fragment fragment = null;
				switch (position) {
				case FRAGMENT_NEIGHBOR:
					if (leftNeighboursFragment == null)
						leftNeighboursFragment = new LeftNeighboursFragment();
					((LeftNeighboursFragment) leftNeighboursFragment)
							.setOnLeftNeighbourCommentListener(NeighborCircleActivity.this);
					fragment = leftNeighboursFragment;
					break;
				case FRAGMENT_SHOP:
					if (rightShopFragment == null)
						rightShopFragment = new RightShopFragment();
					((RightShopFragment) rightShopFragment)
							.setOnRightShopCommentListener(NeighborCircleActivity.this);
					fragment = rightShopFragment;
					break;
				}
				return fragment;
			}

			@Override
			public int getCount() {
				return 2;
			}
		});

		viewPager.setOnPageChangeListener(this);

	}

	/**
	 * Each time the screen returns, the input bar is closed and cleared and the keyboard is
	 * dismissed.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		hideInputState();
		textView.requestFocus();
		HideKeyboard();
	}

	// 隐藏键盘
	private void HideKeyboard() {
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 10);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chat_emotion:
			// When the panel is hidden, the keyboard is closed first and the panel is shown 100 ms
			// later through the handler, so the two are not on screen together. When the panel is
			// showing, the keyboard is toggled back and the panel hidden.
			if (emoticoPanelView.getVisibility() == View.GONE) {
				inputMethodManager.hideSoftInputFromWindow(
						etInputContent.getWindowToken(), 0);
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						emoticoPanelView.setVisibility(View.VISIBLE);
					}
				}, 100L);
			} else {
				inputMethodManager.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);
				emoticoPanelView.setVisibility(View.GONE);
			}
			break;
		// Tapping the editor while the emoticon panel is open closes the panel so the keyboard can
		// take its place.
		case R.id.etInputContent:
			LOG.i(TAG, "编辑框被点击....");
			if (emoticoPanelView.getVisibility() == View.VISIBLE) {
				emoticoPanelView.setVisibility(View.GONE);
			}
			break;
		case R.id.tvSend:
			String content = etInputContent.getText().toString();
			// Whitespace-only input shows a toast and leaves the bar open. Otherwise the text is
			// posted as typed, without trimming, and then the bar is cleared.
			if (TextUtils.isEmpty(content.trim())) {
				AlertUtils.toast(this, "请输入内容");
				break;
			}
			EventBus.getDefault().post(
					new HomeTabOnSendBtnClickListenerBean(content));
			hideInputState();
			break;
		case R.id.backBtn:
			HideKeyboard();
			hideInputState();
			this.finish();
			break;
		// 发布动态按钮
		case R.id.publishBtn:
			// A customer id equal to this fixed value gets the login prompt dialog instead of the
			// publish screen. Button 2 of the dialog starts LoginActivity; the listener is set
			// again on each click on the one cached dialog.
			if (SettingUtils.getCustomerId().equals("100616")) {
				createTouristDialog();
				touristDialog.show();
				touristDialog.setOnBtn2ClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						intent = new Intent(
								NeighborCircleActivity.this,
								LoginActivity.class);
						startActivity(intent);
					}
				});
			} else {
				Intent intent = new Intent();
				intent.setClass(this, PublishCyfhActivity.class);
				startActivity(intent);
				AnimateUtils.goDownToUp(this);
			}
			break;
		// 点赞，回复按钮
		case R.id.msgBtn:
			// The red dot and the stored praise count are cleared before the customer id check, so
			// they reset in both branches.
			redDot.setVisibility(View.GONE);
			SettingUtils.putNewPraise(0);
			if (SettingUtils.getCustomerId().equals("100616")) {
				createTouristDialog();
				touristDialog.show();
				touristDialog.setOnBtn2ClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						intent = new Intent(
								NeighborCircleActivity.this,
								LoginActivity.class);
						startActivity(intent);
					}
				});
			} else {
				Intent intent = new Intent();
				intent.setClass(this, RelateMeActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.leftNeighbours:
			viewPager.setCurrentItem(FRAGMENT_NEIGHBOR);
			break;
		case R.id.rightShop:
			viewPager.setCurrentItem(FRAGMENT_SHOP);
			break;
		default:
			break;
		}
	}

	// 隐藏输入框
	private void hideInputState() {
		llInputContainer.setVisibility(View.GONE);
		etInputContent.setText("");
		etInputContent.setHint("");
		textView.requestFocus();
		inputMethodManager.hideSoftInputFromWindow(
				etInputContent.getWindowToken(), 0);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Swiping or tapping a tab closes any open comment bar and updates which tab is
		// highlighted.
		hideInputState();
		changeBG(position == FRAGMENT_NEIGHBOR);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * type 0 comments on item e: the hint is set and a draft stored under e's id in AppConfig is
	 * restored with the cursor at its end. type 1 replies to reply and shows its nickname in the
	 * hint. Any other type only shows the bar. The keyboard is toggled in every case, and any
	 * exception is printed and swallowed.
	 */
	@Override
	public void beforeComment(final int type, final NeighbourShopBean.ItemBean e,
			final TopicReplyL reply) {
		try {
			llInputContainer.setVisibility(View.VISIBLE);
			// 输入焦点
			etInputContent.requestFocus();
			if (type == 0) {// 逐条评论
				etInputContent.setHint("评论：");
				String saveContect = "" + AppConfig.get(this, e.getId(), "");
				if (!TextUtils.isEmpty(saveContect)) {
					etInputContent.setText(saveContect);
					etInputContent.setSelection(saveContect.length());
				}
			} else if (type == 1) {// 回复评论
				etInputContent.setHint("回复：" + reply.getNickName());
			}
			inputMethodManager.toggleSoftInput(0,
					InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

	}

	/**
	 * greenrobot EventBus delivers posted PublishEvents to a method named onEvent on registered
	 * subscribers. A successful publish is turned into a refresh event with the flag set to true.
	 */
	public void onEvent(PublishEvent event) {
		if (event.isSuceess) {
			NeighborCircleRaflashEvent mNeighborCircleRaflashEvent = new NeighborCircleRaflashEvent();
			mNeighborCircleRaflashEvent.setIsReflash(true);
			EventBus.getDefault().post(mNeighborCircleRaflashEvent);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		HideKeyboard();
		hideInputState();
	}

	@Override
	public void onBackKeyClick() {
		HideKeyboard();
		hideInputState();
	}

	/**
	 * 创建游客对话框
	 */
	protected void createTouristDialog() {
		if (touristDialog == null) {
			touristDialog = new TouristDialog(this);
		}
	}
}
