/*
 * Lists the idle items of the current customer page by page, with deletion and paging handled by
 * the delete-capable base list activity. createT parses each item and builds its image list from
 * the thumbnail JSON. The adapter then shows the type label, text fields and first image for each
 * row. Tapping an item opens IdleDetailActivity with the item's id and creator id.
 */
package com.solvotec.mth.ui.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvotec.frame.util.LOG;
import com.solvotec.mth.R;
import com.solvotec.mth.bean.Idle;
import com.solvotec.mth.bean.SNSImage;
import com.solvotec.mth.component.WebImageView;
import com.solvotec.mth.ui.base.BaseLoadingListDeleteActivity;
import com.solvotec.mth.utils.SettingUtils;

import java.util.List;

public class MyIdleActivity extends BaseLoadingListDeleteActivity<Idle> {
	public static final String TAG = "MyIdleActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void setAboutTitle() {
		super.setAboutTitle();
		setTitle("我的闲置");
	}

	@Override
	protected int getLayoutId() {
		return R.layout.list_view_idle;
	}

	@Override
	public BaseAdapter createAdapter() {
		return new IdleListAdapter(this, datas);
	}

	@Override
	public Idle createT(String jsonStr) {
		Idle idle = Idle.createFromJson(jsonStr);
		String imgesJson = idle.getThumbnail();
		LOG.i(TAG, "imgesJson:" + imgesJson);
		idle.createImages(imgesJson);
		return idle;
	}

	@Override
	protected void goDetail(Idle idle) {
		Intent intent = new Intent();
		intent.setClass(this, IdleDetailActivity.class);
		// IdleDetailActivity gets both the item id and its creator id under these two keys.
		intent.putExtra("idle_id", idle.getIdleId());
		intent.putExtra("idle_customer_id", idle.getCreatedCustomerId());
		startActivity(intent);
	}

	@Override
	public void loadDataPage(int pageIndex) {
		// The current customer id from SettingUtils limits the list to that user's items. It is
		// passed along with the fixed arguments "0" and "3".
		mClient.idleList(String.valueOf(pageIndex), pageSize,
				SettingUtils.getCustomerId(), "0", "3");
	}

	@Override
	public String getListKeyName() {
		return "idleList";
	}

	@Override
	public int getListUrlId() {
		return R.string.idle_list;
	}

	@Override
	protected void deleteT(Idle deletingT) {
		mClient.idleDelete(deletingT.getIdleId());
	}

	@Override
	protected int getDeleteUrlId() {
		return R.string.idleDelete;
	}

	@Override
	public int setEmptyText() {
		return R.string.no_idle_tip;
	}

	class IdleListAdapter extends ArrayAdapter<Idle> {
		public IdleListAdapter(Context context, List<Idle> idles) {
			super(context, 0, idles);
		}

		private ViewHolder holder;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (null == convertView) {
				convertView = View.inflate(getContext(),
						R.layout.list_my_idle, null);

				holder = new ViewHolder();
				holder.ivIdle = (WebImageView) convertView
						.findViewById(R.id.ivIdle);
				holder.tvTitle = (TextView) convertView
						.findViewById(R.id.tvTitle);
				holder.tvContent = (TextView) convertView
						.findViewById(R.id.tvContent);
				holder.tvIdleType = (TextView) convertView
						.findViewById(R.id.tvIdleType);
				holder.tvLocationAndTime = (TextView) convertView
						.findViewById(R.id.tvLocationAndTime);

				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();

			final Idle idle = (Idle) getItem(position);

			String type = "";
			String typeId = idle.getSortTypeId();

			// A String switch throws NullPointerException when typeId is null. Any value other
			// than "0", "1" or "2" leaves the label empty.
			switch (typeId) {
			case "0": // 免费赠送
				type = "免费赠送";
				break;
			case "1": // 闲物转卖
				type = "闲物转卖";
				break;
			case "2": // 求购闲置
				type = "求购闲置";
				break;
			}

			holder.tvIdleType.setText(type);
			holder.tvTitle.setText(idle.getTitle());
			holder.tvContent.setText(idle.getContent());
			// The created time is parsed as HTML, so any markup in it is rendered rather than
			// shown as text.
			holder.tvLocationAndTime.setText(Html.fromHtml(idle.getCreatedTime()));

			List<SNSImage> images = idle.getImages();

			LOG.i(TAG, "idle: " + idle);
			LOG.i(TAG, "images: " + images);

			// Only the first image is shown. Passing null when there are none clears any image a
			// recycled row still shows from its previous item.
			if (null != images && !images.isEmpty()) {
				SNSImage image = images.get(0);
				LOG.i(TAG, "image.thumbnail: " + image.thumbnail);
				holder.ivIdle.loadArticleImages(image.thumbnail);
			} else
				holder.ivIdle.loadArticleImages(null);
			
			return convertView;
		}

		class ViewHolder {
			WebImageView ivIdle;
			TextView tvTitle;
			TextView tvContent;
			TextView tvIdleType;
			TextView tvLocationAndTime;
		}
	}
}
