/*
 * Binds FileBean rows in a list where the user picks .txt and .zip files for import, and places a
 * feed ad inside the row at position 0. Tapping a row that is not yet imported toggles it in
 * selectList, redraws that row and hands the whole list to the OnSelectChangeListener. Each bind
 * also manages the ad held on the bean: isAdLocation maps the position to an ad code, an ad older
 * than refreshValue is destroyed, a missing one is requested through InformationFlowManager, and
 * showAd attaches and renders it. adTime on the bean is the shared clock that spaces requests,
 * clicks and dislikes.
 */
package com.ralrelix.book.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrelix.book.R;
import com.ralrelix.book.bean.FileBean;
import com.ralrelix.reader.adconfig.InformationFlowManager;
import com.ralrelix.reader.adconfig.UIUtils;
import com.ralrelix.reader.util.ADDataCallBack;
import com.ralrelix.reader.util.AdData;
import com.ralrelix.reader.util.AdManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class FileAdapter extends BaseQuickAdapter<FileBean, BaseViewHolder> {

    /**
     * Shared across binds; each bind sets its time before reading it back as a Date.
     */
    Calendar cal;
    /**
     * Holds the chosen beans; the listener receives this same list object, not a copy, so later
     * toggles show through in it.
     */
    public List<FileBean> selectList = null;
    int type;

    OnSelectChangeListener onSelectChangeListener;

    /*期望广告位 展示的位置*/
    public int[] adLocation = {0};
    /*广告刷新的时间*/
    int refreshValue = 10000;

    /**
     * Ad code for the position at the same index in adLocation, so both arrays must keep equal
     * length.
     */
    public String[] adLocationId = {AdManager.AD_CODE_FEED_2};

    Activity activity;

    /**
     * Rows use recy_file_item; the activity is kept to host the ad's dislike dialog.
     */
    public FileAdapter(List<FileBean> data, Activity activity) {
        super(R.layout.recy_file_item, data);
        this.type = type;
        cal = Calendar.getInstance();
        selectList = new ArrayList<>();
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, FileBean fileBean) {
        // Only .txt and .zip endings set an icon here.
        if (fileBean.getPath().endsWith(".txt"))
            helper.setImageResource(R.id.iv_logo, R.drawable.icon_25);
        else if (fileBean.getPath().endsWith(".zip"))
            helper.setImageResource(R.id.iv_logo, R.drawable.icon_zip);

        // Imported files show a done label (imported for text, unzipped for zip) and no checkbox,
        // and the click handler below ignores them, so they never enter selectList.
        if (fileBean.isImport()) {
            helper.setVisible(R.id.tv_status, true);
            if (fileBean.getPath().endsWith(".txt"))
                helper.setText(R.id.tv_status, "已导入");
            else if (fileBean.getPath().endsWith(".zip"))
                helper.setText(R.id.tv_status, "已解压");

            helper.setVisible(R.id.iv_check, false);
        } else {
            helper.setVisible(R.id.tv_status, false);
            helper.setVisible(R.id.iv_check, true);
        }

        // Checked state is read from selectList with contains, so FileBean equality decides which
        // icon shows.
        helper.setImageResource(R.id.iv_check, selectList.contains(fileBean) ? R.drawable.icon_27 : R.drawable.icon_26);

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
        // getModified is taken as seconds; the long literal makes the millisecond product a long.
        cal.setTimeInMillis(fileBean.getModified() * 1000L);
        String mDate = simpleDateFormat.format(cal.getTime());
        String mSize = formatFileSize(fileBean.getSize());

        helper.setText(R.id.tv_file_name, fileBean.getDisplayName()).
                setText(R.id.tv_desc, mDate + "  " + mSize);

        helper.setOnClickListener(R.id.cl_view, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fileBean.isImport())
                    return;

                if (selectList.contains(fileBean)) {
                    selectList.remove(fileBean);
                } else {
                    selectList.add(fileBean);
                }

                // Redraws only this row, at the holder's current position, so the check icon
                // follows the new state.
                notifyItemChanged(helper.getAdapterPosition());

                // Sends the full selection after every toggle.
                callData();
            }
        });

        // Null unless this position is an ad slot; with adLocation {0} only the first row gets
        // AD_CODE_FEED_2.
        final String adLocation = isAdLocation(helper.getAdapterPosition());

        // setGone shows ll_ad only when the row is a slot and the bean already holds an ad;
        // otherwise the area collapses.
        helper.setGone(R.id.ll_ad, adLocation != null && fileBean.gmNativeAd != null);
        // An ad held for 10000 ms or more is destroyed so the branch below asks for a fresh one;
        // at exactly 10000 ms the request needs strictly more, so it waits for a later bind.
        if (fileBean.gmNativeAd != null && adLocation != null && System.currentTimeMillis() - fileBean.adTime >= refreshValue) {
            fileBean.gmNativeAd.destroy();
            fileBean.gmNativeAd = null;
        }
        if (fileBean.gmNativeAd != null) {
            //判断是否有广告，有就渲染
            if (adLocation != null) {
                showAd(helper, fileBean);
            } else {
                // A bean whose row is no longer an ad slot drops its ad.
                fileBean.gmNativeAd.destroy();
                fileBean.gmNativeAd = null;
            }
        } else {
            //再判断是否满足请求条件，满足也请求广告
            if (adLocation != null && System.currentTimeMillis() - fileBean.adTime > refreshValue) {
                // adTime is stamped before the request, so rebinding while it is in flight does
                // not fire a second request within 10 s. The ad area, hidden above while the bean
                // holds no ad, stays hidden until success.
                fileBean.adTime = System.currentTimeMillis();
                // "file" is the same tag that is closed when the user dislikes the ad in showAd.
                InformationFlowManager.getADData("file", adLocation, 0, new ADDataCallBack() {
                    @Override
                    public void requestSuccess(AdData adData) {
                        fileBean.gmNativeAd = adData.ad;
                        // A holder recycled meanwhile shows another row: the ad waits for its own bind.
                        if (getItem(helper.getAdapterPosition()) == fileBean) {
                            showAd(helper, fileBean);
                        }
                        // Restamped on arrival so the 10 s lifetime counts from display, not from
                        // the request.
                        fileBean.adTime = System.currentTimeMillis();
                        adData.useAd();
                    }
                });
            }
        }

    }

    /**
     * Can also be called from outside after selectList is changed directly; does nothing when no
     * listener is set.
     */
    public void callData() {
        if (onSelectChangeListener != null) {
            onSelectChangeListener.selectList(selectList);
        }
    }

    public void setOnSelectChangeListener(OnSelectChangeListener onSelectChangeListener) {
        this.onSelectChangeListener = onSelectChangeListener;
    }

    public interface OnSelectChangeListener {
        void selectList(List<FileBean> selectList);
    }


    /**
     * 格式化单位
     */
    public static String formatFileSize(long size) {
        // Each step divides by 1024: 500 gives "500 B", 1536 gives "1.5 KB", 3145728 gives "3.0
        // MB", always one decimal in the default locale.
        if (size < 1024) {
            return String.format("%d B", size);
        } else if (size < 1048576) {
            return String.format("%.1f KB", (float) size / 1024);
        } else if (size < 1073741824) {
            return String.format("%.1f MB", (float) size / 1024 / 1024);
        } else {
            return String.format("%.1f GB", (float) size / 1024 / 1024 / 1024);
        }
    }

    /**
     * The render and dislike callbacks keep holding helper and fileBean, so they act on whatever
     * row the holder shows by the time they fire.
     */
    private void showAd(final BaseViewHolder helper, final FileBean fileBean) {
        Log.e("qyh", "请求广告=渲染=" + helper.getAdapterPosition());
        helper.setGone(R.id.ll_ad, true);
        FrameLayout frameLayout = helper.getView(R.id.fl_content);
        //通过View方式获取
        if (frameLayout.getChildCount() != 0) {
            frameLayout.removeAllViews();
        }
        View express = fileBean.gmNativeAd.getAdView();
        if (express != null) {
            // A view that already has a parent cannot be added to another, so its old parent, cast
            // to FrameLayout, is emptied first.
            if (express.getParent() != null) {
                ((FrameLayout) express.getParent()).removeAllViews();
            }
            frameLayout.addView(express);
        }

        //设置监听事件
        fileBean.gmNativeAd.setExpressRenderListener(new MediationExpressRenderListener() {

            @Override
            public void onAdClick() {
                // A click restarts the refresh clock, so the ad stays another 10 s after being
                // clicked; the rebind then shows it again.
                fileBean.adTime = System.currentTimeMillis();
                notifyItemChanged(helper.getAdapterPosition());
            }

            @Override
            public void onAdShow() {
            }

            @Override
            public void onRenderFail(View view, String s, int i) {

            }

            @Override
            public void onRenderSuccess(View view, float v, float v1, boolean b) {
                // The activity hosts the dislike dialog.
                fileBean.gmNativeAd.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onSelected(int i, String s, boolean b) {
                        // Stamping the time here delays the next request for this row by 10 s
                        // after the user dismisses the ad.
                        fileBean.adTime = System.currentTimeMillis();
                        fileBean.gmNativeAd.destroy();
                        fileBean.gmNativeAd = null;
                        InformationFlowManager.closeTag("file");
                        notifyItemChanged(helper.getAdapterPosition());
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onShow() {

                    }
                });

                // Rendering may have reparented the view, so it is detached again before being
                // added here, unless the holder now shows another row.
                if (fileBean.gmNativeAd.getAdView() != null && getItem(helper.getAdapterPosition()) == fileBean) {
                    if (fileBean.gmNativeAd.getAdView().getParent() != null) {
                        UIUtils.removeFromParent(fileBean.gmNativeAd.getAdView());
                    }
                    frameLayout.addView(fileBean.gmNativeAd.getAdView());
                }

            }
        });
        // Starts rendering; the result arrives in onRenderSuccess or onRenderFail.
        fileBean.gmNativeAd.render();
    }

    /**
     * Linear scan over the slot positions; returns the code at the matching index or null, also
     * for NO_POSITION (-1).
     */
    private String isAdLocation(int id) {
        int i = 0;
        while (i < adLocation.length) {
            if (id == adLocation[i]) {
                return adLocationId[i];
            }
            i++;
        }
        return null;

    }

}
