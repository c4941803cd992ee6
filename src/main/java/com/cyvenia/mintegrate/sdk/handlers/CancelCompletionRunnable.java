/*
 * Runnable that reports the cancelled payment to the client. It reaches the submit handler's
 * callback, session and payment response through the cancel listener.
 */
package com.cyvenia.mintegrate.sdk.handlers;

class CancelCompletionRunnable implements Runnable {

    final OnlineAuthCancelCallback owner;

    CancelCompletionRunnable(OnlineAuthCancelCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.handler.callback.onCompletion(owner.handler.session, owner.handler.paymentResponse);
    }
}
