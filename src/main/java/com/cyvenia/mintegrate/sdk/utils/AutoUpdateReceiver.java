/*
 * Forwards each result code and bundle to the listener set last; results that arrive while no
 * listener is set are dropped. The Handler given to the constructor decides which thread
 * onReceiveResult runs on.
 */
package com.cyvenia.mintegrate.sdk.utils;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/**
 * Receives the download results AutoUpdateService sends back and passes them to the listener.
 */
public class AutoUpdateReceiver extends ResultReceiver {

    public interface DownloadResultListener {
        void onDownloadResult(int resultCode, Bundle resultData);
    }

    private DownloadResultListener listener;

    public AutoUpdateReceiver(Handler handler) {
        super(handler);
    }

    public void setListener(DownloadResultListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        if (listener != null) {
            listener.onDownloadResult(resultCode, resultData);
        }
    }
}
