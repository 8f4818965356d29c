/*
 * Lists the user's unused gift vouchers as scratch cards, loaded page by page through the base
 * list activity. Each row either shows a scratched card with its password or a fresh cover whose
 * completion calls getGiftPass for that gift. The gift being scratched is held in curretScraptGift
 * so that success, on the giftsScratch reply, can mark it scratched and redraw the list. Failures
 * end the loading state and show the server message as a toast, except for request id 3024.
 */
package com.solvotec.mth.ui.me;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvotec.frame.util.LOG;
import com.solvotec.mth.R;
import com.solvotec.mth.bean.Gift;
import com.solvotec.mth.component.GuaGuaKa2;
import com.solvotec.mth.ui.base.BaseLoadingListActivity;
import com.solvotec.mth.utils.AlertUtils;
import com.solvotec.mth.utils.MTHUtils;

import java.util.List;

public class MyGiftActivity extends BaseLoadingListActivity<Gift> {
    public static final String TAG = "MyGiftActivity";
    public static final String ALL = "0";
    public static final String NOT_USEED = "1";
    public static final String BE_USED = "2";
    private Canvas canvas;
    /**
     * Set when a card's scratch completes and read in success; if two cards finish before replies
     * arrive, only the last one is marked.
     */
    private Gift curretScraptGift;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A transparent selector keeps row taps from highlighting over the scratch cards.
        lv.setSelector(R.color.transparent);
    }

    @Override public void setAboutTitle() {
        super.setAboutTitle();
        setTitle("我的礼券");
        // Both right title buttons get empty text and handlers that do nothing.
        setRightText1("");
        setRightText1ClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
            }
        });
        setRightText2("");
        setRightText2ClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
            }
        });
    }

    @Override public int setEmptyText() {
        return R.string.no_my_gift_tip;
    }

    @Override public void loadDataPage(int page) {
        // Always asks for status NOT_USEED, so used vouchers never appear in this list.
        mClient.myGiftsList(String.valueOf(page), pageSize, NOT_USEED);
    }
    @Override
    public String getListKeyName() {
        return "giftsList";
    }

    @Override
    public Gift createT(String jsonStr) {
        Gift gift = Gift.createFromJson(jsonStr);
        LOG.i(TAG, "gift:" + gift);
        return gift;
    }

    @Override
    public BaseAdapter     createAdapter() {
        // datas is the base class's page data, shared with the adapter.
        return new GiftListAdapter(this, datas);
    }

    class GiftListAdapter extends ArrayAdapter<Gift> {
        public GiftListAdapter(Context context, List<Gift> gifts) {
            super(context, 0, gifts);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.list_item_gift, null);
                holder = new ViewHolder();
                holder.tvSerialNumber = (TextView) convertView.findViewById(R.id.tvSerialNumber);
                holder.llTitleCenter = (LinearLayout) convertView.findViewById(R.id.llTitleCenter);
                holder.tvValue = (TextView) convertView.findViewById(R.id.tvValue);
                holder.tvExpirationTime = (TextView) convertView.findViewById(R.id.tvExpirationTime);
                holder.ggk = (GuaGuaKa2) convertView.findViewById(R.id.ggk);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Recycled rows keep the previous gift's card state, so both scratch branches below
            // reset the card explicitly.
            final Gift gift = getItem(position);
            holder.llTitleCenter.setBackgroundColor(gift.getBgColor());
            holder.tvSerialNumber.setText("序号：" + gift.getSerialNumber());
            holder.tvValue.setText("￥" + gift.getAmount());
            holder.tvExpirationTime.setText("有效期至：" + gift.getExpirationTime().substring(0, 10));
            // The date shown comes from MTHUtils.getDataByTimeStr, since this text replaces the
            // one set just above.
            holder.tvExpirationTime.setText("有效期至：" + MTHUtils.getDataByTimeStr(gift.getExpirationTime()));
            LOG.i(TAG, "position:  " + position);
            LOG.i(TAG, "giftId:  " + gift.getGiftsId());
            LOG.i(TAG, "gift:  " + gift);
            LOG.i(TAG, "-----------------------------");
            // Flag "1" means already scratched: the cover is shown removed, and the password
            // appears only while the voucher is unused.
            if (TextUtils.equals(gift.getScratchFlag(), "1")) {
                holder.ggk.setComplete(true);
                if (TextUtils.equals(gift.getStatus(), NOT_USEED)) {
                    holder.ggk.setmText("密码：" + gift.getPassword());
                } else if (TextUtils.equals(gift.getStatus(), BE_USED)) {
                }
            } else if (TextUtils.equals(gift.getScratchFlag(), "0")) {
                holder.ggk.setComplete(false);
                // Flag "0" restores a full cover and clears the text so a recycled row does not
                // reveal another gift's password.
                holder.ggk.againLotter();
                holder.ggk.setmText("");
                holder.ggk.setOnSrapeCompleteListener(new GuaGuaKa2.OnScrapeCompleteListener() {
                    @Override
                    public void onScrapeComplete() {
                        // The listener holds this row's gift, so the request and the later success
                        // handler refer to the card actually scratched.
                        curretScraptGift = gift;
                        getGiftPass(gift);
                    }
                });
            }
            return convertView;
        }

        class ViewHolder {
            TextView tvSerialNumber;
            LinearLayout llTitleCenter;
            TextView tvValue;
            TextView tvExpirationTime;
            GuaGuaKa2 ggk;
        }
    }


    /** 获得礼券密码 */
    public void getGiftPass(Gift gift) {
        // The server needs the voucher's serial number, created, bound and expiration times and
        // current scratch flag to reveal it.
        mClient.giftsScratch(gift.getSerialNumber(), gift.getCreatedTime(), gift.getBindedTime(),
                gift.getScratchFlag(), gift.getExpirationTime());
    }

    @Override
    protected void success(int tag, int requestId, int index, Object objData) {
        // The base class handles list pages first; only the scratch reply is handled here.
        super.success(tag, requestId, index, objData);
        if (tag == R.string.giftsScratch) {
            curretScraptGift.setScratchFlag("1");
            // Redraws the rows so the scratched gift now takes the flag "1" branch in getView.
            updateUi(-1);
        }
    }

    @Override
    protected void failure(int tag, int requestId, int index, Object objData) {
        // Clears the loading indicator before deciding whether to show the error.
        setLoadCompleteState();
        if (requestId != 3024) {
            AlertUtils.toast(this, objData.toString());
        }
    }

    private void setUpGiftsScratchDatas(final String objData) {
        updateUi(-1);
    }


    @Override
    public int getListUrlId() {
        return R.string.myGiftsList;
    }
}
