/*
 * Edits settings for a network printer reached through a printer adapter host: printer name, host
 * IP and the adapter's service name, all kept in the shared printerSetting. Two background actions
 * feed the form. The search button scans this device's subnet on port 8080 and puts the first
 * address scanSubnet returns into the IP field. The scan button asks the adapter at the entered IP
 * for its service names and rebuilds the spinner from them. serviceNames is shared by initViews,
 * the spinner listener and the scan callback, so it has to match the spinner's adapter. onAttach
 * keeps the activity, onCreateView inflates rootView and onActivityCreated calls initViews.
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
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dormevo.restpos.PrinterActivity;
import com.dormevo.restpos.st.R;

import app.adapter.ArraySpinnerAdapter;
import async.AsyncCallbackTask;
import app.print.ErrorCodes;
import app.printer.PrinterDispatch;

import app.task.SearchCallback;

import app.log.ErrorLogger;

import dialog.MessageDialog;

import app.util.InputValidator;
import util.IpAddressUtil;
import app.util.IpUtils;

import java.util.List;

/**
 * Settings for a printer reached over the network through the printer adapter.
 */
public class IpPrinterFragment extends PrinterSettingFragment {

    private EditText nameInput;
    private EditText hostIpInput;

    private TextView searchIpButton;
    private TextView adapterText;

    private PrinterActivity activity;
    private Spinner serviceSpinner;
    private TextView scanButton;

    private String[] serviceNames;
    private ArraySpinnerAdapter adapter;

    private void hideCommLayouts(){
        rootView.findViewById(R.id.commInitialLayout).setVisibility(View.GONE);
        rootView.findViewById(R.id.isCbRasterImage).setVisibility(View.GONE);
        rootView.findViewById(R.id.commCutLayout).setVisibility(View.VISIBLE);
    }

    /**
     * Used by validateInputs and the scan button. Empty text is checked first, then a mismatch
     * with InputValidator.IP_PATTERN; each sets an error on the field and takes focus.
     */
    private boolean validateIp() {
        String ipText = hostIpInput.getText().toString();
        if(TextUtils.isEmpty(ipText)) {
            hostIpInput.setError(getString(R.string.errorEmpty));
            hostIpInput.requestFocus();
            return false;
        }

        if(!InputValidator.IP_PATTERN.matcher(ipText).matches()) {
            hostIpInput.setError(getString(R.string.errorIpFormat));
            hostIpInput.requestFocus();
            return false;
        }

        hostIpInput.setError(null);

        return true;
    }

    @Override
    public void initViews() {
        nameInput = rootView.findViewById(R.id.printName);
        nameInput.setText(printerSetting.getPrinterName());

        hostIpInput = rootView.findViewById(R.id.hostingIp);
        searchIpButton = rootView.findViewById(R.id.btnSearchIp);
        adapterText = rootView.findViewById(R.id.txtPrinterAdapter);

        scanButton = rootView.findViewById(R.id.btnScan);

        searchIpButton.setOnClickListener(this);
        scanButton.setOnClickListener(this);

        serviceSpinner = (Spinner) rootView.findViewById(R.id.spServiceName);


        // An empty stored IP leaves the field as laid out rather than writing an empty string into
        // it.
        if(!TextUtils.isEmpty(printerSetting.getHostingIp())) {
            hostIpInput.setText(printerSetting.getHostingIp());
        }

        // The spinner always gets one entry: the saved service name, or an empty placeholder that
        // validateInputs rejects until a real name is fetched and chosen.
        if(TextUtils.isEmpty(printerSetting.getServiceName())){
            serviceNames = new String[]{""};
        }else {
            serviceNames = new String[]{printerSetting.getServiceName()};
        }

        adapter = new ArraySpinnerAdapter(activity, serviceNames);
        serviceSpinner.setAdapter(adapter);

        serviceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Indexes the current serviceNames; the scan callback replaces that array together
                // with the adapter, so positions stay in step.
                printerSetting.setServiceName(serviceNames[position]);
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        super.initViews();

        // Runs after super.initViews, so this visibility is the final one for these layouts.
        hideCommLayouts();

        // Must run before ipAddress is read below.
        refreshNetworkInfo();

        // The subnet search is offered only when this device has a private address.
        if(!IpAddressUtil.isPrivateAddress(ipAddress)){
            searchIpButton.setVisibility(View.GONE);
        }

        // Fills the adapter message template with the adapter's download address.
        String adapterText = String.format(getString(R.string.msgPrinterConnTypeAdapter),
                "http://downloads.example/printer-adapter.zip");
        this.adapterText.setText(adapterText);
    }

