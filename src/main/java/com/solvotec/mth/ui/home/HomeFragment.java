/*
 * Shows a paged, pull-to-refresh feed of posts in two views that the title buttons switch between,
 * and lets the user like posts, reply to them, delete their own replies and open them. Each view
 * keeps its own cached list, and the active one is copied into the single list the adapter shows.
 * Every request goes out through one MthHttpClient. Its loadSuccess and loadError callbacks route
 * on urlId and connectionId to the parsers and to the like and reply handlers. Like and reply
 * actions first record the tapped post in currentEvent, and the reply in currentTopicReplyL.
 * Responses and bus events later edit that post's lists and redraw only its on-screen row. The
 * comment input is the host HomeTabActivity's edit panel, so the fragment must run inside that
 * activity.
 */
package com.solvotec.mth.ui.home;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvotec.frame.util.LOG;
import com.solvotec.mth.Constant;
import com.solvotec.mth.R;
import com.solvotec.mth.adapter.EventListAdapter2;
import com.solvotec.mth.bean.Event;
import com.solvotec.mth.bean.Group;
import com.solvotec.mth.bean.HomeTabOnInputPanelLayoutBean;
import com.solvotec.mth.bean.HomeTabOnSendBtnClickListenerBean;
import com.solvotec.mth.bean.MessEvent;
import com.solvotec.mth.bean.TopicAgreeL;
import com.solvotec.mth.bean.TopicReplyL;
import com.solvotec.mth.bean.UserInfo;
import com.solvotec.mth.component.PtrWareFrameLayout;
import com.solvotec.mth.dialog.PreferenceDialog;
import com.solvotec.mth.dialog.PreferenceDialog2;
import com.solvotec.mth.event.AgreeEvent;
import com.solvotec.mth.event.CommentEvent;
import com.solvotec.mth.event.DynamicEvent;
import com.solvotec.mth.event.PublishEvent;
import com.solvotec.mth.manager.GroupManager;
import com.solvotec.mth.manager.UserInfoManager;
import com.solvotec.mth.network.MthHttpClient;
import com.solvotec.mth.network.MthHttpResponseListener;
import com.solvotec.mth.ui.HomeTabActivity;
import com.solvotec.mth.ui.MipcaActivityCapture;
import com.solvotec.mth.ui.base.BaseFragment;
import com.solvotec.mth.ui.chat.ChatActivity;
import com.solvotec.mth.ui.chat.OtherInfoDetailActivity;
import com.solvotec.mth.ui.me.IdleDetailActivity;
import com.solvotec.mth.ui.more.PublishCyfhActivity;
import com.solvotec.mth.utils.AlertUtils;
import com.solvotec.mth.utils.AnimateUtils;
import com.solvotec.mth.utils.DataUtils;
import com.solvotec.mth.utils.InputUtils;
import com.solvotec.mth.utils.JSONUtil;
import com.solvotec.mth.utils.ScreenUtils;
import com.solvotec.mth.utils.SettingUtils;
import com.solvotec.mth.utils.WebActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the adapter's row callbacks, both dialogs' callbacks and the HTTP listener, so all of
 * them call back into this one fragment and share its currentEvent state.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener,
                MthHttpResponseListener, EventListAdapter2.OnCommentBtnClickListener,
                EventListAdapter2.OnMoreMenuButtonClickListener,  
                EventListAdapter2.OnCommentItemClickListener,
                EventListAdapter2.OnAgreeBtnClickListener, PreferenceDialog.OnItemDeleteCompleteListener,
                PreferenceDialog2.OnActionButtonClickListener, EventListAdapter2.OnItemTitleClickListener {

        public static final String TAG = "HomeFragment";
        /**
         * Tags passed with each list request and handed back as connectionId in loadSuccess;
         * success uses them to pick setUpWholeDatas or setUpLocalDatas.
         */
        public static final int CONNECTION_WHOLE = 0;
        public static final int CONNECTION_LOCAL = 1;
        /**
         * Values held by currentView and passed as the view type to getList, setView,
         * showLocalDataList and updateUi.
         */
        public static final int WHOLE = 0;
        public static final int LOCAL = 1;
        private TextView btnWhole, btnLocal;
        private RelativeLayout rlTitle;
        private RelativeLayout rlMessage;
        private RelativeLayout bt_right;
        private LinearLayout ll_center, ll_left;
        private LinearLayout home_left;
        private LinearLayout ll_right;
        /**
         * Starts as LOCAL, so the setView(currentView) call at the end of onCreate first shows or
         * loads the local list.
         */
        private int currentView = LOCAL;
        /**
         * Holds REFRESH, LOAD_MORE or SWICH. The parsers read it to decide whether to clear their
         * cache before appending, and updateUi reads it to decide on footer and refresh-header
         * work.
         */
        private int currentLoadMode = 0;
        private static final int REFRESH = 0;
        private static final int LOAD_MORE = 1;
        private static final int SWICH = 2;
        private static final int OTHER = -1;
        /**
         * One-based page counters, one per view. refresh resets both to 1, and autoLoadMore raises
         * only the active view's counter before it requests that page.
         */
        private int currentWholePageIndex = 1;
        private int currentLocalPageIndex = 1;
        /**
         * Kept as a string because it goes straight into the request; hasMoreData parses it each
         * time it compares page counts.
         */
        private String everyPageSize = "20";
        /**
         * The list handed to the adapter in createAdapter. It is only ever changed in place
         * (clear, addAll, remove) and then followed by notifyDataSetChanged. Row lookups use
         * events.indexOf(currentEvent), so the tapped post must still be in it.
         */
        private List<Event> events = new ArrayList<Event>();
        /**
         * Per-view caches. Refresh pages replace them, load-more pages are appended, and the
         * active one is copied into events after each response or view switch.
         */
        private List<Event> wholeEvents = new ArrayList<Event>();
        private List<Event> localEvents = new ArrayList<Event>();
        /**
         * Filled from the count, pageSize and pageIndex of each list response; wholeCount and
         * localCount are what hasMoreData compares against.
         */
        int wholeCount;
        int wholePageSize;
        int wholePageIndex;
        int localCount;
        int localPageSize;
        int localPageIndex;
        protected EventListAdapter2 adapter;
        private ImageView iv_loading;
        private TextView tvLoadMore;
        /**
         * Background frame animation of the footer's loading image. autoLoadMore starts it, and
         * loadSuccess and loadError stop it if it is running.
         */
        private AnimationDrawable loadingAnima;
       
        private TextView tv_title;
        private ImageView iv_right;
        private ImageView ivTriangleLeft, ivTriangleRight; 
        private TextView tvToGroup;
        private ImageView redDot; 
        private RelativeLayout rl_user;
        private View footer;
        public ListView lv;
        private MthHttpClient mClient;
        private UserInfo userInfo; 
        /**
         * pd offers actions on a whole post and reports a finished delete through OnItemDelete;
         * pd2 is shown for the user's own reply and reports its action button through
         * onActionButtonClick.
         */
        private PreferenceDialog pd;
        private PreferenceDialog2 pd2; 
        private int currentCommentType;//0是第一次回复,1是回复  
        private EditText etInputContent; 
        private String currentContent;
        private LinearLayout llInputContainer;
        
        /**
         * Group ids copied from the user in initDatas; tvToGroup opens the city group in the WHOLE
         * view and the community group in the LOCAL view.
         */
        private String cityGroupId = "";
        private String communityGroupId = ""; 
        private PtrWareFrameLayout mPtrFrame; 

        /**
         * These are fields of the fragment, not of each OnFixClickListener, so taps on different
         * buttons advance the same counter.
         */
        private long firClick = 0;
        private long secClick = 0;
        private int clickCount = 0;
        
        /**
         * Any broadcast that matches the filter set in registerBroadcast shows the red dot. It
         * does not touch the stored praise counter that bindMyViews reads.
         */
        private BroadcastReceiver broadcastReceiver =  new BroadcastReceiver() {
            //receiver的中要收到的内容
            @Override
            public void onReceive(Context context, Intent intent) {
               setIsRedDotVisible(true); 
               LOG.d(TAG, "收到点赞");
            }
        };
        
        @Override
        public void onCreate(Bundle savedInstanceState) {
                initDatas();
                super.onCreate(savedInstanceState);
                setContentView(R.layout.fragmenthometab);
                inputMethodManager = InputUtils.getInputMethodManager(activity);
                registerBroadcast();
                bindMyViews(); 
				initEvents();
                setAboutTitle();
                setView(currentView);
                setFooterViewState();
        } 

        /**
         * Must run after bindMyViews. It needs the views found there, and its listeners on
         * btnWhole and btnLocal replace the fragment-wide onClick set in bindMyViews.
         */
        private void initEvents() {
			// Each tap goes through OnFixClickListener, which calls onSingleClick on every tap;
			// the view switches only when it differs from the current one.
			btnWhole.setOnClickListener(new OnFixClickListener() { 
				
				@Override
				void onSingleClick() {
					LOG.i(TAG, "btnWhole --onSingleClick");
					if (HomeFragment.this.currentView != WHOLE) {
						HomeFragment.this.setView(WHOLE);
					}
				}
				
				@Override
				void onDoubleClick() {
					LOG.i(TAG, "btnWhole --DoubleClick");
					goTop();
				}
			});
            btnLocal.setOnClickListener(new OnFixClickListener() { 
				
				@Override
				void onSingleClick() {
					LOG.i(TAG, "btnWhole --onSingleClick");
					if (HomeFragment.this.currentView != LOCAL) {
						HomeFragment.this.setView(LOCAL);
					}
				}
				
				@Override
				void onDoubleClick() {
					LOG.i(TAG, "btnWhole --DoubleClick");
					goTop();
				}
			});
            ll_left.setOnClickListener(new OnFixClickListener() { 
				
				@Override
				void onSingleClick() {
					goRelatedMe();
				}
				
				@Override
				void onDoubleClick() {
					LOG.i(TAG, "btnWhole --DoubleClick");
					goTop();
				}
			});
            // Because it is set last, this is the listener ll_left keeps: a tap finishes the host
            // activity.
            ll_left.setOnClickListener(new OnFixClickListener() { 
				
				@Override
				void onSingleClick() {
					HomeFragment.this.getActivity().finish();
				}
				
				@Override
				void onDoubleClick() {
					LOG.i(TAG, "btnWhole --DoubleClick");
				}
			});
            // Title taps also go through OnFixClickListener, whose single-tap action is empty
            // here.
            rlTitle.setOnClickListener(new OnFixClickListener() { 
				
				@Override
				void onSingleClick() {
				}
				
				@Override
				void onDoubleClick() {
					LOG.i(TAG, "btnWhole --DoubleClick");
					goTop();
				}
			});
		}

		/**
		 * Registers on the host activity, and onDestroy unregisters it. Only senders holding
		 * Constant.BROADCAST_PERMISSION reach the receiver, and the null handler means onReceive
		 * runs on the main thread.
		 */
		private void registerBroadcast() {
            //定义一个IntentFilter，只接收新点赞广播
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.solvotec.mth.NEW_PRAISE");
            activity.registerReceiver(broadcastReceiver, filter, Constant.BROADCAST_PERMISSION, null);

         }
        /**
         * UserInfoManager must already hold a user here, since its group ids are read at once. The
         * client is built with this fragment as its listener, so every response comes back through
         * loadSuccess or loadError.
         */
        private void initDatas() { 
                mClient = new MthHttpClient(this);
                userInfo = UserInfoManager.getUserInfo();
                cityGroupId = userInfo.getCityGroupId();
                communityGroupId = userInfo.getCommunityGroupId();
        }

        private void bindMyViews() {
                btnWhole = (TextView) findViewById(R.id.btnWhole);
                btnLocal = (TextView) findViewById(R.id.btnLocal);
                ivTriangleLeft = (ImageView) findViewById(R.id.ivTriangleLeft);
                ivTriangleRight = (ImageView) findViewById(R.id.ivTriangleRight);
                btnWhole.setOnClickListener(this);
                btnLocal.setOnClickListener(this);
                rlTitle = (RelativeLayout) findViewById(R.id.rlTitle); 

                bt_right = (RelativeLayout) findViewById(R.id.bt_right);

                rlMessage = (RelativeLayout) findViewById(R.id.rlMessage);
                ll_center = (LinearLayout) findViewById(R.id.ll_center);
                ll_left = (LinearLayout) findViewById(R.id.ll_left);
                home_left = (LinearLayout) findViewById(R.id.home_left);
                ll_right = (LinearLayout) findViewById(R.id.ll_right);
                tv_title = (TextView) findViewById(R.id.tv_title);
                redDot = (ImageView) findViewById(R.id.redDot);
                iv_right = (ImageView) findViewById(R.id.iv_right);
                rl_user = (RelativeLayout) findViewById(R.id.rl_user);
                tvToGroup = (TextView) findViewById(R.id.tvToGroup);
                
                pd = new PreferenceDialog(activity);
                pd.setOnItemDeleteCompleteListener(this);
                pd2 = new PreferenceDialog2(activity);
                pd2.setOnActionButtonClickListener(this);
                
                // The pull-to-refresh frame calls refresh when a pull starts; checkCanDoRefresh
                // lets a pull begin only when the list content can be pulled down, which in
                // practice means it is at the top.
                mPtrFrame = (PtrWareFrameLayout) findViewById(R.id.rotate_header_list_view_frame);
                mPtrFrame.setLastUpdateTimeRelateObject(this);
                mPtrFrame.setPtrHandler(new PtrHandler() { 
                    @Override
                    public void onRefreshBegin(PtrFrameLayout frame) {
                                refresh();
                    }

                    @Override
                    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                    } 
                });
                // Triggers the refresh animation 100 ms after setup, which calls onRefreshBegin
                // and so refresh, loading page 1 of the current view.
                mPtrFrame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPtrFrame.autoRefresh();
                    }
                }, 100);

                getPtrFrameButtom();
                lv = (ListView) findViewById(R.id.rotate_header_list_view);
                // The footer is inflated without a parent and added before setAdapter, the order
                // older ListView versions need for footers. It stays hidden until
                // setFooterViewState finds events to show.
                footer = LayoutInflater.from(activity).inflate(R.layout.footer_load_more, null);
                iv_loading = (ImageView) footer.findViewById(R.id.iv_loading);
                tvLoadMore = (TextView) footer.findViewById(R.id.tvLoadMore);
                // The footer layout must give iv_loading an AnimationDrawable background, or this
                // cast throws during setup.
                loadingAnima = (AnimationDrawable) iv_loading.getBackground();
                lv.addFooterView(footer);
                footer.setVisibility(View.GONE);
                adapter = createAdapter();
                lv.setAdapter(adapter);
                // The image loader keeps loading while the finger drags (false) and pauses during
                // a fling (true); scroll states are then forwarded to the inner listener.
                lv.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true, new AbsListView.OnScrollListener() {

                        @Override
                        public void onScrollStateChanged(AbsListView view, int scrollState) {
                                switch (scrollState) {
                                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                                        // getCount includes the footer, so this holds when the
                                        // footer row is on screen as scrolling stops; a next page
                                        // is then requested only if hasMoreData says one exists.
                                        if (view.getLastVisiblePosition() == view.getCount() - 1) {
                                                if (hasMoreData()) {
                                                        autoLoadMore();
                                                }
                                        }
                                        break;
                                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                                        // Starting a drag closes the reply input panel and the
                                        // soft keyboard.
                                        hideEditState(10);
                                        break;
                                default:
                                        break;
                                }
                        }

                        @Override
                        public void onScroll(AbsListView view, int firstVisibleItem,
                                  int visibleItemCount, int totalItemCount) {
                        }
                }));
                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {  
					} 
						
					});
                // Tells the host about each touch, then returns false so the list still handles
                // the touch and scrolls.
                lv.setOnTouchListener(new View.OnTouchListener() { 
					@Override
					public boolean onTouch(View v, MotionEvent event) { 
						if (onEventListViewTouchListener != null) {
							onEventListViewTouchListener.onEventListViewTouch();
						}
						return false;
					}
				});
                // Restores the dot from the stored praise counter: any positive count shows it,
                // and zero or less hides it.
                int newPraise = SettingUtils.getNewPraise();
                LOG.d(TAG, "bindMyViews:" + newPraise);
                if (newPraise > 0) {
                	setIsRedDotVisible(true);
                }else {
                	setIsRedDotVisible(false);
                }
                adapter.setOnAgreeBtnClickListener(this);
                adapter.setOnCommentBtnClickListener(this);
                adapter.setOnCommentItemClickListener(this);
                adapter.setOnMoreMenuButtonClickListener(this);
                adapter.setOnItemTitleClickListener(this);
        } 

		/**
		 * The view's parent must supply LinearLayout.LayoutParams, or the cast throws. Setting the
		 * params again is what makes the new height take effect.
		 */
		protected void setHeight(View view,int height) { 
			LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) view.getLayoutParams();
	        layoutParam.height = height;
	        view.setLayoutParams(layoutParam);//必不可少，否则不会重绘
	        view.requestLayout();
		}
		int mPtrFrameButtom, mRlContainerHeight, mPtrFrameHeight;
		InputMethodManager inputMethodManager;
		/**
		 * Reads the frame's bottom edge at call time; called from bindMyViews, it gets whatever
		 * layout exists at that moment.
		 */
		private void getPtrFrameButtom() {
			mPtrFrameButtom = mPtrFrame.getBottom();
		}
		
		/**
		 * The null check matters because the receiver is registered in onCreate before bindMyViews
		 * finds redDot, so a broadcast can arrive first.
		 */
		protected void setIsRedDotVisible(boolean isVisible) {
			if (redDot != null) {
				if (isVisible) {
					redDot.setVisibility(View.VISIBLE);
				}else {
					redDot.setVisibility(View.GONE);
				}
			}
		}
		float lastTop4 = 0;
		float lastTop2 = 0;
		boolean isGetButtom= false;
		boolean isRlContainerHeight = false;
		boolean isGetHeight = false;
		/**
		 * The move value is only logged. Each guard covers fields that are set only in onCreate or
		 * onViewCreated, so early calls do nothing.
		 */
		protected void hideEditState(float move) { 
			LOG.i("43545", move+"");
			if (llInputContainer != null  && inputMethodManager != null && etInputContent != null) {
				if (llInputContainer.getVisibility() == View.VISIBLE) {
					llInputContainer.setVisibility(View.GONE);
				}
				inputMethodManager.hideSoftInputFromWindow(etInputContent.getWindowToken(), 0);
			}
		}
		
		/**
		 * Animates translationY from the previous target to minus top in 10 ms and remembers the
		 * new target. For example, a first call with 50 moves 0 to -50, and a next call with 80
		 * moves -50 to -80.
		 */
		protected void moveUp(View view , float top) {  
			 float[] f = new float[]{lastTop4, -top};
			 lastTop4 = -top;
			 ObjectAnimator animator1 = ObjectAnimator.ofFloat(view, "translationY",
			 f);
			animator1.setInterpolator(new AccelerateDecelerateInterpolator());
			animator1.setDuration(10);
			animator1.start();
		}

		float lastDownTop = 0;
		float lastUpTop = 0;
		float lastTop = 0;
		/**
		 * Same as moveUp but downward, with its own memory lastTop2. For example, calls with 30
		 * then 10 animate 0 to 30, then 30 to 10.
		 */
		protected void moveDown(View view ,float top) { 
				float[] f = new float[]{lastTop2, top};
				lastTop2 = top;
				ObjectAnimator animator1 = ObjectAnimator.ofFloat(view, "translationY",
				f);
				animator1.setInterpolator(new AccelerateDecelerateInterpolator());
				animator1.setDuration(10);
				animator1.start(); 
		}
		
		
		/**
		 * Places the refresh frame below the title bar, less val, plus 10 px. For example, a 120
		 * px title with val 30 gives a top margin of 100.
		 */
		protected void setMarginTop(int val) { 
			LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);  
	        int marinTop = rlTitle.getHeight() - val + 10;
			layoutParam.setMargins(0, marinTop, 0, 0);
	        mPtrFrame.setLayoutParams(layoutParam);  
	        mPtrFrame.invalidate();
		}
		
        
        /**
         * Estimates how far the list has scrolled, assuming every row is as tall as the first
         * visible one. For example, first visible position 3, row height 200 and top -50 give 50 +
         * 600 = 650 px; an empty list gives 0.
         */
        private int getScrolHeight() { 
        	int scrollY = 0;
        	View c = lv.getChildAt(0); 
        	if (c!=null) {
        	    int firstVisiblePosition = lv.getFirstVisiblePosition(); 
        	    int top = c.getTop(); 
        	    scrollY = -top + firstVisiblePosition * c.getHeight() ;
			}
			return scrollY; 
		}
        
        /**
         * A logging-only scroll listener that reports each scroll state and every onScroll call.
         */
        class ListScrollListener implements AbsListView.OnScrollListener{

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                        switch (scrollState) {
                        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                                LOG.i("Main", "视图已经停止滑动");
                                break;
                        case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                                LOG.i("Main", "手指没有离开屏幕，视图正在滑动");
                                break;
                        case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                                LOG.i("Main", "用户在手指离开屏幕之前，由于滑了一下，视图仍然依靠惯性继续滑动");
                                break;
                        default:
                                break;
                        } 
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem,
                          int visibleItemCount, int totalItemCount) {
                	LOG.i("onscroll", "测试");
                }

        }

        protected void setTitle(String title) { 
        }
        
        
        /**
         * The title falls back to the fixed home text when no user is loaded. The right icon opens
         * the publish screen with a bottom-up transition, and the user area opens the
         * related-to-me screen and clears the new-like counter and dot.
         */
        public void setAboutTitle(){
                if (null!=userInfo) {
                        setTitle(userInfo.getNeighborhoodName());
                }else{
                        setTitle("首页");
                }
                iv_right.setOnClickListener(new OnClickListener(){
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
        		    		intent.setClass(activity, PublishCyfhActivity.class);
        		    		activity.startActivity(intent);
        		    		AnimateUtils.goDownToUp(activity);
                        }
                });
                
                rl_user.setOnClickListener(new OnClickListener() {
                	
                	@Override
                	public void onClick(View v) {
            			goRelatedMe();
            		    clearAgreeAndComment(); 
                	}
                });
        }
        
        /**
         * Opens the detail screen by post type. Any type other than "0" or "1" does nothing.
         */
        protected void goComment(Event e) {  
        	if (TextUtils.equals(e.getType(), "0")) {//0话题 
					goTopicDetail(e);
			} else if (TextUtils.equals(e.getType(), "1")) {//1闲置
				goIdleDetail(e);
			}
        }
        

		/**
		 * Passes both the whole Event and its id, so the detail screen receives the post along
		 * with its id.
		 */
		private void goTopicDetail(Event e) {
			Intent intent = new Intent();
	    	intent.setClass(activity ,  TopicDetailActivity.class);
	    	intent.putExtra("event",e);
	    	intent.putExtra("topic_id",  e.getId());
	    	startActivity(intent);
		}
        

		private void goIdleDetail(Event e) { 
			Intent intent = new Intent(); 
			intent.setClass(activity, IdleDetailActivity.class); 
			intent.putExtra("idle_id", e.getId());
            intent.putExtra("event", e);
			startActivity(intent);
		}


		/**
		 * Clears the stored new-like counter and hides the dot together, so the two stay in step.
		 */
		private void clearAgreeAndComment() { 
			SettingUtils.clearNewPraise(); 
			setIsRedDotVisible(false);
		}

		  //接收扫描二维码的结果
	    @Override
	    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	        // Request code 1 is the one goScancode uses. A scan must start with the fixed prefix
	        // or a toast rejects it; otherwise every occurrence of the prefix is removed, and what
	        // remains is opened as a customer id.
	        super.onActivityResult(requestCode, resultCode, data);
	        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
	            Bundle bundle = data.getExtras();
	            String scanResult = bundle.getString("result");
	            //将扫描出的信息显示出来
	            if (!scanResult.startsWith("bdhubmth")) {
	            	AlertUtils.toast(activity, "扫描信息不合法");
				}else {
					String customerId = scanResult.replaceAll("bdhubmth", "");
					OtherInfoDetailActivity.actionActivity(activity, customerId , false, true);
				}
	        }
	    }


	    
		private void goRelatedMe() {
			Intent intent = new Intent(); 
	        intent.setClass(activity, RelateMeActivity.class); 
	        startActivity(intent);
		}

        
        /**
         * Bus event for a changed user; passes the new neighborhood name to setTitle.
         */
        public void onEventMainThread(UserInfo u) {
                setTitle(u.getNeighborhoodName()); 
        }
        
        
    /**
     * After a successful publish, reloads page 1 of the current view and raises the user's local
     * count: type 0 adds a published topic, type 1 adds an idle item, and other types add nothing.
     */
    public void onEventMainThread(PublishEvent pe) {
    	if (pe.isSuceess) {
    		refresh();
    		if (pe.type==0) {
    			UserInfoManager.addPublishCountOne();
    		}else if(pe.type==1){
    			UserInfoManager.addIdleCountOne();
    		}
    	}
    }
    
    /**
     * Sets the attention flag ("1" followed, "0" not) on the first displayed post with the
     * matching id, then stops. The list is not redrawn here, and an unmatched id changes nothing.
     */
    public void onEventMainThread(DynamicEvent de) {
    	String id = de.id;
    	boolean isAddAttention = de.isAddAttention;
        LOG.d(TAG, "----------发布成功-------------");
        if (!events.isEmpty()) { 
        	for (Event event : events) {
        		if (TextUtils.equals(id, event.getId())) {
        			if (isAddAttention) {
        				event.setMyAttentionFlag("1");
        			}else {
        				event.setMyAttentionFlag("0");
        			}
        			return;
				}
			}
		}  
    }
    
    /**
     * UI刷新回复列表等操作
     * @param ce
     */
    public void onEventMainThread(CommentEvent ce) {
    	// Acts on currentEvent, the post last tapped here, so that must be set before the event
    	// arrives. Type 2 deletes the reply with the matching reply id, types 0 and 1 add one, and
    	// other types are ignored.
    	TopicReplyL topicReplyL = ce.getTopicReplyL();
    	int type = ce.getType();
    	if (type==2) {//删除
    		List<TopicReplyL> replies = currentEvent.getReplies();
    		for (TopicReplyL topicReplyL2 : replies) {
    			if (TextUtils.equals(topicReplyL2.getReplyId(), topicReplyL.getReplyId())) {
    				// The immediate return is needed: removeAReply changes the list being
    				// iterated, and continuing the loop afterwards would throw.
    				removeAReply(topicReplyL2);
    				return;
				}
			}
    	}else if(type==1  || type==0) {
    		// The added reply is built from the current user and the event's text and reply id,
    		// with the current time as its creation time.
    		TopicReplyL myReply = new TopicReplyL();
    		myReply.setCustomerId(userInfo.getCustomerId());
    		myReply.setNickName(UserInfoManager.getUserInfo().getNickName());
    		myReply.setNickNameAlloc(UserInfoManager.getUserInfo().getNickNameAlloc());
    		myReply.setContent(topicReplyL.getContent());
    		myReply.setCreatedTime(DataUtils.getNowDataAndTime());
    		myReply.setReplyId(topicReplyL.getReplyId());
    		if (type==0) {//第一次回复
    			myReply.setReplyCustomerId("");
    			myReply.setReplyNickName("");
			}else {//再回复
				myReply.setReplyCustomerId(topicReplyL.getReplyCustomerId());
				myReply.setReplyNickName(topicReplyL.getReplyNickName());
			}
			addAReply(myReply);
    	}
    }
    
    /**
     * UI刷新点赞列表等操作
     * @param ae
     */
    public void onEventMainThread(AgreeEvent ae) {
        // Copies the server's agree id and count into currentEvent, then adds or removes the
        // user's own entry in its like list and redraws that row.
        currentEvent.setMyAgreeId(ae.getAgreeId()); 
        currentEvent.setAgreeCount(ae.getAgreeCount()); 
    	if (ae.isAdd()){//点赞
    		addMyZan();
    	}else {
    		removeMyZan();
    	}
    }

        /**
         * Pairs with registerBroadcast in onCreate, so the receiver does not outlive the fragment.
         */
        @Override
        public void onDestroy() {
                LOG.d(TAG, "onDestroy");
                activity.unregisterReceiver(broadcastReceiver);
                super.onDestroy();
        }
        
        /**
         * Starts the footer animation and asks for the next page of the active view. For example,
         * if currentWholePageIndex is 1, page 2 is requested, and the response is appended because
         * the mode is LOAD_MORE.
         */
        protected void autoLoadMore() { 
                loadingAnima.start(); 
                currentLoadMode = LOAD_MORE;
                if (currentView == WHOLE) {
                        currentWholePageIndex++;
                        getList(WHOLE, currentLoadMode, currentWholePageIndex);
                } else if (currentView == LOCAL) {
                        currentLocalPageIndex++;
                        getList(LOCAL, currentLoadMode, currentLocalPageIndex);
                }
        } 
        
        /**
         * Resets both page counters, but requests page 1 of the active view only. The REFRESH mode
         * makes the parser clear that view's cache first.
         */
        private void refresh() { 
                currentLoadMode = REFRESH;
                currentWholePageIndex = 1;
                currentLocalPageIndex = 1;
                if (currentView == WHOLE) {
                        getList(WHOLE, currentLoadMode, currentWholePageIndex);
                } else if (currentView == LOCAL) {
                        getList(LOCAL, currentLoadMode, currentLocalPageIndex);
                }
        } 

        /**
         * The adapter is built on the events list itself, which is why that list is refilled in
         * place.
         */
        private EventListAdapter2 createAdapter() {
                return new EventListAdapter2(activity, events);
        }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.rlTitle:
                LOG.i(TAG, "rlTitle被点击");
                goTop();
                break;
        case R.id.btnWhole:
                ll_right.setVisibility(View.INVISIBLE);
                if (currentView != WHOLE) {
                        setView(WHOLE); 
                }
                break;
        case R.id.btnLocal:
                ll_right.setVisibility(View.VISIBLE);
                if (currentView != LOCAL) {
                        setView(LOCAL); 
                }
                break;
        default:
                break;
        }
    }

	/**
	 * Used by the double-tap handlers and the title; smoothly scrolls back to the first row.
	 */
	private void goTop() {
		lv.smoothScrollToPosition(0);
	}

        /**
         * Shows the cached list for the chosen view if it has one, or requests that view's current
         * page if not. It then swaps the tab backgrounds and triangle markers and points tvToGroup
         * at the city or community group chat.
         */
        private void setView(int currentView) { 
                this.currentView = currentView;
                if (currentView == WHOLE) {
                        if (wholeEvents.isEmpty()) {
                                getList(currentView, REFRESH, currentWholePageIndex);
                        } else {
                                showLocalDataList(currentView);
                        } 
                        bt_right.setBackgroundResource(R.drawable.home_left);
                        rlMessage.setBackgroundResource(R.color.listview_cacheColorHint);
                        ivTriangleLeft.setVisibility(View.GONE);
                        ivTriangleRight.setVisibility(View.VISIBLE);  
                        tvToGroup.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								goCityGroup();
							}
						});
                } else if (currentView == LOCAL) {
                        if (localEvents.isEmpty()) {
                                getList(currentView, REFRESH, currentLocalPageIndex);
                        } else {
                                showLocalDataList(currentView);
                        }
                        rlMessage.setBackgroundResource(R.drawable.home_left);
                        bt_right.setBackgroundResource(R.color.listview_cacheColorHint);
                        ivTriangleLeft.setVisibility(View.VISIBLE);
                        ivTriangleRight.setVisibility(View.GONE); 
                        tvToGroup.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								goCommunityGroup();
							}
						});
                }
        }
        
		/**
		 * Looks up the group by the stored id and opens its chat, passing the id again alongside
		 * the group found.
		 */
		protected void goCityGroup() {  
			Group group = GroupManager.getInstance().findGroupById(cityGroupId);
			ChatActivity.actionActivity(activity, false, null, group, 1, cityGroupId);
		}
		
		protected void goCommunityGroup() {  
			Group group = GroupManager.getInstance().findGroupById(communityGroupId);
			ChatActivity.actionActivity(activity, false, null, group, 1, communityGroupId);
		}

        /**
         * SWICH mode makes updateUi only redraw, without touching the footer or the refresh
         * header.
         */
        private void showLocalDataList(int type) {
                currentLoadMode = SWICH;
                if (type == WHOLE) {
                        events.clear();
                        events.addAll(wholeEvents);
                } else if (type == LOCAL) {
                        events.clear();
                        events.addAll(localEvents);
                }
                updateUi(type, currentLoadMode);
        }
        
        /**
         * Routing by view: WHOLE calls getLocalList, which asks for category "0" tagged
         * CONNECTION_WHOLE, so the reply reaches setUpWholeDatas. LOCAL calls getWholeList, which
         * asks for category "1" tagged CONNECTION_LOCAL, so the reply reaches setUpLocalDatas.
         */
        private void getList(int type, int mode, int pageIndex) {
                currentLoadMode = mode;
                if (type == WHOLE) {
                        getLocalList(mode, pageIndex);
                } else if (type == LOCAL) {
                        getWholeList(mode, pageIndex);
                }
        }
        
        private void getLocalList(int mode, int pageIndex) {
        	// The mode argument is not sent; the parser reads currentLoadMode instead, which
        	// getList set before this call.
        	mClient.getAticleList(String.valueOf(pageIndex), everyPageSize, "0", "", CONNECTION_WHOLE);
        }
        
        private void getWholeList(int mode, int pageIndex) {
        	mClient.getAticleList(String.valueOf(pageIndex), everyPageSize, "1", "", CONNECTION_LOCAL);
        }
        
        /**
         * Dispatches on which request answered. List responses go to a parser by connection tag.
         * Like and reply responses edit currentEvent, which must still be the post whose button
         * was tapped.
         */
        private void success( int urlId, int state, int connectionId, Object data) {
                LOG.i(TAG, "-----------success-----------------");
                if (urlId == R.string.articleList) {
                        JSONObject json = (JSONObject) data;
                        if (connectionId == CONNECTION_WHOLE) {
                                Log.i("mylog", "右 " + data.toString());
                                setUpWholeDatas(json);
                        } else if (connectionId == CONNECTION_LOCAL) {
                                Log.i("mylog", "左 " + data.toString());
                                setUpLocalDatas(json);
                        } 
                }else if (urlId == R.string.publish_agree) {
                	JSONObject json = (JSONObject) data;
                	// An agreeId of "0" means the like is now off, so the user's own entry is
                	// removed; any other id means it is on, so one is added.
                	String agreeId = JSONUtil.getString(json, "agreeId");
                	String agreeCount = JSONUtil.getString(json, "agreeCount");
                	currentEvent.setMyAgreeId(agreeId);
                	currentEvent.setAgreeCount(agreeCount);
                	if (TextUtils.equals(agreeId, "0")) {//取消点赞
						removeMyZan();
					}else {
						addMyZan();
					}
                	LOG.i(TAG, "点赞个人信息： "+userInfo);
                }else if (urlId == R.string.publish_reply) {
                	// A non-empty experience value is shown as a gain, and the remaining
                	// experience is stored through UserInfoManager.
                	JSONObject json = (JSONObject) data;
                	String replyCount = JSONUtil.getString(json, "replyCount");
                	String replyId = JSONUtil.getString(json, "replyId");
                	String remainExperience = JSONUtil.getString(json, "remainExperience"); 
                	String experience = JSONUtil.getString(json, "experience"); //本次创建所增加经验
                	//提示增加经验
                	if (!TextUtils.isEmpty(experience)) {
            			AlertUtils.showIncreaseExperience(2, activity, experience);
            		}
                	UserInfoManager.changeUserInfo(8, remainExperience);
                	currentEvent.setReplyCount(replyCount);
                	// connectionId echoes what the request was sent with: 2 comes from the delete
                	// in onActionButtonClick, while 0 and 1 come from sendComments.
                	if (connectionId==2) {//删除
                		removeAReply(currentTopicReplyL);
                		UserInfoManager.subtractReplyCountOne();
                	}else {
                		TopicReplyL myReply = new TopicReplyL();
                		myReply.setCustomerId(userInfo.getCustomerId());
                		myReply.setNickName(UserInfoManager.getUserInfo().getNickName());
                		myReply.setNickNameAlloc(UserInfoManager.getUserInfo().getNickNameAlloc());
                		myReply.setContent(currentContent);
                		myReply.setCreatedTime(DataUtils.getNowDataAndTime());
                		myReply.setReplyId(replyId);
                		// Type 0 is a reply to the post itself, so no target user is set; type 1
                		// targets the author of currentTopicReplyL.
                		if (currentCommentType==0) {//第一次回复
                			myReply.setReplyCustomerId("");
                			myReply.setReplyNickName("");
						}else if (currentCommentType==1) {
							myReply.setReplyCustomerId(currentTopicReplyL.getCustomerId());
							myReply.setReplyNickName(currentTopicReplyL.getNickName());
							myReply.setReplyNickNameAlloc(currentTopicReplyL.getNickNameAlloc());
						}
                		addAReply(myReply);
                		UserInfoManager.addReplyCountOne();
                		
                		//隐藏界面
                		inputMethodManager.hideSoftInputFromWindow(etInputContent.getWindowToken(), 0);
                		if (inputMethodManager.isActive()) {
							((HomeTabActivity)activity).emoticoPanelView.setVisibility(View.GONE);
						}
                		llInputContainer.setVisibility(View.GONE);
                		((HomeTabActivity)activity).llInputContainer.setVisibility(View.GONE);
                		((HomeTabActivity)activity).emoticoPanelView.setVisibility(View.GONE);
            			etInputContent.setText("");
                	}
                }
        } 

        /**
         * Changes the post's own reply list in place, then redraws only that post's row if it is
         * on screen.
         */
        private void addAReply(TopicReplyL myReply) {
			List<TopicReplyL> replies = currentEvent.getReplies();
			replies.add(myReply);
			refreshCommentList(replies);
		}

		private void removeAReply(TopicReplyL currentTopicReplyL) {
			List<TopicReplyL> replies = currentEvent.getReplies();
			replies.remove(currentTopicReplyL);
			refreshCommentList(replies);
		}
		
		
		/**
		 * Adds an entry for the current user to the post's like list; this method does not check
		 * whether one already exists.
		 */
		private void addMyZan() {
			List<TopicAgreeL> agrees = currentEvent.getAgrees();
			
			TopicAgreeL myAgree = new TopicAgreeL();//自己点赞的信息 
			myAgree.setNickName(UserInfoManager.getUserInfo().getNickName()); 
			myAgree.setNickNameAlloc(UserInfoManager.getUserInfo().getNickNameAlloc()); 
			myAgree.setCustomerId(userInfo.getCustomerId());
			agrees.add(myAgree);
			refreshAgreeList(agrees);
		}

		/**
		 * Removes only the first entry whose customer id matches the current user; if none
		 * matches, the list is redrawn unchanged.
		 */
		private void removeMyZan() {
			List<TopicAgreeL> agrees = currentEvent.getAgrees();
			for (int i = 0; i < agrees.size(); i++) {
				TopicAgreeL myAgree = agrees.get(i);
				if (TextUtils.equals(myAgree.getCustomerId(), userInfo.getCustomerId())) {
					agrees.remove(i);
					break;
				}
			}
			refreshAgreeList(agrees);
		}

        /**
         * Failed responses with a state other than 1 are only logged.
         */
        private void failure(int urlId, int state, int connectionId, Object data) {
                LOG.i(TAG, "failure");
        }

        /**
         * 在loadsuccess前被调用
         */
        @Override
        public void loadStart() {
            LOG.i(TAG, "loadStart");
        }

        /**
         * 在loadstart后被调用
         * 
         * @param urlId
         * @param state
         * @param connectionId
         * @param data
         */
        @Override
        public void loadSuccess(int urlId, int state, int connectionId, Object data) {
                // State 1 is the only success value. The refresh header and footer animation are
                // stopped whatever the outcome.
                if (state == 1) {
                        success(urlId, state, connectionId, data);
                } else {
                        failure(urlId, state, connectionId, data);
                }
                mPtrFrame.refreshComplete();
                if (loadingAnima.isRunning()) {
                        loadingAnima.stop();
                }
        }

        /**
         * 在loadstart后被调用
         * 
         * @param urlId
         * @param connectionId
         * @param data
         */
        @Override
        public void loadError(int urlId, int connectionId, Object data) {
            // Shows the error payload's text as a toast, then ends the refresh and the footer
            // animation as loadSuccess does.
            mPtrFrame.refreshComplete();
            AlertUtils.toast(activity, data.toString());
            LOG.i(TAG, "loadError"); 
            if (loadingAnima.isRunning()) {
                    loadingAnima.stop();
            }
        }
        
        //接收点击发送按钮
    	public void onEvent(HomeTabOnSendBtnClickListenerBean event){//接收点击事件 
    		// Text that is only whitespace is rejected with a toast; otherwise the text is kept
    		// untrimmed in currentContent, because the reply handler reuses it as the shown
    		// content.
    		if (!TextUtils.isEmpty(event.content.trim())) {
	    		currentContent = event.content;
	    		sendComments(currentContent);
			}else{
				AlertUtils.toast(activity, "评论不能为空");
			}
    	} 

		/**
		 * Set by the row callbacks before any like or reply request, and read when responses or
		 * bus events arrive.
		 */
		private TopicReplyL currentTopicReplyL;
		private Event currentEvent; 
		OnCommentListener onCommentListener;
		OnEventListViewTouchListener onEventListViewTouchListener;
        
        @Override
		public void onCommentItemClick(Event e,TopicReplyL reply) {  
        	currentTopicReplyL = reply;
        	currentEvent = e;
        	currentCommentType = 1;
        	if (TextUtils.equals(currentTopicReplyL.getCustomerId(), userInfo.getCustomerId())) {
				pd2.show(); 
			}else if(onCommentListener != null){
				onCommentListener.beforeComment(currentCommentType, currentEvent, currentTopicReplyL);
			}
		}
        /**
         * 删除对应回复
         */
        @Override
		public void onActionButtonClick() { 
			// Sends a delete for currentTopicReplyL with empty content and connection id 2, which
			// success then treats as a removal.
			mClient.publishReply(currentEvent.getType(), "", "", currentTopicReplyL.getCustomerId(), currentEvent.getId(), currentTopicReplyL.getReplyId(), "1", currentEvent.getCreatedCustomerId(), 2);
		}

		@Override
        public void onCommentClick(Event e) {
			currentEvent = e;
			currentCommentType = 0;
			if (onCommentListener != null) {
				onCommentListener.beforeComment(currentCommentType,currentEvent,null);
			}
		}
        
        /**
         * Set by the host; without it, comment taps on other users' replies and on posts do
         * nothing.
         */
        public void setOnCommentListener(OnCommentListener onCommentListener) {
			this.onCommentListener = onCommentListener;
		}
        
        public void setOnEventListViewTouchListener(
				OnEventListViewTouchListener onEventListViewTouchListener) {
			this.onEventListViewTouchListener = onEventListViewTouchListener;
		}

        /**
         * The host implements this to open its input panel for the given type, post and, for type
         * 1, reply.
         */
        public interface OnCommentListener{
        	/**
        	 * 
        	 * @param commentType ,0是第一回复，1是再回复
        	 */
        	public void beforeComment(int commentType,Event e,TopicReplyL reply);
        }
        
        /**
         * Called on every touch of the list, before the list itself handles it.
         */
        public interface OnEventListViewTouchListener{
        	public void onEventListViewTouch();
        }
        
        //接收对edittext的强度改变事件
    	public void onEvent(HomeTabOnInputPanelLayoutBean bean){//接收软键盘打开事件
    		// Scrolls the list so the tapped comment icon (type 0) or reply row (type 1) ends up
    		// 20 px above the keyboard. For example, with a 1920 px screen and an 800 px keyboard,
    		// the keyboard top is 1120. An icon at y 1300 and 60 px tall gives 1300 - 1120 + 60 +
    		// 20 = 260, scrolled over 500 ms.
    		try {
	    		if (bean.ischeck) {
					// 弹出软键盘
	    			int screenHight = ScreenUtils.getScreenHeight(activity);
	    			int move = 0;
	    			// The row's child index is its position in events minus the first visible
	    			// position; an off-screen row gives null here.
	    			View child = lv.getChildAt(events.indexOf(currentEvent) - lv.getFirstVisiblePosition());
	    			if (currentCommentType==0) {
	        				ImageView ivComment = ((EventListAdapter2.ViewHolder)child.getTag()).ivComment; 
	        				int[] location = new int[2];
	        				ivComment.getLocationInWindow(location);//获取在当前窗口内的绝对坐标 
	        				int height = ivComment.getHeight();//处理高度 
	        				move = location[1] - (screenHight - bean.hight) + height + 20;
						}else if(currentCommentType == 1){
							ListView childLv = ((EventListAdapter2.ViewHolder)child.getTag()).lvReplyList; 
	        				// Finds the nested reply row the same way, within the post's own reply
	        				// list.
	        				View childChild = childLv.getChildAt(currentEvent.getReplies().indexOf(currentTopicReplyL)- childLv.getFirstVisiblePosition());
	        				int[] childChildLocation = new int[2];
	        				childChild.getLocationInWindow(childChildLocation);//获取在当前窗口内的绝对坐标
	        				int childChildHeight = childChild.getHeight();//处理高度  
	        				move = childChildLocation[1] - (screenHight - bean.hight) + childChildHeight + 20;
						}
					lv.smoothScrollBy(move, 500);
				}
			} catch (Exception e) {
				LOG.e(TAG, "其他界面的输入法也会导布局的变化  忽略");
				e.printStackTrace();//其他界面的输入法也会导布局的变化  忽略
			}
    	}

        @Override
        public void onMoreMenuButtonClick(Event e) {
        	if (pd!=null) {
				pd.setEvent(e);
			}
            pd.show();
        }

        @Override
        public void OnItemDelete(Object o) { 
        	Event theDeleteEvent = (Event)o;
        	events.remove(theDeleteEvent);
            updateUi(-1, -1);
        }
        
        /**
         * Stores the paging totals, clears the cache on REFRESH, parses each list entry into an
         * Event with its images, likes and replies built, and then shows the cache.
         */
        private void setUpWholeDatas(JSONObject json) {
                wholeCount = JSONUtil.getInt(json, "count");
                wholePageSize = JSONUtil.getInt(json, "pageSize");
                wholePageIndex = JSONUtil.getInt(json, "pageIndex");
                if (currentLoadMode == REFRESH) {
                        wholeEvents.clear();
                }
                
                JSONArray jarray;
                try {
                        // If the response has no list array, the exception is caught and only
                        // printed; the counts read above are kept and the screen is not redrawn.
                        jarray = json.getJSONArray("list");
                    for (int i = 0; i < jarray.length(); i++) {
                            String jsonStr = jarray.getJSONObject(i).toString();
                            Event e = Event.createFromJson(jsonStr);
                            e.createImages(e.getThumbnail());
                            e.createAgrees(e.getAgreeList());
                            e.createRelies(e.getReplyList());
                            // Posts in this cache get shield type false, while posts in the local
                            // cache get true; the adapter reads this per post.
                            e.setShieldType(false);
                            wholeEvents.add(e);
                    }
                    if(!wholeEvents.isEmpty()){ 
                    }
                    // Replaces the displayed list with the whole cache, so a load-more page shows
                    // together with the earlier ones.
                    if (!events.isEmpty()) {
                            events.clear();
                    }
                    events.addAll(wholeEvents); 
                    updateUi(WHOLE, currentLoadMode);
                } catch (JSONException e) {
                        e.printStackTrace();
                }
        }

        /**
         * Always tells the adapter which view type it shows and redraws. REFRESH also updates the
         * footer and closes the pull header; LOAD_MORE updates only the footer.
         */
        private void updateUi(int type, int mode) {
        	adapter.setType(type);
            adapter.notifyDataSetChanged();
            switch (mode) {
            case REFRESH: 
                   setFooterViewState();	
                   mPtrFrame.refreshComplete();
                    break;
            case LOAD_MORE:
                    setFooterViewState();
                    break;
            default:
                    break;
            } 
        }
        
        /**
         * Same steps as setUpWholeDatas for the local cache, but posts get shield type true and
         * LOCAL is passed to updateUi.
         */
        private void setUpLocalDatas(JSONObject json) {
                localCount = JSONUtil.getInt(json, "count");
                localPageSize = JSONUtil.getInt(json, "pageSize");
                localPageIndex = JSONUtil.getInt(json, "pageIndex");
                if (currentLoadMode == REFRESH) {
                        localEvents.clear();
                }
                JSONArray jarray;
                try {
                        jarray = json.getJSONArray("list");
                        
                    for (int i = 0; i < jarray.length(); i++) {
                            String jsonStr = jarray.getJSONObject(i).toString();
                            Event e = Event.createFromJson(jsonStr);
                            e.createImages(e.getThumbnail());
                            e.createAgrees(e.getAgreeList());
                            e.createRelies(e.getReplyList());
                            e.setShieldType(true);
                            localEvents.add(e);
                    }
        
                    if(!localEvents.isEmpty()){ 
                    }
                    if (!events.isEmpty()) {
                            events.clear();
                    }
                    events.addAll(localEvents);
                    updateUi(LOCAL, currentLoadMode);
                } catch (JSONException e) {
                        e.printStackTrace();
                }
        }
        
        /**
         * Hides the footer when nothing is shown. Otherwise it shows either the spinner with the
         * loading text or the finished text, depending on hasMoreData.
         */
        private void setFooterViewState() {
                if (events.isEmpty()) {
                        footer.setVisibility(View.GONE);
                } else {
                        footer.setVisibility(View.VISIBLE);
                        if (hasMoreData()) {
                                iv_loading.setVisibility(View.VISIBLE);
                                tvLoadMore.setText("正在加载更多");
                        } else {
                                iv_loading.setVisibility(View.GONE);
                                tvLoadMore.setText("已经加载完毕");
                        }
                }
        }

        /**
         * True when the active view's loaded pages hold fewer posts than the server count. For
         * example, with 20 per page and a count of 45, page 1 gives 20 < 45, so more data exists,
         * while page 3 gives 60 >= 45, so there is none.
         */
        private boolean hasMoreData() {
                boolean hasMoreData = false;
                if (currentView == WHOLE) {
                        if (currentWholePageIndex * Integer.valueOf(everyPageSize) < wholeCount) {
                                hasMoreData = true;
                        }
                } else if (currentView == LOCAL) {
                        if (currentLocalPageIndex * Integer.valueOf(everyPageSize) < localCount) {
                                hasMoreData = true;
                        }
                }
                return hasMoreData;
        }
        
        @Override
        public void setMenuVisibility(boolean menuVisible) {
                super.setMenuVisibility(menuVisible);
                if (getView() != null) {
                        getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
                }
        }

		@Override
		public void onAgreeClick(Event e) { 
			currentEvent = e;
			LOG.i("currentEvent", "currentEvent"+currentEvent);
			if (TextUtils.equals(e.getMyAgreeId(), "0")) {
				OkZan(e);
			} else {
				cacelZan(e);
			}
		}

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
        	super.onViewCreated(view, savedInstanceState);  
        	llInputContainer = ((HomeTabActivity)activity).editPanel; 
        	etInputContent = ((HomeTabActivity)activity).etInputContent;
        }
        
        /**
         * Shows the host's input panel and hides the emoticon panel, then focuses the text box
         * with a hint based on the comment type, naming the target user's nickname for type 1.
         */
        private void showInputPanel() { 
        	((HomeTabActivity)activity).llInputContainer.setVisibility(View.VISIBLE);
        	((HomeTabActivity)activity).emoticoPanelView.setVisibility(View.GONE);
        	llInputContainer = ((HomeTabActivity)activity).editPanel; 
        	etInputContent = ((HomeTabActivity)activity).etInputContent;
        	etInputContent.requestFocus();
       
        	if (currentCommentType==0) {
        		etInputContent.setHint("评论：");
			}else if(currentCommentType==1){
				etInputContent.setHint("回复："+currentTopicReplyL.getNickName());
			}
    		llInputContainer.setVisibility(View.VISIBLE);
		}
        

        /**
         * Type 0 sends a first-level comment and type 1 a reply addressed to currentTopicReplyL's
         * author. Each passes its type as the connection id, which success reads back; any other
         * type sends nothing.
         */
        private void sendComments(String content) {
        	String eventType = currentEvent.getType();
        	if (currentCommentType==0) {//第一次回复
        	mClient.publishReply( eventType,  content, "", "", currentEvent.getId(), "", "0", currentEvent.getCreatedCustomerId(), 0);
        	}else if (currentCommentType == 1) {//再回复
        		mClient.publishReply(eventType, content, "", currentTopicReplyL.getCustomerId(), currentEvent.getId(), "", "0", currentEvent.getCreatedCustomerId(), 1);
			}
        	
		}

        /**
         * Action "0" with no agree id creates a like; cacelZan sends action "1" with the post's
         * stored agree id to remove one.
         */
        protected void OkZan(Event e) { 
        	mClient.publishAgree("0",e.getType(), "", e.getId(), e.getCreatedCustomerId());
		}
        protected void cacelZan(Event e) { 
        	mClient. publishAgree("1",e.getType(), e.getMyAgreeId(), e.getId(), e.getCreatedCustomerId());
		}

        /**
         * Request code 1 is the one onActivityResult checks; CLEAR_TOP reuses an existing scan
         * screen in the task.
         */
        private void goScancode() {
                Intent intent = new Intent(activity, MipcaActivityCapture.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, 1);
        }


		/**
         * 刷新评论列表页面
         * @param replies
         */
        private void refreshCommentList(List<TopicReplyL> replies) { 
        	// Finds the post's row among the on-screen children; when the row is off screen it
        	// returns, and the row shows the new list when it is next bound.
        	View child = lv.getChildAt(events.indexOf(currentEvent) - lv.getFirstVisiblePosition()); 
        	if (child == null) {
        		return;
        	}
			TextView tvAgreeList = ((EventListAdapter2.ViewHolder)child.getTag()).tvAgreeList;//处理点赞文本  
			ListView tvReplyList = ((EventListAdapter2.ViewHolder)child.getTag()).lvReplyList;
			LinearLayout llCommZanContainer = ((EventListAdapter2.ViewHolder)child.getTag()).llCommZanContainer;//处理高度  
			//刷新
			adapter.refreshCommentView(replies, currentEvent.getAgrees(), tvReplyList, tvAgreeList, llCommZanContainer, currentEvent);
        } 

        /**
         * 刷新点赞列表 
         */
        private void refreshAgreeList(List<TopicAgreeL> agrees) { 
        	// Same row lookup as refreshCommentList; the adapter redraws the likes and keeps the
        	// reply list and container height in step.
        	View child = lv.getChildAt(events.indexOf(currentEvent) - lv.getFirstVisiblePosition()); 
        	if (child == null) {
        		return;
        	}
			TextView tvAgreeList = ((EventListAdapter2.ViewHolder)child.getTag()).tvAgreeList;//处理点赞文本   
			ListView tvReplyList = ((EventListAdapter2.ViewHolder)child.getTag()).lvReplyList;
			LinearLayout llCommZanContainer = ((EventListAdapter2.ViewHolder)child.getTag()).llCommZanContainer;//处理高度  
			adapter.refreshAgreesView(agrees, currentEvent.getReplies(), tvAgreeList, tvReplyList, llCommZanContainer); 
        } 

		/**
		 * Activity topics open the share URL in a web screen, with the user's ids attached only
		 * for the topic host, and only when all three ids are non-empty; otherwise nothing opens.
		 * Plain topics open the topic detail screen, and idle posts open the idle detail screen.
		 */
		@Override
		public void onItemTitleClick(Event e) { 
			currentEvent = e;
        	if (TextUtils.equals(e.getType(), "0")) {//0话题 
				if (e.getTopicType()) {//0话题，1活动
					String uniqueCode = userInfo.getUniqueCode();
					String sessionId = SettingUtils.getSessionId();
					String neighborhoodId = userInfo.getNeighborhoodId();
					if (!TextUtils.isEmpty(uniqueCode) && !TextUtils.isEmpty(sessionId) && !TextUtils.isEmpty(neighborhoodId)) {
						// only the forum host gets the session
						if (TopicDetailActivity.isTopicHost(e.getShareURL())) {
							goWeb("活动详情",e.getShareURL() + "?plotid="+neighborhoodId+"&sessionid="+sessionId+"&uniquecode="+uniqueCode); 
						} else {
							goWeb("活动详情", e.getShareURL());
						}
					}
				}else{
					goTopicDetail(e);
				}
			} else if (TextUtils.equals(e.getType(), "1")) {//1闲置
				goIdleDetail(e);
			}
		}
        
        /**
         * Passes the title and URL to the web screen under the keys it reads.
         */
        public void goWeb(String goUrlTitle,String goUrl){
                Bundle b = new Bundle();
                b.putString("goUrlTitle",goUrlTitle);
                b.putString("goUrl", goUrl);
                startAty(WebActivity.class, b, false);
        }
        /**
         * The bundle is attached only when it holds at least one entry; with finishMe set, the
         * host activity is closed after the new screen starts.
         */
        public void startAty(Class<?> cls,Bundle b,boolean finishMe) {
                Intent i = new Intent(getActivity(), cls);
                if(b != null && b.size() > 0) {
                        i.putExtras(b);
                }
                startActivity(i);
				if (finishMe) {
					getActivity().finish();
				}
        }

		/**
		 * Any non-empty refresh value reloads page 1 of the current view.
		 */
		public void onEvent(MessEvent event) {
			if (!TextUtils.isEmpty(event.refresh)) {
				refresh(); 
			}
		}

        /**
         * Counts taps in the fragment's shared counter. Both the first and the second tap call
         * onSingleClick, and the second resets the counter and the timestamps.
         */
        abstract class OnFixClickListener implements View.OnClickListener {

                @Override
                public void onClick(View v) {
                        clickCount++;
                        if (clickCount == 1) {
                                firClick = System.currentTimeMillis();
                                onSingleClick();
                        } else if (clickCount == 2) {
                                //第二次点击同样按单击处理，并重置计数
                                secClick = System.currentTimeMillis();
                                onSingleClick();
                                clickCount = 0;
                                firClick = 0;
                                secClick = 0;
                        }
                }

                abstract void onDoubleClick();

                abstract void onSingleClick();
        }
}
