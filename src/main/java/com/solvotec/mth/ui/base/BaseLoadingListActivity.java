/*
 * Base activity for a paged list with pull-to-refresh and loading of further pages when scrolling
 * reaches the bottom. getList starts a refresh at page one and autoLoadMore asks for the next
 * page. Both go through the subclass's loadDataPage, and the network callbacks success, failure
 * and loadError handle the reply. A successful reply is parsed by one of three parsers into datas,
 * which the subclass's adapter shows; updateUi then refreshes the adapter and the footer.
 * loadMode, currentPage, count and isLoadingMore are shared by the request side and the reply
 * side, so each reply is read by the mode that was set when its request went out.
 */
package com.solvotec.mth.ui.base;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solvotec.frame.util.LOG;
import com.solvotec.mth.R;
import com.solvotec.mth.bean.Ectivity;
import com.solvotec.mth.bean.RecommendGroup;
import com.solvotec.mth.bean.UserInfo;
import com.solvotec.mth.component.PtrWareFrameLayout;
import com.solvotec.mth.manager.UserInfoManager;
import com.solvotec.mth.utils.JSONUtil;
import com.solvotec.mth.utils.WebActivity;
import com.google.gson.Gson;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 带下拉刷新的列表页面父类 具备模板功能
 */
public abstract class BaseLoadingListActivity<T> extends BaseTitleLoadingActivity implements AdapterView.OnItemClickListener {

	public static final String TAG = "BaseLoadingListActiv6ity"; //日志标签

	/**
	 * Values of loadMode; the parsers and updateUi switch on them to decide how a reply is
	 * applied.
	 */
	public static final int LOAD_MORE = 2; // 加载更多
	public static final int REFRESH = 1; // 刷新重载type
	protected int loadMode = -1; // 当前加载方式
	/**
	 * Same value as the initial loadMode, so updateUi called while the mode is still -1 starts a
	 * fresh getList.
	 */
	public static final int userMode = -1; // 更新视图时重新获取列表
	protected LinearLayout llListContainer; // 列表容器，无数据时在里面添加空视图
	protected PtrWareFrameLayout mPtrFrame; // 下拉刷新框架
	public BaseAdapter adapter; // 适配器
	public boolean topicType = false;//判断是否是主题活动
	/**
	 * Backing list for the adapter; a refresh reply clears it first, and a load-more reply appends
	 * to it.
	 */
	protected List<T> datas = new ArrayList<T>(); // 存放数据集合
 
	public int currentPage = 1; // 加载到第一页
	/**
	 * hasMoreData reads this as the page size; it must parse as an integer or Integer.valueOf
	 * throws.
	 */
	protected String pageSize = "10"; // 每页加载条数

	/**
	 * groupJsonData compares each group id with these; they stay empty strings when no user info
	 * is available.
	 */
	private String sameCityGroupId="";//同城群id 赋值
	private String sameCommunityGroupId="";//同小区群id 赋值
	private UserInfo userInfo; 	//用户详细信息

	/**
	 * Total item count from the last reply; hasMoreData compares the loaded size against it, and
	 * topicJsonData lowers it for each entry it drops.
	 */
	int count; // 内容总条数 json解析 count数值
	int totalPageSize; // 每页包含内容条数 json解析 pageSize数值
	int pageIndex; // 当前页码 json解析 pageIndex数值
	private String listKeyName; // 列表json数据集合对应的key
	protected ListView lv; // 视图列表

