/*
 * Asks for read access to external storage after showing an explanation, and interprets the
 * result. The request starts only once the user confirms the dialog. The result comes back to the
 * activity's onRequestPermissionsResult, where isPermissionGranted checks it.
 */
package app.pos.helper;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.dormevo.restpos.st.R;

import dialog.MessageDialog;

public class StoragePermissionHelper {

    /**
     * The dialog cannot be dismissed without confirming. The permission request is made only
     * inside the confirm callback, with requestCode passed through unchanged.
     */
    public static void requestStoragePermission(final Activity activity,  final int requestCode) {

        final String message = activity.getString(R.string.permission_read_ext_explanation)
                + "\n\n"
                + activity.getString(R.string.permission_read_ext_request);
        MessageDialog messageDialog = new MessageDialog(activity);
        messageDialog.setMessage(message);
        messageDialog.setCancelable(false);
        messageDialog.setConfirmCallback(new MessageDialog.ConfirmCallback() {
            @Override
            public void onConfirm() {
                String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
                androidx.core.app.ActivityCompat.requestPermissions(activity, permissions, requestCode);
            }
        });
        messageDialog.show();
    }


    /**
     * Takes the onRequestPermissionsResult arguments. Returns true only when the request code
     * matches and the named permission was granted, judged by its first entry in the list. A
     * different code, an absent permission or a denial all give false.
     */
    public static boolean isPermissionGranted(int targetRequestCode,final int requestCode, final String permission,
                                              final String[] permissions, final int[] grantResults) {

        if (requestCode == targetRequestCode) {
            for (int i = 0; i < permissions.length; i++) {
                if (permissions[i].equals(permission)) {
                    return grantResults[i] == PackageManager.PERMISSION_GRANTED;
                }
            }
        }
        return false;
    }
}
