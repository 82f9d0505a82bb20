/*
 * Wraps a single system Toast built once in makeText; show, hide and setMsg all act on that same
 * instance, so one toast can be shown, cancelled and given new text.
 */
package com.norvirio.mclibrary.views;

import android.content.Context;
import android.widget.Toast;

/**
 * 对系统 Toast 的简单封装，可复用同一个 Toast 修改文字
 */
public class MyToast {
    private Toast toast;

    private MyToast(Context context, String msg, int duration) {
        toast = Toast.makeText(context, msg, duration);
    }

    public static MyToast makeText(Context context, String msg, int duration) {
        return new MyToast(context, msg, duration);
    }

    public void show() {
        toast.show();
    }

    /**
     * 取消显示
     */
    public void hide() {
        toast.cancel();
    }

    /**
     * 修改文字
     */
    public void setMsg(String msg) {
        toast.setText(msg);
    }
}
