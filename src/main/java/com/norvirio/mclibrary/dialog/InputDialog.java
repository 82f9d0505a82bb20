/*
 * Wraps a bottom-anchored CustomDialog holding one text field and a send button, and hands the
 * typed text to an InputListener. The constructors store the context and optional hint, build the
 * view and dialog, then attach listeners. showDialog clears the field, shows the dialog and raises
 * the keyboard shortly after. The keyboard send action passes the text and closes the dialog,
 * while the send button passes the text and leaves it open, so the listener decides when to call
 * dismissView.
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
import com.norvirio.mclibrary.views.CustomDialog;

/**
 * 弹框输入框
 */

public class InputDialog {
    private View view;
    EditText etInput;
    TextView tvSend;
    private Context context;
    CustomDialog dialog;
    InputListener inputListener;
    String hint;

    public InputDialog(Context context) {
        this.context = context;
        // initView must run first, since setListener uses etInput, tvSend and dialog, which
        // initView creates.
        initView();
        setListener();
        setOthers();
    }
    public InputDialog(Context context, String hint) {
        this.context = context;
        this.hint = hint;
        initView();
        setListener();
        setOthers();
    }
    public void setInputListener(InputListener inputListener) {
        this.inputListener = inputListener;
    }

    private void setListener() {
        // The hint is applied only when non-empty; otherwise the layout's own hint stays.
        if (!TextUtils.isEmpty(hint)){
            etInput.setHint(hint);
        }
        //设置输入框监听
        etInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // Accepts either the IME send action or an event carrying the Enter key code.
                // Returning false for other actions leaves them to default handling.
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
        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inputListener != null) {
                    inputListener.send(etInput.getText().toString());
                }
            }
        });
    }

    private void initView() {
        view = LayoutInflater.from(context).inflate(R.layout.dialog_input, null);
        etInput = view.findViewById(R.id.et_input);
        tvSend = view.findViewById(R.id.tv_send);
        dialog = new CustomDialog.DialogBuilder(context)
                .setView(view)
                .setGravity(Gravity.BOTTOM)
                .setCanceledOnTouchOutside(true)
                .create();
    }

    public void showDialog() {
        // Cleared on every show, so text from an earlier session does not reappear.
        etInput.setText("");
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
