/*
 * Handles the access-control check for sending a receipt. Only a response code of 200 moves the
 * handler to WaitingForSendingReceipt and calls deliver, which submits the receipt. Other codes
 * stop the flow with no callback, and failures are reported as coming from the access-control
 * server.
 */
package com.cyvenia.mintegrate.sdk.handlers;

import com.cyvenia.mintegrate.core.exceptions.MintegrateError;
import com.cyvenia.mintegrate.core.responses.ValidationResponse;
import com.cyvenia.mintegrate.sdk.dto.ErrorHolder;
import com.cyvenia.mintegrate.sdk.validations.ValidationRequest;

class SendReceiptValidationCallback implements ValidationRequest.ValidationListener {

    final SendReceiptHandler handler;

    SendReceiptValidationCallback(SendReceiptHandler sendReceiptHandler){
        this.handler = sendReceiptHandler;
    }

    @Override
    public void onSuccess(ValidationResponse response) {
        int code = Integer.valueOf(response.getResponseCode());
        if (code == 200) {
            handler.state = SendReceiptHandler.SendReceiptState.WaitingForSendingReceipt;
            handler.deliver(null);

        }
    }

    @Override
    public void onError(ErrorHolder error) {
        MintegrateError.postErrorMessage(handler.callback, handler.session, error.getInternalError(),
                error.getInternalErrorMessage(), error.getExternalError(), 0,
                MintegrateError.DebugDetails.OriginStates.MARK_ORIGIN_AS_ACCESS_CONTROL_SERVER);
    }
}
