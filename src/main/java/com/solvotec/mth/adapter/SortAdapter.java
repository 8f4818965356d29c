/*
 * Lists People entries (friends or group members) with an avatar, a composed name, a motto, and an
 * age-and-gender badge. updateListView swaps in a new list and refreshes; getView inflates
 * item_contacts once per recycled view and caches its children in a ViewHolder. Friends and
 * GroupMember entries get the motto and badge; a Friends entry also gets a level icon from
 * Event.getIconByLevel. The SectionIndexer methods return fixed values.
 */
package com.solvotec.mth.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.solvotec.mth.R;
import com.solvotec.mth.bean.Event;
import com.solvotec.mth.bean.Friends;
import com.solvotec.mth.bean.GroupMember;
import com.solvotec.mth.bean.People;
import com.solvotec.mth.component.WebImageView;

import java.util.List;

public class SortAdapter<T extends People> extends BaseAdapter implements SectionIndexer {
	public List<T> list = null;
	public Context mContext;

	public SortAdapter(Context mContext, List<T> list) {
		this.mContext = mContext;
		this.list = list;
	}

	/**
	 * The list is replaced by reference rather than copied, so later changes by the caller show on
	 * the next refresh.
	 */
	public void updateListView(List<T> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		return this.list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder viewHolder = null;
		final T mContent = list.get(position);

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_contacts, null);
			viewHolder = new ViewHolder();
			viewHolder.level = (ImageView) convertView.findViewById(R.id.level);//等级
			viewHolder.tvLetter = (TextView) convertView.findViewById(R.id.catalog);
			viewHolder.iv_header = (WebImageView) convertView.findViewById(R.id.iv_header);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.label = (TextView) convertView.findViewById(R.id.label);
			viewHolder.age = (TextView) convertView.findViewById(R.id.age);
			viewHolder.rel_bg = (LinearLayout) convertView.findViewById(R.id.rel_bg);
			viewHolder.img_sex = (ImageView) convertView.findViewById(R.id.img_sex);

			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();

		}
		if(mContent instanceof  Friends){
			// A level with no icon gets the icon_level0 image, and the view's visibility is left
			// as it was.
			if (Event.getIconByLevel(((Friends) mContent).getLevel()) != 0) {
				viewHolder.level.setVisibility(View.VISIBLE);
				viewHolder.level.setImageResource(Event.getIconByLevel(((Friends) mContent).getLevel()));
			} else {
				viewHolder.level.setImageResource(R.drawable.icon_level0);
			}
		}
		int section = getSectionForPosition(position);

		if (position == getPositionForSection(section)) {
			viewHolder.tvLetter.setVisibility(View.GONE);
		} else {
			viewHolder.tvLetter.setVisibility(View.GONE);
		}

		// The avatar uses friendId when it is non-empty and falls back to customerId otherwise.
		if (TextUtils.isEmpty(mContent.friendId)) {
			viewHolder.iv_header.loadHeader(mContent.customerId);
		} else {
			viewHolder.iv_header.loadHeader(mContent.friendId);
		}

		// Read before the name is built and used later to decide whether the age text starts
		// blank.
		String remarkName = mContent.getRemarkName();
		if (viewHolder.name.getText() != null) {
			viewHolder.name.setText("");
			String strRefend = "";
			// A remark name wins over the plain name: with nickNameAlloc "Ace" and remarkName
			// "Bob" the text is "Ace  Bob"; with no remark it is "Ace  " plus the name, and with
			// no nickNameAlloc either it is the name alone.
			if (!TextUtils.isEmpty(mContent.remarkName)) {
				strRefend = mContent.getNickNameAlloc() +	"  "+mContent.getRemarkName();
			} else {
				if (!TextUtils.isEmpty(mContent.getNickNameAlloc())) {

					strRefend = mContent.getNickNameAlloc()+"  "+mContent.getName();
				} else {
					strRefend = mContent.getName();
				}
			}

			// The 14dp span covers exactly the nickNameAlloc prefix, from 0 to its length, leaving
			// the rest of the text at the view's own size.
			if(!TextUtils.isEmpty(mContent.getNickNameAlloc())){
				SpannableString builder = new SpannableString(strRefend);
				builder.setSpan(new AbsoluteSizeSpan(14, true), 0, mContent.getNickNameAlloc().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				viewHolder.name.setText(builder);
			}else{
				viewHolder.name.setText(strRefend);
			}
		} else {
			viewHolder.name.setText("");
			String strRefend = "";
			if (!TextUtils.isEmpty(mContent.remarkName)) {
				strRefend = mContent.getNickNameAlloc() + "  " + mContent.getRemarkName();
			} else {
				if (!TextUtils.isEmpty(mContent.getNickNameAlloc())) {

					strRefend = mContent.getNickNameAlloc() + "  " + mContent.getName();
				} else {
					strRefend = mContent.getName();
				}
			}

			if(!TextUtils.isEmpty(mContent.getNickNameAlloc())){
				SpannableString builder = new SpannableString(strRefend);
				builder.setSpan(new AbsoluteSizeSpan(14, true), 0, mContent.getNickNameAlloc().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				viewHolder.name.setText(builder);
			}else{
				viewHolder.name.setText(strRefend);
			}
		}
		if(mContent instanceof  Friends){
			int age =((Friends) mContent).getAge();
			// A non-null remark name blanks the age here, but the badge branch below sets the age
			// again whenever gender is non-empty.
			if (remarkName != null) {
				viewHolder.age.setText("");
			} else {
				viewHolder.age.setText("" + age);
			}
			viewHolder.label.setText(((Friends) mContent).motto);
			// String concatenation of an int is never empty, so in practice only an empty or null
			// gender hides the badge.
			if (TextUtils.isEmpty(((Friends) mContent).gender) || TextUtils.isEmpty("" + ((Friends) mContent).age)) {
				viewHolder.rel_bg.setVisibility(View.INVISIBLE);
			}else{
				viewHolder.rel_bg.setVisibility(View.VISIBLE);
				viewHolder.age.setText("" + ((Friends) mContent).age);
				// Gender "0" selects the women background and icon; any other non-empty value
				// selects the men ones.
				if (((Friends) mContent).gender.equals("0")) {
					viewHolder.rel_bg.setBackgroundResource(R.drawable.item_neighbor_women);
					viewHolder.img_sex.setImageResource(R.drawable.women);
				} else {
					viewHolder.rel_bg.setBackgroundResource(R.drawable.item_neighbor_men);
					viewHolder.img_sex.setImageResource(R.drawable.men);
				}
			}
		}else if(mContent instanceof  GroupMember){
			int age = ((GroupMember) mContent).getAge();
			if (remarkName != null) {
				viewHolder.age.setText("");
			} else {
				viewHolder.age.setText("" + age);
			}
			viewHolder.label.setText(((GroupMember) mContent).motto);
			if (TextUtils.isEmpty(((GroupMember) mContent).gender) || TextUtils.isEmpty("" + ((GroupMember) mContent).age)) {
				viewHolder.rel_bg.setVisibility(View.INVISIBLE);
			}else{
				viewHolder.rel_bg.setVisibility(View.VISIBLE);
				viewHolder.age.setText("" + ((GroupMember) mContent).age);
				if (((GroupMember) mContent).gender.equals("0")) {
					viewHolder.rel_bg.setBackgroundResource(R.drawable.item_neighbor_women);
					viewHolder.img_sex.setImageResource(R.drawable.women);
				} else {
					viewHolder.rel_bg.setBackgroundResource(R.drawable.item_neighbor_men);
					viewHolder.img_sex.setImageResource(R.drawable.men);
				}
			}
		}

		return convertView;

	}

	class ViewHolder {
		TextView tvLetter;
		WebImageView iv_header;
		TextView name;
		TextView label;
		TextView age;
		LinearLayout rel_bg;
		ImageView img_sex;
		ImageView level;
	}

	public int getSectionForPosition(int position) {
		return 0;

	}

	public int getPositionForSection(int section) {
		return 0;
	}

	public Object[] getSections() {
		return null;
	}

}
