package com.ralrelix.book.fragment;

import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.norvirio.mclibrary.dialog.InputDialog;
import com.norvirio.mclibrary.utils.okHttp.DownloadUtil;
import com.ralrelix.book.R;
import com.ralrelix.book.activity.FileSelectActivity;
import com.ralrelix.book.adapter.DownloadFinishAdapter;
import com.ralrelix.book.adapter.DownloadingAdapter;
import com.ralrelix.book.appbase.BaseFragment;
import com.ralrelix.book.utils.FileUtils;
import com.ralrelix.reader.ReadActivity;
import com.ralrelix.reader.db.BookList;
import com.ralrelix.reader.db.DownloadSQLBean;
import com.umeng.analytics.MobclickAgent;

import org.litepal.crud.DataSupport;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载页: downloads a link typed by the user into the app's download folder. Rows are
 * DownloadSQLBean records; unfinished ones are listed under 正在下载, finished ones under 已完成.
 */
public class DownloadFragment extends BaseFragment implements DownloadUtil.OnDownloadListener {
    RecyclerView recyDownloading, recyFinish;
    DownloadingAdapter downloadingAdapter;
    DownloadFinishAdapter finishAdapter;
    InputDialog inputDialog;
    /** 下载目录, relative to external storage (as VersionUpdateActivity) */
    String downloadDir;

    @Override
    public void initView() {
        layoutView = inflater.inflate(R.layout.fragment_download, null);
        downloadDir = "/" + getActivity().getPackageName() + "/download/";
        downloadingAdapter = new DownloadingAdapter(null);
        finishAdapter = new DownloadFinishAdapter(null);
    }

    @Override
    public void setListener() {
        recyDownloading = findView(R.id.recy_downloading, layoutView);
        recyFinish = findView(R.id.recy_finish, layoutView);
        recyDownloading.setLayoutManager(new LinearLayoutManager(getActivity()));
        // No change animation, so progress refreshes do not flicker.
        recyDownloading.setItemAnimator(null);
        recyDownloading.setAdapter(downloadingAdapter);
        recyFinish.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyFinish.setAdapter(finishAdapter);

        inputDialog = new InputDialog(getActivity(), "请输入下载链接");
        inputDialog.setInputListener(content -> {
            String url = content.trim();
            if (TextUtils.isEmpty(url)) {
                toastMsg("请输入下载链接");
                return;
            }
            inputDialog.dismissView();
            addDownload(url);
        });
        findView(R.id.tv_add, layoutView).setOnClickListener(v -> inputDialog.showDialog());
        downloadingAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            DownloadSQLBean bean = downloadingAdapter.getItem(position);
            if (bean.getStatus() == 1) {
                // 暂停: a cancelled call gives no callback
                DownloadUtil.get().removeCall(String.valueOf(bean.getId()));
                bean.setStatus(0);
                bean.save();
                refresh(bean);
            } else {
                // 继续或重试: the download starts again from the beginning
                bean.setStatus(1);
                bean.progress = 0;
                bean.save();
                start(bean);
            }
        });
        finishAdapter.setOnItemChildClickListener((adapter, view, position) -> openFile(finishAdapter.getItem(position)));
    }

    @Override
    public void setOthers() {
        List<DownloadSQLBean> downloadingList = new ArrayList<>();
        List<DownloadSQLBean> finishList = new ArrayList<>();
        for (DownloadSQLBean bean : DataSupport.findAll(DownloadSQLBean.class)) {
            if (bean.isFinish()) {
                finishList.add(bean);
            } else {
                // No call is running when the fragment starts, so a row left downloading is paused.
                if (bean.getStatus() == 1) {
                    bean.setStatus(0);
                    bean.save();
                }
                downloadingList.add(bean);
            }
        }
        downloadingAdapter.setNewData(downloadingList);
        finishAdapter.setNewData(finishList);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("下载");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("下载");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Running calls end with the fragment; their rows show as paused next time.
        for (DownloadSQLBean bean : downloadingAdapter.getData()) {
            if (bean.getStatus() == 1) {
                DownloadUtil.get().removeCall(String.valueOf(bean.getId()));
            }
        }
    }

    private void addDownload(String url) {
        String title = Uri.parse(url).getLastPathSegment();
        if (TextUtils.isEmpty(title)) {
            title = "download";
        }
        DownloadSQLBean bean = new DownloadSQLBean();
        bean.setTitle(title);
        bean.setUrl(url);
        bean.setPath(new File(Environment.getExternalStorageDirectory(), downloadDir + title).getPath());
        bean.setStatus(1);
        bean.save();
        downloadingAdapter.getData().add(bean);
        start(bean);
    }

    // The row's id is the call's tag, so each row has at most one running call.
    private void start(DownloadSQLBean bean) {
        DownloadUtil.get().setListener(this);
        DownloadUtil.get().download(bean.getUrl(), downloadDir, bean.getTitle(), String.valueOf(bean.getId()));
        downloadingAdapter.notifyDataSetChanged();
    }

    // Callbacks carry only the url: they go to the running row with that url.
    private DownloadSQLBean findRunning(String url) {
        for (DownloadSQLBean bean : downloadingAdapter.getData()) {
            if (bean.getStatus() == 1 && bean.getUrl().equals(url)) {
                return bean;
            }
        }
        return null;
    }

    private void refresh(DownloadSQLBean bean) {
        downloadingAdapter.notifyItemChanged(downloadingAdapter.getData().indexOf(bean));
    }

    @Override
    public void getFileInfo(String url, String fileType, long contentLength) {
        DownloadSQLBean bean = findRunning(url);
        if (bean != null) {
            bean.size = contentLength;
            refresh(bean);
        }
    }

    // progress: a percent when the size is known, else the bytes so far
    @Override
    public void onDownloading(String url, int progress) {
        DownloadSQLBean bean = findRunning(url);
        if (bean != null) {
            bean.progress = progress;
            refresh(bean);
        }
    }

    @Override
    public void onDownloadSuccess(String url, String desDir) {
        DownloadSQLBean bean = findRunning(url);
        if (bean != null) {
            // The file's length is known now, also for a download without Content-Length.
            bean.setFinish(true);
            bean.size = new File(desDir).length();
            bean.save();
            downloadingAdapter.getData().remove(bean);
            finishAdapter.getData().add(bean);
            downloadingAdapter.notifyDataSetChanged();
            finishAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDownloadFailed(String url) {
        DownloadSQLBean bean = findRunning(url);
        if (bean != null) {
            bean.setStatus(-1);
            bean.save();
            refresh(bean);
        }
    }

    // A .txt goes to the bookshelf (once) and opens in the reader; other files open outside.
    private void openFile(DownloadSQLBean bean) {
        if (!bean.getPath().endsWith(".txt")) {
            FileUtils.openFile(bean.getPath());
            return;
        }
        BookList book = null;
        for (BookList item : DataSupport.findAll(BookList.class)) {
            if (bean.getPath().equals(item.getBookpath())) {
                book = item;
                break;
            }
        }
        if (book == null) {
            book = FileSelectActivity.newBook(new File(bean.getPath()));
            book.save();
        }
        ReadActivity.openBook(book, getActivity());
    }
}
