/*
 * Shows the local-life home screen: category shortcuts, a search field and a pull-to-refresh list
 * of recommended stores for the user's district. Loading is driven two ways: each Baidu location
 * fix saves the district and coordinates to AppConfig and posts message 1 to mHandle, and each
 * pull on resh_header reads the saved district back. Both paths turn the district into an area
 * code through AreaManager, then call getStoreData. A successful response replaces convientStore
 * and docUrl, attaches a fresh RecommendAdapter and posts message 2 to refresh the list. Item
 * clicks and category buttons read this shared state and the saved coordinates to start detail and
 * list screens.
 */
package com.solvotec.mth.ui.bendi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.solvotec.mth.Constant;
import com.solvotec.mth.R;
import com.solvotec.mth.bendi.adapter.RecommendAdapter;
import com.solvotec.mth.bendi.bean.AppToken;
import com.solvotec.mth.bendi.bean.BaseBean;
import com.solvotec.mth.bendi.bean.ConvientStoreBean;
import com.solvotec.mth.component.PtrWareFrameLayout;
import com.solvotec.mth.manager.AreaManager;
import com.solvotec.mth.netswork.ParamsUtil;
import com.solvotec.mth.netswork.RequestResultLocalCallBack;
import com.solvotec.mth.ui.base.BaseTitleActivity;
import com.solvotec.mth.utils.AlertUtils;
import com.solvotec.mth.utils.AppConfig;
import com.solvotec.mth.utils.StringUtils;
import com.lidroid.xutils.http.RequestParams;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 本地生活
 */
public class BusinessHomeActivity extends BaseTitleActivity implements View.OnClickListener {

    /**
     * Pull-to-refresh container around the store list; every load path ends with refreshComplete
     * on it so the header stops spinning.
     */
    private PtrWareFrameLayout resh_header;
    private ListView list_view;

    private LinearLayout rel_neighbor;
    private LinearLayout rel_tongcheng;
    private LinearLayout btn_baihuo;
    private LinearLayout btn_canyin;
    private LinearLayout btn_jianshen;
    private LinearLayout btn_meiye;
    private LinearLayout btn_hotel;
    private LinearLayout btn_jiaoyu;
    private LinearLayout btn_jiazheng;
    private LinearLayout btn_yiyao;

    private LinearLayout btn_yingye;
    private LinearLayout btn_chashi;

    private RecommendAdapter recommendAdapter;

    private RelativeLayout rel_cata;
    private LinearLayout rel_child;

    private TextView text_seach;
    private EditText edit_seach;
    private AreaManager areaManager;

