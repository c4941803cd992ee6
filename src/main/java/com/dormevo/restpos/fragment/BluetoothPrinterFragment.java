/*
 * Settings screen for a Bluetooth printer that lists the phone's bonded Bluetooth devices in a
 * spinner and writes the chosen device's address and name into the inherited printerSetting. The
 * scan button, a granted permission result with code 200 and an OK activity result with code 300
 * all start the same background task with scanCallback. Its print() fills devices and btNames, and
 * its showError() uses those lists to either report that no device is paired or rebuild the
 * spinner adapter. The spinner ignores its first selection event, which comes from attaching the
 * initial adapter, so opening the screen does not overwrite the saved device.
 */
package com.dormevo.restpos.fragment;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.adapter.StringArrayAdapter;
import app.pos.helper.BluetoothPermissions;
import app.format.ConfirmClickListener;
import task.AsyncCsvTask;
import task.BackgroundTaskCallback;
import app.log.ErrorLogger;

import com.dormevo.restpos.SettingPrinterActivity;
import com.dormevo.restpos.st.R;

import java.util.ArrayList;
import java.util.List;

public class BluetoothPrinterFragment extends PrinterSettingFragment3 {

    /**
     * Shows btNames; a position chosen here indexes devices, because both lists are built in the
     * same order.
     */
    private Spinner btNameSpinner;
    private EditText nameEdit;
    private Button scanButton;
    private SettingPrinterActivity activity7;

    /**
     * Stays null until a scan succeeds; a scan that finds nothing leaves it as an empty list.
     */
    private List<BluetoothDevice> devices;
    /**
     * Starts as one entry holding the saved model name, or one empty string, and is replaced only
     * when a scan finds at least one device.
     */
    private String[] btNames;
    private StringArrayAdapter btAdapter;
    /**
     * Counts onItemSelected calls for the whole life of the view, so every selection after the
     * first one is applied to the setting.
     */
    private int selectCount = 0;

    /**
     * Only ever hides views and never shows them again. Model ids 12, 13, 50, 22 and 60 lose the
     * paper-width hint, the command layouts and the raster-image option, and id 13 also loses the
     * beep and drawer checkboxes.
     */
    private void updateVisibility() {
        int modelId = printerSetting.getPrinterType();
        boolean hideCommandOptions = modelId == 12
                || modelId == 13
                || modelId == 50
                || modelId == 22
                || modelId == 60;
        if (hideCommandOptions) {
            rootView.findViewById(R.id.tvPaperWidthHint).setVisibility(View.GONE);
            rootView.findViewById(R.id.commInitialLayout).setVisibility(View.GONE);
            rootView.findViewById(R.id.commCutLayout).setVisibility(View.GONE);
            rootView.findViewById(R.id.drawerCommLayout).setVisibility(View.GONE);
            rootView.findViewById(R.id.beepCommLayout).setVisibility(View.GONE);
            rootView.findViewById(R.id.isCbRasterImage).setVisibility(View.GONE);
        }
        if (modelId == 13) {
            rootView.findViewById(R.id.isCbBeep).setVisibility(View.GONE);
            rootView.findViewById(R.id.isCbDrawer).setVisibility(View.GONE);
        }
    }

