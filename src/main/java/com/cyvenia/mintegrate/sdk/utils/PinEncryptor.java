/*
 * Keeps no state beyond the singleton. encrypt produces the value that is stored, and the
 * package-private decrypt turns it back for PinEncoder. The key is rebuilt on every call from
 * AppContext's context, so a stored value stays readable only while the Android ID and package
 * name are unchanged.
 */
package com.cyvenia.mintegrate.sdk.utils;

import android.provider.Settings;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the signature verification PIN before it is stored. AES/CBC with a random IV; the key
 * is derived from the device's Android ID and the app's package name. The stored form is Base64 of
 * IV followed by cipher text.
 */
public final class PinEncryptor {

    private static PinEncryptor instance;

    private PinEncryptor() {
    }

    public static synchronized PinEncryptor getInstance() {
        if (instance == null) {
            instance = new PinEncryptor();
        }
        return instance;
    }

    public String encrypt(String pin) {
        try {
            byte[] iv = new byte[16];
            // A fresh IV on each call means the same PIN encrypts to different text each time, so
            // stored values cannot be compared directly; compare decrypted PINs instead.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key(), new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(pin.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[iv.length + body.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(body, 0, out, iv.length, body.length);
            // For example, a 4-digit PIN pads to 16 cipher bytes, which gives 32 bytes in all and
            // 44 Base64 characters.
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("PIN encryption failed", e);
        }
    }

    /**
     * Returns the PIN, or null when the stored value cannot be decrypted.
     */
    String decrypt(String stored) {
        try {
            byte[] in = Base64.decode(stored, Base64.NO_WRAP);
            // Sixteen bytes or fewer leaves no cipher block after the IV.
            if (in.length <= 16) {
                return null;
            }
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key(), new IvParameterSpec(Arrays.copyOfRange(in, 0, 16)));
            return new String(cipher.doFinal(Arrays.copyOfRange(in, 16, in.length)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            // The IllegalArgumentException comes from Base64.decode on malformed input. Both
            // failures give null, which PinEncoder turns into "".
            return null;
        }
    }

    private SecretKeySpec key() throws GeneralSecurityException {
        String androidId = Settings.Secure.getString(AppContext.getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        String seed = String.valueOf(androidId) + ":" + AppContext.getContext().getPackageName();
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(seed.getBytes(StandardCharsets.UTF_8));
        // SHA-256 yields 32 bytes, and the first 16 form an AES-128 key.
        return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
    }
}
