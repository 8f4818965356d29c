/*
 * Shows how many friends the user has invited and opens a share dialog when the invite button is
 * pressed; the title bar's right text leads to InviteRecordActivity. The count comes from the
 * locally held user info. onCreate also builds an OnekeyShare in the oks field, with a callback
 * that prints errors and toasts on success. The button path goes through showShare(false, null,
 * false), which builds and shows its own new local OnekeyShare.
 */
package com.solvotec.mth.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;
import cn.sharesdk.onekeyshare.PlatformListFakeActivity;

import com.solvotec.frame.util.LOG;
import com.solvotec.mth.R;
import com.solvotec.mth.manager.UserInfoManager;
import com.solvotec.mth.ui.base.BaseTitleActivity;
import com.solvotec.mth.utils.AlertUtils;

import java.util.HashMap;
import java.util.List;

public class InviteFriendActivity extends BaseTitleActivity implements View.OnClickListener{

	private TextView success;   // 成功邀请好友人数
	
	private Button btn_invitation;  // 邀请好友按钮
	
	private OnekeyShare oks;
	
	private String shareUrl;
	
	protected static final String TAG = "InviteFriendActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_friend);
		bindMyViews();
		oks = new OnekeyShare();
		oks.setCallback(new PlatformActionListener() {
			
			@Override
			public void onError(Platform platform, int errorCode, Throwable throwable) {
				System.out.println("分享失败:" + platform.getName() + "错误:" + throwable.getMessage());
			}
			
			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
				// Posted with runOnUiThread so the toast runs on the UI thread, whichever thread
				// reports the completion.
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						AlertUtils.toast(context, "分享成功");
					}
				});
				
			}
			
			@Override
			public void onCancel(Platform platform, int action) {
			}
		});
	}

	/** 
	 * @Description 获取控件
	 */
	private void bindMyViews() {
		success = (TextView)findViewById(R.id.success);

		btn_invitation = (Button)findViewById(R.id.btn_invitation);
		btn_invitation.setOnClickListener(this);
		
		// An empty or null count shows 0 instead of a blank number.
		String count = UserInfoManager.getUserInfo().getInviteCount();
		if (TextUtils.isEmpty(count)) {
			success.setText("成功邀请好友 0人");
		} else {
			success.setText("成功邀请好友 " + count + "人");
		}
	}

	@Override
	public void setAboutTitle() {
		super.setAboutTitle();
		setTitle("邀请好友");
	    setRightText1("邀请记录");
	    setRightText1ClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, InviteRecordActivity.class);
				startActivity(intent);
			}
		});
	}
	/**
	 * The Activity listens to the invite button only; any other id matches no case and does
	 * nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_invitation:  //  邀请好友
			showShare(false,null,false);
			
			break;
		}
	}

	private void showShare() {
		shareUrl = UserInfoManager.getUserInfo().getShareUrl();
		oks.disableSSOWhenAuthorize();
		// title标题，微信、QQ和QQ空间等平台使用
		oks.setTitle("熟么");
		// titleUrl QQ和QQ空间跳转链接
		oks.setTitleUrl(shareUrl);
		// latitude是纬度信息
		oks.setLatitude(23.056082f);
		// longitude是经度信息
		oks.setLongitude(113.38571f);
		// text是分享文本，所有平台都需要这个字段
		oks.setText("玩熟么，让你的社区生活更精彩！");  
		// url在微信、微博，Facebook等平台中使用
		oks.setUrl(shareUrl);
		oks.setComment("评论"); 
		// site是分享此内容的网站名称，仅在QQ空间使用
		oks.setSite("来自熟么");
		oks.setShareFromQQAuthSupport(false);
		// siteUrl是分享此内容的网站地址，仅在QQ空间使用
		oks.setSiteUrl(shareUrl);
		oks.setDialogMode();
		oks.setOnShareButtonClickListener( new PlatformListFakeActivity.OnShareButtonClickListener() {      
			@Override     
			public void onClick(View v, List<Object> checkPlatforms) { 			 
				String className = checkPlatforms.get(0).getClass().getSimpleName();
				System.out.println("集合对象：" + className);
				int index = -1;
				switch (className) {
				case "QQ":
					index = 2;         // QQ好友分享
					break;
				case "Wechat":         
					index = 0;         // 微信好友分享
					break;
				case "WechatMoments":  
					index = 1;         // 微信朋友圈分享
					break;
				case "SinaWeibo":      
					index = 3;         // 新浪微博分享
					break;
				}
				String url = "http://files.example/share";
				switch (index) {
				case 0:         // 微信好友分享
					shareUrl = shareUrl.replaceAll("channel=0", "channel=1");
					oks.setImageUrl(url);
					break;
				case 1:         // 微信朋友圈分享
					shareUrl = shareUrl.replaceAll("channel=0", "channel=2");
					oks.setImageUrl(url);
					break;
				case 2:         // QQ好友分享
					shareUrl = shareUrl.replaceAll("channel=0", "channel=3");
					oks.setImageUrl(url);
					break;
				case 3:         // 新浪微博分享
					shareUrl = shareUrl.replaceAll("channel=0", "channel=5");
					oks.setText("玩熟么，让你的社区生活更精彩！" + shareUrl);
					break;
				}
				LOG.i(TAG, "shareUrl:" + shareUrl);
				oks.setSiteUrl(shareUrl);
				oks.setUrl(shareUrl);
				oks.setTitleUrl(shareUrl);
			}    
		}); 
		// 启动分享GUI
		oks.setTheme(OnekeyShareTheme.CLASSIC);
		oks.show(this);
	}
	
	/**
	 * Builds a new OnekeyShare on each call, fills in a fixed title, text, links and image, then
	 * shows it in dialog mode.
	 */
	private void showShare(boolean silent, String platform, boolean captureView) {
			 OnekeyShare oks = new OnekeyShare();
			 //关闭sso授权
			 oks.disableSSOWhenAuthorize(); 
			 
			// title标题，微信、QQ和QQ空间等平台使用
			 oks.setTitle("熟么");
			 // text是分享文本，所有平台都需要这个字段
			 oks.setText("玩熟么，让你的社区生活更精彩！");
			 // titleUrl
			 oks.setTitleUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.solvotec.mth");
			 //网络图片的url地址
			 oks.setImageUrl("http://images.example/plus/api/man.png");
			 // url在微信、微博，Facebook等平台中使用
			 oks.setUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.solvotec.mth");
			 // siteUrl
			 oks.setSiteUrl(shareUrl);
			 // silent is handed straight to the library, which decides whether to share without
			 // the edit page.
			 oks.setSilent(silent);
			 if (platform != null) {
				 oks.setPlatform("SinaWeibo");
			 }
			 // 令编辑页面显示为Dialog模式
			 oks.setDialogMode();
			 oks.disableSSOWhenAuthorize();
			 oks.setEditPageBackground(null);
			 oks.show(this);
	 }
}
