/*
 * Robolectric tests for the library dialogs and loading views, hosted on a BugAboutActivity. shown
 * finds the latest dialog, shownTexts collects the texts of its window, and click performs a click
 * on a view inside it. Each test records listener calls in got and checks them against the
 * expected order, together with whether the dialog is still showing and which toast appeared.
 */
package com.norvirio.mclibrary.basic;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.norvirio.mclibrary.R;
import com.norvirio.mclibrary.activity.BugAboutActivity;
import com.norvirio.mclibrary.dialog.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import java.util.*;

import static android.view.inputmethod.EditorInfo.IME_ACTION_SEND;
import static com.ralrelix.book.AppSteps.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own host screen and an empty
     * got.
     */
    private final BugAboutActivity host = start(BugAboutActivity.class);
    private final List<String> got = new ArrayList<>();

    /**
     * A minimal concrete fragment, only to check loading on a fragment.
     */
    public static class Page extends McBaseFragment {
        public void initView() { }
        public void setListener() { }
        public void setOthers() { }
    }

    private static Dialog shown() {
        return ShadowDialog.getLatestDialog();
    }

    private static List<String> shownTexts() {
        return texts(shown().getWindow().getDecorView());
    }

    private static void click(int id) {
        shown().findViewById(id).performClick();
    }

    @Test
    public void loadingShowsAndHides() {
        host.showLoading();
        Dialog loading = shown();
        assertEquals(asList("加载中..."), shownTexts());
        host.dismissLoading();
        assertFalse(loading.isShowing());
        Page page = new Page();
        // commitNow attaches the fragment at once, before showLoading is called.
        host.getSupportFragmentManager().beginTransaction().add(page, "p").commitNow();
        page.showLoading();
        assertTrue(shown().isShowing());
        page.dismissLoading();
        assertFalse(shown().isShowing());
    }

    @Test
    public void inputDialogsSendText() {
        InputDialog input = new InputDialog(host, "link");
        input.setInputListener(got::add);
        input.showDialog();
        EditText et = shown().findViewById(R.id.et_input);
        et.setText("a");
        // The send button and the keyboard's send action both deliver the text, here "a" and then
        // "b".
        click(R.id.tv_send);
        et.setText("b");
        et.onEditorAction(IME_ACTION_SEND);
        assertFalse(shown().isShowing());

        // Starts with "old" in the field, which iv_clear empties.
        InputThemeDialog theme = new InputThemeDialog(host, "title", "old");
        theme.setInputListener(got::add);
        theme.showDialog();
        et = shown().findViewById(R.id.et_input);
        click(R.id.iv_clear);
        et.append(" c ");
        // The expected list shows tv_next hands over the text trimmed ("c") and the keyboard send
        // as typed (" c "), while cancel adds nothing.
        click(R.id.tv_next);
        et.onEditorAction(IME_ACTION_SEND);
        theme.showDialog();
        click(R.id.tv_cancel);
        assertFalse(shown().isShowing());
        assertEquals(asList("a", "b", "c", " c "), got);
    }

    @Test
    public void selectorsCallListeners() {
        int[] ids = {R.id.btn_dialog_select1, R.id.btn_dialog_select2, R.id.btn_dialog_select3};
        View.OnClickListener[] all = {v -> got.add("x"), v -> got.add("y"), v -> got.add("z")};
        for (int size = 1; size <= 3; size++) {
            got.clear();
            // Takes the first size names and listeners, e.g. size 2 gives "x", "y" and a dialog
            // reading "xy取消".
            String[] names = Arrays.copyOf(new String[]{"x", "y", "z"}, size);
            new SelectorDialog(host).showSelectDialog(size, names, Arrays.copyOf(all, size));
            assertEquals(String.join("", names) + "取消", String.join("", shownTexts()));
            for (int i = 0; i < size; i++) {
                // Each button must call its own listener, so got ends up equal to names in order.
                click(ids[i]);
            }
            assertEquals(asList(names), got);
        }
        got.clear();
        new SelectorDialog(host).showSelectDialog(2, "sort", new String[]{"time", "size"}, got::add);
        // Confirming before a choice only shows the toast and calls nothing; choosing the second
        // item and confirming passes "size".
        click(R.id.tv_confirm);
        assertEquals("请先选择", ShadowToast.getTextOfLatestToast());
        click(R.id.btn_dialog_select2);
        click(R.id.tv_confirm);
        assertEquals(asList("size"), got);
    }

    @Test
    public void updateProgressPromptDialogs() {
        new UpdateDialog(host, "v2", "fixes", () -> got.add("update")).show();
        click(R.id.btn_dialog_submit);
        assertFalse(shown().isShowing());
        // A null callback still shows the version, the text and 确定, and submit still dismisses.
        new UpdateDialog(host, "v1", "latest", null).show();
        assertEquals(asList("v1", "latest", "确定"), shownTexts());
        click(R.id.btn_dialog_submit);
        assertFalse(shown().isShowing());

        DownloadProgressDialog progress = new DownloadProgressDialog(host, "wait");
        progress.show();
        // 0.456 shows as "45%", so the fraction is truncated, not rounded.
        progress.setData(0.456, "loading");
        assertEquals(asList("45%", "loading"), shownTexts());

        PromptThemeDialog prompt = new PromptThemeDialog(host, "delete?", new PromptThemeDialog.PromptClickSureListener() {
            public void onSure() { got.add("sure"); }
            public void onClose() { got.add("close"); }
        });
        prompt.show();
        click(R.id.tv_sure);
        assertFalse(prompt.isShowing());
        prompt.show();
        click(R.id.tv_cancel);
        assertFalse(prompt.isShowing());
        // update, sure and close are each recorded once, in the order clicked.
        assertEquals(asList("update", "sure", "close"), got);
    }
}
