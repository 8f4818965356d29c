/*
 * Binds a list of images into RecyclerView cells. setData swaps the backing list. onBindViewHolder
 * loads each thumbnail into the cell's WebImageView through ImageLoader and stores the cell's
 * position in its tag. The adapter itself is every cell's click listener, and it reads that tag
 * back to report which image was tapped.
 */
package com.solvotec.mth.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.solvotec.mth.R;
import com.solvotec.mth.bean.SNSImage;
import com.solvotec.mth.component.WebImageView;
import com.solvotec.mth.utils.FileURLBuilder;
import com.solvotec.mth.utils.ImageOptionFactory;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal strip of a merchant's photos. A tap gives the photo's position to the listener, which
 * opens the full-screen viewer; thumbnails are loaded from the URL that viewer reads from the
 * cache.
 */
public class MerchantInfoGalleryAdapter extends RecyclerView.Adapter<MerchantInfoGalleryAdapter.MyViewHolder>
        implements View.OnClickListener {

    public interface OnRecyclerViewItemClickListener {
        void OnItemClick(View view, int position);
    }

    private final Context mContext;
    private List<SNSImage> list = new ArrayList<SNSImage>();
    private OnRecyclerViewItemClickListener mOnItemClickListener;

    public MerchantInfoGalleryAdapter(Context context) {
        mContext = context;
    }

    /**
     * The list is kept by reference; call notifyDataSetChanged() afterwards.
     */
    public void setData(List<SNSImage> list) {
        // A null list becomes an empty one, so getItemCount and onBindViewHolder never see null.
        this.list = list == null ? new ArrayList<SNSImage>() : list;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.item_merchant_gallery, null);
        // One listener, the adapter itself, serves every cell; it learns which cell was hit from
        // the tag set in onBindViewHolder.
        view.setOnClickListener(this);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        SNSImage image = list.get(position);
        ImageLoader.getInstance().displayImage(FileURLBuilder.getMerchantInfoImageURI(image.thumbnail),
                holder.image, ImageOptionFactory.eventListImagesOptions);
        // The tag is rewritten on every bind because recycled cells move to new positions; a stale
        // tag would report the image the cell showed before.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // The tag holds the position from the cell's latest bind, for example 2 for the third
            // image; with no listener set, taps do nothing.
            mOnItemClickListener.OnItemClick(v, (Integer) v.getTag());
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public WebImageView image;

        public MyViewHolder(View itemView) {
            super(itemView);
            image = (WebImageView) itemView.findViewById(R.id.image);
        }
    }
}
