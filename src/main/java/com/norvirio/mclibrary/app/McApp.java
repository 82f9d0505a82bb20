/*
 * Application class built on MultiDexApplication. It offers static Glide helpers that load images
 * from URLs, byte arrays or resource ids, with placeholder, rounded, circular, GIF and blurred
 * variants. It also keeps one static string that setBug writes and getbug returns;
 * BugAboutActivity displays that string.
 */
package com.norvirio.mclibrary.app;

import android.content.Context;
import android.support.multidex.MultiDexApplication;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.norvirio.mclibrary.R;
import com.norvirio.mclibrary.views.GlideCircleTransform;
import com.norvirio.mclibrary.views.GlideRoundTransform;

import jp.wasabeef.glide.transformations.BlurTransformation;

/**
 * Application
 */
public class McApp extends MultiDexApplication {
    /**
     * Static, so the value is shared process-wide; it stays null until setBug is called.
     */
    private static String bug;
    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * 设置图片
     * @param context
     * @param imgurl
     * @param imageView
     */
    public static void setImage(Context context, String imgurl, ImageView imageView){
        // Shows bg_defult while the URL loads.
        Glide.with(context)
                .load(imgurl)
                .placeholder(R.mipmap.bg_defult)
                .into(imageView);
    }

    /**
     * 设置图片
     * @param context
     * @param imgurl
     * @param imageView
     */
    public static void setImage(Context context, byte[] imgurl, ImageView imageView){
        // Unlike the String overload, this one sets no placeholder.
        Glide.with(context)
                .load(imgurl)
                .into(imageView);
    }

    public static void setBug(String bg){
        bug=bg;
    }

    public static String getbug(){
        return bug;
    }
    public static void setGifImage(Context context,int gif, ImageView gifView){
        // asGif expects an animated GIF resource. DiskCacheStrategy.SOURCE caches the original
        // data rather than resized results.
        Glide.with(context)
                .load(gif)
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(gifView);
    }

    public static void setRoundImage(Context context, String imgurl, ImageView imageView){
        // Shows img2 if loading fails and passes 10 as the corner value to GlideRoundTransform.
        // DiskCacheStrategy.ALL caches both the source and the transformed result, and crossFade
        // animates the swap from the placeholder.
        Glide.with(context)
                .load(imgurl)
                .error(R.mipmap.img2)
                .placeholder(R.mipmap.bg_defult)
                .transform(new GlideRoundTransform(context,10))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .crossFade()
                .into(imageView);
    }

    public static void setCircleImage(Context context, String url, ImageView imgview){
        Glide.with(context)
                .load(url)
                .placeholder(R.mipmap.bg_defult)
                .transform(new GlideCircleTransform(context))
                .into(imgview);
    }
    public static void setCircleImage(Context context,int resource, ImageView imgview){
        Glide.with(context)
                .load(resource)
                .placeholder(R.mipmap.bg_defult)
                .transform(new GlideCircleTransform(context))
                .into(imgview);
    }
    public static void setCircleImage(Context context, byte[] url, ImageView imgview){
        Glide.with(context)
                .load(url)
                .placeholder(R.mipmap.bg_defult)
                .transform(new GlideCircleTransform(context))
                .into(imgview);
    }


    /**
     * BlurTransformation takes radius 14 and sampling 3, the image being scaled down by 3 before
     * blurring. dontAnimate shows the result without a fade.
     */
    public static void setBlurImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url)
                .dontAnimate()
                .bitmapTransform(new BlurTransformation(context, 14, 3))
                .into(imageView);
    }
}
