package com.cyvenia.mintegrate.sdk.utils;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs a request path for the integrator headers: the signature is the lower-case hex
 * HMAC-SHA256, keyed with the client secret, of the path followed by the timestamp (epoch
 * milliseconds).
 */
public class SignatureBuilder {

    public SignedHeaders sign(String path, String secretKey) {
        String timestamp = String.valueOf(System.currentTimeMillis());
        String payload = (path == null ? "" : path) + timestamp;
        String key = secretKey == null ? "" : secretKey;
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] digest = mac.doFinal(payload.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return new SignedHeaders(timestamp, hex.toString());
        } catch (NoSuchAlgorithmException | InvalidKeyException | IllegalArgumentException e) {
            // An empty key is rejected by SecretKeySpec; the request then goes out unsigned.
            return new SignedHeaders(timestamp, "");
        }
    }

    public static class SignedHeaders {
        private final String timestamp;
        private final String signature;

        SignedHeaders(String timestamp, String signature) {
            this.timestamp = timestamp;
            this.signature = signature;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getSignature() {
            return signature;
        }
    }
}
