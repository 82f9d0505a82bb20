package com.ralrelix.book.utils;

import android.content.Context;

public class DensityUtil {

    /** The system status bar height in px, 0 if the system gives none. */
    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            return context.getResources().getDimensionPixelSize(resId);
        }
        return 0;
    }
}
