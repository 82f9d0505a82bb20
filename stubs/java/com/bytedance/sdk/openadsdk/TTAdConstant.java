// Stand-in for the ad SDK (com.bytedance.sdk.openadsdk, no registry serves it): no ads are ever loaded.
package com.bytedance.sdk.openadsdk;

public class TTAdConstant {
    public static final int VERTICAL = 1;
}
