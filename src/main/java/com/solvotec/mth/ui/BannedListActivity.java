/*
 * Shows a group's chat-forbidden members and lets the user switch each one's forbid state.
 * onCreate takes the group from the launching intent and requests forbidChatlist for its id.
 * success turns the forbidChatList array into GroupMember objects, refills the shared groupmember
 * list, sorts it by first pinyin letter, binds the adapter and wires the letter index. Each row's
 * checkbox mirrors forbidChatStatus. Tapping it sends an add or delete request, updates the member
 * in place, posts a typed notice to the group through the socket manager, saves it and broadcasts
 * a message-list refresh. finish returns count to the caller with RESULT_OK.
 */
package com.solvotec.mth.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.solvotec.frame.util.LOG;
import com.solvotec.mth.R;
import com.solvotec.mth.aidl.Message;
import com.solvotec.mth.aidl.NettyManager;
import com.solvotec.mth.bean.Group;
import com.solvotec.mth.bean.GroupMember;
import com.solvotec.mth.bean.UserInfo;
import com.solvotec.mth.component.LetterIndexView;
import com.solvotec.mth.component.WebImageView;
import com.solvotec.mth.manager.MessageManager;
import com.solvotec.mth.manager.UserInfoManager;
import com.solvotec.mth.ui.base.BaseTitleLoadingActivity;
import com.solvotec.mth.utils.AlertUtils;
import com.solvotec.mth.utils.CharacterParser;
import com.solvotec.mth.utils.JSONUtil;
import com.solvotec.mth.utils.Utils;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群成员列表
 */
public class BannedListActivity extends BaseTitleLoadingActivity {

    public final static String MEMBER_LIST = "member_list";
    public static final String ISMEGROUP = "isMeGroup";
    public static final String TAG = BannedListActivity.class.getSimpleName();

    /**
     * One list shared with the adapter; success refills it in place so the adapter keeps seeing
     * this same object.
     */
    private List<GroupMember> groupmember = new ArrayList<GroupMember>();

    private boolean isMeGroup = false;

    private int count = 0;
    private UserInfo userInfo;

    @ViewInject(R.id.lv)
    private SwipeMenuListView lv;

    @ViewInject(R.id.indexview)
    private LetterIndexView letterIndexView;
    @ViewInject(R.id.tv)
    private TextView tv;

    // 汉字转换为汉语拼音
    private CharacterParser characterParser;

    /**
     * Created on the first successful load and reused after that; it is null until then, which
     * init's listener checks.
     */
    private SortAdapter<GroupMember> adapter;
    private GroupMember deleteMember;
    private boolean no = false;
    private Group group;
    private MessageManager messageManager;
    private NettyManager nettyManager;

