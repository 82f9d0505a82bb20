/*
 * Checks and requests runtime permissions for one Activity. workwithPermission stores the
 * callback, answers at once when every permission is held, and otherwise starts the system
 * request, whose result reaches the host's onRequestPermissionsResult; showDialog sends the user
 * to this app's settings page.
 */
package com.norvirio.mclibrary.utils.function;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * 运行时权限申请。申请通过 Activity 发出，结果由 BaseActivity / BaseFragment 的
 * onRequestPermissionsResult 读取 requestCallback 回调
 */
public class RuntimePermissionsManager {
    private static final int REQUEST_CODE_PERMISSION = 0x200;

    private Activity activity;
    /**
     * Public so the host's permission-result handler can reach it; each call to workwithPermission
     * replaces it.
     */
    public RequestCallback requestCallback;

    public RuntimePermissionsManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * 是否已获得全部权限
     */
    public boolean checkPermission(String[] permissions) {
        // An empty array has nothing to check and returns true, so workwithPermission then reports
        // success straight away.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 已有全部权限时立即回调 requestSuccess，否则向系统申请
     */
    public void workwithPermission(String[] permissions, RequestCallback callback) {
        this.requestCallback = callback;
        if (checkPermission(permissions)) {
            callback.requestSuccess();
            return;
        }
        // Only requestSuccess is called from this class; requestFailed is left to whoever handles
        // the system result.
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE_PERMISSION);
    }

    /**
     * 权限被拒绝后的说明弹框，可跳转到应用详情页手动开启
     */
    public void showDialog() {
        new AlertDialog.Builder(activity)
                .setTitle("权限申请")
                .setMessage("该功能需要存储权限，用于读取和保存本地文件。请在“设置-应用-权限”中开启存储权限。")
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The package URI opens the details page of this app rather than the
                        // general settings list.
                        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivity(intent);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    public interface RequestCallback {
        void requestSuccess();

        void requestFailed();
    }
}
