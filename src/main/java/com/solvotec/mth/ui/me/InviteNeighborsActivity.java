/*
 * Shows a paged list of community members from the personal_myCommunityMembers request, lets the
 * user tick members with per-row check boxes or a select-all box, and sends the ticked customer
 * ids to addMemberBatch for the group id passed in the intent. The selection lives in the shared
 * list of customer id strings: the select-all handler and the row check boxes write it, getView
 * reads it to set each box, and the confirm button joins it into one string. Members already in
 * the group, from the member_list extra, show a txtIs label in place of a check box. A broadcast
 * receiver registered in onCreate and unregistered in onDestroy switches between a no-network
 * panel and the list view.
 */
package com.solvotec.mth.ui.me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvotec.mth.Constant;
import com.solvotec.mth.R;
import com.solvotec.mth.bean.GroupMember;
import com.solvotec.mth.bean.PayBean;
import com.solvotec.mth.bean.SystemInfo2;
import com.solvotec.mth.component.WebImageView;
import com.solvotec.mth.dialog.SearchCommunityMemberListDialog;
import com.solvotec.mth.ui.base.BaseLoadingListActivity;
import com.solvotec.mth.utils.AlertUtils;
import com.solvotec.mth.utils.CharacterParser;
import com.solvotec.mth.utils.NetUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:邻居 一层
 */
public class InviteNeighborsActivity extends BaseLoadingListActivity<SystemInfo2> {
    @ViewInject(R.id.recyclerView)
    RecyclerView recyclerView;
    @ViewInject(R.id.llContent)
    LinearLayout llContent;
    @ViewInject(R.id.btnAll)
    CheckBox btnAll;
    @ViewInject(R.id.rlSearch)
    RelativeLayout rlSearch;
    @ViewInject(R.id.rel_AllCheck)
    RelativeLayout rel_AllCheck;
    private Gson gson;
    /**
     * Customer ids currently selected; select-all rebuilds it from datas, a row check box adds or
     * removes one id, and a reload of page 1 empties it.
     */
    private List<String> list = new ArrayList<String>();
    ArrayAdapter<SystemInfo2> adapter;
    private CharacterParser characterParser;
    /**
     * Whether select-all is on; each press of btnAll flips it, and unticking any single row sets
     * it back to false and unticks btnAll.
     */
    private boolean isAllChecked = false;
    /**
     * Customer ids of people already in the group, read from the "member_list" extra in onCreate.
     * The select-all handler skips ids found here, and both it and the adapter's getView
     * tolerate null.
     */
    private List<GroupMember> listGroupMember; //去掉选中已经是群成员的人
    //错误说明显示界面
    private RelativeLayout rela_no_network;
    /**
     * Target group for addMemberBatch, read from the GROUPID extra in onCreate.
     */
    private String groupId;
    public static final String GROUPID ="groupId";
    public static final String GROUPNAME = "groupName";

    @Override
    protected void goDetail(SystemInfo2 t) {
    }

    @Override
    public int setEmptyText() {
        return R.string.no_community_memberlist_tip;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @ViewInject fields and @OnClick handlers; it must run before bindMyViews,
        // which touches btnAll, rel_AllCheck and the other injected views.
        ViewUtils.inject(this);
        //初始化 解析
        gson = new Gson();
        //添加所有群成员
        listGroupMember = (List<GroupMember>) getIntent().getSerializableExtra("member_list");
        groupId = getIntent().getStringExtra(GROUPID);
        characterParser = CharacterParser.getInstance();
        rela_no_network= (RelativeLayout)findViewById(R.id.rela_no_network);
        //注册广播 网络改变
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.solvotec.mth.NET_WORK_CONNECTED");
        filter.addAction("com.solvotec.mth.NET_WORK_DISCONNECT");
        // Only senders holding Constant.BROADCAST_PERMISSION can deliver these two actions, and
        // the receiver has to be unregistered in onDestroy.
        registerReceiver(broadcastReceiver, filter, Constant.BROADCAST_PERMISSION, null);
        bindMyViews();

    }

    @Override
    public void setAboutTitle() {
        super.setAboutTitle();
        //设置view
        setTitle("附近的好友");
        setRightText1("确定");
    }


    @Override
    public void loadDataPage(int pageIndex) {
        // The page index is sent as a string; the reply reaches success under
        // personal_myCommunityMembers, the same id getListUrlId returns.
        mClient.personalMyCommunityMembers(pageIndex + "");
    }

