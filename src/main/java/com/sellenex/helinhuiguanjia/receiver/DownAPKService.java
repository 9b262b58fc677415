/*
 * Each start runs on a new thread: download fetches apk_url into mlgj.apk under the app's external
 * files directory, or the cache directory when that is unavailable, reporting progress through the
 * Messenger from the intent; then it sends 998 and starts the installer. Any Exception in
 * downloading or installing is only logged, and the service stops itself after each attempt.
 */
package com.sellenex.helinhuiguanjia.receiver;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包：进度以 what=999（arg1 已下载字节，arg2 总字节）发给 messenger，
 * 下载完成发 998，然后打开系统安装界面。
 */
public class DownAPKService extends Service {
    private static final String TAG = "DownAPKService";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent carries no URL, so the service stops at once.
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        final String url = intent.getStringExtra("apk_url");
        // May be null; send then does nothing, so the download still runs without progress
        // reports.
        final Messenger messenger = intent.getParcelableExtra("messenger");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = download(url, messenger);
                    send(messenger, 998, 0, 0);
                    install(file);
                } catch (Exception e) {
                    Log.e(TAG, "download failed: " + url, e);
                }
                // Reached after both success and a caught failure.
                stopSelf();
            }
        }).start();
        return START_NOT_STICKY;
    }

    /** 下载到 mlgj.apk，每增加 1% 报一次进度 */
    private File download(String url, Messenger messenger) throws Exception {
        File dir = getExternalFilesDir(null);
        if (dir == null) {
            dir = getCacheDir();
        }
        dir.mkdirs();
        File file = new File(dir, "mlgj.apk");
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Any status other than 200, such as 404, aborts before the file is opened.
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP " + code);
            }
            // getContentLength is -1 when the server sends no length; then no progress messages
            // are sent at all, only 998 at the end.
            int total = conn.getContentLength();
            InputStream in = conn.getInputStream();
            // An existing mlgj.apk is overwritten from the start.
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buf = new byte[8192];
                int done = 0;
                int lastPercent = -1;
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    done += n;
                    if (total > 0) {
                        // Multiplying as long avoids int overflow: with 30,000,000 bytes done,
                        // done*100 would exceed the int range. E.g. total 2,000,000 and done
                        // 16,384 gives 0; a report goes out only when this integer percent
                        // changes, so at most 101 in all.
                        int percent = (int) (done * 100L / total);
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            send(messenger, 999, done, total);
                        }
                    }
                }
            } finally {
                out.close();
                in.close();
            }
        } finally {
            conn.disconnect();
        }
        return file;
    }

    private void send(Messenger messenger, int what, int arg1, int arg2) {
        if (messenger == null) {
            return;
        }
        try {
            // The Message has no target Handler of its own; the Messenger delivers it to the
            // Handler it wraps.
            messenger.send(Message.obtain(null, what, arg1, arg2));
        } catch (RemoteException e) {
            // A RemoteException means the receiving side is gone; the download carries on without
            // reports.
            Log.e(TAG, "messenger gone", e);
        }
    }

    /** 打开系统安装界面（targetSdk 23，用 file:// 地址） */
    private void install(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        // Needed because a Service has no task of its own to start an activity into.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service; binding returns no interface.
        return null;
    }
}
