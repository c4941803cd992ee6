package app.codec;

import java.security.GeneralSecurityException;

import crypto.LicenseCipher;

/**
 * Decodes the values the licence and cloud-report servers hand out encoded (the cloud report
 * expiry date, the cloud account's code), with the licence cipher.
 */
public class ExpiryCodec {
    private final LicenseCipher cipher = new LicenseCipher();

    public String decode(String value) throws GeneralSecurityException {
        return cipher.decrypt(value);
    }
}