    /**
     * Checks in order: the printer name, then a chosen device, and only then the base class
     * checks. It stops at the first failure and moves focus there.
     */
    @Override
    public boolean validateFields() {
        if (TextUtils.isEmpty(nameEdit.getText().toString())) {
            nameEdit.setError(getString(R.string.errorEmpty));
            nameEdit.requestFocus();
            return false;
        }
        nameEdit.setError(null);

        // Model and btName are set together when a scanned device is picked, or come from the
        // stored setting, so either being empty means no device was chosen.
        if (TextUtils.isEmpty(printerSetting.getModel()) || TextUtils.isEmpty(printerSetting.getBtName())) {
            Toast.makeText(activity7, getString(R.string.errorBtName), Toast.LENGTH_LONG).show();
            btNameSpinner.requestFocus();
            return false;
        }
        return super.validateFields();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so rootView is already inflated when initViews looks up its
        // views.
        initViews();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK &&
                requestCode == 300) {
            AsyncCsvTask task = new AsyncCsvTask(scanCallback, activity7);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a SettingPrinterActivity; any other activity makes this cast throw.
        activity7 = (SettingPrinterActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_printer_setting_bluetooth,
            container, false);
        return rootView;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Code 200 matches the request made by the scan button. Only the first grant result is
        // checked, and a denial shows a message instead of scanning.
        if (requestCode == 200) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                AsyncCsvTask task = new AsyncCsvTask(scanCallback, activity7);
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
            } else {
                Toast.makeText(activity7, R.string.msgBlueToothPermission, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void initViews() {
        nameEdit = (EditText) rootView.findViewById(R.id.printName);
        nameEdit.setText(this.printerSetting.getPrinterName());
        scanButton = (Button) rootView.findViewById(R.id.btnScan);
        scanButton.setOnClickListener(new ConfirmClickListener(resources) {

            @Override
            protected void onClickAction() {
                // If Bluetooth is not ready the click does nothing more here.
                if (BluetoothPermissions.isBluetoothReady(activity7)) {
                    // From Android 12 (API 31), BLUETOOTH_CONNECT is a runtime permission and is
                    // needed to read bonded devices, so the scan waits for the permission result.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                            ContextCompat.checkSelfPermission(activity7,
                                    Manifest.permission.BLUETOOTH_CONNECT)
                                    != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(BluetoothPermissions.PERMISSIONS,
                                200);
                    } else {
                        AsyncCsvTask task = new AsyncCsvTask(scanCallback, activity7);
                        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                    }
                }
            }
        });

        btNameSpinner = (Spinner) rootView.findViewById(R.id.spBtName);
        // Shows the saved device name before any scan, or a single blank entry when none is saved.
        if (TextUtils.isEmpty(printerSetting.getModel())) {
            btNames = new String[]{""};
        } else {
            btNames = new String[]{printerSetting.getModel()};
        }
        btAdapter = new StringArrayAdapter(activity7, btNames);
        btNameSpinner.setAdapter(btAdapter);
        btNameSpinner
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    public void onItemSelected(AdapterView<?> parentView,
                                               View view, int position, long id) {
                        // the first call comes from setting the initial adapter
                        selectCount++;
                        if (selectCount > 1) {
                            // The device's address goes into btName and its display name into
                            // model; validateFields needs both to be set.
                            BluetoothDevice device = devices.get(position);
                            printerSetting.setBtName(device.getAddress());
                            printerSetting.setModel(device.getName());
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                    }
                });

        // Base views are set up first, so updateVisibility hides fields after the base class has
        // configured them.
        super.initViews();
        updateVisibility();
    }

    @Override
    protected void applyInputToSetting() {
        super.applyInputToSetting();
        // The printer name is copied after the base fields, from the text field that
        // validateFields has checked.
        this.printerSetting.setPrinterName(nameEdit.getText().toString());
    }

    private final BackgroundTaskCallback scanCallback = new BackgroundTaskCallback() {

        @Override
        public void showError() {
            // With no devices the spinner keeps its old entries and the user is told that nothing
            // is paired.
            if (devices == null || devices.size() == 0) {
                BluetoothPermissions.showNoPairedDevice(activity7);
            } else {
                // A new adapter is needed because print() replaced btNames with a new array
                // instead of changing the old one.
                btAdapter = new StringArrayAdapter(activity7, btNames);
                btNameSpinner.setAdapter(btAdapter);
            }
        }

        @Override
        public void print() {
            try {
                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                // Any failure in this block is logged and caught, which leaves devices and btNames
                // as they were before the call.
                devices = new ArrayList<BluetoothDevice>(mBluetoothAdapter.getBondedDevices());
                // When no devices are bonded btNames is left unchanged, and showError() reports
                // this through the empty devices list.
                if (devices.size() > 0) {
                    btNames = new String[devices.size()];
                    for (int i = 0; i < devices.size(); i++) {
                        btNames[i] = devices.get(i).getName();
                    }
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    };



}
