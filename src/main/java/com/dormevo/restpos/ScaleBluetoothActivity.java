/*
 * Shows the Bluetooth scale fragment as the whole screen once the Bluetooth permissions are in
 * place. onCreate shows it at once when BluetoothPermissions reports its permissions and, on
 * Android 12 and later, BLUETOOTH_CONNECT is granted; otherwise it requests the permissions under
 * request code 200. onRequestPermissionsResult then shows the fragment if the first result is
 * granted, or shows a message and closes the screen. An OK result for request code 300 repeats the
 * same check.
 */
package com.dormevo.restpos;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dormevo.restpos.st.R;

import app.ui.ScaleBluetoothFragment;

import app.presenter.ScaleBluetoothPresenter;

import app.pos.helper.BluetoothPermissions;

/**
 * Shows the Bluetooth scale screen, requesting the Bluetooth connect
 * permission first where needed.
 */
public class ScaleBluetoothActivity extends AppBaseActivity<ScaleBluetoothActivity, ScaleBluetoothPresenter> {

    @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      if(BluetoothPermissions.hasPermissions(this)){
        // The SDK_INT test limits the BLUETOOTH_CONNECT check to Android 12 (S) and later, where
        // that runtime permission exists; on older versions the fragment is shown directly.
        if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(this,android.Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED){
          ActivityCompat.requestPermissions( this,BluetoothPermissions.PERMISSIONS, 200);
        }else {
          // Replacing android.R.id.content makes the fragment the whole screen, so no layout is
          // set for this activity.
          getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new ScaleBluetoothFragment()).commit();
        }
      }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == Activity.RESULT_OK && requestCode == 300){
          if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(this,android.Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED){

            ActivityCompat.requestPermissions( this,BluetoothPermissions.PERMISSIONS, 200);
          }else {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new ScaleBluetoothFragment()).commit();
          }
        }
    }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                         int[] grantResults) {
    if (requestCode == 200) {
      // Only the first grant result is checked; an empty array, as when the request is cancelled,
      // is handled as a denial.
      if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new ScaleBluetoothFragment()).commit();
      }else{
        Toast.makeText(this,R.string.msgBlueToothPermission, Toast.LENGTH_LONG).show();
        finish();
      }
    }
  }

	@Override
	protected ScaleBluetoothPresenter createPresenter() {
		return new ScaleBluetoothPresenter(this);
	}

}
