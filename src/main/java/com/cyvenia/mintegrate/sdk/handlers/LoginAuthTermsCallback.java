/*
 * Handles the user ID and PIN authentication that starts once access control passes. When the
 * server requires activation, the handler stops and waits for the terms decision, and the app
 * drives the next steps through deliver; otherwise the login goes straight to fetching settings.
 * On failure the handler returns to the login state before posting, so the ordinal sent is that of
 * the login state.
 */
package com.cyvenia.mintegrate.sdk.handlers;

import com.cyvenia.mintegrate.core.exceptions.MintegrateError;
import com.cyvenia.mintegrate.core.responses.AuthenticationResponse;
import com.cyvenia.mintegrate.sdk.dto.ErrorHolder;
import com.cyvenia.mintegrate.sdk.validations.LoginAuthRequest;

class LoginAuthTermsCallback implements LoginAuthRequest.LoginAuthListener {

    final SubmitLoginHandler handler;

    LoginAuthTermsCallback(SubmitLoginHandler submitLoginHandler){
        this.handler = submitLoginHandler;
    }

    @Override
    public void onSuccess(AuthenticationResponse response) {
        handler.loginValidator = null;
        handler.authResponse = response;
        if (handler.authResponse.isActivationRequired()) {
            handler.state = SubmitLoginHandler.SubmitLoginState.SubmitLoginHandlerStateWaitingForTerms;
            // The change-PIN and PIN requests take their token from the request, not from
            // authResponse, so it is copied here.
            handler.request.setAuthToken(response.getAuthToken());
            handler.callback.onWaitForTerms(handler.session);
        } else {
            handler.fetchSettings();
        }
    }

    @Override
    public void onError(ErrorHolder value) {
        handler.loginValidator = null;
        handler.state = SubmitLoginHandler.SubmitLoginState.SubmitLoginHandlerStateLogin;
        MintegrateError.postErrorMessage(handler.callback, handler.session, value.getInternalError(),
                value.getInternalErrorMessage(),
                value.getExternalError(), handler.state.ordinal(), MintegrateError.DebugDetails.OriginStates.MARK_ORIGIN_AS_AUTH_SERVER);
    }
}
