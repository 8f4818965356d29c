/*
 * Shows a blacklist drawn from the full friend list. onCreate binds the list view, and initData
 * attaches the adapter to listFriend and then requests friendList. success parses the "friendList"
 * array with Gson, removes every entry whose status is not "1", appends the rest to listFriend and
 * refreshes the adapter. The adapter holds the same list object, so the new rows appear once
 * notifyDataSetChanged is called.
 */
package com.solvotec.mth.ui.me;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvotec.mth.R;
import com.solvotec.mth.bean.Friends;
import com.solvotec.mth.ui.base.BaseTitleLoadingActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;
import org.json.JSONTokener;

public class BlackListActivity extends BaseTitleLoadingActivity {
	
	private ListView mListView;	
	/**
	 * The adapter shares this exact list, so it must be changed in place; assigning a new list
	 * would leave the adapter showing the old one.
	 */
	private List<Friends> listFriend = new ArrayList<Friends>();
	private BlackAdapter mBlackAdapter;
	private RelativeLayout rela_no_network;


	@Override
	public void setAboutTitle() {
		super.setAboutTitle();
		setTitle("黑名单");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_black_list);
		mListView = (ListView) findViewById(R.id.list_fiend);
		rela_no_network= (RelativeLayout) findViewById(R.id.rela_no_network);

		initData();
	}
	
	private void initData(){
		// The adapter is attached before the request is sent, so success always has an adapter to
		// notify.
		mBlackAdapter = new BlackAdapter(this, listFriend);
		mListView.setAdapter(mBlackAdapter);
		
		mClient.friendList();
	}
	
	class BlackAdapter extends BaseAdapter {
		private List<Friends> mList;
		private Context mContext;
		
		public BlackAdapter(Context contet,List<Friends> list){
			mContext = contet;
			mList = list;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder mHolder = null;
			if (convertView == null) {
				mHolder = new Holder();
				convertView = View.inflate(mContext,
						R.layout.item_black_fiend, null);
				mHolder.txt_friend = (TextView) convertView.findViewById(R.id.txt_friend);

				convertView.setTag(mHolder);
			} else {
				mHolder = (Holder) convertView.getTag();
			}
			Friends f = (Friends) getItem(position);
			mHolder.txt_friend.setText(f.getNickName());
			
			return convertView;
		}

	}
	
	class Holder {
		TextView txt_friend;
	}

	@Override
	protected void success(int urlId, int state, int connectionId, Object data) {
		super.success(urlId, state, connectionId, data);
		// Only friend_list responses are handled here; every other urlId goes only to the base
		// class.
		if(urlId == R.string.friend_list){
			JSONTokener jsonParser=new JSONTokener(data.toString());
			try {
				// nextValue is cast to JSONObject; a response that is not an object throws, and
				// the catch below handles it.
				JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
				List<Friends> list = new Gson().fromJson(jsonObject.getString("friendList"),
						new TypeToken<List<Friends>>() {
						}.getType());
				// An explicit Iterator is used so entries can be removed while the loop runs;
				// removing from the list inside a for-each loop would throw
				// ConcurrentModificationException.
				Iterator<Friends> it=list.iterator();
				while (it.hasNext()) {
					Friends value = (Friends) it.next();
					// Only entries with status "1" are kept. For example, statuses "1", "0", "1"
					// leave two rows.
					if (!value.getStatus().equals("1")) {
						it.remove();
					} 	
				}
				Log.i("过滤后的Frind----=", list.size()+"");
				// The filtered rows are appended after any existing rows; the old rows are not
				// replaced.
				listFriend.addAll(list);
				mBlackAdapter.notifyDataSetChanged();				
			} catch (Exception e) {
				// On any parsing failure listFriend is left unchanged, and only the stack trace is
				// printed.
				e.printStackTrace();
			}
		}
	}
}
