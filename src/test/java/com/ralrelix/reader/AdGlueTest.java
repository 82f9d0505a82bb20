/*
 * Checks how the ad code ends when no ad loads, and how AdManager.canShowAdd combines its three
 * switches. The first test writes every ad callback into one string, so one assertion checks both
 * which callbacks ran and their order. The second test changes AdManager's static switches and
 * restores them in finally, because later tests in the same JVM would otherwise see them.
 */
package com.ralrelix.reader;

import android.app.Activity;
import android.widget.FrameLayout;

import com.ralrelix.book.activity.AgreementActivity;
import com.ralrelix.reader.adconfig.BannerAdManager;
import com.ralrelix.reader.adconfig.FullAdManager;
import com.ralrelix.reader.adconfig.InformationFlowManager;
import com.ralrelix.reader.adconfig.RewardAdManager;
import com.ralrelix.reader.util.AdManager;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.ralrelix.book.AppSteps.*;
import static org.junit.Assert.*;

/** The ad glue through the SDK stand-in (every load answers no fill), and the ad switches. */
@RunWith(RobolectricTestRunner.class)
public class AdGlueTest {

    @Test
    public void everyAdFormEndsInItsNoAdPath() {
        agreed(); // initSecond -> initNext prepares the feed cache
        // The banner, full-screen and reward loads need an activity as their context and parent.
        Activity a = start(AgreementActivity.class);
        StringBuilder calls = new StringBuilder();
        InformationFlowManager.getADData("home", AdManager.AD_CODE_FEED_1, 340, ad -> calls.append("feed "));
        InformationFlowManager.getADData("zip", new String[]{AdManager.AD_CODE_FEED_1, AdManager.AD_CODE_FEED_2}, 0,
                ad -> calls.append("feeds "));
        FrameLayout box = new FrameLayout(a);
        BannerAdManager.loadBanner(a, "b1", 600, 90, box, new BannerAdManager.onAdLoadCallBack() {
            public void showBanner(com.bytedance.sdk.openadsdk.TTNativeExpressAd ad) {
                calls.append("banner ");
            }

            public void closeBanner() {
                calls.append("bannerClose ");
            }
        });
        FullAdManager.loadFullAd(a, "f1", () -> calls.append("fullClose "));
        RewardAdManager.loadAd(a, "r1", new RewardAdManager.CallBack() {
            public void close() {
                calls.append("rewardClose");
            }

            public void onRewardArrived() {
                calls.append("reward ");
            }
        });
        // Runs the main looper so that callbacks posted by the loads arrive before the checks.
        idle();
        // The feed and banner callbacks never fire without an ad, so only the two close callbacks
        // appear, full before reward.
        assertEquals("fullClose rewardClose", calls.toString());
        // Without a loaded banner, nothing is added to the container.
        assertEquals(0, box.getChildCount());
    }

    @Test
    public void adShowsOnlyWhenEverySwitchAllows() {
        // These switches are static fields, so their values are saved here and put back in
        // finally.
        boolean pkg = AdManager.packageStatus, status = AdManager.status;
        Map<String, Boolean> map = new HashMap<>(AdManager.statusMap);
        try {
            // With no entry for a tag, the map lookup gives null, which counts as on.
            AdManager.statusMap.clear();
            assertTrue(AdManager.canShowAdd("splash"));
            AdManager.statusMap.put("splash", true);
            assertTrue(AdManager.canShowAdd("splash"));
            AdManager.statusMap.put("splash", false);
            assertFalse(AdManager.canShowAdd("splash"));
            AdManager.statusMap.put("native", true);
            // The platform switch blocks a tag even when its own entry is true; packageStatus does
            // the same below.
            AdManager.status = false;
            assertFalse(AdManager.canShowAdd("native"));
            AdManager.status = true;
            AdManager.packageStatus = false;
            assertFalse(AdManager.canShowAdd("native"));
        } finally {
            AdManager.packageStatus = pkg;
            AdManager.status = status;
            AdManager.statusMap.clear();
            AdManager.statusMap.putAll(map);
        }
    }
}
