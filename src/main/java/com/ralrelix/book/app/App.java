/*
 * Application class that sets up analytics and ad SDKs, fetches ad switches from the server and
 * sends the user back through the splash screen after a long absence. onCreate prepares test image
 * lists, pre-initialises analytics and calls initSecond only when the stored agreement flag is
 * true. getAdStatus fills AdManager's switches once per process and always calls back. Lifecycle
 * callbacks count started activities and time how long the app stays in the background.
 */
package com.ralrelix.book.app;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.norvirio.mclibrary.utils.currency.DateUtils;
import com.norvirio.mclibrary.utils.currency.EmptyUtil;
import com.norvirio.mclibrary.utils.currency.SPUtils;
import com.norvirio.mclibrary.utils.currency.Utils;
import com.ralrelix.book.R;
import com.ralrelix.book.activity.SplashActivity;
import com.ralrelix.book.bean.AdStatusBean;
import com.ralrelix.book.bean.BaseModel;
import com.ralrelix.book.callback.ResultCallBack;
import com.ralrelix.book.http.Constant;
import com.ralrelix.book.http.RequestBodyUtil;
import com.ralrelix.book.http.RtRxOkHttp;
import com.ralrelix.reader.AppContext;
import com.ralrelix.reader.adconfig.TTAdManagerHolder;
import com.ralrelix.reader.db.BookList;
import com.ralrelix.reader.util.AdManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

public class App  extends AppContext {

    public static final String TAG = "App";
    private static App instance;

    /*返回时间*/
    long pausedTime;
    /**
     * Activities started but not yet stopped; 0 means the app is in the background.
     */
    int activityCount;

    /**
     * Set only after a status answer with code 0; while false, getAdStatus asks the server again.
     */
    public boolean isNetConfig = false;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        // One image address fills all three test lists in initTestData, so it is set first.
        imageUrl = "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1557317002919&di=ff015659a19efd63d14dd5679f68b977&imgtype=0&src=http%3A%2F%2Fres.tongyi.com%2Fresources%2Fnewspic%2Fmingxiao%2F20160429%2F14619208514855.png";
        initTestData();

        init();

        // Full SDK setup waits for the flag stored under config/agreement; init above only
        // pre-initialises.
        if (SPUtils.getCustomBoolean(this,"config","agreement"))
            initSecond();

