/*
 * Loads and shows a vertical full-screen video ad when AdManager allows the interstitial slot.
 * loadFullAd checks that gate and sends the request, then passes a loaded ad to
 * showInterstitialFullAd. showInterstitialFullAd shows the ad only if mediation reports it ready.
 * The single close callback marks every ending: gate refused, load error, null ad, ad not ready,
 * or the user closing the ad.
 */
package com.ralrelix.reader.adconfig;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.ralrelix.reader.util.AdManager;

public class FullAdManager {

    private static final String TAG = "FullAdManager";

    public static void loadFullAd(Activity activity, String codeId,onAdLoadCallBack onAdLoadCallBack){
        // A null callback is tolerated only on this path; once the gate is open, every later path
        // calls the callback without a null check, so the caller must pass one.
        if(!AdManager.canShowAdd(AdManager.AD_TAG_INTERSTITIAL_FULL)){
            if(onAdLoadCallBack!=null){
                onAdLoadCallBack.close();
            }
            return;
        }
        TTAdManager ttAdManager = TTAdSdk.getAdManager();
        TTAdNative mTTAdNative = ttAdManager.createAdNative(activity);
        //创建全屏广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId) //广告位id
                .setOrientation(TTAdConstant.VERTICAL)//期望视频的播放方向为竖屏
                .setUserID("user123")//用户id
                .build();

        // The request is asynchronous, and showing happens in onFullScreenVideoAdLoad, not in the
        // cache callbacks below.
        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                onAdLoadCallBack.close();
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                if(ad!=null){
                    showInterstitialFullAd(activity,ad,onAdLoadCallBack);
                }else{
                    onAdLoadCallBack.close();
                }


            }

            @Override
            public void onFullScreenVideoCached() {

            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {

            }
        });
    }

    private static void showInterstitialFullAd(Activity activity, TTFullScreenVideoAd ad,
                                               onAdLoadCallBack onAdLoadCallBack){
        // The interaction listener is set before the show call so that onAdClose reaches the
        // caller. An ad that is not ready is dropped and reported as close.
        if (ad.getMediationManager().isReady()) {
            ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                @Override
                public void onAdShow() {

                }
                @Override
                public void onAdVideoBarClick() {

                }
                @Override
                public void onAdClose() {
                    onAdLoadCallBack.close();
                }
                @Override
                public void onVideoComplete() {

                }
                @Override
                public void onSkippedVideo() {

                }
            });
            //在获取到广告后展示
            ad.showFullScreenVideoAd(activity);
        }else{
            onAdLoadCallBack.close();
        }
    }


    public interface onAdLoadCallBack{
        void close();
    }


}
