/*
 * Lists group activities whose rows show the sponsor, title, creation time, a joined label, a
 * status icon, the first photo in vote_img, and a grid of text cells built from the activity's
 * attribute strings. getView recycles rows through a Holder kept in the view tag and loads images
 * through the application's shared imageLoader. Each bind gets a new inner MyGridAdapter, which
 * inflates item_gd_radio cells and sets each cell's text. The photos and attribute lists must be
 * non-null, as the code reads them directly.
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

public class GroupGressAdapter extends BaseAdapter{

    private List<CommonActivityBean.ResponseBodyBean.ActivityBean> mList;
    private Context mContext;
    private MthApplication mApplication;
    /**
     * The singleton is looked up once; its imageLoader serves both the avatar and the vote image.
     */
    public GroupGressAdapter(Context context, List<CommonActivityBean.ResponseBodyBean.ActivityBean> list) {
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_group_gress, null);
            holder.iv_header = (ImageView) convertView.findViewById(R.id.iv_header);
            holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
            holder.txt_nick = (TextView) convertView.findViewById(R.id.txt_nick);
            holder.img_level = (ImageView) convertView.findViewById(R.id.img_level);
            holder.txt_time = (TextView) convertView.findViewById(R.id.txt_time);
            holder.img_tips = (ImageView) convertView.findViewById(R.id.img_tips);
            holder.gd_img = (MyGridView) convertView.findViewById(R.id.gd_img);
            holder.txt_tips = (TextView) convertView.findViewById(R.id.txt_tips);
            holder.txt_title = (TextView) convertView.findViewById(R.id.txt_title);
            holder.vote_img = (ImageView) convertView.findViewById(R.id.vote_img);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

      // Sponsor info must be non-null, since the next three lines read through it.
      CommonActivityBean.ResponseBodyBean.ActivityBean activity = (CommonActivityBean.ResponseBodyBean.ActivityBean) getItem(position);
      mApplication.imageLoader.displayImage(activity.getSponsor_info().getPhoto(), holder.iv_header);
      holder.txt_name.setText(activity.getSponsor_info().getNickName());
        holder.txt_nick.setText(activity.getSponsor_info().getNickNameAlloc());
        holder.txt_title.setText(activity.getTitle());
        holder.txt_time.setText(activity.getCreated_at());
        // Type 1 selects the first label; any other value selects the second.
        int join = activity.getType();
        holder.txt_tips.setText(join==1?"已参加":"未参加");
        //<!-- 0-未开始,1-进行中,2-已结束,3-已取消-->
        String status = activity.getStatus();
        // Status "0" and unknown values show no icon.
        holder.img_tips.setImageDrawable(null);
        // equals is called on status, so a null status throws. The icon was cleared just above so
        // a recycled row does not keep the previous activity's badge.
        if (status.equals("1")){
            holder.img_tips.setImageResource(R.drawable.img_progressing);
        }else if (status.equals("2")){
            holder.img_tips.setImageResource(R.drawable.img_over);
        }else if (status.equals("3")){
            holder.img_tips.setImageResource(R.drawable.img_cancle);
        }


        // The first photo is used as the vote image. An empty photos list shows no image.
        if (activity.photos.isEmpty()){
            // Cleared explicitly because a recycled row may still hold the previous activity's
            // image.
            holder.vote_img.setImageDrawable(null);
        }else {
            // Only photos.get(0) is shown; this adapter reads no later photos.
            mApplication.imageLoader.displayImage(activity.photos.get(0),holder.vote_img);
        }

        // A new adapter on each bind keeps a recycled row's grid from listing the previous
        // activity's attribute strings.
        MyGridAdapter myGridAdapter = new MyGridAdapter(mContext,activity.attribute);
        holder.gd_img.setAdapter(myGridAdapter);
        myGridAdapter.notifyDataSetChanged();
        return convertView;
    }

    class Holder{
        ImageView iv_header;
        TextView txt_name;
        TextView txt_nick;
        ImageView img_level;
        TextView txt_time;
        ImageView img_tips;
        TextView txt_tips;
        MyGridView gd_img;
        TextView txt_title;
        ImageView vote_img;
    }

    /**
     * One cell per attribute string; each cell's text is the string itself.
     */
    public class MyGridAdapter extends BaseAdapter{
        private Context cc;
        private List<String> photo;
        public MyGridAdapter(Context context,List<String> p) {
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
            final HolderChild vh ;
            if (convertView == null){
                vh = new HolderChild();
                convertView = LayoutInflater.from(cc).inflate(R.layout.item_gd_radio, null);
                // Held as a TextView, so any TextView subclass with id radio_check fits; only its
                // text is set, and no checked state is read or written.
                vh.radioButton = (TextView) convertView.findViewById(R.id.radio_check);
                convertView.setTag(vh);
            }else {
                vh = (HolderChild) convertView.getTag();
            }
            String index = (String) getItem(position);
            vh.radioButton.setText(index);
            return convertView;
        }

        class HolderChild{
            TextView radioButton;
        }
    }
}
