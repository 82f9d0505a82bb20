/*
 * Robolectric tests for library screens and helpers, each against a local HTTP server made fresh
 * per test. The server answers /app.apk with 50000 bytes and a length, /chunked with 50000 bytes
 * chunked, and anything else with 404. Tests record listener calls as strings in got and compare
 * them with the expected order; start, app, waitUntil and nextStarted come from AppSteps. Write
 * storage is granted before each test, so the download and permission paths start from a granted
 * state.
 */
package com.norvirio.mclibrary.activity;

import android.content.*;
import android.webkit.WebView;
import android.widget.TextView;

import com.norvirio.mclibrary.R;
import com.norvirio.mclibrary.app.McApp;
import com.norvirio.mclibrary.utils.function.RuntimePermissionsManager.RequestCallback;
import com.norvirio.mclibrary.utils.okHttp.DownloadUtil;
import com.ralrelix.book.activity.AgreementActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.*;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.os.Environment.getExternalStorageDirectory;
import static com.ralrelix.book.AppSteps.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private final List<String> got = new ArrayList<>();
    private HttpServer server;
    private String base;

    @Before
    public void serve() throws Exception {
        // Port 0 lets the system choose a free port, read back into base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            boolean found = path.matches("/(app.apk|chunked)");
            // For the JDK HttpServer, length 0 means chunked, -1 no body and a positive value a
            // fixed length: /chunked sends chunked, /app.apk 50000, others 404 with no body.
            ex.sendResponseHeaders(found ? 200 : 404, path.equals("/chunked") ? 0 : found ? 50000 : -1);
            ex.getResponseBody().write(new byte[found ? 50000 : 0]);
            ex.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        shadowOf(app()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        forgetFileProviderRoots();
    }

    @After
    public void stop() {
        // Removes the listener downloadRules sets so it does not outlive this test.
        DownloadUtil.get().setListener(null);
        server.stop(0);
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Starts the update screen with the url and type "apk".
     */
    private VersionUpdateActivity update(String url) {
        return start(new Intent(app(), VersionUpdateActivity.class).putExtra("url", url).putExtra("type", "apk"));
    }

    @Test
    public void bugTextCopied() {
        McApp.setBug("bug");
        BugAboutActivity screen = start(BugAboutActivity.class);
        assertEquals("bug", text(screen, R.id.tv_bug));
        // A long press copies the bug text and shows the toast checked below.
        screen.findViewById(R.id.tv_bug).performLongClick();
        ClipData clip = app().getSystemService(ClipboardManager.class).getPrimaryClip();
        assertEquals("bug", clip.getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        // Reset so later tests don't see this bug text.
        McApp.setBug(null);
    }

    @Test
    public void versionUpdateDownloadsAndOpensApk() {
        VersionUpdateActivity screen = update(base + "app.apk");
        // The screen finishes itself once the download ends.
        waitUntil(screen::isFinishing);
        assertEquals("100%", text(screen, R.id.baifenbi));
        String apk = "com.ralrelix.book/download/app.apk";
        assertEquals(50000, new File(getExternalStorageDirectory(), apk).length());
        Intent open = nextStarted();
        assertEquals("android.intent.action.VIEW application/vnd.android.package-archive", open.getAction() + " " + open.getType());
        // The file is offered through the file provider's external root, with the path relative to
        // external storage.
        assertEquals("content://com.ralrelix.book.fileprovider/external/" + apk, open.getDataString());
    }

    @Test
    public void versionUpdateErrors() {
        // An empty url gives a toast at once; the 404 path below ends in a failure toast and the
        // screen closes.
        update("");
        assertTrue(ShadowToast.showedToast("文件下载地址不可为空"));
        VersionUpdateActivity screen = update(base + "gone.apk");
        waitUntil(screen::isFinishing);
        assertEquals("文件下载失败,请重试", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Returns the first event, the last progress and the success, e.g. "length 50000, 100, ok
     * app.apk".
     */
    private String download(String path) {
        got.clear();
        DownloadUtil.get().download(base + path, "/dl/", "", "a");
        waitUntil(() -> got.contains("ok " + path));
        return got.get(0) + ", " + got.get(got.size() - 2) + ", " + got.get(got.size() - 1);
    }

    @Test
    public void downloadRules() {
        DownloadUtil.get().setListener(new DownloadUtil.OnDownloadListener() {
            public void onDownloadSuccess(String url, String path) { got.add("ok " + url.substring(base.length())); }
            public void onDownloading(String url, int p) { got.add("" + p); }
            public void onDownloadFailed(String url) { got.add("failed"); }
            public void getFileInfo(String url, String type, long length) { got.add("length " + length); }
        });
        assertEquals("length 50000, 100, ok app.apk", download("app.apk"));
        // Without a length, -1 is reported and progress counts bytes received, ending at 50000
        // instead of 100.
        assertEquals("length -1, 50000, ok chunked", download("chunked"));
        // a removed call is silent
        DownloadUtil.get().download(base + "chunked", "/dl/", "", "b");
        // If "b" still reported, its events could land in got and change the first or last entries
        // of the next check.
        DownloadUtil.get().removeCall("b");
        assertEquals("length 50000, 100, ok app.apk", download("app.apk"));
    }

    @Test
    public void permissionRules() {
        AgreementActivity screen = start(AgreementActivity.class);
        String[] storage = {WRITE_EXTERNAL_STORAGE};
        RequestCallback callback = new RequestCallback() {
            public void requestSuccess() { got.add("success"); }
            public void requestFailed() { got.add("failed"); }
        };
        // Already granted, so success comes without a request.
        screen.manager.workwithPermission(storage, callback);
        assertEquals(asList("success"), got);
        shadowOf(app()).denyPermissions(storage);
        screen.manager.workwithPermission(storage, callback);
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertArrayEquals(storage, request.requestedPermissions);
        // -1 denies the request, which makes the manager call requestFailed.
        screen.onRequestPermissionsResult(request.requestCode, storage, new int[]{-1});
        assertEquals(asList("success", "failed"), got);
    }

    @Test
    public void webPageShowsTitleAndUrl() {
        String url = "file:///android_asset/url_1.html";
        // The title comes from the "title" extra and the page from the "url" extra.
        WebActivity screen = start(new Intent(app(), WebActivity.class).putExtra("title", "web").putExtra("url", url));
        assertEquals("web", text(screen, R.id.tv_title));
        assertEquals(url, shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