    /**
     * The service name already reaches printerSetting on spinner selection, so only name and IP
     * are copied here.
     */
    protected void saveSettings() {
        super.saveSettings();
        printerSetting.setPrinterName(nameInput.getText().toString());
        printerSetting.setHostingIp(hostIpInput.getText().toString());
    }

    public boolean validateInputs() {
        // Printer name cannot be empty
        if (TextUtils.isEmpty(nameInput.getText().toString())) {
            nameInput.setError(getString(R.string.errorEmpty));
            nameInput.requestFocus();
            return false;
        }
        nameInput.setError(null);

        // Checks run in the order name, IP format, network state, service name, and stop at the
        // first failure.
        if(!validateIp()) return false;

        if(!checkNetwork()) return false;

        // An empty service name also covers the placeholder entry the spinner starts with when
        // none was saved.
        if (TextUtils.isEmpty(printerSetting.getServiceName())) {
            Toast.makeText(activity, R.string.errorServiceName, Toast.LENGTH_LONG).show();
            serviceSpinner.requestFocus();
            return false;
        }
        
        return super.validateInputs();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    @Override
    public void onAttach(Activity activity) {
        this.activity = (PrinterActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater
                .inflate(R.layout.fragment_printer_adapter, container, false);
        return rootView;
    }


    @Override
    public void onClick(View v) {
        logViewClick(v);
        if(v == scanButton){
            // Scanning needs a well-formed IP because the fetch uses the field's text; an invalid
            // entry only shows the field error.
            if(validateIp()){
                new AsyncCallbackTask(adapterCallback, activity, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                        (Object[]) null);
            }
        } else if(v == searchIpButton){
            // The subnet search starts without any input check.
            new AsyncCallbackTask(new IpSearchTask(), activity, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    (Object[]) null);
        }else {
            super.onClick(v);
        }
    }

    @SuppressWarnings("unused")
    private class IpSearchTask implements SearchCallback {
        /**
         * Starts empty, so a search that finds nothing leaves it empty and onSearchDone shows the
         * not-found toast.
         */
        String foundIp = "";

        @Override
        public void onSearchDone() {
            if(TextUtils.isEmpty(foundIp)){
                Toast.makeText(activity, R.string.notFoundPrinterAdapter, Toast.LENGTH_LONG).show();
            }else{
                hostIpInput.setText(foundIp);
            }
        }

        @Override
        public void doSearch() {
            long t = System.currentTimeMillis();
            String ip = ipAddress.substring(0, ipAddress.lastIndexOf("."));
            List<String> ipFound = IpUtils.scanSubnet(ip, 8080);
            if(!ipFound.isEmpty()){
                // Only the first address in the list is used.
                foundIp = ipFound.get(0);
            }
            long elapsed = System.currentTimeMillis() - t;
            new StringBuilder().append("===>execution time:").append(elapsed);
        }
    }

    /**
     * One instance serves every scan, so errorCode carries over between runs until doSearch resets
     * it to 0 on success.
     */
    private SearchCallback adapterCallback = new SearchCallback() {
        private int errorCode;

        @Override
        public void onSearchDone() {
            // Zero means the fetch succeeded; any other code comes from ErrorCodes.fromException
            // and is shown in a message dialog.
            if(errorCode != 0) {
                MessageDialog errorDialog = new MessageDialog(activity);
                errorDialog.setMessage(errorCode);
                errorDialog.show();
            }
            // A null list from the fetch becomes the single empty placeholder so the spinner is
            // never backed by null; after an exception serviceNames keeps its previous array.
            if (serviceNames == null) serviceNames = new String[] { "" };

            // A new adapter is built because serviceNames may now be a different array than the
            // one the old adapter was made from.
            adapter = new ArraySpinnerAdapter(activity, serviceNames);
            serviceSpinner.setAdapter(adapter);
        }

        @Override
        public void doSearch()  {
            try {
                // Reads the IP straight from the field, which the scan button validated before
                // starting this task.
                serviceNames = PrinterDispatch.fetchServiceNames(hostIpInput.getText().toString());
                errorCode = 0;
            } catch (Exception e) {
                errorCode = ErrorCodes.fromException(e);
                ErrorLogger.log(e);
            }
        }
    };
}
