/*
 * Configures a USB receipt printer. It binds a model spinner, a USB device name and a printer name
 * to the shared printerSetting, and it can search for attached USB devices through the Epson IO
 * Finder. The view is inflated in onCreateView and filled in initViews, which onActivityCreated
 * calls using the SettingPrinterActivity stored in onAttach. The search button runs a
 * DeviceFinderCallback through AsyncCsvTask: searchDevices fills the callback's device arrays, and
 * onSearchResult reads them to offer a choice that writes the picked device name into
 * printerSetting and the USB name field.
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

import app.adapter.StringArrayAdapter;
import dialog.DialogCallbacks;
import app.dialog.SingleChoiceDialog2;
import app.format.ConfirmClickListener;
import app.locale.ArrayUtils;
import app.log.ErrorLogger;
import task.AsyncCsvTask;
import task.BackgroundTaskCallback;
import com.dormevo.restpos.SettingPrinterActivity;
import com.dormevo.restpos.st.R;
import com.epson.epsonio.DeviceInfo;
import com.epson.epsonio.EpsonIoException;
import com.epson.epsonio.Finder;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class EpsonStarUsbSettingFragment extends BasePrinterSettingFragment {

    private Spinner modelSpinner;
    private SettingPrinterActivity settingActivity;
    private EditText usbNameEdit;
    private EditText printNameEdit;
    private TextView searchIpButton;

    /**
     * Hides the command and raster-image controls of the shared printer layout that this screen
     * leaves unused.
     */
    private void hideOptionalLayouts() {
        rootView.findViewById(R.id.commInitialLayout).setVisibility(View.GONE);
        rootView.findViewById(R.id.commCutLayout).setVisibility(View.GONE);
        rootView.findViewById(R.id.drawerCommLayout).setVisibility(View.GONE);
        rootView.findViewById(R.id.beepCommLayout).setVisibility(View.GONE);
        rootView.findViewById(R.id.isCbRasterImage).setVisibility(View.GONE);
    }

    /**
     * Repeats Finder.stop while it reports ERR_PROCESSING; a success or any other EpsonIoException
     * status ends the loop, and the exception is then ignored.
     */
    private void stopFinder() {
        while (true) {
            try {
                Finder.stop();

            } catch (EpsonIoException e) {
                // the finder is still busy: try to stop it again
                if (e.getStatus() == EpsonIoException.ERR_PROCESSING) {
                    continue;
                }
            }
            return;
        }
    }

    @Override
    public boolean validateFields() {
        // The printer name is checked before the USB name, so if both are empty only the printer
        // name field gets the error and focus.
        String printerName = printNameEdit.getText().toString();
        if (TextUtils.isEmpty(printerName)) {
            printNameEdit.setError(getString(R.string.errorEmpty));
            printNameEdit.requestFocus();
            return false;
        }
        // Clears an error left over from an earlier failed attempt once the field is filled.
        printNameEdit.setError(null);

        String portName = usbNameEdit.getText().toString();
        if (TextUtils.isEmpty(portName)) {
            usbNameEdit.setError(getString(R.string.errorEmpty));
            usbNameEdit.requestFocus();
            return false;
        }
        usbNameEdit.setError(null);

        // The base class checks run only after both local fields pass.
        return super.validateFields();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires this fragment to be hosted by SettingPrinterActivity; it serves as the
        // context for the adapter, the search task and the dialogs.
        settingActivity = (SettingPrinterActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Stored in the inherited rootView so that initViews and hideOptionalLayouts can look up
        // views later.
        rootView = inflater
                .inflate(R.layout.fragment_printer_setting_epson_star_usb, container, false);
        return rootView;
    }

    @Override
    public void initViews() {
        searchIpButton = (TextView) rootView.findViewById(R.id.btnSearchIp);
        searchIpButton.setOnClickListener(new ConfirmClickListener(resources) {
            @Override
            protected void onClicked() {
                // A new callback is created per click, so arrays from an earlier search are not
                // reused.
                BackgroundTaskCallback callback = new DeviceFinderCallback();
                AsyncCsvTask asyncCsvTask = new AsyncCsvTask(callback, settingActivity);
                asyncCsvTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
            }
        });

        // init model spinner
        final String[] models = resources.getStringArray(R.array.epsonPrinterModel);
        modelSpinner = rootView.findViewById(R.id.spEpsonModel);
        StringArrayAdapter modelAdapter = new StringArrayAdapter(settingActivity, models);
        modelSpinner.setAdapter(modelAdapter);
        modelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Writes the chosen model name straight into printerSetting on each selection.
                printerSetting.setModel(models[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing
            }
        });
        // Positions the spinner on the saved model name, found by looking it up in the same models
        // array.
        int posModel = ArrayUtils.indexOfString(models, printerSetting.getModel());
        modelSpinner.setSelection(posModel);

        // init USB port and printer name
        usbNameEdit = (EditText) rootView.findViewById(R.id.usbPrinter);
        usbNameEdit.setText(printerSetting.getUsbName());
        printNameEdit = (EditText) rootView.findViewById(R.id.printName);
        printNameEdit.setText(printerSetting.getPrinterName());

        // The base initialisation runs after the local fields are filled and before
        // hideOptionalLayouts, so the hiding is applied last.
        super.initViews();

        hideOptionalLayouts();
    }

    @Override
    protected void applyInputToSetting() {
        super.applyInputToSetting();
        // Adds the typed printer name after the base class's copying; the USB name is written into
        // printerSetting when a found device is chosen.
        printerSetting.setPrinterName(printNameEdit.getText().toString());
    }

    private class DeviceFinderCallback implements BackgroundTaskCallback {

        /**
         * Parallel to deviceInfos: entry i is the device name of deviceInfos[i], so one dialog
         * position indexes both arrays. Stays null until a search fills it.
         */
        private String[] deviceNames;
        private DeviceInfo[] deviceInfos = null;

        @Override
        public void searchDevices() {

            try {
                // Stops any earlier search first so that Finder.start begins a fresh USB search.
                stopFinder();
                Finder.start(settingActivity, Finder.DEV_TYPE_USB, null);

                // The device list is read once, 5000 ms after the search starts, which gives
                // devices time to be reported.
                ScheduledExecutorService ses = Executors.newSingleThreadScheduledExecutor();
                Future<?> future = ses.schedule(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // On any exception here the arrays keep their earlier values, null for
                            // a new callback, and onSearchResult treats that as nothing found.
                            deviceInfos = Finder.getDeviceInfoList(-2);
                            deviceNames = new String[deviceInfos.length];
                            for (int i = 0; i < deviceInfos.length; i++) {
                                DeviceInfo printer = deviceInfos[i];
                                deviceNames[i] = printer.getDeviceName();
                            }
                            stopFinder();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 5000, TimeUnit.MILLISECONDS);

                //it will be block here until the future get done
                try {
                    // Blocks the calling thread for about five seconds, so searchDevices must not
                    // run on the UI thread; a completed get also makes the arrays written on the
                    // scheduler thread visible to later readers.
                    future.get();
                } finally {
                    // Shuts the single-thread scheduler down even when get throws, so its thread
                    // does not linger.
                    ses.shutdown();
                }

            } catch (EpsonIoException ex) {
                ErrorLogger.log(ex);

            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }

        }

        @Override
        public void onSearchResult() {
            // Null covers a search that failed before filling the arrays; a null or empty result
            // leads to the toast.
            if (deviceNames != null && deviceNames.length > 0) {

                SingleChoiceDialog2 cd = new SingleChoiceDialog2(settingActivity, deviceNames, 0);
                cd.setTitleRes(R.string.titleChoosePrinter);
                cd.setOnItemSelected(new DialogCallbacks.ItemSelectedCallback<Integer>() {

                    @Override
                    public void onSelected(Integer position) {
                        DeviceInfo portInfo = deviceInfos[position];

                        // The picked device name goes into printerSetting first, and the field is
                        // then filled from that setting so the two match.
                        printerSetting.setUsbName(portInfo.getDeviceName());

                        usbNameEdit.setText(printerSetting.getUsbName());

                    }
                });
                cd.showDialog();
            } else {
                Toast.makeText(settingActivity, R.string.msgCannotFind, Toast.LENGTH_LONG).show();
            }

        }

    }
}
