/*
 * Draws a ring progress indicator: a full circle in one color, with an arc in the other color
 * sweeping clockwise from the top. Colors and ring width come from the CustomProgressBar styleable
 * attributes and fall back to the field defaults. setPercent and setProgress turn their input into
 * a sweep angle in degrees, store it in mProgress and request a redraw. onDraw reads that angle.
 */
package com.norvirio.mclibrary.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.norvirio.mclibrary.R;

public class CustomProgressBar extends View {
    //第一个圆的颜色
    private int mFirstColor = Color.GREEN;
    //第二个圆的颜色
    private int mSecondColor = Color.RED;
    //圆环的宽度
    private int mCircleWidth = 20;
    //圆环进度变化的速度
    private int mSpeed = 20;
    //画笔
    private Paint mPaint;
    //进度值
    private int mProgress;
    //设置的进度值（角度）
    private int eProgress = 0;
    //默认从第一个圆开始播放
    private boolean isNext = false;

    public CustomProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //获取自定义属性值
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CustomProgressBar, defStyleAttr, 0);
        // Only attributes that are actually set are returned; unset ones keep the field defaults.
        int num = ta.getIndexCount();
        for (int i = 0; i < num; i++) {
            int attr = ta.getIndex(i);
            if (attr == R.styleable.CustomProgressBar_firstColor) {
                mFirstColor = ta.getColor(attr, Color.GREEN);
            } else if (attr == R.styleable.CustomProgressBar_secondColor) {
                mSecondColor = ta.getColor(attr, Color.RED);
            } else if (attr == R.styleable.CustomProgressBar_circleWidth) {
                // Reads the dimension in pixels, with a fallback of 20 px.
                mCircleWidth = ta.getDimensionPixelSize(attr, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 20, getResources().getDisplayMetrics()));
            } else if (attr == R.styleable.CustomProgressBar_speed) {
                mSpeed = ta.getInt(attr, 20);
            }
        }
        ta.recycle();
        mPaint = new Paint();

    }

    public CustomProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomProgressBar(Context context) {
        this(context, null);
    }

    public void setPercent(double percent) {
        // percent is a fraction, so 0.5 gives 180 degrees. The cast truncates toward zero.
        eProgress = (int) (360 * percent);
        mPaint = new Paint();
        mProgress = eProgress;
        // postInvalidate can be called from any thread and schedules onDraw.
        postInvalidate();
    }

    public void setProgress(int progress) {
        // progress is on a 0-100 scale. Multiplying before dividing keeps integer precision: 33
        // gives 11880 / 100 = 118 degrees.
        eProgress = 360 * progress / 100;
        mPaint = new Paint();
        mProgress = eProgress;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //画圆
        //需要知道控件中间的X、Y的点，确定圆的区域
        int center = getWidth() / 2;
        // Pulls the radius in by half the stroke so the ring's outer edge meets the view edge.
        // Width 200 with stroke 20 gives center 100 and radius 90. Only the width is used, so the
        // ring is sized for a square view.
        int radius = center - mCircleWidth / 2;
        //圆环宽度
        mPaint.setStrokeWidth(mCircleWidth);
        //是否抗锯齿
        mPaint.setAntiAlias(true);
        //空心/实心圆
        mPaint.setStyle(Paint.Style.STROKE);
        //定义一个区域
        RectF rectf = new RectF(center - radius, center - radius, center + radius, center + radius);
        //画圆、画圆弧
        if (!isNext) {
            //设置第一个圆
            mPaint.setColor(mFirstColor);
            canvas.drawCircle(center, center, radius, mPaint);
            //第二个圆
            mPaint.setColor(mSecondColor);
            //第二个圆起始位置在正上方，即-90度的地方
            canvas.drawArc(rectf, -90, mProgress, false, mPaint);
        } else {
            //设置第二个圆
            mPaint.setColor(mSecondColor);
            canvas.drawCircle(center, center, radius, mPaint);
            //第一个圆
            mPaint.setColor(mFirstColor);
            //第一个圆起始位置在正上方，即-90度的地方
            canvas.drawArc(rectf, -90, mProgress, false, mPaint);
        }
    }

}
