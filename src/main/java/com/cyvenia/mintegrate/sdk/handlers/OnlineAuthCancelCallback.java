/*
 * Handles the payment server's reply to a cancel request made by the chip-and-pin submit handler.
 * Both paths first require a live client callback and a pending cancel validator, and they clear
 * the validator so a second reply for the same request is ignored. A 200 reply marks the payment
 * response cancelled, tells the reader service to finish cancelling with a message chosen by
 * reversal reason, completes the handler and posts the completion to the main thread. An error
 * either finishes the cancel as failed or aborts the reader transaction; in both cases it
 * completes the handler and posts the error.
 */
package com.cyvenia.mintegrate.sdk.handlers;

import com.cyvenia.mintegrate.chipandpin.driver.response.MIURATransactionResponse;
import com.cyvenia.mintegrate.core.exceptions.MintegrateError;
import com.cyvenia.mintegrate.core.responses.OnlineAuthResponse;
import com.cyvenia.mintegrate.core.responses.SubmitPaymentResponse;
import com.cyvenia.mintegrate.sdk.dto.ErrorHolder;
import com.cyvenia.mintegrate.sdk.utils.Logger2;
import com.cyvenia.mintegrate.sdk.utils.MainThreadRunner;
import com.cyvenia.mintegrate.sdk.validations.CancelRequest;

/*
 * Implement callback for cancel request
 */
class OnlineAuthCancelCallback implements CancelRequest.CancelListener {

    final ChipAndPinSubmitHandler handler;

    OnlineAuthCancelCallback(ChipAndPinSubmitHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onSuccess(OnlineAuthResponse response) {
        if (handler.callback == null) return;
        // Clearing the validator works as a one-shot guard: a null validator means this reply is
        // not awaited, so the method returns without touching any state.
        if (handler.cancelValidator != null) handler.cancelValidator = null;
        else return;

        // The code is compared as a string with "200"; a null response or any other code leaves
        // the handler state unchanged and sends no callback.
        if (response != null && response.getResponseCode().compareTo(String.valueOf(200)) == 0) {

            // The response is updated before the completion runnable is posted, so the client
            // receives the cancelled status and the server's transaction ID.
            handler.paymentResponse.setTransactionStatus(SubmitPaymentResponse.Status.CANCELLED);

            handler.paymentResponse.setTransactionRequestID(response.getTransactionId());

            if (handler.transactionService != null) {
                // A pending timeout flag is reset here before the reader is told the cancel
                // finished.
                if (handler.timedOut) {
                    handler.timedOut = false;
                }
                // Cancel the transaction
                if (handler.transactionData.getReversalReason() == MIURATransactionResponse.ReversalReason.CHIP_DECLINED.getCode()) {
                    handler.transactionService.onFinishCancelTransaction(true, "Transaction Cancelled- By Card.");
                } else if (handler.transactionData.getReversalReason() == MIURATransactionResponse.ReversalReason.CUSTOMER_SIGNATURE_TIMEOUT.getCode()) {
                    handler.transactionService.onFinishCancelTransaction(true,
                            "Transaction Cancelled-Time Out-Waiting for-Signature");
                } else if (handler.transactionData.getReversalReason() == 43) {
                    handler.transactionService.onFinishCancelTransaction(true,
                            "Transaction Cancelled-Unable to retrieve-Merchant Receipt");
                } else {
                    handler.transactionService.onFinishCancelTransaction(true, "Transaction Cancelled");
                }
            }

            // The state becomes Completed before the completion is posted; the runnable reads the
            // updated payment response later on the main thread.
            handler.setState(ChipAndPinSubmitHandler.ChipAndPinSubmitHandlerState.ChipAndPinSubmitHandlerStateCompleted);
            MainThreadRunner.post(new CancelCompletionRunnable(this));
        }
    }

    @Override
    public void onError(ErrorHolder errorHolder) {
        if (handler.callback == null) return;
        if (handler.cancelValidator != null) handler.cancelValidator = null;
        else return;

        // While the handler is waiting for online authorisation, the reader is told the cancel did
        // not finish; in any other state the error is logged and the reader transaction is aborted
        // instead.
        if (handler.state == ChipAndPinSubmitHandler.ChipAndPinSubmitHandlerState.ChipAndPinSubmitHandlerStateWaitingForOnlineAuthorisation) {
            if (handler.transactionService != null) {
                handler.transactionService.onFinishCancelTransaction(false, null);
            }

            // Completed is set before postError, so the state ordinal reported with the error is
            // always Completed's, not the waiting state's.
            handler.setState(ChipAndPinSubmitHandler.ChipAndPinSubmitHandlerState.ChipAndPinSubmitHandlerStateCompleted);
            handler.postError(handler.callback,
                    handler.session,
                    errorHolder.getInternalError(),
                    errorHolder.getInternalErrorMessage(),
                    errorHolder.getExternalError(),
                    handler.state.ordinal(),
                    MintegrateError.DebugDetails.OriginStates.MARK_ORIGIN_AS_PAYMENT_SERVER);
        } else {
            // This branch logs the internal message before aborting, so the failure shows in the
            // log even though the client gets the same error as in the branch above.
            Logger2.error(handler.TAG, "onCancelTransactionError:" + errorHolder.getInternalErrorMessage());
            if (handler.transactionService != null) {
                handler.transactionService.abortTransactionOnError("Transaction-Error");
            }

            handler.setState(ChipAndPinSubmitHandler.ChipAndPinSubmitHandlerState.ChipAndPinSubmitHandlerStateCompleted);
            handler.postError(handler.callback,
                    handler.session,
                    errorHolder.getInternalError(),
                    errorHolder.getInternalErrorMessage(),
                    errorHolder.getExternalError(),
                    handler.state.ordinal(),
                    MintegrateError.DebugDetails.OriginStates.MARK_ORIGIN_AS_PAYMENT_SERVER);
        }
    }
}
