package app.pos.helper;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.dormevo.restpos.st.R;

/** Bluetooth for scales and printers: the runtime permissions and whether the adapter is on. */
public final class BluetoothPermissions {

    /** The runtime permissions of Android 12 and later. */
    public static final String[] PERMISSIONS = {Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN};

    /** Request code of the "turn Bluetooth on" request. */
    public static final int REQUEST_ENABLE = 201;

    private BluetoothPermissions() {
    }

    private static BluetoothAdapter adapter(Context context) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager == null ? null : manager.getAdapter();
    }

    /** True when the device has Bluetooth; otherwise says so. */
    public static boolean hasPermissions(Activity activity) {
        if (adapter(activity) == null) {
            Toast.makeText(activity, R.string.msgNoBluetooth, Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /** True when Bluetooth is on; otherwise asks the user to turn it on. */
    @SuppressWarnings("MissingPermission")
    public static boolean isBluetoothReady(Activity activity) {
        BluetoothAdapter adapter = adapter(activity);
        if (adapter == null) {
            Toast.makeText(activity, R.string.msgNoBluetooth, Toast.LENGTH_LONG).show();
            return false;
        }
        if (!adapter.isEnabled()) {
            try {
                activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE);
            } catch (SecurityException e) {
                Toast.makeText(activity, R.string.msgBlueToothPermission, Toast.LENGTH_LONG).show();
            }
            return false;
        }
        return true;
    }

    public static void showNoPairedDevice(Context context) {
        Toast.makeText(context, R.string.cannotFind, Toast.LENGTH_LONG).show();
    }
}
