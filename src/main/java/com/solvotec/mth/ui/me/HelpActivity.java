/*
 * Lists help entries fetched from the server and opens a tapped one in HelpWebViewActivity,
 * passing the whole Help object as the serializable "help" extra. onCreate attaches the adapter to
 * the helps list before requesting data. success hands the JSON reply to setUpJsonData, which
 * parses the "contentList" array into Help objects, appends them to that same list and tells the
 * adapter to redraw.
 */
package com.solvotec.mth.ui.me;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solvotec.mth.R;
import com.solvotec.mth.bean.Help;
import com.solvotec.mth.ui.base.BaseTitleLoadingActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HelpActivity extends BaseTitleLoadingActivity {
	
	private ListView lv;
	private ArrayAdapter<Help> mAdapter;
	
	/**
	 * Backing list shared by reference with mAdapter; entries are only appended, so a second reply
	 * adds to what is shown rather than replacing it.
	 */
	List<Help> helps = new ArrayList<Help>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		this.setContentView(R.layout.activity_help);
		lv = (ListView) findViewById(R.id.lv);
		mAdapter = createAdapter();
		lv.setAdapter(mAdapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Help help = (Help) parent.getItemAtPosition(position);
				Intent intent = new Intent(HelpActivity.this,HelpWebViewActivity.class);
				intent.putExtra("help", help);
				HelpActivity.this.startActivity(intent);
			}
		});
		// The request is sent last, after the adapter exists, so the reply always has a list and
		// adapter to fill.
		getHelps();
	}

	private void getHelps() {
		mClient.getContentInfo("", "10", "1");
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void setAboutTitle() {
		super.setAboutTitle();
		setTitle("使用帮助");
		setLeftText("设置");
		setTitleColor(getResources().getColor(R.color.white));
		setLeftTextColor(getResources().getColor(R.color.white));
		setTitleBgColor(getResources().getColor(R.color.main_orange));
		setTitlteButtomLineVisisble(true);
		setLeftImage(R.drawable.angleleft);
		setStatusBarColor(R.color.main_orange);
	}

	
	protected void goDetail(Help t) {
		Intent intent = new Intent(this,HelpWebViewActivity.class);
		intent.putExtra("help", t);
		startActivity(intent );
	}

	@Override
	protected void success(int urlId, int state, int connectionId, Object data) {
		super.success(urlId, state, connectionId, data);
		JSONObject json = (JSONObject) data;
		setUpJsonData(json);
	}

	private void setUpJsonData(JSONObject json) {
		try {
			JSONArray jarray = json.getJSONArray("contentList");
			// Parsed into a temporary list first, so a JSONException part way through leaves helps
			// unchanged rather than half filled.
			List<Help> currentLoadDatas = new ArrayList<Help>();
			for(int i = 0 ; i < jarray.length();i ++){
				String jsonStr = jarray.getJSONObject(i).toString();
				Help h = Help.createFromJson(jsonStr);
				currentLoadDatas.add(h);
			}
			if(!currentLoadDatas.isEmpty()){
				helps.addAll(currentLoadDatas);
			}
			if(!helps.isEmpty()){
				mAdapter.notifyDataSetChanged();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public ArrayAdapter<Help> createAdapter() {
		// Resource id 0 is never used for inflating because getView is overridden to inflate
		// list_item_help itself.
		return new ArrayAdapter<Help>(context, 0, helps) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				HolderView holderView;
				// A recycled row reuses its cached HolderView; only a new row pays for inflate and
				// findViewById.
				if (convertView == null) {
					convertView = View.inflate(context,R.layout.list_item_help, null);
					holderView = new HolderView(convertView);
					convertView.setTag(holderView);
				} else {
					holderView = (HolderView) convertView.getTag();
				}
				Help item = getItem(position);
				holderView.title.setText(item.title);
				return convertView;
			}

		};
	}
	
	static class HolderView {
		TextView title;

		public HolderView(View converView) {
			title = (TextView) converView.findViewById(R.id.title);
		}
	}
	
}
