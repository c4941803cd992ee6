/*
 * Runnable that starts a timeout, stores the decoded receipt bytes on the shared payment response,
 * then asks the callback to wait for a signature.
 */
package com.cyvenia.mintegrate.sdk.handlers;

class SignatureWaitTask implements Runnable {
    final ReceiptCallback parent;
    final byte[] receiptData;

    SignatureWaitTask(ReceiptCallback Parent, byte[] buffer) {
        super();
        this.parent = Parent;
        this.receiptData = buffer;
    }

    @Override
    public void run() {
        parent.submitHandler.scheduleTimeout(2 * 60 * 1000);
        // The receipt is stored before onWaitForSignature, so the callback gets a response that
        // already holds it.
        parent.submitHandler.paymentResponse.setReceiptData(receiptData);
        parent.submitHandler.callback.onWaitForSignature(parent.submitHandler.session, parent.submitHandler.paymentResponse);
    }
}
