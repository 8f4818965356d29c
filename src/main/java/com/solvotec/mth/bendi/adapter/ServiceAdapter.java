/*
 * Binds a list of service entries to horizontal gallery items in a RecyclerView. Each item shows a
 * drawable resource as its background and a name.
 */
package com.solvotec.mth.bendi.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvotec.mth.R;
import com.solvotec.mth.bendi.bean.ServiceBean;

import java.util.List;

/**
 * 服务Adapter
 */

public class ServiceAdapter extends RecyclerView.Adapter<ServiceAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    private Context context;
    private List<ServiceBean> serviceList;

    public ServiceAdapter(List<ServiceBean> serviceList, Context context) {
        this.serviceList = serviceList;
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public ServiceAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but without attaching lets the RecyclerView add the view
        // itself.
        View view = mInflater.inflate(R.layout.services_gallery_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        // Child views are looked up once per holder, so onBindViewHolder only sets values.
        viewHolder.ivService = (ImageView) view.findViewById(R.id.iv_services);
        viewHolder.tvName = (TextView) view.findViewById(R.id.tv_services);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ServiceBean serviceBean = serviceList.get(position);
        // getResId is used as a drawable resource id and set as the background rather than as the
        // image source.
        holder.ivService.setBackgroundResource(serviceBean.getResId());
        holder.tvName.setText(serviceBean.getName());
    }

    @Override
    /**
     * 必须复写的方法 用来获取Item的个数
     */
    public int getItemCount() {
        // A null list gives zero items.
        return serviceList == null ? 0 : serviceList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivService;
        TextView tvName;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
