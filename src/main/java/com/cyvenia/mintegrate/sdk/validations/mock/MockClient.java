package com.cyvenia.mintegrate.sdk.validations.mock;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Base64;

import com.cyvenia.mintegrate.sdk.handlers.TransactionOptions;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.UUID;

import retrofit.client.Client;
import retrofit.client.Header;
import retrofit.client.Request;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * Answers the SDK's service calls locally when mock mode is on (ApiConstants.IS_MOCK_ENABLED), so
 * the flows can run without the backend. Validation returns mock service hosts; payments are
 * approved when the amount is a positive whole number of cents; a PIN is accepted when it has 4 to
 * 6 digits; other calls succeed.
 */
public class MockClient implements Client {

    private final TransactionOptions config;
    private String amount;
    private String pin;

    public MockClient(TransactionOptions config) {
        this.config = config;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setPIN(String pin) {
        this.pin = pin;
    }

    /**
     * The signature image sent for a card signed on paper: a blank 64x32 PNG, Base64.
     */
    public static String getApproveSignOnSignature() {
        Bitmap bitmap = Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    @Override
    public Response execute(Request request) throws IOException {
        String url = request.getUrl();
        JSONObject reply = new JSONObject();
        try {
            if (url.contains("/mintegrate/validate")) {
                reply.put("responseCode", "200");
                for (String key : new String[]{"serverUrl", "authServicesUrl", "forgotPinBankUrl", "rkiUrl",
                        "tmsUrl", "integratedServicesUrl"}) {
                    reply.put(key, "mock.local");
                }
            } else if (url.contains("/authentication/v1/pin") || url.contains("/authentication/v1/authTokens")) {
                boolean valid = pin == null || pin.matches("\\d{4,6}");
                reply.put("responseCode", valid ? "200" : "1001");
                reply.put("authToken", valid ? UUID.randomUUID().toString() : JSONObject.NULL);
            } else if (url.contains("/payments/")) {
                boolean valid = amount == null || amount.matches("[1-9]\\d*");
                reply.put("responseCode", valid ? "200" : "1004");
                reply.put("transactionId", UUID.randomUUID().toString());
                if (config != null && config.getReferenceId() != null) {
                    reply.put("data", config.getReferenceId());
                }
            } else {
                reply.put("responseCode", "200");
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        return new Response(url, 200, "OK", new ArrayList<Header>(),
                new TypedByteArray("application/json", body));
    }
}
