/*
 * Listener that finishes a transaction once signature confirmation answers. On a 200 response code
 * it marks the shared payment response approved, tells the transaction service, moves the handler
 * to Completed and reports completion. Any other code, and any error, is reported through
 * postError with the payment server as origin. It reads and writes the submit handler's fields
 * directly, and it clears signatureValidator before acting, so a repeated answer for the same
 * request does nothing.
 */
package com.cyvenia.mintegrate.sdk.handlers;

import com.cyvenia.mintegrate.core.exceptions.MintegrateError;
import com.cyvenia.mintegrate.core.responses.OnlineAuthResponse;
import com.cyvenia.mintegrate.core.responses.SubmitPaymentResponse;
import com.cyvenia.mintegrate.sdk.dto.ErrorHolder;
import com.cyvenia.mintegrate.sdk.validations.SignatureConfirmationRequest;

/**
 * Passed into a SignatureConfirmationRequest call, completes the transaction once it is answered.
 */
class OnlineAuthPaymentListener implements SignatureConfirmationRequest.SignatureConfirmationListener {
    final ChipAndPinSubmitHandler submitHandler;

    OnlineAuthPaymentListener(ChipAndPinSubmitHandler Handler) {
        super();
        this.submitHandler = Handler;
    }


    @Override
    public void onSuccess(OnlineAuthResponse response) {
        // A null validator ends the call. Because the next line nulls it, a second onSuccess or
        // onError for the same request also stops here.
        if (submitHandler.signatureValidator == null) {
            return;
        }
        submitHandler.signatureValidator = null;
        if (submitHandler.callback == null) {
            return;
        }
        // The code is compared as text, ignoring case, so "200" approves, but " 200" or "200.0"
        // goes to the error branch.
        if (response.getResponseCode().compareToIgnoreCase("200") == 0) {
            submitHandler.paymentResponse.setTransactionStatus(SubmitPaymentResponse.Status.APPROVED);
            if (submitHandler.transactionService != null) {
                submitHandler.transactionService.onTransactionApproved();
            }
            submitHandler.setState(ChipAndPinSubmitHandler.ChipAndPinSubmitHandlerState.ChipAndPinSubmitHandlerStateCompleted);
            submitHandler.callback.onCompletion(submitHandler.session, submitHandler.paymentResponse);
        } else {
            // Rejected: internal code 0 and external code 10001 are sent with a generic message.
            // The state is left unchanged and its current ordinal goes into the error details.
            submitHandler.postError(submitHandler.callback, submitHandler.session, 0, "Unable to process transaction, please try again.", 10001, submitHandler.state.ordinal(), MintegrateError.DebugDetails.OriginStates.MARK_ORIGIN_AS_PAYMENT_SERVER);
        }
    }

    @Override
    public void onError(ErrorHolder error) {
        // Here the callback is checked before the validator is cleared, so when there is no
        // callback the validator stays set, unlike in onSuccess.
        if (submitHandler.callback == null || submitHandler.signatureValidator == null) {
            return;
        }
        submitHandler.signatureValidator = null;
        if (submitHandler.transactionService != null) {
            submitHandler.transactionService.abortTransactionOnError("Transaction-Error");
        }
        // The state becomes Completed before postError, so the ordinal sent with the error is
        // Completed's.
        submitHandler.setState(ChipAndPinSubmitHandler.ChipAndPinSubmitHandlerState.ChipAndPinSubmitHandlerStateCompleted);
        submitHandler.postError(submitHandler.callback, submitHandler.session, error.getInternalError(), error.getInternalErrorMessage(), error.getExternalError(), submitHandler.state.ordinal(), MintegrateError.DebugDetails.OriginStates.MARK_ORIGIN_AS_PAYMENT_SERVER);
    }
}
