/*
 * Posts the user id and PIN, with fixed SDK version and platform fields, as JSON to the auth token
 * path on the authentication host, and passes the AuthenticationResponse to the listener. Only a
 * reply whose response code parses to 200 reaches onSuccess. ReplyCallback turns 603 into 25010
 * and every other server code into 25004. Transport failures take their code from ErrorFactory.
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
 * Signs a user in with user id and PIN; the reply carries the auth token and whether the user
 * must still activate the account.
 */
public class LoginAuthRequest extends BaseOnlineClient {

    private String userId;
    private String pin;

    public LoginAuthRequest() {
        super(AppContext.getAuthenticationHost(), "/authentication/v1/authTokens");
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public void submit(final LoginAuthListener listener) {
        if (AppContext.isMockEnabled()) {
            useMock = true;
        }
        // No X-AuthToken header is put here; the user id and PIN in the body are the only
        // credentials sent.
        buildRestAdapter();
        JSONObject body = new JSONObject();
        try {
            body.put("userId", userId);
            body.put("pin", pin);
            body.put("sdkVersion", "4.1.1cp");
            body.put("platformType", "Android");
        } catch (JSONException e) {
            // Internal code 0 marks a local failure, but the SDK code 25004 is the same one a
            // refused login gets, so the listener cannot tell them apart by that code alone.
            listener.onError(ErrorFactory.create(e.getMessage(), 0, 25004));
            return;
        }
        getRestAdapter().create(ApiServices.AuthService.class).login(new TypedString(body.toString()),
                new ReplyCallback<AuthenticationResponse>(AuthenticationResponse.class, "Login Network Failure") {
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

    public interface LoginAuthListener {
        void onSuccess(AuthenticationResponse response);

        void onError(ErrorHolder errorHolder);
    }
}
