package com.ralrelix.book.bean;

import com.ralrelix.book.R;

/**
 * One guide page; its picture follows from its id.
 */
public class BannerBean {

    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /** 引导页图片：id 0、1、2 对应第一、二、三页 */
    public int getBg() {
        switch (id) {
            case 1:
                return R.drawable.guide_2;
            case 2:
                return R.drawable.guide_3;
            default:
                return R.drawable.guide_1;
        }
    }
}
