/*
 * Shows a group's activities, one row per ActivityBean: the sponsor's avatar, nickname and
 * getNickNameAlloc value, the title, the creation time, a joined label, a status badge and a
 * nested grid of the activity's photos. getView recycles rows through a Holder kept in the view
 * tag. On each bind it builds a new inner MyGridAdapter over that activity's photos list, and that
 * adapter loads each cell image through the application's shared imageLoader. The outer list is
 * held by reference and must be non-null.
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

public class GroupActivityAdapter extends BaseAdapter{

    private List<CommonActivityBean.ResponseBodyBean.ActivityBean> mList;
    private Context mContext;
    /**
     * Looked up once here and used for the avatar; the inner grid adapter fetches the singleton
     * again for every cell.
     */
    private MthApplication mApplication;
    public GroupActivityAdapter(Context context, List<CommonActivityBean.ResponseBodyBean.ActivityBean> list) {
        this.mContext = context;
        this.mList = list;
        this.mApplication = MthApplication.getInstance();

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
        Holder holder;
        if (convertView == null){
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_group_activity, null);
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
        } else {
            holder = (Holder) convertView.getTag();
        }

        // getSponsor_info must be non-null, or the next three lines throw.
        CommonActivityBean.ResponseBodyBean.ActivityBean activity = (CommonActivityBean.ResponseBodyBean.ActivityBean) getItem(position);
        mApplication.imageLoader.displayImage(activity.getSponsor_info().getPhoto(),holder.iv_header);
        holder.txt_name.setText(activity.getSponsor_info().getNickName());
        holder.txt_nick.setText(activity.getSponsor_info().getNickNameAlloc());
        holder.txt_title.setText(activity.getTitle());
        holder.txt_time.setText(activity.getCreated_at());
        // Type 1 picks the first label; any other value, including 0, picks the second.
        int join = activity.getType();
        holder.txt_tips.setText(join==1?"已参加":"未参加");
        //<!-- 0-未开始,1-进行中,2-已结束,3-已取消-->
        String status = activity.getStatus();
        // Status "0" (not started) and unknown values clear the badge image.
        if (status.equals("1")){
            // equals is called on status itself, so a null status throws here.
            holder.img_tips.setImageResource(R.drawable.img_progressing);
        }else if (status.equals("2")){
            holder.img_tips.setImageResource(R.drawable.img_over);
        }else if (status.equals("3")){
            holder.img_tips.setImageResource(R.drawable.img_cancle);
        }else {
            holder.img_tips.setImageDrawable(null);
        }

        // A fresh grid adapter on each bind keeps a recycled row from showing the previous
        // activity's photos; photos must be non-null because getCount reads its size.
        MyGridAdapter myGridAdapter = new MyGridAdapter(mContext, activity.photos, holder.gd_img);
        holder.gd_img.setAdapter(myGridAdapter);
        return convertView;
    }

    class Holder{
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

    /**
     * Grid adapter with one cell per photo URL; each cell is an item_gd_img view whose image is
     * loaded from that URL.
     */
    public class MyGridAdapter extends BaseAdapter{
        private Context cc;
        private List<String> photo;
        public MyGridAdapter(Context context,  List<String> p, MyGridView p_gd) {
            this.cc = context;
            this.photo = p;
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            HolderChild vh ;
            // Cells are recycled the same way as outer rows, with the holder kept in the cell's
            // tag.
            if (convertView == null){
                vh = new HolderChild();
                convertView = LayoutInflater.from(cc).inflate(R.layout.item_gd_img, null);
                vh.img_child = (ImageView) convertView.findViewById(R.id.img_child);

                convertView.setTag(vh);
            }else {
                vh = (HolderChild) convertView.getTag();
            }
            // The value at position is a URL string, passed straight to the image loader.
            String url = (String) getItem(position);

            MthApplication.getInstance().imageLoader.displayImage(url, vh.img_child);


            return convertView;
        }

        class HolderChild{
            ImageView img_child;
        }
    }
}
