// Stand-in for the ad SDK (com.bytedance.sdk.openadsdk, no registry serves it): no ads are ever loaded.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public interface ISplashCardListener {
    void onSplashEyeReady();

    void onSplashClickEyeClose();

    Activity getActivity();

    void setSupportSplashClickEye(boolean isSupportSplashClickEye);
}
