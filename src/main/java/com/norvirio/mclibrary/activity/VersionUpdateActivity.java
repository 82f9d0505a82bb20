/*
 * Downloads one file, showing progress in a dialog-style layout, and opens it for install when the
 * type extra is "apk". initView reads the url, message, folder, type and name extras and fills in
 * defaults, then setOthers starts updateApp. updateApp first makes sure write-storage permission
 * is granted. If it is not, onRequestPermissionsResult calls updateApp again once the user grants
 * it. Callbacks from DownloadUtil move the progress bar. On success they set the result code and
 * finish; on failure they delete the download folder and finish. The download is tagged "-1", and
 * onDestroy cancels it by that tag.
 */
package com.norvirio.mclibrary.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.norvirio.mclibrary.R;
import com.norvirio.mclibrary.basic.McBaseActivity;
import com.norvirio.mclibrary.utils.currency.ClearCacheUtil;
import com.norvirio.mclibrary.utils.currency.FileUtils;
import com.norvirio.mclibrary.utils.okHttp.DownloadUtil;
import com.norvirio.mclibrary.views.CustomProgressBar;

import java.io.File;

/**
 * 自定义对话框新版本更新对话框
 */
public class VersionUpdateActivity extends McBaseActivity {
    /**
     * Result code passed to setResult when a download succeeds.
     */
    private static final int RESULT_SCHOOL = 1002;
    /**
     * Only index 0 is checked before downloading.
     */
    private static String[] PERMISSIONS_STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private CustomProgressBar customProgressBar;
    private TextView tvPercent,tvMsg;

    private String msg;
    /**
     * path is relative; the failure and install-error handlers resolve it against the external
     * storage root.
     */
    private String url,path=null,type,fileName;//type为"apk"时下载完成后安装
    /**
     * Set from desDir on success and opened by startInstall; the failure handler reassigns it to
     * the folder it deletes.
     */
    File localFile;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        setOthers();

    }


    public void initView() {
        setContentView(R.layout.dialog_download_progress);
        customProgressBar = findView(R.id.jindu);
        tvPercent = findView(R.id.baifenbi);
        tvMsg = findView(R.id.tv_msg);
        url=getIntent().getStringExtra("url");
        msg=getIntent().getStringExtra("msg");
        path=getIntent().getStringExtra("path");
        type=getIntent().getStringExtra("type");
        fileName=getIntent().getStringExtra("fileName");
        // With no path extra, the folder becomes "/<package name>/download/". For package
        // com.example, a failure would delete <external storage>/com.example/download/.
        if (TextUtils.isEmpty(path)) {
            path="/"+getPackageName()+"/download/";
        }
        if (TextUtils.isEmpty(msg)) {
            msg="正在下载中，请稍后";
        }
        // An empty url only shows a toast; onCreate still goes on to setOthers and updateApp.
        if (TextUtils.isEmpty(url)) {
            toastMsg("文件下载地址不可为空");
        }
    }

    public void setOthers() {
        tvPercent.setText("0%");
        tvMsg.setText(msg);
        updateApp();
    }


    private void updateApp( ) {
        // When permission is missing, this call only sends the request, tagged 321, and downloads
        // nothing. A denial leaves the dialog open with 0%.
        if (ContextCompat.checkSelfPermission(this, PERMISSIONS_STORAGE[0]) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, 321);
        } else {
            // The listener is registered before the download call below, so every callback for
            // this download reaches this activity.
            DownloadUtil.get().setListener(new DownloadUtil.OnDownloadListener() {
                //file下载完成后的回调
                @Override
                public void onDownloadSuccess(String url, String desDir) {
                    // The result is set before finish so the caller receives it.
                    setResult(RESULT_SCHOOL);
                    Log.e("qyh","下载成功");
                    localFile = new File(desDir);
                    // Only type "apk" opens the file; any other type just closes the dialog.
                    if("apk".equals(type)){
                        try {
                            startInstall();//安装
                        } catch (Exception e) {
                            // If opening the file throws, the whole download folder under external
                            // storage is deleted; errors from that delete are only printed.
                            try {
                                FileUtils.deleteFile(new File(Environment.getExternalStorageDirectory(), path));
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                            e.printStackTrace();
                        }
                    }
                    // Runs whether or not an install was attempted.
                    finish();

                }

                //正在下载流程中的回调。在此进行进度条的刷新等操作。
                @Override
                public void onDownloading(String url, int progress) {
                    // Values 0 to 100 are percentages: 45 gives a bar of 0.45 and the text "45%".
                    // Larger values reset the bar to 0 and are shown through
                    // ClearCacheUtil.getFormatSize instead.
                    if (progress < 101) {
                        customProgressBar.setPercent(progress / 100d);
                        tvPercent.setText(progress + "%");
                    } else {
                        customProgressBar.setPercent(0);
                        tvPercent.setText(ClearCacheUtil.getFormatSize(progress));
                    }
                }


                //下载失败后，会回调到此处。
                @Override
                public void onDownloadFailed(String url) {
                    toastMsg("文件下载失败,请重试");
                    try {
                        // Deletes the folder named by path, not only the file from this download.
                        localFile = new File(Environment.getExternalStorageDirectory(), path);
                        FileUtils.deleteFile(localFile);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    finish();
                }


                // File info is received but not used.
                @Override
                public void getFileInfo(String url,String fileType, long contentLength) {

                }
            });
            // "-1" is the tag that onDestroy passes to removeCall.
            DownloadUtil.get().download(url, path, fileName, "-1");
        }
    }

    /**
     * 安装app
     */
    private void startInstall() {
        // localFile is the desDir given to onDownloadSuccess.
        FileUtils.openFile(this,localFile);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the tagged call whenever the activity closes, including after the success or
        // failure handlers have finished it.
        DownloadUtil.get().removeCall("-1");
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 321 with a first result of granted retries the download; a denial or
        // an empty result array does nothing.
        if (requestCode == 321
                && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            updateApp();
        }
    }
}
