/*
 * Sets up process-wide services when the application starts. onCreate stores the instance in a
 * static field, then creates the HTTP helper and installs the response handler on the shared
 * HttpEngine. It then initialises the map SDK, the object storage service, the image cache
 * directory and image loader, activity duration tracking and the share SDK. Activities register
 * and unregister themselves in a live list, so exit can clear the thread pools, finish them and
 * kill the process. Tokens and the asset bean are saved and read through AppConfig under fixed
 * string keys, each getter casting whatever is stored under its key.
 */
package com.solvotec.mth;

import android.app.Activity;
import android.os.Process;
import android.support.multidex.MultiDex;

import cn.sharesdk.framework.ShareSDK;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.OSSServiceProvider;
import com.alibaba.sdk.android.oss.model.AccessControlList;
import com.alibaba.sdk.android.oss.model.AuthenticationType;
import com.alibaba.sdk.android.oss.model.ClientConfiguration;
import com.alibaba.sdk.android.oss.model.TokenGenerator;
import com.alibaba.sdk.android.oss.util.OSSToolKit;
import com.baidu.mapapi.SDKInitializer;
import com.solvotec.frame.BaseApplication;
import com.solvotec.frame.net.http.HttpEngine;
import com.solvotec.frame.util.ThreadPools;
import com.solvotec.mth.bendi.bean.AppToken;
import com.solvotec.mth.bendi.bean.AssetBean;
import com.solvotec.mth.bendi.bean.UserStoreToken;
import com.solvotec.mth.bendi.bean.UserToken;
import com.solvotec.mth.netswork.HttpRequest;
import com.solvotec.mth.network.MthResponseHandler;
import com.solvotec.mth.utils.AppConfig;
import com.solvotec.mth.utils.FileUtil;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MthApplication extends BaseApplication {

    /**
     * Set in onCreate, so getInstance returns null if called before the application has been
     * created.
     */
    protected static MthApplication instance;

    /**
     * Not set here; initOSS assigns it from the frame config item "ossEndpoint" while passing it
     * as the default host.
     */
    public static String endpoint;
    /**
     * Both keys are static and read on every signing call in initOSS's token generator, so a
     * reassignment affects the next signed request.
     */
    public static String ossAccessKey = "YOUR_OSS_ACCESS_KEY";
    public static String ossScrectKey = "YOUR_OSS_SECRET_KEY";
    public boolean isOtherLoginShow = false;
    /**
     * Kept in registration order; addActivity and removeActivity are the only writers, and
     * finishAllActivity walks it by index.
     */
    public List<Activity> aliveActivities = new ArrayList<>();
    public static OSSService ossService;
    public ImageLoader imageLoader;

    /**
     * HTTP管理类
     */
    private HttpRequest mHttpRequest;

    public HttpRequest getmHttpRequest() {
        return mHttpRequest;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Loads the secondary dex files, which must happen before classes packed in them are used.
        MultiDex.install(this);
        // Must precede initOSS, which passes getInstance() as the storage service's application
        // context.
        instance = this;
        mHttpRequest = new HttpRequest();
        HttpEngine.getInstance().setResponseHandler(new MthResponseHandler());
        SDKInitializer.initialize(this);
        initOSS();
        // The directory must exist before initImageLoader points both disk cache directories at
        // it.
        FileUtil.creatSDDir(Constant.CACHE_DIR_IMAGE);
        initImageLoader();
        MobclickAgent.openActivityDurationTrack(true);
        ShareSDK.initSDK(this);
    }

    public OSSService getOssService() {
        return ossService;
    }

    private void initOSS() {
        ossService = OSSServiceProvider.getService();
        ossService.setApplicationContext(getInstance());
        ossService.setGlobalDefaultHostId(endpoint = com.solvotec.frame.config.FrameConfig.getConfigItem("ossEndpoint"));
        ossService.setGlobalDefaultACL(AccessControlList.PRIVATE);
        // 设置鉴权模式
        ossService.setAuthenticationType(AuthenticationType.ORIGIN_AKSK);
        // 设置token获取方式
        ossService.setGlobalDefaultTokenGenerator(new TokenGenerator() {
            @Override
            public String generateToken(String httpMethod, String md5, String type, String date, String ossHeaders,
                                        String resource) {
                // Newline-separated method, MD5, type and date, then ossHeaders joined directly to
                // resource; e.g. "PUT", "abc", "image/jpeg", "D", "" and "/b/k" give
                // "PUT\nabc\nimage/jpeg\nD\n/b/k".
                String content = httpMethod + "\n" + md5 + "\n" + type + "\n" + date + "\n" + ossHeaders + resource;
                return OSSToolKit.generateToken(ossAccessKey, ossScrectKey, content);
            }
        });
        // Device clock in epoch seconds at startup: 1700000000123 ms becomes 1700000000.
        ossService.setCustomStandardTimeWithEpochSec(System.currentTimeMillis() / 1000);

        ClientConfiguration conf = new ClientConfiguration();
        // 30 * 1000 = 30000 ms for both connect and socket timeouts; at most 5 storage tasks run
        // at once.
        conf.setConnectTimeout(30 * 1000);
        conf.setSocketTimeout(30 * 1000);
        conf.setMaxConcurrentTaskNum(5);
        conf.setIsSecurityTunnelRequired(false);
        ossService.setClientConfiguration(conf);
    }

    private void initImageLoader() {
        // Priority NORM_PRIORITY - 2 = 3, ten threads, FIFO order. Disk files are named by the MD5
        // of the image URI and capped at 1000 files. Memory holds one size per image through weak
        // references.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .threadPriority(Thread.NORM_PRIORITY - 2).diskCache(new UnlimitedDiscCache(new File(Constant.CACHE_DIR_IMAGE),
                new File(Constant.CACHE_DIR_IMAGE), new Md5FileNameGenerator())).denyCacheImageMultipleSizesInMemory()
                .diskCacheFileCount(1000).tasksProcessingOrder(QueueProcessingType.FIFO).memoryCache(new WeakMemoryCache())
                .threadPoolSize(10).build();
        // The shared ImageLoader must be initialised with this config before any view asks it to
        // display an image.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
    }

    public static MthApplication getInstance() {
        return instance;
    }

    @Override
    public void addActivity(Activity activity) {
        this.aliveActivities.add(activity);
    }

    @Override
    public void removeActivity(Activity activity) {
        this.aliveActivities.remove(activity);
    }

    @Override
    public void finishAllActivity() {
        // Calls finish on each registered activity in registration order; the list itself is not
        // cleared here.
        for (int i = 0; i < aliveActivities.size(); i++) {
            Activity activity = aliveActivities.get(i);
            activity.finish();
        }
    }

    /**
     * 保存AppToken
     */
    public void saveAppToken(AppToken appToken) {
        // Save and read use the same literal key, so both strings must change together.
        AppConfig.saveObject(this, "appToken", appToken);
    }

    /**
     * 获取AppToken
     */
    public AppToken getAppToken() {
        // The cast holds only while saveAppToken is the sole writer of the "appToken" key; the
        // same applies to the other getters below.
        return (AppToken) AppConfig.readObject(this, "appToken");
    }

    /**
     * 保存UserToken
     */
    public void saveUserToken(UserToken userToken) {
        AppConfig.saveObject(this, "userToken", userToken);
    }

    /**
     * 获取UserToken
     */
    public UserToken getUserToken() {
        return (UserToken) AppConfig.readObject(this, "userToken");
    }

    /**
     * 保存AssetBean
     */
    public void saveAssetBean(AssetBean assetBean) {
        AppConfig.saveObject(this, "assetBean", assetBean);
    }

    /**
     * 获取AssetBean
     */
    public AssetBean getAssetBean() {
        return (AssetBean) AppConfig.readObject(this, "assetBean");
    }

    /**
     * 保存UserStoreToken
     */
    public void saveUserStoreToken(UserStoreToken userStoreToken) {
        AppConfig.saveObject(this, "userStoreToken", userStoreToken);
    }

    /**
     * 获取UserStoreToken
     */
    public UserStoreToken getUserStoreToken() {
        return (UserStoreToken) AppConfig.readObject(this, "userStoreToken");
    }

    /**
     * Clears the shared thread pools first, then finishes every registered activity, then kills
     * this process by its own pid, so no code after killProcess runs.
     */
    public void exit() {
        ThreadPools.clear();
        finishAllActivity();
        Process.killProcess(Process.myPid());
    }
}
