/*
 * Sends the license to LicenseServer.activate during the background step of ServerRequest. Once
 * ServerRequest sees an accepted status, it stores the key, the purchase type and the signed data
 * through AppConfig.
 */
package app.license;

import android.content.Context;

import com.dormevo.pos.product.bean.License;

import java.util.Map;

import app.config.AppConfig;

/**
 * Activation of the key entered in the registration dialog for this device.
 */
public class UpgradeRequest extends ServerRequest {

    private final License license;

    public UpgradeRequest(Context context, License license) {
        super(context);
        this.license = license;
    }

    @Override
    protected Map<String, Object> send() {
        return LicenseServer.activate(license);
    }

    @Override
    protected void accept(Map<String, Object> answer) {
        // When the answer carries no granted license, the purchase type falls back to the
        // requested license's own.
        License granted = (License) answer.get("serviceData");
        new AppConfig(context).saveLicense(license.getActivationKey(),
                granted == null ? license.getPurchaseType() : granted.getPurchaseType(),
                (String) answer.get("signedData"));
    }
}
