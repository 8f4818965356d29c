/*
 * Lists, page by page, entries about other users' replies to and likes of the current user's
 * posts, on top of the base list activity. loadDataPage requests one page through mClient. createT
 * turns one item's JSON into a RelateMe and parses its thumbnail field into the image list that
 * the adapter reads. ReplyListAdapter draws each row as avatar, name, time, a reply or like line
 * and a preview of the original post. Tapping a row opens topic or idle detail depending on its
 * flag.
 */
package com.solvotec.mth.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvotec.mth.R;
import com.solvotec.mth.bean.RelateMe;
import com.solvotec.mth.bean.SNSImage;
import com.solvotec.mth.bean.Topic;
import com.solvotec.mth.component.CircleImageView;
import com.solvotec.mth.component.CustomInputPanelView2;
import com.solvotec.mth.component.WebImageView;
import com.solvotec.mth.ui.base.BaseLoadingListActivity;
import com.solvotec.mth.ui.me.IdleDetailActivity;
import com.solvotec.mth.utils.JSONUtil;
import com.solvotec.mth.utils.MTHUtils;

import java.util.List;

import org.json.JSONObject;

import sj.keyboard.utils.SimpleCommonUtils;

public class RelateMeActivity extends BaseLoadingListActivity<RelateMe>
{

	private CustomInputPanelView2 inputPanelView;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setAboutTitle()
	{
		super.setAboutTitle();
		setTitle("与我相关");
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.pull_list_no_padding;
	}

	@Override
	public void loadDataPage(int pageIndex)
	{
		// The page index is sent as a string; the page size comes from the base list.
		mClient.relateMeList(String.valueOf(pageIndex), pageSize);
	}

	@Override
	public int setEmptyText()
	{
		return R.string.no_relate_me_idle;
	}

	@Override
	public int getListUrlId()
	{
		return R.string.myRelationShip;
	}

	@Override
	public String getListKeyName()
	{
		return "relationShipList";
	}

	@Override
	public RelateMe createT(String jsonStr)
	{
		// Images are built once per item here, so getView can read getImages directly.
		RelateMe re = RelateMe.createFromJson(jsonStr);
		String imgesJson = re.getThumbnail();
		re.createImages(imgesJson);
		return re;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		RelateMe rm = (RelateMe) parent.getItemAtPosition(position);
		String flag = rm.getFlag();
		// Flags 1 and 2 open topic detail and flags 3 and 4 open idle detail; for any other flag
		// the tap does nothing.
		if (TextUtils.equals("1", flag) || TextUtils.equals("2", flag))
		{
			goTopicDetail(rm.getId());
		} else if (TextUtils.equals("3", flag) || TextUtils.equals("4", flag))
		{
			goIdleDetail(rm.getId());
		}
	}

	/**
	 * 进入话题详情页
	 */
	private void goTopicDetail(String id)
	{
		Intent intent = new Intent();
		intent.setClass(context, TopicDetailActivity.class);
		intent.putExtra("topic_id", id);
		context.startActivity(intent);
	}

	/**
	 * 进入二手详情页
	 */
	private void goIdleDetail(String id)
	{
		Intent intent = new Intent();
		intent.setClass(context, IdleDetailActivity.class);
		intent.putExtra("idle_id", id);
		context.startActivity(intent);
	}

	@Override
	public BaseAdapter createAdapter()
	{
		// Resource 0 is never inflated, because getView builds every row itself from
		// list_item_related_me.
		return new ReplyListAdapter(this, 0, datas);
	}

	class ReplyListAdapter extends ArrayAdapter<RelateMe>
	{

		public ReplyListAdapter(Context context, int resource, List<RelateMe> objects)
		{
			super(context, resource, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			if (convertView == null)
			{
				// New rows cache their child views in a ViewHolder tag, so recycled rows skip the
				// lookups.
				convertView = View.inflate(getContext(), R.layout.list_item_related_me, null);
				holder = new ViewHolder();
				holder.ivHeader = (CircleImageView) convertView.findViewById(R.id.ivHeader);
				holder.tvNickName = (TextView) convertView.findViewById(R.id.tvNickName);
				holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
				holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
				holder.tvPublishContent = (TextView) convertView.findViewById(R.id.tvPublishContent);
				holder.ivPublishImg = (WebImageView) convertView.findViewById(R.id.ivPublishImg);
				convertView.setTag(holder);
			} else
			{
				holder = (ViewHolder) convertView.getTag();
			}

			RelateMe re = getItem(position);
			holder.ivHeader.loadHeaderImage(re.getCustomerId());
			if (TextUtils.isEmpty(re.getNickNameAlloc()))
			{
				holder.tvNickName.setText(re.getNickName());
			} else
			{
				// Two spaces separate the names and only the alloc part is resized: alloc AB with
				// nickname cd gives "AB  cd" with the 17dp span on characters 0 to 2.
				String name = re.getNickNameAlloc() + "  " + re.getNickName();
				SpannableString span5 = new SpannableString(name);
				span5.setSpan(new AbsoluteSizeSpan(17, true), 0, re.getNickNameAlloc().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.tvNickName.setText(span5);
			}

			holder.tvTime.setText(MTHUtils.getDiatanceTime(re.getCreatedTime()));

			String replyContent = re.getReplyContent();
			// With no reply text the row reads 赞了我 (liked me); otherwise the reply is prefixed
			// with 回复我： and its emoticon codes are rendered by the keyboard library.
			if (TextUtils.isEmpty(replyContent))
			{
				holder.tvContent.setText("赞了我");
			} else
			{
				SimpleCommonUtils.spannableEmoticonFilter(holder.tvContent, "回复我：" + replyContent);
			}

			List<SNSImage> images = re.getImages();
			// Both visibilities are set in each branch because a recycled row may still show the
			// other kind of preview.
			if (images.isEmpty())
			{
				holder.ivPublishImg.setVisibility(View.GONE);
				holder.tvPublishContent.setVisibility(View.VISIBLE);
				// content may be a topic JSON carrying a photo; otherwise show it as plain text
				holder.tvPublishContent.setText(re.getContent());
				try
				{
					// If the content is not JSON it is shown as plain text. If it parses as JSON
					// the raw content stays in the text view unless the topic carries a photo.
					JSONObject jsonimage = new JSONObject(re.getContent());
					Topic topic = JSONUtil.getObjectByJsonObject(jsonimage.toString(), Topic.class);
					if (!TextUtils.isEmpty(topic.getPhoto()))
					{
						holder.tvPublishContent.setVisibility(View.GONE);
						holder.ivPublishImg.setVisibility(View.VISIBLE);
						// The photo value is a path appended to the bbsHost config entry.
						holder.ivPublishImg.load(com.solvotec.frame.config.FrameConfig.getConfigItem("bbsHost") + topic.getPhoto());
					}
				} catch (Exception e)
				{
					e.printStackTrace();
					// Content that is not JSON lands here and stays as plain text.
					holder.tvPublishContent.setText(re.getContent());
				}

			} else
			{
				holder.ivPublishImg.setVisibility(View.VISIBLE);
				holder.tvPublishContent.setVisibility(View.GONE);
				// Only the first image's thumbnail is previewed.
				holder.ivPublishImg.loadArticleImages(re.getImages().get(0).thumbnail);
			}

			return convertView;
		}

		/**
		 * Shared by every getView call; it holds only the current row's views during that call.
		 */
		private ViewHolder holder;

		class ViewHolder
		{
			CircleImageView ivHeader;
			TextView tvNickName;
			TextView tvTime;
			TextView tvContent;
			TextView tvPublishContent;
			WebImageView ivPublishImg;
		}
	}
}
