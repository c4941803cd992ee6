/*
 * Ends a logout's authentication step by clearing LogoutHandler's validator reference on either
 * outcome; the response and error are not otherwise used.
 */
package com.cyvenia.mintegrate.sdk.handlers;

import com.cyvenia.mintegrate.core.responses.AuthenticationResponse;
import com.cyvenia.mintegrate.sdk.dto.ErrorHolder;
import com.cyvenia.mintegrate.sdk.validations.AuthValidator;

class LogoutAuthenticationListener implements AuthValidator.AuthListener {

    final LogoutHandler handler;

    LogoutAuthenticationListener(LogoutHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onAuthenticationResponse(AuthenticationResponse authenticationResponse) {
        // Clearing the reference means a later cancel or execute has nothing to disconnect.
        handler.authValidator = null;
    }

    @Override
    public void onAuthenticationError(ErrorHolder errorHolder) {
        handler.authValidator = null;
    }
}
