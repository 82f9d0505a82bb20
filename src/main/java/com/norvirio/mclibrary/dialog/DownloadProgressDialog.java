/*
 * Shows a centered, wrap-content dialog with a progress bar, a percentage label and a message that
 * touches outside it cannot close. The constructor stores the message, onCreate binds the views,
 * and setData later pushes new progress values and text into them.
 */
package com.norvirio.mclibrary.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.norvirio.mclibrary.R;
import com.norvirio.mclibrary.views.CustomProgressBar;

/**
 * 下载进度提示框
 */
public class DownloadProgressDialog extends Dialog {

    CustomProgressBar cb;
    TextView baifenbi, tv_msg;
    Context context;
    String msg;

    public DownloadProgressDialog(Context context, String msg) {
        super(context, R.style.CommonDialog);
        this.context = context;
        this.msg = msg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_download_progress);
        cb = findViewById(R.id.jindu);
        baifenbi = findViewById(R.id.baifenbi);
        tv_msg = findViewById(R.id.tv_msg);
        tv_msg.setText(msg);
/*更改弹出框的布局*/
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = window.getAttributes();

        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Updates only while the dialog is showing, because the views are bound in onCreate and stay
     * null before the first show. The value is treated as a fraction: the bar gets it unchanged,
     * and the label truncates it, so 0.456 shows "45%".
     */
    public void setData(double baifenbi, String msg) {
        if (DownloadProgressDialog.this.isShowing()){
            cb.setPercent(baifenbi);
            this.baifenbi.setText((int)(baifenbi *100)+"%");
            tv_msg.setText(msg);
        }
    }
}
