/*
 * A month grid built from nested LinearLayouts. The constructor builds a week header and 42 cells.
 * showMonth fills the parallel dates, days and inMonth arrays for a month, and refreshCells paints
 * every cell from them together with the today, background and mark state. lastMonth, nextMonth
 * and showCalendarToday all go through showMonth, which also tells the date-changed listener.
 * dispatchTouchEvent watches every event, onInterceptTouchEvent takes the gesture from the cells
 * once it turns into a sideways swipe, and the month changes on release.
 */
package com.norvirio.mclibrary.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvirio.mclibrary.utils.currency.DateUtils;
import com.norvirio.mclibrary.utils.currency.Utils;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 月历控件：6 行 7 列（周日在前），首尾用上月、下月的日期补齐。
 * 单元格日期格式 yyyy-MM-dd，与 DateUtils.getTimeToday() 相同。左滑下一月，右滑上一月
 */
public class KCalendar extends LinearLayout {
    private static final int ROWS = 6;
    private static final int COLS = 7;
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    private static final int COLOR_MONTH = Color.parseColor("#333333");
    private static final int COLOR_OTHER_MONTH = Color.parseColor("#BBBBBB");
    private static final int COLOR_TODAY = Color.parseColor("#FF813C");

    /**
     * The four grids share the same [row][col] indexing and always describe the same 42 cells;
     * showMonth rewrites all of them together.
     */
    private final TextView[][] cells = new TextView[ROWS][COLS];
    private final String[][] dates = new String[ROWS][COLS];
    private final int[][] days = new int[ROWS][COLS];
    private final boolean[][] inMonth = new boolean[ROWS][COLS];

    //当前显示的年、月（1-12）
    private int calendarYear;
    private int calendarMonth;
    //日期 -> 标记颜色
    private final Map<String, Integer> marks = new HashMap<>();
    //设置了背景的日期（同时只有一个）
    private String bgDate;
    private int bgRes;

    private OnCalendarClickListener onCalendarClickListener;
    private OnCalendarDateChangedListener onCalendarDateChangedListener;

    //横向滑动
    private final int touchSlop;
    /**
     * Position of the last ACTION_DOWN, the origin for the swipe distance.
     */
    private float downX, downY;
    /**
     * True once the current gesture has become a sideways swipe; reset on each ACTION_DOWN.
     */
    private boolean dragging;

