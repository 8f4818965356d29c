/*
 * Lists the gold-to-gift-certificate exchange options as a single-page list, and lets the user
 * exchange one certificate from a row after confirming. The overrides give the base list activity
 * what it needs: the request to send, the result id and JSON key to read, Gson parsing of each
 * element, a filter over the parsed list and the row adapter. Entries of type "0" are left out
 * here because ConvertSharkActivity uses that entry. A toast reports a successful exchange.
 */
package com.solvotec.mth.ui.me;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvotec.mth.R;
import com.solvotec.mth.bean.Gold;
import com.solvotec.mth.dialog.AffirmDialog;
import com.solvotec.mth.ui.base.BaseLoadingListActivity;
import com.solvotec.mth.utils.AlertUtils;
import com.google.gson.Gson;

import java.util.List;

public class ConvertGiftActivity extends BaseLoadingListActivity<Gold> {
    /**
     * Created in onCreate; createT depends on it, so parsing before onCreate would find it null.
     */
    private Gson gson;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gson = new Gson();
    }

    @Override
    public void setAboutTitle() {
        super.setAboutTitle();
        setTitle("兑换礼券");
    }

    @Override
    public void loadDataPage(int pageIndex) {
        // pageIndex is ignored and the full list is requested each time, which matches hasMoreData
        // returning false.
        mClient.goldExchangeList();
    }

    @Override
    public int setEmptyText() {
        return R.string.no_convert_gift_tip;
    }

    @Override
    protected boolean hasMoreData() {
        return false;
    }

    @Override
    public int getListUrlId() {
        return R.string.goldExchange_list;
    }

    @Override
    public String getListKeyName() {
        return "goldExchangeConfigList";
    }

    @Override
    protected void operation(List<Gold> datas) {
        // Removes only the first entry whose type is "0"; if there are more, the others stay. The
        // break is required: continuing a for-each after remove would make a typical list throw
        // ConcurrentModificationException.
        for (Gold gold : datas) {
            if ("0".equals(gold.type)) {
                datas.remove(gold);
                break;
            }
        }
    }



    @Override
    public Gold createT(String s) {
        return gson.fromJson(s, Gold.class);
    }

    @Override
    public BaseAdapter createAdapter() {
        // Resource id 0 is never inflated because getView is overridden and inflates its own row
        // layout; the adapter wraps the same datas list that operation filters.
        return new ArrayAdapter<Gold>(context, 0, datas) {

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                HolderView holderView;
                if (convertView == null) {
                    convertView = View.inflate(getBaseContext(), R.layout.list_item_gold, null);
                    holderView = new HolderView(convertView);
                    convertView.setTag(holderView);
                } else {
                    holderView = (HolderView) convertView.getTag();
                }
                final Gold item = datas.get(position);
                // For example, gold "100" and value "5" give "100 金币兑换 5元礼券".
                holderView.config.setText(item.gold + " 金币兑换 " + item.value + "元礼券");

                // The listener is set again on each bind, so a recycled row always captures the
                // item it currently shows.
                holderView.convert.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AffirmDialog affirmDialog = new AffirmDialog(context, "您确定要兑换吗？", new AffirmDialog.ButtonListener() {
                            @Override
                            public void onClick(AffirmDialog dialog, int index) {
                                // Any index other than 0 counts as confirmation, and the count
                                // sent is always "1".
                                if (index != 0) {

                                    mClient.goldExceptionAdd("1", item.goldExchangeConfigId);
                                }
                            }
                        });
                        affirmDialog.show();
                    }
                });

                return convertView;
            }
        };
    }

    static class HolderView {
        public HolderView(View v) {
            convert = (TextView) v.findViewById(R.id.convert);
            config = (TextView) v.findViewById(R.id.config);
        }
        TextView convert;
        TextView config;
    }
    @Override
    protected void success(int urlId, int state, int connectionId, Object data) {
        super.success(urlId, state, connectionId, data);

        // Only the exchange request shows a toast; it is posted with runOnUiThread so it runs on
        // the main thread.
        if (urlId == R.string.goldExchange_add) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertUtils.toast(context, "恭喜你！ 兑换成功");
                }
            });
        }
    }
}
