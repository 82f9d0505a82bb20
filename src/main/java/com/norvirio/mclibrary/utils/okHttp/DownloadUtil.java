/*
 * Downloads files with one shared OkHttp client. download cancels any earlier call under the same
 * tag, records the new call in callMap and enqueues it. The OkHttp callback writes the body to
 * disk on its worker thread and sends file info, progress, success or failure to the main thread
 * through post, which drops them once the call is cancelled.
 */
package com.norvirio.mclibrary.utils.okHttp;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 文件下载：OkHttp 在后台线程下载到 外部存储/path/fileName，回调都在主线程。
 * 每个 tag 同时只有一个下载，同一 tag 的新下载会取消旧的；被取消的下载不再回调
 */
public class DownloadUtil {
    private static DownloadUtil downloadUtil;
    private final OkHttpClient okHttpClient;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Maps each tag to the call now running for it; it is written from the caller's thread and
     * from OkHttp's threads, hence the concurrent map.
     */
    private final ConcurrentHashMap<String, Call> callMap = new ConcurrentHashMap<>();
    /**
     * Shared by every download and read when each callback runs on the main thread, so a later
     * setListener also receives callbacks of downloads already running.
     */
    private OnDownloadListener listener;

    private DownloadUtil() {
        okHttpClient = new OkHttpClient();
    }

    public static DownloadUtil get() {
        if (downloadUtil == null) {
            downloadUtil = new DownloadUtil();
        }
        return downloadUtil;
    }

    public void setListener(OnDownloadListener listener) {
        this.listener = listener;
    }

    /**
     * @param url      下载地址
     * @param path     外部存储下的相对目录，如 "/包名/download/"
     * @param fileName 文件名，为空时取地址的最后一段
     * @param tag      下载标识，用于取消
     */
    public void download(final String url, String path, String fileName, final String tag) {
        // Cancelling first frees the tag for the new call, and post then drops the old call's
        // remaining callbacks.
        removeCall(tag);
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            // Not an http(s) address (a link typed by the user): nothing to download.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onDownloadFailed(url);
                }
            });
            return;
        }
        if (TextUtils.isEmpty(fileName)) {
            List<String> segments = httpUrl.pathSegments();
            fileName = segments.get(segments.size() - 1);
        }
        final File file = new File(Environment.getExternalStorageDirectory(), path + fileName);
        final Call call = okHttpClient.newCall(new Request.Builder().url(httpUrl).build());
        callMap.put(tag, call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postFailed(call, tag, url);
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        postFailed(call, tag, url);
                        return;
                    }
                    ResponseBody body = response.body();
                    // contentLength is -1 when the server sends no length; that value reaches
                    // getFileInfo and makes progress fall back to byte counts.
                    final long total = body.contentLength();
                    MediaType mediaType = body.contentType();
                    final String fileType = mediaType == null ? "" : mediaType.toString();
                    post(call, new Runnable() {
                        @Override
                        public void run() {
                            listener.getFileInfo(url, fileType, total);
                        }
                    });
                    file.getParentFile().mkdirs();
                    InputStream is = body.byteStream();
                    try (FileOutputStream fos = new FileOutputStream(file)) {
                        byte[] buf = new byte[8192];
                        long sum = 0;
                        int len;
                        while ((len = is.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                            // Example: with total 2000 and sum 500, progress is 500 * 100 / 2000 =
                            // 25; multiplying first keeps the percent from truncating to 0.
                            sum += len;
                            // A percent when the length is known, else the bytes so far.
                            final int progress = total > 0 ? (int) (sum * 100 / total) : (int) sum;
                            post(call, new Runnable() {
                                @Override
                                public void run() {
                                    listener.onDownloading(url, progress);
                                }
                            });
                        }
                    }
                    // The two-argument remove only clears the entry while it still maps to this
                    // call, so a newer download stored under the same tag is kept.
                    callMap.remove(tag, call);
                    post(call, new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadSuccess(url, file.getAbsolutePath());
                        }
                    });
                } catch (IOException e) {
                    postFailed(call, tag, url);
                } finally {
                    // Runs on every path, including the early return for an unsuccessful status,
                    // so the body and its connection are always released.
                    response.close();
                }
            }
        });
    }

    /**
     * 取消该 tag 的下载
     */
    public void removeCall(String tag) {
        Call call = callMap.remove(tag);
        if (call != null) {
            // OkHttp may still report onFailure for a cancelled call; post then drops it, because
            // isCanceled is true.
            call.cancel();
        }
    }

    private void postFailed(Call call, String tag, final String url) {
        callMap.remove(tag, call);
        post(call, new Runnable() {
            @Override
            public void run() {
                listener.onDownloadFailed(url);
            }
        });
    }

    /**
     * 切到主线程回调；call 已取消时不回调
     */
    private void post(final Call call, final Runnable runnable) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The check runs on the main thread when the task runs, not when it is posted, so
                // a cancel that happens in between also silences the callback.
                if (!call.isCanceled()) {
                    runnable.run();
                }
            }
        });
    }

    public interface OnDownloadListener {
        /**
         * 下载成功，desDir 为下载好的文件路径
         */
        void onDownloadSuccess(String url, String desDir);

        /**
         * 下载进度：知道文件大小时为百分比 0-100，否则为已下载的字节数
         */
        void onDownloading(String url, int progress);

        /**
         * 下载失败
         */
        void onDownloadFailed(String url);

        /**
         * 开始接收时回调一次：文件类型与长度（未知为 -1）
         */
        void getFileInfo(String url, String fileType, long contentLength);
    }
}
