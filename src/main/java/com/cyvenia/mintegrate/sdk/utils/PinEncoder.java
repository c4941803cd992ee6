package com.cyvenia.mintegrate.sdk.utils;

/**
 * Turns the stored (encrypted) signature verification PIN back into the form the app enters, so
 * the two can be compared.
 */
public final class PinEncoder {

    private static PinEncoder instance;

    private PinEncoder() {
    }

    public static synchronized PinEncoder getInstance() {
        if (instance == null) {
            instance = new PinEncoder();
        }
        return instance;
    }

    /**
     * Returns "" when no PIN is stored or it cannot be read, which matches no entered PIN.
     */
    public String encode(String storedPin) {
        if (storedPin == null) {
            return "";
        }
        String pin = PinEncryptor.getInstance().decrypt(storedPin);
        return pin == null ? "" : pin;
    }
}
