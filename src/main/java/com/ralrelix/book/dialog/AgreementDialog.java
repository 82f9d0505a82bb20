/*
 * Modal dialog that shows the app's agreement notice with two tappable titles inside the text. The
 * privacy title opens WebActivity with Constant.URL_PRIVITE, and the service title opens
 * AgreementActivity with type 0. It cannot be dismissed by back or outside taps, so only the
 * cancel and submit buttons close it. Each button first calls the optional listener's onClose or
 * onSure, then dismisses.
 */
package com.ralrelix.book.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.norvirio.mclibrary.activity.WebActivity;
import com.ralrelix.book.R;
import com.ralrelix.book.activity.AgreementActivity;
import com.ralrelix.book.http.Constant;
import com.ralrelix.book.view.MyClickSpan;

public class AgreementDialog extends Dialog {
    Context mContext;

    TextView tvContent;

    public AgreementDialog(Context context) {
        //指明dialog的样式
        super(context, R.style.CommonDialog);
        mContext = context;
    }

    AgreementClickSureListener agreementClickSureListener;

    public void setAgreementClickSureListener(AgreementClickSureListener agreementClickSureListener) {
        this.agreementClickSureListener = agreementClickSureListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_agreement);
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.CENTER);
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        // Together with setCancelable(false), this leaves the two buttons as the only way out.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        initView();
        agreementListener();
    }

    private void initView() {
        tvContent = findViewById(R.id.tv_content);
        findViewById(R.id.btn_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is optional; the dialog dismisses whether or not one is set.
                if (agreementClickSureListener != null) {
                    agreementClickSureListener.onClose();
                }
                dismiss();
            }
        });
        findViewById(R.id.btn_dialog_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (agreementClickSureListener != null) {
                    agreementClickSureListener.onSure();
                }
                dismiss();
            }
        });
    }

    private void agreementListener() {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        // Every literal "app_name" token in the resource text is replaced with the app's name.
        // replaceAll treats its first argument as a regex, but this token has no special
        // characters.
        spannableStringBuilder.append(mContext.getString(R.string.login_agreement_info).replaceAll("app_name", mContext.getString(R.string.app_name)));
        MyClickSpan yinsiClickSpan = new MyClickSpan(mContext, ContextCompat.getColor(mContext, R.color.blue_4d71c7), false) {
            @Override
            public void onClick(View widget) {
                mContext.startActivity(new Intent(mContext, WebActivity.class).putExtra("title", "隐私协议").putExtra("url", Constant.URL_PRIVITE));
            }
        };
        MyClickSpan yonghuClickSpan = new MyClickSpan(mContext, ContextCompat.getColor(mContext, R.color.blue_4d71c7), false) {
            @Override
            public void onClick(View widget) {
                mContext.startActivity(new Intent(mContext, AgreementActivity.class).putExtra("type", 0));
            }
        };
        // Offsets are taken from the same substituted string that was appended, because the
        // substitution shifts positions. For example, an 8-character "app_name" replaced by a
        // 4-character name before a title moves that title 4 places left. Both bracketed titles
        // must occur in the resource text, since each index goes straight into setSpan.
        int indexYinsi = mContext.getString(R.string.login_agreement_info).replaceAll("app_name", mContext.getString(R.string.app_name)).indexOf("《用户隐私协议》");
        int indexYonghu = mContext.getString(R.string.login_agreement_info).replaceAll("app_name", mContext.getString(R.string.app_name)).indexOf("《用户服务协议》");
        spannableStringBuilder.setSpan(yinsiClickSpan, indexYinsi, indexYinsi + "《用户隐私协议》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(yonghuClickSpan, indexYonghu, indexYonghu + "《用户服务协议》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without this movement method, taps on the text would not reach the click spans.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent.setHighlightColor(Color.TRANSPARENT); //设置点击后的颜色为透明
        tvContent.setText(spannableStringBuilder); }

    /**
     * onSure is the submit button and onClose is the cancel button; each runs just before dismiss.
     */
    public interface AgreementClickSureListener {
        void onSure();

        void onClose();
    }
}
