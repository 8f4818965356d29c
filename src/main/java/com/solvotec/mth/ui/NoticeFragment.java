/*
 * Shows one group's notice as a single-row list. Each time the view is created, the fragment reads
 * the group id from its arguments and posts a notice request. On success the returned rules text
 * is wrapped in a one-element list and given to the adapter. A failed call, a missing body or
 * object, or empty rules text hides the list and shows the no-data image instead. The root view
 * survives view recreation, but the adapter is rebuilt and the request is sent again on every
 * call.
 */
package com.solvotec.mth.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvotec.mth.Constant;
import com.solvotec.mth.MthApplication;
import com.solvotec.mth.R;
import com.solvotec.mth.bean.EntityObject;
import com.solvotec.mth.bean.NoticeBean;
import com.solvotec.mth.netswork.HttpRequest;
import com.solvotec.mth.netswork.ParamsUtil;
import com.solvotec.mth.netswork.RequestResultCallBack;

import java.util.ArrayList;
import java.util.List;

public class NoticeFragment extends Fragment {

    private View rootView;
    private ListView listView;
    private ImageView noDataShow;
    private NoticeAdapter adapter;
    private  HttpRequest mHttpRequest;
    private String groupId;

    public static final String GROUPID = "groupId";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mHttpRequest = MthApplication.getInstance().getmHttpRequest();
        // The inflated view is kept across calls. A view that still has a parent cannot be added
        // to another container, so a reused rootView is first detached from its old parent before
        // it is returned.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_listview,container,false);
        } else {
            if (rootView != null) {
                ViewGroup parent = (ViewGroup) rootView.getParent();
                if (parent != null) {
                    parent.removeView(rootView);
                }
            }
        }
        listView = (ListView)rootView.findViewById(R.id.listView);
        noDataShow = (ImageView)rootView.findViewById(R.id.noDataShow);
        // Because the adapter is new on each call, the list stays empty until the response for
        // this call arrives.
        adapter = new NoticeAdapter();
        listView.setAdapter(adapter);
        getNoticeData();
        return rootView;
    }

    /**
     * Caches the row's title view in the row's tag, so recycled rows skip findViewById.
     */
    static class ViewHolderNotice {
        private TextView title;
    }

    private class NoticeAdapter extends BaseAdapter {

        /**
         * Starts empty. setNoticeList may replace it with any list, null included, and getCount
         * treats null as zero rows.
         */
        private List<String> noticeList = new ArrayList<>();

        public void setNoticeList(List<String> data) {
            noticeList = data;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return noticeList == null ? 0 : noticeList.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows are built straight from noticeList, so neither an item object nor a stable id
            // is exposed.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolderNotice mViewHolderNotice;
            if(convertView == null){
                convertView = View.inflate(getActivity(), R.layout.item_activity_notice, null);
                mViewHolderNotice = new ViewHolderNotice();
                mViewHolderNotice.title = ((TextView)convertView.findViewById(R.id.title));
                convertView.setTag(mViewHolderNotice);
            }else {
                mViewHolderNotice = (ViewHolderNotice)convertView.getTag();
            }
            String item = noticeList.get(position);
            if (TextUtils.isEmpty(item)) {
                convertView = null;
            } else {
                // The bracketed label is prepended to the text, and the same label is passed in so
                // setTitleColor can find and colour it.
                setTitleColor(mViewHolderNotice.title, "[群公告]", "[群公告] " + item);
            }
            return convertView;
        }

        /**
         * Colours only the first occurrence of select within item. The label here has 5 characters
         * and sits at the start, so fstart is 0 and fend is 5, and characters 0 to 4 turn orange.
         * Because the span is EXCLUSIVE_INCLUSIVE, text inserted at fend would also be coloured.
         */
        private void setTitleColor(TextView title, String select, String item) {
            SpannableStringBuilder style = new SpannableStringBuilder(item);
            int fstart = item.indexOf(select);
            int fend = fstart + select.length();
            style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_orange)),  fstart, fend,  Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            title.setText(style);
        }
    }

    private void getNoticeData() {
        // Requires the fragment to have been created with an arguments bundle. If the GROUPID key
        // is absent, groupId is null and is still sent.
        groupId = getArguments().getString(GROUPID);
        mHttpRequest.httpPost(getActivity(), Constant.getNoticeList, ParamsUtil.getInstances().getNoticePramas(groupId), NoticeBean.class, new RequestResultCallBack() {
            @Override
            public void onSucess(EntityObject result) {
                NoticeBean bean = (NoticeBean) result;
                // Three separate cases end in the no-data state: no bean or body, no object, or
                // empty rules text.
                if (bean != null && bean.getResponseBody() != null) {
                    NoticeBean.ResponseBodyBean mResponseBodyBean = bean.getResponseBody();
                    NoticeBean.ItemBean item = mResponseBodyBean.getObject();
                    if (item == null) {
                        noDataShow.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    } else {
                        if (TextUtils.isEmpty(item.getRules())) {
                            noDataShow.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        } else {
                            noDataShow.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                            // Only the rules text is shown, so the list always holds exactly one
                            // row on this path.
                            List<String> data = new ArrayList<>();
                            data.add(item.getRules());
                            adapter.setNoticeList(data);
                        }
                    }
                } else {
                    noDataShow.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // A failed request looks the same to the user as an empty notice.
                noDataShow.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
        });
    }

}
