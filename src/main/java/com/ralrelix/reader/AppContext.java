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
     * The channel from the manifest meta-data UMENG_CHANNEL.
     */
    public static String getChannel() {
        try {
            ApplicationInfo info = instance.getPackageManager()
                    .getApplicationInfo(instance.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }
}
