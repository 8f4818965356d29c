/*
 * Binds a list of convenience-store records to rows built from item_bussiness for a list view.
 * Each row shows the store's name, address and distance, plus a neighbourhood photo and a logo
 * whose URLs are looked up in a shared map keyed by the record's picture paths. A label string is
 * split on "|" into tag views inside a WordWrapView. A Holder caches the row's child views on the
 * row's tag, so a recycled row skips the view lookups and is only refilled.
 */
package com.solvotec.mth.bendi.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvotec.mth.MthApplication;
import com.solvotec.mth.R;
import com.solvotec.mth.bendi.bean.ConvientStoreBean;
import com.solvotec.mth.wedget.WordWrapView;

import java.util.List;
import java.util.Map;

/**
 * 便利店Adapter
 */
public class BussinessAdapter extends BaseAdapter{

    private List<ConvientStoreBean.DataBean.Convient> mlist;
    private Context mContext;
    /**
     * Maps picture-path values from the records to image URLs. A path with no entry gives a null
     * URL, which is still handed to the image loader.
     */
    private Map<String,String> urlMap;
    public BussinessAdapter(Context mContext, List<ConvientStoreBean.DataBean.Convient> mlist,Map<String,String> urlMap) {
        this.mContext = mContext;
        this.mlist = mlist;
        this.urlMap = urlMap;
    }

    @Override
    public int getCount() {
        return mlist.size();
    }

    @Override
    public Object getItem(int position) {
        return mlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Holder holder;
        // A row is inflated only when there is no recycled view to reuse. Its holder is stored as
        // the view's tag so that later binds can skip findViewById.
        if(convertView == null){
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_bussiness,null);
            holder.h_shop_img = (ImageView) convertView.findViewById(R.id.h_shop_img);
            holder.h_shop_head_img = (ImageView) convertView.findViewById(R.id.h_shop_head_img);
            holder.h_shop_name = (TextView) convertView.findViewById(R.id.h_shop_name);
            holder.h_shop_address = (TextView) convertView.findViewById(R.id.h_shop_address);
            holder.h_shop_detailaddress = (TextView) convertView.findViewById(R.id.h_shop_detailaddress);
            holder.h_shop_fanwei = (TextView) convertView.findViewById(R.id.h_shop_fanwei);
            holder.view_wordwrap = (WordWrapView) convertView.findViewById(R.id.view_wordwrap);
            convertView.setTag(holder);
        }else{
            holder = (Holder) convertView.getTag();
        }
        ConvientStoreBean.DataBean.Convient bean = (ConvientStoreBean.DataBean.Convient) getItem(position);

        holder.h_shop_name.setText(bean.getStores_name());


        holder.h_shop_address.setText(bean.getAddress());

        // The distance is shown as given with the 米 unit appended; for example, 350 becomes
        // "350米".
        holder.h_shop_fanwei.setText(bean.getDistance()+"米");

        String url = urlMap.get(bean.getNeighbor_pic_path());
        String logoUrl = urlMap.get(bean.getLogo_pic_path());
        MthApplication.getInstance().imageLoader.displayImage(url,holder.h_shop_img);
        MthApplication.getInstance().imageLoader.displayImage(logoUrl,holder.h_shop_head_img);

        String label = bean.getLabel();
        Log.i("label-----------",""+label);
        // A null or empty label hides the tag area. This matters on a recycled row, which could
        // otherwise still show the tags of a store bound earlier.
        if(!"".equals(label) && label != null){
            holder.view_wordwrap.setVisibility(View.VISIBLE);
            // The pipe is escaped because split takes a regular expression. For example, "A|B|C"
            // gives three tags.
            String[] lab = label.split("\\|");
            Log.i("label-----length------",""+lab.length);
            // Clearing the tags stops a recycled row from keeping the previous store's tags. After
            // this the child count is 0, so the check below passes whenever split produced at
            // least one element.
            holder.view_wordwrap.removeAllViews();

            if(lab.length != holder.view_wordwrap.getChildCount()){
                for (int i = 0; i < lab.length; i++) {
                    // Each tag is a fresh wordwrap_drawable view whose tv child carries one label
                    // piece.
                    View v = LayoutInflater.from(mContext).inflate(R.layout.wordwrap_drawable, null);
                    TextView textview = (TextView) v.findViewById(R.id.tv);
                    textview.setText(lab[i]);
                    holder.view_wordwrap.addView(v);
                }
            }
        }else{
            holder.view_wordwrap.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Caches the row's child views. Its detail-address field is looked up but never filled in
     * getView.
     */
    class Holder{
        ImageView h_shop_img, h_shop_head_img;
        TextView h_shop_name, h_shop_address, h_shop_fanwei,h_shop_detailaddress;
        WordWrapView view_wordwrap;
    }
}