    @OnClick(R.id.rlSearch)
    public void rlSearch(View v) {
        // The dialog is handed the same datas list the adapter shows, so it sees only the members
        // loaded so far.
        SearchCommunityMemberListDialog communityMemberListDialog = new SearchCommunityMemberListDialog(context,datas);
        communityMemberListDialog.show();
    }
    /**
     * Hides the RecyclerView and llContent, shows the select-all row, then wires select-all and
     * the title-bar confirm button; both handlers read and write the list field.
     */
    private void bindMyViews() {
        recyclerView.setVisibility(View.GONE);
        llContent.setVisibility(View.GONE);
        rel_AllCheck.setVisibility(View.VISIBLE);
        //全选
        btnAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Clearing first means a press while select-all is already on just empties the
                    // selection, because the else branch adds nothing back.
                    list.clear();
                if (!isAllChecked) {
                    for (int i = 0; i < datas.size(); i++) {
                            //先添加所有量数据
                            String s_customerId = datas.get(i).customerId;
                        //对比之后过滤
                            boolean isadd = false;
                            // Each loaded member is compared by customerId with every current
                            // group member; e.g. 20 loaded members, 3 of whom are already in the
                            // group, leave 17 ids in the list.
                            if(listGroupMember != null && listGroupMember.size() >= 0){
                                for(int j = 0 ;j < listGroupMember.size();j++){
                                    if(listGroupMember.get(j).customerId.equals(s_customerId)){
                                        isadd = true;
                                        break;
                                    }
                                }
                            }
                            if(!isadd)
                                list.add(s_customerId);
                    }
                    isAllChecked = true;
                }else {
                    isAllChecked = false;
                }
                // Redraw so getView re-reads the list and ticks or unticks every row's check box.
                adapter.notifyDataSetChanged();
                Log.i("data的Size------",datas.size()+"");
                Log.i("list的Size------",list.size()+"");
            }
        });
        //右键监听 --- 确定
        setRightText1ClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing selected only a toast is shown and no request is sent.
                if(list.size() <= 0){
                    AlertUtils.toast(context, "请选择人员");
                }else {
                    // Builds the comma-joined id string in btnAll's tag: for ids a, b, c the
                    // string grows ",a", ",a,b", ",a,b,c" and each pass stores it without the
                    // leading comma, ending as "a,b,c"; a single id is stored as it is.
                    String str = "";
                    for (int i = 0; i < list.size(); i++) {
                        if (list.size() <= 1) {
                            btnAll.setTag(list.get(i));
                        } else {

                            String tt = "," + list.get(i);
                            str += tt;
                            btnAll.setTag(str.substring(1));
                        }
                    }
                    // The loading dialog is hidden again in success once the addMemberBatch reply
                    // arrives.
                    mClient.addMemberBatch(groupId,btnAll.getTag().toString());
                    showLoadingDialog("正在加载");
                }
            }
        });
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_contact_list;
    }

    @Override
    public int getListUrlId() {
        return R.string.personal_myCommunityMembers;
    }

    @Override
    public String getListKeyName() {
        return "list";
    }

    @Override
    public SystemInfo2 createT(String jsonStr) {
        // Parses one member with Gson; a null result or empty name skips the sort letter and is
        // returned as is.
        SystemInfo2 member = gson.fromJson(jsonStr, SystemInfo2.class);
        //生成之前先求出首字母
        if (member != null && !TextUtils.isEmpty(member.getName())) {
            // The sort letter comes from the first character of the name; a member with an empty
            // or null name gets none.
            member.setSortLetters(characterParser.getSelling(member.getName().substring(0, 1)));
        }
        return member;
    }

    @Override
    public BaseAdapter createAdapter() {
        // The adapter wraps datas itself, so notifyDataSetChanged shows whatever has been loaded
        // into it; resource id 0 goes unused because this getView inflates item_invite_hbor.
        adapter = new ArrayAdapter<SystemInfo2>(context, 0, datas) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder viewHolder;
                // Rows are recycled: the ViewHolder caches the child views on first inflation and
                // is read back from the tag later, so every view below is set on each call to
                // overwrite what the previous row left.
                if (convertView == null) {
                    viewHolder = new ViewHolder();
                    convertView = View.inflate(context, R.layout.item_invite_hbor,
                            null);
                    viewHolder.tvLetter = (TextView) convertView
                            .findViewById(R.id.catalog);
                    viewHolder.iv_header = (WebImageView) convertView
                            .findViewById(R.id.iv_header);
                    viewHolder.name = (TextView) convertView.findViewById(R.id.name);
                    viewHolder.t_acoll = (TextView) convertView.findViewById(R.id.t_acoll);
                    viewHolder.label = (TextView) convertView.findViewById(R.id.label);
                    viewHolder.age = (TextView)convertView.findViewById(R.id.age);
                    viewHolder.rel_bg = (LinearLayout)convertView.findViewById(R.id.rel_bg);
                    viewHolder.img_sex = (ImageView)convertView.findViewById(R.id.img_sex);
                    viewHolder.rb = (CheckBox) convertView.findViewById(R.id.rb);
                    viewHolder.txtIs = (TextView)convertView.findViewById(R.id.txtIs);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                final SystemInfo2 item = getItem(position);
                if (TextUtils.isEmpty(item.nickNameAlloc)) {
                    viewHolder.t_acoll.setVisibility(View.GONE);
                } else {
                    viewHolder.t_acoll.setVisibility(View.VISIBLE);
                    viewHolder.t_acoll.setText(item.nickNameAlloc);
                }
                if (TextUtils.isEmpty(item.nickName)) {
                    viewHolder.name.setVisibility(View.GONE);
                } else {
                    viewHolder.name.setText(item.nickName);
                    viewHolder.name.setVisibility(View.VISIBLE);
                }
                viewHolder.label.setText(item.motto);
                // Whether the age and sex badge shows depends on gender being non-empty, since
                // item.age + "" always yields text; gender "0" picks the women background and
                // icon, any other value the men ones.
                if(!TextUtils.isEmpty(item.gender) && !TextUtils.isEmpty(item.age+"")){
                    viewHolder.rel_bg.setVisibility(View.VISIBLE);
                    viewHolder.age.setText(item.age+"");
                    if(item.gender.equals("0")){
                        viewHolder.rel_bg.setBackgroundResource(R.drawable.item_neighbor_women);
                        viewHolder.img_sex.setImageResource(R.drawable.women);
                    }else {
                        viewHolder.rel_bg.setBackgroundResource(R.drawable.item_neighbor_men);
                        viewHolder.img_sex.setImageResource(R.drawable.men);
                    }
                }else {
                    viewHolder.rel_bg.setVisibility(View.GONE);
                }
                // 不显示首字母目录catalog
                viewHolder.tvLetter.setVisibility(View.GONE);
                viewHolder.iv_header.loadHeader(item.customerId);
                    boolean isadd = false;
                // An id already in the group hides the check box with INVISIBLE, which keeps its
                // space in the row, and shows txtIs instead.
                for(int i = 0 ;listGroupMember != null && i <listGroupMember.size();i++){
                    Log.i("size--------------",listGroupMember.size()+"");
                    if(listGroupMember.get(i).customerId.equals(item.customerId)){
                        isadd = true;
                        break;
                    }
                }
                if(isadd){
                    viewHolder.rb.setVisibility(View.INVISIBLE);
                    viewHolder.txtIs.setVisibility(View.VISIBLE);
                }else {
                    viewHolder.rb.setVisibility(View.VISIBLE);
                    viewHolder.txtIs.setVisibility(View.GONE);
                }
                // The tick comes from the list, not from the recycled view, so a row scrolled back
                // into view shows its own state.
                boolean ischeck = false;
                for(int i = 0 ;i < list.size();i++){
                    if(list.get(i).equals(item.customerId)){
                        ischeck = true;
                        break;
                    }
                }
                if(ischeck){
                    viewHolder.rb.setChecked(true);
                }else {
                    viewHolder.rb.setChecked(false);
                }

                //点击事件
                viewHolder.rb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (((CheckBox) v).isChecked()) {
                            list.add(item.customerId);
                            Log.i("mylog", list.size() + "aa");
                        } else {
                            // Unticking one row ends select-all and unticks btnAll without
                            // redrawing the other rows.
                            list.remove(item.customerId);
                            if (isAllChecked) {
                                isAllChecked = false;
                                btnAll.setChecked(false);
                            }
                            Log.i("mylog", list.size() + "bb");
                        }
                    }
                });

                return convertView;
            }

            class ViewHolder {
                TextView tvLetter;
                WebImageView iv_header;
                TextView name;
                TextView t_acoll;
                TextView label;
                TextView age;
                LinearLayout rel_bg;
                ImageView img_sex;
                CheckBox rb;
                TextView txtIs;
            }
        };
        return adapter;
    }

    @Override
    protected void success(int urlId, int state, int connectionId, Object data) {
        super.success(urlId, state, connectionId, data);
        hideLoadingDialog();
        //区分数据
        if (urlId == R.string.personal_myCommunityMembers) {
            for (int i = 0; i < datas.size(); i++) {
                SystemInfo2 info = datas.get(i);
            }
            if(currentPage==1){
                list.clear();
                isAllChecked = false;
                btnAll.setChecked(false);
            }
            adapter.notifyDataSetChanged();
        }else if(urlId == R.string.addMemberBatch){
            // A successful batch add shows a toast, requests the group member list, closes the
            // screen and posts a PayBean(1) event on EventBus.
            AlertUtils.toast(context, "添加成功!");
            mClient.groupMemberList(groupId);
            finish();
            //添加成功
            EventBus.getDefault().post(new PayBean(1));
        }
        else if(urlId == R.string.group_memberList){
            adapter.notifyDataSetChanged();
        }
    }



    @Override
    protected void onResume(){
        super.onResume();
        // Only the disconnected state is applied on resume; switching back to the list when the
        // network returns is left to the receiver.
        if(!NetUtils.isConnected(context)){
            rela_no_network.setVisibility(View.VISIBLE);
            lv.setVisibility(View.GONE);
        }
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Switching on a String needs a non-null action; each case shows the no-network panel
            // and hides the list view lv, or the reverse.
            switch (action) {
                case "com.solvotec.mth.NET_WORK_CONNECTED"://有网络
                    rela_no_network.setVisibility(View.GONE);
                    lv.setVisibility(View.VISIBLE);
                    break;
                case "com.solvotec.mth.NET_WORK_DISCONNECT":
                    rela_no_network.setVisibility(View.VISIBLE);
                    lv.setVisibility(View.GONE);
                    break;
            }
        }
    };

    @Override
    protected void onDestroy(){
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
    }
}
