/*
 * Shows the user's sign-in detail: whether today is signed, the running day count and a banner of
 * reward images. The detail comes from the SIGNDETAIL extra or, if that is missing, from the
 * signDetail request; setUpSignDetailDatas then fills the banner list and setUpView draws the
 * state. Tapping the sign area sends the sign request. On success the shared sd is marked signed,
 * its count is raised and posted on EventBus, and the progress animations start. The animation
 * callbacks keep the sign area unclickable until the success image has faded in, then redraw from
 * sd.
 */
package com.solvotec.mth.ui.community;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvotec.frame.util.LOG;
import com.solvotec.mth.R;
import com.solvotec.mth.bean.SignDetail;
import com.solvotec.mth.bean.SignReward;
import com.solvotec.mth.component.Circle;
import com.solvotec.mth.component.CircleProgress;
import com.solvotec.mth.component.SignProgress;
import com.solvotec.mth.component.WebImageView;
import com.solvotec.mth.ui.base.BaseTitleLoadingActivity;
import com.solvotec.mth.utils.AnimateUtils;
import com.solvotec.mth.utils.ViewUtils;
import com.bigkoo.convenientbanner.CBPageAdapter;
import com.bigkoo.convenientbanner.CBViewHolderCreator;
import com.bigkoo.convenientbanner.ConvenientBanner;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 签到详情页面
 */
public class SignDetailActivity extends BaseTitleLoadingActivity implements View.OnClickListener, CircleProgress.AnimationListener, SignProgress.OnSignProgressListener {

