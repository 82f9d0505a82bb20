/*
 * Adds nothing to TextView but the constructor taking an AttributeSet, which layout inflation
 * calls.
 */
package com.norvirio.mclibrary.views.shape;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 布局中使用的 TextView（外观由布局里的 background 等属性决定）
 */
public class ShapeTextView extends TextView {

    public ShapeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
