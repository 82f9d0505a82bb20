/*
 * Tests MainActivity's zip tab and the file selection screen in its archive mode (type 1). zip()
 * builds archives on external storage, where each entry holds the first letter of its name, and
 * record() seeds ZipBean rows straight into the database. openTab() starts MainActivity and clicks
 * the tab until the "zip" fragment exists; every lookup then goes through that fragment's
 * layoutView. The tests cover import through the permission prompt, where each chosen archive is
 * unpacked into a folder named after it beside the archive and then listed. They also cover
 * sorting, opening a record's folder to import its books, removing a record by long press, the
 * search box, and unpacking nested and "../" entries.
 */
package com.ralrelix.book.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvirio.mclibrary.utils.currency.DateUtils;
import com.ralrelix.book.R;
import com.ralrelix.book.activity.FileSelectActivity;
import com.ralrelix.book.activity.MainActivity;
import com.ralrelix.book.adapter.FileAdapter;
import com.ralrelix.book.old.FindBookActivity;
import com.ralrelix.reader.db.BookList;
import com.ralrelix.reader.db.ZipBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static com.ralrelix.book.AppSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ZipTabTest {
    static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    final File ext = Environment.getExternalStorageDirectory();
    MainActivity main;
    /**
     * Set by openTab(); null before it runs.
     */
    ZipFragment tab;

    @Test
    public void importUnzipsArchivesAndListsRecords() throws Exception {
        zip("Download/a.zip", "books/x.txt", "books/y.txt");
        // One archive sits in a subfolder and one at the storage root, to show that each is
        // unpacked beside itself.
        zip("b.zip", "z.txt");
        openTab();
        tab.layoutView.findViewById(R.id.tv_book_import).performClick();
        // sure() checks the dialog text before confirming, so a different prompt fails here.
        sure("解压需授权存储权限");
        PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(Arrays.asList(STORAGE), Arrays.asList(asked.requestedPermissions));
        shadowOf(app()).grantPermissions(STORAGE);
        // A grant result of 0 is PERMISSION_GRANTED; Robolectric does not call this method on its
        // own.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0});
        Intent pick = nextStarted();
        assertEquals(FileSelectActivity.class.getName(), pick.getComponent().getClassName());
        // Type 1 asks for archives, where the bookshelf import uses type 0.
        assertEquals(1, pick.getIntExtra("type", 0));
        Activity select = start(pick);
        assertEquals(Arrays.asList("a.zip", "b.zip"), selectAllAndSubmit(select));
        // Unpacking finishes off the main thread, so the test waits for the screen to finish
        // before reading files.
        waitUntil(select::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        // a.zip goes to Download/a and keeps its books/ folder; b.zip goes to b.
        assertEquals("x", read(new File(ext, "Download/a/books/x.txt")));
        assertEquals("z", read(new File(ext, "b/z.txt")));
        // The tab shows no records until the result reaches main.
        assertEquals(0, list().getAdapter().getItemCount());
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, null);
        idle();
        List<String> shown = new ArrayList<>(), want = new ArrayList<>();
        for (ZipBean z : DataSupport.findAll(ZipBean.class)) {
            // Maps each record back to its archive file, to compare the export path and the
            // formatted archive size.
            File f = new File(ext, z.getFile().equals("a.zip") ? "Download/a.zip" : "b.zip");
            assertEquals(f.getPath().replace(".zip", ""), z.getExportPath());
            // Expected row texts, joined by "|": the name, then "解压时间", the formatted time, two
            // spaces and the formatted size.
            want.add(z.getFile() + "|解压时间" + DateUtils.getTime(z.getTime()) + "  " + FileAdapter.formatFileSize(f.length()));
            // Rows are read in the same order as findAll returns the records.
            shown.add(String.join("|", texts(row(list(), shown.size()))));
        }
        assertEquals(2, want.size());
        assertEquals(want, shown);
    }

    @Test
    public void sortPopupOrdersByTimeAndSize() {
        // Times and mixed-unit sizes chosen so each sort gives a different order. Time runs from
        // high to low (b 4000, m 3000, g 2000, k 1000), size from large to small (1.2 GB, 1.0 MB,
        // 900.0 KB, 512 B), and 全部 keeps insertion order.
        record("m.zip", 3000, "1.0 MB");
        record("k.zip", 1000, "900.0 KB");
        record("g.zip", 2000, "1.2 GB");
        record("b.zip", 4000, "512 B");
        openTab();
        sortBy(R.id.tv_time, "时间");
        assertEquals(Arrays.asList("b.zip", "m.zip", "g.zip", "k.zip"), names());
        sortBy(R.id.tv_size, "大小");
        assertEquals(Arrays.asList("g.zip", "m.zip", "k.zip", "b.zip"), names());
        sortBy(R.id.tv_all, "全部");
        assertEquals(Arrays.asList("m.zip", "k.zip", "g.zip", "b.zip"), names());
    }

    @Test
    public void recordOpensFolderAndImportsItsBooks() throws Exception {
        File dir = new File(ext, "c");
        // Two .txt files, one in a subfolder, and a .jpg that the book search should skip.
        write(new File(dir, "one.txt"), "1");
        write(new File(dir, "sub/two.txt"), "2");
        write(new File(dir, "pic.jpg"), "3");
        record("c.zip", 1, "1.0 KB");
        // Granted up front, so no permission dialog comes between the tap and the folder opening.
        shadowOf(app()).grantPermissions(STORAGE);
        openTab();
        row(list(), 0).performClick();
        Intent open = nextStarted();
        assertEquals(FindBookActivity.class.getName(), open.getComponent().getClassName());
        // The folder path is passed with a trailing "/", along with ".txt" as the type to look
        // for.
        assertEquals(dir.getPath() + "/", open.getStringExtra("filePath"));
        assertEquals(".txt", open.getStringExtra("type"));
        Activity find = start(open);
        // two.txt is found inside sub/ and pic.jpg is left out.
        assertEquals(Arrays.asList("one.txt", "two.txt"), selectAllAndSubmit(find));
        assertTrue(find.isFinishing());
        List<String> books = new ArrayList<>();
        for (BookList book : DataSupport.findAll(BookList.class)) {
            books.add(book.getBookname() + "|" + book.getBookpath());
        }
        // Sorted, because the order of the saved rows is not part of what is checked.
        books.sort(null);
        assertEquals(Arrays.asList("one.txt|" + new File(dir, "one.txt"), "two.txt|" + new File(dir, "sub/two.txt")), books);
    }

    @Test
    public void longPressRemovesRecord() {
        record("a.zip", 1, "1.0 KB");
        record("b.zip", 2, "2.0 KB");
        shadowOf(app()).grantPermissions(STORAGE);
        openTab();
        longPress(row(list(), 0));
        assertNull(nextStarted()); // the folder does not open behind the dialog
        // Confirming removes both the row and its ZipBean record.
        sure("是否移除该条解压记录");
        assertEquals(Arrays.asList("b.zip"), names());
        List<ZipBean> left = DataSupport.findAll(ZipBean.class);
        assertEquals(1, left.size());
        assertEquals("b.zip", left.get(0).getFile());
    }

    @Test
    public void searchBoxOpensBrowser() {
        openTab();
        TextView search = tab.layoutView.findViewById(R.id.et_search);
        // An empty search shows a toast and starts nothing.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
        search.setText("三体 a&b=c");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent web = nextStarted();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        // The space, "&" and "=" come back whole as "wd", so the text was encoded into one query
        // parameter.
        assertEquals("三体 a&b=c", web.getData().getQueryParameter("wd"));
    }

    @Test
    public void unzipKeepsNestingStaysInFolderAndMarksUnzipped() throws Exception {
        zip("old.zip", "o.txt");
        // A folder entry, a nested file, a top-level file and an entry that climbs out with "../".
        zip("n.zip", "d1/", "d1/d2/deep.txt", "top.txt", "../evil.txt");
        // Marks old.zip as already unpacked before the screen opens.
        record("old.zip", 1, "1 KB");
        Activity select = start(new Intent(app(), FileSelectActivity.class).putExtra("type", 1));
        // old.zip shows its 已解压 mark in place of the check box.
        assertEquals(Arrays.asList("n.zip", "old.zip 已解压"), selectAllAndSubmit(select));
        waitUntil(select::isFinishing);
        assertEquals("d", read(new File(ext, "n/d1/d2/deep.txt")));
        assertEquals("t", read(new File(ext, "n/top.txt")));
        // The "../" entry must not land at the storage root, next to n.zip's folder.
        assertFalse(new File(ext, "evil.txt").exists());
        // Even though its row was tapped, the marked old.zip is not unpacked.
        assertFalse(new File(ext, "old").exists());
        // Only n.zip adds a record, next to the seeded one.
        assertEquals(2, DataSupport.findAll(ZipBean.class).size());
    }

    /** Waits for the list, taps every row (a marked row shows its mark in place of the check box), submits; returns the names. */
    private List<String> selectAllAndSubmit(Activity screen) {
        RecyclerView rv = screen.findViewById(R.id.recy_data);
        waitUntil(() -> rv.getAdapter().getItemCount() > 0);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View r = row(rv, i);
            TextView status = r.findViewById(R.id.tv_status);
            // The status text and the check box are shown the other way round from each other on
            // every row.
            assertEquals(status.isShown(), !r.findViewById(R.id.iv_check).isShown());
            // The mark is appended after a space, as in "old.zip 已解压".
            names.add(((TextView) r.findViewById(R.id.tv_file_name)).getText() + (status.isShown() ? " " + status.getText() : ""));
            r.findViewById(R.id.cl_view).performClick();
        }
        // Sorting makes the returned list independent of the screen's order.
        names.sort(null);
        screen.findViewById(R.id.tv_submit).performClick();
        return names;
    }

    private void openTab() {
        agreed();
        main = start(MainActivity.class);
        waitUntil(() -> {
            // Clicks until the tab's fragment appears, so a click ignored at startup does not fail
            // the test.
            main.findViewById(R.id.tv_home_2).performClick();
            return main.getSupportFragmentManager().findFragmentByTag("zip") != null;
        });
        tab = (ZipFragment) main.getSupportFragmentManager().findFragmentByTag("zip");
    }

    private RecyclerView list() {
        return tab.layoutView.findViewById(R.id.recy_data);
    }

    private List<String> names() {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list().getAdapter().getItemCount(); i++) {
            out.add(((TextView) row(list(), i).findViewById(R.id.tv_name)).getText() + "");
        }
        return out;
    }

    private void sortBy(int item, String label) {
        tab.layoutView.findViewById(R.id.ll_sort).performClick();
        // The latest popup is the sort menu that ll_sort opened; it must close after the item is
        // clicked.
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(item).performClick();
        idle();
        assertFalse(popup.isShowing());
        assertEquals(label, ((TextView) tab.layoutView.findViewById(R.id.tv_sort)).getText().toString());
    }

    private void sure(String msg) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(msg, ((TextView) d.findViewById(R.id.tv_msg)).getText().toString());
        d.findViewById(R.id.tv_sure).performClick();
        idle();
    }

    private void record(String file, long time, String size) {
        ZipBean z = new ZipBean();
        z.setFile(file);
        // Same export path that unzipping produces: the archive path with ".zip" removed, under
        // external storage.
        z.setExportPath(new File(ext, file.replace(".zip", "")).getPath());
        z.setTime(time);
        z.setSize(size);
        z.save();
    }

    /** An archive under external storage; each entry holds its first letter (folders end in "/"). */
    private void zip(String path, String... entries) throws Exception {
        File f = new File(ext, path);
        f.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(f))) {
            for (String e : entries) {
                out.putNextEntry(new ZipEntry(e));
                // Writes the character after the last "/" (from index 0 when there is none), so
                // "d1/d2/deep.txt" holds "d" and "top.txt" holds "t". Folder entries get no data.
                if (!e.endsWith("/")) out.write(e.substring(e.lastIndexOf('/') + 1, e.lastIndexOf('/') + 2).getBytes());
            }
        }
    }

    private static void write(File f, String text) throws Exception {
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes());
    }

    private static String read(File f) throws Exception {
        // Decodes with the platform charset; the files hold single ASCII letters.
        return new String(Files.readAllBytes(f.toPath()));
    }
}
