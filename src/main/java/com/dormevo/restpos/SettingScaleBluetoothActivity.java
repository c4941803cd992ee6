/*
 * Shows ScaleSettingFragment full screen once the Bluetooth connect permission is in place. On API
 * 31 and later it first requests BluetoothPermissions.PERMISSIONS with request code 200 and waits
 * for the result; otherwise it shows the fragment at once. A denied request shows a message and
 * closes the screen.
 */
package com.dormevo.restpos;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dormevo.restpos.st.R;

import app.pos.helper.BluetoothPermissions;
import app.ui.ScaleSettingFragment;

/**
 * Chooses the Bluetooth scale (ScaleSettingFragment), asking for the Bluetooth connect permission
 * first where the system needs it.
 */
public class SettingScaleBluetoothActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When hasPermissions returns false, neither branch runs, so no fragment is shown and no
        // permission is requested.
        if (BluetoothPermissions.hasPermissions(this)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(this,
                    android.Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, BluetoothPermissions.PERMISSIONS, 200);
            } else {
                showScales();
            }
        }
    }

    private void showScales() {
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content,
                new ScaleSettingFragment()).commit();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 200) {
            // An empty result array, as when the request is interrupted, counts as denied. Only
            // the first permission's result is checked.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showScales();
            } else {
                Toast.makeText(this, R.string.msgBlueToothPermission, Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }
}
