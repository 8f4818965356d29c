/*
 * Backs a photo grid where a null entry is drawn as the add-photo button and every other entry as
 * a thumbnail. getView picks the image source by kind. A published IdleSNSImage is loaded from its
 * thumbnail key and an unpublished one is cleared. Any other SNSImage is decoded from its local
 * thumbnailPath and rotated by rotateDegree. Items of type 1 or 2 get a close button whose click
 * goes to the registered OnDeleteButtonClickListener.
 */
package com.solvotec.mth.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.solvotec.mth.R;
import com.solvotec.mth.bean.IdleSNSImage;
import com.solvotec.mth.bean.SNSImage;
import com.solvotec.mth.component.WebImageView;
import com.solvotec.mth.utils.BitmapUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class TopicGridPhotoAdapter extends ArrayAdapter<SNSImage> {

    protected Context mContext;
    protected List<SNSImage> list;
    private OnDeleteButtonClickListener onDeleteButtonClickListener;

    public TopicGridPhotoAdapter(Context context, List<SNSImage> list) {
        // Resource 0 is never used because getView inflates its own layout; the same list is also
        // kept in list, which getCount and getItem read directly.
        super(context, 0, list);
        this.list = list;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public SNSImage getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.view_square_image, null);
            holder.wivImage = (WebImageView) view.findViewById(R.id.photo);
            holder.ivClose = (ImageView) view.findViewById(R.id.ivClose);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final SNSImage image = getItem(position);

        if (image == null) {
            holder.wivImage.setImageResource(R.drawable.add_img);
            holder.ivClose.setVisibility(View.GONE);
        } else {
            // Hidden first so a recycled cell that last showed a deletable image does not keep its
            // close button; it is shown again below only for type 1 or 2.
            holder.ivClose.setVisibility(View.GONE);

            if (image instanceof IdleSNSImage) {
                // An IdleSNSImage is only loaded when it is published. Otherwise the recycled view
                // is cleared.
                if (((IdleSNSImage) image).isPublish) {
                    holder.wivImage.loadArticleImages(image.thumbnail);
                } else {
                    holder.wivImage.setImageBitmap(null);
                }
            } else {
                String path = "file://" + image.thumbnailPath;
                Bitmap bitmap = ImageLoader.getInstance().loadImageSync(path);
                // Only a nonzero rotateDegree produces a rotated bitmap; at 0 the decoded bitmap
                // is shown as is.
                if (image.rotateDegree != 0) {
                    bitmap = BitmapUtil.rotateBitmapByDegree(bitmap, image.rotateDegree);
                }
                holder.wivImage.setImageBitmap(bitmap);
            }

            if (image.type == 2 || image.type == 1) {
                holder.ivClose.setVisibility(View.VISIBLE);
                holder.ivClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onDeleteButtonClickListener != null) {
                            // Hands over the image object itself rather than its position.
                            onDeleteButtonClickListener.onDeleteButtonClick(image);
                        }
                    }
                });
            }
        }

        return view;
    }

    public interface OnDeleteButtonClickListener {
        public void onDeleteButtonClick(SNSImage image);
    }

    public void setOnDeleteButtonClickListener(OnDeleteButtonClickListener onDeleteButtonClickListener) {
        this.onDeleteButtonClickListener = onDeleteButtonClickListener;
    }

    class ViewHolder {
        WebImageView wivImage;
        ImageView ivClose;
    }

}
