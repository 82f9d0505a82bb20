package com.norvirio.mclibrary.port;

/**
 * 界面初始化的三个步骤，按 initView、setListener、setOthers 的顺序调用
 */
public interface BaseUI {
    //找控件、设置布局
    void initView();

    //设置监听
    void setListener();

    //其它初始化（加载数据等）
    void setOthers();
}
