package sync;

import com.dormevo.pos.product.bean.License;

import java.util.Map;

import app.license.LicenseServer;

/**
 * Sends the device's license information to the license server. Runs on a background thread.
 */
public class LicenseUploader {

    public LicenseUploader() {
    }

    /**
     * @return true when the server stored it
     */
    public boolean upload(License license) {
        Map<String, Object> answer = LicenseServer.upload(license);
        return "1".equals(answer.get("serviceStatus"));
    }
}
