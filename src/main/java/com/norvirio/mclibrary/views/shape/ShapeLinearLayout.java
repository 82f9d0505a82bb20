/*
 * Adds nothing to LinearLayout but the constructor taking an AttributeSet, which layout inflation
 * calls.
 */
package com.norvirio.mclibrary.views.shape;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 布局中使用的 LinearLayout（外观由布局里的 background 等属性决定）
 */
public class ShapeLinearLayout extends LinearLayout {

    public ShapeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
