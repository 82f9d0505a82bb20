/*
 * Base for the library's activities, holding one LoadingDialog per activity, created in onCreate.
 * It adds helpers for toasts, snackbars, typed view lookup, hiding the keyboard, formatting the
 * current time and building empty-state views. showLoading and dismissLoading act only when the
 * dialog exists and its showing state calls for it, and they print rather than throw any
 * exception.
 */
package com.norvirio.mclibrary.basic;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.norvirio.mclibrary.R;
import com.norvirio.mclibrary.dialog.LoadingDialog;
import com.norvirio.mclibrary.views.EmptyView;
import com.norvirio.mclibrary.views.MyToast;

import java.text.SimpleDateFormat;
import java.util.Date;

public  abstract class McBaseActivity extends AppCompatActivity {
    protected static final String TAG = "McBaseActivity";
    public LoadingDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState);
        try {
            // The dialog is built once. If construction throws, the activity finishes instead of
            // running without it.
            if (mLoadingDialog == null){
                mLoadingDialog = new LoadingDialog(this);
            }
        } catch(Exception e){
            e.printStackTrace();
            finish();

        }
    }

    /**
     * Null or empty messages are skipped.
     */
    public void toastMsg(String message){
        if (!TextUtils.isEmpty(message)) {
            MyToast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * The message is not checked here, unlike the toast overload.
     */
    public void toastMsg(View v,String message){
        Snackbar.make(v, message, Snackbar.LENGTH_SHORT)
                .show();
    }

    public void showLoading(){
        try {
            // The isFinishing check keeps the dialog from being shown on a window that is going
            // away.
            if (mLoadingDialog !=null && !isFinishing()&& !mLoadingDialog.isShowing()){
                mLoadingDialog.show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * final, so subclasses cannot change how the dialog is dismissed.
     */
    protected final void dismissLoading(){
        try {
            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Still overrides the framework onDestroy, though it has no annotation.
     */
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The return type is inferred from the assignment target; a mismatched view type fails with
     * ClassCastException there.
     */
    protected <T extends View> T findView(int resId) {
        return findViewById(resId);
    }

    protected <T extends View> T findView(int resId, View view) {
        return view.findViewById(resId);
    }




    @Override
    protected void onPause() {
        super.onPause();

    }


    public void hideKeyboard() {
        try {
            // Does nothing when no view has focus, since hideSoftInputFromWindow needs a window
            // token.
            View v = getCurrentFocus();
            if (v != null) {
                InputMethodManager imm = (InputMethodManager) this
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    // 得到系统时间
    public String getCurrentTime() {
        // Builds a new formatter on each call, using the default locale and time zone, with a
        // 24-hour HH clock.
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
        Date date = new Date(System.currentTimeMillis());
        return format.format(date);
    }
    /**
     * 无数据空白设置
     *
     * @param msg 提示
     * @param img 图片
     * @param listener 按钮点击
     */
    public EmptyView getEmptView(String msg,int img,EmptyView.OnEmptyViewClickListener listener) {
        EmptyView emptyView = new EmptyView(McBaseActivity.this);
        // An img of 0 means the default pcbg_img picture.
        emptyView.setEmptyPic(img == 0 ? R.drawable.pcbg_img : img);
        emptyView.setEmptyText(msg);
        emptyView.setListener(listener);
        return  emptyView;
    }
}
