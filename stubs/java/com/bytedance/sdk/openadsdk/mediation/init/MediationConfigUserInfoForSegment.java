// Stand-in for the ad SDK (com.bytedance.sdk.openadsdk, no registry serves it): no ads are ever loaded.
package com.bytedance.sdk.openadsdk.mediation.init;

import java.util.Map;

/** Segment info is only passed on to the ad service, so the stand-in keeps none of it. */
public class MediationConfigUserInfoForSegment {
    public void setUserId(String userId) {
    }

    public void setGender(String gender) {
    }

    public void setChannel(String channel) {
    }

    public void setSubChannel(String subChannel) {
    }

    public void setUserValueGroup(String group) {
    }

    public void setAge(int age) {
    }

    public void setCustomInfos(Map<String, String> infos) {
    }
}
