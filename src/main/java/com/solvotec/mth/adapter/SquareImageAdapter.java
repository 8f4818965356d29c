/*
 * Shows a grid of album thumbnails for one customer and manages a delete-selection mode over them.
 * getView binds each SNSImage to a recycled cell and loads its thumbnail by customer id. When
 * enabled, a long press flips the shared isToDelete flag, redraws every cell so the checkboxes
 * appear or hide, and tells the registered listener. Ticking a checkbox writes isDeleteSelected on
 * the image and adds it to or removes it from isToDeleteImages, which the host reads back through
 * getIsToDeleteImages. A tap can open EventImgesActivity with the whole list and the tapped
 * position.
 */
package com.solvotec.mth.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.solvotec.frame.util.LOG;
import com.solvotec.mth.R;
import com.solvotec.mth.bean.SNSImage;
import com.solvotec.mth.component.SquareView;
import com.solvotec.mth.manager.UserInfoManager;
import com.solvotec.mth.ui.home.EventImgesActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SquareImageAdapter extends BaseAdapter {
    private static final String TAG = SquareImageAdapter.class.getSimpleName();
    private Context context;
    /**
     * The constructor replaces this with the caller's list and keeps that reference, so getCount
     * and getItem see the caller's later changes once notifyDataSetChanged is called.
     */
    private List<SNSImage> images = new ArrayList<SNSImage>(); // 保存的图片数据
    private OnPhotoItemLongClickListener listener;
    /**
     * Filled and emptied only by the checkbox listener in getView, and handed out as the same list
     * object by getIsToDeleteImages.
     */
    private List<SNSImage> isToDeleteImages = new ArrayList<SNSImage>(); // 要删除的数据
    private String customerId;
    /**
     * Set once in the constructor; when false, no long-press listener is attached, so delete mode
     * cannot be entered from a cell.
     */
    private boolean isCanbeDeleted = false;// 是否可删除
    /**
     * Shared by all cells: getView shows checkboxes only while it is true, and the long-press
     * listener toggles it.
     */
    public boolean isToDelete = false; // 是否进入相册的删除界面
    public boolean isItemToPhotoAlum = false;// 是否进入大图页面

    /**
     * images must not be null, because getCount calls size on it; a null customerId skips both the
     * thumbnail load and the long-press setup.
     */
    public SquareImageAdapter(Context context, List<SNSImage> images,
                              String customerId, boolean isCanbeDeleted, boolean isItemToPhotoAlum) {
        super();
        this.images = images;
        this.context = context;
        this.customerId = customerId;
        this.isCanbeDeleted = isCanbeDeleted;
        this.isItemToPhotoAlum = isItemToPhotoAlum;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 4;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (null == convertView) {
            convertView = View.inflate(context, R.layout.view_square_image3,
                    null);
            holder = new ViewHolder();
            holder.wivImage = (SquareView) convertView
                    .findViewById(R.id.photo);
            holder.checkbox = (CheckBox) convertView
                    .findViewById(R.id.checkbox);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final SNSImage image = (SNSImage) getItem(position);

        if (image != null) {
            LOG.i(TAG, "略缩图  " + position + "  key:" + image.thumbnail);
            // 复用的视图上仍挂着上一张图片的监听器，先移除
            holder.checkbox.setOnCheckedChangeListener(null);
            if (isToDelete) {
                holder.checkbox.setVisibility(View.VISIBLE);
                // The checked state comes from the image's own isDeleteSelected flag, not from the
                // recycled view, so a reused cell shows the selection of its current image.
                // Because the old listener was cleared first, this setChecked call does not change
                // isToDeleteImages.
                holder.checkbox.setChecked(image.isDeleteSelected);
            } else {
                holder.checkbox.setVisibility(View.GONE);
            }

            // Attached even while the checkbox is hidden; it captures this position's image, so a
            // later tick or untick updates exactly that image.
            holder.checkbox
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean isChecked) {
                            image.isDeleteSelected = isChecked;
                            if (isChecked) {
                                isToDeleteImages.add(image);
                            } else {
                                isToDeleteImages.remove(image);
                            }
                        }
                    });
            if (image != null) {
                if (customerId != null) {
                    holder.wivImage.loadPhotoAlbumImages(customerId,
                            image.thumbnail);
                    // 是否添加长按事件
                    if (isCanbeDeleted) {
                        // Long press is offered only on the signed-in user's own album: customerId
                        // must equal the id from UserInfoManager. TextUtils.equals also counts two
                        // nulls as equal.
                        if (TextUtils.equals(customerId, UserInfoManager.getInstance().getUserInfo().getCustomerId())) {

                            holder.wivImage
                                    .setOnLongClickListener(new View.OnLongClickListener() {
                                        @Override
                                        public boolean onLongClick(View v) {
                                            // Example: a long press while isToDelete is false sets
                                            // it to true, notifyDataSetChanged reruns getView for
                                            // the visible cells so they now show checkboxes, and
                                            // the listener receives true.
                                            isToDelete = !isToDelete;
                                            notifyDataSetChanged();
                                            if (listener != null) {
                                                listener.onPhotoItemLongClick(isToDelete);
                                            }
                                            return false;
                                        }
                                    });
                        }
                    }
                }
                // 是否添加图片点击事件
                if (isItemToPhotoAlum) {
                    holder.wivImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            // EventImgesActivity receives the album owner, the tapped index and
                            // the type string "1". The list travels in a Bundle, so the list given
                            // to the constructor must be Serializable, such as an ArrayList, for
                            // this cast to succeed.
                            intent.putExtra("customer_id", customerId);
                            intent.putExtra("current_position", position);
                            intent.putExtra("image_type", "1");
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("images", (Serializable) images);
                            intent.setClass(context, EventImgesActivity.class);
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        }
                    });
                }
            } else {
                LOG.e(TAG, "有空的iamge");
                // 没有图片显示背景色
                holder.wivImage
                        .setBackgroundColor(context.getResources().getColor(R.color.white));
            }
        }
        return convertView;
    }

    class ViewHolder {
        SquareView wivImage;
        CheckBox checkbox;
    }

    public interface OnPhotoItemLongClickListener {
        /**
         * Receives the new value of isToDelete after each long press.
         */
        void onPhotoItemLongClick(boolean isToDelete);
    }

    public void setOnPhotoItemLongClickListener(OnPhotoItemLongClickListener listener) {
        this.listener = listener;
    }

    /**
     * 获得要删除项的list
     */
    public List<SNSImage> getIsToDeleteImages() {
        // Returns the live list, not a copy, so later ticks and unticks change what the caller
        // holds.
        return isToDeleteImages;
    }
}
