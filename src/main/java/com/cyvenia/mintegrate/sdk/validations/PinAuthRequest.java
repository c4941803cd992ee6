/*
 * Verifies a PIN. submit builds the signed adapter for the authentication host, sends the auth
 * token and PIN as a JSON body through the PIN service, and passes the reply and the listener to a
 * PinCallback. In mock mode the PIN is also handed to the MockClient.
 */
package com.cyvenia.mintegrate.sdk.validations;

import com.cyvenia.mintegrate.core.responses.AuthenticationResponse;
import com.cyvenia.mintegrate.sdk.dto.ErrorHolder;
import com.cyvenia.mintegrate.sdk.utils.AppContext;
import com.cyvenia.mintegrate.sdk.validations.mock.MockClient;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.mime.TypedString;

public class PinAuthRequest extends BaseOnlineClient {
    int retryCount = 0;
    private String pin;
    private String authToken;
    private ApiServices.PinService service;

    public PinAuthRequest() {
        super(AppContext.getAuthenticationHost(), "/authentication/v1/pin");
        retryCount = 0;
    }

    private String getPin() {
        return pin;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void submit(PinListener pinListener) {

        // Set before buildRestAdapter, where the client is chosen.
        if (AppContext.isMockEnabled()) {
            useMock = true;
        }

        buildRestAdapter();
        service = getRestAdapter().create(ApiServices.PinService.class);

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("authToken", getAuthToken());
            jsonObject.put("pin", getPin());
        } catch (JSONException e) {
            // A JSON failure reports external error 25004 with no message, and nothing is sent.
            e.printStackTrace();
            ErrorHolder errorHolder = new ErrorHolder();
            errorHolder.setExternalError(25004);
            pinListener.onError(errorHolder);
            return;

        }
        // Counted before sending, as in the other requests, so the callback can limit attempts.
        retryCount++;
        TypedString typedString = new TypedString(jsonObject.toString());
        service.verifyPin(typedString, new PinCallback(this, pinListener));
    }

    @Override
    protected void configureMock(MockClient mockClient) {
        // Runs during buildRestAdapter, so setPin must be called before submit.
        mockClient.setPIN(pin);
    }

    public interface PinListener {
        void onSuccess(AuthenticationResponse authResponse);

        void onError(ErrorHolder errorHolder);
    }
}
