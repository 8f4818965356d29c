/*
 * Shows a paged list of successful invitations from invite_success_list, taking entries from the
 * inviteList key and building each with InviteRecord.createFromJson. Each row shows the invite
 * channel and the friend's nickname as colored HTML, the date of the last update, and the gold
 * earned.
 */
package com.solvotec.mth.ui.me;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvotec.mth.R;
import com.solvotec.mth.bean.InviteRecord;
import com.solvotec.mth.ui.base.BaseLoadingListActivity;
import com.solvotec.mth.utils.DateFormatUtil;

/**
 * Description:邀请记录
 */
public class InviteRecordActivity extends BaseLoadingListActivity<InviteRecord> {
    /**
     * Caches a row's three text views so recycled rows skip findViewById.
     */
    static class HolderView{
        TextView title;
        TextView content;
        TextView time;
        public HolderView(View v) {
            title = (TextView) v.findViewById(R.id.title);
            content =(TextView) v.findViewById(R.id.content);
            time = (TextView) v.findViewById(R.id.time);
        }
    }
    @Override
    public void setAboutTitle() {
        super.setAboutTitle();
        setTitle("邀请记录");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invite_record;
    }

    @Override
    public void loadDataPage(int pageIndex) {
        mClient.inviteSuccessList(pageIndex + "");
    }

    @Override
    public int getListUrlId() {
        return R.string.invite_success_list;
    }

    @Override
    public String getListKeyName() {
        return "inviteList";
    }

    @Override
    public int setEmptyText() {
        return R.string.no_invite_record_tip;
    }

    @Override
    public InviteRecord createT(String jsonStr) {
        return InviteRecord.createFromJson(jsonStr);
    }


    @Override
    public BaseAdapter createAdapter() {
        return new ArrayAdapter<InviteRecord>(context, 0, datas) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                HolderView holderView = null;
                if (convertView == null) {
                    convertView = View.inflate(context,
                            R.layout.list_item_invite_record, null);
                    holderView = new HolderView(convertView);
                    convertView.setTag(holderView);
                } else {
                    holderView = (HolderView) convertView.getTag();
                }
                final InviteRecord item = datas.get(position);
                String channel;
                // Channel codes 1 to 5 map to WeChat friend, WeChat Moments, QQ friend, QQ Zone
                // and Weibo labels; any other code falls back to the default label.
                switch (item.channel){
                    case 1:
                        channel="微信好友";
                        break;
                    case 2:
                        channel="微信朋友圈";
                        break;
                    case 3:
                        channel="QQ好友";
                        break;
                    case 4:
                        channel="QQ空间";
                        break;
                    case 5:
                        channel="微博";
                        break;
                    default:
                        channel="示例社区";
                        break;
                }
                // Html.fromHtml turns the font tags into styled spans, showing the channel in red
                // and the nickname in the #ea736d color.
                holderView.title.setText(Html.fromHtml("通过<font  color=\"red\">"+channel+"</font> 成功邀请好友 <font color=\"#ea736d\"> " + item.nickName + "</font>"));

                // updatedTime is parsed with the yyyy-MM-dd HH:mm:ss pattern and shown as
                // yyyy-MM-dd, so the time of day is dropped.
                holderView.time.setText(DateFormatUtil.format(DateFormatUtil.parseDate(item.updatedTime,"yyyy-MM-dd HH:mm:ss"),"yyyy-MM-dd"));
                // Renders a gray label, then the gold amount in red, then the coin word.
                holderView.content.setText(Html.fromHtml("<font  color=\"gray\">" + "获得" + "</font> <font color=\"red\">" + item.gold + "</font color=\"gray\"> <font > 金币</font>"));
                return convertView;
            }

        };
    }

}
