/*
 * Requests native feed ads through TTAdSdk and keeps the last result per key in static maps, so an
 * ad not yet shown and younger than 30 minutes can be handed out again. init must run first, since
 * it creates every map and stores the context used to build requests. One getADData overload keys
 * by code id and keeps one pending callback per code id. The other keys by location and rotates
 * through several code ids. closeTag turns a location off for both overloads until init runs
 * again.
 */
package com.ralrelix.reader.adconfig;

import android.content.Context;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.ralrelix.reader.util.ADDataCallBack;
import com.ralrelix.reader.util.AdData;
import com.ralrelix.reader.util.AdManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InformationFlowManager {

    private static final String TAG = "InformationFlowManager";
    /**
     * One map holds both kinds of key: code ids from the first getADData overload and locations
     * from the second.
     */
    static Map<String,AdData> adMap;
    /**
     * A present key means a request for that code id is in flight, and the value is the callback
     * that will receive it.
     */
    static Map<String,ADDataCallBack> callBackMap;
    /**
     * Only false entries are ever written; a location with no entry counts as enabled.
     */
    static Map<String,Boolean> locationMap;
    /**
     * Holds the last rotation index used for each location.
     */
    static Map<String,Integer> tagMap;
    static Context mContext;
    static TTAdNative mTTAdNative;
    /**
     * Calling init again replaces all four maps, dropping cached ads, pending callbacks, closed
     * locations and rotation indexes.
     */
    public static void init(Context context){
        mContext = context;
        adMap = new HashMap<>();
        locationMap = new HashMap<>();
        callBackMap = new HashMap<>();
        tagMap = new HashMap<>();
    }

    /**
     * 根据位置关闭广告
     * @param location
     */
    public static void closeTag(String location){
        locationMap.put(location,false);
    }

    /**
     * 检测广告Tag是否可用
     * @param location
     * @return
     */
    private static boolean locationEnable(String location){
        if(locationMap.get(location)!=null){
            return locationMap.get(location);
        }
        return true;
    }

    /**
     * 功能：直接请求广告
     * 流程：回调确认-->缓存确认-->缓存请求
     * @param location 广告位置
     * @param codeId 广告id
     * @param width,如果设置0为全屏
     * @param back 回调
     */
    public static void getADData(String location, String codeId,int width, ADDataCallBack back) {
        // When the gate is closed or the location is off, the method returns without ever calling
        // back.
        if(!AdManager.canShowAdd(AdManager.AD_TAG_NATIVE)||!locationEnable(location)){
            return;
        }
        // A second call for a code id that is still pending replaces the earlier callback and
        // sends no new request, so only the latest caller hears the result.
        if (callBackMap.containsKey(codeId)) {
            callBackMap.put(codeId,back);
            return;
        }else{
            Log.e("qyh","请求广告--创建回调");
            callBackMap.put(codeId,back);
        }
        if (adMap.get(codeId)!=null){
            AdData ad = adMap.get(codeId);
            if(ad!=null){
                // 30*60*1000 is 1,800,000 ms. For example, an ad loaded at time t and asked for at
                // t+29 min is reused and marked isCache, while at t+31 min a new request goes out.
                if(!ad.isShow && System.currentTimeMillis() - ad.resultTime < 30*60*1000){
                    ad.isCache = true;
                    if(callBackMap.get(codeId)!=null){
                        callBackMap.get(codeId).requestSuccess(ad);
                        // Removing the entry lets the next call start a fresh request.
                        callBackMap.remove(codeId);
                    }
                    return;
                }
            }
        }
        // mTTAdNative is one static field, overwritten by every request from either overload.
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(mContext);
    // 创建feed广告请求类型参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setExpressViewAcceptedSize(width==0? UIUtils.getScreenWidthDp(mContext):width,0)
                .setAdCount(1) //请求广告数量为1条
                .build();
    //请求广告
        mTTAdNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String message) {
                // On error the pending callback is dropped without being called, so the next call
                // sends a new request.
                callBackMap.remove(codeId);
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> ads) {
                AdData ad = new AdData();
                ad.resultTime = System.currentTimeMillis();
                ad.tag = location;
                ad.ad = ads.get(0);
                ad.isShow = false;

                // The ad is cached even if no callback is waiting, so a later call within 30
                // minutes can reuse it.
                adMap.put(codeId,ad);
                if(callBackMap.get(codeId)!=null){
                    callBackMap.get(codeId).requestSuccess(ad);
                    callBackMap.remove(codeId);
                }else{
                    callBackMap.remove(codeId);
                }

            }

        });
    }

    /**
     * 功能：缓存使用
     * 流程：标签判断-->缓存确认-->标签更换-->缓存请求
     * @param location  广告标签
     * @param codeIds 广告id
     * @param width  广告大小，如果设置0为全屏
     */
    public static void getADData(String location, String[] codeIds,int width, ADDataCallBack adDataCallBack){
        if(!AdManager.canShowAdd(AdManager.AD_TAG_NATIVE)||!locationEnable(location)){
            return;
        }
        // The cache is looked up by location here, so a fresh unshown ad is reused whichever code
        // id produced it.
        if (adMap.get(location)!=null){
            AdData ad = adMap.get(location);
            if(!ad.isShow && System.currentTimeMillis() - ad.resultTime < 30*60*1000){
                Log.e("qyh","二次利用到广告"+ad.resultTime);
                ad.isCache = true;
                adDataCallBack.requestSuccess(ad);
                return;
            }
        }

        // The first request for a location uses index 0, and each later uncached request adds 1.
        // With three code ids, requests go to ids 0, 1, 2 and then 0 again. The index is stored
        // before the request, whether or not the request succeeds.
        int index = 0;
        if(tagMap.get(location)!=null){
            index = tagMap.get(location);
            index++;
        }
        tagMap.put(location,index);


        // codeIds must be non-empty, since the index is taken modulo its length.
        String codeId = codeIds[index%codeIds.length];
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(mContext);
        // 创建feed广告请求类型参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setExpressViewAcceptedSize(width==0? UIUtils.getScreenWidthDp(mContext):width,0)
                .setAdCount(1) //请求广告数量为1条
                .build();
        //请求广告
        mTTAdNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String message) {
                callBackMap.remove(codeId);
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> ads) {
                AdData ad = new AdData();
                ad.resultTime = System.currentTimeMillis();
                ad.ad = ads.get(0);
                ad.tag = location;
                ad.isShow = false;
                // The result is cached under the location and handed straight to this call's
                // callback, without going through callBackMap.
                adMap.put(location,ad);
                Log.e("qyh","请求到广告"+ad.resultTime);
                adDataCallBack.requestSuccess(ad);
            }

        });




    }
}
