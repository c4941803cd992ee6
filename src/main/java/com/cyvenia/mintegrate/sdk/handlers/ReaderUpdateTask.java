/*
 * Runnable that forwards a reader name and update progress to the handler callback, and does
 * nothing when no callback is set.
 */
package com.cyvenia.mintegrate.sdk.handlers;

class ReaderUpdateTask implements Runnable {
    final ChipAndPinSubmitHandler submitHandler;

    final String readerName;
    final float progress;

    ReaderUpdateTask(ChipAndPinSubmitHandler Handler, String reader, float Progress) {
        this.submitHandler = Handler;
        this.readerName = reader;
        this.progress = Progress;
    }

    @Override
    public void run() {
        if (submitHandler.callback != null) {
            // The float is truncated toward zero, so 99.9 arrives as 99.
            submitHandler.callback.onUpdatingReader(readerName, (int) progress);
        }
    }
}
