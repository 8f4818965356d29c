/*
 * Lists people in one of three modes chosen by intent extras. If city is set, the city business
 * list is loaded; otherwise, if society is set, the community business list is loaded; if neither
 * is set, the user's community members are loaded. loadDataPage, getListUrlId and the adapter's
 * layout choice all use this same rule, and goDetail picks either a profile page or a merchant
 * page the same way. A horizontal type bar sets currentType and reloads from page 0. A broadcast
 * receiver for connect and disconnect events shows or hides the no-network panel; it is registered
 * in onCreate and unregistered in onDestroy.
 */
package com.solvotec.mth.ui.me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvotec.mth.Constant;
import com.solvotec.mth.R;
import com.solvotec.mth.adapter.CommunityTypeAdapter;
import com.solvotec.mth.bean.Friends;
import com.solvotec.mth.bean.SystemInfo2;
import com.solvotec.mth.component.WebImageView;
import com.solvotec.mth.dialog.SearchCommunityMemberListDialog;
import com.solvotec.mth.ui.MerchantInfoActivity;
import com.solvotec.mth.ui.base.BaseLoadingListActivity;
import com.solvotec.mth.ui.chat.OtherInfoDetailActivity;
import com.solvotec.mth.utils.CharacterParser;
import com.solvotec.mth.utils.NetUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;

/**
 * 我的邻居
 */
public class CommunityMemberListActivity extends BaseLoadingListActivity<SystemInfo2> implements CommunityTypeAdapter.OnRecyclerViewItemClickListener {
    /**
     * Maps a bar position to the type code sent with the business requests. The codes are not in
     * ascending order: position 6 gives 9 and position 7 gives 6. There are 11 entries, so a
     * position of 11 or more throws.
     */
    private final int[] TYPES = new int[]{0,1,2,3,4,5,9,6,8,7,10};
    /**
     * This value is read only by the city and society requests; the personal members request
     * ignores it.
     */
    private int currentType = 0;
    private CommunityTypeAdapter mCommunityTypeAdapter;
    private RecyclerView recyclerView;
    @ViewInject(R.id.rlSearch)
    RelativeLayout rlSearch;
    private RelativeLayout rela_no_network;
    private CharacterParser characterParser;
    private Gson gson;
    /**
     * city, society and community are copied from the intent in onCreate. Whether each one is
     * empty decides the mode everywhere else in this class.
     */
    private String city;
    private String society;
    private String community;

    @Override
    public int setEmptyText() {
        return R.string.no_community_memberlist;
    }

