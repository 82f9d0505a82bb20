package com.norvirio.mclibrary.utils.currency;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存取。saveBoolean/getBoolean 用默认文件 "sp_default"，
 * Custom 方法用调用方指定的文件
 */
public class SPUtils {
    private static final String FILE_NAME = "sp_default";

    public static void saveBoolean(Context context, String key, boolean value) {
        saveCustomBoolean(context, FILE_NAME, key, value);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getSp(context, FILE_NAME).getBoolean(key, defValue);
    }

    public static void saveCustomBoolean(Context context, String fileName, String key, boolean value) {
        // commit writes at once, so a flag saved just before closing every screen is kept.
        getSp(context, fileName).edit().putBoolean(key, value).commit();
    }

    /**
     * 没有保存过时返回 false
     */
    public static boolean getCustomBoolean(Context context, String fileName, String key) {
        return getSp(context, fileName).getBoolean(key, false);
    }

    private static SharedPreferences getSp(Context context, String fileName) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }
}
