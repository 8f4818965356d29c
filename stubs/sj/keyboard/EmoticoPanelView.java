// Stand-in for the emoticon keyboard sj.keyboard (XhsEmoticonsKeyboard, not served by any registry):
// the emoticon panel; a grid of the chosen set's emoticons (with a delete key for text sets)
// above a row of tabs, one per set.
package sj.keyboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import sj.keyboard.adapter.PageSetAdapter;
import sj.keyboard.utils.Constants;
import sj.keyboard.utils.imageloader.ImageBase;

public class EmoticoPanelView extends LinearLayout {
    private final GridView grid;
    private final LinearLayout tabs;
    private PageSetAdapter adapter;
    private PageSetAdapter.PageSet current;

    public EmoticoPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        grid = new GridView(context);
        grid.setGravity(Gravity.CENTER);
        grid.setVerticalSpacing(dp(8));
        grid.setPadding(dp(8), dp(8), dp(8), dp(8));
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        tabs = new LinearLayout(context);
        tabs.setOrientation(HORIZONTAL);
        scroll.addView(tabs);
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, dp(40)));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (current == null || current.listener == null) {
                    return;
                }
                if (position < current.emoticons.size()) {
                    current.listener.onEmoticonClick(current.emoticons.get(position),
                            current.bigImage ? Constants.EMOTICON_CLICK_BIGIMAGE : Constants.EMOTICON_CLICK_TEXT, false);
                } else {
                    current.listener.onEmoticonClick(null, Constants.EMOTICON_CLICK_TEXT, true);
                }
            }
        });
    }

    public void setAdapter(PageSetAdapter pageSetAdapter) {
        adapter = pageSetAdapter;
        tabs.removeAllViews();
        for (int i = 0; i < adapter.getPageSets().size(); i++) {
            final PageSetAdapter.PageSet set = adapter.getPageSets().get(i);
            ImageView tab = new ImageView(getContext());
            tab.setPadding(dp(8), dp(6), dp(8), dp(6));
            Bitmap icon = ImageBase.decode(getContext(), set.iconUri);
            // A set whose tab icon is missing shows its first emoticon instead.
            if (icon == null && !set.emoticons.isEmpty()) {
                icon = ImageBase.decode(getContext(), set.emoticons.get(0).getIconUri());
            }
            tab.setImageBitmap(icon);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    show(set);
                }
            });
            tabs.addView(tab, new LinearLayout.LayoutParams(dp(56), LayoutParams.MATCH_PARENT));
        }
        show(adapter.getPageSets().isEmpty() ? null : adapter.getPageSets().get(0));
    }

    private void show(PageSetAdapter.PageSet set) {
        current = set;
        for (int i = 0; i < tabs.getChildCount(); i++) {
            tabs.getChildAt(i).setSelected(adapter.getPageSets().get(i) == set);
            tabs.getChildAt(i).setAlpha(adapter.getPageSets().get(i) == set ? 1f : 0.5f);
        }
        grid.setNumColumns(set != null && set.bigImage ? 4 : 7);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                if (current == null) {
                    return 0;
                }
                // Text sets end with the delete key.
                return current.emoticons.size() + (current.bigImage ? 0 : 1);
            }

            @Override
            public Object getItem(int position) {
                return position < current.emoticons.size() ? current.emoticons.get(position) : null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                int size = dp(current.bigImage ? 64 : 32);
                if (position < current.emoticons.size()) {
                    ImageView image = new ImageView(getContext());
                    image.setLayoutParams(new AbsListViewParams(size));
                    image.setImageBitmap(ImageBase.decode(getContext(), current.emoticons.get(position).getIconUri()));
                    return image;
                }
                TextView delete = new TextView(getContext());
                delete.setLayoutParams(new AbsListViewParams(size));
                delete.setGravity(Gravity.CENTER);
                delete.setText("删除");
                return delete;
            }
        });
    }

    private static class AbsListViewParams extends android.widget.AbsListView.LayoutParams {
        AbsListViewParams(int size) {
            super(LayoutParams.MATCH_PARENT, size);
        }
    }

    private int dp(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
