/*
 * Runnable that passes one progress update to the handler's callback when run; the float progress
 * is truncated toward zero, so 99.9 is reported as 99.
 */
package com.cyvenia.mintegrate.sdk.handlers;

class ProgressNotifier implements Runnable {
    final ReaderUpdateHandler handler;
    final String stage;
    final float progress;

    ProgressNotifier(ReaderUpdateHandler handler, String stage, float progress) {
        this.handler = handler;
        this.stage = stage;
        this.progress = progress;
    }

    @Override
    public void run() {
        if (handler.callback != null) {
            handler.callback.onUpdatingReader(stage, (int) progress);
        }
    }
}
