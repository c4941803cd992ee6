/*
 * Turns the receipt service's answer into the caller's result: on success the Base64 receipt text
 * is decoded with default flags into bytes and wrapped in a receipt response, and on failure an
 * error is built from the holder's external code and internal message. Both paths check the
 * callback first, so nothing is reported after cancel has nulled it.
 */
package com.cyvenia.mintegrate.sdk.handlers;

import android.util.Base64;

import com.cyvenia.mintegrate.core.exceptions.MintegrateError;
import com.cyvenia.mintegrate.core.responses.GetReceiptResponse;
import com.cyvenia.mintegrate.core.responses.ReceiptResponse;
import com.cyvenia.mintegrate.sdk.dto.ErrorHolder;
import com.cyvenia.mintegrate.sdk.validations.ReceiptValidator;

class ReceiptResponseListener implements ReceiptValidator.ReceiptListener {
    final ReceiptHandler owner;

    ReceiptResponseListener(ReceiptHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(ReceiptResponse receiptResponse) {
        byte[] receiptData = Base64.decode(receiptResponse.getReceipt(), Base64.DEFAULT);
        GetReceiptResponse response = new GetReceiptResponse();
        response.setData(receiptData);
        if (owner.callback != null) {
            owner.callback.onCompletion(owner.session, response);
        }
    }

    @Override
    public void onError(ErrorHolder errorHolder) {
        MintegrateError.Error error = new MintegrateError.Error();
        error.setCode(errorHolder.getExternalError());
        error.setMessage(errorHolder.getInternalErrorMessage());
        if (owner.callback != null) {
            owner.callback.onError(owner.session, error);
        }
    }
}
