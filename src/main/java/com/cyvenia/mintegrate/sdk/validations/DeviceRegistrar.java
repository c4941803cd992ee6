/*
 * Registers a reader with the backend. register builds the adapter, sets the token header, posts a
 * JSON body naming the reader and phone model, and routes the outcome to a RegistrationListener.
 * HTTP error replies whose body reads as DeviceRegisterResponse also reach onRegisterResponse.
 * Other failures become an ErrorHolder coded by ErrorFactory.getErrorCode, and the cancelled flag
 * suppresses both paths.
 */
package com.cyvenia.mintegrate.sdk.validations;

import com.cyvenia.mintegrate.core.responses.DeviceRegisterResponse;
import com.cyvenia.mintegrate.sdk.dto.ErrorHolder;
import com.cyvenia.mintegrate.sdk.utils.AppContext;
import com.cyvenia.mintegrate.sdk.utils.ErrorFactory;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedString;

/**
 * Registers a card reader (serial number and name) for the signed-in merchant. Every reply goes to
 * onRegisterResponse, which reads its status; transport failures go to onRegisterError. After
 * cancel() no result is passed on.
 */
public class DeviceRegistrar extends BaseOnlineClient {

    private final String authToken;
    private final String serialNumber;
    private final String deviceName;
    /**
     * Volatile because cancel may set the flag on one thread while the Retrofit callback reads it
     * on another.
     */
    private volatile boolean cancelled;

    public DeviceRegistrar(String authToken, String serialNumber, String deviceName) {
        super(AppContext.getPaymentHost(), "/devices/register");
        this.authToken = authToken;
        this.serialNumber = serialNumber;
        this.deviceName = deviceName;
    }

    public void register(final RegistrationListener listener) {
        if (AppContext.isMockEnabled()) {
            useMock = true;
        }
        buildRestAdapter();
        // The token goes both in this header and in the body's authToken field.
        putHeader("X-AuthToken", authToken == null ? "" : authToken);
        JSONObject body = new JSONObject();
        try {
            body.put("authToken", authToken);
            body.put("serialNumber", serialNumber);
            body.put("deviceName", deviceName);
            body.put("vendor", "MIURA");
            body.put("model", AppContext.getDeviceModel());
        } catch (JSONException e) {
            // Nothing is sent in this case; code 20001 marks a body that could not be built.
            listener.onRegisterError(ErrorFactory.create(e.getMessage(), 0, 20001));
            return;
        }
        getRestAdapter().create(ApiServices.DeviceService.class).register(new TypedString(body.toString()),
                new Callback<DeviceRegisterResponse>() {
                    @Override
                    public void success(DeviceRegisterResponse reply, Response response) {
                        if (!cancelled) {
                            listener.onRegisterResponse(reply);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (!cancelled) {
                            // An HTTP error may still carry a registration reply. Only then is it
                            // decoded and passed on as a normal response, so the listener must
                            // check the reply's status.
                            if (error.getKind() == RetrofitError.Kind.HTTP && error.getResponse() != null) {
                                DeviceRegisterResponse reply = null;
                                try {
                                    // getBodyAs may return null or throw when the body is absent
                                    // or has another shape; both cases fall through to the error
                                    // path.
                                    reply = (DeviceRegisterResponse) error.getBodyAs(DeviceRegisterResponse.class);
                                } catch (RuntimeException ignored) {
                                    // unreadable body is reported through the error path below
                                }
                                if (reply != null) {
                                    listener.onRegisterResponse(reply);
                                    return;
                                }
                            }
                            String message = error.getCause() != null ? error.getCause().getMessage() : "Register Network Failure";
                            // A 603 whose body cannot be read gives 25010, a network failure gives
                            // 70003, and any other unread error gives 10001. A readable 603 body
                            // never gets here.
                            listener.onRegisterError(ErrorFactory.create(message, 0, ErrorFactory.getErrorCode(error)));
                        }
                    }
                });
    }

    public void cancel() {
        // The flag is set before disconnect, so any callback that runs from this point on drops
        // its result.
        cancelled = true;
        disconnect();
    }

    public interface RegistrationListener {
        void onRegisterResponse(DeviceRegisterResponse response);

        void onRegisterError(ErrorHolder errorHolder);
    }
}
