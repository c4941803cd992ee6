/*
 * Activity that passes runtime permission results and itself to c_2.b, and implements the c_2.a_2
 * callbacks j and c. When c_2.g returns true for the denied permissions, it opens an
 * AppSettingsDialog with default values. It shows a toast when the settings screen returns with
 * the matching request code.
 */
package com.dormevo.pos.product.easypermissions.usage;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import b2.c_2;

import com.dormevo.pos.product.easypermissions.AppSettingsDialog;

import java.util.List;

public class MainActivity extends AppCompatActivity implements c_2.a_2 {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions,
      int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    // The superclass call runs first, then the same request code, permissions and results go to
    // c_2.b along with this activity.
    c_2.b(requestCode, permissions, grantResults,
        this);
  }

  @Override
  public void j(int requestCode,
      List<String> perms) {
    new StringBuilder().append("onPermissionsGranted:").append(requestCode).append(":")
        .append(perms.size());
  }

  @Override
  public void c(int requestCode, List<String> perms) {
    new StringBuilder().append("onPermissionsDenied:").append(requestCode).append(":")
        .append(perms.size());

    // If any permission is permanently denied, let the user enable it in the app settings.
    if (c_2.g(this, perms)) {
      // The builder gets no listener and no request code, so build() fills in default texts and
      // request code 16061. show() then starts the holder activity for a result.
      AppSettingsDialog appSettingsDialog = new AppSettingsDialog.Builder(this).build();
      appSettingsDialog.show();
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // The user returns from the app settings screen.
    if (requestCode == 16061) {
      Toast.makeText(this, "Returned from app settings to MainActivity", Toast.LENGTH_SHORT)
          .show();
    }
  }
}
