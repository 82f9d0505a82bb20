/*
 * File helpers: a recursive delete, and opening a file in another app through a FileProvider URI
 * with a MIME type guessed from its extension.
 */
package com.norvirio.mclibrary.utils.currency;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

/**
 * 文件工具
 */
public class FileUtils {

    /**
     * 删除文件；是文件夹时连同里面的内容一起删除
     */
    public static void deleteFile(File file) {
        // Children go first because a directory can only be removed once it is empty; a null from
        // listFiles is skipped, and the result of delete is ignored.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        file.delete();
    }

    /**
     * 用系统里能处理该类型的应用打开文件（apk 即安装）。
     * 通过 FileProvider（authority 为 包名 + ".fileprovider"）授予读取权限
     */
    public static void openFile(Context context, File file) {
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, getMimeType(file));
        // NEW_TASK lets a non-Activity context start the viewer.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 按扩展名取 MIME 类型，未知的扩展名用通配类型
     */
    private static String getMimeType(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String type = null;
        if (dot >= 0) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.US));
        }
        return type == null ? "*/*" : type;
    }
}
