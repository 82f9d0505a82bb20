/*
 * Shows a centered loading dialog with the LoadingDialog style that touches outside it cannot
 * close. setTV_Loading reveals and fills its text label.
 */
package com.norvirio.mclibrary.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.norvirio.mclibrary.R;

/**
 * 加载提示框
 */
public class LoadingDialog extends Dialog {

    private TextView tv_loading;

    public LoadingDialog(Context context) {
        super(context, R.style.LoadingDialog);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        tv_loading = findViewById(R.id.tv_loading);
/*更改弹出框的布局*/
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Works only after onCreate has run on the first show, since tv_loading is bound there.
     */
    public void setTV_Loading(String tv) {
        this.tv_loading.setVisibility(View.VISIBLE);
        tv_loading.setText(tv);
    }
}
