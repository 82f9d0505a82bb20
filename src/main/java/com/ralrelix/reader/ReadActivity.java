/*
 * Reads the whole book into one string, then pages through it by character offsets: start and end
 * bound the page on screen, and each page end is found by laying out at most MAX_PAGE_CHARS
 * characters with a StaticLayout built like tvContent. Turning forward pushes the old start on
 * history, so turning back returns to that exact offset. When history is empty, as on opening at a
 * saved offset, the previous page is estimated backwards from start. A size change of tvContent
 * reflows the page from the same start, and onPause writes start and progress back to the row with
 * the same id.
 */
package com.ralrelix.reader;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Layout;
import android.text.StaticLayout;
import android.view.MotionEvent;
import android.widget.TextView;

import com.ralrelix.reader.db.BookList;

import org.litepal.crud.DataSupport;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.util.ArrayDeque;

/**
 * Txt reader: shows one page of text at a time, sized to tv_content. A tap on the right third
 * turns forward, on the left third back. On leaving, the page start, progress and read time are
 * saved to the book's row.
 */
public class ReadActivity extends AppCompatActivity {

    /** bookpath of the default book, read from assets */
    public static final String DEFAULT_BOOK = "使用说明.txt";
    /** 每次排版最多取的字数，远多于一页能放下的 */
    private static final int MAX_PAGE_CHARS = 3000;

    TextView tvContent;
    TextView tvProgress;
    /**
     * Row id from the intent, 0 if absent; onPause updates the row with this id.
     */
    long id;
    /**
     * The decoded book with CRLF turned into LF; begin, start and end are all offsets into this
     * string.
     */
    String text;
    /** 当前页的起止位置 */
    int start, end;
    /** 之前各页的起始位置，翻回上一页用 */
    ArrayDeque<Integer> history = new ArrayDeque<>();

