/*
 * Shows a news item: the title and HTML-like content passed as intent extras go into the title bar
 * and a WebView, and the item's images are fetched by content id. The base class delivers the
 * response to success, which parses the image URLs into images and starts a ConvenientBanner. Two
 * or more images auto-rotate every 2000 ms with an indicator; one or zero produce a fixed,
 * non-swipeable single page.
 */
package com.solvotec.mth.ui.community;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.solvotec.mth.R;
import com.solvotec.mth.component.WebImageView;
import com.solvotec.mth.ui.base.BaseWebViewActivity;
import com.solvotec.mth.utils.JSONUtil;
import com.bigkoo.convenientbanner.CBPageAdapter;
import com.bigkoo.convenientbanner.CBViewHolderCreator;
import com.bigkoo.convenientbanner.ConvenientBanner;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsDetailActivity extends BaseWebViewActivity {

	private WebView webView;
	private Intent intent;
	private String title;
	private String content;
	public static final String TITLE = "title";
	public static final String CONTENT = "content";

	public static final String CONTENT_ID = "content_id";
	private String contentId;
	private ConvenientBanner<String> convenientBanner;

	/**
	 * Backs the banner pages; NetworkImageHolderView reads URLs from here by position.
	 */
	List<String> images = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Extras are read before super.onCreate, so title, content and contentId are already set
		// if base-class setup calls setAboutTitle.
		getDatas();
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_news_detail);
		bindViews();
		setContentToWebView(webView, content);
		getImages();
	}

	private void getImages() {
		mClient.getNewsDetailImages(contentId);
	}

	@Override
	protected void success(int urlId, int state, int connectionId, Object data) {
		super.success(urlId, state, connectionId, data);
		JSONObject result = (JSONObject) data;
		setUpImages(result);
	}

	private void setUpImages(JSONObject result) {
		try {
			// Reads subFilePathImage from each entry of contentImageList. On a JSONException, the
			// URLs added so far are kept and the banner is still started.
			JSONArray array = result.getJSONArray("contentImageList");
			for (int i = 0; i < array.length(); i++) {
				JSONObject ob = array.getJSONObject(i);
				String imgUrl = JSONUtil.getString(ob, "subFilePathImage");
				images.add(imgUrl);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		startConvenientBanner();
	}

	@Override
	public void setAboutTitle() {
		super.setAboutTitle();
		setTitle(title);
	}

	private void bindViews() {
		webView = (WebView) findViewById(R.id.webView);
		convenientBanner = (ConvenientBanner<String>) findViewById(R.id.convenientBanner);
	}

	private void getDatas() {
		intent = getIntent();
		title = intent.getStringExtra(TITLE);
		content = intent.getStringExtra(CONTENT);
		contentId = intent.getStringExtra(CONTENT_ID);
	}

	@Override
	public void onResume() {
		// Auto-rotation restarts every 2000 ms on each resume and stops in onStop.
		convenientBanner.startTurning(2000);
		super.onResume();
	}

	@Override
	public void onStop() {
		convenientBanner.stopTurning();
		super.onStop();
	}

	private class NetworkImageHolderView implements CBPageAdapter.Holder<String> {
		private WebImageView imageView;

		@Override
		public View createView(Context context) {
			// Starts with a bundled drawable that stays visible until loadAdImage replaces it.
			imageView = new WebImageView(context);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setImageResource(R.drawable.pic_banner_00);
			return imageView;
		}

		@Override
		public void UpdateUI(Context context, final int position, String data) {
			// Looks up the URL in images by position instead of using the data argument.
			imageView.loadAdImage(images.get(position));
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		}
	}

	private void startConvenientBanner() {
		// With 3 URLs, the banner rotates through 3 pages with dot indicators. With 1 URL, it
		// shows that single page. With 0 URLs, one entry is added so setPages still gets a
		// one-item list. In the single-page cases, turning is stopped and manual swiping is turned
		// off.
		if (images.size() > 1) {// 大于1 正常轮播
			convenientBanner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
				public NetworkImageHolderView createHolder() {
					return new NetworkImageHolderView();
				}
			}, images)
					.setPageIndicator(
							new int[] { R.drawable.slide_icon, R.drawable.slide_icon_selected })
					.setPageTransformer(ConvenientBanner.Transformer.DefaultTransformer);
			convenientBanner.startTurning(2000);
		} else {// 设置不能轮播
			if (images.isEmpty()) {
				images.add("aed");
			}
			convenientBanner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
				public NetworkImageHolderView createHolder() {
					return new NetworkImageHolderView();
				}
			}, images);
			convenientBanner.stopTurning();
			convenientBanner.setManualPageable(false);// 不能手动影响
		}
	}

}
