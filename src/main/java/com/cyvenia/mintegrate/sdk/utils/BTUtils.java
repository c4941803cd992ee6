/*
 * Static helpers over the default Bluetooth adapter that find the card readers among its paired
 * devices; nothing here scans or connects.
 */
package com.cyvenia.mintegrate.sdk.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Bluetooth helpers for finding the card reader among the paired devices.
 */
final class BTUtils {

    private BTUtils() {
    }

    static boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // No adapter means the device has no Bluetooth hardware, which counts as disabled.
        return adapter != null && adapter.isEnabled();
    }

    /**
     * Paired devices whose name marks them as Miura readers, in the adapter's order.
     */
    static List<BluetoothDevice> getAvailableDevices() {
        List<BluetoothDevice> readers = new ArrayList<BluetoothDevice>();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return readers;
        }
        try {
            for (BluetoothDevice device : adapter.getBondedDevices()) {
                String name = device.getName();
                // The name check ignores case and uses a fixed locale, so "miura 123" matches on
                // any device language.
                if (name != null && name.toUpperCase(Locale.US).startsWith("MIURA")) {
                    readers.add(device);
                }
            }
        } catch (SecurityException e) {
            Logger2.error("BTUtils", "Bluetooth permission missing: " + e.getMessage());
        }
        return readers;
    }
}