    public static void openBook(BookList book, Activity activity) {
        Intent intent = new Intent(activity, ReadActivity.class);
        intent.putExtra("id", book.getId());
        intent.putExtra("bookpath", book.getBookpath());
        intent.putExtra("bookname", book.getBookname());
        intent.putExtra("begin", book.getBegin());
        // Started for a result with request code 2.
        activity.startActivityForResult(intent, 2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read);
        Intent intent = getIntent();
        id = intent.getLongExtra("id", 0);
        ((TextView) findViewById(R.id.tv_title)).setText(intent.getStringExtra("bookname"));
        tvContent = findViewById(R.id.tv_content);
        tvProgress = findViewById(R.id.tv_progress);
        try {
            text = readText(intent.getStringExtra("bookpath"));
        } catch (IOException e) {
            e.printStackTrace();
            // Without text there is nothing to page, so the screen closes, and the return skips
            // the listeners below.
            finish();
            return;
        }
        long begin = intent.getLongExtra("begin", 0);
        // Clamps a saved offset to the text, e.g. begin 5000 in a 4000-character book gives start
        // = end = 4000: pageEnd then returns 4000, an empty page at 100%, and a back tap lays out
        // the text before it.
        start = end = (int) Math.min(begin, text.length());
        // 排版要等视图有了大小
        tvContent.addOnLayoutChangeListener((v, l, t, r, b, oldL, oldT, oldR, oldB) -> {
            // The first layout has old bounds of 0, so it always triggers; posting lets the layout
            // pass finish before showPage reads the width and height.
            if (r - l != oldR - oldL || b - t != oldB - oldT) v.post(this::showPage);
        });
        tvContent.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // E.g. width 900: taps right of 600 go forward, left of 300 go back, the middle
                // does nothing. Returning true consumes every touch, so the TextView handles none
                // itself.
                if (event.getX() > v.getWidth() * 2 / 3f) nextPage();
                else if (event.getX() < v.getWidth() / 3f) prevPage();
            }
            return true;
        });
    }

    /** UTF-8 when the bytes are valid UTF-8, else GBK. */
    private String readText(String path) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The default book is read from assets, any other path as a file; the whole stream is kept
        // in memory.
        try (InputStream in = DEFAULT_BOOK.equals(path) ? getAssets().open(DEFAULT_BOOK) : new FileInputStream(path)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
        }
        byte[] bytes = out.toByteArray();
        String s;
        try {
            // A REPORT decoder throws on bytes that are not UTF-8 instead of replacing them, which
            // is what sends such files to GBK.
            s = Charset.forName("UTF-8").newDecoder().onMalformedInput(CodingErrorAction.REPORT)
                    .onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(bytes)).toString();
        } catch (CharacterCodingException e) {
            s = new String(bytes, "GBK");
        }
        // Done after decoding, so saved offsets always refer to LF-only text.
        return s.replace("\r\n", "\n");
    }

    private int pageWidth() {
        return tvContent.getWidth() - tvContent.getPaddingLeft() - tvContent.getPaddingRight();
    }

    private int pageHeight() {
        return tvContent.getHeight() - tvContent.getPaddingTop() - tvContent.getPaddingBottom();
    }

    private StaticLayout layout(CharSequence s) {
        // Same paint, width, spacing and font padding as tvContent, so the lines break where the
        // TextView will break them.
        return new StaticLayout(s, tvContent.getPaint(), pageWidth(), Layout.Alignment.ALIGN_NORMAL,
                tvContent.getLineSpacingMultiplier(), tvContent.getLineSpacingExtra(), tvContent.getIncludeFontPadding());
    }

    /** End of the page starting at from: the lines that fit (at least one), at least one character on. */
    private int pageEnd(int from) {
        StaticLayout layout = layout(text.substring(from, Math.min(text.length(), from + MAX_PAGE_CHARS)));
        int line = 0;
        while (line + 1 < layout.getLineCount() && layout.getLineBottom(line + 1) <= pageHeight()) line++;
        // At least from + 1 so a page never comes out empty and nextPage always moves on, capped
        // at the text length.
        return Math.min(text.length(), Math.max(from + layout.getLineEnd(line), from + 1));
    }

    /** Start of the page before to, with no history: the last lines of the text before it that fit. */
    private int pageStartBefore(int to) {
        int from = Math.max(0, to - MAX_PAGE_CHARS);
        StaticLayout layout = layout(text.substring(from, to));
        int last = layout.getLineCount() - 1;
        // 前文以换行结尾时最后是一个空行，不算
        if (last > 0 && layout.getLineStart(last) == to - from) last--;
        int first = last;
        while (first > 0 && layout.getLineBottom(last) - layout.getLineTop(first - 1) <= pageHeight()) first--;
        // Kept below to so a back tap always moves; prevPage only calls this with start > 0.
        return Math.min(from + layout.getLineStart(first), to - 1);
    }

    private void showPage() {
        // Before the first layout the size is 0; the layout listener calls again once it changes.
        if (pageWidth() <= 0 || pageHeight() <= 0) return;
        // Recomputed on every show, so after a resize the same start gets a new end.
        end = pageEnd(start);
        tvContent.setText(text.substring(start, end));
        tvProgress.setText(progress());
    }

    private void nextPage() {
        if (end >= text.length()) return;
        history.push(start);
        start = end;
        showPage();
    }

    private void prevPage() {
        if (start == 0) return;
        start = history.isEmpty() ? pageStartBefore(start) : history.pop();
        showPage();
    }

    private String progress() {
        // E.g. end 1234 of 5000 characters gives 123400 / 5000 = 24, "24%"; the long product keeps
        // large books from overflowing, and an empty book counts as 100%.
        return (text.length() == 0 ? 100 : end * 100L / text.length()) + "%";
    }

    @Override
    protected void onPause() {
        super.onPause();
        ContentValues values = new ContentValues();
        // start, not end, is saved, so reopening shows the same page start; progress follows end.
        values.put("begin", (long) start);
        values.put("progress", progress());
        values.put("time", System.currentTimeMillis());
        DataSupport.update(BookList.class, values, id);
    }
}
