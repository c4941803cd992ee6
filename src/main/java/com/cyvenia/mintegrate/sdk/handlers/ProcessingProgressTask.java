/*
 * Runnable that sends the fixed progress text "Processing Please Wait" to the submit handler's
 * callback.
 */
package com.cyvenia.mintegrate.sdk.handlers;

class ProcessingProgressTask implements Runnable {
    final ChipAndPinSubmitHandler submitHandler;

    ProcessingProgressTask(ChipAndPinSubmitHandler handler) {
        super();
        this.submitHandler = handler;
    }

    @Override
    public void run() {
        submitHandler.callback.onProgress("Processing Please Wait");
    }
}
