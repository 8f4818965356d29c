/*
 * Lists the current user's replies page by page through BaseLoadingListActivity. loadDataPage
 * requests myReplies with the base pageSize. The response is matched by R.string.myReply, and its
 * array is read from "replyRelationShipList". Each element becomes a Reply through createT and is
 * rendered by ReplyListAdapter. A row tap routes by the reply's flag: "1" opens the idle-item
 * detail, "2" opens the topic detail, and any other value does nothing.
 */
package com.solvotec.mth.ui.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvotec.frame.util.LOG;
import com.solvotec.mth.R;
import com.solvotec.mth.bean.Reply;
import com.solvotec.mth.bean.SNSImage;
import com.solvotec.mth.component.CircleImageView;
import com.solvotec.mth.component.WebImageView;
import com.solvotec.mth.ui.base.BaseLoadingListActivity;
import com.solvotec.mth.ui.home.TopicDetailActivity;
import com.solvotec.mth.utils.MTHUtils;

import java.util.List;

public class MyReplyActivity extends BaseLoadingListActivity<Reply> {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_my_reply;
	}

	@Override
	public void setAboutTitle() {
		super.setAboutTitle();
		setTitle("我的回复");
		setLeftText("我");
		setLeftTextColor(getResources().getColor(R.color.white));
	}

	@Override
	public void loadDataPage(int pageIndex) {
		mClient.myReplies(String.valueOf(pageIndex), pageSize);
	}

	@Override
	public int setEmptyText() {
		return R.string.no_my_reply_tip;
	}

	@Override
	public int getListUrlId() {
		return R.string.myReply;
	}

	@Override
	public String getListKeyName() {
		return "replyRelationShipList";
	}
	
	
	/**
	 * Inflates its own row layout, so the resource id passed to the constructor plays no part in
	 * rendering.
	 */
	class ReplyListAdapter extends ArrayAdapter<Reply> {
		
		private ViewHolder holder;

		public ReplyListAdapter(Context context, int resource, List<Reply> objects) {
			super(context, resource, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView==null){
				convertView = View.inflate(getContext(), R.layout.list_item_myreply, null);
				holder = new ViewHolder();
				holder.ivHeader = (CircleImageView) convertView.findViewById(R.id.ivHeader);
				holder.tvNickName = (TextView) convertView.findViewById(R.id.tvNickName);
				holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
				holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
				holder.ivReply = (WebImageView) convertView.findViewById(R.id.ivReply);
				holder.tvReply = (TextView) convertView.findViewById(R.id.tvReply);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			// Relies on createT having built the image list, because isEmpty is called on it
			// without a null check.
			Reply reply = getItem(position);
			holder.ivHeader.loadHeaderImage(reply.getCustomerId());
			holder.tvNickName.setText(reply.getNickname());
			holder.tvTime.setText(MTHUtils.getDiatanceTime(reply.getCreatedtime()));
			holder.tvContent.setText("回复："+reply.getReplyContent());
			List<SNSImage> images = reply.getImages();
			// When the replied-to item has images, the first thumbnail replaces its text;
			// otherwise its content text is shown. Both views are set each time so that recycled
			// rows do not keep the other state.
			if(!images.isEmpty()){
				holder.tvReply.setVisibility(View.GONE);
				holder.ivReply.setVisibility(View.VISIBLE);
				holder.ivReply.loadArticleImages(reply.getImages().get(0).thumbnail);
			}else{
				holder.tvReply.setVisibility(View.VISIBLE);
				holder.ivReply.setVisibility(View.GONE);
				holder.tvReply.setText(reply.getContent());
			}
			return convertView;
		}
		
		class ViewHolder{
			CircleImageView ivHeader;
			TextView tvNickName,tvTime,tvContent,tvReply;
			WebImageView ivReply;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Reply reply = (Reply) parent.getItemAtPosition(position);
		String flag = reply.getFlag();
		if(TextUtils.equals("1", flag)){//闲置
			goIdleDetail(reply.getId());
		}else if(TextUtils.equals("2", flag)){//话题
			goTopicDetail(reply.getId());
		}
	}
	
	private void goTopicDetail(String id){
		Intent intent = new Intent();
		// Starts the activity through the base class's context field rather than this activity
		// directly.
		intent.setClass(context, TopicDetailActivity.class);
		intent.putExtra("topic_id", id);
		context.startActivity(intent);
	}
	
	private void goIdleDetail(String id){
		Intent intent = new Intent();
		intent.setClass(context, IdleDetailActivity.class);
		intent.putExtra("idle_id", id);
		context.startActivity(intent);
	}

	@Override
	public Reply createT(String jsonStr) {
		// Images are built from the thumbnail field right after parsing, so the adapter always
		// gets a list to test.
		Reply r = Reply.createFromJson(jsonStr);
		String imgesJson = r.getThumbnail();
		r.createImages(imgesJson);
		LOG.i("BaseLoadingListActiv6ity", "Reply---："+r);
		return r;
	}

	@Override
	public BaseAdapter createAdapter() {
		// The resource argument is 0 because getView never uses it.
		return new ReplyListAdapter(this, 0, datas);
	}
}
