/*
 * Lists the user's gift vouchers page by page and lets the user pick one to transfer to the friend
 * whose id came in the launching intent. Pages are requested five at a time. operation then drops
 * expired vouchers and those whose scratch flag is "1" before they are shown. Tapping a row makes
 * it the only selected voucher, or deselects it. The title-bar transfer action sends that voucher
 * to giftsTrade. A successful giftsTrade response returns the voucher to the caller under the
 * extra "gift" with RESULT_OK and finishes the activity. Selection flags live on the items of the
 * inherited datas list, which the adapter renders.
 */
package com.solvotec.mth.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvotec.frame.util.LOG;
import com.solvotec.mth.R;
import com.solvotec.mth.bean.Gift;
import com.solvotec.mth.ui.base.BaseLoadingListActivity;
import com.solvotec.mth.utils.AlertUtils;
import com.solvotec.mth.utils.BitmapUtil;
import com.solvotec.mth.utils.DataUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class GiftTransferActivity extends BaseLoadingListActivity<Gift> {
    /**
     * 0：所有礼券；1：未使用礼券；2：已使用礼券
     */
    public static final String ALL = "0";
    public static final String NOT_USEED = "1";
    public static final String BE_USED = "2";

    /**
     * Replaced on every getView call; it lives only as long as one row's bitmap copy.
     */
    private Canvas canvas;
    /**
     * Set just before the trade request and read back in success to build the result intent.
     */
    private Gift selectedGift;
    private String friendId;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stays null when the intent carries no "friendId" extra; it is passed as-is to
        // giftsTrade.
        friendId = getIntent().getStringExtra("friendId");
    }

    @Override
    public void setAboutTitle() {
        super.setAboutTitle();
        setTitle("我的礼券");
        setRightText1("转让");
        setRightText1ClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                giftsTrade();
            }
        });
    }

    /**
     * More than one selected voucher only logs an error and sends nothing. None selected shows a
     * toast. Exactly one sends the trade request with its serial number, created, bound and
     * expiration times.
     */
    protected void giftsTrade() {
        List<Gift> selectedGifts = new ArrayList<Gift>();
        for (Gift gift : datas) {
            if (gift.selected) {
                selectedGifts.add(gift);
            }
        }
        if (selectedGifts.size() > 1) {
            LOG.e("BaseLoadingListActiv6ity", "选择了过多的礼券");
        } else if (selectedGifts.size() == 0) {
            AlertUtils.toast(this, "请选择一张礼券");
        } else {
            selectedGift = selectedGifts.get(0);
            mClient.giftsTrade(friendId, selectedGift.getSerialNumber(),
                    selectedGift.getCreatedTime(), selectedGift.getBindedTime(),
                    selectedGift.getExpirationTime());
        }
    }

    @Override
    public void loadDataPage(int pageIndex) {
        // Requests the given page with a page size of 5.
        mClient.myGiftsList(String.valueOf(pageIndex), "5", "1");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_transfer_gift;
    }

    @Override
    public String getListKeyName() {
        return "giftsList";
    }

    @Override
    public Gift createT(String jsonStr) {
        return Gift.createFromJson(jsonStr);
    }


    @Override
    public BaseAdapter createAdapter() {
        return new GiftListAdapter(this, datas);
    }

    @Override
    public int getListUrlId() {
        return R.string.myGiftsList;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Tapping the selected row deselects it. Tapping any other row first clears every flag,
        // then selects that row, so at most one voucher is selected afterwards. For example, with
        // row 2 selected, tapping row 4 leaves only row 4 selected.
        Gift g = (Gift) parent.getItemAtPosition(position);
        if (g.selected) {
            g.selected = false;
        } else {
            for (int i = 0; i < datas.size(); i++) {
                datas.get(i).selected = false;
            }
            g.selected = true;
        }

        updateUi(100);
    }

    @Override
    protected void goDetail(Gift t) {
        super.goDetail(t);
    }

    @Override
    protected void success(int urlId, int state, int connectionId, Object data) {
        super.success(urlId, state, connectionId, data);

        // The base class also handles the list-page responses; only the giftsTrade response
        // returns a result and closes the screen.
        if (urlId == R.string.giftsTrade) {
            System.out.println("礼券转让成功：" + data.toString());
            Intent intent = new Intent();
            intent.putExtra("gift", selectedGift);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void failure(int urlId, int state, int connectionId, Object data) {
        super.failure(urlId, state, connectionId, data);
    }

    @Override
    public void loadError(int urlId, int connectionId, Object data) {
        super.loadError(urlId, connectionId, data);
    }

    class GiftListAdapter extends ArrayAdapter<Gift> {
        /**
         * Shared across getView calls; each call reassigns it from the new or recycled row before
         * using it.
         */
        private ViewHolder holder;

        public GiftListAdapter(Context context, List<Gift> gifts) {
            super(context, 0, gifts);
        }

        @SuppressWarnings("deprecation")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated and its child views are looked up only once. Recycled rows
            // reuse the holder stored in their tag.
            if (convertView == null) {
                convertView = View.inflate(getContext(),
                        R.layout.list_item_gift_transfer, null);
                holder = new ViewHolder();

                holder.tvSerialNumber = (TextView) convertView
                        .findViewById(R.id.tvSerialNumber);// 序号
                holder.tvValue = (TextView) convertView.findViewById(R.id.tvValue); // 代金券的金额
                holder.tvExpirationTime = (TextView) convertView
                        .findViewById(R.id.tvExpirationTime);//过期时间
                holder.guakai = (ImageView) convertView
                        .findViewById(R.id.guakai);//转让界面刮开后边的效果，按钮轮廓
                holder.llTitleCenter = (LinearLayout) convertView.findViewById(R.id.llTitleCenter);//礼券背景
                holder.selected = (ImageView) convertView.findViewById(R.id.selected);//选择礼券的按钮
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Gift gift = getItem(position);

            //设置每种礼券的不同颜色
            holder.llTitleCenter.setBackgroundColor(gift.getBgColor());
            //掩码的序号
            holder.tvSerialNumber.setText("序号：" + gift.getSerialNumber());
            //掩码的金额
            holder.tvValue.setText("￥" + gift.getAmount());

            //掩码的日期
            long longtime = DataUtils.getStringToDate(gift.getExpirationTime());
            String timestr = DataUtils.getDateToString(longtime);
            holder.tvExpirationTime.setText("有效期至：" + timestr);

            if (gift.selected) {
                holder.selected.setImageResource(R.drawable.radio_selected);
            } else {
                holder.selected.setImageResource(R.drawable.radio);
            }

            //是礼券的掩码
            Drawable background = holder.guakai.getDrawable();
            Bitmap bitmap = BitmapUtil.drawableToBitmap(background);
            Bitmap alertBitmap = Bitmap.createBitmap(bitmap.getWidth(),
                    bitmap.getHeight(), bitmap.getConfig());
            canvas = new Canvas(alertBitmap);
            Paint paint = new Paint();
            paint.setColor(Color.BLACK);
            canvas.drawBitmap(bitmap, new Matrix(), paint);
            holder.guakai.setImageBitmap(alertBitmap);
            return convertView;
        }

        class ViewHolder {
            TextView tvSerialNumber;
            TextView tvValue;
            TextView tvExpirationTime;
            ImageView guakai;//刮开后的效果
            LinearLayout llTitleCenter;
            ImageView selected;// 选中状态
        }
    }


    @Override
    protected void operation(List<Gift> datas) {
        Log.d("BaseLoadingListActiv6ity", "礼券数量：" + datas.size());
        // Removes items through the iterator, because removing from the list directly inside a
        // for-each loop throws ConcurrentModificationException.
        Iterator<Gift> it = datas.iterator();
        while (it.hasNext()) {//遍历属性以后进行属性的操作
            Gift gift = it.next();

            //在这里进行礼券的过期判断
            long longtime = DataUtils.getStringToDate(gift.getExpirationTime());
            Date ExpirationTime = new Date(longtime);
            Date nowTime = new Date();

            if (ExpirationTime.before(nowTime)) {
                it.remove();
                // 已移除，不能再次移除
                continue;
            }
            //遍历刮开和不刮开的情况，把已刮开的进行删除
            if ("1".equals(gift.getScratchFlag())) {
                it.remove();
            }

        }
    }

    @Override
    public int setEmptyText() {
        return R.string.no_transfer_gift_tip;
    }
}
