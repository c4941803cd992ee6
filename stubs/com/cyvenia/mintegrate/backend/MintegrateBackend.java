/*
 * Stand-in for the card-reader SDK's HTTPS backend (the vendor's access-control and receipt
 * services, not available here). It serves on loopback; the SDK is pointed at it through its
 * base-URL setting (SharedPreferencesUtil.saveBaseUrl before Mintegrate.setApiKeyClientSecretKey).
 * It checks each request's integrator key and HMAC signature against the key and secret it was
 * made with, answers the validation call with its own address for every service, and serves the
 * receipts it holds: the image for a known transaction and matching auth token, else an error
 * body (404 unknown transaction, 603 auth token not accepted, 401 bad key or signature) that the
 * SDK turns into a MintegrateError.
 */
package com.cyvenia.mintegrate.backend;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import fi.iki.elonen.NanoHTTPD;

public class MintegrateBackend extends NanoHTTPD {

    private static final String VALIDATE_PATH = "/mintegrate/validate/v4";
    private static final String RECEIPT_PATH = "/receipt/getuserreceipt";

    private final String apiKey;
    private final String clientSecret;
    private final Map<String, Receipt> receipts = new HashMap<String, Receipt>();
    private final List<String> requestLog = Collections.synchronizedList(new ArrayList<String>());

    private static final class Receipt {
        final String authToken;
        final byte[] image;

        Receipt(String authToken, byte[] image) {
            this.authToken = authToken;
            this.image = image;
        }
    }

    /**
     * Listens on 127.0.0.1 at a free port once started.
     */
    public MintegrateBackend(String apiKey, String clientSecret) {
        super("127.0.0.1", 0);
        this.apiKey = apiKey;
        this.clientSecret = clientSecret;
    }

    /**
     * Starts serving and returns the base URL to give the SDK.
     */
    public String startServer() throws IOException {
        start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        return getBaseUrl();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getListeningPort();
    }

    /**
     * Holds the receipt image of a transaction, served only with the given auth token (any
     * request when the token is null).
     */
    public synchronized void putReceipt(String transactionRequestId, String authToken, byte[] image) {
        receipts.put(transactionRequestId, new Receipt(authToken, image.clone()));
    }

    /**
     * "METHOD path" of every request served, in order.
     */
    public List<String> getRequestLog() {
        synchronized (requestLog) {
            return new ArrayList<String>(requestLog);
        }
    }

    @Override
    public Response serve(IHTTPSession session) {
        String path = session.getUri();
        requestLog.add(session.getMethod() + " " + path);
        Map<String, String> params = new HashMap<String, String>();
        for (Map.Entry<String, List<String>> entry : session.getParameters().entrySet()) {
            if (!entry.getValue().isEmpty()) {
                params.put(entry.getKey(), entry.getValue().get(0));
            }
        }
        try {
            if (!isSigned(session.getHeaders(), path)) {
                return reply(error("401", "Integrator key or signature not accepted"));
            }
            if (VALIDATE_PATH.equals(path)) {
                return reply(validate(params));
            }
            if (RECEIPT_PATH.equals(path)) {
                return reply(receipt(params));
            }
            return reply(error("404", "No service at " + path));
        } catch (JSONException e) {
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, "text/plain", e.getMessage());
        }
    }

    private boolean isSigned(Map<String, String> headers, String path) {
        String key = headers.get("x-apikey");
        String timestamp = headers.get("x-timestamp");
        String signature = headers.get("x-signature");
        if (key == null || timestamp == null || signature == null || !key.equals(apiKey)) {
            return false;
        }
        return hmacHex(clientSecret, path + timestamp).equalsIgnoreCase(signature);
    }

    /**
     * The operation must be named, and the body signature must match as well.
     */
    private JSONObject validate(Map<String, String> params) throws JSONException {
        String timestamp = params.get("integratorTimestamp");
        String signature = params.get("integratorSignature");
        if (params.get("sdkOperation") == null || timestamp == null || signature == null
                || !hmacHex(clientSecret, VALIDATE_PATH + timestamp).equalsIgnoreCase(signature)) {
            return error("1001", "Validation request not accepted");
        }
        JSONObject reply = new JSONObject();
        reply.put("responseCode", "200");
        String base = getBaseUrl();
        for (String service : new String[]{"serverUrl", "authServicesUrl", "forgotPinBankUrl", "rkiUrl",
                "tmsUrl", "integratedServicesUrl", "cnpUrl"}) {
            reply.put(service, base);
        }
        return reply;
    }

    private synchronized JSONObject receipt(Map<String, String> params) throws JSONException {
        String transactionRequestId = params.get("transactionRequestId");
        Receipt receipt = transactionRequestId == null ? null : receipts.get(transactionRequestId);
        if (receipt == null) {
            return error("404", "No receipt for transaction " + transactionRequestId);
        }
        if (receipt.authToken != null && !receipt.authToken.equals(params.get("authToken"))) {
            return error("603", "Auth token not accepted");
        }
        JSONObject reply = new JSONObject();
        reply.put("responseCode", "200");
        reply.put("receipt", Base64.encodeToString(receipt.image, Base64.NO_WRAP));
        return reply;
    }

    private static JSONObject error(String code, String message) throws JSONException {
        JSONObject reply = new JSONObject();
        reply.put("responseCode", code);
        reply.put("errorMessage", message);
        return reply;
    }

    private Response reply(JSONObject body) {
        return newFixedLengthResponse(Response.Status.OK, "application/json", body.toString());
    }

    private static String hmacHex(String secret, String payload) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] digest = mac.doFinal(payload.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return "";
        }
    }
}
