/*
 * Turns a byte count into text in B, KB, MB or GB, dividing by 1024 until the next step would drop
 * below 1.
 */
package com.norvirio.mclibrary.utils.currency;

import java.math.BigDecimal;

/**
 * 缓存大小显示
 */
public class ClearCacheUtil {

    /**
     * 字节数转成带单位的文字，如 "512B"、"512.00KB"、"1.50MB"、"2.00GB"（int 字节数最大不到 2GB）
     */
    public static String getFormatSize(double size) {
        // Example: 1536 gives kiloByte 1.5, not below 1, so "1.50KB"; 500 gives about 0.49 and
        // stays "500B".
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return (long) size + "B";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            return format(kiloByte) + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return format(megaByte) + "MB";
        }
        return format(gigaByte) + "GB";
    }

    private static String format(double value) {
        return new BigDecimal(Double.toString(value)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
