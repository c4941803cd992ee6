/*
 * Receives the CHECK_UPDATE validation result for the reader update handler and, on a 200
 * response, advances its state machine. The state check means a response that arrives after the
 * handler has left CHECK_UPDATE is ignored, and any non-200 code stops the flow without a
 * callback. Errors go through the handler's notifyError, so they are posted via the main-thread
 * runner, with severity 0 and the access control server as origin.
 */
package com.cyvenia.mintegrate.sdk.handlers;

import com.cyvenia.mintegrate.core.exceptions.MintegrateError;
import com.cyvenia.mintegrate.core.responses.ValidationResponse;
import com.cyvenia.mintegrate.sdk.dto.ErrorHolder;
import com.cyvenia.mintegrate.sdk.validations.ValidationRequest;

class ReaderUpdateValidationListener implements ValidationRequest.ValidationListener {
    final ReaderUpdateHandler owner;

    ReaderUpdateValidationListener(ReaderUpdateHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(ValidationResponse validationResponse) {
        Integer rspCode = Integer.valueOf(validationResponse.getResponseCode());
        // move from checking for an update (1) to updating (2)
        if (rspCode == 200) {
            if (owner.state == 1) {
                owner.setState(2);
                owner.deliver(null);
            }
        }
    }

    @Override
    public void onError(ErrorHolder errorHolder) {
        owner.notifyError(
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
