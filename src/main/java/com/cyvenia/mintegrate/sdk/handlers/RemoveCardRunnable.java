/*
 * Tells the client to wait for card removal and passes the current payment response. It does
 * nothing when the handler has no session or no callback.
 */
package com.cyvenia.mintegrate.sdk.handlers;

class RemoveCardRunnable implements Runnable {

    final ChipAndPinSubmitHandler handler;

    RemoveCardRunnable(ChipAndPinSubmitHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        if (handler.session != null && handler.callback != null) {
            handler.callback.onWaitForRemoveCard(handler.session, handler.paymentResponse);
        }
    }
}
