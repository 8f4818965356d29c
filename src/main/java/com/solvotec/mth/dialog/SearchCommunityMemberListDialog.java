/*
 * Top dialog that searches a caller-supplied member list by nickname. The search button filters
 * the list into result by substring match and shows it in a ListView, or shows the no-result
 * panel. Tapping a row opens that member's detail screen and closes the dialog. Views and the
 * button handler are wired by xUtils ViewUtils from the @ViewInject and @OnClick annotations.
 */
package com.solvotec.mth.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvotec.frame.util.LOG;
import com.solvotec.mth.R;
import com.solvotec.mth.bean.Friends;
import com.solvotec.mth.bean.SystemInfo2;
import com.solvotec.mth.component.WebImageView;
import com.solvotec.mth.dialog.base.TopDialog;
import com.solvotec.mth.ui.chat.OtherInfoDetailActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class SearchCommunityMemberListDialog extends TopDialog {

    protected static final String TAG = "SearchCommunityMemberListDialog";

    @ViewInject(R.id.edt_search)
    private EditText edt_search;
    @ViewInject(R.id.btn_search)
    private Button btn_search;
    @ViewInject(R.id.searchList)
    private ListView lv;
    @ViewInject(R.id.rela_noResult)
    private RelativeLayout rela_noResult;
    private Context context;
    private ArrayAdapter<SystemInfo2> adapter;
    /**
     * Backing list of the adapter, cleared and refilled in place, so the single adapter sees each
     * new search after notifyDataSetChanged().
     */
    private List<SystemInfo2> result = new ArrayList<SystemInfo2>();
    /**
     * Held by reference and iterated on each non-empty search, so it and each nickName must be
     * non-null by then.
     */
    private List<SystemInfo2> mData;

    public SearchCommunityMemberListDialog(Context context, List<SystemInfo2> data) {
        super(context);
        this.context = context;
        setContentView(R.layout.dialog_search_friends);
        mData = data;
        // Injection must follow setContentView() so the decor view already holds the layout's
        // views.
        ViewUtils.inject(this, getWindow().getDecorView().getRootView());
    }

    @OnClick(R.id.btn_search)
    public void search(View v) {
        // The text is trimmed and matched with a case-sensitive contains. Example: "an" matches
        // "Jane" but not "ANNA". Empty text leaves result as it was and shows the no-result panel.
        String name = edt_search.getText().toString().trim();
        if (!TextUtils.isEmpty(name)) {
            result.clear();
            for (SystemInfo2 cm : mData) {
                if (cm.nickName.contains(name)) {
                    result.add(cm);
                }
            }
        }
        if (!TextUtils.isEmpty(name)) {
            // result is created with the field, so it is not null here and only its emptiness
            // decides.
            if (result == null || result.isEmpty()) {
                lv.setVisibility(View.GONE);
                rela_noResult.setVisibility(View.VISIBLE);
            } else {
                lv.setVisibility(View.VISIBLE);
                rela_noResult.setVisibility(View.GONE);
                showData();
            }
        } else {
            lv.setVisibility(View.GONE);
            rela_noResult.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The first call builds the adapter and the row click handler, and later calls only refresh
     * the list.
     */
    private void showData() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        } else {
            // The resource id is 0 because getView() is overridden and inflates item_contacts
            // itself.
            adapter = new ArrayAdapter<SystemInfo2>(context, 0, result) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    ViewHolder viewHolder;
                    // Rows are recycled, and each keeps its ViewHolder in the view tag so
                    // injection runs once per row.
                    if (convertView == null) {
                        convertView = View.inflate(context, R.layout.item_contacts, null);
                        viewHolder = new ViewHolder(convertView);
                        convertView.setTag(viewHolder);
                    } else {
                        viewHolder = (ViewHolder) convertView.getTag();
                    }
                    SystemInfo2 item = getItem(position);
                    LOG.i(TAG, "item:" + item);
                    viewHolder.name.setText(item.nickName);
                    // The letter header from item_contacts is hidden because search results are
                    // not grouped by letter.
                    viewHolder.tvLetter.setVisibility(View.GONE);
                    viewHolder.iv_header.loadHeader(item.customerId);
                    return convertView;
                }
            };
            lv.setAdapter(adapter);
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The tapped member's customerId opens the detail screen, and the dialog then
                    // closes.
                    SystemInfo2 t = adapter.getItem(position);
                    Friends friends = new Friends();
                    friends.friendId = t.customerId;
                    friends.nickName = t.nickName;
                    OtherInfoDetailActivity.actionActivity(context, t.customerId,
                            false, false);
                    dismiss();
                }

            });
        }
    }

    /**
     * Holds one row's views, injected once when the row is first inflated.
     */
    static final class ViewHolder {
        @ViewInject(R.id.catalog)
        TextView tvLetter;
        @ViewInject(R.id.name)
        TextView name;
        @ViewInject(R.id.iv_header)
        WebImageView iv_header;

        public ViewHolder(View convertView) {
            ViewUtils.inject(this, convertView);
        }
    }
}
