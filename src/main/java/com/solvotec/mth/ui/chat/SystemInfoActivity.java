package com.solvotec.mth.ui.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solvotec.mth.R;
import com.solvotec.mth.bean.RecentMessage;
import com.solvotec.mth.bean.SystemInfo;
import com.solvotec.mth.manager.RecentManager;
import com.solvotec.mth.manager.SystemInfoManager;
import com.solvotec.mth.ui.SystemInfoWebViewActivity;
import com.solvotec.mth.ui.base.BaseTitleActivity;
import com.solvotec.mth.utils.DateFormatUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Shows stored system notices of one type, either general (201) or commercial (205), newest first,
 * and clears that type's unread count on open.
 */
public class SystemInfoActivity extends BaseTitleActivity {
	
	public static final int GENARAL_INFO=201;
	public static final int COMMERCIAL_INFO=205;
	
	private ListView lv;
	private List<SystemInfo> result=new ArrayList<SystemInfo>();
	private ArrayAdapter<SystemInfo> adapter;
	private SystemInfoManager infoManager;
	private RecentManager recentManager;
	
	/**
	 * -1 marks a missing extra; neither branch below matches it.
	 */
	private int systemInfoType=-1;
	private static final String SYSTEM_INFO_TYPE="system_info_type";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The type must be read before super.onCreate, since setAboutTitle picks the title from
		// it.
		getDatas();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_info);
		initView();
		initData();
	}
	
	private void getDatas(){
		Intent intent = getIntent();
		systemInfoType=intent.getIntExtra(SYSTEM_INFO_TYPE, -1);
	}
	
	/**
	 * @param context 启动下一个activity的对象
	 * @param systemInfoType 系统消息类型
	 */
	public static void actionActivity(Context context,int systemInfoType){
		Intent intent = new Intent(context,SystemInfoActivity.class);
		intent.putExtra(SYSTEM_INFO_TYPE, systemInfoType);
		context.startActivity(intent);
	}
	
	@Override
	public void setAboutTitle() {
		super.setAboutTitle();
		if(systemInfoType==COMMERCIAL_INFO){
			setTitle("商户信息");
		}else{
			setTitle("熟么最新动态");
		}
	}
	
	
	
	private void initData(){
		// 更新聊天列表
		recentManager=RecentManager.getInstance();
		RecentMessage systemNotification=null;
		// Recent entries are looked up by the type code as a string, e.g. "201".
		if(systemInfoType==GENARAL_INFO){
			systemNotification = recentManager.findRecentMessageByType(GENARAL_INFO+"");
		}else if(systemInfoType==COMMERCIAL_INFO){
			systemNotification = recentManager.findRecentMessageByType(COMMERCIAL_INFO+"");
		}
		// Assumes a recent entry already exists for this type; an unknown type or missing entry
		// leaves this null and throws.
		systemNotification.count=0;
		recentManager.saveOrUpdate(systemNotification);
		
		infoManager=SystemInfoManager.getInstance();
		if(systemInfoType==GENARAL_INFO){
			result= infoManager.findSystemInfosByType(GENARAL_INFO+"");
		}else if(systemInfoType==COMMERCIAL_INFO){
			result= infoManager.findSystemInfosByType(COMMERCIAL_INFO+"");
		}
		if(result==null||result.isEmpty()){
			return;
		}
		// Stored order is reversed for display, putting the latest notice first.
		Collections.reverse(result);
		showData();
	}

	@Override
	protected void onPause() {
		// Sent on every pause so the chat list picks up the cleared unread count.
		Intent intent = new Intent("com.solvotec.mth.REFRESH_MESSAGE_LIST");
		sendBroadcast(intent);
		super.onPause();
	}
	
	private void showData(){
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}else{
			// Created once on the result list; a later reload must mutate that same list for
			// notifyDataSetChanged to show it.
			adapter=new ArrayAdapter<SystemInfo>(context, 0,result) {
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					HolderView holderView=null;
					if(convertView==null){
						convertView=View.inflate(context,R.layout.item_mth_system_info, null);
						holderView=new HolderView(convertView);
						convertView.setTag(holderView);
					}else{
						holderView=(HolderView) convertView.getTag();
					}
					
					SystemInfo item = getItem(position);
					
					holderView.title.setText(item.title);
					// Converts stored "yyyyMMddHHmmss", e.g. "20240102030405", to "2024-01-02
					// 03:04:05".
					holderView.time.setText(DateFormatUtil.format(DateFormatUtil.parseDate(item.time, "yyyyMMddHHmmss"), "yyyy-MM-dd HH:mm:ss"));
					
					return convertView;
				}
				
			};
			
			lv.setAdapter(adapter);
		}
	}
	
	private void initView(){
		lv=(ListView) findViewById(R.id.lv);
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Intent intent = new Intent(context,SystemInfoWebViewActivity.class);
				// Position indexes the same reversed list the adapter shows, so the click opens
				// the visible notice.
				intent.putExtra("url",result.get(position).url);
				intent.putExtra("title", result.get(position).title);
				//获取系统消息的具体类型
				intent.putExtra("type",result.get(position).type);
				startActivity(intent);
			}
		});
	}
	
	final static class HolderView{
		TextView time,title;

		public HolderView(View convertView) {
			super();
			time=(TextView) convertView.findViewById(R.id.time);
			title=(TextView) convertView.findViewById(R.id.title);
		}
	}
}
