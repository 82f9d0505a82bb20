/*
 * The options given in the constructor are laid out only in onCreate, which runs on first show.
 * setWindowData, called after setContentView, pins the window to the bottom at full width.
 * BottomSelectAdapter renders the strings, and a tap passes its index straight to
 * OnSelectListener; the cancel button and a touch outside close the sheet without calling the
 * listener.
 */
package com.ralrelix.book.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrelix.book.R;
import com.ralrelix.book.adapter.BottomSelectAdapter;
import com.ralrelix.book.appbase.BaseDialog;

import java.util.List;

/**
 * Bottom sheet listing options and a cancel button. Tapping an option reports its position and
 * closes the sheet.
 */
public class BottomSelectDialog extends BaseDialog {

    List<String> data;
    OnSelectListener onSelectListener;

    public BottomSelectDialog(Activity act, List<String> data, OnSelectListener onSelectListener) {
        super(act);
        this.data = data;
        this.onSelectListener = onSelectListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bottom_select);
        // Must follow setContentView, since the window attributes are set on the inflated dialog.
        setWindowData(Gravity.BOTTOM, true);
        setCanceledOnTouchOutside(true);

        RecyclerView recyData = findViewById(R.id.recy_data);
        recyData.setLayoutManager(new LinearLayoutManager(getContext()));
        BottomSelectAdapter adapter = new BottomSelectAdapter(data);
        recyData.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The listener runs before dismiss.
                onSelectListener.onSelect(position);
                dismiss();
            }
        });

        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public interface OnSelectListener {
        void onSelect(int position);
    }
}
