/*
 * Multi-type shelf adapter for BookList items. Type 0 is a book showing its progress, name and
 * cover. Type 1 is an empty slot with an add button. Type 2 uses the ad layout and gets no binding
 * in convert. Taps on the book's more button and the slot's add button are reported through the
 * adapter's child-click callback.
 */
package com.ralrelix.book.adapter;

import android.app.Activity;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvirio.mclibrary.app.McApp;
import com.ralrelix.book.R;
import com.ralrelix.reader.db.BookList;

import java.util.List;

public class BookAdapter extends BaseMultiItemQuickAdapter<BookList, BaseViewHolder> {
    long adTime = 0;
    Activity activity;

    public BookAdapter(List<BookList> data, Activity activity) {
        super(data);
        // 0: book, 1: empty slot, 2: ad
        addItemType(0, R.layout.recy_book);
        addItemType(1, R.layout.recy_book_empty);
        addItemType(2, R.layout.recy_book_ad);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, BookList item) {

        if (item.getItemType() == 0) {
            // An empty or null progress is shown as "0%".
            helper.setText(R.id.tv_progress, TextUtils.isEmpty(item.getProgress()) ? "0%" : item.getProgress())
                    .setText(R.id.tv_name, item.getBookname());
            if (TextUtils.isEmpty(item.getCover())) {
                // Books without a cover get an image chosen by path: the bundled instructions file
                // gets the default cover, and every other book gets a generic one.
                if (item.getBookpath().equals("使用说明.txt")) {
                    helper.setImageResource(R.id.iv_cover, R.drawable.bg_default_cover);
                } else {
                    helper.setImageResource(R.id.iv_cover, R.drawable.bg_12);
                }
            } else {
                // A non-empty cover string is handed to McApp.setImage to load into the cover
                // view.
                McApp.setImage(mContext, item.getCover(), helper.getView(R.id.iv_cover));
            }

            helper.addOnClickListener(R.id.iv_more);


        } else if (item.getItemType() == 1) {
            helper.addOnClickListener(R.id.tv_add);
        }

    }
}
