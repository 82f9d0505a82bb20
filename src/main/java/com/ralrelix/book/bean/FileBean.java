/*
 * FileSelectActivity builds each bean with the modified time in seconds and the imported flag. The
 * file fields are fixed after construction and read through getters, while the public ad fields
 * stay writable by the list code.
 */
package com.ralrelix.book.bean;

import com.bytedance.sdk.openadsdk.TTFeedAd;

/**
 * One file in the import list (FileAdapter). Two beans are equal when their paths are.
 */
public class FileBean {

    private String path;
    private String displayName;
    /** 大小 (字节) */
    private long size;
    /** 修改时间 (秒) */
    private long modified;
    /** 已导入 / 已解压 */
    private boolean isImport;

    /** 信息流广告及其展示时间，只在列表里用 */
    public TTFeedAd gmNativeAd;
    public long adTime;

    public FileBean(String path, String displayName, long size, long modified, boolean isImport) {
        this.path = path;
        this.displayName = displayName;
        this.size = size;
        this.modified = modified;
        this.isImport = isImport;
    }

    public String getPath() {
        return path;
    }

    public String getDisplayName() {
        return displayName;
    }

    public long getSize() {
        return size;
    }

    public long getModified() {
        return modified;
    }

    public boolean isImport() {
        return isImport;
    }

    @Override
    public boolean equals(Object o) {
        // Name, size, time and flags are ignored, so list lookups such as contains or remove match
        // rows by path alone; path must not be null, since it is dereferenced here and in
        // hashCode.
        return o instanceof FileBean && path.equals(((FileBean) o).path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }
}