    /**
     * Last response body from getStoreData; item clicks index into its list by row position, so it
     * must match the adapter currently attached.
     */
    private ConvientStoreBean convientStore;
    public LocationClient mLocationClient = null;
    /**
     * Maps document ids, as they appear in a store's picture fields, to image URLs; filled from
     * the latest response's doc_url map.
     */
    private HashMap<String,String> docUrl = new HashMap<String,String>();
    private HashMap<String,String> umap =new HashMap<String,String>();
    /**
     * Views must be found before listeners are attached, and the location client is only
     * configured here; onResume starts it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bussiness_home);
        areaManager = AreaManager.getInstance();
        initView();
        initLisetner();

        initLocation();
    }
    @Override
    public void setAboutTitle() {
        super.setAboutTitle();
        setTitle("本地生活");
    }
    /**
     * Looks up every view by id; it has to run before initLisetner, which dereferences all of
     * these fields.
     */
    private void initView(){
        resh_header = (PtrWareFrameLayout)findViewById(R.id.resh_header);
        list_view = (ListView)findViewById(R.id.list_view);
        rel_neighbor = (LinearLayout)findViewById(R.id.rel_neighbor);
        rel_tongcheng = (LinearLayout)findViewById(R.id.rel_tongcheng);
        btn_baihuo = (LinearLayout)findViewById(R.id.btn_baihuo);
        btn_canyin = (LinearLayout)findViewById(R.id.btn_canyin);
        btn_jianshen = (LinearLayout)findViewById(R.id.btn_jianshen);
        btn_meiye = (LinearLayout)findViewById(R.id.btn_meiye);
        btn_hotel = (LinearLayout)findViewById(R.id.btn_hotel);
        btn_jiaoyu = (LinearLayout)findViewById(R.id.btn_jiaoyu);
        btn_jiazheng = (LinearLayout)findViewById(R.id.btn_jiazheng);
        btn_yiyao = (LinearLayout)findViewById(R.id.btn_yiyao);

        btn_yingye = (LinearLayout)findViewById(R.id.btn_yingye);
        btn_chashi = (LinearLayout)findViewById(R.id.btn_chashi);

        text_seach = (TextView)findViewById(R.id.text_seach);
        edit_seach = (EditText)findViewById(R.id.edit_seach);
        rel_cata = (RelativeLayout)findViewById(R.id.rel_cata);
        rel_child = (LinearLayout)findViewById(R.id.rel_child);
    }
    /**
     * Wires every shortcut to onClick, attaches the search watcher, schedules the first refresh
     * and sets the refresh and item-click handlers.
     */
    private void initLisetner(){
        rel_neighbor.setOnClickListener(this);
        rel_tongcheng.setOnClickListener(this);
        btn_baihuo.setOnClickListener(this);
        btn_canyin.setOnClickListener(this);
        btn_jianshen.setOnClickListener(this);
        btn_meiye.setOnClickListener(this);
        btn_hotel.setOnClickListener(this);
        btn_jiaoyu.setOnClickListener(this);
        btn_jiazheng.setOnClickListener(this);
        btn_yiyao.setOnClickListener(this);

        btn_yingye.setOnClickListener(this);
        btn_chashi.setOnClickListener(this);
        rel_cata.setOnClickListener(this);
        // The hint label is hidden before each edit and shown again after it, so once an edit
        // finishes the label is visible.
        edit_seach.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                text_seach.setVisibility(View.GONE);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                text_seach.setVisibility(View.VISIBLE);
            }
        });
        // Posted rather than called directly, so autoRefresh runs after onCreate returns, by which
        // point setPtrHandler below has installed the handler that autoRefresh triggers.
        resh_header.post(new Runnable() {
            @Override
            public void run() {
                resh_header.autoRefresh();
            }
        });
        resh_header.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                try {
                    // Reads the district saved by the last location fix; the concatenation turns
                    // the stored value into a String.
                    String addressName = "" + AppConfig.get(BusinessHomeActivity.this, "district", "");
                    if (!TextUtils.isEmpty(addressName)) {
                        String areaCode = areaManager.readDb(BusinessHomeActivity.this,addressName);
                        AppToken appToken = mApplication.getAppToken();
                        if (appToken != null) {
                            getStoreData(appToken,areaCode);
                        } else {
                            resh_header.refreshComplete();
                        }
                    } else {
                        resh_header.refreshComplete();
                    }
                }
                catch (NullPointerException e)
                {
                    e.printStackTrace();
                }

            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ConvientStoreBean.DataBean bean = convientStore.getData();
                if(bean!=null)
                {
                    Intent intent = new Intent(BusinessHomeActivity.this,BusinessDetailActivity.class);
                    intent.putExtra("bean",(Serializable)bean.getList().get(position));

                    // Both fields hold comma-separated document ids that are resolved through
                    // docUrl. For example, neighborPic "a,b" and activityPic "c" give [docUrl(a),
                    // docUrl(b), docUrl(c)], with neighbor pictures first.
                    String neighborPic=bean.getList().get(position).getNeighbor_pic_path();
                    String activityPic=bean.getList().get(position).getActivity_posters();
                    List<String> arrList = new ArrayList<String>();
                                 if (!TextUtils.isEmpty(neighborPic))
                    {
                        String[] nStr = neighborPic.split(",");
                        for(int i=0;i<nStr.length;i++)
                        {
                              String urlPic = docUrl.get(nStr[i]);
                              arrList.add(urlPic);
                        }
                    }
                  if (!TextUtils.isEmpty(activityPic))
                  {
                      String[] aStr = activityPic.split(",");
                      for (int j=0;j<aStr.length;j++)
                      {
                          String urlPic = docUrl.get(aStr[j]);
                          arrList.add(urlPic);
                      }
                  }
                    // The list is passed as a Serializable extra alongside the store bean under
                    // "bean".
                    intent.putExtra("listurl",(Serializable)arrList);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Only configures the client and registers mListener; no fix is requested until onResume calls
     * start.
     */
    private void initLocation() {
        mLocationClient = new LocationClient(getApplicationContext());
        mLocationClient.registerLocationListener(mListener); // 注册监听函数
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
        option.setCoorType("bd09ll");//设置返回的定位结果坐标系
        // A scan span of 0 asks for a single fix per start call, so a new fix arrives each time
        // the screen resumes.
        int span = 0;
        option.setScanSpan(span);//0即仅定位一次
        option.setIsNeedAddress(true);//需要地址信息
        option.setOpenGps(true);//使用gps
        option.setLocationNotify(true);//gps有效时输出GPS结果
        option.setIsNeedLocationDescribe(true);//需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到
        option.setIsNeedLocationPoiList(true);//需要POI结果，可以在BDLocation.getPoiList里得到
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);
        mLocationClient.setLocOption(option);

    }
    /**
     * Receives each fix. On success it saves the district and coordinates and hands off to
     * mHandle. On failure it shows a toast and ends any running refresh.
     */
    private BDLocationListener mListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null location or a server-error type is treated as a failed fix.
            if (null != location && location.getLocType() != BDLocation.TypeServerError) {
                if (location.getLatitude() == Double.MIN_VALUE
                        || location.getLatitude() == Double.MIN_VALUE) {
                    AlertUtils.toast(BusinessHomeActivity.this, "定位失败");
                    resh_header.refreshComplete();
                } else {

                    Log.i("location", "经度：" + location.getLongitude());
                    Log.i("location", "纬度：" + location.getLatitude());

                    Log.i("location", location.getCountryCode() + " " + location.getCityCode() + " " + location.getDistrict() + " 地址：" + location.getAddrStr());

                    String city = location.getCity();
                    String District = location.getDistrict();
                    String Province = location.getProvince();
                    String Street = location.getStreet();
                    String StreetNumber = location.getStreetNumber();

                    Log.i("zyl", "****************************city:" + city);
                    Log.i("zyl", "****************************District:" + District);
                    Log.i("zyl", "****************************Province:" + Province);
                    Log.i("zyl", "****************************Street:" + Street);
                    Log.i("zyl", "****************************StreetNumber:" + StreetNumber);


                    // Saved values are read later by onRefreshBegin, by message 1 in mHandle and
                    // by the category buttons; "localX" holds latitude and "localY" holds
                    // longitude.
                    AppConfig.put(BusinessHomeActivity.this, "district", District);
                    AppConfig.put(BusinessHomeActivity.this, "localX", location.getLatitude() + "");
                    AppConfig.put(BusinessHomeActivity.this, "localY", location.getLongitude() + "");
                    // The store lookup runs in mHandle rather than here, so it happens on the
                    // thread that owns mHandle.
                    Message me = new Message();
                    me.what = 1;
                    mHandle.sendMessage(me);
                }
            } else {
               AlertUtils.toast(BusinessHomeActivity.this, "定位失败");
                resh_header.refreshComplete();
            }
        }
    };

    /**
     * Created without an explicit Looper, so it runs on the thread that constructs the activity.
     * Message 1 loads stores after a location fix; message 2 refreshes the list after a load.
     */
    Handler mHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Resolves the saved district to an area code and loads stores for it. Unlike the
                // pull-to-refresh path, it also saves the code as "area_id".
                case 1://定位区域成功
                    try {
                        String addressName = "" + AppConfig.get(BusinessHomeActivity.this, "district", "");
                        if (!TextUtils.isEmpty(addressName)) {
                            String areaCode = areaManager.readDb(BusinessHomeActivity.this,addressName);
                            AppToken appToken = mApplication.getAppToken();
                            if (appToken != null) {
                                getStoreData(appToken,areaCode);
                            } else {
                                resh_header.refreshComplete();
                            }
                            // This runs whether or not a token was found, so area_id is updated
                            // even when no store request is made.
                            AppConfig.put(BusinessHomeActivity.this,"area_id",areaCode);
                            Log.i("获取到了ID,",areaCode);
                        } else {
                            resh_header.refreshComplete();
                        }
                        break;
                    }catch (NullPointerException e)
                     {
                         e.printStackTrace();
                         break;
                     }

                // Posted by getStoreData after setAdapter, so notifyDataSetChanged and the height
                // adjustment act on the new adapter.
                case 2:
                    recommendAdapter.notifyDataSetChanged();
                    StringUtils.setListViewHeight(list_view);
                    break;
            }
        }
    };

    /**
     * Posts the token and area code to Constant.getStoreList and expects a ConvientStoreBean.
     * Either callback ends the refresh first, so the header stops even when the response has no
     * data.
     */
    private void getStoreData(AppToken appToken,String areaCode){
        RequestParams params = ParamsUtil.getInstances().getStoreData(appToken,areaCode);
        mApplication.getmHttpRequest().httpLocalPost(this, Constant.getStoreList, params, ConvientStoreBean.class, new RequestResultLocalCallBack() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                resh_header.refreshComplete();
            }

            @Override
            public void onSucess(BaseBean result) {
                resh_header.refreshComplete();
                if(result!=null)
                {
                     // convientStore is replaced whenever result is non-null, even when its data
                     // turns out to be null. In that case the list keeps its old adapter, and item
                     // clicks then do nothing.
                     convientStore = (ConvientStoreBean)result;
                    if (convientStore.getData()!=null)
                    {
                    // Cleared before copying so that ids from an earlier response do not survive
                    // into this one.
                    docUrl.clear();
                    if (convientStore.getData().getDoc_url() != null) {
                        docUrl.putAll(convientStore.getData().getDoc_url());
                    }
                     // A new adapter is built for each response rather than updating the old one,
                     // and the list is then refreshed through message 2.
                     recommendAdapter = new RecommendAdapter(convientStore,BusinessHomeActivity.this);
                     list_view.setAdapter(recommendAdapter);
                    Message me = new Message();
                    me.what = 2;
                    mHandle.sendMessage(me);
                    }

                }
            }
        });
    }
    /**
     * Each shortcut opens BussinessListActivity with a "type" code and a "title". The two top
     * entries send no coordinates. The category buttons also pass the last saved fix, read at
     * click time, as "longitude" (from "localY") and "latitude" (from "localX"), or the empty
     * default if no fix has been saved.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rel_neighbor:
                Intent intent_nei = new Intent(this,BussinessListActivity.class);
                intent_nei.putExtra("type", "3");
                intent_nei.putExtra("title","街坊小店");
               startActivity(intent_nei);
                                break;
            case R.id.rel_tongcheng:
                Intent intent_city = new Intent(this,BussinessListActivity.class);
                intent_city.putExtra("type", "2");
                intent_city.putExtra("title","同城商家");
                startActivity(intent_city);
                break;
            // Toggles the category panel between shown and gone on each tap.
            case R.id.rel_cata:
                if(rel_child.getVisibility()==View.VISIBLE){
                    rel_child.setVisibility(View.GONE);
                }else{
                    rel_child.setVisibility(View.VISIBLE);
                }
                break;
            // Each category case below follows the same pattern; only the "type" code and the
            // "title" differ.
            case R.id.btn_baihuo:
                Intent intent_bh = new Intent(this,BussinessListActivity.class);
                intent_bh.putExtra("type","MDLXFZ_01");
                intent_bh.putExtra("title","百货");
                intent_bh.putExtra("longitude",""+AppConfig.get(this,"localY",""));
                intent_bh.putExtra("latitude",""+AppConfig.get(this,"localX",""));
                startActivity(intent_bh);
                break;
            case R.id.btn_canyin:
                Intent intent_cy = new Intent(this,BussinessListActivity.class);
                intent_cy.putExtra("type","MDLXFZ_05");
                intent_cy.putExtra("title","餐饮");
                intent_cy.putExtra("longitude",""+AppConfig.get(this,"localY",""));
                intent_cy.putExtra("latitude",""+AppConfig.get(this,"localX",""));
                startActivity(intent_cy);
                break;
            case R.id.btn_jianshen:
                Intent intent_js = new Intent(this,BussinessListActivity.class);
                intent_js.putExtra("type","MDLXFZ_09");
                intent_js.putExtra("title","健身");
                intent_js.putExtra("longitude",""+AppConfig.get(this,"localY",""));
                intent_js.putExtra("latitude",""+AppConfig.get(this,"localX",""));
                startActivity(intent_js);
                break;
            case R.id.btn_meiye:
                Intent intent_my = new Intent(this,BussinessListActivity.class);
                intent_my.putExtra("type","MDLXFZ_04");
                intent_my.putExtra("title","美业");
                intent_my.putExtra("longitude",""+AppConfig.get(this,"localY",""));
                intent_my.putExtra("latitude",""+AppConfig.get(this,"localX",""));
                startActivity(intent_my);
                break;
            case R.id.btn_hotel:
                Intent intent_jd = new Intent(this,BussinessListActivity.class);
                intent_jd.putExtra("type","MDLXFZ_02");
                intent_jd.putExtra("title","酒店");
                intent_jd.putExtra("longitude",""+AppConfig.get(this,"localY",""));
                intent_jd.putExtra("latitude",""+AppConfig.get(this,"localX",""));
                startActivity(intent_jd);
                break;
            case R.id.btn_jiaoyu:
                Intent intent_jy = new Intent(this,BussinessListActivity.class);
                intent_jy.putExtra("type","MDLX_22");
                intent_jy.putExtra("title","教育");
                intent_jy.putExtra("longitude",""+AppConfig.get(this,"localY",""));
                intent_jy.putExtra("latitude",""+AppConfig.get(this,"localX",""));
                startActivity(intent_jy);
                break;
            case R.id.btn_jiazheng:
                Intent intent_jz = new Intent(this,BussinessListActivity.class);
                intent_jz.putExtra("type","MDLXFZ_14");
                intent_jz.putExtra("title","家政");
                intent_jz.putExtra("longitude",""+AppConfig.get(this,"localY",""));
                intent_jz.putExtra("latitude",""+AppConfig.get(this,"localX",""));
                startActivity(intent_jz);
                break;
            case R.id.btn_yiyao:
                Intent intent_yy = new Intent(this,BussinessListActivity.class);
                intent_yy.putExtra("type","MDLXFZ_03");
                intent_yy.putExtra("title","医药");
                intent_yy.putExtra("longitude",""+AppConfig.get(this,"localY",""));
                intent_yy.putExtra("latitude",""+AppConfig.get(this,"localX",""));
                startActivity(intent_yy);
                break;
            case R.id.btn_yingye:
                Intent intent_yye = new Intent(this,BussinessListActivity.class);
                intent_yye.putExtra("type","MDLX_23");
                intent_yye.putExtra("title","影业");
                intent_yye.putExtra("longitude",""+AppConfig.get(this,"localY",""));
                intent_yye.putExtra("latitude",""+AppConfig.get(this,"localX",""));
                startActivity(intent_yye);
                break;
            case R.id.btn_chashi:
                Intent intent_cs = new Intent(this,BussinessListActivity.class);
                intent_cs.putExtra("type","MDLX_24");
                intent_cs.putExtra("title","茶室");
                intent_cs.putExtra("longitude",""+AppConfig.get(this,"localY",""));
                intent_cs.putExtra("latitude",""+AppConfig.get(this,"localX",""));
                startActivity(intent_cs);
                break;
        }
    }

    /**
     * Stops location updates while the screen is in the background; onResume starts them again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mLocationClient.stop();
    }

    /**
     * Because the scan span is 0, each resume requests one new fix, which in turn reloads stores
     * through message 1.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mLocationClient.start();
    }
}
