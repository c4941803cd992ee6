/*
 * Moves a logout from validation to authentication: only a response code of 200 calls
 * LogoutHandler.authenticate; other codes and errors end the logout here.
 */
package com.cyvenia.mintegrate.sdk.handlers;

import com.cyvenia.mintegrate.core.responses.ValidationResponse;
import com.cyvenia.mintegrate.sdk.dto.ErrorHolder;
import com.cyvenia.mintegrate.sdk.validations.ValidationRequest;

import java.net.HttpURLConnection;

class LogoutValidationListener implements ValidationRequest.ValidationListener {

    final LogoutHandler handler;

    LogoutValidationListener(LogoutHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onSuccess(ValidationResponse response) {
        // The code string is parsed, so "200" gives 200; a non-numeric code throws from
        // Integer.valueOf.
        if (Integer.valueOf(response.getResponseCode()) == HttpURLConnection.HTTP_OK) {
            handler.authenticate();
        }
    }

    @Override
    public void onError(ErrorHolder errorHolder) {

    }
}
