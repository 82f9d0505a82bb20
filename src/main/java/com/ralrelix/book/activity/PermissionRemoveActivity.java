/*
 * Shows a switch that mirrors whether the app holds external-storage write permission, and lets
 * the user turn it on or off. Turning it on asks the inherited permission manager for the
 * permission. Turning it off sets the "removePermission" flag and opens the system app-details
 * screen, where the user changes the grant. onResume sets the switch from the actual permission
 * state each time the screen returns, so the switch always catches up after the user comes back
 * from system settings. setOthers clears the flag when the screen is set up.
 */
package com.ralrelix.book.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;

import com.norvirio.mclibrary.utils.currency.SPUtils;
import com.norvirio.mclibrary.utils.function.RuntimePermissionsManager;
import com.ralrelix.book.R;
import com.ralrelix.book.appbase.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public class PermissionRemoveActivity extends BaseActivity {

    ImageView ivBack;

    Switch stStorage;

    @Override
    public void initView() {
        setContentView(R.layout.activity_permission);
        ivBack = findView(R.id.iv_back);
        stStorage = findView(R.id.st_storage);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the analytics page that onResume starts; both calls use the same page name so they
        // pair up.
        MobclickAgent.onPageEnd("权限撤销");
    }

    @Override
    public void setListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        stStorage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CompoundButton toggles itself before the click listener runs, so isChecked here
                // is the state the user just chose.
                if (stStorage.isChecked()) {
                    manager.workwithPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new RuntimePermissionsManager.RequestCallback() {
                        @Override
                        public void requestSuccess() {
                            stStorage.setChecked(true);
                        }

                        @Override
                        public void requestFailed() {
                            // The switch is not unchecked here. It stays on until the next
                            // onResume resets it from the real permission state.
                            manager.showDialog();
                        }
                    });

                } else {
                    //原生去关闭
                    SPUtils.saveBoolean(PermissionRemoveActivity.this, "removePermission", true);
                    // The "package" URI scheme with this app's package name makes the settings
                    // screen open on this app's own details page.
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void setOthers() {
        // Resets the flag each time the screen is set up, so only an off-toggle made during this
        // visit leaves it true.
        SPUtils.saveBoolean(this, "removePermission", false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("权限撤销");
        // Runs on every resume, including the return from the system settings screen, so a grant
        // changed there shows up at once.
        if (!manager.checkPermission(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            stStorage.setChecked(false);
        } else {
            stStorage.setChecked(true);
        }
    }
}
