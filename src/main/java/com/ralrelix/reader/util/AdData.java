package com.ralrelix.reader.util;

import com.bytedance.sdk.openadsdk.TTFeedAd;

/**
 * One loaded feed ad and its cache state.
 */
public class AdData {
    public TTFeedAd ad;
    /** 是否来自缓存 */
    public boolean isCache;
    /** 是否已展示 */
    public boolean isShow;
    /** 请求成功的时间 (ms) */
    public long resultTime;
    public String tag;

    /** Marks the ad as shown, so the cache no longer hands it out. */
    public void useAd() {
        isShow = true;
    }
}
