/*
 * Shows a menu of activity types a merchant can create. The team-buy, full-amount-gift and
 * limited-discount rows all open PublishEventActivity through onClick, each with its own value
 * under "type_create_event". The product-trial and special-offer rows open their own screens
 * through @OnClick methods, which ViewUtils.inject binds.
 */
package com.solvotec.mth.ui.me;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvotec.mth.R;
import com.solvotec.mth.ui.base.BaseTitleLoadingActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 创建活动
 */
@SuppressLint("ResourceAsColor")
public class CreateEventActivity extends BaseTitleLoadingActivity implements
		View.OnClickListener {

	@ViewInject(R.id.ct_TeamBuy)
	private TextView ct_TeamBuy;

	@ViewInject(R.id.ct_FullHandsel)
	private TextView ct_FullHandsel;

	@ViewInject(R.id.ct_LimiteDiscount)
	private TextView ct_LimiteDiscount;

	@ViewInject(R.id.ct_SpecialOffer)
	private TextView ct_SpecialOffer;

	@ViewInject(R.id.ct_ProductTrial)
	private TextView ct_ProductTrial;

	//团购
	@ViewInject(R.id.rlTeamBuy)
	private RelativeLayout rlTeamBuy;
	
	//满额送
	@ViewInject(R.id.rlFullHandsel)
	private RelativeLayout rlFullHandsel;
	
	//限时折扣
	@ViewInject(R.id.rlLimiteDiscount)
	private RelativeLayout rlLimiteDiscount;
	
	//天天特价
	@ViewInject(R.id.rlSpecialOffer)
	private RelativeLayout rlSpecialOffer;

	//品尝试用
	@ViewInject(R.id.rlProductTrial)
	private RelativeLayout rlProductTrial;

	protected EditText etContent;
	private String content = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_event);
		// Injection fills the annotated fields and wires the @OnClick methods, so the
		// setOnClickListener calls below must come after it.
		ViewUtils.inject(this);
		// Only these three rows use onClick; the other two rows are handled by their @OnClick
		// methods.
		rlTeamBuy.setOnClickListener(this);
		rlFullHandsel.setOnClickListener(this);
		rlLimiteDiscount.setOnClickListener(this);
	}
	
	@Override
	public void setAboutTitle() {
		super.setAboutTitle();
		setTitle("创建活动");
	}

	@OnClick(value = { R.id.rlProductTrial })
	public void goProductTrial(View v) {
		Intent intent=new Intent(this,CreatProductTrialActivity.class);
		startActivity(intent);
	}

	@OnClick(value = { R.id.rlSpecialOffer })
	public void goSpecialOffer(View v) {
		Intent intent=new Intent(this,CreatSpecialOfferActivity.class);
		startActivity(intent);
	}
	
	@Override
	protected void success(int urlId, int state, int connectionId, Object data) {
		// Delegates to the base class and then writes a fixed debug log line.
		super.success(urlId, state, connectionId, data);
		Log.i("json-----pic", "1111111111111");
	}
	
	@Override
	protected void failure(int urlId, int state, int connectionId, Object data) {
		super.failure(urlId, state, connectionId, data);
	}

	@Override
	public void onClick(View v) {
		// A PublishEventActivity intent is built for every click, and the switch only chooses the
		// type value; an unmatched id still starts it, without that extra.
		Intent intent=new Intent(this,PublishEventActivity.class);
		switch (v.getId()) {
		case R.id.rlTeamBuy:
			intent.putExtra("type_create_event", "type_group_bug");
			break;
		case R.id.rlFullHandsel:
			intent.putExtra("type_create_event", "type_discount");
			break;
		case R.id.rlLimiteDiscount:
			intent.putExtra("type_create_event", "type_limit_time");
			break;
		default:
			break;
		}
		startActivity(intent);
	}

}
