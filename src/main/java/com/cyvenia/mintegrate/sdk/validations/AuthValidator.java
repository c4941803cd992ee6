/*
 * Revokes an auth token. authenticate builds the RestAdapter, adds the token as the X-AuthToken
 * header and sends a DELETE with the same token in the path. It then passes the reply or error to
 * whichever listener is set when the callback runs.
 */
package com.cyvenia.mintegrate.sdk.validations;

import com.cyvenia.mintegrate.core.responses.AuthenticationResponse;
import com.cyvenia.mintegrate.sdk.dto.ErrorHolder;
import com.cyvenia.mintegrate.sdk.utils.AppContext;

/**
 * Signs the user out by revoking the auth token. The listener may be set after the request has
 * been sent; it is read when the reply arrives.
 */
public class AuthValidator extends BaseOnlineClient {

    private AuthListener listener;

    public AuthValidator() {
        // Uses the authentication host with the token path that AuthService.logout targets.
        super(AppContext.getAuthenticationHost(), "/authentication/v1/authTokens");
    }

    public void setListener(AuthListener listener) {
        this.listener = listener;
    }

    public void authenticate(String authToken) {
        if (AppContext.isMockEnabled()) {
            useMock = true;
        }
        buildRestAdapter();
        // A null token becomes "" in both the header and the path, so the request is still sent.
        putHeader("X-AuthToken", authToken == null ? "" : authToken);
        getRestAdapter().create(ApiServices.AuthService.class).logout(authToken == null ? "" : authToken,
                new ReplyCallback<AuthenticationResponse>(AuthenticationResponse.class, "Logout Network Failure") {
                    @Override
                    void onReply(AuthenticationResponse reply) {
                        // If no listener is set, the reply is dropped.
                        if (listener != null) {
                            listener.onAuthenticationResponse(reply);
                        }
                    }

                    @Override
                    void onFailure(ErrorHolder error) {
                        if (listener != null) {
                            listener.onAuthenticationError(error);
                        }
                    }

                    @Override
                    int externalCode(int responseCode) {
                        // Every failure maps to SDK code 25004, whatever the response code.
                        return 25004;
                    }
                });
    }

    public interface AuthListener {
        void onAuthenticationResponse(AuthenticationResponse response);

        void onAuthenticationError(ErrorHolder errorHolder);
    }
}
