/*
 * Handles the reply to a transaction token request for the chip-and-pin submit handler.
 * authValidator works as a one-shot guard: each reply clears it first, so only the first reply
 * after it was set is acted on, and a cleared client callback stops any further work. On a 200
 * reply the token is stored app-wide and the handler's phase picks the next step. An error aborts
 * the reader transaction, completes the handler and posts the error.
 */
package com.cyvenia.mintegrate.sdk.handlers;

import com.cyvenia.mintegrate.core.exceptions.MintegrateError;
import com.cyvenia.mintegrate.core.responses.TransactionTokenResponse;
import com.cyvenia.mintegrate.sdk.dto.ErrorHolder;
import com.cyvenia.mintegrate.sdk.utils.AppContext;
import com.cyvenia.mintegrate.sdk.utils.Logger2;
import com.cyvenia.mintegrate.sdk.validations.TransactionTokenRequest;

class TransactionTokenCallback implements TransactionTokenRequest.TransactionTokenListener {

    final ChipAndPinSubmitHandler handler;

    TransactionTokenCallback(ChipAndPinSubmitHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onResponse(TransactionTokenResponse tokenResponse) {
        if (handler.authValidator == null) return;
        handler.authValidator = null;

        if (handler.callback == null) return;

        // A null response or null code skips this block, and so does any code other than "200",
        // with no callback and no state change.
        if (tokenResponse != null
                && tokenResponse.getResponseCode() != null
                && tokenResponse.getResponseCode().compareToIgnoreCase("200") == 0) {
            AppContext.setTransactionToken(tokenResponse.getTransactionToken());

            Logger2.debug(handler.TAG, "getTransactionToken : 200 : " + handler.phase);

            // Phase 1 goes on to cancel the transaction and phase 2 to online authorisation; any
            // other phase stores the token and does nothing more.
            if (handler.phase == 1) {
                handler.cancelTransaction();
            } else if (handler.phase == 2) {
                handler.performOnlineAuthorization();
            }
        }
    }

    @Override
    public void onError(ErrorHolder errorHolder) {
        if (handler.authValidator == null) return;
        handler.authValidator = null;

        if (handler.callback == null) return;

        if (handler.transactionService != null) {
            handler.transactionService.abortTransactionOnError("Transaction-Error");
        }

        // Completed is set before postError, so the state ordinal reported with the error is
        // Completed's.
        handler.setState(ChipAndPinSubmitHandler.ChipAndPinSubmitHandlerState.ChipAndPinSubmitHandlerStateCompleted);
        handler.postError(handler.callback, handler.session, errorHolder.getInternalError(),
                errorHolder.getInternalErrorMessage(),
                errorHolder.getExternalError(),
                handler.state.ordinal(),
                MintegrateError.DebugDetails.OriginStates.MARK_ORIGIN_AS_PAYMENT_SERVER);
    }
}
