/*
 * Shows the new-member records stored on the device in a list and zeroes the unread counter of the
 * matching recent-message entry. In onCreate, initDatas fetches the two managers and clears the
 * counter of the type "204" entry. getList then copies every stored SystemInfo2 into members, the
 * layout is set, and the ListView is bound to an adapter that wraps that same list. Tapping a row
 * opens that member's detail screen by customerId. Each pause broadcasts the REFRESH_MESSAGE_LIST
 * action.
 */
package com.solvotec.mth.ui.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solvotec.frame.util.LOG;
import com.solvotec.mth.R;
import com.solvotec.mth.bean.RecentMessage;
import com.solvotec.mth.bean.SystemInfo2;
import com.solvotec.mth.component.WebImageView;
import com.solvotec.mth.manager.RecentManager;
import com.solvotec.mth.manager.SystemInfoManager2;
import com.solvotec.mth.ui.base.BaseTitleActivity;
import com.solvotec.mth.ui.chat.OtherInfoDetailActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class NewMemberListActivity extends BaseTitleActivity {

    private static final String TAG =NewMemberListActivity.class.getSimpleName();
    protected ListView lv;
    private BaseAdapter adapter;
    private List<SystemInfo2> members = new ArrayList<SystemInfo2>();
    private RecentManager recentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initDatas must run before getList, because it assigns manager, which getList reads. Both
        // run before super.onCreate, so neither may depend on state the base class sets up there.
        initDatas();
        getList();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newmember_list);
        initViews();
        initEvents();

    }

    //条目点击事件
    private void initEvents() {
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition returns the adapter's element for that row, which is the
                // SystemInfo2 from members.
                SystemInfo2 systemInfo = (SystemInfo2) parent.getItemAtPosition(position);
                goUserInfoDetail(systemInfo);
            }
        });
    }
    //跳转用户详情界面
    protected void goUserInfoDetail(SystemInfo2 systemInfo) {
        OtherInfoDetailActivity.actionActivity(context, systemInfo.customerId, false, false);
    }

    private void initViews() {
        lv = (ListView) findViewById(R.id.lv);
        adapter = createAdapter();
        lv.setAdapter(adapter);
    }
    //适配器
    private BaseAdapter createAdapter() {
        // Layout id 0 is never used to inflate, because getView inflates item_contacts itself. The
        // adapter is built over members, so it shows whatever getList has already added.
        return new ArrayAdapter<SystemInfo2>(context, 0, members){
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder viewHolder;
                if (convertView == null) {
                    convertView = View.inflate(context, R.layout.item_contacts, null);
                    viewHolder = new ViewHolder(convertView);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                SystemInfo2 item = getItem(position);
                viewHolder.name.setText(item.nickName);
                // The catalog letter view is hidden on every bind, including recycled rows, so no
                // section letter ever appears in this list.
                viewHolder.tvLetter.setVisibility(View.GONE);
                viewHolder.iv_header.loadHeader(item.customerId);
                return convertView;
            }
        };
    }

    //清空新成员通知的未读数
    private void initDatas() {
        manager = SystemInfoManager2.getInstance();
        recentManager = RecentManager.getInstance();
        // Calling saveOrUpdate after setting count to 0 stores the cleared counter, so it stays
        // cleared after this screen closes.
        RecentMessage notification = recentManager.findRecentMessageByType("204");
        notification.count = 0;
        recentManager.saveOrUpdate(notification);

    }

    //刷新ConversationList
    @Override
    protected void onPause() {
        // This broadcast goes out on every pause, not only when the screen is finishing. It is
        // sent before super.onPause.
        final String action = "com.solvotec.mth.REFRESH_MESSAGE_LIST";
        Intent intent = new Intent(action);
        sendBroadcast(intent);
        super.onPause();
    }

    /**
     * Assigned in initDatas and read by getList, so it is set before any list data is loaded.
     */
    private SystemInfoManager2 manager;
    //从本地获得新加入成员列表
    private void getList() {
        List<SystemInfo2> temp = manager.findAllSystemInfo2s();
        // A null or empty result leaves members empty, and the list then shows no rows.
        if (temp != null) {
            if (!temp.isEmpty()) {
                members.addAll(temp);
            }
        }
        LOG.i(TAG,"本地缓存的新加入小区成员："+members);
    }

    //跳转方法
    public static void actionActivity(Context context) {
        Intent intent = new Intent(context, NewMemberListActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void setAboutTitle() {
        super.setAboutTitle();
        setTitle("新邻居");
    }

    /**
     * ViewUtils.inject fills each annotated field by looking up its view id inside the inflated
     * row.
     */
    static final class ViewHolder {
        @ViewInject(R.id.iv_header)
        WebImageView iv_header;

        @ViewInject(R.id.name)
        TextView name;

        @ViewInject(R.id.catalog)
        TextView tvLetter;

        public ViewHolder(View convertView) {
            ViewUtils.inject(this, convertView);
        }
    }
}
