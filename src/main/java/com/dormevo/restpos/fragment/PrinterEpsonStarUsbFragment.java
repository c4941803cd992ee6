/*
 * Sets up a Star printer on USB. initViews fills the name and model from printerSetting and hides
 * rows this printer does not use. The search button runs a background StarIO USB search through
 * CallbackTask and offers the found models in a choice dialog. Choosing one stores that port's
 * name and model in printerSetting. onActivityCreated calls initViews after onCreateView has set
 * rootView.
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

import com.dormevo.restpos.PrinterActivity;
import com.dormevo.restpos.st.R;
import com.starmicronics.stario.PortInfo;
import com.starmicronics.stario.StarIOPort;
import com.starmicronics.stario.StarIOPortException;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import ui.ChoiceDialog;
import app.widget.ChoiceDialog2;
import app.task.CallbackTask;
import app.task.SearchCallback;

public class PrinterEpsonStarUsbFragment extends PrinterSettingFragment {

    private PrinterActivity activity;

    private EditText nameEdit;
    private EditText modelEdit;
    private TextView searchButton;

    @Override
    public void onClick(View v) {
        logViewClick(v);
        if (v == searchButton) {
            // Each tap makes a new handler, so the results of one search never mix with another's.
            UsbSearchHandler handler = new UsbSearchHandler();
            new CallbackTask(handler, activity)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void initViews() {
        nameEdit = rootView.findViewById(R.id.printName);
        searchButton = rootView.findViewById(R.id.btnSearchIp);
        searchButton.setOnClickListener(this);

        View layoutModel = rootView.findViewById(R.id.layoutEpsonModel);
        // The Epson model row is hidden. modelEdit shows the model set by a search choice or the
        // stored setting.
        layoutModel.setVisibility(View.GONE);
        modelEdit = rootView.findViewById(R.id.usbPrinter);

        nameEdit.setText(printerSetting.getPrinterName());
        modelEdit.setText(printerSetting.getModel());

        super.initViews();

        hideUnusedRows();
    }

    private void hideUnusedRows() {
// this function hide couple special rows on the page, still keep all views available in layout,
      rootView.findViewById(R.id.commInitialLayout).setVisibility(View.GONE);
      rootView.findViewById(R.id.commCutLayout).setVisibility(View.GONE);
      rootView.findViewById(R.id.drawerCommLayout).setVisibility(View.GONE);
      rootView.findViewById(R.id.beepCommLayout).setVisibility(View.GONE);
      rootView.findViewById(R.id.isCbRasterImage).setVisibility(View.GONE);
    }

    @Override
    protected void saveSettings() {
        super.saveSettings();
        // Only the name is taken from the form here. The model and USB port name were already
        // written into printerSetting when a search result was chosen.
        printerSetting.setPrinterName(nameEdit.getText().toString());
    }

    @Override
    public boolean validateInputs() {

        if (TextUtils.isEmpty(nameEdit.getText().toString())) {
            nameEdit.setError(getString(R.string.errorEmpty));
            nameEdit.requestFocus();
            return false;
        } else {
            nameEdit.setError(null);
        }

        // The model stays empty until a stored setting or a search choice fills it.
        if (TextUtils.isEmpty(modelEdit.getText().toString())) {
            modelEdit.setError(getString(R.string.errorEmpty));
            modelEdit.requestFocus();
            return false;
        } else {
            modelEdit.setError(null);
        }

        // The superclass checks run only after this fragment's own fields pass.
        return super.validateInputs();
    }

    @Override
    public void onAttach(Activity activity) {
        // The cast requires the host to be a PrinterActivity, which the search and dialogs use as
        // their context.
        this.activity = (PrinterActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_printer_epson_star_usb, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }


    private class UsbSearchHandler implements SearchCallback {

        /**
         * Set by the background run and read in onPostExecute. It stays null if the search throws.
         */
        private ArrayList<PortInfo> portInfos = null;
        private String[] modelNames;


        @Override
        public void doInBackground()  {
            // search USB printers after a delay and wait for the search to finish
            ScheduledExecutorService scheduledThreadPoolExecutor = Executors.newSingleThreadScheduledExecutor();
            // Runs the search once after 500 * 10 = 5000 ms. get() blocks this background thread
            // until the run ends, so the results are in place before onPostExecute. shutdown in
            // finally frees the executor's thread.
            ScheduledFuture<?> schedule = scheduledThreadPoolExecutor.schedule(new Runnable() {
                @Override
                public void run() {
                    try {
                        portInfos = StarIOPort.searchPrinter("USB:", activity);

                        // modelNames runs in parallel with portInfos, so a chosen index maps back
                        // to its port.
                        modelNames = new String[portInfos.size()];
                        for (int i = 0; i < portInfos.size(); i++) {
                            PortInfo info = portInfos.get(i);

                            modelNames[i] = info.getModelName();
                        }
                    } catch (StarIOPortException e) {
                        e.printStackTrace();
                    }
                }
            }, 500 * 10, TimeUnit.MILLISECONDS);
            try {
                schedule.get();
            } catch (InterruptedException | ExecutionException e) {
                e.printStackTrace();
            } finally {
                scheduledThreadPoolExecutor.shutdown();
            }
        }



        @Override
        public void onPostExecute() {
            // A null array (the search threw) or an empty one (no printer found) shows the
            // cannotFind toast.
            if(modelNames!=null && modelNames.length>0) {
                ChoiceDialog2 choiceDialog = new ChoiceDialog2(activity, modelNames, 0);
                choiceDialog.setTitle(R.string.choosePrinter);
                choiceDialog.setOnChoiceListener(new ChoiceDialog.ChoiceListener() {
                    @Override
                    public void onChoice(Object id) {
                        // The chosen id is an int index into both modelNames and portInfos.
                        int index = (int) id;

                        PortInfo portInfo = portInfos.get(index);

                        printerSetting.setUsbName(portInfo.getPortName());
                        printerSetting.setModel(portInfo.getModelName());

                        modelEdit.setText(printerSetting.getModel());
                    }
                });
                choiceDialog.show();
            }else{
                Toast.makeText(activity,getString(R.string.cannotFind),Toast.LENGTH_LONG).show();
            }
        }
    }

}