	protected View emptyView;//空数据时，显示界面
	protected  TextView tvTip;//当列表无数据时 显示提示信息
	private CharSequence emptyText="无数据";


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		// The group ids are read before any request is sent, so groupJsonData can filter with
		// them.
		userInfo = UserInfoManager.getUserInfo();
		if(null!=userInfo){
			sameCityGroupId=userInfo.getCityGroupId();
			sameCommunityGroupId=userInfo.getCommunityGroupId();
		}
		// Views must be bound first, because setFooterViewState uses the footer that bindViews
		// inflates.
		bindViews(); // 绑定视图
		setFooterViewState(); // 设置尾部状态
		// The key must be set before any reply arrives, because every parser reads the array
		// stored under it.
		listKeyName = getListKeyName(); // 获得列表数据集合key
		// With auto pull refresh on, the autoRefresh posted in bindViews starts the load instead,
		// so page one is not also requested from here.
		if (isRefreshRightNow() && !isAutoPullRefresh())// 立即刷新
			getList();
	}

	/**
	 * 是否立即刷新
	 *
	 * @return
	 */
	protected boolean isRefreshRightNow() {
		return true;
	}

	@Override
	protected void onResume() {
		// Reloads page one each time the activity resumes, including the first resume after
		// onCreate.
		getList();
		super.onResume();

	}

	/**
	 * ptr Frame中的autoRefresh处是否自动下拉刷新
	 *
	 * @return 默认自动刷新，不需要时返回false
	 */
	protected boolean isAutoPullRefresh() {
		return true;
	}

	/**
	 * 页面布局id，子类可复写替换
	 *
	 * @return
	 */
	protected int getLayoutId() {
		return R.layout.activity_baseloading_list2;
	}

	private ImageView iv_loading;
	private TextView tvLoadMore;
	private AnimationDrawable loadingAnima;
	private View footer; // 列表尾部视图
	private boolean isLoadingMore = false; // 是否正在加载更多

	/**
	 * 绑定视图
	 */
	private void bindViews() {
		llListContainer = (LinearLayout) findViewById(R.id.llListContainer);
		// ==========================下拉刷新框架
		mPtrFrame = (PtrWareFrameLayout) findViewById(R.id.rotate_header_list_view_frame);
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		// A manual pull and the automatic one both end in getList, so either one reloads from page
		// one.
		mPtrFrame.setPtrHandler(new PtrHandler() {

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				getList();
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// The pull can start only when the list content is already scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		});

		if (isAutoPullRefresh()) {
			// Posted so that autoRefresh runs only after the frame has been laid out.
			mPtrFrame.post(new Runnable() {
				@Override
				public void run() {
					if (isRefreshRightNow())
						mPtrFrame.autoRefresh();
				}
			});

		}

		// =========================
		lv = (ListView) findViewById(R.id.rotate_header_list_view);
		footer = LayoutInflater.from(this).inflate(R.layout.footer_load_more, null);
		iv_loading = (ImageView) footer.findViewById(R.id.iv_loading);
		tvLoadMore = (TextView) footer.findViewById(R.id.tvLoadMore);
		// The footer image's background must be an AnimationDrawable, or this cast throws.
		loadingAnima = (AnimationDrawable) iv_loading.getBackground();
		// The footer is added once; afterwards setFooterViewState only switches its visibility.
		lv.addFooterView(footer);
		footer.setVisibility(View.GONE);

		// The subclass builds the adapter here, and the adapter is expected to read from datas.
		adapter = createAdapter(); // 创建适配器
		lv.setAdapter(adapter);

		lv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:// 当不滚动时停止
					// 判断是否滚动到底部
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
						// Runs only when scrolling stops with the last row (the footer included)
						// visible; isLoadingMore blocks a second request while one is pending.
						if (hasMoreData() && !isLoadingMore) { // 如果还有加载更多的数据时加载
							autoLoadMore();
						}
					}

					break;

				default:
					break;
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}

		});
		// Row clicks go to onItemClick, which passes the row's item to goDetail.
		lv.setOnItemClickListener(this);
	}

	/**
	 * 获得列表
	 */
	protected void getList() {
		// The mode is set before the request so that the reply parser knows to clear datas first.
		loadMode = REFRESH; // 刷新
		currentPage = 1;
		loadDataPage(currentPage); // 刷新后立刻更新第一页数据
	}

	/**
	 * 加载数据
	 *
	 * @param currentPage
	 */
	public abstract void loadDataPage(int currentPage);

	/**
	 * 创建适配器
	 *
	 * @return
	 */
	public abstract BaseAdapter createAdapter();

	/**
	 * 由单个json对象字符串创建T
	 *
	 * @param jsonStr
	 *            单个json对象字符串
	 * @return
	 */
	public abstract T createT(String jsonStr);

	/**
	 * 获得列表json数据集合对应的key
	 *
	 * @return
	 */
	public abstract String getListKeyName();

	/**
	 * 获得列表请求的urlId
	 *
	 * @return
	 */
	public abstract int getListUrlId();

	/**
	 * 列表无数据时提示文字的资源id
	 *
	 * @return
	 */
	public abstract int setEmptyText();

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// The footer was added without data and yields null here, so clicking it does nothing.
		T t = (T) adapterView.getItemAtPosition(position);
		if (t != null) {
			goDetail(t);
		}
	}

	/**
	 * 在列表跳转至详情，也可以点击列表中的一部分、一个view等跳转至详情的处理方式
	 * 
	 * @param t
	 */
	protected void goDetail(T t) {

	}

	@Override
	protected void success(int urlId, int state, int connectionId, Object object) {
		super.success(urlId, state, connectionId, object);
		// Stops the pull header and the footer animation for every reply, whatever its urlId.
		setLoadCompleteState(); // 设置刷新状态
		// group_list is tested before getListUrlId, so a group_list reply is always parsed by
		// groupJsonData.
		if(urlId==R.string.group_list)
		{
			JSONObject json = (JSONObject) object;
			groupJsonData(json);
		}
		else if (urlId == getListUrlId()) {
			//主题活动列表处理方式
			if(urlId==R.string.activity_list){
				// Topic lists go through topicJsonData for filtering; every other reply for the
				// list url goes through setUpJsonData.
				JSONObject json = (JSONObject) object;
				topicJsonData(json);
			}
			else{

					JSONObject json = (JSONObject) object;
					setUpJsonData(json);


			}
		}

	}

	@Override
	protected void failure(int urlId, int state, int connectionId, Object object) {
		super.failure(urlId, state, connectionId, object);
		// This test must run before setLoadCompleteState, which clears isLoadingMore. For example,
		// a failed request for page 3 sets currentPage back to 2, so the next scroll asks for page
		// 3 again.
		if (isLoadingMore && loadMode == LOAD_MORE && urlId == getListUrlId())
			currentPage--; // 加载更多失败时回退页码
		setLoadCompleteState(); // 设置刷新状态
	}



	@Override
	public void loadError(int urlId, int connectionId, Object object) {
		super.loadError(urlId, connectionId, object);
		// Same rollback as in failure, applied when the reply could not be loaded.
		if (isLoadingMore && loadMode == LOAD_MORE && urlId == getListUrlId())
			currentPage--; // 加载更多失败时回退页码
		setLoadCompleteState(); // 设置刷新状态
	}

	/**
	 * 刷新和加载更多状态重置
	 */
	protected void setLoadCompleteState() {
		mPtrFrame.refreshComplete();
		isLoadingMore = false;
		if (loadingAnima.isRunning())
			loadingAnima.stop();
	}

	protected void setUpJsonData(JSONObject json) {

		// Paging values from the reply; of these, only count is used later, by hasMoreData.
		count = JSONUtil.getInt(json, "count");
		totalPageSize = JSONUtil.getInt(json, "pageSize");
		pageIndex = JSONUtil.getInt(json, "pageIndex");
		LOG.i(TAG, "count:" + count);
		LOG.i(TAG, "pageSize:" + totalPageSize);
		LOG.i(TAG, "pageIndex:" + pageIndex);
		try {
			// A missing key throws JSONException, which is caught below, so datas and the view
			// stay as they were.
			JSONArray jarray = json.getJSONArray(listKeyName); // 获得列表数据集合的jsonArr
			// Items are collected here first, so an exception partway through leaves datas
			// untouched.
			List<T> currentLoadDatas = new ArrayList<T>(); // 临时存放本次加载的数据
			for (int i = 0; i < jarray.length(); i++) {
				String jsonStr = jarray.getJSONObject(i).toString();
				// Each entry is handed to the subclass's createT as its own JSON string.
				T t = createT(jsonStr);
				currentLoadDatas.add(t);
				LOG.d(TAG, "T:" + t);
			}

			// 刷新时将数据集合清空
			if (loadMode == REFRESH)
				datas.clear();
			// 刷新或加载更多时将当次数据添加至数据集合
			if (!currentLoadDatas.isEmpty()) {
				datas.addAll(currentLoadDatas);
			}
			// Unlike the other two parsers, this one calls operation even when datas is empty and
			// never sets the empty view.
			operation(datas); // 对集合进行一些操作。回调自行实现
			updateUi(loadMode); // 更新视图
		} catch (JSONException e) {

			e.printStackTrace();
		}
	}

	/**
	 * 进行主题文章列表解析
	 */
	protected void topicJsonData(JSONObject json){
		count = JSONUtil.getInt(json, "count");
		totalPageSize = JSONUtil.getInt(json, "pageSize");
		pageIndex = JSONUtil.getInt(json, "pageIndex");
		LOG.i(TAG, "count:" + count);
		LOG.i(TAG, "pageSize:" + totalPageSize);
		LOG.i(TAG, "pageIndex:" + pageIndex);
		try{
			JSONArray jarray = json.getJSONArray(listKeyName); // 获得列表数据集合的jsonArr
			List<Ectivity> temp = new ArrayList<Ectivity>();
			for(int i=0;i<jarray.length();i++){
				String jsonStr = jarray.getJSONObject(i).toString();
				Ectivity c= JSONUtil.getObjectByJsonObject(jsonStr, Ectivity.class);
					// Only entries whose sortType is "0" are kept, and each dropped entry is taken
					// off count so hasMoreData does not wait for it. Example: count 25 with 2
					// entries dropped becomes 23.
					if(c.getSortType().equals("0"))  //过滤，只有非固定排序值的帖子才显示出来。
						temp.add(c);
					else
						count--; //总数量也要随之变化

			}
			// The kept objects are serialized back to JSON with Gson so that createT receives JSON
			// strings, as in the other parsers.
			Gson gson = new Gson();
			jarray = new JSONArray(gson.toJson(temp).toString());

			List<T> currentLoadDatas = new ArrayList<T>(); // 临时存放本次加载的数据
			for (int i = 0; i < jarray.length(); i++) {
				String jsonStr = jarray.getJSONObject(i).toString();
				T t = createT(jsonStr);
				currentLoadDatas.add(t);
				LOG.d(TAG, "T:" + t);
			}

			// 刷新时将数据集合清空
			if (loadMode == REFRESH)
				datas.clear();
			// 刷新或加载更多时将当次数据添加至数据集合
			if (!currentLoadDatas.isEmpty()) {
				datas.addAll(currentLoadDatas);
			}
			// When the list is empty, the empty view fills the container and operation is not
			// called.
			if(!datas.isEmpty()) {
				operation(datas); // 对集合进行一些操作。回调自行实现
			}else {//当列表无数据时
				if(isNeedSetEmptyView())
					setEmptyView();
			}
			updateUi(loadMode); // 更新视图
		}
		catch (JSONException e) {

			e.printStackTrace();
		}
	}

	/**
	 * 进行群组列表页面解析
	 * @param json
	 */
	protected void groupJsonData(JSONObject json){

		count = JSONUtil.getInt(json, "count");
		totalPageSize = JSONUtil.getInt(json, "pageSize");
		pageIndex = JSONUtil.getInt(json, "pageIndex");
		LOG.i(TAG, "count:" + count);
		LOG.i(TAG, "pageSize:" + totalPageSize);
		LOG.i(TAG, "pageIndex:" + pageIndex);
		try{
			JSONArray jarray = json.getJSONArray(listKeyName); // 获得列表数据集合的jsonArr
			List<RecommendGroup> temp = new ArrayList<RecommendGroup>();
			for(int i=0;i<jarray.length();i++){
				String jsonStr = jarray.getJSONObject(i).toString();
				RecommendGroup c= JSONUtil.getObjectByJsonObject(jsonStr, RecommendGroup.class);
				// Drops any group whose id equals the user's city or community group id read in
				// onCreate.
				if(!c.getGroupId().equals(sameCityGroupId) && !c.getGroupId().equals(sameCommunityGroupId) )  //过滤同城和同小区群组
					temp.add(c);

			}
			// Same Gson round trip as in topicJsonData, so createT still receives JSON strings.
			Gson gson = new Gson();
			jarray = new JSONArray(gson.toJson(temp).toString());

			List<T> currentLoadDatas = new ArrayList<T>(); // 临时存放本次加载的数据
			for (int i = 0; i < jarray.length(); i++) {
				String jsonStr = jarray.getJSONObject(i).toString();
				T t = createT(jsonStr);
				currentLoadDatas.add(t);
				LOG.d(TAG, "T:" + t);
			}

			// 刷新时将数据集合清空
			if (loadMode == REFRESH)
				datas.clear();
			// 刷新或加载更多时将当次数据添加至数据集合
			if (!currentLoadDatas.isEmpty()) {
				datas.addAll(currentLoadDatas);
			}
			if(!datas.isEmpty()) {
				operation(datas); // 对集合进行一些操作。回调自行实现
			}else {//当列表无数据时
				if(isNeedSetEmptyView())
				setEmptyView();
			}
			updateUi(loadMode); // 更新视图
		}
		catch (JSONException e) {

			e.printStackTrace();
		}
	}


	/**
	 * 列表数据设置完成后的回调 默认不做任何操作
	 *
	 * @param datas
	 */
	protected void listDataSetUpCpmplete(List<T> datas) {
	}

	protected boolean isUpdateListRightNow() {
		return true;
	}

	protected boolean isNeedSetEmptyView() {
		return true;
	}

	/**
	 * 空视图的添加
	 */
	protected void setEmptyView() {
		// Every child of the container is removed, so the empty view is the only thing left in it.
		llListContainer.removeAllViews();
		// Inflated once and reused for later empty replies.
		if (null == emptyView)
			emptyView = getLayoutInflater().inflate(R.layout.empty_view, flContent, false);
		if(null==tvTip)
			tvTip = (TextView) emptyView.findViewById(R.id.tvTip);

		// If the subclass's resource id cannot be resolved, the default text is used instead.
		try{
			emptyText = getResources().getString(setEmptyText());
		}
		catch (Exception e){
			emptyText = "无数据";
		}

		tvTip.setText(emptyText);
		llListContainer.addView(emptyView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * 对集合进行一些处理 默认不做任何操作 如果有用户自己的操作需求，则可以在子类中实现
	 * 
	 * @param datas
	 */
	protected void operation(List<T> datas) {

	}

	/**
	 * 更新视图
	 * 
	 * @param loadType
	 */
	protected void updateUi(int loadType) {
		// datas has already been updated by the caller; the footer text is worked out again from
		// hasMoreData after every reply.
		adapter.notifyDataSetChanged();
		setFooterViewState();
		switch (loadType) {
		case userMode:
			getList();
			break;
		case REFRESH:
			// Runs after every refresh response: the pull header closes.
			mPtrFrame.refreshComplete();
			break;
		case LOAD_MORE:


			break;
		}

	}

	/**
	 * 如果还有加载更多的则显示，否则隐藏
	 * 
	 */
	protected void setFooterViewState() {
		// The footer is hidden when datas is empty; otherwise it shows either the loading
		// animation or the finished text, depending on hasMoreData.
		if (datas.isEmpty()) {// 无数据时，隐藏尾部

			footer.setVisibility(View.GONE);
		} else {
			footer.setVisibility(View.VISIBLE);

			if (hasMoreData()) {// 有更多数据时显示加载动画

				iv_loading.setVisibility(View.VISIBLE);

				tvLoadMore.setText("正在加载更多");
			} else {
				iv_loading.setVisibility(View.GONE);

				tvLoadMore.setText("已经加载完毕");
			}
		}
	}

	/**
	 * 是否拥有更多的数据
	 * 
	 * @return
	 */
	protected boolean hasMoreData() {
		// Compares the items loaded so far with the total. Example: currentPage 2, pageSize "10",
		// count 25 gives 20 < 25, so there is more; at page 3, 30 < 25 is false and the footer
		// shows the finished text.
		return currentPage * Integer.valueOf(pageSize) < count;
	}

	/**
	 * 前往web页面
	 * 
	 * @param goUrlTitle
	 *            当次的标题
	 * @param goUrl
	 *            指定跳转的地址
	 */
	public void goWeb(String goUrlTitle, String goUrl) {
		Bundle b = new Bundle();
		b.putString("goUrlTitle", goUrlTitle);
		b.putString("goUrl", goUrl);
		startAty(WebActivity.class, b, false);
	}

	/**
	 * 跳页方法
	 * 
	 * @param cls
	 *            目标class
	 * @param b
	 *            数据
	 * @param finishMe
	 *            是否销毁当前页
	 */
	public void startAty(Class<?> cls, Bundle b, boolean finishMe) {
		Intent i = new Intent(this, cls);
		// Extras are attached only when the bundle is non-null and non-empty.
		if (b != null && b.size() > 0)
			i.putExtras(b);
		startActivity(i);
		if (finishMe)
			finish();

	}

	/**
	 * 自动加载更多 当滚动到底部时自动加载更多数据
	 */
	protected void autoLoadMore() {
		loadingAnima.start();
		loadMode = LOAD_MORE;
		// This flag blocks the scroll listener until setLoadCompleteState clears it when a reply
		// or an error arrives.
		isLoadingMore = true;
		// The page is advanced before the request and is rolled back if the request fails.
		currentPage++;
		loadDataPage(currentPage);

	}

}
