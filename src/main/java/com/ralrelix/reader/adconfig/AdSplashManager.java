/*
 * Requests a full-screen splash ad through TTAdSdk and puts the returned view into a container
 * supplied by the caller. loadSplashAd sends the request, and its success callback hands the ad to
 * showSplash. showSplash wires the interaction, click-eye and card listeners and then adds the
 * splash view. The caller hears results only through OnSplashAdCallBack: loadFailed for an error,
 * a timeout, a null ad or a null view; loadSuccess once the ad is shown; loadDismiss when it is
 * skipped or its time runs out.
 */
package com.ralrelix.reader.adconfig;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.ISplashCardListener;
import com.bytedance.sdk.openadsdk.ISplashClickEyeListener;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;

public class AdSplashManager {



    /**
     * Returns at once and reports later through the callback, so flContent must still be usable
     * when the SDK answers. The accepted image size is the full screen width and height in pixels.
     */
    public static void loadSplashAd(Activity activity, String codeId, ViewGroup flContent,
                                    OnSplashAdCallBack onSplashAdCallBack) {
        TTAdSdk.getAdManager()
                .createAdNative(activity)
                .loadSplashAd(
                        new AdSlot.Builder().setCodeId(codeId)
                                .setImageAcceptedSize(UIUtils.getScreenWidthInPx(activity),
                                 UIUtils.getScreenHeightInPx(activity))
                                .build(),
                        new TTAdNative.SplashAdListener() {
                            @Override
                            public void onError(int code, String message) {
                                onSplashAdCallBack.loadFailed();
                            }

                            @Override
                            public void onTimeout() {
                                onSplashAdCallBack.loadFailed();
                            }

                            @Override
                            public void onSplashAdLoad(TTSplashAd ad) {
                                showSplash(activity, ad, flContent, onSplashAdCallBack);
                            }
                        }
                );
    }

    /**
     * Every listener is registered before the splash view is attached to flContent.
     */
    private static void showSplash(Activity activity, TTSplashAd ad, ViewGroup flContent,
                                   OnSplashAdCallBack onSplashAdCallBack) {
        if (ad != null) {
            ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                @Override
                public void onAdClicked(View view, int type) {

                }

                @Override
                public void onAdShow(View view, int type) {
                    onSplashAdCallBack.loadSuccess();
                }

                @Override
                public void onAdSkip() {
                    onSplashAdCallBack.loadDismiss();
                }

                @Override
                public void onAdTimeOver() {
                    onSplashAdCallBack.loadDismiss();
                }
            });
            ad.setSplashClickEyeListener(new ISplashClickEyeListener() {
                @Override
                public boolean isSupportSplashClickEye(boolean isSupport) {
                    // The container shrinks to the ad's click-eye size, with index 0 as width and
                    // index 1 as height, both converted from dp with UIUtils.dp2px. This happens
                    // whatever the isSupport argument says.
                    int[] infoSize = ad.getSplashClickEyeSizeToDp();
                    ViewGroup.LayoutParams layoutParams = flContent.getLayoutParams();
                    layoutParams.height = UIUtils.dp2px(activity, infoSize[1]);
                    layoutParams.width = UIUtils.dp2px(activity, infoSize[0]);
                    flContent.setLayoutParams(layoutParams);
                    // View translations are in pixels, so the shrunk, translucent container is
                    // moved 200 px right and 200 px down from its layout position.
                    flContent.setBackgroundColor(Color.parseColor("#55000000"));
                    flContent.setTranslationX(200);
                    flContent.setTranslationY(200);
                    ad.splashClickEyeAnimationFinish();
                    // The animation is reported finished before this listener returns false.
                    return false;
                }

                @Override
                public void onSplashClickEyeAnimationStart() {

                }

                @Override
                public void onSplashClickEyeAnimationFinish() {

                }
            });
            ad.setSplashCardListener(new ISplashCardListener() {
                @Override
                public void onSplashEyeReady() {
                    // The click-eye animation is marked finished as soon as the card reports the
                    // eye is ready, with no animation run here.
                    ad.splashClickEyeAnimationFinish();
                }

                @Override
                public void onSplashClickEyeClose() {

                }

                @Override
                public Activity getActivity() {
                    return activity;
                }

                @Override
                public void setSupportSplashClickEye(boolean isSupportSplashClickEye) {

                }
            });
            View splashView = ad.getSplashView();
            // With a null view nothing is added, and the caller gets loadFailed instead of waiting
            // for onAdShow.
            if (splashView != null) {
                flContent.addView(splashView);
            } else {
                onSplashAdCallBack.loadFailed();
            }
        } else {
            onSplashAdCallBack.loadFailed();
        }
    }

    /**
     * loadSuccess fires when the ad is shown, not when it loads, and loadDismiss covers both a
     * skip and the countdown ending.
     */
    public interface OnSplashAdCallBack{
        void loadSuccess();
        void loadFailed();
        void loadDismiss();
    }


}
