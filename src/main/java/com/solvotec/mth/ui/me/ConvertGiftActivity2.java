/*
 * Shows the user's gold and a grid of gift certificates that can be exchanged for gold, with
 * exactly one certificate selectable. onCreate binds the views and then requests the exchange
 * list. success parses the list, keeps only entries of type "1" and preselects the first one. It
 * also handles the exchange response, storing the remaining gold in UserInfoManager. The OK button
 * sends an exchange of count "1" for the selected entry. onEventMainThread refreshes the gold
 * label from any UserInfo it receives.
 */
package com.solvotec.mth.ui.me;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvotec.mth.R;
import com.solvotec.mth.bean.GiftCertificate;
import com.solvotec.mth.bean.UserInfo;
import com.solvotec.mth.component.SquareView;
import com.solvotec.mth.manager.UserInfoManager;
import com.solvotec.mth.ui.base.BaseTitleLoadingActivity;
import com.solvotec.mth.utils.AlertUtils;
import com.solvotec.mth.utils.JSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 兑换礼券
 */
public class ConvertGiftActivity2 extends BaseTitleLoadingActivity implements AdapterView.OnItemClickListener {
    private TextView tvOk;
    private GridView gv;
    /**
     * Backing list shared with the adapter; it holds only type "1" entries, and onItemClick keeps
     * at most one of them selected.
     */
    private List<GiftCertificate> gifts = new ArrayList<GiftCertificate>();
    private GiftCertificateListAdapter adapter;
    private TextView tvGoldTotal;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // getDatas has an empty body, so calling it before super.onCreate has no effect.
        getDatas();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_gift);
        bindMyViews();
        // The request is sent only after bindMyViews, because setUpData needs adapter and tvOk to
        // be set.
        getGiftList();
    }
    @Override
    public void setAboutTitle() {
        super.setAboutTitle();
        setTitle("兑换礼券");
    }

    private void getDatas() {
    }

    private void bindMyViews() {
        tvGoldTotal = (TextView) findViewById(R.id.tvGoldTotal);
        // Initial value from the stored user info; setUpGoldInfo replaces it later.
        tvGoldTotal.setText("我的金币：" + UserInfoManager.getUserInfo().getGold());
        gv = (GridView) findViewById(R.id.gv);
        adapter = new GiftCertificateListAdapter(this, gifts);
        gv.setAdapter(adapter);
        gv.setOnItemClickListener(this);
        tvOk = (TextView) findViewById(R.id.tvOk);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exchangeGift();
            }
        });
    }
    /**
     * 兑换礼券
     */
    protected void exchangeGift() {
        GiftCertificate selectedGift = getSelectedGift();
        if (selectedGift != null) {
            // The exchange always uses count "1" and the id of the single selected entry.
            mClient.goldExceptionAdd("1", selectedGift.getGoldExchangeConfigId());
        } else {
            AlertUtils.toast(this, "请选中一张礼券");
        }
    }

    /**
     * 获取已经选中的项
     */
    private GiftCertificate getSelectedGift() {
        // Returns the first selected entry, or null when none is selected. Because the first gift
        // is preselected and a tap always selects something, null mostly means the list is empty.
        GiftCertificate gc = null;
        for (GiftCertificate giftCertificate : gifts) {
            if (giftCertificate.isSelected()) {
                gc = giftCertificate;
                break;
            }
        }
        return gc;
    }

    private void getGiftList() {
        mClient.goldExchangeList();
    }

    @Override
    protected void success(int urlId, int state, int connectionId, Object data) {
        super.success(urlId, state, connectionId, data);
        if (urlId == R.string.goldExchange_list) {
            // The list response is cast directly to JSONObject, while the exchange response below
            // is re-parsed from its string form.
            JSONObject jsonObject = (JSONObject) data;
            setUpData(jsonObject);
        } else if (urlId == R.string.goldExchange_add) {
            AlertUtils.toast(this, "兑换成功");
            try {
                // remainGold is read as a string and passed unchanged to
                // UserInfoManager.changeUserInfo with key 10.
                String gold = new JSONObject(data.toString()).getString("remainGold");
                UserInfoManager.changeUserInfo(10, gold);
            } catch (JSONException e) {
                // On a parse failure the success toast has already been shown, and the stored gold
                // is not updated.
                e.printStackTrace();
            }
        }
    }

    public void onEventMainThread(UserInfo u) {
        setUpGoldInfo(u.getGold());
    }

    /**
     * 设置金币信息
     */
    private void setUpGoldInfo(String gold) {
        tvGoldTotal.setText("我的金币：" + gold);
    }

    /**
     * Entries parsed before a JSONException are kept, so a malformed element cuts the list short
     * instead of emptying it.
     */
    private void setUpData(JSONObject jsonObject) {
        List<GiftCertificate> datas = new ArrayList<GiftCertificate>();
        try {
            JSONArray array = JSONUtil.getJSONArray(jsonObject, "goldExchangeConfigList");
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                GiftCertificate gift = GiftCertificate.createFromJson(object.toString());
                datas.add(gift);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // An empty response shows a toast and hides the OK button. A response with no type "1"
        // entries hides the button without a toast.
        if (datas.isEmpty()) {
            AlertUtils.toast(this, "没有兑换券");
            setNoGiftsView();
        } else {
            List<GiftCertificate> datas2 = new ArrayList<GiftCertificate>();
            for (GiftCertificate giftCertificate : datas) {
                if (TextUtils.equals(giftCertificate.getType(), "1")) {
                    datas2.add(giftCertificate);
                }
            }
            if (datas2.isEmpty()) {
                setNoGiftsView();
            } else {
                gifts.addAll(datas2);
                // Preselecting the first gift lets the user exchange without tapping first.
                gifts.get(0).setSelected(true);
                updataUi();
            }
        }
    }

    private void updataUi() {
        adapter.notifyDataSetChanged();
    }

    private void setNoGiftsView() {
        tvOk.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
        // The adapter wraps gifts, so this is the same object whose selected flag getSelectedGift
        // later reads.
        GiftCertificate gc = (GiftCertificate) parent.getItemAtPosition(pos);
        setAllNotSelevted();
        // All entries were just cleared, so the toggle always ends with the tapped item selected;
        // tapping it again does not deselect it.
        gc.setSelected(!gc.isSelected());
        updataUi();
    }

    /**
     * 设置所有的gf 为未选中状态
     */
    private void setAllNotSelevted() {
        for (GiftCertificate gc : gifts) {
            gc.setSelected(false);
        }
    }


    /**
     * 适配器
     */
    class GiftCertificateListAdapter extends ArrayAdapter<GiftCertificate> {

        public GiftCertificateListAdapter(Context context, List<GiftCertificate> lists) {
            super(context, 0, lists);
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.list_item_gift_cetif, null);
                holder = new ViewHolder();
                holder.ivIsChecked = (ImageView) convertView.findViewById(R.id.ivIsChecked);
                holder.ivGift = (SquareView) convertView.findViewById(R.id.ivGift);
                holder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            GiftCertificate gc = getItem(pos);
            // For example, gold "200" shows as "需要金币：200" followed by a newline.
            holder.tvPrice.setText("需要金币：" + gc.getGold() + "\n");
            // The image loads when the view has no drawable or was last loaded for another item.
            Drawable drawable = holder.ivGift.getDrawable();
            if (drawable == null || !TextUtils.equals(holder.imagePath, gc.getFilePathImage())) {
                holder.ivGift.load(gc.getFilePathImage());
                // The path is stored so that a later bind of this recycled view can tell whether
                // the image must be reloaded.
                holder.imagePath = gc.getFilePathImage();
            }
            // The radio image is set on every bind, so recycled views never keep the state of a
            // previous item.
            if (gc.isSelected()) {
                holder.ivIsChecked.setImageResource(R.drawable.radio_selected);
            } else {
                holder.ivIsChecked.setImageResource(R.drawable.radio);
            }
            return convertView;
        }

        class ViewHolder {
            SquareView ivGift;
            /**
             * Path last loaded into ivGift for this holder; null until the first load.
             */
            String imagePath;
            TextView tvPrice;
            ImageView ivIsChecked;
        }
    }
}
