/*
 * Handles the access-control result for a chip-and-pin payment. A 200 response code starts
 * cardholder verification on the submit handler, while any other code, or an error, resets the
 * handler.
 */
package com.cyvenia.mintegrate.sdk.handlers;

import com.cyvenia.mintegrate.core.responses.ValidationResponse;
import com.cyvenia.mintegrate.sdk.dto.ErrorHolder;
import com.cyvenia.mintegrate.sdk.validations.ValidationRequest;

class PaymentValidationCallback implements ValidationRequest.ValidationListener {

    final ChipAndPinSubmitHandler handler;

    PaymentValidationCallback(ChipAndPinSubmitHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onSuccess(ValidationResponse validationResp) {
        // A non-numeric response code makes Integer.valueOf throw NumberFormatException before
        // either branch runs.
        if (Integer.valueOf(validationResp.getResponseCode()) == 200) {
            handler.startCardholderVerification();
        } else {
            handler.reset();
        }
    }

    @Override
    public void onError(ErrorHolder errorHolder) {
        handler.reset();
    }
}
