package app.format;

import android.content.pm.PackageManager;

import com.dormevo.restpos.POSApp;

/** Whether the device has a camera to take item pictures with. */
public final class CameraUtil {

    private CameraUtil() {
    }

    public static boolean hasCamera() {
        return POSApp.getInstance().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    public static boolean isCameraAvailable() {
        return hasCamera();
    }
}
