package com.ralrelix.book.utils;

import com.ralrelix.book.app.App;

import java.io.File;

public class FileUtils {

    /** Opens the file with a matching app (see mclibrary's FileUtils.openFile). */
    public static void openFile(String path) {
        com.norvirio.mclibrary.utils.currency.FileUtils.openFile(App.getInstance(), new File(path));
    }
}
