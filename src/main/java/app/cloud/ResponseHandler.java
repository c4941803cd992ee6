/*
 * Base for one request and its reply. Subclasses implement request, which the task classes call in
 * the background, and may override onSuccess, which handleResult calls on the main thread when
 * "serviceStatus" is "1". Any other status goes to showError, which picks a message by its code.
 */
package app.cloud;

import android.content.Context;
import android.widget.Toast;

import com.dormevo.restpos.st.R;

import java.util.Map;

import app.pos.helper.LoginHelper;

/**
 * Response handler
 */
public abstract class ResponseHandler {

    private final Context context;

    public ResponseHandler(Context context) {
        this.context = context;
    }

    public abstract Map<String, Object> request();

    public void showError(Map<String, Object> response) {
        String serviceStatus = (String) response.get("serviceStatus");
        if ("22".equals(serviceStatus)) {
            Toast.makeText(context, R.string.msgErrorUpdateOrder, Toast.LENGTH_LONG).show();
        } else if ("10".equals(serviceStatus) || "11".equals(serviceStatus)) {
            // Codes "10" and "11" also log the user out before asking them to log in again.
            LoginHelper.logout(context);
            Toast.makeText(context, R.string.msgLoginAgain, Toast.LENGTH_LONG).show();
        } else if ("9".equals(serviceStatus)) {
            Toast.makeText(context, R.string.errorServerException, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(context, R.string.errorServer, Toast.LENGTH_LONG).show();
        }
    }

    public void showChecking() {
        Toast.makeText(context, R.string.lanMsgChecking, Toast.LENGTH_LONG).show();
    }

    public void handleResult(Map<String, Object> response) {
        String serviceStatus = (String) response.get("serviceStatus");
        if ("1".equals(serviceStatus)) {
            onSuccess(response);
        } else {
            showError(response);
        }
    }

    /**
     * Does nothing by default, so a subclass with nothing to do on success need not override it.
     */
    public void onSuccess(Map<String, Object> response) {

    }

}
