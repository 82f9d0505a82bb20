/*
 * A placeholder shown when there is no data, inflated from layout_empty_view, with setters for its
 * image, background color and hint text. A click on the inner container goes to the
 * OnEmptyViewClickListener when one is set.
 */
package com.norvirio.mclibrary.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvirio.mclibrary.R;

//没有数据时用来提示用户的空容器View控件
public class EmptyView extends FrameLayout {
    private ImageView iv_empty;
    private TextView tv_empty_hint;
    private Context context;

    public EmptyView(Context context) {
        super(context);
        initView(context);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private LinearLayout llEmptyView;

    private void initView(Context context) {
        this.context = context;
        // Inflating with this view as root attaches the layout, so the findViewById calls below
        // search it.
        inflate(context, R.layout.layout_empty_view, this);
        iv_empty = findViewById(R.id.iv_empty_view);
        llEmptyView = findViewById(R.id.ll_empty_view);
        tv_empty_hint = findViewById(R.id.tv_empty_msg);

        llEmptyView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks made before setListener, or after passing null, are ignored.
                if (listener != null) {
                    listener.onClick();
                }
            }
        });
    }

    //设置图片
    public void setEmptyPic(int resId) {
        iv_empty.setImageResource(resId);
    }

    //设置背景
    public void setBackColor(int resColor) {
        // Takes a color value, not a resource id, and paints the inner container rather than this
        // FrameLayout.
        llEmptyView.setBackgroundColor(resColor);
    }

    //设置文字
    public void setEmptyText(String upText) {
        tv_empty_hint.setText(upText);
        // Makes the hint visible each time text is set. Nothing in this class hides it again.
        tv_empty_hint.setVisibility(View.VISIBLE);
    }

    OnEmptyViewClickListener listener;

    public void setListener(OnEmptyViewClickListener listener) {
        this.listener = listener;
    }

    public interface OnEmptyViewClickListener {
        void onClick();
    }
}
