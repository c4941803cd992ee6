/*
 * Lets the user turn the customer display on or off and set the IPv4 address it is reached at,
 * either by typing it or by searching the local network. The constructor fills the form from
 * AppPreferences and calls refreshHint, which shows this device's network and also sets
 * serverAddress. The search later uses serverAddress to build the prefix it scans. Save runs
 * validateInput, writes both values to the inherited settings and notifies the choice listener.
 * Search starts IpSearchTask with a ServerSearchTask callback: its scanServers fills hosts, and
 * its showIpChoices lists them for picking.
 */
package app.dialog;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import app.pos.helper.AppPreferences;

import com.dormevo.restpos.st.R;

import java.util.List;

import app.task.SearchCallback;
import app.async.IpSearchTask;
import ui.ChoiceDialog;
import app.widget.ChoiceDialog2;
import app.util.InputValidator;
import util.IpAddressUtil;
import app.util.IpUtils;

/**
 * Dialog to set up the customer display connection.
 */
public class CustomerDisplayDialog extends BaseDialog
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{

    private Button saveButton;
    private Button cancelButton;
    private Button searchButton;
    private EditText ipInput;

    private SwitchCompat enableSwitch;
    private TextView hintView;
    /**
     * This device's address on its current network, or IpAddressUtil's default when none is
     * reported. It is set by refreshHint and read by scanServers to form the prefix to scan.
     */
    private String serverAddress;
    /**
     * Starts as the stored display address. validateInput overwrites it with whatever is currently
     * typed.
     */
    private String savedIp;
    /**
     * Error text shown when the switch is on and the address field is blank.
     */
    private CharSequence emptyError;
    public CustomerDisplayDialog(Context context, AppPreferences appPreferences) {
        super(context, R.layout.dialog_customer_display);

        savedIp = appPreferences.getCustomerDisplayIp();
        saveButton = findViewById(R.id.btnSave);
        cancelButton = findViewById(R.id.btnCancel);
        ipInput = findViewById(R.id.ipValue);
        enableSwitch = findViewById(R.id.cbEnable);
        searchButton = findViewById(R.id.searchIp);
        hintView = findViewById(R.id.tvConnectHint);

        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);

        ipInput.setText(savedIp);
        emptyError = resources.getString(R.string.errorEmpty);

        ipInput.setText(savedIp);
        enableSwitch.setChecked(appPreferences.isCustomerDisplayEnabled());
        // The label is set by hand here because the checked-change listener is attached only
        // afterwards, so setChecked above does not reach onCheckedChanged.
        if(appPreferences.isCustomerDisplayEnabled()){
            enableSwitch.setText(resources.getString(R.string.enable));
        }else {
            enableSwitch.setText(resources.getString(R.string.disable));
        }
        enableSwitch.setOnCheckedChangeListener(this);
        refreshHint();
    }

    /**
     * When this device reports an empty address, falls back to IpAddressUtil's default with the
     * generic network label. The hint then names the network and address. If even the fallback is
     * empty, the hint says there is no connection and Search is hidden, since a scan needs an
     * address to take its prefix from.
     */
    private void refreshHint() {
        String name;
        serverAddress = IpAddressUtil.getIpAddress(context);
        if (IpAddressUtil.isEmptyIp(serverAddress)) {
            serverAddress = IpAddressUtil.getDefaultIp();
            name = context.getString(R.string.lbNetwork);
        } else {
            name = IpAddressUtil.getNetworkName(context);
        }

        String hint;
        if (!IpAddressUtil.isEmptyIp(serverAddress)) {
            hint = String.format(context.getString(R.string.hintServerConnect), name,
                    serverAddress);
        } else {
            hint = context.getString(R.string.msgNotConnected);
            searchButton.setVisibility(View.GONE);
        }
        hintView.setText(hint);
    }

    /**
     * Copies the typed text into savedIp, then checks it only while the switch is on. A blank
     * field gives the empty error, and text failing InputValidator.ipPattern gives the format
     * error; either case focuses the field and returns false. With the switch off, any text
     * passes, even a blank one.
     */
    private boolean validateInput(){
        savedIp=ipInput.getText().toString();
        if (enableSwitch.isChecked()){
            if(TextUtils.isEmpty(savedIp)){
                ipInput.setError(emptyError);
                ipInput.requestFocus();
                return false;
            }
            if(!InputValidator.ipPattern.matcher(savedIp).matches()){
                ipInput.setError(context.getString(R.string.errorIpFormat));
                ipInput.requestFocus();
                return false;
            }
        }
        return true;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(isChecked){
            enableSwitch.setText(resources.getString(R.string.enable));
        }else {
            enableSwitch.setText(resources.getString(R.string.disable));
        }
    }

    @Override
    public void onClick(View v) {
        if (v == saveButton) {
            if(!validateInput()){
                return;
            }
            // Without a choice listener nothing is written and the dialog stays open. onChoice
            // receives null; the chosen values travel only through settings.
            if (choiceListener != null) {
                settings.putBoolean("enableCustomerDisplay", enableSwitch.isChecked());
                settings.putString("customerDisplayIp", ipInput.getText().toString());
                choiceListener.onChoice(null);
                dismiss();
            }
        } else if (v == cancelButton) {
            dismiss();
        }else if (v == searchButton){
            // Runs the search on AsyncTask's shared thread pool rather than the default serial
            // executor, with ServerSearchTask as the callback.
            new IpSearchTask(new ServerSearchTask(),
                    context,true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
        }
    }

    /**
     * Callback for the search task. scanServers fills hosts and showIpChoices reads it, so the
     * scan must run before the choices are shown.
     */
    private class ServerSearchTask implements SearchCallback {

        private List<String> hosts;
        private String selectedIp = "";

        @Override
        public void showIpChoices() {
            if (!hosts.isEmpty()) {
                // Copies the hosts into an array so the index reported by the choice dialog maps
                // straight back to an address.
                final String ips[] = new String[hosts.size()];
                for (int i = 0; i < hosts.size(); i++) {
                    ips[i] = hosts.get(i);
                }

                ChoiceDialog2 choiceDialog =
                        new ChoiceDialog2(context, ips, 0);
                choiceDialog.setTitle(R.string.chooseCFD);
                choiceDialog.setChoiceListener(new ChoiceDialog.ChoiceListener() {
                    @Override
                    public void onChoice(Object object) {
                        // The choice dialog reports the picked row as an Integer index into ips.
                        // The address only goes into the field; it is stored when Save is pressed.
                        int i = (int) object;
                        selectedIp = ips[i];
                        ipInput.setText(selectedIp);
                    }
                });

                choiceDialog.show();

            } else {
                Toast.makeText(context,
                        context.getString(R.string.cannotFind),
                        Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void scanServers() {
            String prefix = serverAddress.substring(0,
                    serverAddress.lastIndexOf("."));

            hosts = IpUtils.scanHosts(prefix, 8998);
        }
    }
}
