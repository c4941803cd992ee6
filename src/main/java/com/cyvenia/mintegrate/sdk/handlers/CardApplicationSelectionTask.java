/*
 * Runnable that, when run, passes the stored list of card applications and the submit handler's
 * session to the handler callback's onCardApplicationSelection method.
 */
package com.cyvenia.mintegrate.sdk.handlers;

import java.util.ArrayList;

class CardApplicationSelectionTask implements Runnable {
    final ChipAndPinSubmitHandler submitHandler;
    final ArrayList applications;

    CardApplicationSelectionTask(ChipAndPinSubmitHandler handler, ArrayList array) {
        super();
        this.submitHandler = handler;
        this.applications = array;
    }

    @Override
    public void run() {
        submitHandler.callback.onCardApplicationSelection(submitHandler.session, applications);
    }
}
