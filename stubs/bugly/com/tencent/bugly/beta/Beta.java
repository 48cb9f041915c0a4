/*
 * Stand-in for Bugly's Beta (in-app upgrade; Tencent's service can't be reached here). A working
 * replacement over the backend stand-in:
 *
 *   checkAppUpgrade:  GET {Api.BASE_URL}app/upgrade
 *     answer: {"errorCode":0,"data":{"versionCode":2,"versionName":"1.1","fileSize":2048,
 *              "newFeature":"...","upgradeType":1,"apkUrl":"<absolute, or relative to BASE_URL>"}}
 *     data null, or a versionCode not above the installed app's (PackageManager): no newer version.
 *   startDownload:    GET apkUrl (resumed with a Range header after stop) into storageDir.
 *
 * upgradeListener hears the result on the main thread: the info when newer, else null (a silent
 * check with nothing newer stays silent); DownloadListener hears progress on the main thread.
 */
package com.tencent.bugly.beta;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.example.riderslink.base.Api;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.download.DownloadListener;
import com.tencent.bugly.beta.download.DownloadTask;
import com.tencent.bugly.beta.upgrade.UpgradeListener;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * checkAppUpgrade keeps a newer version in latest, and startDownload reuses one Task for as long
 * as latest stays the same. When no upgradeListener is set, a newer version that is found is
 * simply dropped. Bugly itself would show its own upgrade dialog in that case, and here only the
 * "latest version" toast is ever shown.
 */
public class Beta {
    public static boolean autoInit = true;
    public static boolean autoCheckUpgrade = true;
    /**
     * This stub never reads it, so every checkAppUpgrade call goes to the server. Bugly uses this
     * period to allow at most one automatic check within it.
     */
    public static long upgradeCheckPeriod;
    public static long initDelay = 3000;
    public static File storageDir;
    public static UpgradeListener upgradeListener;
    public static String strToastYourAreTheLatestVersion = "你已经是最新版了";

    private static volatile UpgradeInfo latest;
    private static Task task;
    private static DownloadListener downloadListener;

    public static void checkAppUpgrade(boolean isManual, boolean isSilence) {
        final Context context = Bugly.applicationContext;
        if (context == null) return;
        final String url = Api.INSTANCE.getBASE_URL() + "app/upgrade";
        new Thread(() -> {
            UpgradeInfo info = null;
            int ret = 0;
            try {
                JSONObject body = new JSONObject(new String(readAll(open(url, 0).getInputStream()), "UTF-8"));
                JSONObject data = body.optInt("errorCode", -1) == 0 ? body.optJSONObject("data") : null;
                int installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
                if (data != null && data.optInt("versionCode") > installed) {
                    info = new UpgradeInfo();
                    info.versionCode = data.optInt("versionCode");
                    info.versionName = data.optString("versionName");
                    info.fileSize = data.optLong("fileSize");
                    info.newFeature = data.optString("newFeature");
                    info.upgradeType = data.optInt("upgradeType", 1);
                    info.apkUrl = new URL(new URL(url), data.optString("apkUrl")).toString();
                    latest = info;
                }
            } catch (Exception e) {
                ret = -1;
            }
            final UpgradeInfo found = info;
            final int result = ret;
            onMain(() -> {
                if (found == null && isSilence) return;
                if (upgradeListener != null) {
                    upgradeListener.onUpgrade(result, found, isManual, isSilence);
                } else if (found == null && isManual && !strToastYourAreTheLatestVersion.isEmpty()) {
                    Toast.makeText(context, strToastYourAreTheLatestVersion, Toast.LENGTH_SHORT).show();
                }
            });
        }).start();
    }

    public static void registerDownloadListener(DownloadListener listener) {
        downloadListener = listener;
    }

    public static void unregisterDownloadListener() {
        downloadListener = null;
    }

    /** Starts (or resumes) the download of the latest version; when it is complete, opens the installer. */
    public static synchronized DownloadTask startDownload() {
        UpgradeInfo info = latest;
        if (task == null || task.info != info) task = new Task(info);
        if (task.getStatus() == DownloadTask.COMPLETE) {
            Intent install = new Intent(Intent.ACTION_VIEW)
                    .setDataAndType(Uri.fromFile(task.file), "application/vnd.android.package-archive")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bugly.applicationContext.startActivity(install);
        } else {
            task.download();
        }
        return task;
    }

    private static void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static HttpURLConnection open(String url, long from) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setConnectTimeout(10000);
        c.setReadTimeout(20000);
        if (from > 0) c.setRequestProperty("Range", "bytes=" + from + "-");
        if (c.getResponseCode() >= 400) throw new IOException("HTTP " + c.getResponseCode());
        return c;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream is = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = is.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }

    private static class Task extends DownloadTask {
        final UpgradeInfo info;
        final File file;
        private int run;

        Task(UpgradeInfo info) {
            this.info = info;
            File dir = storageDir != null ? storageDir : Bugly.applicationContext.getCacheDir();
            String name = info == null ? "" : Uri.parse(info.apkUrl).getLastPathSegment();
            this.file = new File(dir, name == null || name.isEmpty() ? "upgrade.apk" : name);
            this.totalLength = info == null ? 0 : info.fileSize;
        }

        @Override
        public synchronized void download() {
            if (status == DOWNLOADING || status == COMPLETE) return;
            status = DOWNLOADING;
            final int me = ++run;
            new Thread(() -> fetch(me)).start();
        }

        @Override
        public synchronized void stop() {
            if (status == DOWNLOADING) status = PAUSED;
            run++;
        }

        private void fetch(int me) {
            try {
                if (info == null) throw new IOException("no upgrade found");
                file.getParentFile().mkdirs();
                long from = file.exists() ? savedLength : 0;
                HttpURLConnection c = open(info.apkUrl, from);
                boolean append = c.getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
                if (!append) savedLength = 0;
                long length = c.getContentLengthLong();
                if (length >= 0) totalLength = savedLength + length;
                long reported = savedLength;
                try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(file, append)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        if (me != run) return;
                        out.write(buf, 0, n);
                        savedLength += n;
                        if (savedLength - reported >= 64 * 1024) {
                            reported = savedLength;
                            onMain(() -> { if (downloadListener != null) downloadListener.onReceive(this); });
                        }
                    }
                }
                synchronized (this) {
                    if (me != run) return;
                    status = COMPLETE;
                }
                onMain(() -> { if (downloadListener != null) downloadListener.onCompleted(this); });
            } catch (Exception e) {
                synchronized (this) {
                    if (me != run) return;
                    status = FAILED;
                }
                onMain(() -> { if (downloadListener != null) downloadListener.onFailed(this, -1, e.toString()); });
            }
        }
    }
}
