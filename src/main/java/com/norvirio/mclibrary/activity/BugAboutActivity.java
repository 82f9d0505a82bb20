/*
 * Shows the string stored through McApp.setBug in one TextView. A long press on that text copies
 * it to the clipboard and confirms with a toast.
 */
package com.norvirio.mclibrary.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.TextView;

import com.norvirio.mclibrary.R;
import com.norvirio.mclibrary.app.McApp;
import com.norvirio.mclibrary.basic.McBaseActivity;

public class BugAboutActivity extends McBaseActivity {
    TextView tvBug;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bug);
        tvBug = findViewById(R.id.tv_bug);
        tvBug.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Uses the older android.text.ClipboardManager, whose setText takes a
                // CharSequence. Returning false leaves the long press unconsumed.
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(tvBug.getText());
                toastMsg("复制成功");
                return false;
            }
        });
        // McApp.getbug returns null until setBug has been called.
        tvBug.setText(McApp.getbug());
    }
}
