/*
 * Runnable that passes the submit handler's session and payment response to the client's
 * completion callback, reading both when it runs.
 */
package com.cyvenia.mintegrate.sdk.handlers;

class CompletionCallbackRunnable implements Runnable {

    final ChipAndPinSubmitHandler handler;

    CompletionCallbackRunnable(ChipAndPinSubmitHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.callback.onCompletion(handler.session, handler.paymentResponse);
    }
}
