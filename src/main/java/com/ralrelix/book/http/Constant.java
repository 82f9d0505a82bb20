package com.ralrelix.book.http;

/**
 * Holds static values read app-wide; as they are not final, any code may reassign them at runtime.
 */
public class Constant {

    /** 应用 id，随请求上报 */
    public static String APP_ID = "rb20230815001";

    /** 服务端地址（本机的服务端替身 stubs/server/AppServer.java） */
    public static String BASE_URL = "http://localhost:8090/";

    /** 隐私协议页面 */
    public static String URL_PRIVITE = "file:///android_asset/url_1.html";
}
