/*
 * Binds ZipBean rows that each show either an unzip record (name, unzip time and size) or, when
 * the bean carries a native ad, that ad's view in place of the record.
 */
package com.ralrelix.book.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvirio.mclibrary.utils.currency.DateUtils;
import com.ralrelix.book.R;
import com.ralrelix.reader.adconfig.UIUtils;
import com.ralrelix.reader.db.ZipBean;

import java.util.List;

public class ZipAdapter extends BaseQuickAdapter<ZipBean, BaseViewHolder> {

    Activity activity;

    public ZipAdapter(List<ZipBean> data, Activity activity) {
        super(R.layout.recy_zip, data);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, ZipBean item) {

        // The two areas are toggled as a pair so a recycled holder never shows both.
        if (item.getGmNativeAd() == null){
            helper.setGone(R.id.cl_content,true).setGone(R.id.fl_content,false);

            helper.setText(R.id.tv_name,item.getFile()).
                    setText(R.id.tv_desc,"解压时间"+DateUtils.getTime(item.getTime())+"  "+item.getSize());
        }else{
            helper.setGone(R.id.cl_content,false).setGone(R.id.fl_content,true);
            FrameLayout flContent = helper.getView(R.id.fl_content);
            View adView = item.getGmNativeAd().getAdView();
            // Emptied on each bind because a recycled holder may still hold another bean's ad
            // view; a view with a parent is detached first, since Android refuses a second parent.
            flContent.removeAllViews();
            if (adView != null) {
                if (adView.getParent() != null) {
                    UIUtils.removeFromParent(adView);
                }
                flContent.addView(adView);
            }
        }
    }

}
