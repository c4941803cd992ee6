/*
 * Handles the reply to the PinAuthRequest sent when the user confirms the PIN after changing it.
 * Success stores the response and moves on to fetching settings or completing the login. Failure
 * is posted with the handler's current state ordinal.
 */
package com.cyvenia.mintegrate.sdk.handlers;

import com.cyvenia.mintegrate.core.exceptions.MintegrateError;
import com.cyvenia.mintegrate.core.responses.AuthenticationResponse;
import com.cyvenia.mintegrate.sdk.dto.ErrorHolder;
import com.cyvenia.mintegrate.sdk.validations.PinAuthRequest;

class LoginAuthCallback implements PinAuthRequest.PinListener {

    final SubmitLoginHandler handler;

    LoginAuthCallback(SubmitLoginHandler loginHandler){
        this.handler = loginHandler;
    }

    @Override
    public void onSuccess(AuthenticationResponse response) {
        handler.pinValidator = null;
        // fetchSettings and completeLogin both read the auth token from authResponse, so it is set
        // before the call.
        handler.authResponse = response;
        handler.fetchSettings();

    }

    @Override
    public void onError(ErrorHolder value) {
        handler.pinValidator = null;
        MintegrateError.postErrorMessage(handler.callback, handler.session, value.getInternalError(),
                value.getInternalErrorMessage(),
                value.getExternalError(), handler.state.ordinal(), MintegrateError.DebugDetails.OriginStates.MARK_ORIGIN_AS_AUTH_SERVER);
    }
}
