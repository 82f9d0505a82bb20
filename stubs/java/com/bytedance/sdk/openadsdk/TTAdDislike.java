// Stand-in for the ad SDK (com.bytedance.sdk.openadsdk, no registry serves it): no ads are ever loaded.
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {
    interface DislikeInteractionCallback {
        void onShow();

        void onSelected(int position, String value, boolean enforce);

        void onCancel();
    }
}
