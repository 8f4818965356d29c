/*
 * Builds the community tab: a content banner, a sign-in status badge, a "new post" indicator and a
 * grid of entries that open other screens or web pages. onCreate binds views, wires click
 * handlers, creates the HTTP client and then fires the content-list and sign-detail requests;
 * onResume asks for the article list each time the tab returns. All replies arrive in success(),
 * which uses the request's urlId to choose a branch. The sign-in branch fills the sign badge, the
 * content branch rebuilds the two banner lists, and the article branch compares post times with
 * the user's saved marker. The cis and imgurls lists are shared by the setup code and the banner
 * page holders, and must stay index-aligned.
 */
package com.solvotec.mth.ui.community;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvotec.frame.config.FrameConfig;
import com.solvotec.mth.MthApplication;
import com.solvotec.mth.R;
import com.solvotec.mth.bean.ContentInfo;
import com.solvotec.mth.bean.Event;
import com.solvotec.mth.bean.SignDetail;
import com.solvotec.mth.bean.UserInfo;
import com.solvotec.mth.component.CircleHeaderImageview;
import com.solvotec.mth.component.FirstGuide;
import com.solvotec.mth.component.WebImageView;
import com.solvotec.mth.dialog.SearchRecentForDBDialog;
import com.solvotec.mth.dialog.TouristDialog;
import com.solvotec.mth.manager.GroupManager;
import com.solvotec.mth.manager.UserInfoManager;
import com.solvotec.mth.network.MthHttpClient;
import com.solvotec.mth.ui.AddFriendsActivity;
import com.solvotec.mth.ui.LoginActivity;
import com.solvotec.mth.ui.MipcaActivityCapture;
import com.solvotec.mth.ui.base.BaseTitleLoadingFragment;
import com.solvotec.mth.ui.bendi.BusinessHomeActivity;
import com.solvotec.mth.ui.chat.OtherInfoDetailActivity;
import com.solvotec.mth.ui.me.CommunityMemberListActivity;
import com.solvotec.mth.utils.AlertUtils;
import com.solvotec.mth.utils.AnimateUtils;
import com.solvotec.mth.utils.JSONUtil;
import com.solvotec.mth.utils.SettingUtils;
import com.solvotec.mth.utils.WebActivity;
import com.bigkoo.convenientbanner.CBPageAdapter;
import com.bigkoo.convenientbanner.CBViewHolderCreator;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 社区
 */
public class CommunityFragmnet extends BaseTitleLoadingFragment implements  OnClickListener {
	private LinearLayout llRightMargin,llsearchMargin;
	private ImageView ivRightMargin,ivsearchMargin,prompt,ivQianDao;
	@ViewInject(R.id.convenientBanner)
	private ConvenientBanner<String> convenientBanner;//定义ConvenientBanner精选
	@ViewInject(R.id.rela_fjxz)
	private RelativeLayout rela_fjxz;
	@ViewInject(R.id.rela_mthlj)
	private RelativeLayout rela_mthlj;
	private Gson gson;
	/**
	 * Tags passed with requests and returned as connectionId in success(); only CONNECTION_LOCAL
	 * is ever sent here, and only that tag is handled in the article branch.
	 */
	public static final int CONNECTION_WHOLE = 0;
	public static final int CONNECTION_LOCAL = 1;
	private CircleHeaderImageview new_things;
	private RelativeLayout rlfriends;
	private UserInfo userInfo,userInfos;
	private Event e;
	/**
	 * Times reduced to plain digit strings and parsed as longs: newscount for the latest fetched
	 * post, usercount for the post time last saved on the user. A value of 0 means "not known
	 * yet".
	 */
	private long newscount,usercount;
	private RelativeLayout rlCommercialApply;
	private SignDetail sd;
	private LinearLayout llQianDao;
	private TextView tvQianDao;
	private TouristDialog touristDialog;
	private boolean isSign = false ;
	/**
	 * The page index and page size sent with the article-list request in onResume.
	 */
	private int currentWholePageIndex = 1;
	private List<Event> wholeEvents = new ArrayList<Event>();
	/**
	 * cis and imgurls are parallel: imgurls.get(i) is the banner picture for cis.get(i), and
	 * banner clicks look up cis by the page position.
	 */
	List<ContentInfo> cis = new ArrayList<>();
	List<String> imgurls = new ArrayList<>();
	private String everyPageSize = "1";
	private boolean isQianDao = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userInfo = UserInfoManager.getUserInfo();
		userInfos = UserInfoManager.getUserInfo();
		// Views must be bound and injected before initEvents() attaches listeners to them.
		setContentView(R.layout.fragment_community);
		ViewUtils.inject(this, root);
		bindMyViews();

