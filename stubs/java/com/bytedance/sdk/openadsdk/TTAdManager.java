// Stand-in for the ad SDK (com.bytedance.sdk.openadsdk, no registry serves it): no ads are ever loaded.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }
}
