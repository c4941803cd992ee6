package app.settings;

import android.bluetooth.BluetoothDevice;

import java.lang.reflect.Method;

/** Pairs a Bluetooth device by calling its createBond method. */
public final class ReflectHelper {

    private ReflectHelper() {
    }

    /** Calls createBond() of the device class on the device; true when pairing has started. */
    public static boolean invokeHidden(Class<?> deviceClass, BluetoothDevice device) throws Exception {
        Method createBond = deviceClass.getMethod("createBond");
        return (Boolean) createBond.invoke(device);
    }
}
