/*
 * Shows a centered prompt with a title, message text, a submit button and a cancel button. The
 * constructor stores the values and onCreate binds them. A null listener switches to info-only
 * mode, which hides the cancel button. Both buttons dismiss the dialog, and submit first calls
 * onSure when a listener exists.
 */
package com.norvirio.mclibrary.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.norvirio.mclibrary.R;

public class UpdateDialog extends Dialog implements View.OnClickListener {

    private String mPromptInfo;
    private Button mSureBtn;
    private Button mCloseBtn;
    private PromptClickSureListener mListener;
    private boolean isOnlyInfo;
    private TextView mInfo;
    private TextView tvTitle;
    private String title;

    public UpdateDialog(Context context, String title, String text, PromptClickSureListener listener) {
        super(context, R.style.CommonDialog);
        this.mPromptInfo = text;
        this.mListener = listener;
        this.title = title;
        // With no listener there is nothing to confirm, so the dialog becomes info-only.
        if(listener == null){
            setOnlyInfo(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update);

          /*更改弹出框的布局*/
        Window window = this.getWindow();
        window.setGravity(Gravity.CENTER);
        tvTitle = findViewById(R.id.tv_title);
        mInfo = findViewById(R.id.tv_dialog_content);
        mInfo.setText(mPromptInfo);

        mSureBtn = findViewById(R.id.btn_dialog_submit);
        mCloseBtn = findViewById(R.id.btn_dialog_cancel);

        mSureBtn.setOnClickListener(this);
        mCloseBtn.setOnClickListener(this);
        tvTitle.setText(title);
        if(isOnlyInfo){
            mCloseBtn.setVisibility(View.GONE);
        }else {
            mCloseBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // onSure runs before dismiss, so the dialog is still showing during the callback.
        if (view.getId() == R.id.btn_dialog_submit) {
            if(mListener != null){
                mListener.onSure();
            }
            this.dismiss();
        }
        if (view.getId() == R.id.btn_dialog_cancel) {
            this.dismiss();
        }
    }

    public interface PromptClickSureListener {
        void onSure();
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
    }

    public boolean isOnlyInfo() {
        return isOnlyInfo;
    }

    /**
     * isOnlyInfo is read only in onCreate, so changing it after the first show does not update the
     * cancel button.
     */
    public void setOnlyInfo(boolean isOnlyInfo) {
        this.isOnlyInfo = isOnlyInfo;

    }

    /**
     * Ignored until onCreate has bound the buttons; call it and setClean after the first show for
     * the label to take effect.
     */
    public void setSubmit(String content) {
        if (mSureBtn != null) {
            mSureBtn.setText(content);
        }
    }
    public void setClean(String content) {
        if (mCloseBtn != null) {
            mCloseBtn.setText(content);
        }
    }
}
