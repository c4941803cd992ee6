/*
 * Listener for the online authorisation request. A 200 response stores the returned details in the
 * handler's transaction data and payment response. If the handler is still waiting for
 * authorisation, it moves to Processing and either passes the result to the transaction service or
 * cancels; in any other state it cancels. A 409 response triggers cleanup. Other response codes
 * set Processing for 65 and Completed otherwise, and report a TerminalConfigEntry to the
 * transaction service. Errors do the same only while the handler is waiting for authorisation, and
 * they post an error unless the code is 65.
 */
package com.cyvenia.mintegrate.sdk.handlers;

import com.cyvenia.mintegrate.chipandpin.driver.response.MIURATransactionResponse;
import com.cyvenia.mintegrate.chipandpin.driver.response.TerminalConfigEntry;
import com.cyvenia.mintegrate.core.exceptions.MintegrateError;
import com.cyvenia.mintegrate.core.responses.OnlineAuthResponse;
import com.cyvenia.mintegrate.sdk.dto.ErrorHolder;
import com.cyvenia.mintegrate.sdk.validations.OnlineAuthRequest;

/**
 * Passed into an OnlineAuthRequest call, handles the online authorisation result.
 */
class OnlineAuthorisationListener implements OnlineAuthRequest.AuthListener {
    final ChipAndPinSubmitHandler submitHandler;

    OnlineAuthorisationListener(ChipAndPinSubmitHandler Handler) {
        super();
        this.submitHandler = Handler;
    }

    @Override
    public void onSuccess(OnlineAuthResponse response) {
        if (submitHandler.callback == null || submitHandler.onlineAuthValidator == null) {
            return;
        }
        // Wipe the onlineAuthValidator regardless of outcome
        submitHandler.onlineAuthValidator = null;

        // The code must equal "200" exactly. A null response skips both this check and the 409
        // check and lands in the last branch.
        if (response != null && response.getResponseCode().compareTo("200") == 0) {
            // Store the transaction details from the response
            submitHandler.transactionData.setMerchantId(response.getTransactionId());
            submitHandler.transactionData.setBatchNumber(response.getCardHolderName());
            submitHandler.transactionData.setTerminalId(response.getApplicationLabel());
            submitHandler.transactionData.setCardType(response.getMerchantTradingName());
            // transactionRequestID reads back the value stored through setMerchantId, which is the
            // response's transaction ID. The next three lines pair up the same way, so these
            // getters and the setters above must change together.
            submitHandler.paymentResponse.setTransactionRequestID(submitHandler.transactionData.getMerchantId());
            submitHandler.paymentResponse.setCardHolderName(submitHandler.transactionData.getBatchNumber());
            submitHandler.paymentResponse.setApplicationLabel(submitHandler.transactionData.getTerminalId());
            submitHandler.paymentResponse.setMerchantTradingName(submitHandler.transactionData.getCardType());
            // Only a handler still waiting for authorisation moves on. In any other state an
            // approval cancels the transaction through cancelTransactionAndRetrieveToken.
            if (submitHandler.state == ChipAndPinSubmitHandler.ChipAndPinSubmitHandlerState.ChipAndPinSubmitHandlerStateWaitingForOnlineAuthorisation) {
                submitHandler.setState(ChipAndPinSubmitHandler.ChipAndPinSubmitHandlerState.ChipAndPinSubmitHandlerStateProcessing);
                if (submitHandler.transactionService != null) {
                    // With onlineAuthDeferred set, an approval still cancels. The retry count is
                    // set to the TERMINAL_DISCONNECTED reversal code, the transaction is
                    // cancelled, and the flag is cleared so the next approval goes to the service.
                    if (submitHandler.onlineAuthDeferred) {
                        if (submitHandler.transactionData != null) {
                            submitHandler.transactionData.setRetryCount(MIURATransactionResponse.ReversalReason.TERMINAL_DISCONNECTED.getCode());
                        }
                        submitHandler.cancelTransactionAndRetrieveToken();
                        submitHandler.onlineAuthDeferred = false;
                    } else {
                        // The approved result is a disabled entry holding the transaction ID,
                        // data, error message and the response code as its index, which is 200 on
                        // this path.
                        TerminalConfigEntry entry = new TerminalConfigEntry();
                        entry.setEnabled(false);
                        entry.setValue(response.getTransactionId());
                        entry.setName(response.getData());
                        entry.setLabel(response.getErrorMessage());
                        entry.setIndex(Integer.valueOf(response.getResponseCode()));
                        submitHandler.transactionService.onFinishOnlineAuthorisation(entry);
                    }
                }
            } else {
                submitHandler.cancelTransactionAndRetrieveToken();
            }
        } else if (response != null && response.getResponseCode().compareTo(String.valueOf(409)) == 0) {
            // 409 conflict: clean up
            submitHandler.onCleanup();
        } else {
            // Failed
            if (response != null && Integer.valueOf(response.getResponseCode()) == 65) {
                // Code 65 keeps the transaction processing
                submitHandler.setState(ChipAndPinSubmitHandler.ChipAndPinSubmitHandlerState.ChipAndPinSubmitHandlerStateProcessing);
            } else {
                // Any failure other than code 65, including a null response, ends the handler in
                // Completed. Unlike the 200 branch, the current state is not checked first.
                submitHandler.setState(ChipAndPinSubmitHandler.ChipAndPinSubmitHandlerState.ChipAndPinSubmitHandlerStateCompleted);
            }
            if (submitHandler.transactionService != null) {
                TerminalConfigEntry entry = new TerminalConfigEntry();
                // Failed results are marked enabled, the reverse of the approved entry. For a null
                // response the entry carries no response fields.
                entry.setEnabled(true);
                if (response != null) {
                    entry.setValue(response.getTransactionId());
                    entry.setName(response.getData());
                    entry.setLabel(response.getErrorMessage());
                    entry.setIndex(Integer.valueOf(response.getResponseCode()));
                }
                submitHandler.transactionService.onFinishOnlineAuthorisation(entry);
            }
        }
    }

