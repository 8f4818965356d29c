/*
 * Shows a fixed set of community types in a RecyclerView, built once from three resource arrays in
 * the constructor. One position, 0 by default, is drawn as selected with an orange title and its
 * focus icon; every other row gets the normal colour and icon. The adapter is the click listener
 * of every item view and forwards the position stored in the view's tag to an outside callback.
 * setSelectPosition only stores the index, so the caller must rebind the rows for the change to
 * show.
 */
package com.solvotec.mth.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvotec.mth.R;
import com.solvotec.mth.bean.CommunityTypeBean;

import java.util.ArrayList;
import java.util.List;

public class CommunityTypeAdapter extends RecyclerView.Adapter<CommunityTypeAdapter.MyViewHolder> implements View.OnClickListener {
    private final Context mContext;
    /**
     * Index into list of the highlighted row; no bounds check, so a value outside 0..size-1
     * highlights nothing.
     */
    private int mSelectPosition = 0;
    private List<CommunityTypeBean> list;

    public CommunityTypeAdapter(Context context) {
        mContext = context;
        setData();
    }

    public List<CommunityTypeBean> getList() {
        return list;
    }

    private void setData() {
        TypedArray focus = mContext.getResources().obtainTypedArray(R.array.communityTypeImagesFocus);
        TypedArray normal = mContext.getResources().obtainTypedArray(R.array.communityTypeImagesNormal);
        String[] titles = mContext.getResources().getStringArray(R.array.communityTypeImagesTitle);
        // The count comes from the focus array alone: with 4 focus icons, indices 0 to 3 are read
        // from all three arrays, so the normal and title arrays need at least as many entries.
        int len = focus.length();
        list = new ArrayList<>();
        for (int i = 0; i < len; i++) {
            CommunityTypeBean item = new CommunityTypeBean();
            item.setFocusId(focus.getResourceId(i, 0));
            item.setNormalId(normal.getResourceId(i, 0));
            item.setTitle(titles[i]);
            list.add(item);
        }
        // Recycled after the loop because the resource ids have already been copied into the
        // beans.
        focus.recycle();
        normal.recycle();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.item_commuity, null);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        //设置item的点击事件
        view.setOnClickListener(this);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        CommunityTypeBean item = list.get(position);
        holder.title.setText(item.getTitle());
        // Both branches set the colour and the icon, so a recycled holder never keeps the look of
        // its previous row.
        if (position == mSelectPosition) {
            holder.title.setTextColor(mContext.getResources().getColor(R.color.main_orange));
            holder.image.setImageResource(item.getFocusId());
        } else {
            holder.title.setTextColor(mContext.getResources().getColor(R.color.text_color_normal));
            holder.image.setImageResource(item.getNormalId());
        }
        // 给RecyclerView添加点击事件的处理
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onClick(View v) {
        // 通过回调接口，在外边实现点击事件
        if (mOnItemClickListener != null) {
            // Unboxes the Integer stored as the tag during binding.
            mOnItemClickListener.OnItemClick(v, (Integer) v.getTag());
        }
    }

    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    // 点击RecyclerView监听回调
    public interface OnRecyclerViewItemClickListener {
        void OnItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Does not notify the adapter; the highlight moves only when rows are bound again.
     */
    public void setSelectPosition(int position) {
        this.mSelectPosition = position;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView title;

        public MyViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
            title = (TextView) itemView.findViewById(R.id.title);
        }
    }
}
