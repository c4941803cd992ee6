/*
 * Runnable that sets contactless support on the handler's card detection controller, then passes
 * that controller and the session to onPrepareToWaitForCard.
 */
package com.cyvenia.mintegrate.sdk.handlers;

import com.cyvenia.mintegrate.sdk.utils.AppContext;

class PrepareWaitForCardTask implements Runnable {
    final ChipAndPinSubmitHandler submitHandler;

    PrepareWaitForCardTask(ChipAndPinSubmitHandler handler) {
        super();
        this.submitHandler = handler;
    }

    @Override
    public void run() {
        // Contactless is enabled only when AppContext reports it available and the handler's
        // contactlessSupported flag is also true.
        submitHandler.cardDetectionController.setContactlessSupported(AppContext.isContactlessAvailable() & submitHandler.contactlessSupported);
        submitHandler.callback.onPrepareToWaitForCard(submitHandler.session, submitHandler.cardDetectionController);
    }
}
