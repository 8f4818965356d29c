/*
 * Shows a wallet screen with three tappable rows, each of which opens another screen. It extends
 * the loading-list base but gives that base's list hooks no URL id, key name, parser or adapter.
 * onCreate inflates the layout and stores itself as context. bindViews then finds the three rows
 * and sends every click to onClick, which switches on the view id to one of three navigation
 * helpers. Only the gold route also sets a custom transition animation.
 */
package com.solvotec.mth.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.solvotec.mth.R;
import com.solvotec.mth.ui.base.BaseLoadingListActivity;
import com.solvotec.mth.ui.community.MthGiftActivity2;
import com.solvotec.mth.ui.me.MyGiftActivity;
import com.solvotec.mth.ui.me.MyGoldActivity;

public class WalletActivity extends BaseLoadingListActivity implements View.OnClickListener{

    private Context context;

    /**
     * The three wallet rows. bindViews assigns them, and their layout ids are the cases in
     * onClick.
     */
    private RelativeLayout rl_Gold;
    private RelativeLayout coupon;
    private RelativeLayout lottery;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wallet);
        // The navigation helpers build their intents from this field, and goMyGold casts it back
        // to Activity for the transition call.
        context = this;

        // This has to follow setContentView, because findViewById returns null before the layout
        // is inflated and setOnClickListener would then throw.
        bindViews();
    }



    @Override
    public void setAboutTitle() {
        super.setAboutTitle();
        // This is set after the base setup so it replaces whatever title the base class applied.
        setTitle("我的钱包");

    }

    @Override
    public void loadDataPage(int pageIndex) {


    }

    /**
     * These list hooks from the base class are answered with 0 or null, since this screen builds
     * no list.
     */
    @Override
    public int getListUrlId() {
        return 0;
    }

    @Override
    public String getListKeyName() {
        return null;
    }

    @Override
    public int setEmptyText() {
        return 0;
    }

    @Override
    public Object createT(String jsonStr) {
        return null;
    }

    @Override
    public BaseAdapter createAdapter() {
        return null;
    }

    @Override
    public void onClick(View v) {
        // Any id other than the three rows falls to default and does nothing.
        switch (v.getId()) {
        case R.id.rl_Gold:
            goMyGold();
            break;
        case R.id.coupon:
            goMyGift();
            break;
        case R.id.lottery:
            goLottery();
            break;

        default:
            break;
        }
    }

    private void bindViews() {
        rl_Gold = (RelativeLayout) findViewById(R.id.rl_Gold);
        coupon = (RelativeLayout) findViewById(R.id.coupon);
        lottery = (RelativeLayout) findViewById(R.id.lottery);

        rl_Gold.setOnClickListener(this);
        coupon.setOnClickListener(this);
        lottery.setOnClickListener(this);
    }

    private void goMyGold() {
        Intent intent = new Intent(context, MyGoldActivity.class);
        // The transition override on the next line must come right after startActivity so Android
        // applies it to this launch.
        startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.appear_buttom_in, R.anim.disppear_no_dispear);
    }

    private void goMyGift() {
        Intent intent = new Intent(context, MyGiftActivity.class);
        startActivity(intent);
    }
    private void goLottery() {
        Intent intent = new Intent(context, MthGiftActivity2.class);
        // Here context is this activity, so this behaves the same as calling startActivity
        // directly.
        context.startActivity(intent);
    }
}