        registerActivity();
    }

    /**
     * Runs the full analytics and ad SDK setup when packageStatus is on; otherwise only sets
     * initStatus to 1. initNext runs in both cases.
     */
    public void initSecond() {
        Log.e("qyh","ad_status="+AdManager.packageStatus);
        if (AdManager.packageStatus) {
            UMConfigure.init(this, getString(R.string.umId), getChannel(), UMConfigure.DEVICE_TYPE_PHONE, null);
            TTAdManagerHolder.init(this);
        }else{
            TTAdManagerHolder.initStatus = 1;
        }
        initNext();
    }

    /**
     * Pre-initialises analytics with the channel and switches page tracking to manual.
     */
    public void init(){
        if (AdManager.packageStatus){
            UMConfigure.preInit(this, getString(R.string.umId), getChannel());
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL);
        }
    }

    /**
     * Lists of 3, 4 and 10 copies of imageUrl.
     */
    private void initTestData() {
        listTest3 = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            listTest3.add(imageUrl);
        }
        listTest4 = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            listTest4.add(imageUrl);
        }
        listTest10 = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            listTest10.add(imageUrl);
        }
    }

    private String token;

    public String imageUrl;
    public List<String> listTest3;

    public List<String> listTest4;

    public List<String> listTest10;

    private boolean isAgree;

    /**
     * Re-reads the stored flag on every call and caches it in the field; defaults to false.
     */
    public boolean isAgree() {
        return isAgree = SPUtils.getBoolean(this,"isAgree",false);
    }

    /**
     * Writes to preferences first, then to the field.
     */
    public void isAgree(boolean isAgree) {
        SPUtils.saveBoolean(this,"isAgree",isAgree);
        this.isAgree = isAgree;
    }

    /**
     * Returns the instance recorded in onCreate.
     */
    public static App getInstance() {
        if (instance == null) {
            instance = new App();
        }
        return instance;
    }

    /**
     * Saves the default book, the bundled usage text, whose bookpath is its name. Each call inserts
     * another row.
     */
    public void initDefault() {
        BookList bookListDao = new BookList();
        bookListDao.setBookname("使用说明.txt");
        bookListDao.setCover("");
        // filetime is the current millis as text, while time uses the DateUtils format.
        bookListDao.setFiletime(System.currentTimeMillis() + "");
        bookListDao.setTime(DateUtils.getTime());
        bookListDao.setBookpath("使用说明.txt");
        bookListDao.setSize("1.2 KB");
        bookListDao.setBegin(0L);
        bookListDao.setMsg(bookListDao.getBookname());

        List<BookList> list = new ArrayList<>();
        list.add(bookListDao);

        DataSupport.saveAll(list);
    }

    /**
     * Asks the server which ad platform and positions are on. next() runs immediately when the
     * config is already loaded, and otherwise after any answer, success or failure.
     */
    public void getAdStatus(ResultCallBack resultCallBack){
        if (isNetConfig){
            resultCallBack.next();
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("appId", Constant.APP_ID);
        params.put("marketKey", App.getInstance().getChannel());
        params.put("adPlatformKey", "CSJ");
        // Version is sent as versionName-versionCode.
        params.put("version",Utils.getVersionName(App.instance)+"-"+Utils.getVersionCode(App.instance));

        Observable<BaseModel<AdStatusBean>> adStatus = RtRxOkHttp.getApiService().getAdStatus(RequestBodyUtil.createRequestFormBody(params));
        RtRxOkHttp.getInstance().createRtRx(adStatus, (body, success, requestType) -> {
            if (success) {
                BaseModel<AdStatusBean> baseModel = (BaseModel< AdStatusBean >) body;
                if (baseModel.code == 0) {
                    // A status of 0 means on, for the platform and for each position; a repeated
                    // positionKey overwrites the earlier entry.
                    AdManager.status = baseModel.data.getPlatStatus() == 0;
                    if (!EmptyUtil.isEmpty(baseModel.data.getPosStatus())) {
                        for (AdStatusBean.PosStatusBean posStatusBean : baseModel.data.getPosStatus()) {
                            AdManager.statusMap.put(posStatusBean.getPositionKey(), posStatusBean.getStatus() == 0);
                        }
                    }
                    // Only a code-0 answer marks the config loaded; failures leave it false so the
                    // next call asks again.
                    isNetConfig = true;
                }
            }
            resultCallBack.next();
        }, 1);
    }



    public void registerActivity() {
        this.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Logs each created activity under the event className, with its local class name
                // as title.
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("title", activity.getLocalClassName());
                MobclickAgent.onEventObject(activity, "className", map);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Going from 0 to 1 started activities means the app came back to the foreground.
                activityCount++;
                if (activityCount == 1) {
                    if(pausedTime!=0 && AdManager.packageStatus) {
                        // Back after more than 30000 ms, e.g. stopped at t and started at t+45000,
                        // reopens SplashActivity with backMain; a shorter absence does nothing and
                        // leaves pausedTime for the next stop to overwrite. NEW_TASK is needed
                        // because the start comes from the application context.
                        if (System.currentTimeMillis() - pausedTime > 30000) {
                            startActivity(new Intent(activity, SplashActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("backMain",true));
                            pausedTime = 0;
                        }
                    }
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Reaching 0 means the last visible activity stopped, so the background time
                // starts here.
                activityCount--;
                if (activityCount == 0) {
                    pausedTime = System.currentTimeMillis();
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }
}
