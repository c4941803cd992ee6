/*
 * Receives the result of the muid authentication started by the forgot-PIN handler and reports it
 * through that handler's callback and session. Success calls onCompletion unless cancel has nulled
 * the callback. An error forwards the holder's internal code, message and external code to the
 * error helper with severity 0, marked as coming from the authentication server.
 */
package com.cyvenia.mintegrate.sdk.handlers;

import com.cyvenia.mintegrate.core.exceptions.MintegrateError;
import com.cyvenia.mintegrate.core.responses.AuthenticationResponse;
import com.cyvenia.mintegrate.sdk.dto.ErrorHolder;
import com.cyvenia.mintegrate.sdk.validations.AuthenticationRequest;

class ForgotPinAuthListener implements AuthenticationRequest.AuthenticationListener {
    final ForgotPinHandler owner;

    ForgotPinAuthListener(ForgotPinHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(AuthenticationResponse authenticationResponse) {
        if (owner.callback != null) {
            owner.callback.onCompletion(owner.session);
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
                MintegrateError.DebugDetails.OriginStates.MARK_ORIGIN_AS_AUTH_SERVER
        );
    }
}
