/*
 * Adds the feed fragment once and then serves as its comment bar. beforeComment opens the bar and
 * keyboard, sending posts the text on the EventBus, and touching the feed closes and clears the
 * bar. Size changes of the root layout are read as the keyboard moving, and a shrink while the bar
 * is open is posted with the height the feed must clear. The emoticon button switches between
 * keyboard and panel, and isEmotionClick keeps that switch from being reported as a keyboard
 * opening.
 */
package com.solvotec.mth.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvotec.mth.R;
import com.solvotec.mth.bean.Event;
import com.solvotec.mth.bean.HomeTabOnInputPanelLayoutBean;
import com.solvotec.mth.bean.HomeTabOnSendBtnClickListenerBean;
import com.solvotec.mth.bean.TopicReplyL;
import com.solvotec.mth.component.ResizeRelativeLayout;
import com.solvotec.mth.ui.base.BaseTitleActivity;
import com.solvotec.mth.ui.home.HomeFragment;
import com.solvotec.mth.utils.AlertUtils;

import de.greenrobot.event.EventBus;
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
 * Hosts the home feed (HomeFragment) with the comment input bar at the bottom: text box,
 * emoticon panel and send button. The feed opens the bar through OnCommentListener; the text is
 * handed to it as HomeTabOnSendBtnClickListenerBean, and keyboard openings are announced as
 * HomeTabOnInputPanelLayoutBean so the feed can scroll the commented item into view.
 */