    @Override
    public void onError(ErrorHolder error) {
        // Same guard as onSuccess: with no callback or no pending validator, the call ends before
        // anything changes.
        if (submitHandler.callback == null || submitHandler.onlineAuthValidator == null) {
            return;
        }
        // Wipe the onlineAuthValidator regardless of outcome
        submitHandler.onlineAuthValidator = null;

        if (submitHandler.callback == null) {
            return;
        }

        // Failed
        if (submitHandler.state == ChipAndPinSubmitHandler.ChipAndPinSubmitHandlerState.ChipAndPinSubmitHandlerStateWaitingForOnlineAuthorisation) {
            // Reached only while waiting for authorisation. In any other state the validator is
            // cleared and nothing else happens.
            if (error.getInternalError() == 65) {
                // Code 65 keeps the transaction processing
                submitHandler.setState(ChipAndPinSubmitHandler.ChipAndPinSubmitHandlerState.ChipAndPinSubmitHandlerStateProcessing);
            } else {
                submitHandler.setState(ChipAndPinSubmitHandler.ChipAndPinSubmitHandlerState.ChipAndPinSubmitHandlerStateCompleted);
            }
            if (submitHandler.transactionService != null) {
                TerminalConfigEntry entry = new TerminalConfigEntry();
                entry.setEnabled(true);
                // An error entry carries only the internal error code as its index, with no
                // response fields.
                entry.setIndex(Integer.valueOf(error.getInternalError()));
                submitHandler.transactionService.onFinishOnlineAuthorisation(entry);
            }
            // External code 45007 also removes the current device, and this happens before the
            // error is posted.
            if (error.getExternalError() == 45007) {
                submitHandler.removeCurrentDevice();
            }
            // Code 65 is never reported to the callback. Any other code is posted with the ordinal
            // of the state set above, which is Completed.
            if (error.getInternalError() != 65) {
                submitHandler.postError(submitHandler.callback, submitHandler.session, error.getInternalError(), error.getInternalErrorMessage(), error.getExternalError(), submitHandler.state.ordinal(), MintegrateError.DebugDetails.OriginStates.MARK_ORIGIN_AS_PAYMENT_SERVER);
            }
        }
    }
}
