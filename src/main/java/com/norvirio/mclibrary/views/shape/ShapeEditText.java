/*
 * Adds nothing to EditText but the constructor taking an AttributeSet, which layout inflation
 * calls.
 */
package com.norvirio.mclibrary.views.shape;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 布局中使用的 EditText（外观由布局里的 background 等属性决定）
 */
public class ShapeEditText extends EditText {

    public ShapeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
