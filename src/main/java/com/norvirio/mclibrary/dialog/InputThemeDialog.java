/*
 * Shows a centered CustomDialog with a title, a text field prefilled from content, a clear icon,
 * and cancel and next buttons, and reports the entered text through an InputListener. The
 * constructors store title and content, build the view and dialog in initView, then bind the text
 * and listeners in setListener. setListener needs the views that initView creates. showDialog
 * resets the field to the stored content and raises the keyboard a moment after the dialog
 * appears. The keyboard send action sends and dismisses, while the next button only sends, leaving
 * dismissal to the caller.
 */
package com.norvirio.mclibrary.dialog;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.norvirio.mclibrary.R;
import com.norvirio.mclibrary.utils.currency.Utils;
import com.norvirio.mclibrary.views.CustomDialog;

/**
 * 弹框输入框
 */

public class InputThemeDialog {
    private View view;
    EditText etInput;
    TextView tvTitle, tvCancel, tvNext;
    private Context context;
    CustomDialog dialog;
    InputListener inputListener;
    String title, content;

    public InputThemeDialog(Context context) {
        this.context = context;
        initView();
        setListener();
        setOthers();
    }
    public InputThemeDialog(Context context, String title) {
        this.context = context;
        this.title = title;
        initView();
        setListener();
        setOthers();
    }

    public InputThemeDialog(Context context, String title, String content) {
        this.context = context;
        this.title = title;
        this.content = content;
        initView();
        setListener();
        setOthers();
    }

    public void setInputListener(InputListener inputListener) {
        this.inputListener = inputListener;
    }

    private void setListener() {
        // The title is set only when non-empty, so the layout's default title shows otherwise.
        if (!TextUtils.isEmpty(title)){
            tvTitle.setText(title);
        }
        // showDialog sets this text again, so every show restores content and drops edits from the
        // previous show.
        etInput.setText(content);
        //设置输入框监听
        etInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (inputListener != null) {
                        inputListener.send(etInput.getText().toString());
                    }
                    dialog.dismissView();
                    return true;
                }
                return false;
            }
        });
        //设置按钮监听
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inputListener != null) {
                    inputListener.send(Utils.getText(etInput));
                }
            }
        });
    }

    private void initView() {
        view = LayoutInflater.from(context).inflate(R.layout.dialog_input_theme, null);
        etInput = view.findViewById(R.id.et_input);
        tvNext = view.findViewById(R.id.tv_next);
        // Cancel only dismisses the dialog; no listener is told, so the caller gets no callback on
        // cancellation.
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissView();
            }
        });
        // Clearing empties the field but leaves the stored content as it is, so the next
        // showDialog prefills it again.
        view.findViewById(R.id.iv_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etInput.setText("");
            }
        });
        tvTitle = view.findViewById(R.id.tv_title);
        // tvCancel refers to the same view that already received the dismiss listener above.
        tvCancel = view.findViewById(R.id.tv_cancel);
        // Unlike InputDialog, this dialog is centered rather than anchored at the bottom.
        dialog = new CustomDialog.DialogBuilder(context)
                .setView(view)
                .setGravity(Gravity.CENTER)
                .setCanceledOnTouchOutside(true)
                .create();
    }

    public void showDialog() {
        // content is null when one of the shorter constructors was used.
        etInput.setText(content);
        dialog.showView();
        //显示软键盘
        new Handler().postDelayed(new Runnable() {
            public void run() {
                etInput.setFocusable(true);
                etInput.setFocusableInTouchMode(true);
                etInput.requestFocus();
                InputMethodManager imm = (InputMethodManager) etInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(etInput,0);
            }
        }, 10);
    }

    public void dismissView() {
        dialog.dismissView();
    }

    //实现该接口来处理数据发送
    public interface InputListener {
        public void send(String content);
    }

    /*******************自定义其它属性方法*************************/

    private void setOthers() {
    }
}
