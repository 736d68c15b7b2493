/*
 * Started service that downloads one file over HTTP on a background thread, then stops itself for
 * that start. The file goes to the app's external download directory, or to internal files when
 * that is unavailable, and replaces any earlier copy. Failures are only logged.
 */
package com.BravoZa.tdnt.comon;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;

import com.BravoZa.tdnt.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 下载新版本 apk: 启动时传入 "url", 下载到应用的下载目录 (tdnt.apk), 完成后结束
 */
public class DownloadApkService extends Service {

    public static final String APK_NAME = "tdnt.apk";

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // The intent can be null when the system restarts the service, so that case is treated
        // like a missing URL.
        final String url = intent == null ? null : intent.getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // The blocking OkHttp call needs a thread of its own, because network access is not
        // allowed on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(url);
                // stopSelf with this startId stops the service only if no later start has arrived,
                // so overlapping downloads each get to finish.
                stopSelf(startId);
            }
        }).start();
        return START_NOT_STICKY;
    }

    private void download(String url) {
        File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) dir = getFilesDir();
        File apk = new File(dir, APK_NAME);
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                LogUtil.error("DownloadApkService", "下载失败: " + response.code());
                return;
            }
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(apk)) {
                // Copies in 8 KB chunks until read returns -1 at the end of the stream.
                byte[] buf = new byte[8192];
                int len;
                while ((len = in.read(buf)) != -1) out.write(buf, 0, len);
            }
        } catch (Exception e) {
            LogUtil.error("DownloadApkService", "下载失败: " + e.getMessage());
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
