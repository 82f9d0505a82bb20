/*
 * Drives the app from its launcher intent through a chain of screens, printing each screen and
 * saving a screenshot. show builds and resumes one activity, runs idle, and prints the shown texts
 * of its window and of any open dialog. follow keeps calling show for each intent the app has
 * queued until none is left. pager searches the view tree depth-first for the guide's ViewPager.
 * idle mixes looper time with real sleeps so background threads can post their answers before the
 * next step.
 */
package com.ralrelix.book;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (not a test; surefire's default run skips it): starts the manifest's launcher
 * activity from its launcher intent, runs the main looper, prints what the screen shows and saves
 * it as target/screenshots/start.png. -Daccept=true also taps the agreement's accept button and
 * follows the screens the app opens next, through the guide's last page to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // This is the same intent a home-screen launch uses, so the manifest decides which screen
        // opens first.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = show(launch);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Boolean.getBoolean reads the system property, so without -Daccept=true the run stops at
        // the first screen.
        if (Boolean.getBoolean("accept") && dialog != null && dialog.isShowing()) {
            dialog.findViewById(R.id.btn_dialog_submit).performClick();
            activity = follow(activity);
            ViewPager pager = pager(activity.getWindow().getDecorView());
            if (pager != null) {
                // the guide: its last page's button opens the main screen
                pager.setCurrentItem(pager.getAdapter().getCount() - 1);
                idle();
                // Only the pages the ViewPager keeps as children are searched, and only a shown
                // iv_submit is clicked, so hidden buttons on earlier pages are passed over.
                for (int i = 0; i < pager.getChildCount(); i++) {
                    View submit = pager.getChildAt(i).findViewById(R.id.iv_submit);
                    if (submit != null && submit.isShown()) {
                        submit.performClick();
                    }
                }
                activity = follow(activity);
            }
        }
        File png = new File("target/screenshots/start.png");
        png.getParentFile().mkdirs();
        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; the dialog, which has its own window,
        // is drawn afterwards on top, centred by translating the canvas by half the size
        // difference.
        Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        decor.draw(canvas);
        dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View d = dialog.getWindow().getDecorView();
            canvas.translate((bmp.getWidth() - d.getWidth()) / 2f, (bmp.getHeight() - d.getHeight()) / 2f);
            d.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(png)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + png.getAbsolutePath());
    }

    /** Shows each screen the app opens next, up to the last one. */
    private static Activity follow(Activity activity) throws Exception {
        idle();
        // Each call takes one queued intent, so a screen that starts another while opening is
        // followed to the end of the chain.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            activity = show(next);
        }
        return activity;
    }

    private static ViewPager pager(View view) {
        if (view instanceof ViewPager) {
            return (ViewPager) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ViewPager pager = pager(((ViewGroup) view).getChildAt(i));
            if (pager != null) {
                return pager;
            }
        }
        return null;
    }

    private static Activity show(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        // A screen that finishes itself while opening is marked as finished.
        System.out.println("== " + cls.getSimpleName() + (activity.isFinishing() ? " (finished)" : ""));
        print(activity.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            print(dialog.getWindow().getDecorView());
        }
        return activity;
    }

    /** Runs the main looper for about 4 s of app time while background work (network, disk) answers. */
    private static void idle() throws InterruptedException {
        // Runs 40 rounds of 100 ms looper time and 25 ms real sleep, which gives 4 s of app time
        // over about 1 s of wall time.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
    }

    private static void print(View view) {
        // A hidden view prints nothing, and neither does its whole subtree.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
