/*
 * Drives the mine tab and the screens it opens: feedback, settings, privacy pages and the
 * storage-permission page, plus the app's ad-switch fetch. main records the agreement and then
 * starts the main screen; mine taps into the tab; click taps a view and returns the next queued
 * start intent, which the test then starts itself. Tests that reach the network start a local HTTP
 * server over a temporary folder. Its ad_status.json sets the switches, and its feedback.txt
 * receives posted feedback. restore stops the server and puts AdManager's static switches back to
 * on and empty.
 */
package com.ralrelix.book.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.norvirio.mclibrary.activity.WebActivity;
import com.norvirio.mclibrary.dialog.PromptThemeDialog;
import com.norvirio.mclibrary.utils.currency.SPUtils;
import com.ralrelix.book.R;
import com.ralrelix.book.dialog.AgreementDialog;
import com.ralrelix.reader.util.AdManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK;
import static android.content.Intent.FLAG_ACTIVITY_NEW_TASK;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static android.os.Looper.getMainLooper;
import static com.ralrelix.book.AppSteps.*;
import static com.ralrelix.reader.util.AdManager.statusMap;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The mine tab, feedback to the server, the ad switches, settings and the permission page. */
@RunWith(RobolectricTestRunner.class)
public class MineAndSettingsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private HttpServer server;

    @After
    public void restore() {
        if (server != null) {
            server.stop(0);
        }
        AdManager.status = true;
        statusMap.clear();
    }

    private static MainActivity main() {
        agreed();
        return start(MainActivity.class);
    }

    /** Taps the mine tab (again while inside the tabs' 1.5 s click window) and gives its view. */
    private static View mine(MainActivity main) {
        // performClick returns true only when a listener ran; the loop keeps tapping and running
        // the looper until the mine fragment exists.
        waitUntil(() -> main.findViewById(R.id.tv_home_4).performClick()
                && main.getSupportFragmentManager().findFragmentByTag("mine") != null);
        return main.getSupportFragmentManager().findFragmentByTag("mine").getView();
    }

    /**
     * idle lets the click's work run, and the returned intent is taken off the queue.
     */
    private static Intent click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
        return nextStarted();
    }

    private static String target(Intent intent) {
        return intent.getComponent().getClassName();
    }

    private static void send(Activity feedback, String content, String phone) {
        ((EditText) feedback.findViewById(R.id.et_content)).setText(content);
        ((EditText) feedback.findViewById(R.id.et_phone)).setText(phone);
        feedback.findViewById(R.id.iv_feedback).performClick();
    }

    /** Answers the storage request the screen made. */
    private static void answer(Activity activity, int result) {
        // The last request must be for storage alone; the result is fed back as if the user had
        // answered, and then the looper runs the screen's reaction.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result});
        idle();
    }

    private static void fetchAdStatus() {
        boolean[] done = {false};
        // isNetConfig is set false before every fetch, so each call starts from the same flag, as
        // adSwitchMapping fetches twice.
        app().isNetConfig = false;
        // The callback flips done, and waitUntil runs the looper until it has.
        app().getAdStatus(() -> done[0] = true);
        waitUntil(() -> done[0]);
    }

    @Test
    public void mineTabShowsTheVersionAndOpensItsScreens() {
        View mine = mine(main());
        assertEquals("版本号v1.0.0", ((TextView) mine.findViewById(R.id.tv_item_1)).getText().toString());
        assertEquals(FeedBackActivity.class.getName(), target(click(mine, R.id.tv_item_2)));
        Intent privacy = click(mine, R.id.tv_item_3);
        assertEquals(WebActivity.class.getName(), target(privacy));
        assertEquals("隐私协议", privacy.getStringExtra("title"));
        // The privacy and agreement entries pass their page through extras: a title and an asset
        // URL, or type 0.
        assertEquals("file:///android_asset/url_1.html", privacy.getStringExtra("url"));
        Intent agreement = click(mine, R.id.tv_item_4);
        assertEquals(AgreementActivity.class.getName(), target(agreement));
        assertEquals(0, agreement.getIntExtra("type", -1));
        assertEquals(SettingActivity.class.getName(), target(click(mine, R.id.tv_item_5)));
    }

    @Test
    public void feedbackIsPostedToTheServer() throws Exception {
        server = server(tmp.getRoot(), "{\"platStatus\":0,\"posStatus\":[]}");
        FeedBackActivity feedback = start(click(mine(main()), R.id.tv_item_2));
        send(feedback, "书签不能同步", "13800138000");
        waitUntil(feedback::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // The server writes the posted form to feedback.txt in the data folder; each field is
        // checked as key=value, with the field as the failure message.
        String saved = new String(Files.readAllBytes(new File(tmp.getRoot(), "feedback.txt").toPath()), "UTF-8");
        for (String field : new String[]{"feedbackContent=书签不能同步", "contact=13800138000", "packageName=com.ralrelix.book",
                "version=1.0.0", "market=official", "appName=" + feedback.getString(R.string.app_name)}) {
            assertTrue(field, saved.contains(field));
        }
    }

    @Test
    public void splashFetchSetsTheSwitchesAndSplashOffSkipsTheAd() throws Exception {
        // Here a position status of 1 maps to false and 0 maps to true.
        server = server(tmp.getRoot(), "{\"platStatus\":0,\"posStatus\":[{\"positionKey\":\"splash\",\"status\":1},"
                + "{\"positionKey\":\"native\",\"status\":0}]}");
        agreed();
        Robolectric.buildActivity(SplashActivity.class).setup();
        // idle() would run 2 s and so pass the splash's 1 s wait; instead the looper runs only
        // tasks already due, polling for up to 500 × 20 ms = 10 s of real time until the splash
        // switch is stored.
        for (int i = 0; i < 500 && !statusMap.containsKey("splash"); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(AdManager.status);
        assertEquals(false, statusMap.get("splash"));
        assertEquals(true, statusMap.get("native"));
        // the ad SDK's no-fill answer would go on at once; without the ad the splash waits its 1 s
        assertNull(nextStarted());
        // Exactly 1 s of looper time releases the waiting splash's next start.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotNull(nextStarted());
    }

    @Test
    public void settingsOpenTheirPagesAndClosingWithdrawsConsent() throws Exception {
        server = server(tmp.getRoot(), "{\"platStatus\":0,\"posStatus\":[]}");
        MainActivity main = main();
        SettingActivity settings = start(click(mine(main), R.id.tv_item_5));
        View root = settings.getWindow().getDecorView();
        assertEquals(PermissionRemoveActivity.class.getName(), target(click(root, R.id.tv_item_5)));
        Intent data = click(root, R.id.tv_item_7);
        assertEquals(WebActivity.class.getName(), target(data));
        assertEquals("file:///android_asset/url_2.html", data.getStringExtra("url"));
        // tv_item_6 opens a PromptThemeDialog; its confirm clears the saved agreement and finishes
        // both the settings screen and the main screen.
        root.findViewById(R.id.tv_item_6).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof PromptThemeDialog && ask.isShowing());
        ask.findViewById(R.id.tv_sure).performClick();
        idle();
        assertFalse(SPUtils.getCustomBoolean(app(), "config", "agreement"));
        assertTrue(main.isFinishing() && settings.isFinishing());
        start(SplashActivity.class);
        // With the agreement cleared, a fresh splash shows the agreement dialog again.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AgreementDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void permissionSwitchFollowsStorageAndRestartsThroughTheSplash() throws Exception {
        server = server(tmp.getRoot(), "{\"platStatus\":0,\"posStatus\":[]}");
        // Storage starts denied, so the switch opens unchecked.
        shadowOf(app()).denyPermissions(WRITE_EXTERNAL_STORAGE);
        SettingActivity settings = start(click(mine(main()), R.id.tv_item_5));
        Intent page = click(settings.getWindow().getDecorView(), R.id.tv_item_5);
        ActivityController<PermissionRemoveActivity> controller = Robolectric.buildActivity(PermissionRemoveActivity.class, page).setup();
        PermissionRemoveActivity permission = controller.get();
        Switch storage = permission.findViewById(R.id.st_storage);
        assertFalse(storage.isChecked());
        storage.performClick();
        // A denied answer opens an alert dialog, and pause and resume re-read the permission into
        // the switch, which stays off.
        answer(permission, PERMISSION_DENIED);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        controller.pause().resume();
        assertFalse(storage.isChecked());
        storage.performClick();
        // The grant comes before the answer because the resume that follows re-reads the real
        // permission state.
        shadowOf(app()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        answer(permission, PERMISSION_GRANTED);
        controller.pause().resume();
        assertTrue(storage.isChecked());

        // Tapping the checked switch stores removePermission and sends the user to the app's
        // system details page.
        storage.performClick();
        assertTrue(SPUtils.getBoolean(app(), "removePermission", false));
        Intent appSettings = nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, appSettings.getAction());
        assertEquals("package:com.ralrelix.book", appSettings.getDataString());

        // revoked there: the system recreates the screen from its saved state
        shadowOf(app()).denyPermissions(WRITE_EXTERNAL_STORAGE);
        Bundle saved = new Bundle();
        // The screen is saved and stopped, then rebuilt from the bundle; with storage denied it
        // finishes at once and restarts the splash in a new, cleared task with the permission
        // extra.
        controller.pause().saveInstanceState(saved).stop();
        assertTrue(Robolectric.buildActivity(PermissionRemoveActivity.class, page).create(saved).get().isFinishing());
        Intent restart = nextStarted();
        assertEquals(SplashActivity.class.getName(), target(restart));
        assertTrue(restart.getBooleanExtra("permission", false));
        assertEquals(FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
        SplashActivity splash = start(restart);
        waitUntil(splash::isFinishing);
        // Queued intents come latest first, so the splash started the main screen first and then
        // the permission page over it.
        Intent top = nextStarted();
        assertEquals(PermissionRemoveActivity.class.getName(), target(top));
        assertEquals(MainActivity.class.getName(), target(nextStarted()));
        PermissionRemoveActivity again = start(top);
        // Storage is still denied, so the restored page shows the switch off.
        assertFalse(((Switch) again.findViewById(R.id.st_storage)).isChecked());
    }

    @Test
    public void feedbackChecksTheInputAndKeepsTheScreenWhenTheServerIsDown() {
        agreed();
        FeedBackActivity feedback = start(FeedBackActivity.class);
        send(feedback, "", "13800138000");
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        send(feedback, "内容", "");
        assertEquals("请留下您的联系方式", ShadowToast.getTextOfLatestToast());
        // The rejected phones have a second digit of 2, only ten digits, a first digit of 2, and a
        // dash.
        for (String bad : new String[]{"12800138000", "1380013800", "23800138000", "138-0013800"}) {
            send(feedback, "内容", bad);
            assertEquals(bad, "请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        }
        // Both accepted numbers start a request; with no server running, the loading dialog closes
        // and the screen stays open.
        for (String good : new String[]{"13800138000", "19912345678"}) {
            send(feedback, "内容", good);
            assertTrue(good, feedback.mLoadingDialog.isShowing());
            waitUntil(() -> !feedback.mLoadingDialog.isShowing());
            assertFalse(feedback.isFinishing());
        }
    }

    @Test
    public void adSwitchMapping() throws Exception {
        server = server(tmp.getRoot(), "{\"platStatus\":1,\"posStatus\":[{\"positionKey\":\"splash\",\"status\":1},"
                + "{\"positionKey\":\"full\",\"status\":0}]}");
        // platStatus 1 turns the platform switch off, and the position mapping is inverted as
        // before.
        fetchAdStatus();
        assertFalse(AdManager.status);
        assertEquals(false, statusMap.get("splash"));
        assertEquals(true, statusMap.get("full"));
        // The file is rewritten between fetches; the second answer names no positions, and the
        // earlier entries remain in the map.
        Files.write(new File(tmp.getRoot(), "ad_status.json").toPath(), "{\"platStatus\":0,\"posStatus\":[]}".getBytes("UTF-8"));
        fetchAdStatus();
        assertTrue(AdManager.status);
        assertEquals(false, statusMap.get("splash"));
        assertEquals(true, statusMap.get("full"));
    }
}
