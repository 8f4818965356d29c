/*
 * Searches idle-item posts of one idle type and lists the matches. The type arrives as an intent
 * extra written by actionActivity. The query is read from the search box whenever loadDataPage is
 * asked for a page, and the article-list request goes through mClient with both the type and the
 * query. Parsed items come back through createT, which also builds each item's image list.
 * NearbyIdleListAdapter then draws them, and goDetail opens IdleDetailActivity for a chosen item.
 */
package com.solvotec.mth.ui.community;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvotec.frame.util.LOG;
import com.solvotec.mth.R;
import com.solvotec.mth.bean.NearbyIdle;
import com.solvotec.mth.bean.SNSImage;
import com.solvotec.mth.component.WebImageView;
import com.solvotec.mth.ui.base.BaseLoadingListActivity;
import com.solvotec.mth.ui.me.IdleDetailActivity;

import java.util.List;

public class SearchIdleActivity extends BaseLoadingListActivity<NearbyIdle> {
	
	/** 标示日志标示*/
	public static final String TAG = "SearchIdleActivity";

	/**
	 * Extra key shared by actionActivity, which writes it, and initDatas, which reads it.
	 */
	private static final String IDLE_TYPE = "idle_type";
	
	private LinearLayout llBack ;
	private LinearLayout llSearch ;
	private EditText etSearch;
	private TextView tvLeftBack;
	
