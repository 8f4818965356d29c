/*
 * Shows a pull-to-refresh list of stores and opens a store's detail screen on tap. onCreate reads
 * type, longitude and latitude from the intent and takes the app token and user info. It then
 * binds BussinessAdapter to the list and urlMap fields, which the request callbacks later refill.
 * An automatic refresh starts the first load. Each refresh goes to one of two requests on the same
 * endpoint, chosen by type, and both handle the response the same way. The click handler reads the
 * same list and urlMap to build the picture URLs it passes on.
 */
package com.solvotec.mth.ui.bendi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.solvotec.mth.Constant;
import com.solvotec.mth.R;
import com.solvotec.mth.bean.UserInfo;
import com.solvotec.mth.bendi.adapter.BussinessAdapter;
import com.solvotec.mth.bendi.bean.AppToken;
import com.solvotec.mth.bendi.bean.BaseBean;
import com.solvotec.mth.bendi.bean.ConvientStoreBean;
import com.solvotec.mth.bendi.bean.ConvientStoreBean.DataBean.Convient;
import com.solvotec.mth.component.PtrWareFrameLayout;
import com.solvotec.mth.manager.UserInfoManager;
import com.solvotec.mth.netswork.ParamsUtil;
import com.solvotec.mth.netswork.RequestResultLocalCallBack;
import com.solvotec.mth.ui.base.BaseTitleActivity;
import com.solvotec.mth.utils.AlertUtils;
import com.lidroid.xutils.http.RequestParams;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BussinessListActivity extends BaseTitleActivity implements View.OnClickListener {
	private PtrWareFrameLayout resh_header;
	private ListView list_view;
	private String type;
	/**
	 * Shared with the adapter and the item click handler. It is only cleared and refilled, never
	 * reassigned, so the adapter built in onCreate keeps working on this object.
	 */
	private List<Convient> list = new ArrayList<Convient>();
	private BussinessAdapter mAdapter;
	private View empty;
	/**
	 * Maps picture ids found in the store records to URLs, filled from the response's doc_url.
	 * Like list, it is only cleared and refilled.
	 */
	private Map<String, String> urlMap = new HashMap<String, String>();
	private String longitude;
	private String latitude;
	private AppToken appToken;
	private UserInfo userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bussiness_list);
		// type must be present, because onRefreshBegin calls equals on it. Longitude and latitude
		// are used only by the non-community request.
		type = getIntent().getStringExtra("type");
		longitude = getIntent().getStringExtra("longitude");
		latitude = getIntent().getStringExtra("latitude");
		appToken = mApplication.getAppToken();
		// Read once here, so every refresh uses the community id the user had when the screen was
		// created.
		userInfo = UserInfoManager.getUserInfo();
		initView();
		initListener();
		// Created after initListener. This works because the refresh posted there runs only after
		// onCreate returns, so no callback meets a null mAdapter.
		mAdapter = new BussinessAdapter(this, list, urlMap);
		list_view.setAdapter(mAdapter);
	}

	@Override
	public void setAboutTitle() {
		super.setAboutTitle();
		String title = getIntent().getStringExtra("title");
		setTitle(title);
	}

	private void initView() {
		resh_header = (PtrWareFrameLayout) findViewById(R.id.resh_header);
		list_view = (ListView) findViewById(R.id.list_view);
		empty = findViewById(R.id.empty);
	}

	private void initListener() {
		// Posting defers autoRefresh until onCreate has finished. The refresh then calls
		// onRefreshBegin, which makes the first load.
		resh_header.post(new Runnable() {
			@Override
			public void run() {
				resh_header.autoRefresh();
			}
		});
		resh_header.setPtrHandler(new PtrDefaultHandler() {

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// Types "3" and "2" request by the user's community id. Every other type requests
				// by the coordinates from the intent.
				if (type.equals("3") || type.equals("2")) {
					getShumoData(appToken, type, userInfo.getCommunityId());
				} else {
					getData(appToken, longitude, latitude, type);
				}

			}

		});
		list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes straight into list, since no header views are added to the
				// ListView here.
				Convient bean = list.get(position);
				Intent intent = new Intent(BussinessListActivity.this, BusinessDetailActivity.class);
				String neighborPic = bean.getNeighbor_pic_path();
				String activityPic = bean.getActivity_posters();

				// Builds the image URL list from neighbor_pic_path first, then activity_posters,
				// each a comma-separated id list resolved through urlMap. An id missing from the
				// map adds null: "a,b" with only a mapped gives [urlA, null].
				List<String> arrList = new ArrayList<String>();
				if (!TextUtils.isEmpty(neighborPic)) {
					String[] nStr = neighborPic.split(",");
					for (String str : nStr) {
						String urlPic = urlMap.get(str);
						arrList.add(urlPic);
					}
				}
				if (!TextUtils.isEmpty(activityPic)) {
					String[] aStr = activityPic.split(",");
					for (String str : aStr) {
						String urlPic = urlMap.get(str);
						arrList.add(urlPic);
					}
				}
				intent.putExtra("bean", bean);
				// The field holds an ArrayList, so the cast holds. The detail screen receives the
				// whole list besides the chosen bean.
				intent.putExtra("listbean", (Serializable) list);
				intent.putExtra("listurl", (Serializable) arrList);
				intent.putExtra("storeType", type);
				BussinessListActivity.this.startActivity(intent);
			}
		});
	}

	/**
	 * Loads stores for a community. Both outcomes call refreshComplete first, so the pull
	 * indicator stops whatever the result.
	 */
	private void getShumoData(AppToken appToken, String type, String zone) {
		RequestParams params = ParamsUtil.getInstances().getShumoStoreListData(appToken, type, zone);
		mApplication.getmHttpRequest().httpLocalPost(this, Constant.getStoreList, params, ConvientStoreBean.class,
				new RequestResultLocalCallBack() {

					@Override
					public void onFailure(int errorCode, String errorMsg) {
						resh_header.refreshComplete();
						AlertUtils.toast(BussinessListActivity.this, errorMsg);
					}

					@Override
					public void onSucess(BaseBean Result) {
						resh_header.refreshComplete();
						if (Result != null) {
							ConvientStoreBean convientStore = (ConvientStoreBean) Result;
							if (convientStore.getData() != null) {
								// A non-empty list replaces the current contents. An empty list or
								// missing data hides the refresh layout and shows the empty view.
								// A null Result leaves the screen as it was.
								if (convientStore.getData().getList().size() > 0) {
									// Clearing both before refilling makes each refresh replace
									// rather than append. It also keeps urlMap from holding ids of
									// stores no longer listed.
									list.clear();
									urlMap.clear();

									list.addAll(convientStore.getData().getList());
									// In this path doc_url may be absent, so it is guarded before
									// putAll. getData in the other request path has the same
									// guard.
									if (convientStore.getData().getDoc_url() != null) {
										urlMap.putAll(convientStore.getData().getDoc_url());
									}
									mAdapter.notifyDataSetChanged();
								} else {
									resh_header.setVisibility(View.GONE);
									empty.setVisibility(View.VISIBLE);
								}
							} else {
								resh_header.setVisibility(View.GONE);
								empty.setVisibility(View.VISIBLE);
							}
						}
					}
				});
	}

	/**
	 * Handles the response exactly as getShumoData does. Only the request differs: it sends the
	 * intent's coordinates, a fixed "10000" and the type.
	 */
	private void getData(AppToken appToken, String longitude, String latitude, String type) {
		RequestParams params = ParamsUtil.getInstances().getStoreListData(appToken, longitude, latitude, "10000", type);
		mApplication.getmHttpRequest().httpLocalPost(this, Constant.getStoreList, params, ConvientStoreBean.class,
				new RequestResultLocalCallBack() {

					@Override
					public void onFailure(int errorCode, String errorMsg) {
						resh_header.refreshComplete();
						AlertUtils.toast(BussinessListActivity.this, errorMsg);
					}

					@Override
					public void onSucess(BaseBean Result) {
						resh_header.refreshComplete();
						if (Result != null) {
							ConvientStoreBean convientStore = (ConvientStoreBean) Result;
							if (convientStore.getData() != null) {
								if (convientStore.getData().getList().size() > 0) {
									list.clear();
									urlMap.clear();

									list.addAll(convientStore.getData().getList());
									if (convientStore.getData().getDoc_url() != null) {
										urlMap.putAll(convientStore.getData().getDoc_url());
									}
									mAdapter.notifyDataSetChanged();

								} else {
									resh_header.setVisibility(View.GONE);
									empty.setVisibility(View.VISIBLE);
								}
							} else {
								resh_header.setVisibility(View.GONE);
								empty.setVisibility(View.VISIBLE);
							}
						}
					}
				});
	}

	@Override
	public void onClick(View v) {

	}
}
