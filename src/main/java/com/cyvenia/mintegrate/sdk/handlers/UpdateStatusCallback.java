/*
 * Tells the reader service whether the server accepted a transaction status update, and posts an
 * error to the client when it did not. A callback built with suppress set ignores both the reply
 * and any error.
 */
package com.cyvenia.mintegrate.sdk.handlers;

import com.cyvenia.mintegrate.core.exceptions.MintegrateError;
import com.cyvenia.mintegrate.core.responses.UpdateTransactionStatusResponse;
import com.cyvenia.mintegrate.sdk.dto.ErrorHolder;
import com.cyvenia.mintegrate.sdk.validations.UpdateStatusRequest;

class UpdateStatusCallback implements UpdateStatusRequest.UpdateStatusListener {

    final ChipAndPinSubmitHandler handler;
    final boolean suppressCallback;

    UpdateStatusCallback(ChipAndPinSubmitHandler handler, boolean suppress) {
        this.handler = handler;
        this.suppressCallback = suppress;
    }

    @Override
    public void onResponse(UpdateTransactionStatusResponse response) {
        if (!suppressCallback) {
            // The comparison ignores case and needs a non-null response and code. Success only
            // informs the reader; the client gets no callback.
            if ((response.getResponseCode()).compareToIgnoreCase("200") == 0) {
                if (handler.transactionService != null) {
                    handler.transactionService.updateTransactionStatus(true);
                }
            } else {
                if (handler.transactionService != null) {
                    handler.transactionService.updateTransactionStatus(false);
                }
                // Any other code posts external error 10001 with a fixed message and origin
                // Payment Server, along with the handler's current state ordinal.
                handler.postError(handler.callback, handler.session, 0,
                        "Unable to process transaction, please try again.",
                        10001,
                        handler.state.ordinal(),
                        MintegrateError.DebugDetails.OriginStates.MARK_ORIGIN_AS_PAYMENT_SERVER);
            }
        }
    }

    @Override
    public void onError(ErrorHolder errorHolder) {
        if (!suppressCallback) {
            if (handler.transactionService != null) {
                handler.transactionService.updateTransactionStatus(false);
            }

            // Request errors always report external error 10013 with origin Update Tran Status,
            // whatever external code the holder carried, though the holder's internal code and
            // message are kept.
            handler.postError(handler.callback, handler.session, errorHolder.getInternalError(),
                    errorHolder.getInternalErrorMessage(),
                    10013,
                    handler.state.ordinal(),
                    MintegrateError.DebugDetails.OriginStates.MARK_ORIGIN_AS_UPDATE_TRAN_STATUS);
        }
    }
}
