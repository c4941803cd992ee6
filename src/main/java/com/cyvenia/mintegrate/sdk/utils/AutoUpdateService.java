/*
 * Runs one download per intent on the IntentService worker thread. It reads the extras and streams
 * the HTTP response into the local file in 8 KB chunks. It sends progress each time the whole
 * percent changes, then a completion or error code through the ResultReceiver. A missing receiver
 * just silences all reports.
 */
package com.cyvenia.mintegrate.sdk.utils;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.locale.FileUtils;

/**
 * Downloads one TMS file ("url") into the app's local file named "fileName" and reports to the
 * "receiver": 10001 with "progress" (percent) and "fileType" while downloading, 10002 with
 * "errorMessage" on failure, 10003 when the file is complete.
 */
public class AutoUpdateService extends IntentService {

    static final int RESULT_PROGRESS = 10001;
    static final int RESULT_ERROR = 10002;
    static final int RESULT_DONE = 10003;

    public AutoUpdateService() {
        super("AutoUpdateService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        ResultReceiver receiver = intent.getParcelableExtra("receiver");
        String url = intent.getStringExtra("url");
        String fileName = intent.getStringExtra("fileName");
        String fileType = intent.getStringExtra("fileType");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Connecting, and each read, may wait up to 60 seconds before an IOException ends the
            // download.
            connection.setConnectTimeout(60000);
            connection.setReadTimeout(60000);
            // This is -1 when the server sends no length; the percent then stays 0.
            int total = connection.getContentLength();
            File target = new File(FileUtils.getLocalPath(this, fileName));
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                int lastPercent = -1;
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    done += n;
                    // Long arithmetic before the division keeps large files from overflowing; 8192
                    // of 200000 bytes gives 4.
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    // Sends only when the whole percent changes, so a chunk that leaves it the
                    // same sends nothing.
                    if (percent != lastPercent && receiver != null) {
                        lastPercent = percent;
                        Bundle progress = new Bundle();
                        progress.putInt("progress", percent);
                        progress.putString("fileType", fileType);
                        receiver.send(RESULT_PROGRESS, progress);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            if (receiver != null) {
                // Sent only after both streams are closed, so the file is complete when the
                // listener hears of it.
                receiver.send(RESULT_DONE, new Bundle());
            }
        } catch (IOException | RuntimeException e) {
            if (receiver != null) {
                Bundle error = new Bundle();
                error.putString("errorMessage", "Download of " + fileName + " failed: " + e.getMessage());
                receiver.send(RESULT_ERROR, error);
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
