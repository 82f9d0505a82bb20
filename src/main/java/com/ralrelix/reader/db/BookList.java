/*
 * LitePal saves and loads these rows through DataSupport, and the shelf grid uses the same class
 * for its entries via getItemType. ReadActivity.openBook passes id, bookpath, bookname and begin
 * to the reader, and the reader's onPause writes begin, progress and time back to the row with
 * that id.
 */
package com.ralrelix.reader.db;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import org.litepal.crud.DataSupport;

/**
 * One book on the shelf. itemType is only for the shelf grid (0 book, 1 add slot, 2 ad) and is
 * not stored, so rows read back are books.
 */
public class BookList extends DataSupport implements MultiItemEntity {

    /**
     * No setter; ReadActivity uses it to update this row.
     */
    private long id;
    private String bookname;
    /** 封面：网络地址或本地路径，可为空 */
    private String cover;
    private String bookpath;
    /** 文件时间，毫秒数的文本 */
    private String filetime;
    /** 大小，如 "1.5 MB" */
    private String size;
    /** 最近阅读时间 (ms) */
    private long time;
    /** 当前页起始位置 */
    private long begin;
    private String msg;
    /** 阅读进度，如 "12%" */
    private String progress;

    private transient int itemType;

    /**
     * Used for rows; itemType stays 0, a book.
     */
    public BookList() {
    }

    /**
     * For grid entries that are not books, such as the add slot (1) or an ad (2).
     */
    public BookList(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public long getId() {
        return id;
    }

    public String getBookname() {
        return bookname;
    }

    public void setBookname(String bookname) {
        this.bookname = bookname;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getBookpath() {
        return bookpath;
    }

    public void setBookpath(String bookpath) {
        this.bookpath = bookpath;
    }

    public String getFiletime() {
        return filetime;
    }

    public void setFiletime(String filetime) {
        this.filetime = filetime;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * A character offset into the decoded LF-only text; ReadActivity clamps it to the text length.
     */
    public long getBegin() {
        return begin;
    }

    public void setBegin(long begin) {
        this.begin = begin;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getProgress() {
        return progress;
    }
}
