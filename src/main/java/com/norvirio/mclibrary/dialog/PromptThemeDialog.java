/*
 * A two-button confirm dialog. The constructor keeps the message and listener, onCreate puts the
 * message into the layout and wires both buttons to this dialog, and onClick reports the choice
 * before closing.
 */
package com.norvirio.mclibrary.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norvirio.mclibrary.R;

/**
 * 提示确认框：一段提示文字，取消 / 确定 两个按钮
 */
public class PromptThemeDialog extends Dialog implements View.OnClickListener {

    private String msg;
    private PromptClickSureListener mListener;

    public PromptThemeDialog(Context context, String msg, PromptClickSureListener listener) {
        // R.style.CommonDialog gives the dialog its theme; the stored message is only shown once
        // onCreate runs.
        super(context, R.style.CommonDialog);
        this.msg = msg;
        this.mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_prompt_theme);
        TextView tvMsg = findViewById(R.id.tv_msg);
        tvMsg.setText(msg);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_sure).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The listener runs before dismiss, so it can still read the dialog's state.
        if (view.getId() == R.id.tv_sure) {
            mListener.onSure();
        } else {
            // Any view other than tv_sure reports onClose; the only other view wired here is
            // tv_cancel.
            mListener.onClose();
        }
        dismiss();
    }

    public interface PromptClickSureListener {
        void onSure();

        void onClose();
    }
}
