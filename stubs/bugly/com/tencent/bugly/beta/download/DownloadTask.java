/*
 * Stand-in for Bugly's DownloadTask: the download of the new apk (Beta.startDownload makes it).
 * Status: 0 not started, 1 complete (install), 2 downloading, 3 paused, 5 failed.
 */
package com.tencent.bugly.beta.download;

public abstract class DownloadTask {
    public static final int INIT = 0;
    public static final int COMPLETE = 1;
    public static final int DOWNLOADING = 2;
    public static final int PAUSED = 3;
    public static final int FAILED = 5;

    protected volatile int status = INIT;
    protected volatile long savedLength;
    protected volatile long totalLength;

    public int getStatus() {
        return status;
    }

    public long getSavedLength() {
        return savedLength;
    }

    public long getTotalLength() {
        return totalLength;
    }

    /** Starts, or resumes after stop / a failure. */
    public abstract void download();

    /** Pauses a running download. */
    public abstract void stop();
}
