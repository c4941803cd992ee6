// Stand-in for the product's license server (device registration, activation of a key, license
// upload). That server is the maker's and cannot be reached here. The stand-in reads each request
// as the server would (a serial number and an activation key must be present) and then refuses it:
// an activation is answered "90" (key not accepted), an incomplete request "9", and an upload is
// not stored ("0"). It never grants a license. The requests it received are kept so that a test
// can see what the app sent.
package app.license;

import android.text.TextUtils;

import com.dormevo.pos.product.bean.License;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LicenseServer {

    /** Answer to an activation whose key the server does not accept. */
    public static final String STATUS_KEY_REFUSED = "90";
    /** Answer to a request the server cannot read. */
    public static final String STATUS_BAD_REQUEST = "9";
    /** Answer to an upload that was not stored. */
    public static final String STATUS_NOT_STORED = "0";

    private static final List<License> activations = new ArrayList<>();
    private static final List<License> uploads = new ArrayList<>();

    /**
     * Activation of the license's key for its serial number. Never accepted.
     */
    public static synchronized Map<String, Object> activate(License license) {
        Map<String, Object> answer = new HashMap<>();
        if (license == null || TextUtils.isEmpty(license.getSerialNumber())
                || TextUtils.isEmpty(license.getActivationKey())) {
            answer.put("serviceStatus", STATUS_BAD_REQUEST);
            return answer;
        }
        activations.add(copy(license));
        answer.put("serviceStatus", STATUS_KEY_REFUSED);
        return answer;
    }

    /**
     * Refresh of the license already activated under the key. Never granted.
     */
    public static synchronized Map<String, Object> refresh(String serialNumber, String activationKey) {
        License license = new License();
        license.setSerialNumber(serialNumber);
        license.setActivationKey(activationKey);
        return activate(license);
    }

    /**
     * Upload of the device's license information. Not stored.
     */
    public static synchronized Map<String, Object> upload(License license) {
        Map<String, Object> answer = new HashMap<>();
        if (license == null || TextUtils.isEmpty(license.getSerialNumber())) {
            answer.put("serviceStatus", STATUS_BAD_REQUEST);
            return answer;
        }
        uploads.add(copy(license));
        answer.put("serviceStatus", STATUS_NOT_STORED);
        return answer;
    }

    public static synchronized List<License> getActivations() {
        return new ArrayList<>(activations);
    }

    public static synchronized List<License> getUploads() {
        return new ArrayList<>(uploads);
    }

    private static License copy(License license) {
        License copy = new License();
        copy.setActivationKey(license.getActivationKey());
        copy.setSerialNumber(license.getSerialNumber());
        copy.setPurchaseType(license.getPurchaseType());
        copy.setUserName(license.getUserName());
        copy.setEmail(license.getEmail());
        copy.setPhone(license.getPhone());
        copy.setWebsite(license.getWebsite());
        copy.setAppInfo(license.getAppInfo());
        return copy;
    }
}