    /**
     * Message type codes sent with the group notice: 21 when a member is forbidden to chat, 22
     * when allowed again.
     */
    private String Type_ForbidChat = "21";
    private String Type_UnForbidChat = "22";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_member_list);
        ViewUtils.inject(this);
        // The group extra must be present: getData reads group.groupId right away, and the row
        // click handlers use it again.
        group = (Group) intent.getSerializableExtra("group");
        userInfo = UserInfoManager.getUserInfo();
        nettyManager = MainTabActivity.getNetty();
        messageManager = MessageManager.getInstance();
        // The list is still empty here; it is filled only when the forbidChatlist reply arrives.
        LOG.i(TAG,"传进来的groupmembers:"+groupmember);
        LOG.i(TAG,"groupmember.size：  "+groupmember.size());

        characterParser = CharacterParser.getInstance();

        gson = new Gson();

        getData();
    }

    private Gson gson;
    private void getData() {
        mClient.forbidChatlist(group.groupId);
    }

    private void sort() {

            // A single member is never compared, so its letters are set directly, here to the
            // whole pinyin string rather than one letter. With two or more members, the comparator
            // stores each side's upper-cased first pinyin letter as a side effect, so every
            // compared member gets letters; for example, pinyin "zhang" and "li" become "Z" and
            // "L", putting the second first. An empty pinyin string makes substring throw, and an
            // empty list passes through unchanged.
            if (groupmember.size() == 1) {
                groupmember.get(0)
                        .setSortLetters(
                                characterParser.getSelling(groupmember.get(0).getName()));
            } else {
                Collections.sort(groupmember, new Comparator<GroupMember>() {
                    @Override
                    public int compare(GroupMember lhs, GroupMember rhs) {
                        String lhsstr = characterParser.getSelling(lhs.getName());
                        lhs.setSortLetters(lhsstr.substring(0, 1).toUpperCase());
                        String rhsstr = characterParser.getSelling(rhs.getName());
                        rhs.setSortLetters(rhsstr.substring(0, 1).toUpperCase());
                        return lhs.getSortLetters().compareTo(rhs.getSortLetters());

                    }
                });
            }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void addSwipeMenu() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // View type 1 comes from Myadapter for members other than the current user. Only
                // their rows get the red 90 dp delete item, and type 0 rows get no menu.
                switch (menu.getViewType()) {
                    case 1:
                        SwipeMenuItem openItem = new SwipeMenuItem(
                                context);
                        openItem.setBackground(new ColorDrawable(Color.rgb(249,
                                63, 37)));
                        openItem.setWidth(Utils
                                .dp2px(context, 90));
                        openItem.setTitle("删除");
                        openItem.setTitleSize(18);
                        openItem.setTitleColor(Color.WHITE);

                        menu.addMenuItem(openItem);
                        break;

                    default:
                        break;
                }
            }


        };
        lv.setMenuCreator(creator);

        lv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    default:
                        break;
                }
            }
        });

    }

    @Override
    protected void success(int urlId, int state, int connectionId, Object data) {
        // Only the forbidChatlist reply is handled here; other ids are left to the base class.
        super.success(urlId, state, connectionId, data);
        if (urlId == R.string.forbidChatlist) {
            JSONObject object = (JSONObject) data;
            try {
                // A missing array or a bad element throws JSONException before clear runs, so the
                // previous list and screen stay as they were.
                JSONArray jarray = object.getJSONArray("forbidChatList");

                List<GroupMember> currentLoadDatas = new ArrayList<>();
                for (int i = 0; i < jarray.length(); i++) {
                    String jsonStr = jarray.getJSONObject(i).toString();
                    GroupMember groupMember = JSONUtil.getObjectByJsonObject(
                            jsonStr, GroupMember.class);
                    currentLoadDatas.add(groupMember);
                }
                // The list is refilled in place rather than replaced, because the adapter holds
                // this same list reference.
                groupmember.clear();
                groupmember.addAll(currentLoadDatas);
                // Sorting before showData makes the first bind, or the notify, show sorted rows.
                // init runs again on each load and just replaces the index listener.
                sort();
				showData();
				init();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    class Myadapter extends SortAdapter<GroupMember> {

        public Myadapter(Context mContext, List<GroupMember> list) {
            super(mContext, list);
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        /**
         * Reads the outer groupmember, which is also the adapter's list. It returns 0 for the
         * logged-in user's own row and 1 for others; both values fit within the count of 2 above.
         */
        @Override
        public int getItemViewType(int position) {
            GroupMember member = groupmember.get(position);
            return member.customerId.equals(
                    UserInfoManager.getUserInfo().getCustomerId()) ? 0 : 1;
        }

    }

    @Override
    public void setAboutTitle() {
        super.setAboutTitle();
        setTitle("群成员");
    }

    private void init() {
        letterIndexView.setOnItemClickListener(new LetterIndexView.OnItemClickListener() {

            @Override
            public void OnItemClickUP() {
                tv.setVisibility(View.GONE);
            }

            @Override
            public void OnItemClick(int index, String s) {
                tv.setVisibility(View.VISIBLE);
                tv.setText(s);
                if (adapter != null) {
                    // SortAdapter maps every section to position 0, so the -1 check always passes
                    // and any letter tap scrolls to the top.
                    int position = adapter.getPositionForSection(s.charAt(0));
                    if (position != -1) {
                        lv.setSelection(position);
                    }
                }
            }
        });
    }

    private void showData() {

        // The first load creates the adapter on groupmember; later loads only notify, since the
        // list object does not change.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        } else {

            adapter = new Myadapter(context, groupmember);
            lv.setAdapter(adapter);

            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                }
            });
        }

    }

    @Override
    public void finish() {
        // Overriding finish sets the count result on every exit, including Back.
        Intent data = new Intent();
        data.putExtra("count", count);
        setResult(RESULT_OK, data);
        super.finish();
    }

    /**
     * Holds the list by reference, so changes to groupmember appear after notifyDataSetChanged;
     * updateListView swaps in a different list instead.
     */
    public class SortAdapter<T extends GroupMember> extends BaseAdapter implements
            SectionIndexer {
        public List<T> list = null;
        public Context mContext;

        public SortAdapter(Context mContext, List<T> list) {
            this.mContext = mContext;
            this.list = list;
        }

        public void updateListView(List<T> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return this.list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup arg2) {
            ViewHolder viewHolder = null;
            final T mContent = list.get(position);
            // Rows are inflated once, then recycled with their ViewHolder stored as the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.item_banned, null);
                viewHolder = new ViewHolder();
                viewHolder.level = (ImageView) convertView
                        .findViewById(R.id.level);
                viewHolder.tvLetter = (TextView) convertView
                        .findViewById(R.id.catalog);
                viewHolder.iv_header = (WebImageView) convertView
                        .findViewById(R.id.iv_header);
                viewHolder.name = (TextView) convertView.findViewById(R.id.name);
                viewHolder.isReceiver = (CheckBox) convertView.findViewById(R.id.isReceiver);
                viewHolder.label = (TextView) convertView.findViewById(R.id.label);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // set on every bind: a recycled row shows this member's state, not the last one's
            if (mContent.forbidChatStatus.equals("0")) {
                viewHolder.isReceiver.setChecked(false);
            } else {
                viewHolder.isReceiver.setChecked(true);
            }

            final ViewHolder finalViewHolder = viewHolder;
            // A new listener is set on each bind so that it captures this row's member. CheckBox
            // flips its checked state before onClick runs, so an unchecked box here means the user
            // just cleared it. That path sends forbidChatdelete and a type 22 notice, while a
            // checked box sends forbidChatadd and a type 21 notice.
            viewHolder.isReceiver.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The user's own row only shows a toast; no request or notice is sent for it.
                    if(!userInfo.getCustomerId().equals(mContent.customerId)) {
                        if (!finalViewHolder.isReceiver.isChecked()) {
                            mClient.forbidChatdelete(mContent.customerId, group.groupId);
                            // The local status changes at once, without waiting for the server
                            // reply, so a recycled row rebinds with the new state.
                            mContent.forbidChatStatus = "0";

                            // 发送群里形成一条消息
                            JSONObject jSONObject = new JSONObject();
                            // The notice payload carries the member's allocated nickname, id and
                            // nickname. Any exception while building or sending it, including one
                            // from nettyManager, is caught and only printed, after the request has
                            // already gone out.
                            try {
                                jSONObject.put("forbidNickNameAlloc", mContent.getNickNameAlloc());
                                jSONObject.put("forbidMemberID", mContent.customerId);
                                jSONObject.put("forbidNickName", mContent.nickName);
                                Message message = nettyManager.sendTextToGroup(group.groupId, jSONObject.toString(), group.groupName, "", Type_UnForbidChat);
                                messageManager.saveSerializable(message);//把消息存入集合里
                                Intent intent = new Intent(
                                        "com.solvotec.mth.REFRESH_MESSAGE_LIST");
                                // The broadcast action asks listeners to refresh the message list,
                                // which now holds the saved notice.
                                sendBroadcast(intent);

                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }


                        } else {
                            mClient.forbidChatadd(mContent.customerId, group.groupId);
                            mContent.forbidChatStatus = "1";
                            // 发送群里形成一条消息
                            JSONObject jSONObject = new JSONObject();
                            try {
                                jSONObject.put("forbidNickNameAlloc", mContent.getNickNameAlloc());
                                jSONObject.put("forbidMemberID", mContent.customerId);
                                jSONObject.put("forbidNickName", mContent.nickName);
                                Message message = nettyManager.sendTextToGroup(group.groupId, jSONObject.toString(), group.groupName, "", Type_ForbidChat);
                                messageManager.saveSerializable(message);//把消息存入集合里
                                Intent intent = new Intent(
                                        "com.solvotec.mth.REFRESH_MESSAGE_LIST");
                                sendBroadcast(intent);

                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    }else {
                        AlertUtils.toast(context, "不能禁言自己");
                    }
                }
            });

            // The section methods below return 0, and both branches hide the catalog letter, so it
            // stays hidden on every row.
            int section = getSectionForPosition(position);

            if (position == getPositionForSection(section)) {
                viewHolder.tvLetter.setVisibility(View.GONE);
            } else {
                viewHolder.tvLetter.setVisibility(View.GONE);
            }
            viewHolder.iv_header.loadHeader(mContent.customerId);
            mContent.getRemarkName();
            // Both branches clear the text and build the same label. With a remark name, it is
            // nickNameAlloc, two spaces, then the remark. Otherwise, with a nickNameAlloc, it is
            // nickNameAlloc, two spaces, then the name; if neither is set, it is just the name.
            if (viewHolder.name.getText() != null) {
                viewHolder.name.setText("");
                String name;
                if (!TextUtils.isEmpty(mContent.remarkName)) {
                    name = mContent.getNickNameAlloc() + "  "
                            + mContent.getRemarkName();
                } else if (!TextUtils.isEmpty(mContent.getNickNameAlloc())) {
                    name = mContent.getNickNameAlloc() + "  "
                            + mContent.getName();
                } else {
                    name = mContent.getName();
                }
                // When nickNameAlloc is set, its characters at the start are drawn at 14 dp. For
                // example, "VIP" with name "Li" gives "VIP  Li" with the first 3 characters small.
                if (!TextUtils.isEmpty(mContent.getNickNameAlloc())) {
                    SpannableString span5 = new SpannableString(name);
                    span5.setSpan(new AbsoluteSizeSpan(14, true), 0, mContent
                            .getNickNameAlloc().length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    viewHolder.name.setText(span5);
                } else {
                    viewHolder.name.setText(name);
                }
            } else {
                viewHolder.name.setText("");
                String name;
                if (!TextUtils.isEmpty(mContent.remarkName)) {
                    name = mContent.getNickNameAlloc() + "  "
                            + mContent.getRemarkName();
                } else if (!TextUtils.isEmpty(mContent.getNickNameAlloc())) {
                    name = mContent.getNickNameAlloc() + "  "
                            + mContent.getName();
                } else {
                    name = mContent.getName();
                }
                if (!TextUtils.isEmpty(mContent.getNickNameAlloc())) {
                    SpannableString span5 = new SpannableString(name);
                    span5.setSpan(new AbsoluteSizeSpan(14, true), 0, mContent
                            .getNickNameAlloc().length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    viewHolder.name.setText(span5);
                } else {
                    viewHolder.name.setText(name);
                }
            }

            return convertView;

        }

        class ViewHolder {
            ImageView level;
            TextView tvLetter;
            TextView name;
            TextView label;
            WebImageView iv_header;
            CheckBox isReceiver;
        }

        /**
         * No section labels are given, and both lookups map everything to section and position 0.
         */
        @Override
        public Object[] getSections() {
            return null;
        }

        @Override
        public int getPositionForSection(int sectionIndex) {
            return 0;
        }

        @Override
        public int getSectionForPosition(int position) {
            return 0;
        }
    }

}
