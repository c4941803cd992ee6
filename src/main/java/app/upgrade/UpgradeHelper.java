package app.upgrade;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.dormevo.pos.product.bean.License;
import com.dormevo.restpos.st.R;

import java.util.Map;

import app.config.AppConfig;
import app.license.LicenseServer;

/**
 * Asks the license server for the license of the stored activation key and keeps what it grants.
 * The callback's onComplete runs only when a license was granted.
 */
public class UpgradeHelper extends UpgradeCallbackHolder {

    private final Context context;
    private final AppConfig config;
    private String status;
    private License granted;
    private String signedData;

    public UpgradeHelper(Context context) {
        this.context = context;
        this.config = new AppConfig(context);
    }

    @Override
    public void runInBackground() {
        String key = config.getLicenseKey();
        if (TextUtils.isEmpty(key)) {
            status = "90";
            return;
        }
        Map<String, Object> answer = LicenseServer.refresh(config.getRegistrationId(), key);
        status = (String) answer.get("serviceStatus");
        if ("1".equals(status)) {
            granted = (License) answer.get("serviceData");
            signedData = (String) answer.get("signedData");
        }
    }

    @Override
    public void onFinished() {
        if ("1".equals(status) && granted != null) {
            config.saveLicense(granted.getActivationKey(), granted.getPurchaseType(), signedData);
            if (callback != null) {
                callback.onComplete();
            }
        } else if (context instanceof Activity) {
            // Only a screen the user acted on reports the refusal; the start-up check stays quiet.
            if ("90".equals(status)) {
                Toast.makeText(context, R.string.errorKey, Toast.LENGTH_LONG).show();
            } else if ("9".equals(status)) {
                Toast.makeText(context, R.string.errorServerException, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, R.string.errorServer, Toast.LENGTH_LONG).show();
            }
        }
    }
}
