/*
 * Runnable that tells the reader update handler's callback that a reader update is required, doing
 * nothing once cancel has nulled the callback.
 */
package com.cyvenia.mintegrate.sdk.handlers;

class UpdateRequiredNotifier implements Runnable {
    final ReaderUpdateHandler handler;

    UpdateRequiredNotifier(ReaderUpdateHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        if (handler.callback != null) {
            handler.callback.onReaderUpdateRequired(handler.session);
        }
    }
}
