/*
 * Edits a LAN printer's settings. It fills the fields from printerSetting, checks them in
 * validateFields, and writes them back in applyInputToSetting. The search button picks a
 * background search by printer type: type 10 uses the Star port search, type 20 uses the Epson
 * finder, and any other type scans the device's subnet on the entered port. Each search task fills
 * its result arrays in doInBackground, then onPostExecute offers a choice dialog that writes the
 * chosen address, and the model where known, into the fields, or shows a not-found toast.
 */
package com.dormevo.restpos.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dormevo.restpos.SettingPrinterActivity;
import com.dormevo.restpos.st.R;
import com.epson.epsonio.DeviceInfo;
import com.epson.epsonio.EpsonIoException;
import com.epson.epsonio.Finder;
import com.starmicronics.stario.PortInfo;
import com.starmicronics.stario.StarIOPort;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import alert.SelectionCallbacks;
import app.dialog.SingleChoiceDialog2;
import app.format.ConfirmClickListener;
import app.format.NetworkUtils;
import app.format.NumberParser;
import app.format.SubnetScanner;
import app.format.ValidationPatterns;
import app.log.ErrorLogger;
import task.BackgroundTaskCallback;
import app.task.PrintOrderTask;

public class PrinterLanFragment extends BasePrinterSettingFragment {

    private EditText nameEdit;
    private EditText portEdit;
    private EditText ipEdit;
    private Button searchButton;
    private EditText modelEdit;