    public KCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The cells must exist before showMonth, because refreshCells writes into them; no
        // listener is set yet, so this first month is not reported.
        initView(context);
        Calendar today = new GregorianCalendar();
        showMonth(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1);
    }

    private void initView(Context context) {
        LinearLayout weekRow = new LinearLayout(context);
        for (String week : WEEK) {
            TextView tv = new TextView(context);
            tv.setText(week);
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(Color.parseColor("#999999"));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            // Width 0 with weight 1 splits the row into seven equal columns.
            weekRow.addView(tv, new LayoutParams(0, Utils.dp2Px(context, 30), 1));
        }
        addView(weekRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        int cellSize = Utils.dp2Px(context, 36);
        for (int row = 0; row < ROWS; row++) {
            LinearLayout rowLayout = new LinearLayout(context);
            for (int col = 0; col < COLS; col++) {
                FrameLayout box = new FrameLayout(context);
                TextView cell = new TextView(context);
                cell.setGravity(Gravity.CENTER);
                cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                cell.setCompoundDrawablePadding(Utils.dp2Px(context, 1));
                final int r = row;
                final int c = col;
                cell.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onCalendarClickListener != null) {
                            // dates[r][c] is read when the click happens, so it gives the date
                            // shown after any month change.
                            onCalendarClickListener.onCalendarClick(r, c, dates[r][c]);
                        }
                    }
                });
                // The fixed-size cell is centred in a box that takes the column's share of the
                // width, so the cell background keeps its size.
                box.addView(cell, new FrameLayout.LayoutParams(cellSize, cellSize, Gravity.CENTER));
                cells[row][col] = cell;
                rowLayout.addView(box, new LayoutParams(0, Utils.dp2Px(context, 42), 1));
            }
            addView(rowLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * 显示某年某月（month 1-12），并回调 OnCalendarDateChangedListener
     */
    private void showMonth(int year, int month) {
        calendarYear = year;
        calendarMonth = month;
        // Calendar months are 0-based, hence month - 1 here and + 1 when reading back.
        Calendar c = new GregorianCalendar(year, month - 1, 1);
        // Back to the Sunday on or before the 1st: the leading cells belong to the last month.
        c.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - c.get(Calendar.DAY_OF_WEEK));
        // With the 1st on a Wednesday (DAY_OF_WEEK 4), the step back is 1 - 4 = -3 days. At most 6
        // leading days plus 31 is 37, so the 42 cells always cover the whole month.
        for (int row = 0; row < ROWS; row++) {
            for (int col = 0; col < COLS; col++) {
                int y = c.get(Calendar.YEAR);
                int m = c.get(Calendar.MONTH) + 1;
                int d = c.get(Calendar.DAY_OF_MONTH);
                dates[row][col] = String.format(Locale.US, "%04d-%02d-%02d", y, m, d);
                days[row][col] = d;
                // Only the month number is compared; the grid spans at most three adjacent months,
                // so the same number from another year cannot occur.
                inMonth[row][col] = m == month;
                // Adding one day at a time lets Calendar roll over month and year ends.
                c.add(Calendar.DAY_OF_MONTH, 1);
            }
        }
        refreshCells();
        if (onCalendarDateChangedListener != null) {
            onCalendarDateChangedListener.onCalendarDateChanged(calendarYear, calendarMonth);
        }
    }

    /**
     * 按日期刷新文字、今天、背景和标记
     */
    private void refreshCells() {
        String today = DateUtils.getTimeToday();
        int dotSize = Utils.dp2Px(getContext(), 5);
        for (int row = 0; row < ROWS; row++) {
            for (int col = 0; col < COLS; col++) {
                TextView cell = cells[row][col];
                String date = dates[row][col];
                boolean hasBg = date.equals(bgDate);
                boolean isToday = date.equals(today);
                cell.setText(String.valueOf(days[row][col]));
                cell.setBackgroundResource(hasBg ? bgRes : 0);
                // Precedence: the background date comes first, with white text, then today, then
                // the grey for days outside the month.
                if (hasBg) {
                    cell.setTextColor(Color.WHITE);
                } else if (isToday) {
                    cell.setTextColor(COLOR_TODAY);
                } else {
                    cell.setTextColor(inMonth[row][col] ? COLOR_MONTH : COLOR_OTHER_MONTH);
                }
                cell.setTypeface(null, isToday ? Typeface.BOLD : Typeface.NORMAL);
                Integer markColor = marks.get(date);
                GradientDrawable dot = null;
                if (markColor != null) {
                    dot = new GradientDrawable();
                    dot.setShape(GradientDrawable.OVAL);
                    dot.setColor(markColor);
                    // setCompoundDrawables uses the bounds as given, and a GradientDrawable with
                    // no size set would draw nothing.
                    dot.setBounds(0, 0, dotSize, dotSize);
                }
                // Passing null for unmarked dates clears any dot left from the month shown before.
                cell.setCompoundDrawables(null, null, null, dot);
            }
        }
    }

    /**
     * 标记日期：key 为 yyyy-MM-dd，value 为标记点的颜色
     */
    public void addMarks(Map<String, Integer> markMap) {
        // Marks are merged: a date that is already marked takes the new colour, and nothing in
        // this class removes marks.
        marks.putAll(markMap);
        refreshCells();
    }

    /**
     * 给某天设置背景（如选中），之前设置背景的那天恢复原样
     */
    public void setCalendarDayBgColor(String date, int drawableRes) {
        // Only one background date is kept; a date outside the shown grid simply shows no
        // background.
        bgDate = date;
        bgRes = drawableRes;
        refreshCells();
    }

    /**
     * 当前显示的月份 1-12
     */
    public int getCalendarMonth() {
        return calendarMonth;
    }

    /**
     * 当前显示的年份
     */
    public int getCalendarYear() {
        return calendarYear;
    }

    public void lastMonth() {
        // Month 1 wraps to month 12 of the year before; nextMonth likewise wraps 12 to month 1 of
        // the next year.
        if (calendarMonth == 1) {
            showMonth(calendarYear - 1, 12);
        } else {
            showMonth(calendarYear, calendarMonth - 1);
        }
    }

    public void nextMonth() {
        if (calendarMonth == 12) {
            showMonth(calendarYear + 1, 1);
        } else {
            showMonth(calendarYear, calendarMonth + 1);
        }
    }

    /**
     * 显示今天所在的月份
     */
    public void showCalendarToday() {
        Calendar today = new GregorianCalendar();
        showMonth(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // dx is measured from the previous ACTION_DOWN; on ACTION_DOWN itself it is unused.
        float dx = ev.getX() - downX;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once the finger moves sideways past the touch slop the gesture is a swipe:
                // onInterceptTouchEvent takes it, so the cells get a cancel and no click.
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                //左滑下一月，右滑上一月
                if (dragging && Math.abs(dx) > getWidth() / 4f) {
                    if (dx < 0) {
                        nextMonth();
                    } else {
                        lastMonth();
                    }
                }
                break;
            default:
                break;
        }
        // Every event is still passed on, so the cells get their touches until
        // onInterceptTouchEvent takes the gesture.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // After the gesture is taken, later events still enter dispatchTouchEvent first, which is
        // where ACTION_UP changes the month.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Keeps receiving the gesture when it begins between cells.
        return true;
    }

    public void setOnCalendarClickListener(OnCalendarClickListener listener) {
        this.onCalendarClickListener = listener;
    }

    public void setOnCalendarDateChangedListener(OnCalendarDateChangedListener listener) {
        this.onCalendarDateChangedListener = listener;
    }

    /**
     * 点击日期：row 行、col 列（从 0 开始），dateFormat 为 yyyy-MM-dd
     */
    public interface OnCalendarClickListener {
        void onCalendarClick(int row, int col, String dateFormat);
    }

    /**
     * 显示的月份改变：month 1-12
     */
    public interface OnCalendarDateChangedListener {
        void onCalendarDateChanged(int year, int month);
    }
}
