/*
 * Scans external storage for .txt books or .zip archives and records the chosen ones with LitePal.
 * initView has to run before the other steps, since it sets type and tvSubmit, and setOthers,
 * findFiles and submit all read type. setOthers loads the already-imported paths on the UI thread,
 * then walks the folders on a worker thread and posts the FileBean list to FileAdapter. submit
 * takes the adapter's selectList: books are saved at once, while archives are unzipped on a worker
 * thread and only the ones that extracted are saved, back on the UI thread.
 */
package com.ralrelix.book.activity;

import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.norvirio.mclibrary.views.EmptyView;
import com.ralrelix.book.R;
import com.ralrelix.book.adapter.FileAdapter;
import com.ralrelix.book.appbase.BaseActivity;
import com.ralrelix.book.bean.FileBean;
import com.ralrelix.reader.db.BookList;
import com.ralrelix.reader.db.ZipBean;

import org.litepal.crud.DataSupport;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Lists the .txt books (type 0) or .zip archives (type 1) found under external storage. The
 * bottom button imports the selected books into the shelf, or unzips the selected archives each
 * into a folder beside it; then the result is RESULT_OK.
 */
public class FileSelectActivity extends BaseActivity {

    /**
     * 0 selects book mode; every check compares with 0, so any other value behaves as archive
     * mode.
     */
    int type;
    TextView tvSubmit;
    FileAdapter fileAdapter;

    /** 查找文件的根目录 */
    protected File getRootDir() {
        return Environment.getExternalStorageDirectory();
    }

    /** 0 = .txt 书籍，1 = .zip 压缩包 */
    protected int getType() {
        return getIntent().getIntExtra("type", 0);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_file_select);
        type = getType();
        tvSubmit = findView(R.id.tv_submit);
        ((TextView) findView(R.id.tv_title)).setText(type == 0 ? "导入书籍" : "选择压缩包");
        tvSubmit.setText(type == 0 ? "导入" : "解压");
        RecyclerView recyData = findView(R.id.recy_data);
        recyData.setLayoutManager(new LinearLayoutManager(this));
        // Starts with no data; setOthers fills it once the scan ends.
        fileAdapter = new FileAdapter(null, this);
        recyData.setAdapter(fileAdapter);
    }

    @Override
    public void setListener() {
        findView(R.id.iv_back).setOnClickListener(v -> finish());
        tvSubmit.setOnClickListener(v -> submit());
    }

    @Override
    public void setOthers() {
        // Already imported: a book row with this path, or an unzip record for the folder it would unzip into.
        Set<String> imported = new HashSet<>();
        // The keys are built on the UI thread before the worker starts, so the worker only reads
        // the set.
        if (type == 0) {
            for (BookList book : DataSupport.findAll(BookList.class)) imported.add(book.getBookpath());
        } else {
            for (ZipBean zip : DataSupport.findAll(ZipBean.class)) imported.add(zip.getExportPath());
        }
        File root = getRootDir();
        showLoading();
        new Thread(() -> {
            List<FileBean> list = new ArrayList<>();
            findFiles(root, imported, list);
            runOnUiThread(() -> {
                dismissLoading();
                // The empty view is attached only now, so it does not show while the scan is still
                // running.
                fileAdapter.setEmptyView(new EmptyView(this));
                fileAdapter.setNewData(list);
            });
        }).start();
    }

    /** Walks dir recursively, skipping hidden folders. */
    private void findFiles(File dir, Set<String> imported, List<FileBean> list) {
        File[] files = dir.listFiles();
        // listFiles gives null for a folder that cannot be read; that branch is skipped rather
        // than failing the whole scan.
        if (files == null) return;
        for (File f : files) {
            if (f.isDirectory()) {
                if (!f.getName().startsWith(".")) findFiles(f, imported, list);
            } else if (f.getName().endsWith(type == 0 ? ".txt" : ".zip")) {
                // For /sdcard/a/novels.zip the key is /sdcard/a/novels, the same string submit
                // stores as the ZipBean export path.
                String key = type == 0 ? f.getAbsolutePath() : exportDir(f).getAbsolutePath();
                // Divided by 1000 because FileBean keeps seconds.
                list.add(new FileBean(f.getAbsolutePath(), f.getName(), f.length(), f.lastModified() / 1000, imported.contains(key)));
            }
        }
    }

    /** A bookshelf row for a .txt file, not yet saved. */
    public static BookList newBook(File file) {
        BookList book = new BookList();
        book.setBookname(file.getName());
        book.setBookpath(file.getAbsolutePath());
        // Kept in milliseconds as a string, unlike FileBean's seconds.
        book.setFiletime(file.lastModified() + "");
        book.setSize(FileAdapter.formatFileSize(file.length()));
        book.setTime(System.currentTimeMillis());
        book.setMsg(file.getName());
        return book;
    }

    private void submit() {
        List<FileBean> selected = fileAdapter.selectList;
        // An empty selection still saves an empty list and returns RESULT_OK.
        if (type == 0) {
            List<BookList> books = new ArrayList<>();
            for (FileBean bean : selected) {
                books.add(newBook(new File(bean.getPath())));
            }
            DataSupport.saveAll(books);
            setResult(RESULT_OK);
            finish();
            return;
        }
        showLoading();
        new Thread(() -> {
            List<ZipBean> zips = new ArrayList<>();
            // A failing archive is only logged: no ZipBean is made for it, the others go on, and
            // RESULT_OK is set even if all of them fail.
            for (FileBean bean : selected) {
                File file = new File(bean.getPath());
                File dir = exportDir(file);
                try {
                    unzip(file, dir);
                    ZipBean zip = new ZipBean();
                    zip.setFile(file.getName());
                    zip.setExportPath(dir.getAbsolutePath());
                    zip.setTime(System.currentTimeMillis());
                    zip.setSize(FileAdapter.formatFileSize(file.length()));
                    zips.add(zip);
                } catch (IOException | IllegalArgumentException e) {
                    // IllegalArgumentException: an entry name that is not UTF-8; that archive is skipped
                    e.printStackTrace();
                }
            }
            runOnUiThread(() -> {
                dismissLoading();
                DataSupport.saveAll(zips);
                setResult(RESULT_OK);
                finish();
            });
        }).start();
    }

    /** 解压目录：压缩包旁边、去掉 ".zip" 的同名文件夹 */
    private static File exportDir(File zip) {
        String name = zip.getName();
        // Cuts the last four characters, so the name must end in .zip, which the findFiles filter
        // ensures: novels.zip gives a folder novels beside it.
        return new File(zip.getParentFile(), name.substring(0, name.length() - ".zip".length()));
    }

    private static void unzip(File zip, File dir) throws IOException {
        // The trailing separator keeps a sibling such as /x/novels2 from passing the prefix check
        // for /x/novels.
        String root = dir.getCanonicalPath() + File.separator;
        try (ZipFile zipFile = new ZipFile(zip)) {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File out = new File(dir, entry.getName());
                // 跳过用 ".." 跑出解压目录的条目
                if (!out.getCanonicalPath().startsWith(root)) continue;
                if (entry.isDirectory()) {
                    // A directory entry only creates its folder.
                    out.mkdirs();
                    continue;
                }
                // Parents are made here too, since a file entry may come before its folder's entry
                // or have none.
                out.getParentFile().mkdirs();
                // FileOutputStream replaces a file already at that path; both streams close after
                // each entry.
                try (InputStream in = zipFile.getInputStream(entry); OutputStream os = new FileOutputStream(out)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) os.write(buf, 0, n);
                }
            }
        }
    }
}
