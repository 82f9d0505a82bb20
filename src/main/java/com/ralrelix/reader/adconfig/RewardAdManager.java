/*
 * Loads and shows a vertical rewarded video when AdManager allows the reward slot, reporting
 * through CallBack. loadAd checks the gate and sends the request. showRewardAd shows the ad only
 * when it is non-null and mediation reports it ready. close marks every ending: gate refused, load
 * error, null or unready ad, video error, or the user closing the ad. onRewardArrived is a
 * separate signal.
 */
package com.ralrelix.reader.adconfig;

import android.app.Activity;
import android.os.Bundle;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.ralrelix.reader.util.AdManager;

public class RewardAdManager {

    public static void loadAd(Activity activity, String codeId,CallBack callBack){
        // A null callback is tolerated only here; every later path calls callBack directly, so the
        // caller must pass one once the gate is open.
        if(!AdManager.canShowAdd(AdManager.AD_TAG_REWARD)){
            if(callBack!=null){
                callBack.close();
            }
            return;
        }
        TTAdManager ttAdManager = TTAdSdk.getAdManager();
        TTAdNative mTTAdNative = ttAdManager.createAdNative(activity);
//创建激励视频广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setUserID("rewardTestId")//用户id
                .setOrientation(TTAdConstant.VERTICAL)//期望视频的播放方向为竖屏
                .setMediationAdSlot(new MediationAdSlot.Builder()//聚合广告信息
                        .build())
                .build();
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {


            @Override
            public void onError(int code, String message) {
                callBack.close();
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // A null ad is passed on as is and handled by showRewardAd.
                showRewardAd(ad,activity,callBack);
            }


            // Both cache notifications are ignored; showing is driven only by onRewardVideoAdLoad.
            @Override public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) { }
            @Override public void onRewardVideoCached() { }
        });


    }

    private static void showRewardAd(TTRewardVideoAd ad, Activity activity,CallBack callBack){
        //在获取到广告后展示
        if(ad!=null){
            if (ad.getMediationManager().isReady()) {
                ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {

                    }

                    @Override
                    public void onAdVideoBarClick() {

                    }

                    @Override
                    public void onAdClose() {
                        callBack.close();
                    }

                    @Override
                    public void onVideoError() {
                        // A video error ends the flow the same way as a normal close.
                        callBack.close();
                    }

                    @Override
                    public void onRewardArrived(boolean b, int i, Bundle bundle) {
                        // All the arguments are ignored, so the caller gets onRewardArrived
                        // whatever the SDK passes in them.
                        callBack.onRewardArrived();
                    }

                    @Override
                    public void onRewardVerify(boolean b, int i, String s, int i1, String s1) {

                    }

                    @Override
                    public void onSkippedVideo() {

                    }

                    @Override
                    public void onVideoComplete() {

                    }
                });
                // The listener is set before showing so that close and reward events reach the
                // caller.
                ad.showRewardVideoAd(activity);
            }else{
                callBack.close();
            }
        }else{
            callBack.close();
        }

    }


    public interface CallBack{
        void close();
        void onRewardArrived();
    }
}
