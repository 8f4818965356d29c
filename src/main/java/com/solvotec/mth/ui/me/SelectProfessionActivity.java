/*
 * Lets the user pick a profession from a fixed list of thirteen entries, with the current one from
 * the intent marked. Tapping a row sends the chosen name to the server with changeCareer, and on
 * success the cached user info is updated and the screen closes. Rows are drawn by an ArrayAdapter
 * subclass with a view holder showing a category tag, the name and a check mark.
 */
package com.solvotec.mth.ui.me;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvotec.mth.R;
import com.solvotec.mth.bean.Profession;
import com.solvotec.mth.manager.UserInfoManager;
import com.solvotec.mth.ui.base.BaseTitleLoadingActivity;
import com.solvotec.mth.utils.ColorUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectProfessionActivity extends BaseTitleLoadingActivity{


	/**
	 * Intent extra key carrying the current profession name, matched against Profession.name.
	 */
	public static final String PROFESSION = "profession";

	private ListView lv;

	private List<Profession> profession;

	private ArrayAdapter<Profession> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_profession);
		// bindMyViews must come first because showData attaches the adapter to lv, and initData
		// must precede showData because the adapter wraps profession.
		bindMyViews();
		initData();
		showData();
	}

	@Override
	public void setAboutTitle() {
		super.setAboutTitle();
		setTitle("选择职业");
	}

	private void showData() {
		// The adapter is built once on the first call; later calls only refresh it.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		} else {
			// Resource id 0 goes unused because getView inflates its own row layout.
			adapter = new ArrayAdapter<Profession>(context, 0, profession) {
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					HolderView holderView;
					// Rows are recycled: a new view gets a holder stored as its tag, a reused one
					// returns it.
					if (convertView == null) {
						convertView = View.inflate(context, R.layout.list_item_profession, null);
						holderView = new HolderView(convertView);
						convertView.setTag(holderView);
					} else {
						holderView = (HolderView) convertView.getTag();
					}
					Profession item = getItem(position);
					holderView.type.setText(item.type);
					// The "other" entry has a two-space type and gets a transparent tag; others
					// get a random color on each bind, so a tag's color can change as rows scroll.
					if ("  ".equals(item.type)) {
						holderView.type.setBackgroundColor(0);
					} else {
						holderView.type.setBackgroundColor(ColorUtils.RandomColorRGB());
					}
					holderView.name.setText(item.name);

					if (item.selected) {
						holderView.selected.setVisibility(View.VISIBLE);
					} else {
						holderView.selected.setVisibility(View.GONE);

					}
					return convertView;
				}
			};
			lv.setAdapter(adapter);
		}
	}

	/**
	 * Name of the last tapped profession, read in success().
	 */
	private String selectName;

	private void initData() {
		Profession p1 = new Profession("IT", "计算机/互联网/通信");
		Profession p2 = new Profession("制造", "生产/工艺/制造");
		Profession p3 = new Profession("医疗", "医疗/护理/制药");
		Profession p4 = new Profession("金融", "金融/银行/投资/保险");
		Profession p5 = new Profession("商业", "商业/服务业/个体经营");
		Profession p6 = new Profession("文化", "文化/广告/传媒");
		Profession p7 = new Profession("艺术", "娱乐/艺术/表演");
		Profession p8 = new Profession("法律", "律师/法务");
		Profession p9 = new Profession("教育", "教育/培训");
		Profession p10 = new Profession("模特", "模特");
		Profession p11 = new Profession("空姐", "空姐");
		Profession p12 = new Profession("学生", "学生");
		Profession p13 = new Profession("  ", "其他职业");

		profession = new ArrayList<>();
		profession.add(p1);
		profession.add(p2);
		profession.add(p3);
		profession.add(p4);
		profession.add(p5);
		profession.add(p6);
		profession.add(p7);
		profession.add(p8);
		profession.add(p9);
		profession.add(p10);
		profession.add(p11);
		profession.add(p12);
		profession.add(p13);

		// Only the first matching entry is marked; a missing or unknown extra leaves none marked.
		String currentProfession = getIntent().getStringExtra(PROFESSION);
		for (Profession p : profession) {
			if (p.name.equals(currentProfession)) {
				p.selected = true;
				break;
			}
		}
	}

	private void bindMyViews() {
		lv = (ListView) findViewById(R.id.lv);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Each tap sends a request; a later tap overwrites selectName, so success()
				// applies the latest name.
				selectName = profession.get(position).name;
				mClient.changeCareer(selectName);
			}
		});
	}
	
	@Override
	protected void success(int urlId, int state, int connectionId, Object data) {
		super.success(urlId, state, connectionId, data);
		// Runs for any successful reply, storing the tapped name in the cached user info before
		// closing.
		UserInfoManager.changeUserInfo(4, selectName);
		finish();
	}


	/**
	 * Holds the tag, name and check-mark views of one row so getView avoids repeated lookups.
	 */
	static final class HolderView {
		TextView type;
		TextView name;
		ImageView selected;

		public HolderView(View convertView) {
			type = (TextView) convertView.findViewById(R.id.type);
			name = (TextView) convertView.findViewById(R.id.name);
			selected = (ImageView) convertView.findViewById(R.id.selected);
		}
	}
}
