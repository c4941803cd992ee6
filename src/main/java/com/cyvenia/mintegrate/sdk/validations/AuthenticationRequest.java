/*
 * Sends the forgotten-PIN request. submit builds the RestAdapter, wraps the muid in a JSON body,
 * posts it, and then calls the listener's onSuccess or onError. setMuid must come before submit,
 * because the body is built from the field at call time.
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
 * Starts the forgotten-PIN process for a merchant user id on the forgot-PIN service.
 */
public class AuthenticationRequest extends BaseOnlineClient {

    private String muid;

    public AuthenticationRequest() {
        // Targets the forgot-PIN host rather than the general authentication host.
        super(AppContext.getForgotPinBankUrl(), "/authentication/v1/forgotPin");
    }

    public void setMuid(String muid) {
        this.muid = muid;
    }

    public void submit(final AuthenticationListener listener) {
        if (AppContext.isMockEnabled()) {
            useMock = true;
        }
        buildRestAdapter();
        JSONObject body = new JSONObject();
        try {
            // org.json drops a key put with a null value, so an unset muid sends "{}".
            body.put("muid", muid);
        } catch (JSONException e) {
            // Nothing is sent in this case, and the error carries 25004, the same code
            // externalCode gives.
            listener.onError(ErrorFactory.create(e.getMessage(), 0, 25004));
            return;
        }
        getRestAdapter().create(ApiServices.AuthService.class).forgotPin(new TypedString(body.toString()),
                new ReplyCallback<AuthenticationResponse>(AuthenticationResponse.class, "ForgotPin Network Failure") {
                    @Override
                    void onReply(AuthenticationResponse reply) {
                        // The listener is called without a null check, so submit needs a non-null
                        // listener.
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

    public interface AuthenticationListener {
        void onSuccess(AuthenticationResponse response);

        void onError(ErrorHolder errorHolder);
    }
}