	private String idleType = "";               //闲置的类型
	private String searchName = "";             //搜索的内容
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate so idleType is already set while the base class sets itself
		// up; initViews comes after, since its findViewById calls need the layout named by
		// getLayoutId.
		initDatas();  //初始化数据
		super.onCreate(savedInstanceState);
		initViews(); //初始化控件
		initEvents(); 
	}
	
	
	/** 设置布局*/
	protected int getLayoutId(){
		return R.layout.activity_search_idle;
	}
	
	/** 这里需要在请求数据后才给list设置，因此返回false即取消进入自动刷新*/
	protected boolean isAutoPullRefresh() {
		return false;
	}
	
	/** 初始化控件*/
	private void initViews() {
		llBack = (LinearLayout) findViewById(R.id.llBack);
		llSearch = (LinearLayout) findViewById(R.id.llSearch);
		tvLeftBack =  (TextView) findViewById(R.id.tvLeftBack);
		etSearch = (EditText) findViewById(R.id.etSearch);
		
		// Only "1" and "0" relabel the back text; any other type keeps the text from the layout.
		switch (idleType) {
		case "1":
			tvLeftBack.setText("买闲置");
			break;
		case "0":
			tvLeftBack.setText("公益赠送");
			break;
		default:
			break;
		}
	}
	
	private void initEvents() {
		llSearch.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				getSearchList();
			}
		});
		llBack.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});
	}
	
	
	/** 
	 *  此activity不需要标题栏，可以在这里处理
	 */
	public void setAboutTitle() {
		setNoTitle();
	}
	
	/** 开始搜索时进行做的处理*/
	protected void getSearchList() {
		// The search button goes through the base class's getList instead of calling loadDataPage
		// directly.
		getList(); //进行搜索
	}
	
	/**初始化传递过来的数据*/
	private void initDatas(){
		Intent intent  = getIntent();
		// Null when the activity is started without the extra that actionActivity adds.
		idleType = intent.getStringExtra(IDLE_TYPE);
	}
	
	/** 根据搜索内容获取列表*/
	public void loadDataPage(int pageIndex) {
		// etSearch is bound in initViews; until then no page is requested and nothing is cleared.
		if (etSearch != null) {
			// An empty query sends no request. Instead it clears the current results and redraws
			// the list, so an old search never stays on screen after the box is cleared.
			searchName = etSearch.getText().toString().toString();
			if (!TextUtils.isEmpty(searchName)) {
				// The page index is sent as a string, "3" selects idle posts per the inline note,
				// and the search text is the last argument, so page 1 with the query "lamp" asks
				// for page "1" of idle posts of this type matching "lamp".
				mClient.getAticleList(String.valueOf(pageIndex), pageSize, "3", idleType, 1, "", "", searchName);  //3代表闲置
			} else {
				datas.clear();
				adapter.notifyDataSetChanged();
				setFooterViewState();
			}
		}
	}

	/** 跳转详情页面处理*/
	protected void goDetail(NearbyIdle idle) {
		Intent intent = new Intent();
		intent.setClass(this, IdleDetailActivity.class);
		// The detail screen gets both the post id and the id of the customer who created it.
		intent.putExtra("idle_id", idle.getId());
		intent.putExtra("idle_customer_id", idle.getCreatedCustomerId());
		startActivity(intent);
	}
	
	/** 返回请求地址id*/
	public int getListUrlId() {
		return R.string.articleList;
	}
	
	/** 返回list的json有效数据key*/
	public String getListKeyName() {
		return "list";
	}
	
	/** 返回无搜索结果时的提示文字*/
	public int setEmptyText() {
		return R.string.no_idle_for_the_search;
	}
	
	protected boolean isNeedSetEmptyView() {
		return false;  //重写此方法，不需要空页面
	}
	
	public NearbyIdle createT(String jsonStr) {
		NearbyIdle idle = NearbyIdle.createFromJson(jsonStr);
		String imgesJson = idle.getThumbnail();
		LOG.i(TAG, "imgesJson:"+imgesJson);
		// The image list is built here from the thumbnail field, so the adapter can read getImages
		// without parsing again.
		idle.createImages(imgesJson);
		return idle;
	}

	/** 必须实现，设置适配器*/ 
	public BaseAdapter createAdapter() {
		return new NearbyIdleListAdapter(context, datas);
	}
	
	/** 静态方法启动activity*/
	public static void actionActivity(Context context, String idleType) {
		Intent intent = new Intent();
		intent.setClass(context, SearchIdleActivity.class);
		intent.putExtra(IDLE_TYPE, idleType);
		context.startActivity(intent);
	}
	
	/**
	 * MyIdle列表适配器
	 */
	class NearbyIdleListAdapter extends ArrayAdapter<NearbyIdle> {

		/**
		 * Holds the holder of the row drawn last; getView replaces it on every call.
		 */
		private ViewHolder holder;

		public NearbyIdleListAdapter(Context context, List<NearbyIdle> idles) {
			super(context, 0, idles);
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// 如果缓存没有就新建view
			if (convertView == null) {
				convertView = View.inflate(getContext(), R.layout.list_my_idle, null);
				holder = new ViewHolder();
				holder.ivIdle = (WebImageView) convertView.findViewById(R.id.ivIdle);
				holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
				holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
				holder.tvIdleType = (TextView) convertView.findViewById(R.id.tvIdleType);
				holder.tvLocationAndTime = (TextView) convertView.findViewById(R.id.tvLocationAndTime);
				convertView.setTag(holder);
			} else {
				// 如果有缓存，利用tag快速加载
				holder = (ViewHolder) convertView.getTag();
			}

			// 获取数据
			NearbyIdle ni = (NearbyIdle) getItem(position);
			String sortType = ni.getSortType(); //赠送还是买
			String type = "";
			// An unknown sortType gives an empty label, which also clears whatever label a
			// recycled row showed before.
			switch (sortType) {
			case "0":
				type = "免费赠送";
				break;
			case "1":
				type = "闲物转卖";
				break;
			case "2":
				type = "求购闲置";
				break;
			default:
				break;
			}
			holder.tvIdleType.setText(type);  //设置类型
	        
			// title
	        holder.tvTitle.setText(ni.getTitle());
	        // content
	        holder.tvContent.setText(ni.getContent());
	        // createTime
	        holder.tvLocationAndTime.setText(Html.fromHtml(ni.getCreatedTime()));
	        // ivIdle
	        List<SNSImage> images = ni.getImages();
	        LOG.i(TAG, "idle: "+ni);
	        LOG.i(TAG, "images: "+images);
			// Only the first image is shown; rows without images still call loadIdleImages, with
			// null, rather than leaving the recycled view's earlier load in place.
			if (images != null && !images.isEmpty()) {
	        	SNSImage image = images.get(0);
	        	LOG.i(TAG, "image.thumbnail: "+image.thumbnail);
	        	holder.ivIdle.getRounded();
	        	holder.ivIdle.loadIdleImages(image.thumbnail);
	        } else {
	        	holder.ivIdle.loadIdleImages(null);
	        }

			return convertView;
		}

		class ViewHolder {
			WebImageView ivIdle; // idle图片
			TextView tvTitle; // 标题
			TextView tvContent; // 内容
			TextView tvIdleType; // 闲置状态
			TextView tvLocationAndTime; // 发布的时间
		}
	}
}
