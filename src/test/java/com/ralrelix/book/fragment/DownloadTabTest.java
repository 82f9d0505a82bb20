/*
 * Tests MainActivity's download tab against a local HTTP server on a free loopback port. Each
 * served response writes the first half of its body, flushes, then waits on the gate semaphore for
 * up to 10 seconds before writing the rest. That pause lets the tests see a download held halfway,
 * and calling gate.release lets the transfer finish. Helpers open the tab, enter links through the
 * add dialog, and read rows from the downloading and finished lists. The tests check progress
 * display, pause and resume, retrying a failed link, how finished files open, and that rows keep
 * their state across a new activity start.
 */
package com.ralrelix.book.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralrelix.book.R;
import com.ralrelix.book.activity.MainActivity;
import com.ralrelix.reader.ReadActivity;
import com.ralrelix.reader.db.BookList;
import com.ralrelix.reader.db.DownloadSQLBean;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import static com.ralrelix.book.AppSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Download tab against a local HTTP server: a file is sent half, then the rest once the gate lets it pass. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTabTest {
    /**
     * Starts with no permits, so every response stops after its first half until a test releases
     * permits.
     */
    private final Semaphore gate = new Semaphore(0);
    /**
     * Counts requests to /missing.txt across the whole test, so only the first one gets a 404.
     */
    private final AtomicInteger missingCalls = new AtomicInteger();
    /**
     * 4000 and 6000 bytes with different contents, so the byte comparisons would catch a file
     * saved under the wrong name.
     */
    private final byte[] fixed = body(4000, 'a'), chunked = body(6000, 'b');
    private HttpServer server;
    private String base;
    private View tabView;
    private RecyclerView loading, done;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, and a backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Without an executor the server handles exchanges on its own single thread, so one
        // response blocked on the gate would stall every other request.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/fixed.txt", ex -> send(ex, fixed, false));
        server.createContext("/chunk.zip", ex -> send(ex, chunked, true));
        // 404 the first time, the file afterwards
        server.createContext("/missing.txt", ex -> {
            // getAndIncrement returns the count before this call, so it is 0 only for the first
            // request.
            if (missingCalls.getAndIncrement() > 0) {
                send(ex, fixed, false);
            } else {
                // A length of -1 sends the status with no body.
                ex.sendResponseHeaders(404, -1);
                ex.close();
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        agreed();
        forgetFileProviderRoots();
    }

    @After
    public void tearDown() {
        // Releases permits before stopping, so no handler thread stays waiting on the gate;
        // stop(0) does not wait for open exchanges.
        gate.release(100);
        server.stop(0);
    }

    @Test
    public void twoLinksDownloadWithProgressIntoFiles() throws Exception {
        openTab(start(MainActivity.class));
        // A link of only a space is refused with a toast; the dialog stays open and nothing is
        // queued.
        Dialog dialog = add(" ", false);
        assertEquals("请输入下载链接", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals(0, loading.getAdapter().getItemCount());

        add(base + "fixed.txt", false);
        // The second link goes through the IME send action instead of the button.
        add(base + "chunk.zip", true);
        // percent for the known length, bytes so far for the chunked one
        waitUntil(() -> progress(0) == 50 && text(row(loading, 1), R.id.tv_size).equals("2.9 KB"));
        // With 2000 of 4000 bytes received, the bar reads 50. The size shows the full length, 4000
        // / 1024 ≈ 3.9 KB, while the chunked row shows its 3000 bytes so far as 2.9 KB.
        assertEquals(Arrays.asList("fixed.txt", "3.9 KB", "下载中"), texts(row(loading, 0)));
        // The chunked response gives no length, so its bar stays at 0.
        assertEquals(0, ((ProgressBar) row(loading, 1).findViewById(R.id.progressBar)).getProgress());

        // Enough permits for both held responses to send their second halves.
        gate.release(100);
        waitUntil(() -> done.getAdapter().getItemCount() == 2);
        assertEquals(0, loading.getAdapter().getItemCount());
        // the two end in either order
        int zip = texts(row(done, 0)).get(0).equals("chunk.zip") ? 0 : 1;
        assertEquals(Arrays.asList("fixed.txt", "3.9 KB"), texts(row(done, 1 - zip)));
        assertEquals(Arrays.asList("chunk.zip", "5.9 KB"), texts(row(done, zip)));
        // Saved files are compared byte for byte with what the server sent, at the path built by
        // file().
        assertArrayEquals(fixed, Files.readAllBytes(file("fixed.txt").toPath()));
        assertArrayEquals(chunked, Files.readAllBytes(file("chunk.zip").toPath()));

        // a finished file other than .txt opens outside the app
        row(done, zip).findViewById(R.id.iv_status).performClick();
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getData().toString().endsWith("/download/chunk.zip"));
    }

    @Test
    public void pauseResumeAndRetryAFailedLink() throws Exception {
        openTab(start(MainActivity.class));
        add(base + "fixed.txt", false);
        waitUntil(() -> progress(0) == 50);

        // Each tap on the status icon flips the row between paused and downloading. The stored
        // status is 0 when paused and 1 when downloading, and a failed link is stored as -1.
        tapStatus(0);
        assertEquals("暂停", text(row(loading, 0), R.id.tv_status));
        assertEquals(0, DataSupport.findAll(DownloadSQLBean.class).get(0).getStatus());
        tapStatus(0);
        assertEquals("下载中", text(row(loading, 0), R.id.tv_status));
        assertEquals(1, DataSupport.findAll(DownloadSQLBean.class).get(0).getStatus());
        gate.release(100);
        waitUntil(() -> done.getAdapter().getItemCount() == 1);
        assertArrayEquals(fixed, Files.readAllBytes(file("fixed.txt").toPath()));

        add(base + "missing.txt", false);
        // The first request gets a 404, and the row shows 下载失败 without leaving a partial file.
        waitUntil(() -> text(row(loading, 0), R.id.tv_status).equals("下载失败"));
        assertEquals(-1, DataSupport.findAll(DownloadSQLBean.class).get(1).getStatus());
        assertFalse(file("missing.txt").exists());
        // Tapping a failed row retries, and the second request gets the full file.
        tapStatus(0);
        waitUntil(() -> done.getAdapter().getItemCount() == 2);
        assertArrayEquals(fixed, Files.readAllBytes(file("missing.txt").toPath()));
    }

    @Test
    public void finishedTxtOpensInReaderAndRowsSurviveANewStart() throws Exception {
        // A single permit: fixed.txt finishes at once, missing.txt fails with its 404 before
        // reaching the gate, and chunk.zip is then held halfway.
        gate.release(1);
        // Built through a controller so the test can later pause, stop and destroy this instance
        // itself.
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        MainActivity main = openTab(first.get());
        add(base + "fixed.txt", false);
        add(base + "missing.txt", false);
        waitUntil(() -> done.getAdapter().getItemCount() == 1
                && text(row(loading, 0), R.id.tv_status).equals("下载失败"));
        // one more held halfway while the screen is left
        add(base + "chunk.zip", false);
        // chunk.zip is row 1 because the failed missing.txt stays at row 0.
        waitUntil(() -> text(row(loading, 1), R.id.tv_size).equals("2.9 KB"));

        String path = file("fixed.txt").getAbsolutePath();
        // Opening the finished .txt twice starts ReadActivity with request code 2 each time,
        // passing the file path as "bookpath".
        for (int i = 0; i < 2; i++) {
            row(done, 0).findViewById(R.id.iv_status).performClick();
            ShadowActivity.IntentForResult read = shadowOf(main).getNextStartedActivityForResult();
            assertEquals(2, read.requestCode);
            assertEquals(ReadActivity.class.getName(), read.intent.getComponent().getClassName());
            assertEquals(path, read.intent.getStringExtra("bookpath"));
        }
        // on the shelf once
        assertEquals(1, DataSupport.findAll(BookList.class).stream().filter(b -> path.equals(b.getBookpath())).count());

        // The first activity is torn down while chunk.zip is still held halfway.
        first.pause().stop().destroy();
        openTab(start(MainActivity.class));
        assertEquals(Arrays.asList("fixed.txt", "3.9 KB"), texts(row(done, 0)));
        // After the restart the sizes read 未知; the failed row stays failed and the held one comes
        // back paused.
        assertEquals(Arrays.asList("missing.txt", "未知", "下载失败"), texts(row(loading, 0)));
        assertEquals(Arrays.asList("chunk.zip", "未知", "暂停"), texts(row(loading, 1)));
    }

    private MainActivity openTab(MainActivity main) {
        View tab = main.findViewById(R.id.tv_home_3);
        // MainActivity takes one tab click per 1.5 s
        waitUntil(() -> {
            tab.performClick();
            // The tab turns disabled once a click has been accepted, which ends the retry loop.
            return !tab.isEnabled();
        });
        // The download tab's fragment is found by its tag, "download", and the two lists are
        // looked up in its view.
        tabView = main.getSupportFragmentManager().findFragmentByTag("download").getView();
        loading = tabView.findViewById(R.id.recy_downloading);
        done = tabView.findViewById(R.id.recy_finish);
        return main;
    }

    /** Types the link into the add button's dialog and sends it with the button or the IME action. */
    private Dialog add(String link, boolean ime) {
        tabView.findViewById(R.id.tv_add).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.et_input);
        input.setText(link);
        if (ime) {
            // onEditorAction runs the field's editor-action listener, as pressing send on the
            // keyboard would.
            input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        } else {
            dialog.findViewById(R.id.tv_send).performClick();
        }
        idle();
        return dialog;
    }

    private void tapStatus(int position) {
        row(loading, position).findViewById(R.id.iv_status).performClick();
        idle();
    }

    private int progress(int position) {
        return ((ProgressBar) row(loading, position).findViewById(R.id.progressBar)).getProgress();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static File file(String name) {
        // Downloads land in <external storage>/<package name>/download/<name>.
        return new File(Environment.getExternalStorageDirectory(), app().getPackageName() + "/download/" + name);
    }

    private static byte[] body(int length, char first) {
        byte[] b = new byte[length];
        for (int i = 0; i < length; i++) {
            // Byte i is first + i % 26, so the bytes cycle through 26 values; with 'a', position
            // 27 holds 'b'.
            b[i] = (byte) (first + i % 26);
        }
        return b;
    }

    private void send(HttpExchange ex, byte[] body, boolean chunk) throws IOException {
        // A length of 0 makes the server use chunked transfer encoding, while a positive length
        // sets Content-Length.
        ex.sendResponseHeaders(200, chunk ? 0 : body.length);
        OutputStream out = ex.getResponseBody();
        // The halves are 2000 bytes for fixed and 3000 for chunked, which give the 50% and "2.9
        // KB" the tests wait for.
        int half = body.length / 2;
        out.write(body, 0, half);
        out.flush();
        try {
            // After 10 seconds without a permit the rest is sent anyway, since the return value is
            // not checked.
            gate.tryAcquire(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // The interruption is wrapped in IOException, the only checked exception the handler
            // may throw.
            throw new IOException(e);
        }
        out.write(body, half, body.length - half);
        out.close();
    }
}
