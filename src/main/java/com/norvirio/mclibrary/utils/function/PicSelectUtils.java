package com.norvirio.mclibrary.utils.function;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

/**
 * 从系统相册选一张图片。结果需在 onActivityResult 中转给 {@link #onActivityResult}
 */
public class PicSelectUtils {
    public static final int REQUEST_CODE_PICK = 0x100;
    /**
     * select 的 type：1 为图片路径（values[0] 是 String），2 为图片 Uri（values[0] 是 Uri）
     */
    public static final int TYPE_PATH = 1;
    public static final int TYPE_URI = 2;

    private Activity activity;
    private OnSelectListener listener;
    private PicType picType = PicType.FilePath;

    public PicSelectUtils(Activity activity) {
        this.activity = activity;
    }

    /**
     * 打开相册选图。系统相册一次只选一张，不裁剪：isCrop 与 maxCount 只是调用方的意图，这里不使用
     */
    public void startSelect(boolean isCrop, int maxCount, OnSelectListener listener, PicType picType) {
        this.listener = listener;
        this.picType = picType;
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, REQUEST_CODE_PICK);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_PICK || resultCode != Activity.RESULT_OK
                || data == null || data.getData() == null || listener == null) {
            return;
        }
        Uri uri = data.getData();
        if (picType == PicType.Uri) {
            listener.select(TYPE_URI, uri);
        } else {
            listener.select(TYPE_PATH, getPath(uri));
        }
    }

    /**
     * 媒体库 DATA 列的路径，查不到时用 uri.getPath()
     */
    private String getPath(Uri uri) {
        String path = null;
        Cursor cursor = null;
        try {
            cursor = activity.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (index >= 0) {
                    path = cursor.getString(index);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return TextUtils.isEmpty(path) ? uri.getPath() : path;
    }

    public interface OnSelectListener {
        void select(int type, Object... values);
    }

    public enum PicType {
        FilePath, Uri
    }
}
