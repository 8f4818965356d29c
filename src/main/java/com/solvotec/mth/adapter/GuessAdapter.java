/*
 * Binds a quiz's options into list cells, one cell per option. getCount sizes the list from the
 * option list. getView reuses cells through a ViewHolder kept in the view's tag, then writes each
 * option's name, its answer count and a progress bar scaled by the quiz's total. The quiz object
 * is held by reference and read afresh on every bind.
 */
package com.solvotec.mth.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvotec.mth.R;
import com.solvotec.mth.bean.MessageActivityBean;

/**
 * Options of a quiz card in the chat: each cell shows the option's name, a bar of its share of
 * all answers and its count.
 */
public class GuessAdapter extends BaseAdapter {

    private Context mContext;
    private MessageActivityBean.ItemGuessBean guess;

    public GuessAdapter(Context context, MessageActivityBean.ItemGuessBean guess) {
        this.mContext = context;
        this.guess = guess;
    }

    @Override
    public int getCount() {
        // A null quiz or a null option list both count as empty, so no cell is drawn.
        return guess == null || guess.getOptionsList() == null ? 0 : guess.getOptionsList().size();
    }

    @Override
    public Object getItem(int position) {
        return guess.getOptionsList().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a new cell looks up its three children; a recycled cell gets them back from its
        // tag, so scrolling skips findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_guess_option, null);
            holder = new ViewHolder();
            holder.txtOption = (TextView) convertView.findViewById(R.id.txt_option);
            holder.pbOption = (ProgressBar) convertView.findViewById(R.id.pb_option);
            holder.txtCount = (TextView) convertView.findViewById(R.id.txt_count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        int value = guess.getOptionsList().get(position).getValue();
        holder.txtOption.setText(guess.getOptionsList().get(position).getName());
        // The max is set first so the value is measured against this quiz's total.
        holder.pbOption.setMax(Math.max(guess.getSum(), 1));
        // Example: a total of 20 with a count of 5 fills a quarter of the bar. A total of 0
        // becomes a max of 1, so a count of 0 shows an empty bar.
        holder.pbOption.setProgress(value);
        holder.txtCount.setText(value + "人");
        return convertView;
    }

    class ViewHolder {
        TextView txtOption;
        ProgressBar pbOption;
        TextView txtCount;
    }
}
