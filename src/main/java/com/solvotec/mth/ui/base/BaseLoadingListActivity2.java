/*
 * Base activity for a paged list that loads page one on creation and loads further pages on a
 * footer click or when scrolling stops at the bottom. Requests go out through the subclass's
 * loadDataPage. success parses the reply into datas, and failure and loadError roll the page
 * number back. The footer is attached only while hasMoreData holds, and isFooterAdd tracks this so
 * scroll-triggered loading happens only while a footer is present. isLoadingMore and loadMode are
 * set when a request is sent and are cleared or read when its reply arrives.
 */
package com.solvotec.mth.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solvotec.frame.util.LOG;
import com.solvotec.mth.R;
import com.solvotec.mth.utils.AlertUtils;
import com.solvotec.mth.utils.JSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseLoadingListActivity2<T> extends BaseTitleLoadingActivity implements AdapterView.OnItemClickListener {

	public static final String TAG = "BaseLoadingListActivity";

	public static final int LOAD_MORE=2;//加载更多
	public static final int REFRESH=1;// 刷新重载type
	/**
	 * With REFRESH, setUpJsonData clears datas first; with LOAD_MORE or -1 it appends.
	 */
	private int loadMode = -1;//当前加载方式
	protected ListView lv; // 视图列表
	protected BaseAdapter adapter; // 适配器
	protected List<T> datas = new ArrayList<T>(); // 存放数据集合
	private View footer; // 列表尾部视图
	/**
	 * Mirrors whether the footer is attached; it is flipped at each add and each remove so the two
	 * stay in step.
	 */
	private boolean isFooterAdd = false; // 尾部是否添加
	private boolean isLoadingMore = false; // 是否正在加载更多
	private TextView tvLoadMore;//尾部提示文字

	int currentPage = 1; // 加载到第一页
	/**
	 * Filled from getPagsize in onCreate.
	 */
	protected String pageSize ; // 每页加载条数

	int count; // 内容总条数 json解析 count数值
	int totalPageSize; // 每页包含内容条数 json解析 pageSize数值
	/**
	 * pageIndex comes from the reply and, together with count, decides hasMoreData.
	 */
	int pageIndex; // 当前页码 json解析 pageIndex数值
	private String listKeyName; // 列表json数据集合对应的key

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		bindViews(); // 绑定视图
		// datas is still empty here, so this call can only detach a footer and never consults
		// hasMoreData.
		setFooterViewState(); // 设置尾部状态
		pageSize=getPagsize();
		listKeyName = getListKeyName(); // 获得列表数据集合key
		// listKeyName is set just above, before the first reply can be parsed.
		getList(); // 立即获取数据

	}

	protected String getPagsize(){
		return "20";
	}

	/**
	 * 页面布局id，子类可复写替换
	 * @return
	 */
	protected  int getLayoutId()
	{

		return R.layout.activity_baseloading_list;
	}
	/**
	 * 绑定视图
	 */
	private void bindViews() {
		lv = (ListView) findViewById(R.id.lv);

		// The footer is inflated here, but only setFooterViewState attaches it to the list.
		footer = LayoutInflater.from(this).inflate(R.layout.footer_load_more , null);

		adapter = createAdapter(); // 创建适配器
		lv.setAdapter(adapter);

		tvLoadMore = (TextView) footer.findViewById(R.id.tvLoadMore);
		tvLoadMore.setText("点击加载更多");

		// A footer click and the bottom-of-list scroll both call autoLoadMore, whose isLoadingMore
		// check allows only one page request at a time.
		footer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				autoLoadMore();

			}
		});
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:// 当不滚动时停止
					// 判断是否滚动到底部
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
						// Requires the footer, so loading stops once hasMoreData has caused the
						// footer to be removed.
						if (isFooterAdd) { //已添加尾部时加载更多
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
		lv.setOnItemClickListener(this);
	}

	/**
	 * 获得列表
	 */
	protected void getList() {
		loadMode=REFRESH;// 刷新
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

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		T t = (T)adapterView.getItemAtPosition(position);

		if (t != null) {
			goDetail(t); // 行点击事件
		}
	}

	/**
	 * 在列表跳转至详情，也可以点击列表中的一部分、一个view等跳转至详情的处理方式
	 * @param t
	 */
	protected void goDetail(T t){

	}

	@Override
	protected void success (int urlId , int state , int connectionId , Object object){
		super.success(urlId, state, connectionId, object);

		if (urlId == getListUrlId()) { // 是否是当前页面的列表请求
			// Cleared before parsing, so the next page can be requested as soon as this reply has
			// been applied.
			isLoadingMore = false;
			JSONObject json = (JSONObject)object;
			setUpJsonData(json);
		}

	}

	@Override
	protected void failure(int urlId, int state, int connectionId, Object object) {
		super.failure(urlId, state, connectionId, object);
		rollbackLoadMore(urlId);
	}

	@Override
	public void loadError(int urlId, int connectionId, Object object) {
		super.loadError(urlId, connectionId, object);
		rollbackLoadMore(urlId);
	}

	/**
	 * 加载更多失败时退回页码，以便再次加载同一页
	 */
	private void rollbackLoadMore(int urlId) {
		if (urlId == getListUrlId()) {
			isLoadingMore = false;
			// The currentPage > 1 guard keeps the page number from dropping below one. loadMode
			// goes to -1, so a later reply appends without clearing. Example: a failed request for
			// page 3 sets currentPage to 2, and the next autoLoadMore asks for page 3 again.
			if (loadMode == LOAD_MORE && currentPage > 1) {
				currentPage--;
				loadMode = -1;
			}
		}
	}

	protected void setUpJsonData(JSONObject json) {
		count = JSONUtil.getInt(json, "count");
		totalPageSize = JSONUtil.getInt(json, "pageSize");
		pageIndex = JSONUtil.getInt(json, "pageIndex");
		LOG.i(TAG, "count:" + count);
		LOG.i(TAG, "pageSize:" + totalPageSize);
		LOG.i(TAG, "pageIndex:" + pageIndex);
		try {
			JSONArray jarray = json.getJSONArray(listKeyName); // 获得列表数据集合的jsonArr
			// Built separately, so a JSONException partway through leaves datas untouched.
			List<T> currentLoadDatas = new ArrayList<T>(); //临时存放本次加载的数据
			for (int i = 0; i < jarray.length(); i++) {
				String jsonStr = jarray.getJSONObject(i).toString();
				T t = createT(jsonStr);
				currentLoadDatas.add(t);
				LOG.d(TAG, "T:" + t);
			}

			// 刷新时将数据集合清空
			if (loadMode == REFRESH)
				datas.clear();
			//刷新或加载更多时将当次数据添加至数据集合
			if(!currentLoadDatas.isEmpty()) {
				datas.addAll(currentLoadDatas);
			}
			// operation runs only when there is something to show; an empty result calls
			// handlNoData, which by default shows a toast.
			if(!datas.isEmpty()){
				operation(datas); //对集合进行一些操作。回调自行实现
			}
			else{
				handlNoData();
			}
			updateUi(loadMode);	//更新视图
			// Called after updateUi, so the hook sees datas already applied to the adapter.
			listDataSetUpCpmplete(datas);//对集合处理完成后重写

		} catch (JSONException e) {

			e.printStackTrace();
		}
	}

	/**
	 * 当无数据展示
	 */
	protected  void handlNoData(){
		AlertUtils.toast(this, "无数据");
	}

	/**
	 * 对集合进行一些处理 默认不做任何操作
	 * 如果有用户自己的操作需求，则可以在子类中实现
	 * @param datas
	 */
	protected void operation(List<T> datas) {
	}
	/**
	 * 列表数据设置完成后的回调 默认不做任何操作
	 * @param datas
	 */
	protected void listDataSetUpCpmplete(List<T> datas) {
	}


	/**
	 * 更新视图
	 * 
	 * @param loadType
	 */
	protected void updateUi(int loadType) {
		adapter.notifyDataSetChanged();
		setFooterViewState();
		switch (loadType) {
		case REFRESH: //刷新
			break;
		case LOAD_MORE: //加载更多

			break;
		}
	}

	/**
	 * 如果还有加载更多的则显示，否则隐藏
	 * 
	 */
	private void setFooterViewState() {
		if (datas.isEmpty()) {
			// 无数据时去除尾部

			if (isFooterAdd) {
				lv.removeFooterView(footer);
				isFooterAdd = !isFooterAdd;
			}
		} else {
			// Attaches or removes the footer only when isFooterAdd says its state actually
			// changes, so it is never added twice.
			if (hasMoreData()) {
				// 有更多数据时添加尾部
				if (!isFooterAdd) {
					lv.addFooterView(footer);
					isFooterAdd =!isFooterAdd;
				}

			} else {
				// 没有更多数据时去除尾部
				if (isFooterAdd) {
					lv.removeFooterView(footer);
					isFooterAdd = !isFooterAdd;
				}
			}
		}

	}

	/**
	 * 是否拥有更多的数据
	 * 
	 * @return
	 */
	protected boolean hasMoreData() {
		// Uses the server's pageIndex rather than currentPage. Example: pageIndex 2, page size
		// "20" and count 45 give 40 < 45, so the footer stays; pageIndex 3 gives 60, and the
		// footer is removed.
		return pageIndex * Integer.valueOf(getPagsize()) < count;
	}



	/**
	 * 自动加载更多 当点击底部时自动加载更多数据
	 */
	protected void autoLoadMore() {
		// Both the click and the scroll paths pass through here, so this return prevents
		// overlapping page requests.
		if (isLoadingMore) {
			return; // 上一页仍在加载
		}
		isLoadingMore = true;
		loadMode=LOAD_MORE;
		// Advanced before the request and rolled back if that request fails; the next refresh
		// resets it to 1.
		currentPage++;
		loadDataPage(currentPage);

	}

}
