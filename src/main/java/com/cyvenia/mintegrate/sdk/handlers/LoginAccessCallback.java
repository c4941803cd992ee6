/*
 * Handles the access-control check that SubmitLoginHandler runs before it authenticates a login. A
 * response code of 200 starts authentication with the stored user ID and PIN, and any other code
 * takes the flow no further. A failure is reported with origin state 0, marked as coming from the
 * access-control server.
 */
package com.cyvenia.mintegrate.sdk.handlers;

import com.cyvenia.mintegrate.core.exceptions.MintegrateError;
import com.cyvenia.mintegrate.core.responses.ValidationResponse;
import com.cyvenia.mintegrate.sdk.dto.ErrorHolder;
import com.cyvenia.mintegrate.sdk.validations.ValidationRequest;

class LoginAccessCallback implements ValidationRequest.ValidationListener {

    final SubmitLoginHandler handler;

    LoginAccessCallback(SubmitLoginHandler loginHandler){
        this.handler = loginHandler;
    }

    @Override
    public void onSuccess(ValidationResponse response) {
        handler.accessValidator = null;
        int code = Integer.valueOf(response.getResponseCode());
        if (code == 200) {
            handler.startAuthentication();
        }
    }

    @Override
    public void onError(ErrorHolder value) {
        handler.accessValidator = null;
        MintegrateError.postErrorMessage(handler.callback, handler.session, value.getInternalError(),
                value.getInternalErrorMessage(),
                value.getExternalError(), 0, MintegrateError.DebugDetails.OriginStates.MARK_ORIGIN_AS_ACCESS_CONTROL_SERVER);
    }
}
