/*
 * Shows a screen without a title bar where the user trades gold for a chosen number of lottery
 * draws, up to 100 per exchange. onCreate binds the views and requests the exchange list. success
 * takes the entry of type "0", stores its id and shows its gold cost per draw. The convert button
 * checks the entered count, asks for confirmation and sends the exchange with that count and the
 * stored id. When the exchange succeeds, the remaining gold goes to UserInfoManager and a toast
 * confirms it. Closing plays a custom exit animation.
 */
package com.solvotec.mth.ui.me;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvotec.mth.R;
import com.solvotec.mth.bean.Gold;
import com.solvotec.mth.bean.GoldList;
import com.solvotec.mth.dialog.AffirmDialog;
import com.solvotec.mth.manager.UserInfoManager;
import com.solvotec.mth.ui.base.BaseTitleLoadingActivity;
import com.solvotec.mth.utils.AlertUtils;
import com.solvotec.mth.utils.DensityUtils;
import com.solvotec.mth.utils.ScreenUtils;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ConvertSharkActivity extends BaseTitleLoadingActivity {

    private TextView tvGoldNum;
    private EditText number;
    private TextView convert;
    private ImageButton close;
    private Gson gson;
    /**
     * Set only when the list response contains a type "0" entry; until then it is null and is sent
     * as null.
     */
    String goldExchangeConfigId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_convert_shark);
        gson = new Gson();
        bindMyViews();
        init();

    }

    @Override
    public void setAboutTitle() {
        super.setAboutTitle();
        setNoTitle();
    }

    @Override
    protected boolean isStatudBarFloat() {
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        // The transition override must follow super.finish so that this exit animation replaces
        // the default one.
        overridePendingTransition(R.anim.disppear_no_dispear, R.anim.disappear_top_out);
    }

    private void init() {
        mClient.goldExchangeList();
    }

    private void bindMyViews() {
        number = (EditText) findViewById(R.id.number);
        convert = (TextView) findViewById(R.id.convert);
        close = (ImageButton) findViewById(R.id.close);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The top margin is the status bar height plus 15dp, which keeps the close button clear of
        // the status bar. isStatudBarFloat returns true, so the status bar can overlap the
        // content.
        lp.topMargin = ScreenUtils.getStatusHeight(this) + DensityUtils.dp2px(this, 15);
        lp.leftMargin = DensityUtils.dp2px(this, 15);
        lp.bottomMargin = DensityUtils.dp2px(this, 15);
        lp.rightMargin = DensityUtils.dp2px(this, 15);

        close.setLayoutParams(lp);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        convert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so an input of spaces only counts as empty.
                final String num = number.getText().toString().trim();
                try {
                    if (TextUtils.isEmpty(num)) {
                        AlertUtils.toast(context, "请输入你要兑换的次数");
                    } else if (Integer.parseInt(num) > 100) {
                        AlertUtils.toast(context, "亲!兑换次数不能超过100哦");
                    } else {
                        AffirmDialog affirmDialog = new AffirmDialog(context, "您确定要兑换吗？", new AffirmDialog.ButtonListener() {
                            @Override
                            public void onClick(AffirmDialog dialog, int index) {
                                if (index != 0) {
                                    // num is final so the dialog callback sends exactly the text
                                    // that passed validation; any index other than 0 confirms.
                                    mClient.goldExceptionAdd(num, goldExchangeConfigId);
                                }
                            }
                        });
                        affirmDialog.show();

                    }
                }catch (Exception e) {
                    AlertUtils.toast(context, "请输入正确的数字");
                }
            }
        });
        tvGoldNum = (TextView) findViewById(R.id.tvGoldNum);
    }

    @Override
    protected void success(int urlId, int state, int connectionId, Object data) {
        super.success(urlId, state, connectionId, data);
        System.out.println("金币相关数据：" + data.toString());
        if (urlId == R.string.goldExchange_list) {
            GoldList goldList = gson.fromJson(data.toString(), GoldList.class);
            List<Gold> goldExchangeConfigList = goldList.goldExchangeConfigList;
            // Every type "0" entry overwrites the stored id, so with more than one the last one
            // wins. item is final so the Runnable shows that entry's gold.
            for (int i = 0; i < goldExchangeConfigList.size(); i++) {
                final Gold item = goldExchangeConfigList.get(i);
                if ("0".equals(item.type)) {
                    goldExchangeConfigId = item.goldExchangeConfigId;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String gold = item.gold;
                            // For example, gold "50" shows "50金币兑换一次礼券抽奖".
                            tvGoldNum.setText(gold + "金币兑换一次礼券抽奖");
                        }
                    });
                }
            }

        }else if (urlId == R.string.goldExchange_add) {
            try {
                // remainGold is read as a string and passed unchanged to
                // UserInfoManager.changeUserInfo with key 10. If parsing fails the stored gold
                // stays as it was, but the toast still shows.
                String gold = new JSONObject(data.toString()).getString("remainGold");
                UserInfoManager.changeUserInfo(10, gold);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AlertUtils.toast(context, "兑换成功！");
        }
    }
}