    @Override
    protected void goDetail(SystemInfo2 t) {
        // In personal mode only the customerId is passed on. In both business modes the merchant
        // page receives customerId, nickName and nickNameAlloc as extras.
        if (TextUtils.isEmpty(city) && TextUtils.isEmpty(society)) {
            Friends friends = new Friends();
            friends.friendId = t.friendId;
            friends.nickName = t.nickName;
            OtherInfoDetailActivity.actionActivity(context, t.customerId, false, false);
        } else {
            Intent intent = new Intent(context, MerchantInfoActivity.class);
            intent.putExtra("customerId", t.customerId);
            intent.putExtra("nickName", t.nickName);
            intent.putExtra("nickNameAlloc", t.nickNameAlloc);
            context.startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // inject binds the @ViewInject field and the @OnClick handler against the current content
        // view, so the layout must already be set.
        ViewUtils.inject(this);
        gson = new Gson();
        characterParser = CharacterParser.getInstance(); //汉字转拼音英文字符串类
        rela_no_network = (RelativeLayout) findViewById(R.id.rela_no_network); //网络访问错误的RelativeLayout;
        //注册广播
        IntentFilter filter = new IntentFilter();
        // The extras are read before bindMyViews, because the titles and the visibility of the
        // type bar depend on them.
        Intent intent = getIntent();
        city = intent.getStringExtra("city");
        society = intent.getStringExtra("society");
        community = intent.getStringExtra("community");
        if (!TextUtils.isEmpty(community)) {
        }
        filter.addAction("com.solvotec.mth.NET_WORK_CONNECTED");
        filter.addAction("com.solvotec.mth.NET_WORK_DISCONNECT");
        // The receiver is registered with Constant.BROADCAST_PERMISSION, so only broadcasts from
        // senders holding that permission reach it.
        this.registerReceiver(broadcastReceiver, filter, Constant.BROADCAST_PERMISSION, null);
        bindMyViews();
    }

    @Override
    public void setAboutTitle() {
        super.setAboutTitle();
        setTitle("我的邻居");

    }

    @Override
    public void loadDataPage(int pageIndex) {
        // The page index is saved in currentPage and sent to the server as a string.
        currentPage = pageIndex;
        if (!TextUtils.isEmpty(city)) {
            mClient.businessActionlistInCity(pageIndex + "", currentType);
        } else if (!TextUtils.isEmpty(society)) {
            mClient.businessActionlistInCommunity(pageIndex + "", currentType);
        } else {
            mClient.personalMyCommunityMembers(pageIndex + "");
        }
    }

    private void bindMyViews() {
        // The society title is set after the city title, so when both extras are present the title
        // shows society while the request uses city.
        if (!TextUtils.isEmpty(city)) {
            setTitle(city);
        }
        if (!TextUtils.isEmpty(society)) {
            setTitle(society);
        }
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // community only hides the type bar and changes the title; it does not change which
        // request is sent.
        if (!TextUtils.isEmpty(community)) {
            recyclerView.setVisibility(View.GONE);
            setTitle("小区成员");
        }
        mCommunityTypeAdapter = new CommunityTypeAdapter(this);
        recyclerView.setAdapter(mCommunityTypeAdapter);
        mCommunityTypeAdapter.setOnItemClickListener(this);
        // The empty view is found and hidden here; operation later shows or hides it depending on
        // the loaded data.
        emptyView = findViewById(R.id.emptyView);
        tvTip = (TextView) emptyView.findViewById(R.id.tvTip);
        tvTip.setText(setEmptyText());
        emptyView.setVisibility(View.GONE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contact_list;
    }

    @Override
    public int getListUrlId() {
        // Uses the same order as loadDataPage (city first, then society), so the url id matches
        // the request that was sent.
        if (!TextUtils.isEmpty(city)) {
            return R.string.businessActionlistInCity;
        } else if (!TextUtils.isEmpty(society)) {
            return R.string.businessActionlistInCommunity;
        } else {
            return R.string.personal_myCommunityMembers;
        }
    }

    @Override
    public String getListKeyName() {
        // The extras are read again from intent here, but both branches return "list", so the key
        // is the same in every mode.
        city = intent.getStringExtra("city");
        society = intent.getStringExtra("society");
        if (!TextUtils.isEmpty(city) || !TextUtils.isEmpty(society)) {
            return "list";
        }
        return "list";
    }

    @Override
    public SystemInfo2 createT(final String jsonStr) {
        // When a name is present, its first character goes through CharacterParser and the result
        // is stored as the sort letter. A null member or an empty name leaves the sort letter
        // unset.
        SystemInfo2 member = gson.fromJson(jsonStr, SystemInfo2.class);
        if (member != null && !TextUtils.isEmpty(member.getName())) {
            //汉字转换成拼音
            String pinyin = characterParser.getSelling(member.getName().substring(0, 1));
            member.setSortLetters(pinyin);
        }
        return member;
    }

    @Override
    protected void operation(List<SystemInfo2> datas) {
        super.operation(datas);
        // A null or empty list shows the empty view and hides llListContainer; any other list does
        // the opposite.
        if (datas == null || datas.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            llListContainer.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            llListContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public BaseAdapter createAdapter() {
        return new ArrayAdapter<SystemInfo2>(context, 0, datas) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder viewHolder;
                if (convertView == null) {
                    viewHolder = new ViewHolder();
                    // The layout is chosen only when a row is first created. The mode never
                    // changes during the activity's life, so recycled rows always have the
                    // matching layout. startbar, start_lin and nameAlloc are found only in
                    // item_neighbor2, so in personal mode they stay null and only the business
                    // branch uses them.
                    if (TextUtils.isEmpty(city) && TextUtils.isEmpty(society)) {
                        convertView = View.inflate(context, R.layout.item_neighbor, null);
                    } else {
                        convertView = View.inflate(context, R.layout.item_neighbor2, null);
                        viewHolder.startbar = (ImageView) convertView.findViewById(R.id.startbar);
                        viewHolder.start_lin = (LinearLayout) convertView.findViewById(R.id.start_lin);
                        viewHolder.nameAlloc = (TextView) convertView.findViewById(R.id.nameAlloc);
                    }
                    viewHolder.tvLetter = (TextView) convertView.findViewById(R.id.catalog);
                    viewHolder.iv_header = (WebImageView) convertView.findViewById(R.id.iv_header);
                    viewHolder.name = (TextView) convertView.findViewById(R.id.name);
                    viewHolder.label = (TextView) convertView.findViewById(R.id.label);
                    viewHolder.age = (TextView) convertView.findViewById(R.id.age);
                    viewHolder.rel_bg = (LinearLayout) convertView.findViewById(R.id.rel_bg);
                    viewHolder.img_sex = (ImageView) convertView.findViewById(R.id.img_sex);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }

                SystemInfo2 item = getItem(position);
                if (TextUtils.isEmpty(item.nickName)) {
                    viewHolder.name.setVisibility(View.GONE);
                } else {
                    viewHolder.name.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(item.getNickNameAlloc())) {
                        viewHolder.name.setText(item.getName());
                    } else {
                        if (viewHolder.name.getText() != null) {
                            viewHolder.name.setText("");
                            // The row text is nickNameAlloc, two spaces, then the name, and only
                            // the nickNameAlloc part is drawn at 14dp. For example, "AB" and "Li"
                            // give "AB  Li", with characters 0 to 2 at 14dp.
                            String content = item.getNickNameAlloc() + "  " + item.getName();
                            SpannableString spannableString5 = new SpannableString(content);
                            spannableString5.setSpan(new AbsoluteSizeSpan(14, true), 0, item.getNickNameAlloc().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            viewHolder.name.append(spannableString5);

                        } else {
                            viewHolder.name.setText("");
                            String content = item.getNickNameAlloc() + item.getName();
                            SpannableString spannableString5 = new SpannableString(content);
                            spannableString5.setSpan(new AbsoluteSizeSpan(14, true), 0, item.getNickNameAlloc().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                            viewHolder.name.append(spannableString5);
                        }
                    }
                }
                viewHolder.iv_header.loadHeader(item.customerId);
                if (TextUtils.isEmpty(city) && TextUtils.isEmpty(society)) {
                    viewHolder.label.setText(item.motto);
                    // Adding "" to the age never produces an empty string, so this test in fact
                    // depends only on gender. Gender "0" gets the women's background and icon; any
                    // other non-empty value gets the men's.
                    if (!TextUtils.isEmpty(item.gender) && !TextUtils.isEmpty("" + item.age)) {
                        viewHolder.iv_header.loadHeader(item.customerId);

                        viewHolder.rel_bg.setVisibility(View.VISIBLE);
                        viewHolder.age.setText("" + item.age);
                        if (item.gender.equals("0")) {
                            viewHolder.rel_bg.setBackgroundResource(R.drawable.item_neighbor_women);
                            viewHolder.img_sex.setImageResource(R.drawable.women);
                        } else {
                            viewHolder.rel_bg.setBackgroundResource(R.drawable.item_neighbor_men);
                            viewHolder.img_sex.setImageResource(R.drawable.men);
                        }
                    } else {
                        viewHolder.rel_bg.setVisibility(View.GONE);
                    }
                } else {
                    // In both business modes the plain name replaces any spanned text set above,
                    // and nickNameAlloc gets its own view instead.
                    viewHolder.name.setText(item.getName());
                    viewHolder.nameAlloc.setText(item.getNickNameAlloc());
                    String type = item.type;
                    viewHolder.start_lin.setVisibility(View.VISIBLE);// 显示星级
                    // City mode shows the level_thrid star image; society mode shows level_two.
                    if (!TextUtils.isEmpty(city)) {
                        viewHolder.startbar.setImageResource(R.drawable.item_message_level_thrid);
                    } else {
                        viewHolder.startbar.setImageResource(R.drawable.item_message_level_two);
                    }
                }
                // The letter heading is hidden on every row, even though createT computes a sort
                // letter.
                viewHolder.tvLetter.setVisibility(View.GONE);
                return convertView;
            }
        };
    }

    @Override
    public void OnItemClick(View v, int position) {
        // The tapped position is turned into a type code and page 0 is requested. The bar
        // highlight and visibility are then reset, and the base class's updateUi is called with 1.
        currentType = TYPES[position];
        loadDataPage(0);
        mCommunityTypeAdapter.setSelectPosition(position);
        mCommunityTypeAdapter.notifyDataSetChanged();
        rela_no_network.setVisibility(View.GONE);
        lv.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        updateUi(1);
    }
    @OnClick(R.id.rlSearch)
    public void rlSearch(View v) {
        // The dialog receives datas, the list of rows loaded so far.
        SearchCommunityMemberListDialog communityMemberListDialog = new SearchCommunityMemberListDialog(context,datas);
        communityMemberListDialog.show();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // This only shows the panel when the device is offline; the receiver hides it again when
        // the connection comes back.
        if (!NetUtils.isConnected(context)) {
            rela_no_network.setVisibility(View.VISIBLE);
            lv.setVisibility(View.GONE);
        }
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Any other action is ignored.
            switch (action) {
                case "com.solvotec.mth.NET_WORK_DISCONNECT": //网络断开监听
                    rela_no_network.setVisibility(View.VISIBLE);
                    lv.setVisibility(View.GONE);
                    break;
                case "com.solvotec.mth.NET_WORK_CONNECTED": //网络连接监听
                    rela_no_network.setVisibility(View.GONE);
                    lv.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This matches the registerReceiver call in onCreate, so the receiver stays registered for
        // the whole life of the activity.
        this.unregisterReceiver(broadcastReceiver);
    }

    /**
     * The holder has one field set for each layout. The last three fields are null for
     * item_neighbor rows.
     */
    class ViewHolder {
        WebImageView iv_header;
        TextView name;
        TextView label;
        TextView tvLetter;
        TextView age;
        TextView nameAlloc;
        LinearLayout rel_bg;
        ImageView img_sex;
        public ImageView startbar;
        LinearLayout start_lin;
    }
}
