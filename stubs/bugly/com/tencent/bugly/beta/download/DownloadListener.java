/* Stand-in for Bugly's DownloadListener: progress, completion and failure of an apk download, on the main thread. */
package com.tencent.bugly.beta.download;

public interface DownloadListener {
    void onReceive(DownloadTask task);

    void onCompleted(DownloadTask task);

    void onFailed(DownloadTask task, int code, String extMsg);
}
