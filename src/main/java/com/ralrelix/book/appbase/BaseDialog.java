package com.ralrelix.book.appbase;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.view.WindowManager;

import com.ralrelix.book.R;

/**
 * Base for the app's own dialogs, using the CommonDialog style.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Activity activity) {
        super(activity, R.style.CommonDialog);
    }

    /**
     * Places the window with the given gravity. fullWidth gives the window the screen width,
     * otherwise it wraps its content; the height always wraps the content.
     * Call it after setContentView.
     */
    public void setWindowData(int gravity, boolean fullWidth) {
        Window window = getWindow();
        window.setGravity(gravity);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = fullWidth ? WindowManager.LayoutParams.MATCH_PARENT : WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
    }
}
