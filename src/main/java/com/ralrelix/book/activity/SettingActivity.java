/*
 * Settings screen with a back button and three items: one opens the permission screen, one shows
 * the shared-data list page from app assets, and one closes the app after the user confirms.
 * Confirming the close clears the "agreement" flag in the "config" preferences and then finishes
 * every activity. Because of this, SplashActivity shows the agreement dialog again on the next
 * launch, since it reads the same key.
 */
package com.ralrelix.book.activity;

import android.content.Intent;
import android.view.View;

import com.norvirio.mclibrary.activity.WebActivity;
import com.norvirio.mclibrary.app.AppManager;
import com.norvirio.mclibrary.dialog.PromptThemeDialog;
import com.norvirio.mclibrary.utils.currency.SPUtils;
import com.ralrelix.book.R;
import com.ralrelix.book.appbase.BaseActivity;

public class SettingActivity extends BaseActivity {

    @Override
    public void initView() {
        setContentView(R.layout.activity_setting);
    }

    @Override
    public void setListener() {
        findView(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //权限撤销
        findView(R.id.tv_item_5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingActivity.this, PermissionRemoveActivity.class));
            }
        });

        //关闭软件
        findView(R.id.tv_item_6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });

        //数据清单
        findView(R.id.tv_item_7).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // WebActivity gets its title and a local asset URL through the "title" and "url"
                // extras.
                startActivity(new Intent(SettingActivity.this, WebActivity.class)
                        .putExtra("title", "共享数据清单")
                        .putExtra("url", "file:///android_asset/url_2.html"));
            }
        });
    }

    private void showDialog() {
        PromptThemeDialog dialog = new PromptThemeDialog(this, "确认移撤销隐私政策授权吗，确认移除，将为您撤销授权并关闭软件", new PromptThemeDialog.PromptClickSureListener() {
            @Override
            public void onSure() {
                // The flag is saved before activities are finished, so it is already stored when
                // the app closes. SplashActivity.setOtherNext checks this key.
                SPUtils.saveCustomBoolean(SettingActivity.this, "config", "agreement", false);
                AppManager.getAppManager().finishAllActivity();
            }

            // Closing the prompt leaves both the saved agreement and the open activities
            // unchanged.
            @Override
            public void onClose() {

            }
        });
        dialog.show();
    }

    @Override
    public void setOthers() {

    }
}
