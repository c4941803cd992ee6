/*
 * Runnable that reports a finished reader update through the handler's callback, reading that
 * field only when run so a callback nulled by cancel gets nothing.
 */
package com.cyvenia.mintegrate.sdk.handlers;

class CompletionNotifier implements Runnable {
    final ReaderUpdateHandler handler;

    CompletionNotifier(ReaderUpdateHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        if (handler.callback != null) {
            handler.callback.onCompletion(handler.session);
        }
    }
}
