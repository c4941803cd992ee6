/*
 * Edits a USB printer's settings inside SettingPrinterActivity, which must host it because
 * onAttach casts to it. After onCreateView inflates the layout, onActivityCreated gets the
 * UsbManager and calls initViews, which fills the fields, registers a receiver for USB attach,
 * detach and permission broadcasts, and lets the base class fill the rest. The receiver keeps
 * usbPrinterText in step with the devices plugged in, and onDestroy unregisters it. validateFields
 * checks the fields in order and stops at the first failure before deferring to the base class.
 */
package com.dormevo.restpos.fragment;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dormevo.restpos.SettingPrinterActivity;
import com.dormevo.restpos.st.R;

import alert.AlertDialogBuilder;
import dialog.MessageDialog;

public class UsbPrinterFragment extends BasePrinterSettingFragment {

    /**
     * Non-empty once a USB device was seen, at initViews or through an attach broadcast; a detach
     * clears it, and validateFields treats empty as no printer.
     */
    private EditText printNameText;
    private EditText usbPrinterText;

    /**
     * Created in initViews; null until then, which onDestroy checks.
     */
    private BroadcastReceiver usbReceiver;
    private UsbManager usbManager;
    private SettingPrinterActivity settingActivity;


    @Override
    public boolean validateFields() {
        // Each check returns false at the first failure, so only one error shows at a time, and a
        // passing field has its old error cleared.
        if (TextUtils.isEmpty(printNameText.getText().toString())) {
            printNameText.setError(getString(R.string.errorEmpty));
            printNameText.requestFocus();
            return false;
        } else {
            printNameText.setError(null);
        }
        // An empty USB field shows a dialog instead of a field error.
        if (TextUtils.isEmpty(usbPrinterText.getText().toString())) {
            MessageDialog messageDialog = new AlertDialogBuilder(settingActivity);
            messageDialog.setMessage(R.string.errorUsbPrinter);
            messageDialog.show();
            return false;
        }
        if (TextUtils.isEmpty(etCommInitial.getText().toString())) {
            etCommInitial.setError(getString(R.string.errorEmpty));
            etCommInitial.requestFocus();
            return false;
        } else {
            etCommInitial.setError(null);
        }
        return super.validateFields();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must be set before initViews, which reads the device list through it.
        usbManager = (UsbManager) settingActivity.getSystemService(Context.USB_SERVICE);
        initViews();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        settingActivity = (SettingPrinterActivity) activity;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_printer_usb, container, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when initViews never ran, leaving nothing to unregister.
        if (usbReceiver != null) {
            settingActivity.unregisterReceiver(usbReceiver);
        }
    }


    @Override
    public void initViews() {
        printNameText = rootView.findViewById(R.id.printName);
        printNameText.setText(printerSetting.getPrinterName());
        usbPrinterText =  rootView.findViewById(R.id.usbPrinter);
        // Any attached USB device, not only a printer, fills the field with the default label.
        if (usbManager.getDeviceList().size() > 0) {
            usbPrinterText.setText(R.string.lbSubPrinterDefault);
        }
        // this part is for register usb action
        usbReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                String action = intent.getAction();
                if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                    UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    if (device != null) {
                        usbPrinterText.setText("");
                    }
                } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                    UsbDevice device =
                            intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    if (device != null) {
                        int printerType = printerSetting.getPrinterType();
                        // The attached device's name is stored in the setting only for these
                        // printer type codes, while the label below is set for every type.
                        if (21 == printerType
                                || 11 == printerType
                                || 51 == printerType) {
                            printerSetting.setUsbName(device.getDeviceName());
                        }

                        usbPrinterText.setText(R.string.lbSubPrinterDefault);
                        boolean hasPermission = usbManager.hasPermission(device);
                        // Without permission, a request is made with a broadcast intent restricted
                        // to this package, whose action the same receiver listens for.
                        if (!hasPermission) {
                            int FLAG = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE;
                            PendingIntent mPermissionIntent = PendingIntent.getBroadcast(settingActivity, 0,
                                    new Intent("com.dormevo.restpos.USB_PERMISSION").setPackage(settingActivity.getPackageName()), FLAG);
                            usbManager.requestPermission(device, mPermissionIntent);
                        }
                    }
                }

                if ("com.dormevo.restpos.USB_PERMISSION".equals(action)) {
                    synchronized (this) {
                        UsbDevice usbDevice = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                        intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);
                    }
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        filter.addAction("com.dormevo.restpos.USB_PERMISSION");
        // From Android 13 the registration takes an explicit export flag; exported lets the system
        // USB broadcasts reach the receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            settingActivity.registerReceiver(usbReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            settingActivity.registerReceiver(usbReceiver, filter);
        }

        // The base class fills its own fields after this class has set up its own.
        super.initViews();
    }

    @Override
    protected void applyInputToSetting() {
        // The base class applies its fields first, and the name from this screen is written after
        // them.
        super.applyInputToSetting();
        printerSetting.setPrinterName(printNameText.getText().toString());
    }

}
