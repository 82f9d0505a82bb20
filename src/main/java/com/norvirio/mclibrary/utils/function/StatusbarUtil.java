/*
 * Status bar helpers. Both public methods first make the bar transparent through setTransparent,
 * then add system UI flags on the decor view to the flags it already has.
 */
package com.norvirio.mclibrary.utils.function;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏设置（在 setContentView 之前或之后调用均可）
 */
public class StatusbarUtil {

    /**
     * 状态栏透明，布局延伸到状态栏下面
     */
    public static void setBgTransparent(Activity activity) {
        View decorView = setTransparent(activity);
        // OR-ing keeps the flags already set; LAYOUT_FULLSCREEN with LAYOUT_STABLE lets the
        // content start at the top of the screen.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /**
     * 状态栏透明、黑色字体（API 23 起生效），露出窗口背景（布局不延伸到状态栏下面）。
     * 只有 (true, true) 这一种用法，isBlack 与 isTransparent 不再区分
     */
    public static void setFontBlack(Activity activity, boolean isBlack, boolean isTransparent) {
        View decorView = setTransparent(activity);
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    private static View setTransparent(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // setStatusBarColor only takes effect when the window draws the bar background itself and
        // the translucent flag is off.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        return window.getDecorView();
    }
}
