/*
 * Robolectric tests that drive the main screen's bookshelf grid through real clicks and check both
 * what the grid shows and what the LitePal BookList rows hold. Each test first calls agreed(),
 * seeds rows with book() where it needs them, then calls open() to start MainActivity and find the
 * grid. cells() reads the grid back as one string per cell, taking the last text in each cell, so
 * a book yields its name and an empty slot yields "添加". The sortBy, click and sheet helpers wrap
 * the popup and dialog steps and idle the main looper, so each effect is in place before the next
 * assertion.
 */
package com.ralrelix.book.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;

import com.ralrelix.book.R;
import com.ralrelix.book.activity.MainActivity;
import com.ralrelix.reader.db.BookList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.ralrelix.book.AppSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BookshelfTest {
    /**
     * Set by open(); they stay null until a test calls it, so every helper that reads the grid
     * must run after open().
     */
    MainActivity main;
    RecyclerView grid;

    @Before
    public void setUp() {
        agreed();
    }

    /**
     * Saves a row at once and returns it, so a caller can change a field and save again. The path
     * "/x/<name>" names no real file, and filetime is stored as a string (3000 becomes "3000").
     */
    static BookList book(String name, String size, long filetime, long time) {
        BookList b = new BookList();
        b.setBookname(name);
        b.setBookpath("/x/" + name);
        b.setSize(size);
        b.setFiletime(filetime + "");
        b.setTime(time);
        b.save();
        return b;
    }

    void open() {
        // paddingCells saves more rows after this call and then uses sortBy to make the grid show
        // them.
        main = start(MainActivity.class);
        grid = main.findViewById(R.id.recy_data);
    }

    /** Cells in grid order: the book's name, or 添加. */
    List<String> cells() {
        List<String> out = new ArrayList<>();
        // Goes by the adapter's item count rather than the views on screen, so row() is asked for
        // every position.
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            List<String> t = texts(row(grid, i));
            // The last text in the cell is the one compared: the book name, or "添加" in an empty
            // slot.
            out.add(t.get(t.size() - 1));
        }
        return out;
    }

    List<String> list(String... s) {
        return Arrays.asList(s);
    }

    void sortBy(int id) {
        main.findViewById(R.id.ll_sort).performClick();
        // Clicks the item inside the most recently shown popup window, which is the one ll_sort
        // just opened.
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
        idle();
    }

    Dialog click(Dialog d, int id) {
        d.findViewById(id).performClick();
        idle();
        // If the click opened no new dialog, this returns the same dialog that was clicked.
        return ShadowDialog.getLatestDialog();
    }

    Dialog sheet(int id) {
        // Always acts on the first cell, so callers must make sure the book they mean sits at
        // position 0.
        row(grid, 0).findViewById(R.id.iv_more).performClick();
        return click(ShadowDialog.getLatestDialog(), id);
    }

    BookList stored() {
        // Takes the first row only; the tests that call this keep a single BookList row in the
        // table.
        return DataSupport.findAll(BookList.class).get(0);
    }

    @Test
    public void importThroughPermissionPrompt() throws Exception {
        app().initDefault();
        File dir = Environment.getExternalStorageDirectory();
        File a = new File(dir, "books/a.txt");
        a.getParentFile().mkdirs();
        // 2000 zero bytes are enough for the file to be listed as a book.
        Files.write(a.toPath(), new byte[2000]);
        open();
        // Six cells at start: one book and five add slots.
        assertEquals(list("使用说明.txt", "添加", "添加", "添加", "添加", "添加"), cells());

        // Cell 1 is the first add slot; tapping it asks for storage permission before any picker
        // opens.
        row(grid, 1).findViewById(R.id.tv_add).performClick();
        idle();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(texts(prompt.getWindow().getDecorView()).contains("导入图书需授权存储权限"));
        click(prompt, R.id.tv_sure);
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        assertArrayEquals(perms, shadowOf(main).getLastRequestedPermission().requestedPermissions);
        shadowOf(app()).grantPermissions(perms);
        // Robolectric only records the permission request, so the test delivers the result itself,
        // using the recorded request code.
        main.onRequestPermissionsResult(shadowOf(main).getLastRequestedPermission().requestCode, perms,
                new int[]{PackageManager.PERMISSION_GRANTED});
        IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        // The mask keeps the low 16 bits, which hold the code the caller passed; the support
        // library puts fragment bookkeeping in the upper bits when a fragment starts the activity.
        assertEquals(1, picker.requestCode & 0xffff);
        assertEquals(0, picker.intent.getIntExtra("type", -1));

        // The picker is started straight from the captured intent, so it gets the same "type"
        // extra of 0.
        Activity files = start(picker.intent);
        RecyclerView fl = files.findViewById(R.id.recy_data);
        // The file list fills asynchronously; the wait ends once exactly the one .txt written
        // above is listed.
        waitUntil(() -> fl.getAdapter().getItemCount() == 1);
        // Selecting the row comes before submitting, so the submit has a file to return.
        row(fl, 0).findViewById(R.id.cl_view).performClick();
        files.findViewById(R.id.tv_submit).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(files).getResultCode());
        assertTrue(files.isFinishing());
        // The result is handed back by hand with no data intent; main then shows the new book.
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, null);
        idle();
        // a.txt takes the second cell and one add slot drops out, keeping six cells.
        assertEquals(list("使用说明.txt", "a.txt", "添加", "添加", "添加", "添加"), cells());

        // the import button goes the same way; the permission is now held
        main.findViewById(R.id.tv_book_import).performClick();
        // With the permission already held, no prompt appears and the picker opens directly.
        assertEquals("com.ralrelix.book.activity.FileSelectActivity",
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void sortPopupOrdersBooks() {
        // Sizes are strings in mixed units, so size sorting must compare them as amounts of bytes:
        // 1.0 MB > 900.0 KB > 12 B.
        book("A", "900.0 KB", 3000, 20);
        book("B", "1.0 MB", 1000, 30);
        book("C", "12 B", 2000, 10);
        open();
        int[] ids = {R.id.tv_time, R.id.tv_size, R.id.tv_read, R.id.tv_all};
        // Each entry holds the label tv_sort must show, then the expected order. 时间 sorts by
        // filetime from high to low (A 3000, C 2000, B 1000), 最近阅读 sorts by time (B 30, A 20, C
        // 10), and 全部 keeps insertion order.
        String[][] want = {{"时间", "A", "C", "B"}, {"大小", "B", "A", "C"}, {"最近阅读", "B", "A", "C"}, {"全部", "A", "B", "C"}};
        for (int i = 0; i < ids.length; i++) {
            sortBy(ids[i]);
            assertEquals(want[i][0], ((android.widget.TextView) main.findViewById(R.id.tv_sort)).getText().toString());
            // Three books, then three add slots, for six cells.
            assertEquals(list(want[i][1], want[i][2], want[i][3], "添加", "添加", "添加"), cells());
        }
    }

    @Test
    public void paddingCells() {
        open();
        int n = 0;
        // Each pair gives the total number of books and the expected cell count: 0→6, 5→6, 6→7 and
        // 8→9. In each case the grid holds the larger of six and n + 1 cells.
        for (int[] c : new int[][]{{0, 6}, {5, 6}, {6, 7}, {8, 9}}) {
            while (n < c[0]) book("b" + n++, "1 B", 1, 1);
            sortBy(R.id.tv_all);
            List<String> cells = cells();
            assertEquals(c[1], cells.size());
            // The add slots form one unbroken run of c[1] − n cells; with 6 books that is 7 − 6 =
            // 1.
            assertEquals(c[1] - n, cells.lastIndexOf("添加") - cells.indexOf("添加") + 1);
            // The first add slot comes right after the last book.
            assertEquals(n, cells.indexOf("添加"));
        }
    }

    @Test
    public void moreSheetRenamesRecoversAndDeletes() throws Exception {
        book("旧名", "1 B", 1, 1);
        open();
        longPress(row(grid, 0));
        assertNull(nextStarted()); // the reader does not open under the sheet
        // Long press opened the same more sheet that iv_more opens; tv_name_edit on it opens the
        // input dialog.
        Dialog input = click(ShadowDialog.getLatestDialog(), R.id.tv_name_edit);
        EditText et = input.findViewById(R.id.et_input);
        // An empty name is refused: the dialog stays open and the stored name does not change.
        et.setText("");
        input.findViewById(R.id.tv_next).performClick();
        assertTrue(input.isShowing());
        assertEquals("旧名", stored().getBookname());
        et.setText("新名");
        input.findViewById(R.id.tv_next).performClick();
        idle();
        assertFalse(input.isShowing());
        assertEquals("新名", stored().getBookname());
        assertEquals("新名", cells().get(0));

        // The cover dialog lists its three options as rows of a RecyclerView; row 0 picks an image
        // and row 1 clears the cover.
        Dialog select = sheet(R.id.tv_cover_change);
        assertEquals(list("修改封面", "清除封面", "取消"), texts(select.getWindow().getDecorView()));
        RecyclerView options = select.findViewById(R.id.recy_data);
        row(options, 0).performClick();
        IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File png = new File(Environment.getExternalStorageDirectory(), "cover.png");
        // A real PNG from the app's resources is copied, so the picked file is a readable image.
        Files.write(png.toPath(), Files.readAllBytes(new File("src/main/res/drawable/bg_12.png").toPath()));
        // The picked file comes back as a file Uri, and its absolute path is what gets stored as
        // the cover.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        idle();
        assertEquals(png.getAbsolutePath(), stored().getCover());
        ImageView cover = row(grid, 0).findViewById(R.id.iv_cover);
        // the cell left the default cover for Glide's load (which fails here: JDK 17 needs --add-opens java.base/java.io)
        assertNotEquals(R.drawable.bg_12, shadowOf(cover.getDrawable()).getCreatedFromResId());

        select = sheet(R.id.tv_cover_change);
        // Clearing stores an empty string, and the cell goes back to the bg_12 default.
        row(select.findViewById(R.id.recy_data), 1).performClick();
        assertEquals("", stored().getCover());
        ImageView cleared = row(grid, 0).findViewById(R.id.iv_cover);
        assertEquals(R.drawable.bg_12, shadowOf(cleared.getDrawable()).getCreatedFromResId());

        // Delete asks for confirmation first; tv_sure removes the row, and the grid returns to six
        // add slots.
        Dialog confirm = sheet(R.id.tv_name_delete);
        assertTrue(texts(confirm.getWindow().getDecorView()).contains("确认移除该书籍吗？"));
        click(confirm, R.id.tv_sure);
        assertTrue(DataSupport.findAll(BookList.class).isEmpty());
        assertEquals(list("添加", "添加", "添加", "添加", "添加", "添加"), cells());
    }

    @Test
    public void importListMarksShelvedFiles() throws Exception {
        File dir = Environment.getExternalStorageDirectory();
        // The scan should list only old.txt and d/new.txt: the file under a dot-folder and the zip
        // are left out, so the count below is 2.
        for (String p : new String[]{"old.txt", "d/new.txt", ".hide/h.txt", "z.zip"}) {
            File f = new File(dir, p);
            f.getParentFile().mkdirs();
            // 1500 bytes is what later shows as "1.5 KB".
            Files.write(f.toPath(), new byte[p.equals("d/new.txt") ? 1500 : 5]);
        }
        BookList old = book("old.txt", "5 B", 1, 1);
        // Pointing the seeded row at the real file is what lets the picker recognise old.txt as
        // already on the shelf.
        old.setBookpath(new File(dir, "old.txt").getAbsolutePath());
        old.save();
        Activity files = start(new Intent(app(), com.ralrelix.book.activity.FileSelectActivity.class).putExtra("type", 0));
        RecyclerView fl = files.findViewById(R.id.recy_data);
        waitUntil(() -> fl.getAdapter().getItemCount() == 2);
        for (int i = 0; i < 2; i++) {
            List<String> t = texts(row(fl, i));
            row(fl, i).findViewById(R.id.cl_view).performClick();
            // Only the old.txt row carries "已导入"; tapping it must not add a second row.
            assertEquals(t.get(0).equals("old.txt"), t.contains("已导入"));
        }
        files.findViewById(R.id.tv_submit).performClick();
        List<BookList> rows = DataSupport.findAll(BookList.class);
        assertEquals(2, rows.size());
        File f = new File(dir, "d/new.txt");
        // The row added by submit comes second, after the seeded one.
        BookList b = rows.get(1);
        // The new row holds the name, the absolute path, the file's lastModified as a string, and
        // 1500 bytes formatted as "1.5 KB".
        assertEquals(list("new.txt", f.getAbsolutePath(), f.lastModified() + "", "1.5 KB"),
                list(b.getBookname(), b.getBookpath(), b.getFiletime(), b.getSize()));
    }
}
