/*
 * Runnable that sends a fixed "cancelling" progress message to the submit handler's client
 * callback, which it reads when it runs.
 */
package com.cyvenia.mintegrate.sdk.handlers;

class CancelProgressRunnable implements Runnable {

    final ChipAndPinSubmitHandler handler;

    CancelProgressRunnable(ChipAndPinSubmitHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.callback.onProgress("Cancelling Transaction...");
    }
}
