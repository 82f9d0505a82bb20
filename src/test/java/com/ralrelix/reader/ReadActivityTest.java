package com.ralrelix.reader;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.TextView;

import com.ralrelix.book.activity.MainActivity;
import com.ralrelix.reader.db.BookList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static com.ralrelix.book.AppSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReadActivityTest {
    ActivityController<ReadActivity> reader;

    @Before
    public void setUp() {
        agreed();
    }

    ReadActivity open(Intent intent) {
        reader = Robolectric.buildActivity(ReadActivity.class, intent).setup();
        idle();
        return reader.get();
    }

    /** Opens the book as the shelf does, from another screen. */
    ReadActivity open(BookList book) {
        ReadActivity.openBook(book, Robolectric.setupActivity(Activity.class));
        return open(nextStarted());
    }

    String page() {
        return ((TextView) reader.get().findViewById(R.id.tv_content)).getText().toString();
    }

    String progress() {
        return ((TextView) reader.get().findViewById(R.id.tv_progress)).getText().toString();
    }

    /** Taps the page at a fraction of its width. */
    String tap(float x) {
        TextView tv = reader.get().findViewById(R.id.tv_content);
        tv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, tv.getWidth() * x, 50, 0));
        tv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, tv.getWidth() * x, 50, 0));
        idle();
        return page();
    }

    BookList book(String path, long begin) {
        BookList b = new BookList();
        b.setBookname(new File(path).getName());
        b.setBookpath(path);
        b.setBegin(begin);
        b.save();
        return b;
    }

    File file(String name, String text, String charset) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), name);
        Files.write(f.toPath(), text.getBytes(charset));
        return f;
    }

    @Test
    public void readDefaultBookFromShelf() {
        app().initDefault();
        MainActivity main = start(MainActivity.class);
        RecyclerView grid = main.findViewById(R.id.recy_data);
        row(grid, 0).performClick();
        IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(2, started.requestCode);
        open(started.intent);
        String first = page();
        assertTrue(first, first.startsWith("使用说明\n\n欢迎使用本应用。"));
        String second = tap(0.9f);
        assertNotEquals(first, second);
        assertEquals(first, tap(0.1f));
        assertEquals(first, tap(0.5f));
        assertEquals(second, tap(0.9f));
        String shown = progress();
        reader.pause().stop().destroy();

        BookList saved = DataSupport.findAll(BookList.class).get(0);
        assertEquals(first.length(), saved.getBegin());
        assertEquals(shown, saved.getProgress());
        assertTrue(saved.getTime() > System.currentTimeMillis() - 60000);
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertTrue(texts(row(grid, 0)).contains(shown));

        row(grid, 0).performClick();
        open(shadowOf(main).getNextStartedActivityForResult().intent);
        assertEquals(second, page());
    }

    @Test
    public void pagesCoverTheTextAndTurnBack() throws Exception {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 400; i++) {
            sb.append("第").append(i).append("行").append("长短不一的文字".substring(i % 7)).append("\r\n");
        }
        String text = sb.toString().replace("\r\n", "\n");
        open(book(file("long.txt", sb.toString(), "UTF-8").getPath(), 0));
        List<String> pages = new ArrayList<>();
        pages.add(page());
        for (String p; !(p = tap(0.9f)).equals(pages.get(pages.size() - 1)); ) {
            pages.add(p);
        }
        assertTrue(pages.size() > 2);
        assertEquals(text, String.join("", pages));
        assertEquals("100%", progress());
        for (int i = pages.size() - 2; i >= 0; i--) {
            assertEquals(pages.get(i), tap(0.1f));
        }
        assertEquals(pages.get(0), tap(0.1f));
    }

    @Test
    public void gbkFileFromSavedPosition() throws Exception {
        String text = "第一章 风雪山神庙\n林冲踏着雪只顾走。\n第二章 智取生辰纲\n";
        int begin = text.indexOf("第二章");
        open(book(file("gbk.txt", text, "GBK").getPath(), begin));
        assertEquals(text.substring(begin), page());
        assertEquals("100%", progress());
        assertEquals(text.substring(0, begin), tap(0.1f).substring(0, begin));
    }
}