	/**
	 * Intent extra key for a SignDetail passed in by the caller; when it is absent, onCreate
	 * requests the detail instead.
	 */
	public static final String SIGNDETAIL = "signDetail";
	private ImageView ivClose; //关闭按钮
	private ConvenientBanner<String> convenientBanner;  //图片banner
	private List<String> images = new ArrayList<>();  //图片地址数组
	private RelativeLayout rlSign; // 签到界面
	private TextView tvIsSign; //显示是否签到
	private TextView tvContinueSignNum; //显示已签到天数
	private Animation animation;
	private CircleProgress progress;
	private Handler handler = new Handler();
	private ImageView success;
	private LinearLayout llTitle; //标题栏
	private SignProgress signProgress;
	private Circle circle;
	/**
	 * Set by setUpView and read by onClick, so a tap sends a sign request only while the shown
	 * detail is unsigned.
	 */
	private boolean isSign = false;  //是否签到标识
	private SignDetail sd; //签到详情对象
	private LinearLayout llSignCenter;
	private TextView exp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_detail);
		bindMyViews(); //绑定控件
		//接收传递来的数据
		sd = (SignDetail) getIntent().getSerializableExtra(SIGNDETAIL);
		// Both paths end in setUpSignDetailDatas; without the extra that happens later, from
		// success for the signDetail request.
		if (sd == null) {
			getSignDetail(); //获取签到详情信息
		} else {
			setUpSignDetailDatas();  //使用传递来的数据更新界面
		}
	}
	
	/** 控件绑定*/
	private void bindMyViews() {
		llTitle = (LinearLayout) findViewById(R.id.llTitle);
		ivClose = (ImageView) findViewById(R.id.ivClose);
		llSignCenter = (LinearLayout) findViewById(R.id.llSignCenter);
		
		rlSign = (RelativeLayout) findViewById(R.id.rlSign);
		tvIsSign = (TextView) findViewById(R.id.tvIsSign);
		tvContinueSignNum = (TextView) findViewById(R.id.tvContinueSignNum);
		convenientBanner = (ConvenientBanner<String>) findViewById(R.id.convenientBanner);
		
		progress = (CircleProgress) findViewById(R.id.Progress);
		progress.setOnAnimationListener(this); //设置进度条动画监听
		success = (ImageView) findViewById(R.id.success);
		signProgress = (SignProgress) findViewById(R.id.signprogress);
		circle = (Circle) findViewById(R.id.circle);
		signProgress.setOnSignProgressListener(this); //设置签到进度监听
		exp = (TextView) findViewById(R.id.exp);
		
		ViewUtils.setViewBelowStateBar(llTitle, this); //title为沉浸式状态栏时，设置view位置在状态栏以下
		ivClose.setOnClickListener(this);
		rlSign.setOnClickListener(this);
	}
	
	/** 设置标题，本页面不显示标题栏*/
	public void setAboutTitle() {
		super.setAboutTitle();
		setNoTitle(); //设置无标题
	}

	/** 返回的是否开启沉浸式状态栏，true为开启*/
	protected boolean isStatudBarFloat() {
		return true;
	}
	
	/** 获取签到详情*/
	private void getSignDetail() {
		mClient.signDetail();
	}

	/** 请求成功对不同请求时对数据的处理*/
	@Override
	protected void success(int urlId, int state, int connectionId, Object data) {
		super.success(urlId, state, connectionId, data);
		//签到详情请求成功后的数据处理
		if (urlId == R.string.signDetail) {
			sd = SignDetail.createFromJson(data.toString());
			setUpSignDetailDatas();
		} else if(urlId == R.string.sign){  //签到请求成功,执行相应的动画
			// Both animations run for 1000 ms; progress reports animationStart and animationEnd to
			// this activity, which bindMyViews registered as its listener.
			progress.setSelected(true);
			signProgress.start(1000);
			progress.startCartoom(1000);
			sd.setIsSign("true");
			// A null count is taken as 0, so "4" becomes "5" and null becomes "1"; the stored
			// count stays a string.
			sd.setSignCount( Integer.valueOf(sd.getSignCount() == null ? "0":sd.getSignCount()) + 1 +"");
			// The updated object is posted on the default EventBus so that its subscribers receive
			// the new signed state and count.
			EventBus.getDefault().post(sd);
		}
	}

	/** 执行签到详情请求成功后的数据的的更新*/
	private void setUpSignDetailDatas() {
		List<SignReward> rewardList = sd.getRewardList();
		// Each reward adds one banner image; the list is appended to, not replaced.
		for (SignReward signReward : rewardList) {
			images.add(signReward.getSignImagePath());
		}
		setUpView(sd);
	}

	/** 请求到签到详情后更新Ui显示*/
	private void setUpView(SignDetail sd) {
		// signCount must be a numeric string here, because it goes through Integer.parseInt.
		signProgress.setDay(Integer.parseInt(sd.getSignCount()));
		if (TextUtils.equals(sd.getIsSign(), "true")) {
			progress.setSelected(true);
			tvIsSign.setText("已签到");
			setSignComplete();
			// A signed day shows the ring filled to its maximum, with the white text set by
			// setSignComplete.
			progress.setMainProgress(progress.mMaxProgress);
			circle.setVisibility(View.VISIBLE);
			tvContinueSignNum.setText("已连续签到" + sd.getSignCount() + "天");
			isSign = true;
		} else { //未签到的显示
			tvIsSign.setText("签到");
			tvContinueSignNum.setText("已连续签到" + sd.getSignCount() + "天");
			tvIsSign.setTextColor(getResources().getColor(R.color.text_color_blue));
			tvContinueSignNum.setTextColor(getResources().getColor(R.color.text_color_blue));
			isSign = false;
		}
		startConvenientBanner();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		//点击关闭按钮时，关闭退出
		case R.id.ivClose:
			finish();
			break;
		case R.id.rlSign:  //点击签到图标，若未签到则进行签到，已签到则不做处理
			// sd stays null until the detail arrives, so taps before then do nothing.
			if (!isSign && sd != null) {
				qianDao();
			}
			break;
		default:
			break;
		}
	}

	/** 发送签到请求*/
	private void qianDao() {
		mClient.sign();
	}

	/**
	 * 开启图片轮播器
	 */
	private void startConvenientBanner() {
		// With two or more images the banner shows page indicators and turns every 2000 ms.
		if (images.size() > 1) {
			convenientBanner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
				@Override
				public NetworkImageHolderView createHolder() {
					return new NetworkImageHolderView();
				}
			}, images)
					//设置指示灯
					.setPageIndicator(
							new int[] { R.drawable.slide_icon, R.drawable.slide_icon_selected })
					.setPageTransformer(ConvenientBanner.Transformer.DefaultTransformer); 

			convenientBanner.startTurning(2000);
		} else {
			if (images.isEmpty()) {
				// An empty list gets one placeholder entry so the banner still has a page.
				images.add("aed");
			}
			convenientBanner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
				@Override
				public NetworkImageHolderView createHolder() {
					return new NetworkImageHolderView();
				}
			}, images);
			// A single page neither turns on its own nor can be swiped.
			convenientBanner.stopTurning();
			convenientBanner.setManualPageable(false);
		}
	}


	@Override
	public void finish() {
		super.finish();
		//本界面以向上向下的方式关闭
		AnimateUtils.goUpToDown(this);
	}
	
	/**
	 * Turning restarts on every resume, whatever the number of pages, and stops again in onStop.
	 */
	@Override
	public void onResume() {
		// 轮播器开始自动播放
		convenientBanner.startTurning(2000);
		super.onResume();
	}

	@Override
	public void onStop() {
		// 停止轮播
		convenientBanner.stopTurning();
		super.onStop();
	}

	/** 设置要加载的图片*/
	private class NetworkImageHolderView implements CBPageAdapter.Holder<String> {
		private WebImageView imageView;

		@Override
		public View createView(Context context) {
			imageView = new WebImageView(context);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			return imageView;
		}

		@Override
		public void UpdateUI(Context context, final int position, String data) {
			// The image comes from the activity's images list by position rather than from the
			// data argument.
			imageView.loadAdImage3(images.get(position));
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 广告条的点击事件
				}
			});
		}
	}

	/**进度条动画进行前调用此方法*/
	public void animationStart() {
		// The sign area stays unclickable until the success fade in animationEnd has finished.
		rlSign.setClickable(false);  //动画开始后，设置不可点击
		llSignCenter.setVisibility(View.GONE);
		circle.setVisibility(View.VISIBLE);
	}

	/*** 进度动画完成**/
	public void animationEnd() {
		// Fades the success image from fully transparent to opaque over 1000 ms, played once.
		animation = new AlphaAnimation(0, 1); //透明度动画
		animation.setDuration(1000);
		animation.setRepeatCount(0);
		success.startAnimation(animation); //播放透明度动画
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				LOG.d(TAG, "动画开始");
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						LOG.d(TAG, "动画开始,设置图片可见");
						// The success image appears and the text turns white as soon as the fade
						// begins.
						success.setVisibility(View.VISIBLE);
						setSignComplete();
					}
				});
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						LOG.d(TAG, "动画结束设置图片隐藏");
						// Redraws from sd, which success already marked signed with the raised
						// count, so the button text and day count update before the sign area
						// becomes clickable again.
						setUpView(sd);
						success.setVisibility(View.GONE);
						llSignCenter.setVisibility(View.VISIBLE);
						rlSign.setClickable(true); //动画结束后，设置可以点击
					}
				});
			}
		});
	}

	/**
	 * 签到完成处理界面变化
	 */
	private void setSignComplete() {
		tvIsSign.setTextColor(Color.WHITE);
		tvContinueSignNum.setTextColor(Color.WHITE);
		findViewById(R.id.divider).setBackgroundColor(Color.WHITE);
	}

	/*** 停止签到动画**/
	public void onSignProgressStop() {
		
	}
}
