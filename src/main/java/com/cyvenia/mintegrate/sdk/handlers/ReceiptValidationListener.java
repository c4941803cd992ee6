/*
 * Handles the SEND_RECEIPT validation for the receipt handler: a 200 response switches the handler
 * to LoadReceiptData and calls deliver, which starts the receipt download, while any other code
 * ends the flow silently. Errors are posted through the error helper with the handler's callback
 * and session, severity 0 and the access control server as origin.
 */
package com.cyvenia.mintegrate.sdk.handlers;

import com.cyvenia.mintegrate.core.exceptions.MintegrateError;
import com.cyvenia.mintegrate.core.responses.ValidationResponse;
import com.cyvenia.mintegrate.sdk.dto.ErrorHolder;
import com.cyvenia.mintegrate.sdk.validations.ValidationRequest;

class ReceiptValidationListener implements ValidationRequest.ValidationListener {
    final ReceiptHandler owner;

    ReceiptValidationListener(ReceiptHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(ValidationResponse validationResponse) {
        Integer rspCode = Integer.valueOf(validationResponse.getResponseCode());
        if (rspCode == 200) {
            owner.state = ReceiptHandler.ReceiptState.LoadReceiptData;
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