public class HomeTabActivity extends BaseTitleActivity implements View.OnClickListener,
		ResizeRelativeLayout.OnLayoutSizeChangeListener, HomeFragment.OnCommentListener,
		HomeFragment.OnEventListViewTouchListener {

	public LinearLayout llInputContainer;
	public LinearLayout editPanel;
	public EmoticonsEditText etInputContent;
	public EmoticoPanelView emoticoPanelView;

	private ResizeRelativeLayout rrl;
	private ImageView chatEmotion;
	private TextView tvSend;
	/**
	 * Runs the delayed panel show on the main thread.
	 */
	private Handler handler = new Handler();
	/** Set by the emoticon button: the next layout change is the keyboard giving way to the panel. */
	private boolean isEmotionClick;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hometab);
		bindMyViews();
		// After a restore the framework re-adds the saved fragment, so adding here again would
		// stack a second feed.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new HomeFragment())
					.commit();
		}
	}

	/** Also reached for a feed the framework restores, so its listeners are always set. */
	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		if (fragment instanceof HomeFragment) {
			((HomeFragment) fragment).setOnCommentListener(this);
			((HomeFragment) fragment).setOnEventListViewTouchListener(this);
		}
	}

	@Override
	public void setAboutTitle() {
		setNoTitle();
	}

	private void bindMyViews() {
		rrl = (ResizeRelativeLayout) findViewById(R.id.rrl);
		llInputContainer = (LinearLayout) findViewById(R.id.llInputContainer);
		editPanel = (LinearLayout) findViewById(R.id.editPanel);
		chatEmotion = (ImageView) findViewById(R.id.chat_emotion);
		tvSend = (TextView) findViewById(R.id.tvSend);
		etInputContent = (EmoticonsEditText) findViewById(R.id.etInputContent);
		emoticoPanelView = (EmoticoPanelView) findViewById(R.id.emoticoPanelView);
		// The bar and panel start hidden; only beforeComment shows the bar.
		llInputContainer.setVisibility(View.GONE);
		emoticoPanelView.setVisibility(View.GONE);
		rrl.setOnLayoutSizeChangeListener(this);
		chatEmotion.setOnClickListener(this);
		tvSend.setOnClickListener(this);
		etInputContent.setOnClickListener(this);

		SimpleCommonUtils.initEmoticonsEditText(etInputContent);
		// Every page set below shares this one listener bound to the text box, so a tap in any set
		// writes into that box.
		EmoticonClickListener emoticonClickListener = SimpleCommonUtils
				.getCommonEmoticonClickListener(etInputContent);
		// Four emoticon sets, each given an icon from the app's assets.
		PageSetAdapter pageSetAdapter = new PageSetAdapter();
		SimpleCommonUtils.addXhsPageSetEntity(pageSetAdapter, TomatoeData.xhsEmoticonArray,
				ImageBase.Scheme.ASSETS.toUri("btn_tomatoe.png"), context, emoticonClickListener);
		SimpleCommonUtils.addXhsPageSetEntity(pageSetAdapter, DogData.xhsEmoticonArray,
				ImageBase.Scheme.ASSETS.toUri("btn_dog.png"), context, emoticonClickListener);
		SimpleCommonUtils.addXhsPageSetEntity(pageSetAdapter, LemonData.xhsEmoticonArray,
				ImageBase.Scheme.ASSETS.toUri("btn_lemon.png"), context, emoticonClickListener);
		SimpleCommonUtils.addXhsPageSetEntity(pageSetAdapter, TangData.xhsEmoticonArray,
				ImageBase.Scheme.ASSETS.toUri("btn_tang.png"), context, emoticonClickListener);
		emoticoPanelView.setAdapter(pageSetAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chat_emotion:
			// Set before either branch, so the layout change that follows is not taken for the
			// keyboard.
			isEmotionClick = true;
			if (emoticoPanelView.getVisibility() == View.GONE) {
				inputMethodManager.hideSoftInputFromWindow(etInputContent.getWindowToken(), 0);
				// Waits for the keyboard to close so the two never take space together.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						emoticoPanelView.setVisibility(View.VISIBLE);
					}
				}, 100);
			} else {
				emoticoPanelView.setVisibility(View.GONE);
				// Toggles the keyboard back in place of the panel.
				inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
			break;
		case R.id.etInputContent:
			// Tapping the text box closes the panel, since the keyboard is coming up.
			emoticoPanelView.setVisibility(View.GONE);
			break;
		case R.id.tvSend:
			String content = etInputContent.getText().toString();
			// Whitespace-only text is refused, but the untrimmed text is what gets posted, and the
			// box is not cleared here.
			if (TextUtils.isEmpty(content.trim())) {
				AlertUtils.toast(this, "请输入内容");
				break;
			}
			EventBus.getDefault().post(new HomeTabOnSendBtnClickListenerBean(content));
			break;
		default:
			break;
		}
	}

	/** A shrinking layout while the bar is open is the keyboard coming up. */
	@Override
	public void onLayoutSizeChange(int w, int h, int oldw, int oldh) {
		// oldh of 0 marks the first layout, not a keyboard change.
		if (oldh > 0 && llInputContainer.getVisibility() == View.VISIBLE && !isEmotionClick) {
			int change = h - oldh;
			if (change < 0) {
				// For example, the root shrinks from 1800 to 1000 with a 120-high bar, so 920 is
				// posted: the keyboard plus the bar.
				EventBus.getDefault().post(new HomeTabOnInputPanelLayoutBean(
						-change + llInputContainer.getHeight(), true));
			}
		}
		// Cleared after every size change, so the flag covers only the change right after the
		// emoticon tap.
		isEmotionClick = false;
	}

	/** Opens the bar for a comment (type 0) or a reply to reply (type 1). */
	@Override
	public void beforeComment(int commentType, Event e, TopicReplyL reply) {
		llInputContainer.setVisibility(View.VISIBLE);
		// The feed hides editPanel too once a reply is sent.
		editPanel.setVisibility(View.VISIBLE);
		emoticoPanelView.setVisibility(View.GONE);
		etInputContent.requestFocus();
		// The reply hint uses the replied-to nickname; any other type or a null reply falls back
		// to the comment hint.
		if (commentType == 1 && reply != null) {
			etInputContent.setHint("回复：" + reply.getNickName());
		} else {
			etInputContent.setHint("评论：");
		}
		// Toggles the keyboard open, relying on it being closed while the bar is hidden.
		inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/** Touching the feed closes the bar. */
	@Override
	public void onEventListViewTouch() {
		if (llInputContainer.getVisibility() == View.VISIBLE) {
			llInputContainer.setVisibility(View.GONE);
			emoticoPanelView.setVisibility(View.GONE);
			// The draft and hint are dropped, so the next comment starts empty.
			etInputContent.setText(null);
			etInputContent.setHint(null);
			inputMethodManager.hideSoftInputFromWindow(etInputContent.getWindowToken(), 0);
		}
	}
}
