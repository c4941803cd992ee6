/*
 * Listener for receipt validation. A non-empty receipt string is Base64-decoded and posted to
 * MainThreadRunner as a SignatureWaitTask. An empty or null receipt, a decode or post failure, or
 * a validation error resets the submit handler instead.
 */
package com.cyvenia.mintegrate.sdk.handlers;

import android.util.Base64;

import com.cyvenia.mintegrate.core.responses.ReceiptResponse;
import com.cyvenia.mintegrate.sdk.dto.ErrorHolder;
import com.cyvenia.mintegrate.sdk.utils.MainThreadRunner;
import com.cyvenia.mintegrate.sdk.validations.ReceiptValidator;

/**
 * Passed into an ReceiptValidator validation call, allows signature handling..
 */
class ReceiptCallback implements ReceiptValidator.ReceiptValidatorListener {
    final ChipAndPinSubmitHandler submitHandler;

    ReceiptCallback(ChipAndPinSubmitHandler Handler) {
        super();
        this.submitHandler = Handler;
    }

    @Override
    public void onReceiptValidated(ReceiptResponse response) {
        // Null and empty receipts both reset the handler, so the signature step starts only when
        // there is receipt data.
        if ((response.getReceipt() != null) && response.getReceipt().length() > 0) {
            try {
                byte[] buffer = Base64.decode(response.getReceipt(), Base64.DEFAULT);
                // The task is posted, not run here. Any exception from decoding or posting is
                // caught and resets the handler.
                MainThreadRunner.post(new SignatureWaitTask(this, buffer));
            } catch (Exception ignored) {
                submitHandler.reset();
            }
        } else {
            submitHandler.reset();
        }
    }

    @Override
    public void onReceiptError(ErrorHolder error) {
        submitHandler.reset();
    }
}
