/*
 * Binds promotion cards to item_discount_activity rows. For each card it shows a sold-out overlay
 * when no stock is left. It then styles the row by matching the card's category id against three
 * fixed ids: the background image, the colour and text of the right-hand label, the arrow icon,
 * and whether a gift-voucher line appears. Every row ends with the expiry date and the sold count.
 * View lookups are cached in a Holder on the row's tag.
 */
package com.solvotec.mth.bendi.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvotec.mth.R;
import com.solvotec.mth.bendi.bean.MenDianCardBean;
import com.solvotec.mth.utils.DateFormatUtil;
import com.solvotec.mth.utils.StringUtils;

import java.util.List;

/**
 * 便利店 - 优惠活动 Adapter
 */
public class DiscountAdapter extends BaseAdapter{

    private Context mContext;
    private List<MenDianCardBean.DataBean.MenDianChildCard> cardList;

    public DiscountAdapter(Context mContext, List<MenDianCardBean.DataBean.MenDianChildCard> cardList) {
        this.mContext = mContext;
        this.cardList = cardList;
    }

    @Override
    public int getCount() {
        return cardList.size();
    }

    @Override
    public Object getItem(int position) {
        return cardList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Holder holder;
        if(convertView == null ){
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_discount_activity,null);
            holder.img_item_bg = (RelativeLayout) convertView.findViewById(R.id.rel_bg);
            holder.img_item_bg_img = (ImageView) convertView.findViewById(R.id.rel_bg_img);
            holder.txt_right = (TextView) convertView.findViewById(R.id.txt_right);
            holder.img_right = (ImageView) convertView.findViewById(R.id.img_right);
            holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
            holder.txt_name2 = (TextView) convertView.findViewById(R.id.txt_name2);
            holder.txt_date = (TextView) convertView.findViewById(R.id.txt_date);
            holder.txt_sell = (TextView) convertView.findViewById(R.id.txt_sell);
            holder.img_over = (ImageView) convertView.findViewById(R.id.img_over);
            holder.view_bg = convertView.findViewById(R.id.view_bg);//抢完了背景图
            holder.img_guoqi = (ImageView) convertView.findViewById(R.id.img_guoqi);//已过期背景
            convertView.setTag(holder);
        }else{
            holder = (Holder) convertView.getTag();
        }
        MenDianCardBean.DataBean.MenDianChildCard bean = (MenDianCardBean.DataBean.MenDianChildCard) getItem(position);

        String toDayTime = DateFormatUtil.format(DateFormatUtil.today(), "yyyyMMddHHmmss");
        String expireDateTime = bean.getExpired_date();//过期时间

        // usable_num arrives as a string. If it is null or not numeric, parseInt throws
        // NumberFormatException, and that exception leaves getView.
        Integer num = Integer.parseInt(bean.getUsable_num());
        Log.i("num------剩余",""+num);

        // Sold-out overlays are shown for a card with no stock left and hidden otherwise.
        if(num <= 0){
            // In the sold-out state the expired marker is hidden, so only one of the two overlays
            // shows.
            holder.img_over.setVisibility(View.VISIBLE);
            holder.view_bg.setVisibility(View.VISIBLE);
            holder.img_guoqi.setVisibility(View.GONE);
        }else{
            holder.img_over.setVisibility(View.GONE);
            holder.view_bg.setVisibility(View.GONE);
        }

        // The voucher amount is used only by the first two categories, for the "赠送…礼券" line.
        String amount = bean.getVoucher_amount();


        // The category id decides the row's style. Each of the three branches sets the same group
        // of views: the background image, the right text colour, the arrow, the right text and the
        // title.
        if(bean.getCategory_id().equals("a30b4937-0474-11e6-b922-fcaa1490ccaf")){//现金购买
            holder.img_item_bg_img.setBackgroundResource(R.drawable.img_dis_activity_money);//背景色
            holder.txt_right.setTextColor(mContext.getResources().getColor(R.color.buy_money_color));//右边字体颜色
            holder.img_right.setImageResource(R.drawable.img_jiantou_red);//右边箭头
            holder.txt_right.setText("现金购买");//右边的文字

            holder.txt_name.setText(bean.getTitle());

            // The gift line is shown only for a non-null amount that is neither "" nor "0". For
            // example, "20" shows "赠送20礼券", while "0" hides the line.
            if(amount != null && !amount.equals("") && !amount.equals("0")){
                holder.txt_name2.setVisibility(View.VISIBLE);
                holder.txt_name2.setText("赠送"+amount+"礼券");
            }else{
                holder.txt_name2.setVisibility(View.GONE);
            }

        }else if(bean.getCategory_id().equals("a865d8cf-0474-11e6-b922-fcaa1490ccaf")){//礼券兑换  第二个礼品卡
            holder.img_item_bg_img.setBackgroundResource(R.drawable.img_dis_activity_money_yellow);//背景色
            holder.txt_right.setTextColor(mContext.getResources().getColor(R.color.liquan_huan));//右边字体颜色
            holder.img_right.setImageResource(R.drawable.img_jiantou_yellow);//右边箭头
            holder.txt_right.setText("礼券兑换");//右边的文字

            holder.txt_name.setText(bean.getTitle());

            // Same rule as the cash-purchase branch: an amount of null, "" or "0" hides the gift
            // line.
            if(amount != null && !amount.equals("") && !amount.equals("0")){
                holder.txt_name2.setVisibility(View.VISIBLE);
                holder.txt_name2.setText("赠送"+amount+"礼券");
            }else{
                holder.txt_name2.setVisibility(View.GONE);
            }


        }else if(bean.getCategory_id().equals("ac3446f0-0474-11e6-b922-fcaa1490ccaf")){//免费领取 第三个礼品卡
            holder.img_item_bg_img.setBackgroundResource(R.drawable.img_dis_activity_money_green);//背景色
            holder.txt_right.setTextColor(mContext.getResources().getColor(R.color.free_linqu));//右边字体颜色
            holder.img_right.setImageResource(R.drawable.img_jiantou_green);//右边箭头
            holder.txt_right.setText("免费领取");//右边的文字

            holder.txt_name.setText(bean.getTitle());
            // Free-claim cards never show the gift line, whatever their voucher amount.
            holder.txt_name2.setVisibility(View.GONE);
        }
        // Shows the first ten characters of the expiry date; a shorter string is shown whole, a
        // null one as empty.
        holder.txt_date.setText("截止日期:"+StringUtils.datePart(bean.getExpired_date()));
        // The sold count is shown as the raw used_num value, with no parsing.
        holder.txt_sell.setText("已售:"+bean.getUsed_num());

        return convertView;
    }

    /**
     * Caches the row's child views so that a recycled row only has its values and visibilities
     * reset.
     */
    class Holder{
        TextView txt_name,txt_name2;
        TextView txt_right;
        ImageView img_right;
        TextView txt_date, txt_sell;
        RelativeLayout img_item_bg;
        ImageView img_item_bg_img;
        ImageView img_over;//抢光
        ImageView img_guoqi;//已过期
        View view_bg;
    }
}
