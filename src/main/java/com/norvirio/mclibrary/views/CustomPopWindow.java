/*
 * Wraps a PopupWindow built in steps. PopupWindowBuilder writes settings straight into a new
 * CustomPopWindow, create calls build to make the PopupWindow from them, and showAtLocation and
 * dissmiss act on that window. Setters must come before create, since build reads the fields only
 * once.
 */
package com.norvirio.mclibrary.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.PopupWindow;

import com.norvirio.mclibrary.R;

/**
 * PopupWindow 封装，用 PopupWindowBuilder 创建
 */
public class CustomPopWindow {
    private Context mContext;
    private PopupWindow mPopupWindow;
    private View mContentView;
    private boolean mAnimal;
    /**
     * Defaults to true, so a touch outside closes the popup unless the builder turns this off.
     */
    private boolean mOutsideTouchable = true;

    private CustomPopWindow(Context context) {
        this.mContext = context;
    }

    private void build() {
        // The same content view may be handed to several popups in turn: detach it from the
        // popup that showed it before.
        ViewParent parent = mContentView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(mContentView);
        }
        mPopupWindow = new PopupWindow(mContext);
        mPopupWindow.setContentView(mContentView);
        // Both sizes follow the content view's own measured size.
        mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable lets the popup take key events, so the back key closes it first.
        mPopupWindow.setFocusable(true);
        // A background is needed for outside touches to reach the popup on older systems.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(mOutsideTouchable);
        // Style 0 gives no animation.
        mPopupWindow.setAnimationStyle(mAnimal ? R.style.main_menu_animstyle : 0);
    }

    /**
     * 在 parent 所在窗口的指定位置显示
     */
    public CustomPopWindow showAtLocation(View parent, int gravity, int x, int y) {
        // Works only after create, which is where mPopupWindow is made.
        mPopupWindow.showAtLocation(parent, gravity, x, y);
        return this;
    }

    /**
     * 关闭
     */
    public void dissmiss() {
        mPopupWindow.dismiss();
    }

    public static class PopupWindowBuilder {
        private CustomPopWindow mCustomPopWindow;

        public PopupWindowBuilder(Context context) {
            mCustomPopWindow = new CustomPopWindow(context);
        }

        /**
         * 是否使用弹出/消失动画
         */
        public PopupWindowBuilder setAnimal(boolean animal) {
            mCustomPopWindow.mAnimal = animal;
            return this;
        }

        /**
         * Must be set before create; build detaches this view from any old parent and installs it
         * as the content.
         */
        public PopupWindowBuilder setView(View view) {
            mCustomPopWindow.mContentView = view;
            return this;
        }

        /**
         * 点击外部是否关闭
         */
        public PopupWindowBuilder setOutsideTouchable(boolean outsideTouchable) {
            mCustomPopWindow.mOutsideTouchable = outsideTouchable;
            return this;
        }

        public CustomPopWindow create() {
            mCustomPopWindow.build();
            return mCustomPopWindow;
        }
    }
}
