/*
 * Walks the app's start path through launches from its launcher intent: the ad-switch fetch, the
 * agreement dialog, the guide pager, the main screen's tabs and back key, and the return after
 * time away. Tests that need the switches start a local HTTP server over a temporary folder; the
 * others run with no server. AdManager's static switches outlive a test, so keep saves them before
 * each test and restore puts them back after it. Screens the app starts are read from the queue
 * that next and nextStarted consume, then started with start or startNext.
 */
package com.ralrelix.book;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.norvirio.mclibrary.activity.WebActivity;
import com.norvirio.mclibrary.utils.currency.SPUtils;
import com.ralrelix.book.activity.AgreementActivity;
import com.ralrelix.book.activity.GuideActivity;
import com.ralrelix.book.activity.MainActivity;
import com.ralrelix.book.activity.SplashActivity;
import com.ralrelix.book.dialog.AgreementDialog;
import com.ralrelix.book.http.Constant;
import com.ralrelix.reader.db.BookList;
import com.ralrelix.reader.util.AdManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.ralrelix.book.AppSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Start, agreement, guide, main tabs, back to the app after a while.
 * The app's clocks (System.currentTimeMillis in App, BaseActivity, MainActivity) follow
 * Robolectric's clock once those packages are instrumented, so idle() moves them on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.ralrelix.book.app", "com.ralrelix.book.appbase", "com.ralrelix.book.activity"})
