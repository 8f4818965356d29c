/*
 * Binds a list of people, including Friends and GroupMember entries, to rows of a letter-grouped
 * contact list, and answers SectionIndexer queries from each entry's sort letters. getView
 * inflates item_friend only when no recycled row is passed in, keeps the child views in a
 * ViewHolder stored as the row's tag, and then fills the avatar, name, level icon and gender/age
 * badge. A letter header shows on a row only when getPositionForSection, scanning from the top,
 * finds that row first for its letter, so entries must already be ordered by sort letter.
 * updateListView swaps in a new list and triggers a redraw.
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

public class FriendAdapter <T extends People>extends BaseAdapter implements SectionIndexer{
    /**
     * Held by reference, not copied, and read by every adapter method, so it must be non-null.
     */
    public List<T> list = null;
    public Context mContext;

    public FriendAdapter(Context mContext, List<T> list) {
        this.mContext = mContext;
        this.list = list;
    }

    /**
     * Replaces the backing list by reference and calls notifyDataSetChanged, so the list view asks
     * getCount again and rebinds its visible rows.
     */
    public void updateListView(List<T> list){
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

    /**
     * Builds one row: it reuses the holder of a recycled view when one is passed, then rewrites
     * each part it handles from the entry at position.
     */
    public View getView(final int position, View view, ViewGroup arg2) {
        final T mContent = list.get(position);
        ViewHolder viewHolder = null;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_friend, null);
            viewHolder = new ViewHolder();
            viewHolder.level = (ImageView) view.findViewById(R.id.level);
            viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
            viewHolder.iv_header = (WebImageView) view.findViewById(R.id.iv_header);
            viewHolder.name = (TextView) view.findViewById(R.id.name);
            viewHolder.label = (TextView) view.findViewById(R.id.label);
            viewHolder.age = (TextView) view.findViewById(R.id.age);
            viewHolder.rel_bg = (LinearLayout) view.findViewById(R.id.rel_bg);
            viewHolder.img_sex = (ImageView) view.findViewById(R.id.img_sex);
            // The holder rides on the view's tag so the else branch can skip the findViewById
            // lookups when the list recycles this row.
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // The section is the numeric code of the entry's first sort character, e.g. sort letters
        // "B" give 66.
        int section = getSectionForPosition(position);

        if(mContent instanceof Friends){
        	 // getIconByLevel yields a drawable id, and zero means no icon for that level, so the
        	 // row falls back to icon_level0; only a nonzero id also forces the view visible.
        	 if (Event.getIconByLevel(((Friends) mContent).getLevel()) != 0) {
                 viewHolder.level.setVisibility(View.VISIBLE);
                 viewHolder.level.setImageResource(Event.getIconByLevel(((Friends) mContent).getLevel()));
             }else{
            	 viewHolder.level.setImageResource(R.drawable.icon_level0);
             }
        }

        // show the letter header only on the first item of each section
        if (position == getPositionForSection(section)) {
            viewHolder.tvLetter.setVisibility(View.VISIBLE);
            viewHolder.tvLetter.setText(mContent.getSortLetters());
        } else {
            viewHolder.tvLetter.setVisibility(View.GONE);
        }

        // The avatar is keyed by friendId; when that is null or empty, TextUtils.isEmpty sends the
        // load to customerId instead.
        if(TextUtils.isEmpty(mContent.friendId)){
            viewHolder.iv_header.loadHeader(mContent.customerId);
        } else {
            viewHolder.iv_header.loadHeader(mContent.friendId);
        }

        // Captured before the name block and used later only as a null test that decides whether
        // the age text starts blank.
        String remarkName = mContent.getRemarkName();
        // Both branches build the same label, so the result does not depend on the current text: a
        // remark name wins, then the nickname plus the real name, then the real name alone.
        if (viewHolder.name.getText() != null) {
            viewHolder.name.setText("");
            String name = "";
            // E.g. nickname "Lao" and remark "Wang" give "Lao  Wang", with two spaces; with no
            // remark, the real name follows the nickname instead.
            if(!TextUtils.isEmpty(mContent.remarkName)){
                name = mContent.getNickNameAlloc()+"  "+mContent.getRemarkName();
            } else if(!TextUtils.isEmpty(mContent.getNickNameAlloc())){
                name = mContent.getNickNameAlloc()+"  "+mContent.getName();
            } else {
                name = mContent.getName();
            }
            if(!TextUtils.isEmpty(mContent.getNickNameAlloc())){
                // Only the leading nickname is sized to 14 dip, because the dip flag is true; for
                // "Lao  Wang" the first three characters shrink and the rest keep the view's text
                // size.
                SpannableString span = new SpannableString(name);
                span.setSpan(new AbsoluteSizeSpan(14, true), 0, mContent.getNickNameAlloc().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHolder.name.setText(span);
            } else {
                viewHolder.name.setText(name);
            }
        } else {
            viewHolder.name.setText("");
            String name = "";
            if(!TextUtils.isEmpty(mContent.remarkName)){
                name = mContent.getNickNameAlloc()+"  "+mContent.getRemarkName();
            } else if(!TextUtils.isEmpty(mContent.getNickNameAlloc())){
                name = mContent.getNickNameAlloc()+"  "+mContent.getName();
            } else {
                name = mContent.getName();
            }
            if(!TextUtils.isEmpty(mContent.getNickNameAlloc())){
                SpannableString span = new SpannableString(name);
                span.setSpan(new AbsoluteSizeSpan(14, true), 0, mContent.getNickNameAlloc().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHolder.name.setText(span);
            } else {
                viewHolder.name.setText(name);
            }
        }
        
        if(mContent instanceof Friends){
            // The age text set here is replaced below whenever gender is non-empty, so the
            // remarkName test only matters for rows without a gender.
            int age = ((Friends) mContent).getAge();
            if(remarkName != null){
                viewHolder.age.setText("");
            } else {
                viewHolder.age.setText(age + "");
            }

            viewHolder.label.setText(((Friends) mContent).motto);
            // age + "" always yields a non-empty string, so only an empty or null gender hides the
            // badge.
            if(!TextUtils.isEmpty(((Friends) mContent).gender) && !TextUtils.isEmpty(((Friends) mContent).age+"")){
                viewHolder.rel_bg.setVisibility(View.VISIBLE);
                viewHolder.age.setText(((Friends) mContent).age + "");
                // Gender "0" selects the women background and icon; every other non-empty value
                // selects the men ones.
                if(((Friends) mContent).gender.equals("0")){
                    viewHolder.rel_bg.setBackgroundResource(R.drawable.item_neighbor_women);
                    viewHolder.img_sex.setImageResource(R.drawable.women);
                } else {
                    viewHolder.rel_bg.setBackgroundResource(R.drawable.item_neighbor_men);
                    viewHolder.img_sex.setImageResource(R.drawable.men);
                }
            } else {
                // INVISIBLE rather than GONE keeps the badge's space in the row layout.
                viewHolder.rel_bg.setVisibility(View.INVISIBLE);
            }
        } else if(mContent instanceof GroupMember){
            int age = ((GroupMember) mContent).getAge();
            if(remarkName != null){
                viewHolder.age.setText("");
            } else {
                viewHolder.age.setText(age + "");
            }

            viewHolder.label.setText(((GroupMember) mContent).motto);
            if(!TextUtils.isEmpty(((GroupMember) mContent).gender) && !TextUtils.isEmpty(((GroupMember) mContent).age+"")){
                viewHolder.rel_bg.setVisibility(View.VISIBLE);
                viewHolder.age.setText(((GroupMember) mContent).age + "");
                if(((GroupMember) mContent).gender.equals("0")){
                    viewHolder.rel_bg.setBackgroundResource(R.drawable.item_neighbor_women);
                    viewHolder.img_sex.setImageResource(R.drawable.women);
                } else {
                    viewHolder.rel_bg.setBackgroundResource(R.drawable.item_neighbor_men);
                    viewHolder.img_sex.setImageResource(R.drawable.men);
                }
            } else {
                viewHolder.rel_bg.setVisibility(View.INVISIBLE);
            }
        }


        return view;
    }


    /**
     * Child views of one inflated row, found once in getView and reused through the view tag.
     */
    class ViewHolder {
        TextView tvLetter;
        WebImageView iv_header;
        TextView name;
        TextView age;
        TextView label;
        LinearLayout rel_bg;
        ImageView level;
        ImageView img_sex;
    }

    /**
     * Returns the raw first sort character as an int, without upper-casing it; an empty sort
     * string makes charAt throw.
     */
    public int getSectionForPosition(int position) {
        return list.get(position).getSortLetters().charAt(0);
    }

    /**
     * Scans from the top for the first entry whose upper-cased first sort character equals
     * section; no match, which includes any lower-case code, returns -1. getView calls this once
     * per row, so each bind costs a pass over the list.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
        	String sortStr = list.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Reduces a string to its upper-cased first non-blank character when that is A to Z, otherwise
     * to "#": " bob" gives "B" and "7up" gives "#". A blank string makes substring throw.
     */
    private String getAlpha(String str) {
        String sortStr = str.trim().substring(0, 1).toUpperCase();
        if (sortStr.matches("[A-Z]")) {
            return sortStr;
        } else {
            return "#";
        }
    }

    /**
     * Returning null means the indexer offers no section objects; only the position-to-section
     * mapping above is available.
     */
    @Override
    public Object[] getSections() {
        return null;
    }

}
