package com.ralrelix.reader.db;

import org.litepal.crud.DataSupport;

/**
 * 下载记录。status: 1 下载中, 0 暂停, -1 下载失败; finish 为 true 时已下载完成。
 * size is the total length in bytes (0 or less = unknown); progress is a percent 0-100 when size > 0,
 * else the bytes received so far.
 */
public class DownloadSQLBean extends DataSupport {
    private long id;
    private String title;
    private String url;
    private String path;
    public long size;
    public int progress;
    private int status;
    private boolean finish;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isFinish() {
        return finish;
    }

    public void setFinish(boolean finish) {
        this.finish = finish;
    }
}
