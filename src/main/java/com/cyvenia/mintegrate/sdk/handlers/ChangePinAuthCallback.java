/*
 * Handles the reply to the new-PIN request that SubmitLoginHandler sends while it waits for user
 * activation. Success moves the handler to wait for the PIN to be confirmed; failure is posted to
 * the login callback, marked as coming from the auth server.
 */
package com.cyvenia.mintegrate.sdk.handlers;

import com.cyvenia.mintegrate.core.exceptions.MintegrateError;
import com.cyvenia.mintegrate.core.responses.AuthenticationResponse;
import com.cyvenia.mintegrate.sdk.dto.ErrorHolder;
import com.cyvenia.mintegrate.sdk.validations.UserActivationRequest;

class ChangePinAuthCallback implements UserActivationRequest.ActivationListener {

    final SubmitLoginHandler handler;

    ChangePinAuthCallback(SubmitLoginHandler loginHandler){
        this.handler = loginHandler;
    }

    @Override
    public void onSuccess(AuthenticationResponse response) {
        // Cleared first so a later releaseValidators call does not disconnect a request that has
        // already answered.
        handler.changePinValidator = null;
        handler.state = SubmitLoginHandler.SubmitLoginState.SubmitLoginHandlerStateWaitingForChangePIN;
        // The next deliver call builds its PinAuthRequest from the request's token, so the token
        // is stored before the app is asked for the PIN.
        handler.request.setAuthToken(response.getAuthToken());
        handler.callback.onWaitForChangePIN(handler.session);
    }

    @Override
    public void onError(ErrorHolder value) {
        handler.changePinValidator = null;
        MintegrateError.postErrorMessage(handler.callback, handler.session, value.getInternalError(),
                value.getInternalErrorMessage(),
                value.getExternalError(), handler.state.ordinal(), MintegrateError.DebugDetails.OriginStates.MARK_ORIGIN_AS_AUTH_SERVER);
    }
}
