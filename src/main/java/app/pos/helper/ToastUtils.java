/*
 * Shows long-duration toasts through the application context of the POSApp singleton, so callers
 * need no Context of their own.
 */
package app.pos.helper;

import android.widget.Toast;

import com.dormevo.restpos.POSApp;

public class ToastUtils {

    /**
     * Takes a string resource id, which is resolved to text before display.
     */
    public static void showToast(int toastMsgId){
        Toast.makeText(POSApp.getInstance().getApplicationContext(), POSApp.getInstance().getString(toastMsgId), Toast.LENGTH_LONG).show();
    }

    public static void showToastMessage(String toastMsgId){
        Toast.makeText(POSApp.getInstance().getApplicationContext(), toastMsgId, Toast.LENGTH_LONG).show();
    }

}
