/*
 * Drives a paged, pull-to-refresh list inside a fragment: a pull, or an automatic pull 100 ms
 * after binding, calls getList, which asks the subclass to load page 1, and stopping a scroll at
 * the bottom calls autoLoadMore for the next page. On a success reply for getListUrlId the loading
 * indicators are reset, count, pageSize and pageIndex are read, and each element of the array
 * under getListKeyName becomes a T through createT, replacing or extending datas according to
 * loadMode. A failed load-more rolls the page counter back. hasMoreData, derived from the last
 * reply, decides both the footer text and whether further pages are requested.
 */
package com.solvotec.mth.ui.base;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvotec.frame.util.LOG;
import com.solvotec.mth.R;
import com.solvotec.mth.component.PtrWareFrameLayout;
import com.solvotec.mth.utils.JSONUtil;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 简述： 可刷新加载更多Fragment 功能： 下拉刷新 加载更多(包括自动加载)
 */
public abstract class BaseLoadingListFragment<T> extends BaseTitleLoadingFragment {
    /**
     * Ends both loading states at once: clears the load-more flag so the next idle scroll can load
     * again, stops the footer animation, and completes the pull header.
     */
    private void setLoadCompleteState() {
        isLoadingMore = false;
        if (loadingAnima.isRunning())
            loadingAnima.stop();

        mPtrFrame.refreshComplete();
    }

    public static final String TAG = "BaseLoadingListFragment";
    public ListView lv;
    protected BaseAdapter adapter;
    private AnimationDrawable loadingAnima;
    private boolean isLoadingMore = false; // 是否正在加载更多
    public PtrWareFrameLayout mPtrFrame;
    private ImageView iv_loading;
    private View footer;
    private TextView tvLoadMore;
    private String listKeyName;// 返回json中的keyName
    /**
     * Paging values from the last list reply; all start at 0 except pageSize, which onCreate seeds
     * from getEveryPageSize until a reply overwrites it.
     */
    int count;
    int pageSize;
    int pageIndex;
    /**
     * Page last requested; getList resets it to 1 and autoLoadMore increments it.
     */
    int currentPage = 1;

    private int loadMode = -1;//1:refresh 2:加载更多
    /**
     * Items loaded so far, in page order; updateUi calls notifyDataSetChanged after they change.
     */
    protected List<T> datas = new ArrayList<T>();
    public static final int REFRESH = 1;
    public static final int LOAD_MORE = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        bindViews();

        // With no data yet this hides the footer, so an empty list shows no load-more row.
        setFooterViewState();

        listKeyName = getListKeyName();// 获取返回数据的keyName
        pageSize = getEveryPageSize();

