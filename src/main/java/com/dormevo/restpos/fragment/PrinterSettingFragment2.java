/*
 * Edits a printer setting reached through a network printer adapter: a name, the adapter's host IP
 * and a service name picked from those the host reports. Two background tasks run on the
 * thread-pool executor. One scans the device's subnet with port 8080 and fills the IP field with
 * the first host found, and the other fetches service names from the entered IP and rebuilds the
 * spinner. The shared serviceNames array backs the spinner, and picking an entry writes it into
 * printerSetting at once. validateFields and applyInputToSetting extend the base class steps with
 * this screen's fields.
 */
package com.dormevo.restpos.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dormevo.restpos.SettingPrinterActivity;
import com.dormevo.restpos.st.R;

import app.adapter.StringArrayAdapter;
import task.BackgroundTaskCallback;
import alert.AlertDialogBuilder;
import dialog.MessageDialog;
import app.format.ConfirmClickListener;
import app.format.NetworkScanner;
import app.format.NetworkUtils;
import app.format.ValidationPatterns;
import app.log.ErrorLogger;
import app.printer.PrinterDispatch;
import app.printing.receipt.ErrorMessages;
import app.task.PrintOrderTask;

import java.util.List;

public class PrinterSettingFragment2 extends BasePrinterSettingFragment {

