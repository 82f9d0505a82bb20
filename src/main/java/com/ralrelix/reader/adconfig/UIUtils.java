/*
 * Reads screen size and density from the resources' DisplayMetrics and detaches views;
 * removeFromParent casts the parent to ViewGroup and removes the view from it.
 */
package com.ralrelix.reader.adconfig;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class UIUtils {

    public static float getScreenWidthDp(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        return getScreenWidthInPx(context) / density;
    }

    public static int getScreenWidthInPx(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeightInPx(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to nearest, e.g. 10 dp at density 2.75 is 27.5 + 0.5
        // = 28 px.
        return (int) (dp * density + 0.5f);
    }

    /** Takes the view out of its parent, so it can be added elsewhere. */
    public static void removeFromParent(View view) {
        ((ViewGroup) view.getParent()).removeView(view);
    }
}
