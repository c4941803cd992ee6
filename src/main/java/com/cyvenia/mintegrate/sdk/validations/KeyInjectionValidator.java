/*
 * Builds a JSON body from the four reader values stored by submitKeys, adds the device serial
 * number and model, posts it to the key injection path on the RKI host, and hands the parsed
 * KeyInjectionResponse to the listener. submitKeys must run before submit; any field still null is
 * dropped from the body by org.json's put. The callback is built with ReplyCallback.ANY, so any
 * non-null reply reaches onResponse whatever its response code.
 */
package com.cyvenia.mintegrate.sdk.validations;

import com.cyvenia.mintegrate.core.responses.KeyInjectionResponse;
import com.cyvenia.mintegrate.sdk.deserializers.KeyInjectionResponseDeserializer;
import com.cyvenia.mintegrate.sdk.dto.ErrorHolder;
import com.cyvenia.mintegrate.sdk.utils.AppContext;
import com.cyvenia.mintegrate.sdk.utils.ErrorFactory;

import com.google.gson.GsonBuilder;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.converter.GsonConverter;
import retrofit.mime.TypedString;

/**
 * Sends the reader's key injection files (Base64) to the remote key injection service, which
 * answers with the key files the reader must load. Every reply goes to the listener; it checks
 * the files itself.
 */
public class KeyInjectionValidator extends BaseOnlineClient {

    /**
     * Filled only by submitKeys and read only when submit builds the body, so a second submit
     * resends the same four values.
     */
    private String resultLog;
    private String iccs;
    private String ksid;
    private String ksn;

    public KeyInjectionValidator() {
        super(AppContext.getRkiUrl(), "/injection/injectKeys/v2");
        // Registers KeyInjectionResponseDeserializer so KeyInjectionResponse bodies are parsed by
        // that deserializer rather than by Gson's default field mapping.
        converter = new GsonConverter(new GsonBuilder()
                .registerTypeAdapter(KeyInjectionResponse.class, new KeyInjectionResponseDeserializer())
                .create());
    }

    /**
     * In the order the reader hands them over: result log, ICCS, KSID, KSN.
     */
    public void submitKeys(String resultLog, String iccs, String ksid, String ksn) {
        this.resultLog = resultLog;
        this.iccs = iccs;
        this.ksid = ksid;
        this.ksn = ksn;
    }

    public void submit(final KeyInjectionListener listener) {
        if (AppContext.isMockEnabled()) {
            useMock = true;
        }
        buildRestAdapter();
        JSONObject body = new JSONObject();
        try {
            body.put("serialNumber", AppContext.getSerialNumber());
            body.put("model", AppContext.getDeviceModel());
            // The result log goes out under the key rkiResultLog, not resultLog.
            body.put("rkiResultLog", resultLog);
            body.put("iccs", iccs);
            body.put("ksid", ksid);
            body.put("ksn", ksn);
        } catch (JSONException e) {
            // A body that cannot be built goes straight to the listener with internal code 0 and
            // SDK code 45006, and no request is sent.
            listener.onError(ErrorFactory.create(e.getMessage(), 0, 45006));
            return;
        }
        getRestAdapter().create(ApiServices.KeyInjectionService.class).injectKeys(new TypedString(body.toString()),
                new ReplyCallback<KeyInjectionResponse>(KeyInjectionResponse.class, "KeyInjection Network Failure", ReplyCallback.ANY) {
                    @Override
                    void onReply(KeyInjectionResponse reply) {
                        listener.onResponse(reply);
                    }

                    @Override
                    void onFailure(ErrorHolder error) {
                        listener.onError(error);
                    }

                    @Override
                    int externalCode(int responseCode) {
                        return 45006;
                    }
                });
    }

    public interface KeyInjectionListener {
        void onResponse(KeyInjectionResponse response);

        void onError(ErrorHolder errorHolder);
    }
}
