/*
 * Runnable that asks the handler callback to wait for a signature with the current session and
 * payment response, without setting a timeout or storing receipt data.
 */
package com.cyvenia.mintegrate.sdk.handlers;

class WaitForSignatureTask implements Runnable {
    final ChipAndPinSubmitHandler submitHandler;

    WaitForSignatureTask(ChipAndPinSubmitHandler sGateway) {
        submitHandler = sGateway;
    }

    @Override
    public void run() {

        submitHandler.callback.onWaitForSignature(submitHandler.session, submitHandler.paymentResponse);
    }
}
