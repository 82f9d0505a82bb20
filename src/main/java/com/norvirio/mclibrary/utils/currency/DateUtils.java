/*
 * Date helpers that format the current time or a given millisecond time in the device's default
 * time zone, with a new SimpleDateFormat on each call.
 */
package com.norvirio.mclibrary.utils.currency;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtils {

    /**
     * 今天，格式 yyyy-MM-dd（与 KCalendar 单元格的日期格式相同）
     */
    public static String getTimeToday() {
        // Locale.US keeps the digits ASCII, so the text matches KCalendar's cell dates.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /**
     * 当前时间戳（毫秒）
     */
    public static long getTime() {
        return System.currentTimeMillis();
    }

    /**
     * 毫秒时间戳转 yyyy-MM-dd HH:mm
     */
    public static String getTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(time));
    }
}
