/*
 * Receives the access-control result for a TransactionDetailsHandler2. A 200 response moves the
 * handler to WaitingForTransactionDetail and calls deliver again, so the details request is sent
 * next. Errors are posted to the handler's callback, tagged as coming from the access control
 * server.
 */
package com.cyvenia.mintegrate.sdk.handlers;

import com.cyvenia.mintegrate.core.exceptions.MintegrateError;
import com.cyvenia.mintegrate.core.responses.ValidationResponse;
import com.cyvenia.mintegrate.sdk.dto.ErrorHolder;
import com.cyvenia.mintegrate.sdk.validations.ValidationRequest;

class AccessControlCallback implements ValidationRequest.ValidationListener {

    final TransactionDetailsHandler2 owner;

    AccessControlCallback(TransactionDetailsHandler2 owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(ValidationResponse response) {
        String code = response.getResponseCode();
        // Any other code leaves the state at Initial and delivers nothing, so the caller's
        // callback receives no result.
        if (Integer.valueOf(code) == 200) {
            owner.state = TransactionDetailsHandler2.TransactionState.WaitingForTransactionDetail;
            owner.deliver(null);
        }
    }

    @Override
    public void onError(ErrorHolder error) {
        MintegrateError.postErrorMessage(owner.callback, owner.session, error.getInternalError(),
                error.getInternalErrorMessage(), error.getExternalError(),
                0, MintegrateError.DebugDetails.OriginStates.MARK_ORIGIN_AS_ACCESS_CONTROL_SERVER);
    }
}
