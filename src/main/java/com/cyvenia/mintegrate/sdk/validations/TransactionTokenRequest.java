/*
 * Posts the auth token, with fixed SDK version and platform fields, as JSON to the transaction
 * token path on the authentication host. It also sends the token as the X-AuthToken header and
 * hands the TransactionTokenResponse to the listener. setAuthToken must be called before submit,
 * or the header is empty and the body carries no token.
 */
package com.cyvenia.mintegrate.sdk.validations;

import com.cyvenia.mintegrate.core.responses.TransactionTokenResponse;
import com.cyvenia.mintegrate.sdk.dto.ErrorHolder;
import com.cyvenia.mintegrate.sdk.utils.AppContext;
import com.cyvenia.mintegrate.sdk.utils.ErrorFactory;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.mime.TypedString;

/**
 * Gets a one-time transaction token from the auth service for the signed-in user.
 */
public class TransactionTokenRequest extends BaseOnlineClient {

    private String authToken;

    public TransactionTokenRequest() {
        super(AppContext.getAuthenticationHost(), "/authService/getTransactionToken");
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    /**
     * A reply with code 200 goes to onResponse; any other code goes to onError, as a transport
     * failure does.
     */
    public void submit(final TransactionTokenListener listener) {
        if (AppContext.isMockEnabled()) {
            useMock = true;
        }
        buildRestAdapter();
        // Header and body both take the token; a null token gives an empty header and drops the
        // body field.
        putHeader("X-AuthToken", authToken == null ? "" : authToken);
        JSONObject body = new JSONObject();
        try {
            body.put("authToken", authToken);
            body.put("sdkVersion", "4.1.1cp");
            body.put("platformType", "Android");
        } catch (JSONException e) {
            // Local body failures, null replies and refused replies all carry SDK code 10001, so
            // the internal code tells them apart: 0 for the first two and the server's code for
            // the last. The exception is 603, which ReplyCallback maps to 25010.
            listener.onError(ErrorFactory.create(e.getMessage(), 0, 10001));
            return;
        }
        getRestAdapter().create(ApiServices.TokenService.class).getTransactionToken(new TypedString(body.toString()),
                new ReplyCallback<TransactionTokenResponse>(TransactionTokenResponse.class, "TransactionToken Network Failure") {
                    @Override
                    void onReply(TransactionTokenResponse reply) {
                        listener.onResponse(reply);
                    }

                    @Override
                    void onFailure(ErrorHolder error) {
                        listener.onError(error);
                    }

                    @Override
                    int externalCode(int responseCode) {
                        return 10001;
                    }
                });
    }

    public interface TransactionTokenListener {
        void onResponse(TransactionTokenResponse response);

        void onError(ErrorHolder errorHolder);
    }
}