		// initDatas() creates mClient, so it has to run before the three request calls after it.
		// At this point sd and e are still null, so setQianDaoViewStatue() and getnews() leave the
		// views unchanged until the replies arrive.
		gson = new Gson();
		initEvents();
		initDatas();
		getImageUrls();
		getQianDaoDetail();
		setQianDaoViewStatue();
		getnews();
	}

	private void showFirstGuid() {
		View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.guide_first, null);
		FirstGuide guide = new FirstGuide(contentView);
		guide.showAtLocation(findViewById(R.id.container), Gravity.TOP, 0, 0);
		// Clears the stored flag so the guide is shown only once.
		SettingUtils.putIsShoudShowGuid(false);
	}


	private void initDatas() {
		mClient = new MthHttpClient(this);
	}

	/**
	 * Receives a SignDetail delivered from outside this fragment, stores it for goQiandao() and
	 * refreshes the badge.
	 */
	public void onEventMainThread(SignDetail sd) {
		isSign = Boolean.parseBoolean(sd.getIsSign());
		this.sd = sd;
		setSignViewBySignDetail(sd);
	}

	@Override
	protected boolean isNeedStatueBar() {
		return false;
	}

	/**
	 * Only switches the badge to the signed state; a detail whose flag is not "true" leaves the
	 * current image and text in place.
	 */
	private void setSignViewBySignDetail(SignDetail sd) {
		if (TextUtils.equals(sd.getIsSign(), "true")) {
			ivQianDao.setImageResource(R.drawable.community_sign_s);
			tvQianDao.setText("已签到");
		}
	}

	@OnClick(R.id.community_business)
	public void CommunitySociology(View v) {
		Intent intent = new Intent(activity,BusinessHomeActivity.class);
		String society = "街坊小店";
		intent.putExtra("society",society);
		startActivity(intent);
	}
	//邻居热门活动
	@OnClick(R.id.rlHotNeighbor)
	public void rlHotNeighbor(View v) {
		String uniqueCode = userInfo.getUniqueCode();
		String sessionId = SettingUtils.getSessionId();
		String neighborhoodId = userInfo.getNeighborhoodId();
		// The web page is opened only when the unique code, session id and neighborhood id are all
		// present; otherwise the click does nothing.
		if(!TextUtils.isEmpty(uniqueCode) && !TextUtils.isEmpty(sessionId) && !TextUtils.isEmpty(neighborhoodId)){
			goWeb("邻居热门活动",FrameConfig.getConfigItem("bbsHost")+"/activity/hotactivity?plotid="+neighborhoodId+"&sessionid="+sessionId+"&uniquecode="+uniqueCode);
		}
	}
	@OnClick(R.id.rlGift)
	public void rlGift(View v) {
		goWeb("兑换中心",FrameConfig.getConfigItem("hHost")+"/index_exchange");
	}
	@OnClick(R.id.rlShop)
	public void rlShop(View v) {
		goWeb("慧顾家商城",FrameConfig.getConfigItem("hHost")+"/wap/ ");
	}
	//同城商家
	@OnClick(R.id.community_my_guild)
	public void Communitycity(View v) {
		Intent intent = new Intent(activity,CommunityMemberListActivity.class);
		String city = "同城商家";
		intent.putExtra("city",city);
		startActivity(intent);
	}
	private void getQianDaoDetail() {
		mClient.signDetail();

	}
	/**
	 * Strips '-', ':' and spaces from the time strings and parses the remaining digits. For
	 * example, "12-34 56:78" becomes 12345678. A saved marker that is already all digits parses
	 * unchanged.
	 */
	private void getnews() {
		if(userInfo.getNews()!=null){
			 usercount = Long.parseLong(userInfo.getNews().replace("-", "").replace(":","").replaceAll(" ",""));
		}
		if(e != null){
			 newscount = Long.parseLong(e.getCreatedTime().replace("-", "").replace(":","").replaceAll(" ",""));
			// A post created by the current user never raises the indicator.
			if (e.getCreatedCustomerId().equals(userInfo.getCustomerId())) {
				return;
			}
		}
		// The avatar and prompt are shown only when both times are known and the post is newer
		// than the saved marker. The views are never hidden here; only the friends click hides
		// them.
		if (newscount > usercount && newscount > 0 && usercount > 0) {
			new_things.setVisibility(View.VISIBLE);
			new_things.loadHeaderImage(e.getCreatedCustomerId());
			prompt.setVisibility(View.VISIBLE);
		}
	}
	private void bindMyViews() {
		rlCommercialApply = (RelativeLayout)findViewById(R.id.rlCommercialApply);
		rlfriends = (RelativeLayout)findViewById(R.id.rlfriends);
		ivsearchMargin = (ImageView)findViewById(R.id.commsearch);
		llsearchMargin = (LinearLayout)findViewById(R.id.commsearchLayout);
		ivRightMargin = (ImageView)findViewById(R.id.commadd);
		new_things = (CircleHeaderImageview) findViewById(R.id.new_things);
		llRightMargin = (LinearLayout)findViewById(R.id.commaddMargin);
		prompt = (ImageView) findViewById(R.id.prompt);
		llQianDao = (LinearLayout) findViewById(R.id.llQianDao);
		ivQianDao = (ImageView) findViewById(R.id.ivQianDao);
		tvQianDao = (TextView) findViewById(R.id.tvQianDao);
		// The sign row opens the sign-detail screen, passing the last known detail if there is
		// one.
		llQianDao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goQiandao();
			}
		});
		// Each view keeps one click listener, so the listeners that initEvents() sets later on
		// these same four views replace the ones set here.
		ivsearchMargin.setOnClickListener(this);
		llsearchMargin.setOnClickListener(this);
		ivRightMargin.setOnClickListener(this);
		llRightMargin.setOnClickListener(this);
		RelativeLayout rlRight = (RelativeLayout)findViewById(R.id.rlRight);
		rlRight.setVisibility(View.GONE);
		setTitle("");
		TextView tv = (TextView) findViewById(R.id.tv_title_center);
		tv.setText("街坊圈");
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.ivsearchMargin:
			
			SearchRecentForDBDialog dbDialog1 = new SearchRecentForDBDialog(activity);
 			dbDialog1.show();
			break; 
		case R.id.llRightMargin:
			
			Intent intent = new Intent(activity, AddFriendsActivity.class);
			startActivity(intent);
			
			break;
		case R.id.ivRightMargin:
			
			Intent intent2 = new Intent(activity, AddFriendsActivity.class);
			startActivity(intent2);
			break;
		}
		
	}
	/**
	 * 配置扫描二维码,启动
	 */
	private void goApplyForCreateGroup() {
		// The scan is started with request code 1, which onActivityResult() checks for before
		// reading the result.
		Intent intent = new Intent(getActivity().getApplicationContext(), MipcaActivityCapture.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(intent,1);
	}
	
	private void goZanExpert() {
		Intent intent = new Intent();
		intent.setClass(activity, ExperienceDetailActivity.class);
		startActivity(intent);
		AnimateUtils.goDownToUp(activity);
	}
	
	private void goQiandao() {
		Intent intent = new Intent();
		intent.setClass(activity, SignDetailActivity.class);
		// The detail is attached only after a sign reply or event has set sd; otherwise the screen
		// opens without it.
		if (sd != null) {
			intent.putExtra("signDetail", sd);
		}
		startActivity(intent);
		AnimateUtils.goDownToUp(activity);
	}
	
	private void initEvents() {
		setQianDaoViewStatue();
		rela_fjxz.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, CommunityMemberListActivity.class);
				String society = "社区商家";
				intent.putExtra("society", society);
				startActivity(intent);
			}
		});
		rela_mthlj.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, CommunityMemberListActivity.class);
				String city = "同城商家";
				intent.putExtra("city",city);
				startActivity(intent);
			}
		});
		rlCommercialApply.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// When the stored customer id equals this fixed value, the code shows the reusable
				// tourist dialog and its second button opens login. Any other id goes straight to
				// the QR scanner.
				if (SettingUtils.getCustomerId().equals("100616")) {
					createTouristDialog();
					touristDialog.show();
					touristDialog.setOnBtn2ClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(), LoginActivity.class);
							startActivity(intent);
						}
					});
					return;
				}
				goApplyForCreateGroup();
			}
		});
		rlfriends.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opening the friends feed clears the indicator. If a newer post was seen, its
				// digit-only time is saved as the user's new marker, so the same post does not
				// raise the indicator again.
				prompt.setVisibility(View.GONE);
				new_things.setVisibility(View.GONE);
				if (newscount > usercount) {
					userInfo.setNews(""+newscount);
					UserInfoManager.saveUserInfo(userInfo);
				}
				Intent intent = new Intent();
				intent.setClass(activity, NeighborCircleActivity.class);
				startActivity(intent);
			}
		});
		
		llRightMargin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, AddFriendsActivity.class);
				startActivity(intent);
			}
		});
		
		ivRightMargin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, AddFriendsActivity.class);
				startActivity(intent);
			}
		});
		llsearchMargin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SearchRecentForDBDialog dbDialog1 = new SearchRecentForDBDialog(activity);
				dbDialog1.show();
			}
		});
		
		ivsearchMargin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SearchRecentForDBDialog dbDialog1 = new SearchRecentForDBDialog(activity);
				dbDialog1.show();
			}
		});
	
	}
	private void getImageUrls() {
			// Requests banner content; the reply is handled in the getContentInfo branch of
			// success().
			mClient.getContentInfo("1","10", "2");
	}

	@Override
	protected void success(int urlId, int state, int connectionId, Object data) {
		super.success(urlId, state ,connectionId, data);
		// The banner is rebuilt on every content reply: the lists are refilled first, then pages
		// are set from imgurls.
		if (urlId == R.string.getContentInfo) {
			JSONObject jsonObject = (JSONObject) data;
			setUpImagesDatas(jsonObject);
			startConvenientBanner();
		}else if (urlId == R.string.signDetail){
			// Caches the parsed detail for goQiandao() and refreshes the badge from it.
			sd =  SignDetail.createFromJson(data.toString());
			
			if ("true".equals(sd.getIsSign())){
				isQianDao =true;
			}else{
			    isQianDao =false;
			}
			setQianDaoViewStatue();
			
		}else if (urlId == R.string.articleList){
			JSONObject json = (JSONObject)data;
			// Each article in the list replaces e, seeds the user's marker from that article's
			// time if no marker exists, and re-runs the comparison. After the loop, e and
			// newscount hold the last item in the list.
			if (connectionId == CONNECTION_LOCAL) {
				try {
						JSONArray jarray = json.getJSONArray("list");
						for (int i = 0; i < jarray.length(); i++) {
							String jsonStr = jarray.getJSONObject(i).toString();
							 e = Event.createFromJson(jsonStr);
							long news = Long.parseLong(e.getCreatedTime().replace("-", "").replace(":","").replaceAll(" ",""));
							if (TextUtils.isEmpty(userInfo.getNews())){
								userInfo.setNews(news+"");
								UserInfoManager.saveUserInfo(userInfo);
							}
							getnews();
						}
					}catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else if (urlId == R.string.groupAdd) {
			try {
				// The parsed object is not read; a reply that parses triggers a group list refresh
				// and the toast, and a reply that does not parse is only logged.
				JSONObject json = new JSONObject(data.toString());
				GroupManager.getInstance().refreshGroupList();
				AlertUtils.toast(activity, "帮创建成功，正在审核");								
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	@Override
	protected void failure(int urlId, int state, int connectionId, Object data) {
		super.failure(urlId, state, connectionId, data);
		if (urlId == R.string.groupAdd) {
			// Uses the application context for the toast and shows the failure payload as text.
			AlertUtils.toast(MthApplication.getInstance(), data.toString());
		}
	}
	
	
	private void setQianDaoViewStatue() {
		if (sd != null) {
			setSignViewBySignDetail(sd);
		}
	}
	private void setUpImagesDatas(JSONObject jsonObject){
		JSONArray array = JSONUtil.getJSONArray(jsonObject, "contentList");
		// With no content, the lists hold one placeholder URL and a null info, so the banner has
		// one page whose click does nothing. cis is not cleared on this path, so entries from an
		// earlier reply stay in front of the null.
		if(array.length() == 0){
			if (!imgurls.isEmpty()){
				imgurls.clear();
			}
			imgurls.add("asd");
			cis.add(null);
		}else {
			if(!cis.isEmpty()){
				cis.clear();
			}
		    for (int i=0;i<array.length();i++){
				try {
					JSONObject jo = array.getJSONObject(i);
					// An item that fails to parse is skipped. Because the URLs are then rebuilt
					// from cis itself, both lists still have the same length and order.
					ContentInfo ci = ContentInfo.createFromJson(jo.toString());
					cis.add(ci);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (!imgurls.isEmpty()){
				imgurls.clear();
			}
			for(int i=0;i<cis.size();i++){
				imgurls.add(cis.get(i).getFilePathImage());
			}
		}
	}


	private void startConvenientBanner() {
		// Two or more pictures get indicators and automatic paging every 2000 ms. One picture, or
		// none, gets a single fixed page with paging turned off.
		if (imgurls.size()>1) {
			convenientBanner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
				@Override
				public NetworkImageHolderView createHolder() {
					return new NetworkImageHolderView();
				}
			}, imgurls).setPageIndicator(new int[]{R.drawable.slide_icon, R.drawable.slide_icon_selected}).setPageTransformer(ConvenientBanner.Transformer.DefaultTransformer);
			//开始自动翻页
			convenientBanner.startTurning(2000);
		}else{
			// An empty list gets one placeholder so the banner always has a page to show.
			if (imgurls.isEmpty()){
				imgurls.add("aed");
			}
			convenientBanner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
				@Override
				public NetworkImageHolderView createHolder() {
					return new NetworkImageHolderView();
				}
			},imgurls);
			//停止翻页
			convenientBanner.stopTurning();
			//设置不能手动影响
			convenientBanner.setManualPageable(false);
		}
	}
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
			// The picture comes from the shared imgurls by position rather than from the data
			// argument, and the click reads cis at the same position. This relies on the two lists
			// being aligned.
			imageView.loadAdImage(imgurls.get(position));
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!cis.isEmpty()){
						ContentInfo info = cis.get(position);
						if (info!=null){
							Intent intent = new Intent();
							intent.setClass(activity, NewsDetailActivity.class);
							intent.putExtra("title", info.getTitle());
							intent.putExtra("content", info.getContent());
							intent.putExtra("content_id",info.getContentId());
							startActivity(intent);
						}
					}
				}
			});
		}

	}
	@Override
	public void setAboutTitle() {
	}
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so the new-post check is repeated each time the tab returns to the
		// foreground.
		mClient.getAticleList(String.valueOf(currentWholePageIndex), everyPageSize, "1", "", CONNECTION_LOCAL);

	}
	@Override
	public void onStop() {
		super.onStop();
	}
	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		// Hides the whole root view while the fragment's menu is not visible.
		if (getView() != null) getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
	}
	 //处理扫码结果
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Code 1 matches the scanner launch, and -1 is the platform's RESULT_OK. The scanned text
    	// must start with the fixed prefix. Every occurrence of that prefix is then removed, and
    	// the rest is used as the customer id whose profile is opened.
    	if (requestCode == 1 && resultCode == -1) {
    		 String text = data.getExtras().getString("result");
    		 if(!text.startsWith("bdhubmth")){
    			 AlertUtils.toast(activity,"扫描信息不合法");
    		 }else{
                 String customerId = text.replaceAll("bdhubmth", "");
                 OtherInfoDetailActivity.actionActivity(activity, customerId,false,true);
    		 }
    	}
    }


	//跳转
	public void goWeb(String goUrlTitle, String goUrl) {
		// Wraps the title and URL under the keys WebActivity is started with.
		Bundle b = new Bundle();
		b.putString("goUrlTitle", goUrlTitle);
		b.putString("goUrl", goUrl);
		startAty(WebActivity.class, b, false);
	}
	public void startAty(Class<?> cls, Bundle extras, boolean finishMe) {
		Intent i = new Intent(getActivity(), cls);
		// Extras are attached only when the bundle has entries; finishMe also closes the host
		// activity after the start.
		if (extras != null && extras.size() > 0) {
			i.putExtras(extras);
		}
		startActivity(i);
		if (finishMe)
			getActivity().finish();
	}

	protected void createTouristDialog() {
		// Created once and reused, so later clicks show the same dialog and only set its button
		// listener again.
		if (touristDialog == null) {
			touristDialog = new TouristDialog(getActivity());
		}
	}
}
