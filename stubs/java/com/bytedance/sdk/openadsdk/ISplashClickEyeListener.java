// Stand-in for the ad SDK (com.bytedance.sdk.openadsdk, no registry serves it): no ads are ever loaded.
package com.bytedance.sdk.openadsdk;

public interface ISplashClickEyeListener {
    boolean isSupportSplashClickEye(boolean isSupport);

    void onSplashClickEyeAnimationStart();

    void onSplashClickEyeAnimationFinish();
}
