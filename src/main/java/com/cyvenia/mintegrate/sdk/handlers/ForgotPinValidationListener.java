/*
 * Handles the FORGOT_PIN validation result for the forgot-PIN handler, first clearing the
 * handler's validator reference because that request has finished either way. A response code of
 * 200 moves on to authenticateMuid; any other code ends the flow without a callback. Errors go to
 * the error helper with severity 0, marked as coming from the access control server.
 */
package com.cyvenia.mintegrate.sdk.handlers;

import com.cyvenia.mintegrate.core.exceptions.MintegrateError;
import com.cyvenia.mintegrate.core.responses.ValidationResponse;
import com.cyvenia.mintegrate.sdk.dto.ErrorHolder;
import com.cyvenia.mintegrate.sdk.validations.ValidationRequest;

class ForgotPinValidationListener implements ValidationRequest.ValidationListener {
    final ForgotPinHandler owner;

    ForgotPinValidationListener(ForgotPinHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(ValidationResponse validationResponse) {
        owner.validator = null;
        Integer rspCode = Integer.valueOf(validationResponse.getResponseCode());
        if (rspCode == 200) {
            owner.authenticateMuid();
        }
    }

    @Override
    public void onError(ErrorHolder errorHolder) {
        owner.validator = null;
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
