/*
 * Collects a server IP address, either typed or found by scanning the local network. The
 * constructor shows the current Wi-Fi name and the device's own IP, storing the latter in localIp
 * for the scan. The search button runs PrintOrderTask on the thread pool executor with a
 * ServerSearchCallback. Its searchServer puts the first host from NetworkScanner.scanHosts into
 * ip, and its onSearchFinished copies ip into the field. Confirm checks the field against the IP
 * pattern and passes the address to the listener before closing.
 */
package app.dialog;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dormevo.restpos.st.R;

import java.util.List;

import app.format.NetworkScanner;
import app.format.ValidationPatterns;
import app.task.PrintOrderTask;
import task.BackgroundTaskCallback;

public class UploadDatabaseDialog extends BaseDialog implements View.OnClickListener {

  private final TextView connectHint;
  private final EditText ipEdit;
  private final Button confirmButton;
  private final Button cancelButton;
  private final Button searchButton;
  private ServerSelectListener listener;
  /**
   * Shared by the search callback and validateIp; it starts as the constructor argument.
   */
  private String ip;
  private String localIp;

  public UploadDatabaseDialog(Context context, String ip) {
    super(context, R.layout.dialog_upload_database);
    this.ip = ip;

    connectHint = (TextView) findViewById(R.id.tvConnectHint);
    searchButton = (Button) findViewById(R.id.btnSearchIp);
    ipEdit = (EditText) findViewById(R.id.etIp);
    confirmButton = (Button) findViewById(R.id.btnConfirm);
    cancelButton = (Button) findViewById(R.id.btnCancel);

    confirmButton.setOnClickListener(this);
    cancelButton.setOnClickListener(this);
    ipEdit.setText(ip);
    // This must run before any search, since searchServer derives the subnet from localIp.
    showConnectionHint();
    searchButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        PrintOrderTask printOrderTask = new PrintOrderTask(new ServerSearchCallback(), UploadDatabaseDialog.this.context, true);

        printOrderTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
      }
    });

  }

  private void showConnectionHint() {
    WifiManager wifiManager = (WifiManager) context.getApplicationContext()
        .getSystemService(Context.WIFI_SERVICE);
    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
    String ssid = wifiInfo.getSSID();
    int ipAddr = wifiInfo.getIpAddress();
    localIp = Formatter.formatIpAddress(ipAddr);
    String hint;
    if (TextUtils.isEmpty(ssid)) {
      hint = context.getString(R.string.msgNotConnected);
    } else {
      hint = String.format(context.getString(R.string.hintServerConnect), ssid, localIp);
    }
    connectHint.setText(hint);
  }


  private boolean validateIp() {
    // The field text is stored in ip before the checks, so ip holds it even when validation fails.
    ip = this.ipEdit.getText().toString();
    if (TextUtils.isEmpty(ip)) {
      ipEdit.setError(resources.getString(R.string.errorEmpty));
      ipEdit.requestFocus();
      return false;
    } else if (!ValidationPatterns.ipPattern.matcher(ip).matches()) {
      ipEdit.setError(context.getString(R.string.errorIpFormat));
      ipEdit.requestFocus();
      return false;
    }
    return true;

  }

  @Override
  public void onClick(View v) {
    if (v == confirmButton) {
      if (validateIp()) {
        // After a valid entry the dialog closes even when no listener is set.
        if (listener != null) {
          listener.onServerSelected(ip);
        }
        dismiss();
      }
    } else if (v == cancelButton) {
      dismiss();
    }
  }


  public void setListener(ServerSelectListener listener) {
    this.listener = listener;
  }

  public interface ServerSelectListener {
    void onServerSelected(String ipAddress);
  }

  private class ServerSearchCallback implements BackgroundTaskCallback {

    @Override
    public void onSearchFinished() {
      // ip keeps its earlier value when the scan finds no host. The toast therefore appears only
      // when ip was empty before; otherwise the earlier address is put back into the field.
      if (TextUtils.isEmpty(ip)) {
        Toast.makeText(context, context.getString(R.string.msgServerNotFound), Toast.LENGTH_LONG).show();
      } else {
        ipEdit.setText(ip);
      }
    }

    @Override
    public void searchServer() {
      List<String> hosts = NetworkScanner.scanHosts(localIp.substring(0, localIp.lastIndexOf
          (".")), 8080);
      if (!hosts.isEmpty()) {
        ip = hosts.get(0);
      }


    }
  }

}
