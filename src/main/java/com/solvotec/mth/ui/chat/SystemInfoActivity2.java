package com.solvotec.mth.ui.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvotec.mth.R;
import com.solvotec.mth.bean.RecentMessage;
import com.solvotec.mth.bean.SystemInfo2;
import com.solvotec.mth.component.WebImageView;
import com.solvotec.mth.manager.RecentManager;
import com.solvotec.mth.manager.SystemInfoManager2;
import com.solvotec.mth.ui.base.BaseTitleActivity;
import com.solvotec.mth.utils.DateFormatUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SystemInfoActivity2 extends BaseTitleActivity {
    public static final int SYSTEM_INFO2 = 204;
    private static final String SYSTEM_INFO_TYPE = "system_info_type";
    private ListView lv;
    private ArrayAdapter<SystemInfo2> adapter;
    private List<SystemInfo2> result = new ArrayList<>();
    private List<RecentMessage> results = new ArrayList<>();
    private SystemInfoManager2 infoManager;
    private RecentManager recentManager;
    private int systemInfoType = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getDatas();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_info);
        initView();
        initData();
    }

    private void getDatas() {
        systemInfoType = getIntent().getIntExtra(SYSTEM_INFO_TYPE, -1);
    }

    public static void actionActivity(Context context, int systemInfoType) {
        Intent intent = new Intent(context, SystemInfoActivity2.class);
        intent.putExtra(SYSTEM_INFO_TYPE, systemInfoType);
        context.startActivity(intent);
    }

    @Override
    public void setAboutTitle() {
        super.setAboutTitle();
        setTitle("系统消息");
    }

    private void initData() {
        recentManager = RecentManager.getInstance();
        RecentMessage systemNotification = recentManager.findRecentMessageByType(SYSTEM_INFO2 + "");
        if (systemNotification != null) {
            systemNotification.count = 0;
            recentManager.saveOrUpdate(systemNotification);
            infoManager = SystemInfoManager2.getInstance();
            result = infoManager.findAllSystemInfo2s();
            results = infoManager.findAllRecentMessages();
            if(result != null && !result.isEmpty()){
                Collections.reverse(result);
                showData();
            }

        }
    }

    @Override
    protected void onPause() {
        Intent intent = new Intent("com.solvotec.mth.REFRESH_MESSAGE_LIST");
        sendBroadcast(intent);
        super.onPause();
    }

    private void showData() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        } else {
            adapter = new ArrayAdapter<SystemInfo2>(context, 0, result) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    HolderView holderView = null;
                    if (convertView == null) {
                        convertView = View.inflate(SystemInfoActivity2.this.context, R.layout.item_mth_system_info, null);
                        holderView = new HolderView(convertView);
                        convertView.setTag(holderView);
                    } else {
                        holderView = (HolderView) convertView.getTag();
                    }
                    SystemInfo2 item = getItem(position);
                    String name = item.content;
                    if(!TextUtils.isEmpty(item.age)){
                        holderView.age.setVisibility(View.VISIBLE);
                        holderView.age.setText(item.age);
                    } else {
                        holderView.age.setVisibility(View.GONE);
                    }

                    if(!TextUtils.isEmpty(item.gender)){
                        holderView.gender.setVisibility(View.VISIBLE);
                        if(item.gender.equals("1")){
                            holderView.gender.setImageResource(R.drawable.men_system);
                        }else {
                            holderView.gender.setImageResource(R.drawable.women_system);
                        }
                    } else {
                        holderView.gender.setVisibility(View.GONE);
                    }

                    String nickName = "["+item.nickName+"]";
                    Spannable span5 = new SpannableString(name);
                    span5.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.main_orange)), 0, nickName.length(), 14);

                    holderView.title.setText(span5);
                    holderView.iv_header.loadHeader(item.customerId);
                    holderView.time.setText(DateFormatUtil.format(DateFormatUtil.parseDate(item.time, "yyyyMMddHHmmss"), "yyyy-MM-dd HH:mm:ss"));
                    return convertView;
                }
            };
            lv.setAdapter(adapter);
        }
    }

    private void initView() {
        lv = (ListView) findViewById(R.id.lv);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SystemInfo2  si = (SystemInfo2) parent.getItemAtPosition(position);
                OtherInfoDetailActivity.actionActivity(SystemInfoActivity2.this, si.customerId,false, false);
            }
        });
    }

    static final class HolderView {
        TextView time;
        TextView title;
        ImageView gender;
        TextView age;
        WebImageView iv_header;

        public HolderView(View convertView) {
            time = (TextView) convertView.findViewById(R.id.time);
            title = (TextView) convertView.findViewById(R.id.title);
            gender = (ImageView) convertView.findViewById(R.id.item_gender);
            age = (TextView) convertView.findViewById(R.id.age);
            iv_header = (WebImageView) convertView.findViewById(R.id.iv_header);
        }
    }
}
