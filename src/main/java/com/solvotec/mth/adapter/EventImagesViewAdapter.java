/*
 * Grid adapter that draws each SNSImage as a square WebImageView, reusing cell views through a
 * ViewHolder; loadThumbnail is static and package-visible, so the package's other classes can pick
 * a thumbnail source the same way.
 */
package com.solvotec.mth.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.solvotec.mth.R;
import com.solvotec.mth.bean.SNSImage;
import com.solvotec.mth.component.WebImageView;

import java.util.List;

/**
 * Square thumbnails of a post's images for an ImagesGridView. A null entry is an empty cell that
 * keeps its place (EventListAdapter2 uses one to lay four images out two by two). The thumbnail
 * is loaded from the same URL the full-screen viewer later takes from the cache.
 */
public class EventImagesViewAdapter extends BaseAdapter {

    private Context mContext;
    List<SNSImage> images;

    public EventImagesViewAdapter(Context context, List<SNSImage> images) {
        this.mContext = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        // A null list gives no cells, so getItem and getView are then never asked for a position.
        return images == null ? 0 : images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_square_image, null);
            holder = new ViewHolder();
            holder.wivImage = (WebImageView) convertView.findViewById(R.id.photo);
            holder.ivClose = (ImageView) convertView.findViewById(R.id.ivClose);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // This grid only displays images, so the close button of the shared square layout stays
        // hidden.
        holder.ivClose.setVisibility(View.GONE);
        SNSImage image = images.get(position);
        if (image == null) {
            // INVISIBLE rather than GONE, so the empty cell still takes its place in the grid.
            holder.wivImage.setVisibility(View.INVISIBLE);
        } else {
            // Made visible again because a recycled view may have been an empty cell.
            holder.wivImage.setVisibility(View.VISIBLE);
            loadThumbnail(holder.wivImage, image);
        }
        return convertView;
    }

    /**
     * A full http thumbnail path is shown as it is; otherwise the thumbnail key is an article
     * image on the file server.
     */
    static void loadThumbnail(WebImageView view, SNSImage image) {
        if (!TextUtils.isEmpty(image.thumbnailPath) && image.thumbnailPath.startsWith("http")) {
            view.load(image.thumbnailPath);
        } else {
            view.loadArticleImages(image.thumbnail);
        }
    }

    class ViewHolder {
        WebImageView wivImage;
        ImageView ivClose;
    }
}
