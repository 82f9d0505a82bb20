package com.ralrelix.reader;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.ralrelix.reader.adconfig.InformationFlowManager;

import org.litepal.LitePal;

/**
 * Application base of the app: keeps the running instance and opens the database; initNext prepares
 * the feed ad cache once the user has consented.
 */
public class AppContext extends Application {

    private static AppContext instance;

    public AppContext() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // 数据库，其他地方都不会初始化
        LitePal.initialize(this);
    }

    /**
     * The step after the user's consent, called by the app once analytics and the ad SDK are
     * started (or skipped): prepares the feed ad cache, which only screens after consent use.
     */
    public void initNext() {
        InformationFlowManager.init(this);
    }

    /**
     * The channel from the manifest meta-data UMENG_CHANNEL, "" when it can't be read.
     */
    public static String getChannel() {
        if (instance == null) {
            return "";
        }
        try {
            ApplicationInfo info = instance.getPackageManager()
                    .getApplicationInfo(instance.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                String channel = info.metaData.getString("UMENG_CHANNEL");
                if (channel != null) {
                    return channel;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }
}
