/*
 * Builds and shows a dialog around a view the caller supplies, configured through the nested
 * DialogBuilder. The builder collects gravity, padding, outside-touch cancel and a dismiss
 * listener. create() hands these to build, which makes a Dialog with the CommonDialog style and
 * sizes its window to full width and content height. showView and dismissView act on that built
 * dialog, so create() must run before them.
 */
package com.norvirio.mclibrary.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.norvirio.mclibrary.R;

public class CustomDialog extends Dialog {

    private Context mContext;
    /**
     * The dialog that is actually shown. It stays null until build runs.
     */
    private Dialog mCustomDialog;
    private View mContentView;

    public CustomDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    private Dialog build(int popupgravity, Boolean isCancel, int paddingDpValue, DialogInterface.OnDismissListener listener) {
        mCustomDialog = new Dialog(mContext, R.style.CommonDialog);//对话框通用样式
        mCustomDialog.addContentView(mContentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mCustomDialog.setContentView(mContentView);

        Window dialogWindow = mCustomDialog.getWindow();
        // The value goes straight to View.setPadding on the decor view, which takes pixels.
        dialogWindow.getDecorView().setPadding(paddingDpValue, paddingDpValue, paddingDpValue, paddingDpValue);


        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // With full width and WRAP_CONTENT height, the gravity picks the vertical position, for
        // example Gravity.BOTTOM pins the dialog to the bottom edge.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        //对齐方式
        lp.gravity = popupgravity;

        dialogWindow.setAttributes(lp);
        mCustomDialog.setCanceledOnTouchOutside(isCancel);
        mCustomDialog.setOnDismissListener(listener);

        return mCustomDialog;
    }

    public CustomDialog showView() {
        // Throws a NullPointerException if create() has not run, because mCustomDialog is still
        // null.
        mCustomDialog.show();
        return this;
    }

    public CustomDialog dismissView() {
        mCustomDialog.dismiss();
        return this;
    }

    public static class DialogBuilder {
        public CustomDialog mDialog;
        /**
         * Defaults: centered, cancelled by an outside touch, no padding.
         */
        public int popupgravity = Gravity.CENTER;
        public Boolean isCancel = true;
        public int padding = 0;
        public DialogInterface.OnDismissListener listener;

        public DialogBuilder(Context context) {
            mDialog = new CustomDialog(context);
        }

        /**
         * Must be called before create(), because build reads mContentView.
         */
        public DialogBuilder setView(View contentView) {
            mDialog.mContentView = contentView;
            return this;
        }

        public DialogBuilder setGravity(int gravity) {
            popupgravity = gravity;
            return this;
        }

        public DialogBuilder setPadding(int paddingDpValue) {
            this.padding = paddingDpValue;
            return this;
        }

        public DialogBuilder setCanceledOnTouchOutside(Boolean value) {
            this.isCancel = value;
            return this;
        }

        public DialogBuilder setOnDissmissListenr(DialogInterface.OnDismissListener listener) {
            this.listener = listener;
            return this;
        }

        public CustomDialog create() {
            mDialog.build(popupgravity, isCancel, padding, listener);
            return mDialog;
        }

    }
}
