/*
 * Lets the user type in or discover the server's IP address. The constructor fills the field with
 * the given address and calls updateHint. updateHint shows the device's network and local address
 * and, when no server address was given, starts a background scan. The search button starts
 * another scan. Each scan runs an IpSearchCallback: its background step scans the local subnet on
 * the given port, and its result step fills the field. Save validates the field and passes the
 * text to the listener.
 */
package app.dialog;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dormevo.restpos.st.R;
import app.task.CallbackTask;
import app.task.SearchCallback;
import app.async.IpSearchTask;
import app.dialog.BaseDialog3;
import app.util.InputValidator;
import util.IpAddressUtil;
import app.util.IpUtils;

import java.util.List;

public class ServerIpDialog extends BaseDialog3 implements View.OnClickListener {

    private Button saveButton;
    private Button cancelButton;
    private EditText ipField;

    private String serverIp;
    private Button searchButton;
    private TextView hintView;
    private CharSequence emptyError;

    private int port;
    private String localIp;

    private IpSelectedListener listener;

    public ServerIpDialog(Context context, String serverIp, int port) {
        super(context, R.layout.dialog_server_ip);
        this.serverIp = serverIp;
        this.port = port;
        saveButton = findViewById(R.id.btnSave);
        cancelButton = findViewById(R.id.btnCancel);
        ipField = findViewById(R.id.ipValue);
        searchButton = findViewById(R.id.searchIp);
        hintView = findViewById(R.id.tvConnectHint);
        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        ipField.setText(serverIp);
        emptyError = resourceStrings.getString(R.string.errorEmpty);
        updateHint();
    }

    /**
     * With no valid Wi-Fi address, it falls back to a default address and a generic network label.
     * If that is also invalid, it shows a not-connected message and hides the search button,
     * because a scan needs a valid local address.
     */
    private void updateHint() {

        localIp = IpAddressUtil.getWifiIp(context);
        String name;
        if (IpAddressUtil.isInvalidIp(localIp)) {
            localIp = IpAddressUtil.getDefaultIp();
            name = context.getString(R.string.lbNetwork);
        } else {
            name = IpAddressUtil.getNetworkName(context);
        }

        String hint;
        if (!IpAddressUtil.isInvalidIp(localIp)) {
            hint = String.format(context.getString(R.string.hintServerConnect), name, localIp);
        } else {
            hint = context.getString(R.string.msgNotConnected);
            searchButton.setVisibility(View.GONE);
        }
        hintView.setText(hint);

        // The automatic scan runs only when no server address was passed in, so an existing
        // setting is not replaced, and only with a valid localIp, from which the subnet is
        // derived.
        if (TextUtils.isEmpty(serverIp) && !TextUtils.isEmpty(name) && !IpAddressUtil.isInvalidIp(localIp)) {
            new CallbackTask(new IpSearchCallback(), context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
        }
    }

    /**
     * Stores the field text in serverIp even when the check fails. Empty text and text not
     * matching IP_PATTERN are rejected, with an error shown on the field and focus moved to it.
     */
    private boolean validateIp() {
        serverIp = this.ipField.getText().toString();
        if (TextUtils.isEmpty(serverIp)) {
            ipField.setError(emptyError);
            ipField.requestFocus();
            return false;
        }

        if (!InputValidator.IP_PATTERN.matcher(serverIp).matches()) {
            ipField.setError(context.getString(R.string.errorIpFormat));
            ipField.requestFocus();
            return false;
        }

        return true;
    }

    public void setListener(IpSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Save never dismisses the dialog itself.
        if (v == saveButton) {
            if (validateIp()&&listener!=null) {
                listener.onSelected(serverIp);
            }
        } else if (v == cancelButton) {
            dismiss();
        } else if (v == searchButton) {
            new IpSearchTask(new IpSearchCallback(), context, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
        }
    }



    private class IpSearchCallback implements SearchCallback {
        /**
         * Stays empty unless the scan finds a host. Each scan creates a new callback, so an
         * earlier result never carries over.
         */
        String foundIp = "";

        @Override
        public void onPostExecute() {
            if (TextUtils.isEmpty(foundIp)) {
                Toast.makeText(context, context.getString(R.string.serverNotFound), Toast.LENGTH_LONG).show();
            } else {
                ipField.setText(foundIp);
            }
        }

        @Override
        public void doInBackground() {

            // Drops the last dot-separated part of localIp to get the subnet prefix; a.b.c.d
            // becomes a.b.c.
            String subnet = localIp.substring(0, localIp.lastIndexOf("."));
            List<String> ipList = IpUtils.scanSubnet(subnet, port);

            if (!ipList.isEmpty()) {
                // When several hosts answer, the last entry in the returned list is used.
                foundIp = ipList.get(ipList.size() - 1);
            }
        }
    }

    public interface IpSelectedListener{
        void onSelected(Object object);
    }
}
