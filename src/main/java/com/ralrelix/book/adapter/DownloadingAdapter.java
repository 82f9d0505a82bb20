/*
 * Lists downloads in progress with a progress bar, a size and a status icon with label. Each bind
 * caches its view holder under its layout position. notifyText later uses that cache to rebind a
 * range of rows in place, without notifying the whole adapter. Taps on the status icon go out
 * through the child-click callback.
 */
package com.ralrelix.book.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.ProgressBar;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrelix.book.R;
import com.ralrelix.reader.db.DownloadSQLBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadingAdapter extends BaseQuickAdapter<DownloadSQLBean, BaseViewHolder> {

    /**
     * Maps a layout position to the last holder bound there. Entries are overwritten on rebind but
     * never removed.
     */
    private Map<Integer, BaseViewHolder> mViewHolder = new HashMap<>();

    public DownloadingAdapter(List<DownloadSQLBean> data) {
        super(R.layout.recy_downloading, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DownloadSQLBean item) {

        mViewHolder.put(helper.getLayoutPosition(), helper);

        ProgressBar progressBar = helper.getView(R.id.progressBar);
        Drawable drawable = mContext.getResources().getDrawable(R.drawable.progress_bar_states);
        progressBar.setProgressDrawable(drawable);

        helper.setText(R.id.tv_title, item.getTitle())
                .setText(R.id.tv_size, formatFileSize(item.size));

        // When the total size is known, item.progress is passed to the bar unchanged. When it is
        // unknown, the bar stays at 0 and the size text shows progress as a byte count instead.
        if (item.size > 0) {
            progressBar.setProgress(item.progress);
        } else {
            progressBar.setProgress(0);
            helper.setText(R.id.tv_size, formatFileSize(item.progress));
        }

        // status: 1 downloading, 0 paused, -1 failed
        if (item.getStatus() == 1) {
            helper.setImageResource(R.id.iv_status, R.drawable.icon_down_loadding);
            helper.setText(R.id.tv_status, "下载中");
            helper.setTextColor(R.id.tv_status, Color.parseColor("#9D9CA2"));
        } else if (item.getStatus() == 0) {
            helper.setImageResource(R.id.iv_status, R.drawable.icon_down_start);
            helper.setTextColor(R.id.tv_status, Color.parseColor("#9D9CA2"));
            helper.setText(R.id.tv_status, "暂停");
        } else if (item.getStatus() == -1) {
            helper.setImageResource(R.id.iv_status, R.drawable.icon_down_start);
            helper.setTextColor(R.id.tv_status, Color.parseColor("#328FE9"));
            helper.setText(R.id.tv_status, "下载失败");
        }
        helper.addOnClickListener(R.id.iv_status);
    }

    /**
     * Same formatting as DownloadFinishAdapter.formatFileSize; for example, 2048 gives "2.0 KB".
     */
    public static String formatFileSize(long i) {
        if (i <= 0) {
            return "未知";
        }
        if (i < 1024) {
            return String.format("%d B", i);
        } else if (i < 1024 * 1024) {
            return String.format("%.1f KB", i / 1024f);
        } else if (i < 1024 * 1024 * 1024) {
            return String.format("%.1f MB", i / 1024f / 1024f);
        } else {
            return String.format("%.1f GB", i / 1024f / 1024f / 1024f);
        }
    }


    /**
     * Rebinds positions start through end, with end included. Every position in that range that
     * has a cached holder must also index into mData.
     */
    public void notifyText(int start, int end) {
        if (mViewHolder != null && mViewHolder.size() > 0) {
            for (int i = start; i <= end; i++) {
                // A cached holder that is no longer laid out at this position (recycled, or bound
                // to another row) is skipped.
                if (mViewHolder.get(i) != null && mViewHolder.get(i).getLayoutPosition() == i) {
                    // Calling convert directly also stores the holder again under the same
                    // position.
                    convert(mViewHolder.get(i), mData.get(i));
                }
            }
        }
    }
}
