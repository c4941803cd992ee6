package util;

import app.format.CameraUtil;

/** Whether the device has a camera (see CameraUtil). */
public final class CameraUtils {

    private CameraUtils() {
    }

    public static boolean hasCamera() {
        return CameraUtil.hasCamera();
    }
}
