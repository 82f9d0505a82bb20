package com.ralrelix.book.old;

import com.ralrelix.book.activity.FileSelectActivity;

import java.io.File;

/**
 * Lists the .txt files under one folder (extra "filePath", e.g. an unzipped archive) and imports
 * the selected ones into the bookshelf, like FileSelectActivity with type 0.
 */
public class FindBookActivity extends FileSelectActivity {

    @Override
    protected File getRootDir() {
        return new File(getIntent().getStringExtra("filePath"));
    }

    @Override
    protected int getType() {
        // The "type" extra here is the String ".txt": always books.
        return 0;
    }
}
