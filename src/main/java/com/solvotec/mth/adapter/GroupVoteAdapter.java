/*
 * Binds a list of group activities to rows showing the sponsor's avatar, names, creation time,
 * title, a joined label, a status icon and a nested grid of photos. getView inflates
 * item_group_activity once per recycled view, caches its child views in a Holder on the view's
 * tag, then rewrites each field from the ActivityBean at that position. Each row's photo grid gets
 * its own MyGridAdapter over that bean's photos list. Avatars and grid photos are loaded through
 * the imageLoader held by the MthApplication singleton.
 */
package com.solvotec.mth.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvotec.mth.MthApplication;
import com.solvotec.mth.R;
import com.solvotec.mth.bean.CommonActivityBean;
import com.solvotec.mth.wedget.MyGridView;

import java.util.List;

public class GroupVoteAdapter extends BaseAdapter {

    /**
     * Taken from the application singleton at construction; only its imageLoader is used, for the
     * sponsor avatar.
     */
    private MthApplication mApplication;
    private Context mContext;
    private List<CommonActivityBean.ResponseBodyBean.ActivityBean> mList;

    public GroupVoteAdapter(Context context, List<CommonActivityBean.ResponseBodyBean.ActivityBean> list) {
        this.mContext = context;
        this.mList = list;
        mApplication = MthApplication.getInstance();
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
        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            // Inflated with no parent, so the row root gets default layout params rather than ones
            // taken from the list; the child lookups below run once per new view and are then
            // reused through the tag.
            convertView = LayoutInflater.from(mContext).inflate( R.layout.item_group_activity, null);
            holder.iv_header = (ImageView) convertView.findViewById(R.id.iv_header);
            holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
            holder.txt_nick = (TextView) convertView.findViewById(R.id.txt_nick);
            holder.img_level = (ImageView) convertView.findViewById(R.id.img_level);
            holder.txt_time = (TextView) convertView.findViewById(R.id.txt_time);
            holder.img_tips = (ImageView) convertView.findViewById(R.id.img_tips);
            holder.txt_title = (TextView) convertView.findViewById(R.id.txt_title);
            holder.gd_img = (MyGridView) convertView.findViewById(R.id.gd_img);
            holder.txt_tips = (TextView) convertView.findViewById(R.id.txt_tips);
            convertView.setTag(holder);
        }else{
            // A recycled row brings back the previous item's values, so every field written below
            // must be set on each call or stale content shows.
            holder = (Holder) convertView.getTag();
        }

        CommonActivityBean.ResponseBodyBean.ActivityBean bean = (CommonActivityBean.ResponseBodyBean.ActivityBean) getItem(position);
        String url = bean.getSponsor_info().getPhoto();
        // The loader fetches the avatar URL into iv_header; getView returns without waiting for
        // it.
        mApplication.imageLoader.displayImage(url, holder.iv_header);
        holder.txt_name.setText(bean.getSponsor_info().getNickName());
        String jueming = bean.getSponsor_info().getNickNameAlloc();
        holder.txt_nick.setText(jueming);
        String title = bean.getTitle();
        holder.txt_title.setText(title);
        holder.txt_time.setText(bean.getCreated_at());
        int type = bean.getType();
        // Only a type of exactly 1 selects the first label; 0, 2 or any other value selects the
        // second.
        holder.txt_tips.setText(type == 1 ? "已参加" : "未参加");
        // A status other than 1, 2 or 3 clears img_tips, so a recycled row's icon is not shown.
        String status = bean.getStatus();
        if(status.equals("1")){//正在进行
            holder.img_tips.setImageResource(R.drawable.img_progressing);
        }else if(status.equals("2")){//已结束
            holder.img_tips.setImageResource(R.drawable.img_over);
        }else if(status.equals("3")){//已取消
            holder.img_tips.setImageResource(R.drawable.img_cancle);
        }else{
            holder.img_tips.setImageDrawable(null);
        }
        // A new adapter is built on every bind, so a recycled row's grid always shows the current
        // bean's photos and never the previous row's.
        MyGridAdapter myGridAdapter = new MyGridAdapter(mContext, bean.photos, holder.gd_img);
        holder.gd_img.setAdapter(myGridAdapter);

        return convertView;
    }

    /**
     * Serves one row's photo URLs to its grid, one cell per entry with no placeholder cell; the
     * grid view passed in is stored but not read here.
     */
    public class MyGridAdapter extends BaseAdapter {

        private Context cc;
        private List<String> photo;
        private MyGridView myGridView;

        public MyGridAdapter(Context ctx, List<String> photo2, MyGridView gd_img) {
            this.cc = ctx;
            this.photo = photo2;
            this.myGridView = gd_img;
        }

        @Override
        public int getCount() {
            return photo.size();
        }

        @Override
        public Object getItem(int position) {
            return photo.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HolderChild holder = null;
            // Same holder pattern as the outer rows: inflate and look up img_child once, then
            // reuse it through the tag.
            if (convertView == null) {
                holder = new HolderChild();
                convertView = LayoutInflater.from(cc).inflate(
                        R.layout.item_gd_img, null);
                holder.img_child = (ImageView) convertView.findViewById(R.id.img_child);
                convertView.setTag(holder);
            } else {
                holder = (HolderChild) convertView.getTag();
            }

            String imgUrl = (String) getItem(position);
            // Each cell loads its URL through the shared loader, so a recycled cell is simply
            // reassigned the new URL.
            MthApplication.getInstance().imageLoader.displayImage(imgUrl, holder.img_child);
            return convertView;
        }

        class HolderChild {
            ImageView img_child;
        }

    }

    class Holder {
        ImageView iv_header;
        TextView txt_name;
        TextView txt_nick;
        ImageView img_level;
        TextView txt_time;
        ImageView img_tips;
        TextView txt_title;
        MyGridView gd_img;
        TextView txt_tips;

    }
}
