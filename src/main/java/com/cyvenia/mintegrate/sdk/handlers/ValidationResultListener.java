/*
 * Listener for the validation request. A 200 response while globalState is 1 sets globalState to 2
 * for refund or void requests and to 4 for any other request, then calls deliver(null). An error
 * aborts the transaction, when a service exists, and posts an error with the access control server
 * as origin.
 */
package com.cyvenia.mintegrate.sdk.handlers;

import com.cyvenia.mintegrate.core.exceptions.MintegrateError;
import com.cyvenia.mintegrate.core.requests.SubmitRefundRequest;
import com.cyvenia.mintegrate.core.requests.SubmitVoidRequest;
import com.cyvenia.mintegrate.core.responses.ValidationResponse;
import com.cyvenia.mintegrate.sdk.dto.ErrorHolder;
import com.cyvenia.mintegrate.sdk.validations.ValidationRequest;

class ValidationResultListener implements ValidationRequest.ValidationListener {
    final ChipAndPinSubmitHandler submitHandler;

    ValidationResultListener(ChipAndPinSubmitHandler gateway) {
        super();
        this.submitHandler = gateway;
    }

    @Override
    public void onSuccess(ValidationResponse response) {
        // A non-numeric code makes Integer.valueOf throw NumberFormatException. Any numeric code
        // other than 200, or any globalState other than 1, does nothing.
        int responseCodeInt = Integer.valueOf(response.getResponseCode());
        if (responseCodeInt == 200) {
            if (submitHandler.globalState == 1) {
                // Example: a SubmitVoidRequest moves 1 to 2, and any request that is neither a
                // refund nor a void moves 1 to 4.
                if ((submitHandler.submitRequest instanceof SubmitRefundRequest) || (submitHandler.submitRequest instanceof SubmitVoidRequest)) {
                    submitHandler.setGlobalState(2);
                } else {
                    submitHandler.setGlobalState(4);
                }
                submitHandler.deliver(null);
            }
        }
    }

    @Override
    public void onError(ErrorHolder error) {
        if (submitHandler.transactionService != null) {
            submitHandler.transactionService.abortTransactionOnError("Transaction-Error");
        }
        // Posts through MintegrateError directly rather than through the handler's postError, with
        // state detail 0 and no change of state.
        MintegrateError.postErrorMessage(submitHandler.callback, submitHandler.session, error.getInternalError(), error.getInternalErrorMessage(), error.getExternalError(), 0, MintegrateError.DebugDetails.OriginStates.MARK_ORIGIN_AS_ACCESS_CONTROL_SERVER);
    }
}
