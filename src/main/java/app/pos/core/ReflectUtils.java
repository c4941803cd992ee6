package app.pos.core;

import android.bluetooth.BluetoothDevice;

import app.settings.ReflectHelper;

/** Pairs a Bluetooth scale or printer (see ReflectHelper). */
public final class ReflectUtils {

    private ReflectUtils() {
    }

    public static boolean createBond(Class<?> deviceClass, BluetoothDevice device) throws Exception {
        return ReflectHelper.invokeHidden(deviceClass, device);
    }
}
