/*
 * Combines a month header, a today button, previous and next arrows and a KCalendar into one date
 * picker inflated from layout_date. Each constructor inflates the children before wiring
 * listeners, because the listeners use the views found there. Clicking a cell or the today button
 * highlights that date, moves the calendar when needed and passes the date string to the
 * OnDateClickListener. Month changes rewrite the header, and touch dispatch keeps a parent from
 * taking mostly horizontal swipes.
 */
package com.norvirio.mclibrary.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvirio.mclibrary.R;
import com.norvirio.mclibrary.utils.currency.DateUtils;

import java.util.Map;

/**
 * 包含可横向滑动的日历控件
 */
public class CustomDateView extends LinearLayout {
    /**
     * Raw screen position from the last down or move event, or -1 before any.
     */
    int lastX = -1;
    int lastY = -1;

    private Context context;
    private TextView tvMonth;
    private TextView tvToday;
    private ImageView ivLeftMonth;
    private ImageView ivRightMonth;
    private KCalendar kCalendar;
    private OnDateClickListener listener;

    public CustomDateView(Context context) {
        super(context);
        this.context = context;
        initView();
        setListener();

    }

    public CustomDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
        setListener();
    }

    public CustomDateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        initView();
        setListener();
    }

    /**
     * Inflates with attachToRoot true, so findViewById on this view finds the children.
     * setListener must run after this.
     */
    private void initView() {
        //加载
        LayoutInflater.from(context).inflate(R.layout.layout_date, this, true);
        tvMonth = findViewById(R.id.tv_month);
        tvToday = findViewById(R.id.tv_today);
        ivLeftMonth = findViewById(R.id.iv_month_left);
        ivRightMonth = findViewById(R.id.iv_month_right);
        kCalendar = findViewById(R.id.kcalendar);

    }

    /**
     * 设置标记颜色
     */
    public void setMark(Map<String, Integer> map) {
        kCalendar.addMarks(map);
    }

    private void setListener() {
        kCalendar.setOnCalendarClickListener(new KCalendar.OnCalendarClickListener() {
            //点击日历监听
            @Override
            public void onCalendarClick(int row, int col, String dateFormat) {
                // Highlights the clicked cell with the dot_ff813c drawable before any month change
                // happens.
                kCalendar.setCalendarDayBgColor(dateFormat, R.drawable.dot_ff813c);

                // Takes the text between the first and last dash, so a year-month-day string gives
                // its month number. Integer.parseInt also accepts a leading zero, as in 03.
                int month = Integer.parseInt(dateFormat.substring(dateFormat.indexOf("-") + 1, dateFormat.lastIndexOf("-")));
                //如果单元格月份非当前月份，将日历跳转到单元格所在月份
                if (kCalendar.getCalendarMonth() - month == 1 || kCalendar.getCalendarMonth() - month == -11) {
                    kCalendar.lastMonth();

                } else if (month - kCalendar.getCalendarMonth() == 1 || month - kCalendar.getCalendarMonth() == -11) {
                    kCalendar.nextMonth();
                }
                //回调
                if (listener != null) {
                    listener.onClick(dateFormat);
                }

            }
        });

        kCalendar.setOnCalendarDateChangedListener(new KCalendar.OnCalendarDateChangedListener() {
            //左右切换日历监听
            @Override
            public void onCalendarDateChanged(int year, int month) {
                // Builds the header as year, 年, month, 月.
                tvMonth.setText(year + "年" + month + "月");
            }
        });

        // First moves the calendar to the current month, then selects today, so the highlight
        // lands on a visible cell and the listener fires.
        tvToday.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //日历跳转到今天
                kCalendar.showCalendarToday();
                //并将今天选中
                setSelectToday();

            }
        });

        ivLeftMonth.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //日历指向上一个月份
                kCalendar.lastMonth();

            }
        });

        ivRightMonth.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //日历指向下一个月份
                kCalendar.nextMonth();
            }
        });

        //初始化，日历指向今天
        kCalendar.showCalendarToday();


    }

    public void setOnDateClickListener(OnDateClickListener listener) {
        this.listener = listener;
    }


    /**
     * dateFormat格式 年-月-日
     */
    public interface OnDateClickListener {
        void onClick(String dateFormat);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Raw screen coordinates are used for the movement deltas below.
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        switch (event.getAction()) {
            // On down, always claim the gesture so the parent cannot intercept before the
            // direction is known.
            case MotionEvent.ACTION_DOWN:
                //通知父控件让它不要干扰
                getParent().requestDisallowInterceptTouchEvent(true);
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // Mostly horizontal moves, ties included, keep the parent out. With dx 10 and dy 4
                // the calendar keeps the swipe; with dx 2 and dy 9 the parent may intercept, for
                // example to scroll.
                if (Math.abs(x - lastX) >= Math.abs(y - lastY)) {
                    getParent().requestDisallowInterceptTouchEvent(true);

                } else {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                lastX = x;
                lastY = y;
                break;
            default:
                break;
        }


        // Dispatch carries on normally whatever was requested of the parent.
        return super.dispatchTouchEvent(event);
    }

    /**
     * 默认选择今天
     */
    public void setSelectToday() {
        // Highlights today and reports it the same way a cell click does, but does not change the
        // shown month.
        String today = DateUtils.getTimeToday();
        kCalendar.setCalendarDayBgColor(today, R.drawable.dot_ff813c);
        if (listener != null) {
            listener.onClick(today);
        }
    }

}
