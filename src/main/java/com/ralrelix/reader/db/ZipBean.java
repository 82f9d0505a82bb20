package com.ralrelix.reader.db;

import com.bytedance.sdk.openadsdk.TTFeedAd;

import org.litepal.crud.DataSupport;

/**
 * One unzip record: the archive's name, the folder it was unzipped into, when and how big.
 */
public class ZipBean extends DataSupport {

    private long id;
    /** 压缩包文件名 */
    private String file;
    /** 解压目录 */
    private String exportPath;
    /** 解压时间 (ms) */
    private long time;
    /** 压缩包大小，如 "1.5 MB" */
    private String size;

    /** 列表中的信息流广告，不入库 */
    private transient TTFeedAd gmNativeAd;

    public long getId() {
        return id;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getExportPath() {
        return exportPath;
    }

    public void setExportPath(String exportPath) {
        this.exportPath = exportPath;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public TTFeedAd getGmNativeAd() {
        return gmNativeAd;
    }
}
