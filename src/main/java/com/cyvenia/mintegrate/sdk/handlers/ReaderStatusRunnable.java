/*
 * Forwards a reader status message to the client callback on the main-thread path, and the status
 * code decides which callback method gets it.
 */
package com.cyvenia.mintegrate.sdk.handlers;

import com.cyvenia.mintegrate.chipandpin.driver.services.MIURATransactionService;

class ReaderStatusRunnable implements Runnable {

    final ChipAndPinSubmitHandler handler;
    final int statusCode;
    final String message;

    ReaderStatusRunnable(ChipAndPinSubmitHandler handler, int statusCode, String message) {
        this.handler = handler;
        this.statusCode = statusCode;
        this.message = message;
    }

    @Override
    public void run() {
        // Codes equal to the ordinals of PIN entry, application selection or transaction
        // processing are sent as progress. Every other code, including unknown ones, goes to
        // onReaderStatusMessageReceived.
        if (statusCode == MIURATransactionService.TerminalStatus.TERMINAL_STATUS_PIN_ENTRY.ordinal() ||
                statusCode == MIURATransactionService.TerminalStatus.TERMINAL_STATUS_APPLICATION_SELECTION.ordinal() ||
                statusCode == MIURATransactionService.TerminalStatus.TERMINAL_STATUS_TRANSACTION_PROCESSING.ordinal()) {
            handler.callback.onProgress(message);
        } else {
            handler.callback.onReaderStatusMessageReceived(message);
        }
    }
}
