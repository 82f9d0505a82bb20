/*
 * Plain list of option strings for a bottom selection sheet. Each row has a divider line, and the
 * first row can be tinted red through setDrawColor.
 */
package com.ralrelix.book.adapter;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrelix.book.R;

import java.util.List;

public class BottomSelectAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private Boolean drawColor = false;

    public BottomSelectAdapter(List<String> data) {
        super(R.layout.recy_bottom_select, data);
    }

    public void setDrawColor(Boolean b) {
        drawColor = b;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {

        helper.setText(R.id.tv_content, item);
        // setGone shows the divider when its flag is true, so every row except the last has a line
        // below it.
        helper.setGone(R.id.view_line, helper.getLayoutPosition() != mData.size() - 1);
        // Both branches set a colour so reused rows do not keep the red. setDrawColor only affects
        // rows bound after it is called.
        if (drawColor && helper.getAdapterPosition() == 0) {
            helper.setTextColor(R.id.tv_content, Color.parseColor("#DC2826"));
        } else {
            helper.setTextColor(R.id.tv_content, Color.parseColor("#333333"));
        }

    }
}
