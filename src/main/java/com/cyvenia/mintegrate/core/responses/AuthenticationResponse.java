package com.cyvenia.mintegrate.core.responses;

/**
 * Reply of the authentication service: the auth token, and whether the user must still activate.
 */
public class AuthenticationResponse extends BaseResponse {
    private String authToken;
    private boolean activationRequired;

    public String getAuthToken() {
        return authToken;
    }

    public boolean isActivationRequired() {
        return activationRequired;
    }
}
