// Stand-in for the product's license cipher, which decrypts values the license and cloud-report
// servers store encrypted (the cloud report expiry date). Its key belongs to the maker and is not
// in the sources, so nothing can be decrypted: an empty value stays empty and any other value is
// refused with a GeneralSecurityException. Callers then treat the value as unknown, which leaves
// the cloud report expired.
package crypto;

import java.security.GeneralSecurityException;

public class LicenseCipher {

    public LicenseCipher() {
    }

    public String decrypt(String encrypted) throws GeneralSecurityException {
        if (encrypted == null || encrypted.length() == 0) {
            return "";
        }
        throw new GeneralSecurityException("no license key to decrypt " + encrypted.length() + " characters");
    }
}
