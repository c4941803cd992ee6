/*
 * Passes the result of the transaction-details request back to TransactionDetailsHandler2. A
 * success stores the response and calls deliver, which finds the handler already Completed and
 * reports the response. An error is posted to the handler's callback with the generic origin
 * rather than the access-control one.
 */
package com.cyvenia.mintegrate.sdk.handlers;

import com.cyvenia.mintegrate.core.exceptions.MintegrateError;
import com.cyvenia.mintegrate.core.responses.GetTransactionDetailsResponse;
import com.cyvenia.mintegrate.sdk.dto.ErrorHolder;
import com.cyvenia.mintegrate.sdk.validations.TransactionDetailsRequest;

class TransactionDetailsCallback implements TransactionDetailsRequest.TransactionDetailsListener {

    final TransactionDetailsHandler2 owner;

    TransactionDetailsCallback(TransactionDetailsHandler2 owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(GetTransactionDetailsResponse deviceMessage) {
        owner.response = (deviceMessage);
        owner.deliver(null);
    }

    @Override
    public void onError(ErrorHolder error) {

        MintegrateError.postErrorMessage(owner.callback, owner.session,
                error.getInternalError(),
                error.getInternalErrorMessage(),
                error.getExternalError(), 0, MintegrateError.DebugDetails.OriginStates.MARK_ORIGIN_AS_OTHER);

    }
}
