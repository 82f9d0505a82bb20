/*
 * Initialises TTAdSdk once with mediation turned on and keeps the outcome for listeners that
 * arrive late. init builds a TTAdConfig from the app label, a local mediation config read as JSON
 * from assets, user segment info and a custom controller, and then starts the SDK. The SDK
 * callback records initStatus and notifies any registered InitCallBack. setInitCallBack replays a
 * result that is already known, so callers may register before or after init finishes. get returns
 * the SDK's ad manager to other classes.
 */
package com.ralrelix.reader.adconfig;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.mediation.init.MediationConfig;
import com.bytedance.sdk.openadsdk.mediation.init.MediationConfigUserInfoForSegment;
import com.bytedance.sdk.openadsdk.mediation.init.MediationPrivacyConfig;
import com.ralrelix.reader.AppContext;
import com.ralrelix.reader.R;
import com.ralrelix.reader.util.AdManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TTAdManagerHolder {
    private static final String TAG = "TTAdManagerHolder";
    /** 是否已初始化，用于避免多次调用init */
    private static boolean sInit;
    static InitCallBack initCallBack;
    /**
     * Starts at 0 as the int default, so it reads as loading even before init is called.
     */
    public static int initStatus;//0正在加载，1加载完成，2加载失败

    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }
    /**
     * Only one callback is held, and a new one replaces the old. Status 1 replays success at once,
     * and any status other than 0 or 1 replays error. Status 0 stores the callback, which then
     * waits for doInit's listener.
     */
    public static void setInitCallBack(InitCallBack initCallBack) {
        TTAdManagerHolder.initCallBack = initCallBack;
        switch (initStatus){
            case 0:
                break;
            case 1:
                initCallBack.success();
                break;
            default:
                initCallBack.error();
                break;
        }
    }

    /**
     * 初始化穿山甲广告
     */
    public static void init(Context context) {
        doInit(context);
    }

    private static void doInit(Context context) {
        if (!sInit) {
            TTAdSdk.init(context, buildConfig(context), new TTAdSdk.InitCallback() {
                @Override
                public void success() {
                    // The status is recorded even when no callback is registered yet, so a later
                    // setInitCallBack can replay it.
                    initStatus = 1;
                    if(initCallBack!=null){
                        initCallBack.success();
                    }
                    Log.i(TAG, "success: " + TTAdSdk.isInitSuccess());
                }
                @Override
                public void fail(int code, String msg) {
                    initStatus = 2;
                    if(initCallBack!=null){
                        initCallBack.error();
                    }
                    Log.i(TAG, "fail:  code = " + code + " msg = " + msg);
                }
            });
            sInit = true;
        }
    }

    private static TTAdConfig buildConfig(Context context) {
        // appName stays null if the package lookup or the label lookup throws; the exception is
        // printed and the config is still built.
        String appName = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packInfo = packageManager.
                    getPackageInfo(context.getPackageName(),0);
            // Resources.getString throws for a labelRes of 0, which happens when the label is a
            // literal string rather than a resource; the catch below handles it.
            appName =  context.getResources().getString(packInfo.applicationInfo.labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //读取assets目录下的聚合本地配置
        JSONObject jsonObject = null;
        // The asset name comes from the GroMoreAPPID string resource, while appId below uses
        // AdManager.GroMoreAPPID, so both must name the same app for the local config to match.
        String filename = "site_config_"+ context.getResources().getString(R.string.GroMoreAPPID);
        try {
            // If the file cannot be read or parsed, jsonObject stays null and null is passed on as
            // the local config.
            jsonObject = new JSONObject(getJson(filename, context));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return new TTAdConfig.Builder()
                .appId(AdManager.GroMoreAPPID)
                .appName(appName)
                .debug(true)     //可以通过日志查看错误点
                .useMediation(true)   //开启聚合功能
                .customController(getTTCustomController())
                .setMediationConfig(
                        new MediationConfig.Builder().setMediationConfigUserInfoForSegment(getUserInfoForSegment())
                                .setCustomLocalConfig(jsonObject)  //本地配置信息
                                .build()
                )
                .build();
    }



    /**
     * 用户分群信息
     * @return 用户信息配置
     */
    private static MediationConfigUserInfoForSegment getUserInfoForSegment() {
        // Segment info uses fixed values; only the channel comes from AppContext.
        MediationConfigUserInfoForSegment userInfo = new MediationConfigUserInfoForSegment();
        userInfo.setUserId("msdk-demo");
        userInfo.setGender("male");
        userInfo.setChannel(AppContext.getChannel());
        userInfo.setSubChannel("msdk-sub-channel");
        userInfo.setAge(999);
        userInfo.setUserValueGroup("msdk-demo-user-value-group");

        Map<String, String> customInfo = new HashMap<>();
        customInfo.put("aaaa", "test111");
        customInfo.put("bbbb", "test222");
        userInfo.setCustomInfos(customInfo);

        return userInfo;
    }



    /**
     * 配置 TTCustomController
     * @return TTCustomController
     */
    private static TTCustomController getTTCustomController() {
        // Every override returns the superclass result, so behaviour equals the TTCustomController
        // defaults. A change to any device-data permission belongs in the matching method here.
        return new TTCustomController() {
            @Override
            public boolean isCanUseWifiState() {
                return super.isCanUseWifiState();
            }

            @Override
            public String getMacAddress() {
                return super.getMacAddress();
            }

            @Override
            public boolean isCanUseWriteExternal() {
                return super.isCanUseWriteExternal();
            }

            @Override
            public String getDevOaid() {
                return super.getDevOaid();
            }

            @Override
            public boolean isCanUseAndroidId() {
                return super.isCanUseAndroidId();
            }

            @Override
            public String getAndroidId() {
                return super.getAndroidId();
            }

            @Override
            public MediationPrivacyConfig getMediationPrivacyConfig() {
                return new MediationPrivacyConfig() {
                    @Override
                    public boolean isLimitPersonalAds() {
                        return super.isLimitPersonalAds();
                    }
                    @Override
                    public boolean isProgrammaticRecommend() {
                        return super.isProgrammaticRecommend();
                    }
                };
            }

            @Override
            public boolean isCanUsePermissionRecordAudio() {
                return super.isCanUsePermissionRecordAudio();
            }
        };
    }


    /**
     * Reads an asset line by line and joins the lines without separators. An IOException is
     * printed, and whatever was read so far is returned, possibly nothing.
     */
    public static String getJson(String fileName, Context context) {
        //将json数据变成字符串
        StringBuilder stringBuilder = new StringBuilder();
        //获取assets资源管理器
        AssetManager assetManager = context.getAssets();
        //通过管理器打开文件并读取
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                assetManager.open(fileName)))) {
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    /**
     * Notified through setInitCallBack, either at once with a known result or later from doInit's
     * listener.
     */
    public interface InitCallBack{
        void success();
        void error();
    }


}
