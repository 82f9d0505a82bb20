/*
 * Picks one image. startSelect keeps the listener and opens the gallery, the host Activity
 * forwards its result to onActivityResult, and that method resolves the returned URI to a file
 * path and hands it to the listener.
 */
package com.norvirio.mclibrary.utils.function;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 从系统相册选一张图片。结果需在 onActivityResult 中转给 {@link #onActivityResult}
 */
public class PicSelectUtils {
    /**
     * Results with any other request code are ignored, so the host can pass all of its results
     * through here.
     */
    private static final int REQUEST_CODE_PICK = 0x100;

    private Activity activity;
    private OnSelectListener listener;

    public PicSelectUtils(Activity activity) {
        this.activity = activity;
    }

    /**
     * 打开相册选图。系统相册一次只选一张，不裁剪：isCrop、maxCount 与 picType 只是调用方的意图，这里不使用
     */
    public void startSelect(boolean isCrop, int maxCount, OnSelectListener listener, PicType picType) {
        this.listener = listener;
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, REQUEST_CODE_PICK);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_PICK && resultCode == Activity.RESULT_OK) {
            // startSelect must run before this, as it is the only place the listener is set.
            listener.select(1, getPath(data.getData()));
        }
    }

    /**
     * 媒体库 DATA 列的路径；不是媒体库的地址（如 file://）时用 uri.getPath()
     */
    private String getPath(Uri uri) {
        String path = uri.getPath();
        // Only the first row is read, and the cursor is closed whether or not it had a row.
        Cursor cursor = activity.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }

    /**
     * select 的 type：1 为图片路径，values[0] 是 String
     */
    public interface OnSelectListener {
        void select(int type, Object... values);
    }

    public enum PicType {
        FilePath
    }
}
