// Stand-in for the maker's license library (LicenseChecker), which verifies license keys with the
// maker's own algorithm and keys. Those are not in the sources, so the stand-in accepts no key:
// checkLicense and saveLicense refuse every license with a LicenseException. What needs no secret
// it computes from its input: the days left until an expiry date (yyyy-MM-dd or
// yyyy-MM-dd HH:mm[:ss]), and the device code of an app (a digest of the device id and the
// package name).
package license;

import android.content.Context;
import android.provider.Settings;

import com.dormevo.license.util.LicenseException;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import licensebean.LicenseInfo;

public class LicenseChecker {

    private static final long DAY = 24L * 60 * 60 * 1000;

    /**
     * Whole days from now (or from the given time in ms, when not 0) until the expiry date; 0 on
     * the last day, negative once it has passed.
     */
    public static int getDaysLeft(String expiryDate, long now) throws LicenseException {
        return (int) checkExpiry(expiryDate, now);
    }

    public static long checkExpiry(String expiryDate, long now) throws LicenseException {
        Date expiry = parse(expiryDate);
        long from = now == 0L ? System.currentTimeMillis() : now;
        // both are midnights; rounding absorbs a daylight-saving hour
        return Math.round((expiry.getTime() - startOfDay(from)) / (double) DAY);
    }

    /**
     * Verifying a key needs the maker's algorithm: no key is accepted.
     */
    public static void checkLicense(Context context, String licenseKey) throws LicenseException {
        throw new LicenseException("license key not accepted: "
                + (licenseKey == null ? "none" : licenseKey.length() + " characters"));
    }

    /**
     * Only a checked license is kept, and none can be checked.
     */
    public static void saveLicense(Context context, LicenseInfo info) throws LicenseException {
        checkLicense(context, info == null ? null : info.getLicenseKey());
    }

    /**
     * The device code the license of an app is issued for.
     */
    public static String getLicenseCode(Context context, String packageName) throws LicenseException {
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (deviceId == null) {
            deviceId = "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            byte[] hash = digest.digest((deviceId + ":" + packageName).getBytes(StandardCharsets.UTF_8));
            StringBuilder code = new StringBuilder();
            for (int i = 0; i < 8; i++) {
                code.append(String.format(Locale.US, "%02X", hash[i]));
            }
            return code.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new LicenseException(e.getMessage());
        }
    }

    private static Date parse(String date) throws LicenseException {
        if (date == null) {
            throw new LicenseException("no expiry date");
        }
        String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
        for (String pattern : patterns) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setLenient(false);
            try {
                Date parsed = format.parse(date.trim());
                return new SimpleDateFormat("yyyy-MM-dd", Locale.US)
                        .parse(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(parsed));
            } catch (ParseException ignored) {
                // next pattern
            }
        }
        throw new LicenseException("not a date: " + date);
    }

    private static long startOfDay(long time) throws LicenseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        try {
            return format.parse(format.format(new Date(time))).getTime();
        } catch (ParseException e) {
            throw new LicenseException(e.getMessage());
        }
    }
}
