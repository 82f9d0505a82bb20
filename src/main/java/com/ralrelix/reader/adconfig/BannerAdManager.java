/*
 * Requests one banner express ad through TTAdSdk, adds its view to a container supplied by the
 * caller and reports through onAdLoadCallBack. Only the first ad in the returned list is used.
 * showBanner is called after the ad's view has been added. closeBanner is called after the user
 * picks a dislike reason, and the container is emptied first. A load error, an empty result or a
 * null express view produce no callback at all, so a caller must not wait on one.
 */
package com.ralrelix.reader.adconfig;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.mediation.ad.IMediationNativeAdInfo;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationNativeToBannerListener;

import java.util.List;

public class BannerAdManager {

    private static final String TAG = "BannerAdManager";

    /**
     * width and height go straight to setImageAcceptedSize as the slot size, in whatever unit the
     * caller uses.
     */
    public static void loadBanner(Activity activity,String codeId,int width, int height,
                                  ViewGroup flContent,onAdLoadCallBack onAdLoadCallBack){
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setImageAcceptedSize(width, height) //宽高即广告位尺寸
                .setMediationAdSlot(
                        new MediationAdSlot.Builder()
                                .setMediationNativeToBannerListener(new MediationNativeToBannerListener() {
                                    @Override
                                    public View getMediationBannerViewFromNativeAd(IMediationNativeAdInfo mediationAdInfo) {
                                        return null;
                                    }
                                })
                                .build()
                )
                .build();

        //请求广告，对请求回调的广告作渲染处理
        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {

            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty list ends the load silently.
                if (ads != null && ads.size() > 0) {
                    TTNativeExpressAd ad = ads.get(0);
                    ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int type) {

                        }

                        @Override
                        public void onAdShow(View view, int type) {

                        }

                        @Override
                        public void onRenderSuccess(View view, float width, float height) {

                        }

                        @Override
                        public void onRenderFail(View view, String msg, int code) {

                        }
                    });

                    // The dislike dialog is bound to this activity, so that activity must still be
                    // alive when the user opens it.
                    ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
                        @Override
                        public void onShow() {

                        }

                        @Override
                        public void onSelected(int position, String value, boolean enforce) {
                            // Views are removed before closeBanner runs, so the caller already
                            // sees an empty flContent inside that callback.
                            flContent.removeAllViews();
                            onAdLoadCallBack.closeBanner();

                        }

                        @Override
                        public void onCancel() {

                        }
                    });

                    View expressView = ad.getExpressAdView();
                    // showBanner gets the ad only once its view is in flContent, so the caller
                    // never receives an ad that is not on screen.
                    if(expressView != null){
                        flContent.addView(expressView);
                        onAdLoadCallBack.showBanner(ad);
                    }
                }
            }
        });


    }


    public interface onAdLoadCallBack{
        void showBanner(TTNativeExpressAd ad);
        void closeBanner();
    }

}
