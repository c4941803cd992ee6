/*
 * Handles the reply to the receipt delivery request. A 200 marks the handler Completed and calls
 * deliver, which reports completion; a 500 is reported with external error 50001 and the server's
 * message; other codes are ignored. Transport failures are passed on with the codes in the error
 * holder.
 */
package com.cyvenia.mintegrate.sdk.handlers;

import com.cyvenia.mintegrate.core.exceptions.MintegrateError;
import com.cyvenia.mintegrate.core.responses.SendReceiptResponse;
import com.cyvenia.mintegrate.sdk.dto.ErrorHolder;
import com.cyvenia.mintegrate.sdk.validations.ReceiptDeliveryRequest;

class SendReceiptResponseCallback implements ReceiptDeliveryRequest.ReceiptDeliveryListener {

    final SendReceiptHandler handler;

    SendReceiptResponseCallback(SendReceiptHandler sendReceiptHandler){
        this.handler = sendReceiptHandler;
    }

    @Override
    public void onSuccess(SendReceiptResponse receiptResponse) {

        // The handler clears its callback on cancel, so a reply that arrives afterwards is dropped
        // here instead of being posted to a null callback.
        if (handler.callback == null) {
            return;
        }

        int responseCode = Integer.valueOf(receiptResponse.getResponseCode());

        switch (responseCode) {
            case 200:
                handler.state = SendReceiptHandler.SendReceiptState.Completed;
                handler.deliver(null);
                break;
            case 500:
                MintegrateError.postErrorMessage(handler.callback, handler.session, responseCode,
                        receiptResponse.getErrorMessage(), 50001, 0,
                        MintegrateError.DebugDetails.OriginStates.MARK_ORIGIN_AS_OTHER);
                break;
        }
    }

    @Override
    public void onError(ErrorHolder error) {
        MintegrateError.postErrorMessage(handler.callback, handler.session, error.getInternalError(),
                error.getInternalErrorMessage(), error.getExternalError(), 0,
                MintegrateError.DebugDetails.OriginStates.MARK_ORIGIN_AS_OTHER);
    }
}
