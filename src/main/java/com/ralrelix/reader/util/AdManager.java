package com.ralrelix.reader.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Ad ids and the switches that decide whether an ad may be shown.
 */
public class AdManager {

    /** 总开关：统计与广告 SDK */
    public static boolean packageStatus = true;
    /** 服务端平台开关 */
    public static boolean status = true;
    /** 服务端各广告位开关，key 为广告位 tag */
    public static Map<String, Boolean> statusMap = new HashMap<>();

    public static final String GroMoreAPPID = "5418836";
    public static final String AD_CODE_FEED_1 = "102587731";
    public static final String AD_CODE_FEED_2 = "102587732";
    public static final String AD_SEAT_SPLASH = "102587730";

    public static final String AD_TAG_SPLASH = "splash";
    public static final String AD_TAG_NATIVE = "native";
    public static final String AD_TAG_INTERSTITIAL_FULL = "full";
    public static final String AD_TAG_REWARD = "reward";

    /**
     * True only when both switches are on and the tag's own switch is on or absent.
     */
    public static boolean canShowAdd(String tag) {
        if (!packageStatus || !status) {
            return false;
        }
        Boolean tagStatus = statusMap.get(tag);
        return tagStatus == null || tagStatus;
    }
}