        // With auto-pull on, the first load comes from the delayed autoRefresh in bindViews
        // through onRefreshBegin, so calling getList here as well would request page 1 twice.
        if (!isAutoPullWhenRefresh())
            getList();
    }


    protected int getLayoutId() {
        return R.layout.fragment_baseloading_list;
    }

    protected boolean isAutoPullWhenRefresh() {
        return true;
    }

    private void bindViews() {

        mPtrFrame = (PtrWareFrameLayout) findViewById(R.id.rotate_header_list_view_frame);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // Every pull, manual or automatic, restarts from page 1.
                getList();
            }

            @Override
            public boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        if (isAutoPullWhenRefresh()) {
            // Because of the delay, autoRefresh runs after onCreate returns, by which time
            // listKeyName and pageSize are set.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPtrFrame.autoRefresh();
                }
            }, 100);
        }

        lv = (ListView) findViewById(R.id.rotate_header_list_view);

        // The footer is added before setAdapter, which older platform versions require for
        // addFooterView, and stays hidden until setFooterViewState shows it.
        footer = (LayoutInflater.from(activity)).inflate(
                R.layout.footer_load_more, null);

        iv_loading = (ImageView) footer.findViewById(R.id.iv_loading);
        tvLoadMore = (TextView) footer.findViewById(R.id.tvLoadMore);

        loadingAnima = (AnimationDrawable) iv_loading.getBackground();
        lv.addFooterView(footer);
        footer.setVisibility(View.GONE);

        adapter = createAdapter();
        lv.setAdapter(adapter);
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // getCount includes the footer, so with 10 items the count is 11 and the
                        // check passes once position 10, the footer row, is visible.
                        if (view.getLastVisiblePosition() == (view.getCount() - 1)
                                && hasMoreData() && !isLoadingMore)
                            autoLoadMore();// 自动加载更多

                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Forwarded so subclasses can react to scrolling without replacing this listener.
                onListViewScroll(view,firstVisibleItem, visibleItemCount,
                        totalItemCount);
            }
        });

    }

    protected void onListViewScroll(AbsListView view, int firstVisibleItem,
                                    int visibleItemCount, int totalItemCount) {
    }


    /**
     * REFRESH makes setUpJsonData clear datas before adding the reply, so a refresh replaces the
     * list instead of appending to it.
     */
    protected void getList() {
        loadMode = REFRESH;
        currentPage = 1;
        loadDataPage(currentPage);
    }

    /**
     * 加载某一页数据
     *
     * @param currentPage 当前页
     */
    public abstract void loadDataPage(int currentPage);


    @Override
    protected void success(int urlId, int state, int connectionId, Object data) {
        super.success(urlId, state, connectionId, data);
        if (urlId == getListUrlId()) {// 列表请求成功时结束加载状态并解析数据
            // Loading state is cleared before parsing, so a parse error still leaves the list
            // ready for another pull or scroll.
            setLoadCompleteState();
            // List replies must arrive as a JSONObject; any other type throws ClassCastException
            // here.
            JSONObject json = (JSONObject) data;
            setUpJsonData(json);
        }
    }


    public abstract int getListUrlId();

    public abstract BaseAdapter createAdapter();

    @Override
    protected void failure(int urlId, int state, int connectionId, Object data) {
        super.failure(urlId, state, connectionId, data);
        // Rollback must run before setLoadCompleteState, because it checks isLoadingMore, which
        // setLoadCompleteState clears.
        rollBackFailedPage(urlId);
        setLoadCompleteState();
    }

    @Override
    public void loadError(int urlId, int connectionId, Object data) {
        super.loadError(urlId, connectionId, data);
        rollBackFailedPage(urlId);
        setLoadCompleteState();
    }

    /**
     * Example: on page 3, autoLoadMore moves to 4; if that request fails, currentPage returns to 3
     * so the next scroll asks for 4 again. Refresh failures and other urlIds leave the counter
     * alone.
     */
    private void rollBackFailedPage(int urlId) {
        if (urlId == getListUrlId() && loadMode == LOAD_MORE
                && isLoadingMore && currentPage > 1)
            currentPage--;
    }

    private void setUpJsonData(JSONObject json) {
        count = JSONUtil.getInt(json, "count");
        pageSize = JSONUtil.getInt(json, "pageSize");
        pageIndex = JSONUtil.getInt(json, "pageIndex");
        LOG.i(TAG, "count:" + count);
        LOG.i(TAG, "pageSize:" + pageSize);
        LOG.i(TAG, "pageIndex:" + pageIndex);
        try {
            JSONArray jarray = json.getJSONArray(listKeyName);
            List<T> currentLoadDatas = new ArrayList<T>();
            for (int i = 0; i < jarray.length(); i++) {
                JSONObject object = jarray.getJSONObject(i);
                // Each element is handed to createT as its JSON text, so subclasses parse one
                // object per call.
                String jsonStr = object.toString();

                T t = createT(jsonStr);
                currentLoadDatas.add(t);
                LOG.d(TAG, "T:" + t);
            }
            // This runs only after the whole array has parsed, so a JSONException, including a
            // missing list key, leaves the previous data in place.
            if (loadMode == REFRESH)
                datas.clear();

            if (!currentLoadDatas.isEmpty())
                datas.addAll(currentLoadDatas);

            if(!datas.isEmpty()){
            }
            updateUi(loadMode);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public abstract int getEveryPageSize();

    public abstract String getListKeyName();

    public abstract T createT(String jsonStr);

    protected void updateUi(int loadType) {
        adapter.notifyDataSetChanged();
        setFooterViewState();
        switch (loadType) {
            case REFRESH:
                mPtrFrame.refreshComplete();
                break;

        }
    }

    private void setFooterViewState() {
        // Three footer states: hidden for an empty list, a spinner with a loading text while
        // hasMoreData holds, and a finished text once every page is in.
        if(datas.isEmpty()){
            footer.setVisibility(View.GONE);
        }else{
            footer.setVisibility(View.VISIBLE);
            if (hasMoreData()) {
                iv_loading.setVisibility(View.VISIBLE);
                tvLoadMore.setText("正在加载更多");
            } else {
                iv_loading.setVisibility(View.GONE);
                tvLoadMore.setText("已经加载完毕");
            }
        }
    }

    private boolean hasMoreData() {

        // Example: pageIndex 2, pageSize 10, count 25 gives 20 < 25, so more remains; at pageIndex
        // 3 it is 30 < 25, false. Before any reply pageIndex and count are 0, so this is false and
        // no load-more starts.
        return (pageIndex * pageSize) < count;
    }


    /**
     * The page number goes up before the request and is rolled back if the request fails.
     */
    protected void autoLoadMore() {
        // The flag blocks further idle-scroll triggers until setLoadCompleteState clears it on
        // success, failure or load error.
        isLoadingMore = true;
        loadingAnima.start();
        loadMode = LOAD_MORE;
        currentPage++;
        loadDataPage(currentPage);
    }
}
