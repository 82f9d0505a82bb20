/*
 * Robolectric checks of the library's views, each run inside a BugAboutActivity started when the
 * test instance is built: the empty view, toasts, the date view with its calendar grid, the
 * countdown, the progress ring and Glide image loading. Listeners report into the shared list got,
 * and each test asserts that list after driving the view by clicks, touch events or looper time.
 * The date-view tests call showDateView first, because cell, tap and header read the date and
 * calendar fields it fills.
 */
package com.norvirio.mclibrary.views;

import android.graphics.*;
import android.graphics.drawable.*;
import android.view.*;
import android.widget.*;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.norvirio.mclibrary.R;
import com.norvirio.mclibrary.activity.BugAboutActivity;
import com.norvirio.mclibrary.app.McApp;
import com.ralrelix.book.activity.AgreementActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.*;

import static com.norvirio.mclibrary.utils.currency.DateUtils.getTimeToday;
import static java.util.Calendar.*;
import static com.ralrelix.book.AppSteps.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
    /**
     * JUnit builds a new instance for each test, so every test gets its own started activity and
     * an empty got list.
     */
    private final BugAboutActivity host = start(BugAboutActivity.class);
    private final List<String> got = new ArrayList<>();
    private CustomDateView date;
    private KCalendar calendar;

    private void showDateView() {
        host.setContentView(date = new CustomDateView(host));
        idle();
        date.setOnDateClickListener(got::add);
        calendar = date.findViewById(R.id.kcalendar);
    }

    private TextView cell(int index) {
        // The grid's child 0 is skipped, and each later child is a row of seven cells whose first
        // child is the TextView; for example, index 12 gives row child 2, column 5.
        ViewGroup row = (ViewGroup) calendar.getChildAt(1 + index / 7);
        return (TextView) ((ViewGroup) row.getChildAt(index % 7)).getChildAt(0);
    }

    private void tap(int id) {
        date.findViewById(id).performClick();
    }

    private String header() {
        return ((TextView) date.findViewById(R.id.tv_month)).getText().toString();
    }

    @Test
    public void emptyViewShowsAndReportsTaps() {
        // With 0 as the second argument the view still shows the pcbg_img drawable, as the next
        // assertion checks, and a tap on the outer layout runs the callback.
        EmptyView empty = host.getEmptView("none", 0, () -> got.add("tap"));
        host.setContentView(empty);
        ImageView pic = empty.findViewById(R.id.iv_empty_view);
        assertEquals(R.drawable.pcbg_img, shadowOf(pic.getDrawable()).getCreatedFromResId());
        assertEquals(asList("none"), texts(empty));
        empty.findViewById(R.id.ll_empty_view).performClick();
        assertEquals(asList("tap"), got);
    }

    @Test
    public void toastReusedWithNewText() {
        AgreementActivity screen = start(AgreementActivity.class);
        screen.toastMsg("one");
        screen.toastMsg("two");
        assertEquals("two", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dateViewPicksDaysAndTurnsMonths() {
        showDateView();
        Calendar c = getInstance();
        String month = c.get(YEAR) + "年" + (c.get(MONTH) + 1) + "月";
        int day = c.get(DAY_OF_MONTH);
        c.set(DAY_OF_MONTH, 1);
        // Calendar counts Sunday as 1, so first is the column of the 1st in a Sunday-first grid; a
        // month starting on Wednesday gives 3, and the 10th then lands at index 3 + 10 - 1 = 12.
        int first = c.get(DAY_OF_WEEK) - 1;
        TextView today = cell(first + day - 1);
        assertEquals(0xFFFF813C, today.getCurrentTextColor());
        date.setMark(Collections.singletonMap(getTimeToday(), Color.RED));
        assertNotNull(today.getCompoundDrawables()[3]);
        tap(R.id.tv_today);
        assertEquals(Color.WHITE, today.getCurrentTextColor());
        cell(first + 14).performClick();
        // The tap on today reports its date, and the cell at first + 14 is the 15th; dates are
        // year-month-day strings, so the first 8 characters keep the year and month.
        assertEquals(asList(getTimeToday(), getTimeToday().substring(0, 8) + "15"), got);

        tap(R.id.iv_month_right);
        // Calendar rolls December into January of the next year, so next matches the view's own
        // rollover.
        c.add(MONTH, 1);
        String next = c.get(YEAR) + "年" + (c.get(MONTH) + 1) + "月";
        assertEquals(next, header());
        tap(R.id.iv_month_left);
        assertEquals(month, header());
        // a swipe to the left: next month, no day tapped
        float y = calendar.getTop() + calendar.getHeight() / 2f, w = calendar.getWidth();
        // x runs 0.8w, 0.6w, 0.4w, 0.2w at 60 ms steps, a leftward drag of 0.6w; got still holds
        // only the two earlier dates afterwards, so the swipe is not reported as a day click.
        int[] actions = {0, 2, 2, 1}; // down, move, move, up
        for (int i = 0; i < 4; i++) {
            date.dispatchTouchEvent(MotionEvent.obtain(0, i * 60, actions[i], w * (0.8f - i * 0.2f), y, 0));
        }
        assertEquals(next, header());
        assertEquals(2, got.size());
    }

    @Test
    public void calendarWrapsYears() {
        showDateView();
        int year = calendar.getCalendarYear();
        while (calendar.getCalendarMonth() != 12) {
            tap(R.id.iv_month_right);
        }
        // the last cell is in the next month
        cell(41).performClick();
        // December has 31 days and starts in column 0 to 6, so its days end by index 36; cell 41,
        // the grid's last, therefore always falls in January, and tapping it moves the calendar to
        // January of year + 1.
        assertEquals((year + 1) + "年1月 1", header() + " " + calendar.getCalendarMonth());
        assertTrue(got.get(0).startsWith((year + 1) + "-01-"));
        tap(R.id.iv_month_left);
        assertEquals(year + "年12月 12", header() + " " + calendar.getCalendarMonth());
    }

    @Test
    public void countDownTicks() {
        new CountDown(3, 1, new CountDown.CountDownCallback() {
            public void ongoingCallback(long l) { got.add("" + l); }
            public void onFinish() { got.add("end"); }
        }).start();
        // Each idle() runs 2 s of looper time, and the four callbacks asserted arrive within these
        // 4 s.
        idle();
        idle();
        assertEquals(asList("3", "2", "1", "end"), got);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void progressBarDrawsRing() {
        // Inflating from the dialog layout applies its XML attributes, and layout without measure
        // fixes the 100x100 bounds that draw() uses.
        CustomProgressBar bar = LayoutInflater.from(host).inflate(R.layout.dialog_download_progress, null).findViewById(R.id.jindu);
        bar.layout(0, 0, 100, 100);
        // the ring is 44-50 px from the centre
        bar.setPercent(0.25);
        Bitmap b = draw(bar);
        // Pixel (83, 17) is 33 px right of and above the centre (50, 50), about 46.7 px away and
        // so on the ring, inside the quarter arc; (17, 83) is the mirror point on the track until
        // setProgress(100) fills it.
        assertEquals(0xFFFF813C, b.getPixel(83, 17));
        assertEquals(0xFFE6E6E6, b.getPixel(17, 83));
        bar.setProgress(100);
        assertEquals(0xFFFF813C, draw(bar).getPixel(17, 83));
        // without attributes: green track, red arc, 20 px wide (ring 30-50 px from the centre)
        bar = new CustomProgressBar(host);
        bar.layout(0, 0, 100, 100);
        bar.setPercent(0.25);
        b = draw(bar);
        // (78, 22) is about 39.6 px from the centre, inside the wider 30-50 px ring.
        assertEquals(Color.RED, b.getPixel(78, 22));
        assertEquals(Color.GREEN, b.getPixel(22, 78));
    }

    private static Bitmap draw(View view) {
        Bitmap b = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        return b;
    }

    @Test
    public void imagesLoadWithTransforms() {
        ImageView[] views = new ImageView[3];
        for (int i = 0; i < 3; i++) {
            host.addContentView(views[i] = new ImageView(host), new ViewGroup.LayoutParams(60, 60));
        }
        // idle lays the views out, so each has its 60x60 size before the loads start.
        idle();
        String image = "android.resource://com.ralrelix.book/drawable/pcbg_img";
        McApp.setRoundImage(host, image, views[0]);
        McApp.setCircleImage(host, R.drawable.pcbg_img, views[1]);
        McApp.setBlurImage(host, image, views[2]);
        // 120x90 image: round = 60x60 crop
        String[] sizes = {"60x60", "90x90", "40x30"};
        for (int i = 0; i < 3; i++) {
            ImageView view = views[i];
            // Glide decodes off the main thread, so the loop polls until a bitmap is in place.
            waitUntil(() -> loaded(view) != null);
            assertEquals(sizes[i], loaded(view).getWidth() + "x" + loaded(view).getHeight());
        }
    }

    private static Bitmap loaded(ImageView view) {
        Drawable d = view.getDrawable();
        // A crossfade wraps the result in a TransitionDrawable whose layer 1 is the loaded image;
        // anything other than a GlideBitmapDrawable gives null, which keeps waitUntil polling.
        d = d instanceof TransitionDrawable ? ((TransitionDrawable) d).getDrawable(1).getCurrent() : d;
        return d instanceof GlideBitmapDrawable ? ((GlideBitmapDrawable) d).getBitmap() : null;
    }
}
