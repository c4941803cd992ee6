/*
 * Posts the auth token and the new PIN as JSON to the activation path on the authentication host,
 * with the token also sent as the X-AuthToken header, and passes the AuthenticationResponse to the
 * listener. Only response code 200 is success; 603 becomes 25010 and every other server code
 * becomes 25004, the same codes a login uses. Both setters must run before submit.
 */
package com.cyvenia.mintegrate.sdk.validations;

import com.cyvenia.mintegrate.core.responses.AuthenticationResponse;
import com.cyvenia.mintegrate.sdk.dto.ErrorHolder;
import com.cyvenia.mintegrate.sdk.utils.AppContext;
import com.cyvenia.mintegrate.sdk.utils.ErrorFactory;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.mime.TypedString;

/**
 * Activates a new user by setting the PIN chosen after accepting the terms.
 */
public class UserActivationRequest extends BaseOnlineClient {

    private String authToken;
    private String newPin;

    public UserActivationRequest() {
        super(AppContext.getAuthenticationHost(), "/authentication/v1/activation");
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setNewPin(String newPin) {
        this.newPin = newPin;
    }

    public void submit(final ActivationListener listener) {
        if (AppContext.isMockEnabled()) {
            useMock = true;
        }
        buildRestAdapter();
        // A null token gives an empty header and leaves authToken out of the body, just as a null
        // newPin leaves out newPin.
        putHeader("X-AuthToken", authToken == null ? "" : authToken);
        JSONObject body = new JSONObject();
        try {
            body.put("authToken", authToken);
            body.put("newPin", newPin);
        } catch (JSONException e) {
            // Internal code 0 separates a body build failure from a server refusal, which carries
            // the server's code with the same 25004.
            listener.onError(ErrorFactory.create(e.getMessage(), 0, 25004));
            return;
        }
        getRestAdapter().create(ApiServices.AuthService.class).activate(new TypedString(body.toString()),
                new ReplyCallback<AuthenticationResponse>(AuthenticationResponse.class, "Activation Network Failure") {
                    @Override
                    void onReply(AuthenticationResponse reply) {
                        listener.onSuccess(reply);
                    }

                    @Override
                    void onFailure(ErrorHolder error) {
                        listener.onError(error);
                    }

                    @Override
                    int externalCode(int responseCode) {
                        return 25004;
                    }
                });
    }

    public interface ActivationListener {
        void onSuccess(AuthenticationResponse response);

        void onError(ErrorHolder errorHolder);
    }
}
