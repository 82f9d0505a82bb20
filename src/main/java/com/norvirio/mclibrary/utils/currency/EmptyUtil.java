/*
 * Treats only null or an empty Collection as empty; any other object, maps and arrays included,
 * counts as non-empty.
 */
package com.norvirio.mclibrary.utils.currency;

import java.util.Collection;

/**
 * 判空工具
 */
public class EmptyUtil {

    /**
     * null 或空集合算空
     */
    public static boolean isEmpty(Object obj) {
        return obj == null || obj instanceof Collection && ((Collection<?>) obj).isEmpty();
    }
}