public class StartFlowTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private boolean status;
    private Map<String, Boolean> statusMap;

    @Before
    public void keep() {
        // The map is copied, because tests change the live one.
        status = AdManager.status;
        statusMap = new HashMap<>(AdManager.statusMap);
    }

    @After
    public void restore() {
        AdManager.status = status;
        // The map is refilled in place rather than replaced, so code holding the same map object
        // sees the restored entries.
        AdManager.statusMap.clear();
        AdManager.statusMap.putAll(statusMap);
    }

    private static Activity launch() {
        return start(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
    }

    private static Dialog shown() {
        Dialog d = ShadowDialog.getLatestDialog();
        // A dialog that was dismissed counts as none.
        return d != null && d.isShowing() ? d : null;
    }

    private static String next() {
        // Each call takes the intent off the queue, so a second call looks at the next one or
        // gives null.
        Intent i = nextStarted();
        return i == null ? null : i.getComponent().getClassName();
    }

    private static List<BookList> books() {
        return DataSupport.findAll(BookList.class);
    }

    @Test
    public void firstStartFetchesSwitchesAsksAgreementThenGuide() throws Exception {
        // Cleared so the asserted entries can only come from the server's answer.
        AdManager.statusMap.clear();
        HttpServer server = server(tmp.getRoot(), "{\"platStatus\":0,\"posStatus\":["
                + "{\"positionKey\":\"splash\",\"status\":0},{\"positionKey\":\"native\",\"status\":1}]}");
        try {
            Activity splash = launch();
            waitUntil(() -> shown() != null);
            // platStatus 0 turns the platform switch on, and a position status of 0 maps to TRUE
            // while 1 maps to FALSE.
            assertTrue(AdManager.status);
            assertEquals(Boolean.TRUE, AdManager.statusMap.get("splash"));
            assertEquals(Boolean.FALSE, AdManager.statusMap.get("native"));
            // The first start stores exactly one book, under the name checked next.
            assertEquals(1, books().size());
            assertEquals("使用说明.txt", books().get(0).getBookname());

            shown().findViewById(R.id.btn_dialog_submit).performClick();
            // splash ad allowed: the no-fill answer goes on at once, not after the 1 s fallback
            assertEquals(GuideActivity.class.getName(), next());
            assertTrue(splash.isFinishing());
            assertNull(shown());
            assertTrue(SPUtils.getCustomBoolean(app(), "config", "agreement"));

            // The agreement is now saved, so the second launch shows no dialog and goes on to the
            // guide without storing the book again.
            Activity again = launch();
            waitUntil(again::isFinishing);
            assertNull(shown());
            assertEquals(GuideActivity.class.getName(), next());
            assertEquals(1, books().size());
        } finally {
            // The server is stopped in finally because its port is fixed and a later test starts
            // its own server on it.
            server.stop(0);
        }
    }

    @Test
    public void withoutServerTheDialogShowsAndDeclineClosesIt() {
        launch();
        waitUntil(() -> shown() != null);
        // onClose of SplashActivity calls System.exit(0), which would end the test JVM: the decline
        // is checked up to the listener the dialog calls.
        AgreementDialog dialog = (AgreementDialog) shown();
        // A one-element array lets the anonymous listener append to it; replacing the listener
        // keeps the splash's own onClose from running.
        String[] called = {""};
        dialog.setAgreementClickSureListener(new AgreementDialog.AgreementClickSureListener() {
            public void onSure() {
                called[0] += "sure";
            }

            public void onClose() {
                called[0] += "close";
            }
        });
        dialog.findViewById(R.id.btn_dialog_cancel).performClick();
        assertEquals("close", called[0]);
        assertNull(shown());
        assertNull(next());
        // Declining saves nothing and starts no screen.
        assertFalse(SPUtils.getCustomBoolean(app(), "config", "agreement"));
    }

    private static void clickLink(TextView tv, String title) {
        Spanned text = (Spanned) tv.getText();
        int at = text.toString().indexOf(title);
        // Only spans over the title's characters are taken, and exactly one is required so the
        // click cannot land on the neighbouring link.
        ClickableSpan[] spans = text.getSpans(at, at + title.length(), ClickableSpan.class);
        assertEquals(1, spans.length);
        spans[0].onClick(tv);
    }

    @Test
    public void agreementLinksOpenPrivacyPageAndUserAgreement() {
        launch();
        waitUntil(() -> shown() != null);
        TextView content = shown().findViewById(R.id.tv_content);

        clickLink(content, "《用户隐私协议》");
        Intent web = nextStarted();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        WebActivity page = start(web);
        assertTrue(texts(page.getWindow().getDecorView()).contains("隐私协议"));
        assertEquals(Constant.URL_PRIVITE, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());

        clickLink(content, "《用户服务协议》");
        AgreementActivity agreement = startNext();
        List<String> shownTexts = texts(agreement.getWindow().getDecorView());
        assertEquals("用户协议", shownTexts.get(0));
        assertTrue(shownTexts.get(1).contains("欢迎使用书架阅读。书架阅读由提供"));
        assertTrue(shownTexts.get(1).endsWith("公司名称：\n联系电话：\n联系地址："));
    }

    private static View findPager(View v) {
        if (v instanceof ViewPager) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findPager(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // Only the pages the ViewPager keeps as children are checked; each is expected to hold an
    // iv_submit, and null means no page shows it.
    private static View submit(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View b = pager.getChildAt(i).findViewById(R.id.iv_submit);
            if (b.getVisibility() == View.VISIBLE) {
                return b;
            }
        }
        return null;
    }

    private static void assertTab(FragmentActivity main, String shownTag) {
        for (String tag : new String[]{"home", "zip", "download", "mine"}) {
            Fragment f = main.getSupportFragmentManager().findFragmentByTag(tag);
            // Each tag is checked both ways, so only the named tab may be visible; the tag is the
            // failure message.
            assertEquals(tag, tag.equals(shownTag), f != null && f.isVisible());
        }
    }

    private static void tab(Activity main, int id) {
        main.findViewById(id).performClick();
        // The idle lets fragment transactions run and moves the clock 2 s, past the tabs' 1.5 s
        // click window.
        idle();
    }

    @Test
    public void guideOpensMainWhoseTabsSwitchAndBackTwiceCloses() {
        agreed();
        Activity splash = launch();
        waitUntil(splash::isFinishing);
        GuideActivity guide = startNext();
        ViewPager pager = (ViewPager) findPager(guide.getWindow().getDecorView());
        assertEquals(3, pager.getAdapter().getCount());
        // On the first page no submit button is visible; it appears on the third and last page.
        assertNull(submit(pager));
        pager.setCurrentItem(2);
        idle();
        submit(pager).performClick();
        // Finishing the guide stores guide = false, which later starts use to skip it.
        assertFalse(SPUtils.getBoolean(app(), "guide", true));
        assertTrue(guide.isFinishing());

        MainActivity main = startNext();
        assertTab(main, "home");
        main.findViewById(R.id.tv_home_2).performClick();
        tab(main, R.id.tv_home_3); // a second tap within 1.5 s is ignored
        assertTab(main, "zip");
        tab(main, R.id.tv_home_3);
        assertTab(main, "download");
        tab(main, R.id.tv_home_4);
        assertTab(main, "mine");
        tab(main, R.id.tv_home_1);
        assertTab(main, "home");

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        // The first back only shows the toast; after 4 s of looper time the next back only shows
        // it again, and a third back right after that finishes the screen.
        main.dispatchKeyEvent(back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        idle();
        idle(); // more than 2 s later: only the toast again
        main.dispatchKeyEvent(back);
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(back);
        assertTrue(main.isFinishing());

        // guide done: a later start goes straight to the main screen
        splash = launch();
        waitUntil(splash::isFinishing);
        assertEquals(MainActivity.class.getName(), next());
    }

    @Test
    public void recreatedMainShowsOnlyItsFirstTab() {
        agreed();
        // Built directly, without the splash, so the main screen is tested on its own.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        tab(main.get(), R.id.tv_home_2);
        assertTab(main.get(), "zip");
        // recreate rebuilds the activity, and the rebuilt screen shows home rather than the tab
        // chosen before.
        main.recreate();
        idle();
        assertTab(main.get(), "home");
    }

    @Test
    public void backAfterMoreThan30sRelaunchesSplash() {
        agreed();
        // The guide is marked done so the relaunched splash goes on past it.
        SPUtils.saveBoolean(app(), "guide", false);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        main.pause().stop();
        // 25 s in the background stays under the 30 s limit, so resuming starts nothing; the later
        // 31 s goes over it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
        main.restart().resume();
        assertNull(next());
        main.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        main.restart().resume();
        Intent splash = nextStarted();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertTrue(splash.getBooleanExtra("backMain", false));

        Activity back = start(splash);
        waitUntil(back::isFinishing);
        assertNull(next()); // backMain: the splash only closes over the main screen
    }
}
