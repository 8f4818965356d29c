/*
 * Binds a list of discount-card entries to the rows of a list view, caching each row's child views
 * in a Holder that is stored as the row's tag so that recycled rows skip the lookups. getView
 * picks the entry at a position from the list given to the constructor. It then fills in the
 * title, store name, trimmed expiry date and the background and tip text that depend on status.
 * The logo is loaded by resolving the entry's logo path through the doc_url lookup of the response
 * bean that is also passed in, so both must be non-null before rows are requested.
 */
package com.solvotec.mth.bendi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvotec.mth.MthApplication;
import com.solvotec.mth.R;
import com.solvotec.mth.bendi.bean.YouHuiCardBean;
import com.solvotec.mth.utils.StringUtils;

import java.util.List;

public class YouHuiCardAdapter extends BaseAdapter {
    /**
     * Used only to obtain a LayoutInflater when a new row has to be built.
     */
    private Context mContext;
    /**
     * Holds the caller's list itself, not a copy, so getCount and getView reflect whatever the
     * list holds at the moment they are called.
     */
    private List<YouHuiCardBean.DataBean.DiscountCard> discountCards;
    /**
     * Kept only for its doc_url lookup, which turns each card's logo path into the string handed
     * to the image loader.
     */
    private YouHuiCardBean youHuiCardBean;

    public YouHuiCardAdapter(Context context, List<YouHuiCardBean.DataBean.DiscountCard> youHuiCardBean, YouHuiCardBean bean) {
        this.mContext = context;
        this.discountCards = youHuiCardBean;
        this.youHuiCardBean = bean;
    }

    @Override
    public int getCount() {
        // An empty list yields no rows, so getView is never asked for a position.
        return discountCards.size();
    }

    @Override
    public Object getItem(int position) {
        return discountCards.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift whenever entries are inserted or removed
        // ahead of a row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // A new row is built only when the list view offers no recycled one; otherwise the Holder
        // from the tag supplies the child views already found.
        if (convertView == null) {
            holder = new Holder();
            // Inflated with a null parent, so layout parameters on the root element of
            // item_youhuicard are not applied to the row.
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_youhuicard, null);
            holder.img_head = (ImageView) convertView
                    .findViewById(R.id.img_head);
            holder.img_tips = (ImageView) convertView
                    .findViewById(R.id.img_tips);
            holder.head_title = (TextView) convertView
                    .findViewById(R.id.head_title);
            holder.head_content = (TextView) convertView
                    .findViewById(R.id.head_content);
            holder.txt_tips = (TextView) convertView
                    .findViewById(R.id.txt_tips);
            holder.txt_time = (TextView) convertView.findViewById(R.id.txt_time);
            holder.rel_img = (RelativeLayout) convertView.findViewById(R.id.rel_img);
            // The tag must be set here so that the reuse branch can recover this same Holder
            // later.
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // The later calls to discountCards.get(position) return this same entry.
        YouHuiCardBean.DataBean.DiscountCard bean = discountCards.get(position);

        // Title, store, date and logo are filled in for every card; the status-specific fields are
        // set only for cards whose status is exactly "activated", and cleared otherwise. A null
        // status throws.
        if(discountCards.get(position).getStatus().equals("activated")){
        	
        	// Exact match against three fixed category ids picks the background drawable; equals
        	// is called on the entry's value, so a null category id throws.
        	if(bean.getCategory_id().equals("a30b4937-0474-11e6-b922-fcaa1490ccaf")){
        		holder.rel_img.setBackgroundResource(R.drawable.img_bg_use_money);
        	}else if(bean.getCategory_id().equals("a865d8cf-0474-11e6-b922-fcaa1490ccaf")){
        		holder.rel_img.setBackgroundResource(R.drawable.img_bg_used);
        	}else if(bean.getCategory_id().equals("ac3446f0-0474-11e6-b922-fcaa1490ccaf")){
        		holder.rel_img.setBackgroundResource(R.drawable.img_bg_use);
        	}
            // For activated cards the tip image is hidden and the tip text is set to a fixed
            // label.
            holder.img_tips.setVisibility(View.GONE);
            holder.txt_tips.setText("未使用");
        } else {
            // A resource id of 0 removes the background, and the tip text is emptied, so a row
            // recycled from an activated card does not keep either.
            holder.rel_img.setBackgroundResource(0);
            holder.txt_tips.setText("");
        }
        holder.head_title.setText(discountCards.get(position).getTitle());
        holder.head_content.setText(discountCards.get(position).getStores_name());
        // Keeps the first 10 characters of the expiry date, e.g. "2016-05-01 12:00:00" becomes
        // "2016-05-01"; a shorter string is shown whole, a null one as empty.
        holder.txt_time.setText(StringUtils.datePart(discountCards.get(position).getExpired_date()));
        // Uses the entry's logo_pic_path as a key into the response's doc_url lookup and casts the
        // result to String before display; getData() must return non-null.
        MthApplication
                .getInstance()
                .imageLoader
                .displayImage(
                        (String) youHuiCardBean.getData().getDoc_url()
                                .get(discountCards.get(position).getLogo_pic_path()),
                        holder.img_head);

        return convertView;
    }

    /**
     * Per-row cache of the child views, attached to the row as its tag.
     */
    class Holder {
        ImageView img_head, img_tips;
        TextView head_title, head_content, txt_tips, txt_time;
        RelativeLayout rel_img;
    }
}
