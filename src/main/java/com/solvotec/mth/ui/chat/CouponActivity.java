/*
 * Lists the user's discount coupons from the local store system and opens a detail screen for a
 * tapped one. Loading needs a store user token: if the application holds one, getcoupn requests
 * the cards at once; otherwise getLocalUserInfo first logs in with the app token, phone number,
 * device id and manufacturer, saves the new token and then calls getcoupn. Pull-to-refresh always
 * takes the login route. The cards are filtered by one fixed category id into conponList, the list
 * the adapter reads, and the failure and completion paths stop the loading dialog and refresh
 * state.
 */
package com.solvotec.mth.ui.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.solvotec.mth.Constant;
import com.solvotec.mth.R;
import com.solvotec.mth.bean.UserInfo;
import com.solvotec.mth.bendi.bean.AppToken;
import com.solvotec.mth.bendi.bean.BaseBean;
import com.solvotec.mth.bendi.bean.UserStoreToken;
import com.solvotec.mth.bendi.bean.UserToken;
import com.solvotec.mth.bendi.bean.YouHuiCardBean;
import com.solvotec.mth.component.PtrWareFrameLayout;
import com.solvotec.mth.manager.UserInfoManager;
import com.solvotec.mth.netswork.ParamsUtil;
import com.solvotec.mth.netswork.RequestResultLocalCallBack;
import com.solvotec.mth.ui.base.BaseTitleLoadingActivity;
import com.solvotec.mth.utils.AlertUtils;
import com.solvotec.mth.utils.SettingUtils;
import com.solvotec.mth.utils.StringUtils;
import com.solvotec.mth.utils.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CouponActivity extends BaseTitleLoadingActivity {

    private UserInfo userInfo;

    @ViewInject(R.id.lv)
    private ListView listView;
    private ConponAdapter adapter;
    private UserStoreToken userStoreToken;
    private YouHuiCardBean listYouhui;
    /**
     * discountCards holds every card of the last response; conponList holds only the filtered ones
     * and is the same object the adapter reads, so it is cleared and refilled in place, never
     * replaced.
     */
    private List<YouHuiCardBean.DataBean.DiscountCard> discountCards = new ArrayList<>();
    private List<YouHuiCardBean.DataBean.DiscountCard> conponList = new ArrayList<>();
    /**
     * Maps a card's picture key to its URL, taken from the response's doc_url; read when a row is
     * clicked.
     */
    private Map<String, String> pothoMap;
    private AppToken appToken;
    @ViewInject(R.id.rotate_header_list_view_frame)
    protected PtrWareFrameLayout mPtrFrame;

    private View footer;
    private ImageView iv_loading;
    /**
     * Footer animation; setLoadCompleteState stops it if it is running.
     */
    private AnimationDrawable loadingAnima;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conpon);
        ViewUtils.inject(this);
        // The adapter is bound to conponList before any data arrives, so the list starts empty.
        adapter = new ConponAdapter(context, conponList);
        userInfo = UserInfoManager.getUserInfo();
        appToken = mApplication.getAppToken();
        // Both tokens are read once here; a token saved later by getLocalUserInfo reaches getcoupn
        // as an argument, not through this field.
        userStoreToken = mApplication.getUserStoreToken();
        listView.setAdapter(adapter);
        setTitle("优惠劵");
        init();
        getData();
    }

    private void init() {

        footer = LayoutInflater.from(this).inflate(R.layout.footer_load_more, null);
        iv_loading = (ImageView) footer.findViewById(R.id.iv_loading);
        loadingAnima = (AnimationDrawable) iv_loading.getBackground();

        // Lets the refresh header keep its last-update time keyed to this activity.
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {



                // A pull always logs in again, so each refresh gets a new store token before the
                // cards are fetched.
                getLocalUserInfo(appToken);



            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the list content is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

        });
    }

    public void getData() {
        // The loading dialog is shown before either route; each route hides it when it ends.
        showLoading();
        // A token whose data is null counts as absent, so a login is done first.
        if (userStoreToken != null && userStoreToken.getData() != null) {
            getcoupn(userStoreToken);
        } else {
            getLocalUserInfo(appToken);
        }
    }

    private void showData() {

        // Only tells the adapter to redraw; the data is already in conponList.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }

    private void getcoupn(UserStoreToken userStoreToken) {
        RequestParams params = ParamsUtil.getInstances().getShopConpon(userStoreToken);
        mApplication.getmHttpRequest().httpLocalPost(this, Constant.getFreeDiscount, params, YouHuiCardBean.class, new RequestResultLocalCallBack() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // On failure the loading dialog and the pull-to-refresh state are ended.
                hideLoadingDialog();
                setLoadCompleteState();
                AlertUtils.toast(CouponActivity.this, errorMsg);
            }

            @Override
            public void onSucess(BaseBean result) {
                // A stale stored store token is renewed once: logging in again reloads the cards.
                if ("invalid user_token".equals(result.error_code)
                        && userStoreToken == CouponActivity.this.userStoreToken) {
                    getLocalUserInfo(appToken);
                    return;
                }
                // Loading and refresh state end for any other rsp_code; a refusal's message is
                // shown to the user.
                hideLoadingDialog();
                setLoadCompleteState();
                if (!result.rsp_code.equals("succ")) {
                    AlertUtils.toast(CouponActivity.this, result.error_msg);
                }
                if (result.rsp_code.equals("succ")) {
                    listYouhui = (YouHuiCardBean) result;
                    // pothoMap is replaced on each successful response, so row clicks use the
                    // latest picture URLs.
                    pothoMap = listYouhui.getData().getDoc_url();
                    // a refresh reloads the whole list
                    discountCards.clear();
                    conponList.clear();
                    discountCards.addAll(listYouhui.getData().getList());
                    if (discountCards.size() > 0) {
                        for (int i = 0; i < discountCards.size(); i++) {
                            // Keeps only cards whose category id equals this fixed id; e.g. three
                            // cards of which one has this id leave one row.
                            if (discountCards.get(i).getCategory_id().equals("ac3446f0-0474-11e6-b922-fcaa1490ccaf")) {
                                conponList.add(discountCards.get(i));
                            }
                        }
                    }
                    showData();
                }
            }
        });
    }


    /**
     * 刷新本地商家系统
     *
     * @param appToken
     */

    private void getLocalUserInfo(AppToken appToken) {
        // The TelephonyManager is used only to read the device id for the login parameters.
        TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        // Requires appToken and its response body to be non-null; the login code is part of the
        // request.
        String loginCode = appToken.getResponseBody().getLogin_code();
        // The device manufacturer is sent as the device name.
        String devicedName = Build.MANUFACTURER;
        RequestParams params = ParamsUtil.getInstances().loginLocalLife(appToken, SettingUtils.getUserPhone(),
                loginCode, Utils.getDeviceId(tm), devicedName);
        mApplication.getmHttpRequest().httpLocalPost(this, Constant.loginLocalStoreLife, params, UserStoreToken.class,
                new RequestResultLocalCallBack() {
                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        hideLoadingDialog();
                        setLoadCompleteState();
                        AlertUtils.toast(CouponActivity.this, errorMsg);
                    }

                    @Override
                    public void onSucess(BaseBean result) {
                        // A null result is treated as a failure, but having no message it shows no
                        // toast.
                        if (result != null && result.rsp_code.equals("succ")) {
                            UserStoreToken userStoreToken = (UserStoreToken) result;
                            // Saved to the application so a later getData can skip the login; this
                            // activity's field keeps the value read in onCreate.
                            mApplication.saveUserStoreToken(userStoreToken);
                            // Passing the fresh object makes the identity check in getcoupn fail
                            // for it, so another "invalid user_token" answer ends the load instead
                            // of logging in again.
                            getcoupn(userStoreToken);
                        } else {
                            hideLoadingDialog();
                            setLoadCompleteState();
                            if (result != null) {
                                AlertUtils.toast(CouponActivity.this, result.error_msg);
                            }
                        }
                    }
                });
    }
    protected void setLoadCompleteState() {
        // Called on every success and failure route, whether the load came from getData or from a
        // pull.
        mPtrFrame.refreshComplete();
        if (loadingAnima.isRunning()) {
            loadingAnima.stop();
        }
    }


    // adapter
    public class ConponAdapter extends BaseAdapter implements SectionIndexer {
        /**
         * This is the activity's conponList itself, so refilling it and calling
         * notifyDataSetChanged updates the rows.
         */
        public List<YouHuiCardBean.DataBean.DiscountCard> list = null;
        public Context mContext;
        private Integer index = -1;

        public ConponAdapter(Context mContext, List<YouHuiCardBean.DataBean.DiscountCard> list) {
            this.mContext = mContext;
            this.list = list;
        }


        @Override
        public int getCount() {
            return this.list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id, so ids change whenever the list is reloaded.
            return position;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder viewHolder;
            // A recycled row reuses the ViewHolder in its tag, so findViewById runs only for newly
            // inflated rows.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_conpon, null);
                viewHolder = new ViewHolder();
                viewHolder.title = (TextView) convertView.findViewById(R.id.title);
                viewHolder.desc1 = (TextView) convertView.findViewById(R.id.desc1);
                viewHolder.remark = (TextView) convertView.findViewById(R.id.remark);
                viewHolder.issued_num = (TextView) convertView.findViewById(R.id.issued_num);
                viewHolder.used_num = (TextView) convertView.findViewById(R.id.used_num);
                viewHolder.verified_num = (TextView) convertView.findViewById(R.id.verified_num);
                viewHolder.expired_date = (TextView) convertView.findViewById(R.id.expired_date);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final YouHuiCardBean.DataBean.DiscountCard discountcard = (YouHuiCardBean.DataBean.DiscountCard) getItem(position);

            // A new listener is set on each bind, so a recycled row opens the card now at its
            // position.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // map the picture key to its url only once
                    if (pothoMap.containsKey(discountcard.getPic_path())) {
                        // After the swap the pic path holds the URL, which is no longer a key, so
                        // later clicks leave it alone; the change is made on the card in
                        // conponList and lasts until the next reload.
                        discountcard.setPic_path(pothoMap.get(discountcard.getPic_path()));
                    }
                    Intent intent = new Intent(CouponActivity.this, CouponInfoActivity.class);
                    intent.putExtra("DiscountCard", discountcard);
                    startActivity(intent);
                }
            });


            viewHolder.title.setText(discountcard.getTitle());
            // Each count appears below its label, e.g. 50 issued shows "发行" over "50".
            viewHolder.issued_num.setText("发行\n" + discountcard.getIssued_num());
            viewHolder.used_num.setText("领取\n" + discountcard.getUsed_num());
            viewHolder.verified_num.setText("消费\n" + discountcard.getVerified_num());
            // Shows the first ten characters of the expiry value, e.g. "2020-01-31 23:59:59"
            // becomes "2020-01-31"; a shorter string is shown whole, a null one as empty.
            viewHolder.expired_date.setText("截止时间:" + StringUtils.datePart(discountcard.getExpired_date()));
            return convertView;
        }

        @Override
        public Object[] getSections() {
            // No sections are provided, and both position lookups return 0.
            return null;
        }

        @Override
        public int getPositionForSection(int sectionIndex) {
            return 0;
        }

        @Override
        public int getSectionForPosition(int position) {
            return 0;
        }


        class ViewHolder {
            /**
             * Caches the row's text views between binds.
             */
            TextView title, desc1, remark, issued_num, used_num, verified_num, expired_date;

        }
    }
}
