/*
 * Lists goods with an image, name, price and weight. It also lets the user add a good to a cart
 * list held by the caller, and it writes a running unit count into a counter TextView. A tap on a
 * row's add text either appends a new cart entry with quantity 1 or raises an existing entry's
 * quantity. Raising a quantity is refused with a toast when it would exceed the good's sale
 * quantity. The cart list and the counter are shared with the caller, and setlist and setNum let
 * the caller swap or resync them between taps.
 */
package com.solvotec.mth.bendi.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvotec.mth.MthApplication;
import com.solvotec.mth.R;
import com.solvotec.mth.bendi.bean.FeatureGood;
import com.solvotec.mth.bendi.bean.GoodsDemoBean;
import com.solvotec.mth.wedget.MyGridView;

import java.util.List;
import java.util.Map;

/**
 * 便利店Adapter--包括推荐商品-特色商品-全部商品
 */
public class FeatureAdapter extends BaseAdapter {
    private List<FeatureGood.DataBean.ListBean> goodList;
    private Context context;
    private MyGridView gd;
    private TextView v_num;
    /**
     * Running count of units added through this adapter, written to v_num after each accepted add.
     * setNum lets the caller resync it, for example after the cart changes elsewhere.
     */
    private int num = 0;
    /**
     * The caller's cart list, held by reference. Adds and quantity changes made here are therefore
     * visible to whoever owns the list.
     */
    private List<GoodsDemoBean> listDemo;
    private Map<String, String> urlMap;
    private boolean isbianlidian = false;

    public FeatureAdapter(List<FeatureGood.DataBean.ListBean> goodList,
                          Context context, MyGridView gd, TextView v,
                          List<GoodsDemoBean> list,
                          Map<String, String> urlMap, boolean isbianlidian) {
        super();
        this.goodList = goodList;
        this.context = context;
        this.gd = gd;
        this.v_num = v;
        this.listDemo = list;
        this.urlMap = urlMap;
        this.isbianlidian = isbianlidian;
    }

    /**
     * Click listeners read this field when a tap happens, not when the row is bound, so listeners
     * already attached also use the new list.
     */
    public void setlist(List<GoodsDemoBean> list) {
        this.listDemo = list;
    }

    public void setNum(int num) {
        this.num = num;
    }

    @Override
    public int getCount() {
        // A null goods list gives zero rows instead of failing.
        return goodList == null ? 0 : goodList.size();
    }

    @Override
    public Object getItem(int position) {
        return goodList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.feature_production_item, null);
            viewHolder.ivGood = (ImageView) convertView.findViewById(R.id.iv_feature);
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);

            viewHolder.tv_detail = (TextView) convertView.findViewById(R.id.tv_detail);
            viewHolder.addBtnCard = (ImageView) convertView.findViewById(R.id.addBtnCard);
            viewHolder.tv_addBtnCard = (TextView) convertView.findViewById(R.id.addBtnCard_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Both add controls are forced visible on every bind, whatever state a recycled row was
        // in.
        viewHolder.addBtnCard.setVisibility(View.VISIBLE);
        viewHolder.tv_addBtnCard.setVisibility(View.VISIBLE);

        final FeatureGood.DataBean.ListBean featureGood = goodList.get(position);
        MthApplication.getInstance().imageLoader.displayImage(urlMap.get(featureGood.getImage_info()), viewHolder.ivGood);
        viewHolder.tvTitle.setText(featureGood.getItem_name());
        viewHolder.tvPrice.setText("￥" + featureGood.getMarket_price());

        // The weight string is multiplied by 1000 and shown in grams. For example, "0.25" gives
        // 250.0 and shows "250.0g", because a Double prints its decimal. A weight that parses to 0
        // hides the field, and a non-numeric weight throws NumberFormatException.
        if (!TextUtils.isEmpty(featureGood.getWeight())) {
            viewHolder.tv_detail.setVisibility(View.VISIBLE);
            Double weight = Double.parseDouble(featureGood.getWeight()) * 1000;
            if (weight==0){
                viewHolder.tv_detail.setVisibility(View.GONE);
            }else{
                viewHolder.tv_detail.setText(weight +"g");
                viewHolder.tv_detail.setVisibility(View.VISIBLE);
            }
        }else{
            viewHolder.tv_detail.setVisibility(View.GONE);
        }

        // A new listener is set on each bind and replaces the recycled view's old one. The final
        // position ties each tap to the good currently shown in that row.
        viewHolder.tv_addBtnCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isadd = false;
                int listdemono = -1;
                // Linear search of the cart by item_store_id against each entry's itemId. It stops
                // at the first match, so duplicate entries beyond the first are never reached.
                for (int i = 0; i < listDemo.size(); i++) {
                    if (goodList.get(position).getItem_store_id()
                            .equals(listDemo.get(i).getItemId())) {
                        isadd = true;
                        listdemono = i;
                        break;
                    }
                }
                // A new cart entry starts checked with quantity "1" and copies the good's fields.
                // Its picture URL is resolved through urlMap at the moment of the tap. This first
                // add is not checked against sale_qty.
                if (!isadd) {
                    GoodsDemoBean bean = new GoodsDemoBean();
                    bean.setName(goodList.get(position).getItem_name());
                    bean.setIschecek(true);
                    bean.setNum("1");
                    bean.setWeight(goodList.get(position).getWeight());
                    bean.setItemId(goodList.get(position).getItem_store_id());
                    bean.setImage_info(goodList.get(position).getImage_info());
                    bean.setPrice(goodList.get(position).getMarket_price() + "");
                    bean.setUrlpic(urlMap.get(featureGood.getImage_info()));
                    bean.setSpecification(goodList.get(position).getSpecification());
                    bean.setStock_qty(goodList.get(position).getSale_qty());
                    listDemo.add(bean);
                    num++;
                    v_num.setText(num + "");
                } else {
                    // The existing quantity plus one is compared with sale_qty, both parsed as
                    // ints. For example, a cart quantity of 3 and a sale_qty of 3 give num_add 4,
                    // which is above 3, so only the toast shows and neither num nor the entry
                    // changes.
                    int num_add = Integer.parseInt(listDemo.get(listdemono).getNum()) + 1;
                    if (Integer.parseInt(goodList.get(position).getSale_qty()) < num_add) {
                        Toast.makeText(context, "库存不足！", Toast.LENGTH_SHORT).show();
                    } else {
                        num++;
                        v_num.setText(num + "");
                        listDemo.get(listdemono).setNum(num_add + "");
                    }
                    Log.i("num-----", listDemo.get(listdemono).getNum());

                }
            }
        });

        return convertView;
    }


    /**
     * Caches the row's views, including both add controls.
     */
    class ViewHolder {
        private ImageView ivGood,addBtnCard;
        private TextView tvTitle, tvPrice,tv_addBtnCard,tv_detail;
    }

}
