/*
 * Holds the string constants used as broadcast action names for home change, login expiry,
 * activation, payment result and download change.
 */
package com.norvirio.mclibrary.app;

public class ACTION {

    public static final String ACTION_HOME_CHANGE ="com.mcbn.audition";
    /**
     * 登录过期广播
     */
    public static final String ACTION_LOGIN_AGAIN ="com.mcbn.login.again";
    /**
     * 激活成功广播
     */
    public static final String ACTION_ACTIVE_CONFIM="com.mcbn.active";

    /**
     * 支付结果广播
     */
    public static final String ACTION_PAY_RESULT="com.mcbn.pay.result";
    /**
     * 下载变化广播
     */
    public static final String ACTION_DOWNLOAD_CHANGE="com.mcbn.audition.down.change";

}
