/*
 * Fetches the user's settings, sending the auth token both as the X-AuthToken header and as a
 * query parameter next to the SDK version and platform, then passes the SettingsResponse to the
 * listener. Only response code 200 counts as success; 603 becomes 25010 and any other server code
 * becomes 25004. The reply is parsed through SettingsResponseDeserializer, registered in the
 * constructor.
 */
package com.cyvenia.mintegrate.sdk.validations;

import com.cyvenia.mintegrate.core.responses.SettingsResponse;
import com.cyvenia.mintegrate.sdk.deserializers.SettingsResponseDeserializer;
import com.cyvenia.mintegrate.sdk.dto.ErrorHolder;
import com.cyvenia.mintegrate.sdk.utils.AppContext;

import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.Map;

import retrofit.converter.GsonConverter;

/**
 * Fetches the signed-in user's settings (tipping, surcharge ...).
 */
public class SettingsRequest extends BaseOnlineClient {

    private final String authToken;

    public SettingsRequest(String authToken) {
        super(AppContext.getAuthenticationHost(), "/settings/v1/user");
        this.authToken = authToken;
        // Registered once per instance, so every submit on it parses SettingsResponse with that
        // deserializer instead of Gson's default field mapping.
        converter = new GsonConverter(new GsonBuilder()
                .registerTypeAdapter(SettingsResponse.class, new SettingsResponseDeserializer())
                .create());
    }

    public void submit(final SettingsListener listener) {
        if (AppContext.isMockEnabled()) {
            useMock = true;
        }
        buildRestAdapter();
        putHeader("X-AuthToken", authToken == null ? "" : authToken);
        // Inputs go out as a parameter map rather than a JSON body, so there is no JSONException
        // path and no local error code here.
        Map<String, String> params = new HashMap<String, String>();
        params.put("authToken", authToken);
        params.put("sdkVersion", "4.1.1cp");
        params.put("platformType", "Android");
        getRestAdapter().create(ApiServices.SettingsService.class).getUserSettings(params,
                new ReplyCallback<SettingsResponse>(SettingsResponse.class, "Settings Network Failure") {
                    @Override
                    void onReply(SettingsResponse reply) {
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

    public interface SettingsListener {
        void onSuccess(SettingsResponse response);

        void onError(ErrorHolder errorHolder);
    }
}
