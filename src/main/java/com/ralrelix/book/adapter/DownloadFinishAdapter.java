/*
 * Lists finished downloads with their title and formatted size, and reports taps on the status
 * icon through the child-click callback.
 */
package com.ralrelix.book.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrelix.book.R;
import com.ralrelix.reader.db.DownloadSQLBean;

import java.util.List;

public class DownloadFinishAdapter extends BaseQuickAdapter<DownloadSQLBean, BaseViewHolder> {

    public DownloadFinishAdapter(List<DownloadSQLBean> data) {
        super(R.layout.recy_download_finish, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DownloadSQLBean item) {
        helper.setText(R.id.tv_title, item.getTitle())
                .setText(R.id.tv_size, formatFileSize(item.size));

        helper.addOnClickListener(R.id.iv_status);
    }

    /**
     * Values of zero or less give the "unknown" label. Larger values step up through B, KB, MB and
     * GB in powers of 1024 with one decimal place; for example, 1536 gives "1.5 KB" and 5,000,000
     * gives "4.8 MB".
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
}
