/*
 * Binds a list of strings to recy_popup_item rows: BaseQuickAdapter inflates that layout for each
 * row and convert writes the string into tv_content.
 */
package com.ralrelix.book.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrelix.book.R;

import java.util.List;

/**
 * One text row per string, for ListPopupView.
 */
public class PopupItemAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public PopupItemAdapter(List<String> data) {
        super(R.layout.recy_popup_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_content, item);
    }
}
