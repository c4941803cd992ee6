/*
 * Settings screen for a Star printer on USB, where the user edits the printer name and model and
 * can search USB ports to fill them. initViews, called from onActivityCreated, binds the views and
 * loads values from printerSetting. It then defers to the parent and hides the command and raster
 * fields. The search button runs UsbPortSearcher through an AsyncCsvTask. Its searchUsbPrinters
 * fills portList and modelList, which showPrinterChoice reads to offer models; the chosen port
 * name and model are copied into printerSetting.
 */
package com.dormevo.restpos.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dormevo.restpos.SettingPrinterActivity;
import com.dormevo.restpos.st.R;
import com.starmicronics.stario.PortInfo;
import com.starmicronics.stario.StarIOPort;
import com.starmicronics.stario.StarIOPortException;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import app.format.ConfirmClickListener;
import app.dialog.SelectDialog;
import app.dialog.SingleChoiceDialog2;
import task.AsyncCsvTask;
import task.BackgroundTaskCallback;

public class StarUsbPrinterFragment extends PrinterSettingFragment3 {

    /**
     * Set in onAttach and used as the context for the search and the dialogs.
     */
    private SettingPrinterActivity settingActivity;

    private EditText printNameEdit;
    private EditText modelEdit;
    private TextView searchIpButton;

    @Override
    public boolean validateFields() {

        // Fields are checked in order, and the first empty one gets the error and focus, so only
        // one field is flagged per attempt.
        if (TextUtils.isEmpty(printNameEdit.getText().toString())) {
            printNameEdit.setError(getString(R.string.errorEmpty));
            printNameEdit.requestFocus();
            return false;
        }
        // Clears an error left from an earlier failed attempt.
        printNameEdit.setError(null);

        if (TextUtils.isEmpty(modelEdit.getText().toString())) {
            modelEdit.setError(getString(R.string.errorEmpty));
            modelEdit.requestFocus();
            return false;
        }
        modelEdit.setError(null);

        // The parent's checks run only when both name and model are filled.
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
        // The cast requires the host to be a SettingPrinterActivity.
        settingActivity = (SettingPrinterActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Stores the view in the inherited rootView field that initViews reads.
        rootView = inflater.inflate(R.layout.fragment_printer_setting_epson_star_usb, container, false);
        return rootView;
    }

    @Override
    public void initViews() {

        printNameEdit = (EditText) rootView.findViewById(R.id.printName);
        searchIpButton = (TextView) rootView.findViewById(R.id.btnSearchIp);
        searchIpButton.setOnClickListener(new ConfirmClickListener(resources) {

            @Override
            protected void onViewClick() {
                // Runs the search on the thread pool, passing null as the varargs.
                new AsyncCsvTask(new UsbPortSearcher(), settingActivity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                        null);
            }
        });
        // The layout is shared with other printer types, so the Epson model row is hidden.
        rootView.findViewById(R.id.layoutEpsonModel).setVisibility(View.GONE);

        modelEdit = (EditText) rootView.findViewById(R.id.usbPrinter);

        // set data
        printNameEdit.setText(printerSetting.getPrinterName());
        modelEdit.setText(printerSetting.getModel());

        // Runs after this screen's own fields are filled, and hideUnusedSettings runs after it.
        super.initViews();

        // hide not used fields
        hideUnusedSettings();
    }

    private void hideUnusedSettings() {
        rootView.findViewById(R.id.commInitialLayout).setVisibility(View.GONE);
        rootView.findViewById(R.id.commCutLayout).setVisibility(View.GONE);
        rootView.findViewById(R.id.drawerCommLayout).setVisibility(View.GONE);
        rootView.findViewById(R.id.beepCommLayout).setVisibility(View.GONE);
        rootView.findViewById(R.id.isCbRasterImage).setVisibility(View.GONE);
    }

    /**
     * Apply user input data to printer setting.
     */
    @Override
    protected void applyInputToSetting() {
        super.applyInputToSetting();
        // Only the name is written here; the model and USB name reach printerSetting through the
        // chooser.
        printerSetting.setPrinterName(printNameEdit.getText().toString());
    }

    private class UsbPortSearcher implements BackgroundTaskCallback {

        /**
         * Both lists stay null until a search completes without an exception.
         */
        private ArrayList<PortInfo> portList = null;
        private String[] modelList;

        @Override
        public void showPrinterChoice() {
            // A null list (failed or unrun search) and an empty list (no printers found) both lead
            // to the toast.
            if (modelList != null && modelList.length > 0) {
                SingleChoiceDialog2 singleChoiceDialog = new SingleChoiceDialog2(settingActivity,
                        modelList, 0);
                singleChoiceDialog.setTitleRes(R.string.titleChoosePrinter);
                singleChoiceDialog.setSelectedCallback(new SelectDialog.ItemSelectedCallback<Integer>() {
                    @Override
                    public void onSelected(Integer position) {
                        // modelList was built in portList order, so the chosen position indexes
                        // both lists.
                        PortInfo printerInfo = portList.get(position);
                        printerSetting.setUsbName(printerInfo.getPortName());
                        printerSetting.setModel(printerInfo.getModelName());
                        modelEdit.setText(printerSetting.getModel());
                    }
                });
                singleChoiceDialog.display();
            } else {
                Toast.makeText(settingActivity, getString(R.string.msgCannotFind),
                        Toast.LENGTH_LONG).show();
            }

        }

        @Override
        public void searchUsbPrinters() {
            // A single-thread scheduled executor runs the search of "USB:" ports after a 5000 ms
            // delay.
            ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
            Future futurePort = executor.schedule(new Runnable() {
                @Override
                public void run() {
                    try {
                        portList = StarIOPort.searchPrinter("USB:",
                                settingActivity);

                        // The array is sized to the ports found, one model name per port.
                        modelList = new String[portList.size()];
                        for (int i = 0; i < portList.size(); i++) {
                            PortInfo port = portList.get(i);

                            modelList[i] = port.getModelName();
                        }

                    } catch (StarIOPortException e) {
                        e.printStackTrace();
                    }
                }
            }, 5000L, TimeUnit.MILLISECONDS);
            try {
                // Blocks the calling thread until the delayed search ends; errors are printed, and
                // the executor is shut down in every case.
                futurePort.get();
            } catch (InterruptedException | ExecutionException e) {
                e.printStackTrace();
            } finally {
                executor.shutdown();
            }
        }

    }
}
