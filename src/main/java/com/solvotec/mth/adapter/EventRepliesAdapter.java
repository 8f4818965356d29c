/*
 * Renders each TopicReplyL as a single TextView line in a list. A plain reply reads as the
 * sender's prefix and name, a colon, then the content. A reply to someone adds "回复" and the
 * target's prefix and name before the colon. Both names are cut to five characters and coloured
 * orange, and each prefix is drawn at 12sp. The spanned text then passes through the emoji filter
 * and then the Xhs emoticon filter, sized to the view's font height. getReplsStr builds an HTML
 * form of the same line, and CommentURLSpan is a clickable span that opens a user's detail page.
 */
package com.solvotec.mth.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solvotec.frame.util.LOG;
import com.solvotec.mth.R;
import com.solvotec.mth.bean.TopicReplyL;
import com.solvotec.mth.ui.chat.OtherInfoDetailActivity;
import com.solvotec.mth.utils.DensityUtils;

import java.util.List;

import sj.keyboard.filter.XhsFilter;
import sj.keyboard.utils.EmoticonsKeyboardUtils;
import sj.keyboard.widget.EmojiDisplay;

public class EventRepliesAdapter extends ArrayAdapter<TopicReplyL> {
    protected List<TopicReplyL> list;
    protected Context context;

    public EventRepliesAdapter(Context context, List<TopicReplyL> objects) {
        // Resource id 0 because getView inflates its own layout; the superclass holds objects, and
        // getItem reads from it.
        super(context, 0, objects);
        this.context = context;
        LOG.i(TAG, "objects: " + objects);
    }

    public static final String TAG = "EventRepliesAdapter";

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when there is no view to reuse; its holder rides in the
        // view's tag so later calls skip findViewById.
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.list_item_reply, null);
            holder = new ViewHolder();
            holder.tvReply = (TextView) convertView.findViewById(R.id.tvReply);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TopicReplyL repley = getItem(position);
        repley.getNickName();
        String s_name = repley.getNickName();
        // Keeps the first five characters: "Alexander" becomes "Alexa". A null name skips the cut.
        if (s_name != null && s_name.length() > 5) {
            s_name = s_name.substring(0, 5);
        }
        // Prefix, a space, then the name: prefix "Lv2" with "Alexa" gives "Lv2 Alexa", 9
        // characters, which sets the span ends below.
        String nickName1 = repley.getNickNameAlloc() + " " + s_name;

        String fromUserId = repley.getCustomerId();

        String n_name = repley.getReplyNickName();
        if (n_name != null && n_name.length() > 5) {
            n_name = n_name.substring(0, 5);
        }
        String otherNickName = n_name;
        // The prefix is added only to a non-empty target name, so an empty or null one stays empty
        // and selects the plain branch.
        if (!TextUtils.isEmpty(otherNickName)) {
            otherNickName = repley.getReplyNickNameAlloc() + " " + n_name;
        }
        if (TextUtils.isEmpty(otherNickName)) {
            String replyUserId = repley.getReplyCustomerId();
            String text = nickName1 + ":" + repley.getContent();
            SpannableString ss = new SpannableString(text);

            // Only the prefix characters get the 12sp size; false means sp2px already returned
            // pixels.
            ss.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(context, 12), false), 0, repley.getNickNameAlloc().length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            // Orange covers prefix, space and name; the colon and content keep the view's own
            // colour.
            ss.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.main_orange)), 0, nickName1.length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            // Both filters receive the original text and the view's font height, and the second
            // works on the first one's result, so its spans are kept.
            Spannable spannable = EmojiDisplay.spannableFilter(context, ss, text, EmoticonsKeyboardUtils.getFontHeight(holder.tvReply));
            spannable = XhsFilter.spannableFilter(context, spannable, text, EmoticonsKeyboardUtils.getFontHeight(holder.tvReply), null);
            holder.tvReply.setText(spannable);
        } else {
            String replyUserId = repley.getReplyCustomerId();
            // "回复" is two characters, so the target starts at nickName1.length() + 2: with "Lv2
            // Alexa" that is index 11.
            String text = nickName1 + "回复" + otherNickName + ":" + repley.getContent();
            SpannableString ss = new SpannableString(text);

            ss.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(context, 12), false), 0, repley.getNickNameAlloc().length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            if (!TextUtils.isEmpty(repley.getReplyNickNameAlloc())) {
                // Sizes only the target's prefix, starting after "回复" and lasting as long as
                // getReplyNickNameAlloc; skipped when that prefix is empty.
                ss.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(context, 12), false), nickName1.length() + 2,
                        nickName1.length() + 2 + repley.getReplyNickNameAlloc().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }


            ss.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.main_orange)), 0, nickName1.length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            // Covers the target's prefix, space and name: "Lv1 Bob" (7 characters) starting at 11
            // spans 11 to 18.
            ss.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.main_orange)), nickName1.length() + 2,
                    nickName1.length() + 2 + otherNickName.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            Spannable spannable = EmojiDisplay.spannableFilter(context, ss, text, EmoticonsKeyboardUtils.getFontHeight(holder.tvReply));
            spannable = XhsFilter.spannableFilter(context, spannable, text, EmoticonsKeyboardUtils.getFontHeight(holder.tvReply), null);
            holder.tvReply.setText(spannable);
        }
        return convertView;
    }

    /**
     * Builds an HTML version of the line with the same five-character cut but no space between
     * prefix and name. With a target, the target's anchor href is the reply customer id and the
     * content gets its own font tag.
     */
    private String getReplsStr(TopicReplyL repley) {
        StringBuilder text = new StringBuilder();
        repley.getNickName();
        String s_name = repley.getNickName();
        if (s_name != null && s_name.length() > 5) {
            s_name = s_name.substring(0, 5);
        }
        String nickName1 = repley.getNickNameAlloc() + s_name;

        String fromUserId = repley.getCustomerId();

        String n_name = repley.getReplyNickName();
        if (n_name != null && n_name.length() > 5) {
            n_name = n_name.substring(0, 5);
        }
        String otherNickName = n_name;
        if (!TextUtils.isEmpty(otherNickName)) {
            otherNickName = repley.getReplyNickNameAlloc() + n_name;
        }
        String otherCustomerId = repley.getReplyCustomerId();
        if (TextUtils.isEmpty(otherNickName)) {
            text.append("<a style=color=\"" + "#FF6633" + "\" + >" + nickName1 + " </a>");
            text.append("<a  href='#'>" + ": " + "</a>");
            text.append("<font  color=\"" + "#ffcce8cf" + "\">" + repley.getContent() + "</font>");
        } else {
            text.append("<a>" + nickName1 + " </a>");
            text.append("<font  color=\"" + "#ffcce8cf" + "\">回复</font>");
            text.append("<a href='" + otherCustomerId + "'>" + otherNickName + " " + "</a>");
            text.append("<font  color=\"" + "#8493b0" + "\">" + ":" + "</font>");
            text.append("<font  color=\"# \">" + repley.getContent() + "</font>");
        }
        return text.toString();
    }

    class ViewHolder {
        TextView tvReply;
    }


    /**
     * Clickable span tied to one customer id: drawn blue-gray without underline; a click opens
     * OtherInfoDetailActivity for that id with both flags false.
     */
    class CommentURLSpan extends ClickableSpan {
        private String customerId;

        public CommentURLSpan(String customerId) {
            this.customerId = customerId;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(context.getResources().getColor(R.color.text_color_blue_gray));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            OtherInfoDetailActivity.actionActivity(context, customerId, false, false);
        }
    }

}
