/*
 * Receives the access-control result for a transaction history request and moves the history
 * handler on. On a 200 response code it sets the handler state to WaitingForHistory and calls
 * deliver again, which then sends the history request. Errors are posted to the handler's callback
 * with the access control server as origin.
 */
package com.cyvenia.mintegrate.sdk.handlers;

import com.cyvenia.mintegrate.core.exceptions.MintegrateError;
import com.cyvenia.mintegrate.core.responses.ValidationResponse;
import com.cyvenia.mintegrate.sdk.dto.ErrorHolder;
import com.cyvenia.mintegrate.sdk.validations.ValidationRequest;

class HistoryValidationCallback implements ValidationRequest.ValidationListener {

    final TransactionHistoryHandler owner;

    HistoryValidationCallback(TransactionHistoryHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(ValidationResponse validationResp) {
        // Integer.valueOf throws NumberFormatException on a non-numeric code; any other numeric
        // code is dropped here without notifying the callback.
        if (Integer.valueOf(validationResp.getResponseCode()) == 200) {
            owner.state = TransactionHistoryHandler.TransactionHistoryState.WaitingForHistory;
            owner.deliver(null);
        }
    }

    @Override
    public void onError(ErrorHolder errorHolder) {
        MintegrateError.postErrorMessage(
                owner.callback,
                owner.session,
                errorHolder.getInternalError(),
                errorHolder.getInternalErrorMessage(),
                errorHolder.getExternalError(),
                0,
                MintegrateError.DebugDetails.OriginStates.MARK_ORIGIN_AS_ACCESS_CONTROL_SERVER
        );
    }
}