    private SettingPrinterActivity printerActivity;
    private EditText printNameEdit;
    private EditText hostingIpEdit;
    private Spinner serviceSpinner;
    private StringArrayAdapter serviceAdapter;
    private Button scanButton;
    private Button searchIpButton;
    /**
     * Backs the spinner. A service scan replaces it wholesale, and the selection listener indexes
     * into it.
     */
    private String[] serviceNames;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_printer_setting_adapter, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }


    @Override
    public void onAttach(Activity activity) {
        // Stored as SettingPrinterActivity, so a host of any other type fails this cast.
        printerActivity = (SettingPrinterActivity) activity;
        super.onAttach(activity);
    }


    @Override
    public boolean validateFields() {

        // Checks run in a fixed order and stop at the first failure: name, IP, LAN readiness,
        // service name, then the base checks.
        if (TextUtils.isEmpty(printNameEdit.getText().toString())) {
            printNameEdit.setError(getString(R.string.errorEmpty));
            printNameEdit.requestFocus();
            return false;
        }
        printNameEdit.setError(null);

        if (   !validateIp()) {
            return false;
        }

        if  (!checkLanReady()) {
            return false;
        }

        // The service name is read from printerSetting rather than the spinner, because the
        // selection listener has already copied it there.
        if (TextUtils.isEmpty(printerSetting.getServiceName())) {
            Toast.makeText(printerActivity, R.string.errorServiceName, Toast.LENGTH_LONG).show();
            serviceSpinner.requestFocus();
            return false;
        }

        return super.validateFields();
    }

    @Override
    public void initViews() {
        printNameEdit = rootView.findViewById(R.id.printName);
        printNameEdit.setText(printerSetting.getPrinterName());
        hostingIpEdit = rootView.findViewById(R.id.hostingIp);
        searchIpButton = rootView.findViewById(R.id.btnSearchIp);
        TextView link = rootView.findViewById(R.id.txtPrinterAdapter);
        scanButton = rootView.findViewById(R.id.btnScan);

        searchIpButton.setOnClickListener(new ConfirmClickListener(baseActivity) {
            @Override
            protected void onSafeClick() {
                IpScanner ipScanner = new IpScanner();
                // Runs the subnet scan on the thread-pool executor so the UI is not blocked.
                PrintOrderTask task = new PrintOrderTask(ipScanner, printerActivity, true);
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
            }
        });

        scanButton.setOnClickListener(new ConfirmClickListener(baseActivity) {
            @Override
            protected void onSafeClick() {
                // The service lookup needs a valid IP, so an invalid one shows its field error and
                // starts nothing.
                if (validateIp()) {
                    PrintOrderTask task = new PrintOrderTask(scanCallback, printerActivity, true);
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                }
            }
        });

        serviceSpinner = rootView.findViewById(R.id.spServiceName);

        if (!TextUtils.isEmpty(printerSetting.getHostingIp())) {
            hostingIpEdit.setText(printerSetting.getHostingIp());
        }

        // With no saved service name the spinner holds one empty entry, and otherwise only the
        // saved name, until a scan replaces the list.
        if (TextUtils.isEmpty(printerSetting.getServiceName())) {
            serviceNames = new String[1];
            serviceNames[0] = "";
        } else {
            serviceNames = new String[1];
            serviceNames[0] = printerSetting.getServiceName();
        }

        serviceAdapter = new StringArrayAdapter(printerActivity, serviceNames);
        serviceSpinner.setAdapter(serviceAdapter);
        serviceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // i indexes serviceNames, the same array the adapter was built from.
                printerSetting.setServiceName(serviceNames[i]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The base setup runs after this screen's own views are wired, and the following lines
        // then hide the views this connection type does not use.
        super.initViews();
        hideUnusedViews();
        updateNetworkText();
        // The subnet scan is offered only for a LAN device address, because the scan takes its
        // subnet from that address.
        if (!NetworkUtils.isLanAddress(ipAddress)) {
            searchIpButton.setVisibility(View.GONE);
        }

        link.setText(String.format(getString(R.string.msgPrinterConnTypeAdapter), "http://printer-adapter.example/download/Printer-Adapter.zip"));
    }



    @Override
    protected void applyInputToSetting() {
        super.applyInputToSetting();
        printerSetting.setPrinterName(printNameEdit.getText().toString());
        // Name and IP are copied after the base fields, while the service name is already set by
        // the spinner listener.
        printerSetting.setHostingIp(hostingIpEdit.getText().toString());
    }

    private void hideUnusedViews() {
        rootView.findViewById(R.id.commInitialLayout).setVisibility(View.GONE);
        rootView.findViewById(R.id.isCbRasterImage).setVisibility(View.GONE);
        rootView.findViewById(R.id.commCutLayout).setVisibility(View.GONE);
    }

    private final BackgroundTaskCallback scanCallback = new BackgroundTaskCallback() {

        // 0 means success; any other value is the string resource of the error message.
        private int errorCode;

        @Override
        public void doInBackground() {
            try {
                // The whole array is replaced on success, and on failure it keeps its previous
                // value.
                serviceNames = PrinterDispatch.fetchServiceNames(hostingIpEdit.getText().toString());
                errorCode = 0;
            } catch (Exception e) {
                errorCode = ErrorMessages.getMessageResId(e);
                ErrorLogger.log(e);
            }

        }

        @Override
        public void onPostExecute() {
            if (errorCode != 0) {
                MessageDialog dialog = new AlertDialogBuilder(printerActivity);
                dialog.setMessage(errorCode);
                dialog.show();
            }
            // A null result becomes one empty entry so the spinner still has an item.
            if (serviceNames == null) {
                serviceNames = new String[] { "" };
            }
            // A fresh adapter is built even after an error, showing whatever names serviceNames
            // now holds.
            serviceAdapter = new StringArrayAdapter(printerActivity, serviceNames);
            serviceSpinner.setAdapter(serviceAdapter);
        }
    };

    private boolean validateIp() {
        String ip = hostingIpEdit.getText().toString();
        if (TextUtils.isEmpty(ip)) {
            hostingIpEdit.setError(getString(R.string.errorEmpty));
            hostingIpEdit.requestFocus();
            return false;
        }

        // Checks the format only; whether a host answers at the address is not tested here.
        if (!ValidationPatterns.IP_ADDRESS.matcher(ip).matches()) {
            hostingIpEdit.setError(getString(R.string.errorIpFormat));
            hostingIpEdit.requestFocus();
            return false;
        }
        hostingIpEdit.setError(null);
        return true;
    }




    private class IpScanner implements BackgroundTaskCallback {

        String foundIp = "";

        @Override
        public void doInBackground() {
            long start = System.currentTimeMillis();
            // Drops the last part of the device address, so for a.b.c.d the subnet prefix is
            // a.b.c.
            String sub = ipAddress.substring(0, ipAddress.lastIndexOf("."));

            List<String> foundList = NetworkScanner.scanHosts(sub, 8080);
            if (!foundList.isEmpty()) {
                // Only the first host found is used, even when the list holds several.
                foundIp = foundList.get(0);
            }
            long lastTime = System.currentTimeMillis() - start;
            // execution time message, built but not logged
            String timeMessage = "===>execution time:" + lastTime;
        }

        @Override
        public void onPostExecute() {
            // An empty foundIp means nothing was found, so the field is left unchanged and a toast
            // is shown.
            if (TextUtils.isEmpty(foundIp)) {
                Toast.makeText(printerActivity, R.string.msgNotFoundPrinterAdapter, Toast.LENGTH_LONG).show();
            } else {
                hostingIpEdit.setText(foundIp);
            }
        }
    }


}
