/*
 * Stores the cardholder signature on the submit handler's transaction data, then tells the client
 * to wait for signature verification.
 */
package com.cyvenia.mintegrate.sdk.handlers;

import com.cyvenia.mintegrate.core.exceptions.MintegrateError;
import com.cyvenia.mintegrate.sdk.validations.mock.MockClient;

class SignatureSubmitRunnable implements Runnable {

    final ChipAndPinSubmitHandler handler;
    final Object signature;

    SignatureSubmitRunnable(ChipAndPinSubmitHandler handler, Object signatureData) {
        this.handler = handler;
        this.signature = signatureData;
    }

    @Override
    public void run() {
        // For on-screen signing the data must be a non-empty String. A null or empty value posts
        // external error 10002 and returns before the transaction data is touched.
        if (!handler.submitRequest.isSignOnPaper()) {
            // The cast throws ClassCastException if anything other than a String or null was
            // passed in.
            String sigString = ((String) signature);
            if (sigString == null || sigString.length() == 0) {
                handler.postError(
                        handler.callback,
                        handler.session,
                        0,
                        null,
                        10002,
                        0,
                        MintegrateError.DebugDetails.OriginStates.MARK_ORIGIN_AS_OTHER
                );

                return;
            }

            handler.transactionData.setSignature(sigString);
        } else {
            // Paper signing ignores the passed data and stores a fixed signature taken from the
            // mock client.
            String signatureData = MockClient.getApproveSignOnSignature();
            handler.transactionData.setSignature(signatureData);
        }

        // Both branches reach this call; only the empty-signature error path returns early.
        handler.callback.onWaitForSignatureVerification(handler.session);
    }
}