    /**
     * Host activity; used as the context for the search tasks, dialogs and toasts.
     */
    private SettingPrinterActivity activity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (SettingPrinterActivity) activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so rootView is already inflated when the views are looked up.
        initViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_setting_printer_lan, container, false);
        return rootView;
    }

    @Override
    public void initViews() {
        nameEdit = (EditText) rootView.findViewById(R.id.printName);
        ipEdit = (EditText) rootView.findViewById(R.id.printIp);
        searchButton = (Button) rootView.findViewById(R.id.btnSearchIp);
        searchButton.setOnClickListener(new ConfirmClickListener(resources) {
            @Override
            protected void onClick() {
                // The printer type chooses the search: 10 runs the Star search, 20 the Epson
                // search, and anything else the subnet scan.
                int requestType = printerSetting.getPrinterType();
                if (requestType == 10) {
                    StarPrinterSearchTask task = new StarPrinterSearchTask();
                    // Each search callback is wrapped in a PrintOrderTask and started on
                    // AsyncTask's shared thread pool, so the search does not run on the click's
                    // thread.
                    new PrintOrderTask(task, activity, true)
                            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                } else if (requestType == 20) {
                    final EpsonPrinterSearchTask task = new EpsonPrinterSearchTask();
                    new PrintOrderTask(task, activity, true)
                            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                } else {
                    // portEdit is looked up further down in initViews but before any click can
                    // happen; an empty port makes the click do nothing, with no message.
                    if (!TextUtils.isEmpty(portEdit.getText().toString())) {
                        SubnetPrinterSearchTask task = new SubnetPrinterSearchTask();
                        new PrintOrderTask(task, activity, true)
                                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                    }
                }
            }
        });

        nameEdit.setText(printerSetting.getPrinterName());
        portEdit = (EditText) rootView.findViewById(R.id.printPort);
        modelEdit = (EditText) rootView.findViewById(R.id.printModel);

        ipEdit.setText(printerSetting.getIp());
        // Concatenating with an empty string turns the int port into text.
        portEdit.setText("" + printerSetting.getPort());
        modelEdit.setText(printerSetting.getModel());
        // The base setup runs after this class's own fields are filled, and the visibility and
        // network text are updated after it.
        super.initViews();
        updateLayoutVisibility2();
        updateNetworkText();

        // The search button is hidden when ipAddress is judged invalid, since both the subnet scan
        // and the same-subnet check slice that address.
        if (NetworkUtils.isInvalidAddress(ipAddress)) {
            searchButton.setVisibility(View.GONE);
        }
    }

    /**
     * Hide the settings that Star and Epson LAN printers don't use.
     */
    private void updateLayoutVisibility2() {

        int printerType = printerSetting.getPrinterType();
        // Types 10 and 20 have their address and model filled by search, so the paper-width hint,
        // command layouts, port layout and raster option are hidden.
        if (printerType == 10 || printerType == 20) {
            rootView.findViewById(R.id.tvPaperWidthHint).setVisibility(View.GONE);
            rootView.findViewById(R.id.commInitialLayout).setVisibility(View.GONE);
            rootView.findViewById(R.id.commCutLayout).setVisibility(View.GONE);
            rootView.findViewById(R.id.drawerCommLayout).setVisibility(View.GONE);
            rootView.findViewById(R.id.printPortLayout).setVisibility(View.GONE);
            rootView.findViewById(R.id.beepCommLayout).setVisibility(View.GONE);
            rootView.findViewById(R.id.isCbRasterImage).setVisibility(View.GONE);
        }
    }

    @Override
    public boolean validateFields() {
        // Checks run in a fixed order; the first failing field gets an error and focus and the
        // method returns false, so only one error shows at a time.
        if (!checkLanReady()) {
            return false;
        }

        // name can't be empty
        if (TextUtils.isEmpty(nameEdit.getText().toString())) {
            nameEdit.setError(getString(R.string.errorEmpty));
            nameEdit.requestFocus();
            return false;
        } else {
            nameEdit.setError(null);
        }

        // model can't be empty
        if (TextUtils.isEmpty(modelEdit.getText().toString())) {
            modelEdit.setError(getString(R.string.errorEmpty));
            modelEdit.requestFocus();
            return false;
        } else {
            modelEdit.setError(null);
        }

        // ip can't be empty.
        String ip = ipEdit.getText().toString();
        // The empty-IP branch does not clear an old error; the error is cleared only once the
        // format check below passes.
        if (TextUtils.isEmpty(ip)) {
            ipEdit.setError(getString(R.string.errorEmpty));
            ipEdit.requestFocus();
            return false;
        }

        // port can't be empty
        if (TextUtils.isEmpty(portEdit.getText().toString())) {
            portEdit.setError(getString(R.string.errorEmpty));
            portEdit.requestFocus();
            return false;
        } else {
            portEdit.setError(null);
        }

        // initial Command can't be empty
        if (TextUtils.isEmpty(etCommInitial.getText().toString())) {
            etCommInitial.setError(getString(R.string.errorEmpty));
            etCommInitial.requestFocus();
            return false;
        } else {
            etCommInitial.setError(null);
        }

        // check IP format.
        if (!ValidationPatterns.IP_ADDRESS.matcher(ip).matches()) {
            ipEdit.setError(getString(R.string.errorIpFormat));
            ipEdit.requestFocus();
            return false;
        } else {
            ipEdit.setError(null);
        }

        // check printer IP and device IP are in the same sub net.
        if (printerSetting.getPrinterType() == 31) {
            // Keeps everything before the last dot, so the two IPv4 addresses match only when
            // their first three octets are equal.
            String printIp = ip.substring(0, ip.lastIndexOf("."));
            String deviceIp = this.ipAddress.substring(0, this.ipAddress.lastIndexOf("."));
            if (!printIp.equals(deviceIp)) {
                ipEdit.setError(context.getString(R.string.hintSameNetWork));
                ipEdit.requestFocus();
                return false;
            }
        }

        // The base class checks run only after every LAN-specific check has passed.
        return super.validateFields();
    }

    @Override
    protected void applyInputToSetting() {
        // Base fields are applied first, then the name, IP, port (parsed by NumberParser) and
        // model from this screen.
        super.applyInputToSetting();
        printerSetting.setPrinterName(nameEdit.getText().toString());
        printerSetting.setIp(ipEdit.getText().toString());
        printerSetting.setPort(NumberParser.parseInt(portEdit.getText().toString()));
        printerSetting.setModel(modelEdit.getText().toString());
    }

    private class EpsonPrinterSearchTask implements BackgroundTaskCallback {

        /**
         * names and devices are filled on the executor thread and read in onPostExecute; they stay
         * null if the search throws before filling them.
         */
        private String[] names;
        private DeviceInfo[] devices = null;

        @Override
        public void onPostExecute() {
            if (names != null && names.length > 0) {
                SingleChoiceDialog2 dialog = new SingleChoiceDialog2(activity, names, 0);
                dialog.setTitle(R.string.titleChoosePrinter);
                dialog.setOnItemSelectedListener(new SelectionCallbacks.ItemSelectedCallback<Integer>() {
                    @Override
                    public void onItemSelected(Integer position) {
                        // position indexes devices directly because names was built in the same
                        // order.
                        DeviceInfo info = devices[position];
                        ipEdit.setText(info.getIpAddress());
                        String model = info.getPrinterName();
                        modelEdit.setText(model);
                    }
                });
                dialog.show();
            } else {
                Toast.makeText(activity, getString(R.string.msgCannotFind), Toast.LENGTH_LONG)
                        .show();
            }
        }

        @Override
        public void doInBackground() {
            ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
            try {
                // keep stopping the finder while it reports status 7
                while (true) {
                    try {
                        Finder.stop();
                        break;
                    } catch (EpsonIoException e) {
                        // Any status other than ERR_PROCESSING ends the loop, and start is
                        // attempted anyway.
                        if (e.getStatus() != EpsonIoException.ERR_PROCESSING) {
                            break;
                        }
                    }
                }
                // Starts a TCP discovery sent to the limited broadcast address, so replies come
                // from the local network.
                Finder.start(activity, Finder.DEV_TYPE_TCP, "255.255.255.255");
                // The read is scheduled 5000 ms later and get() blocks this background thread
                // until it finishes, giving the finder time to collect replies.
                executor.schedule(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            devices = Finder.getDeviceInfoList(-2);
                            names = new String[devices.length];
                            for (int i = 0; i < devices.length; i++) {
                                DeviceInfo device = devices[i];
                                String portName = device.getIpAddress();
                                if (!TextUtils.isEmpty(device.getPrinterName())) {
                                    // The label adds the printer name when present, while
                                    // selecting still fills only the IP into ipEdit.
                                    portName += " - " + device.getPrinterName();
                                }
                                names[i] = portName;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 5000, TimeUnit.MILLISECONDS).get();
            } catch (EpsonIoException e) {
                ErrorLogger.logError(e);
            } catch (Exception e) {
                ErrorLogger.logError(e);
            } finally {
                // Shutting down in finally releases the executor thread on success and on every
                // exception path.
                executor.shutdown();
            }
        }

    }

    /**
     * Task to search star Printer.
     */
    private class StarPrinterSearchTask implements BackgroundTaskCallback {

        String[] names;
        List<PortInfo> ports;

        @Override
        public void onPostExecute() {
            if (names != null && names.length > 0) {
                SingleChoiceDialog2 dialog = new SingleChoiceDialog2(activity, names, 0);
                dialog.setTitle(R.string.titleChoosePrinter);
                dialog.setOnItemSelectedListener(new SelectionCallbacks.ItemSelectedCallback<Integer>() {
                    @Override
                    public void onItemSelected(Integer position) {

                        // position indexes ports directly because names was built from ports in
                        // the same order.
                        PortInfo info = ports.get(position);
                        String portName = info.getPortName();
                        if (!TextUtils.isEmpty(portName)) {
                            // Drops everything up to the first colon. A port name of "TCP:host"
                            // becomes "host", and one with no colon is kept whole, since indexOf
                            // returns −1 and −1 + 1 = 0.
                            portName = portName.substring(portName.indexOf(':') + 1);
                        }
                        ipEdit.setText(portName);
                        modelEdit.setText(info.getModelName());
                    }
                });
                dialog.show();
            } else {
                Toast.makeText(activity, getString(R.string.msgCannotFind), Toast.LENGTH_LONG)
                        .show();
            }
        }

        @Override
        public void doInBackground() {
            try {
                // The "TCP:" prefix limits the Star search to network ports.
                ports = StarIOPort.searchPrinter("TCP:");
                names = new String[ports.size()];
                for (int i = 0; i < names.length; i++) {
                    PortInfo info = ports.get(i);
                    String portName = info.getPortName();
                    if (!TextUtils.isEmpty(portName)) {
                        portName = portName.substring(portName.indexOf(':') + 1);
                    }
                    if (!TextUtils.isEmpty(info.getModelName())) {
                        // The model is appended only to the label; the chosen row's IP field gets
                        // the stripped port name alone.
                        portName += " - " + info.getModelName();
                    }
                    names[i] = portName;
                }
            } catch (Exception e) {
                ErrorLogger.logError(e);
            }
        }

    }

    /**
     * Task to search printers on the device's subnet.
     */
    private class SubnetPrinterSearchTask implements BackgroundTaskCallback {

        private String[] foundNames;

        @Override
        public void onPostExecute() {
            if (foundNames != null && foundNames.length > 0) {
                SingleChoiceDialog2 dialog = new SingleChoiceDialog2(activity, foundNames, 0);
                dialog.setTitle(R.string.titleChoosePrinter);
                dialog.setOnItemSelectedListener(new SelectionCallbacks.ItemSelectedCallback<Integer>() {
                    @Override
                    public void onItemSelected(Integer position) {
                        ipEdit.setText(foundNames[position]);
                        // A subnet scan yields only addresses, so the model field is cleared for
                        // the user to fill in.
                        modelEdit.setText("");
                    }
                });
                dialog.show();
            } else {
                Toast.makeText(activity, getString(R.string.msgCannotFind), Toast.LENGTH_LONG)
                        .show();
            }
        }

        @Override
        public void doInBackground() {
            try {
                // Keeps the device address up to its last dot as the subnet prefix handed to the
                // scan, together with the port entered in portEdit.
                String printIp = ipAddress.substring(0, ipAddress.lastIndexOf("."));
                int port = NumberParser.parseInt(portEdit.getText().toString());
                List<String> list = SubnetScanner.scanSubnet(printIp, port);
                foundNames = new String[list.size()];
                // Copies the scan results into the array sized to match; any exception leaves
                // foundNames null, which onPostExecute turns into the not-found toast.
                list.toArray(foundNames);
            } catch (Exception e) {
                ErrorLogger.logError(e);
            }
        }
    }
}
