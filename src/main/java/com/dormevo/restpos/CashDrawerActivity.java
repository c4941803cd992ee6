/*
 * Sets up a USB cash drawer. A broadcast receiver tracks attach and detach events, so the screen
 * shows a detected device, asks for USB permission and keeps the device for the two buttons. The
 * search button copies the device name into the field. The test button starts CashDrawerService
 * with that name so the drawer is kicked. The enable switch writes its state straight to stored
 * settings. The receiver is registered in initViews and unregistered in onDestroy, so initViews
 * must run once per onCreate.
 */
package com.dormevo.restpos;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import app.presenter.CashDrawerPresenter;

import com.dormevo.restpos.st.R;

public class CashDrawerActivity extends AppBaseActivity<CashDrawerActivity, CashDrawerPresenter> {

    /**
     * Fetched in onCreate before initViews, because the receiver calls it to check and request
     * permission.
     */
    private UsbManager usbManager;
    /**
     * Last device reported by a USB broadcast, shared between the receiver and the click handler;
     * null until an attach event arrives.
     */
    private UsbDevice usbDevice;

    private EditText usbCashDrawerView;
    private TextView saveButton;
    private Button testConnectButton;
    private ImageView searchIpView;
    private SwitchCompat enableSwitch;
    private BroadcastReceiver mUsbDeviceReceiver;

    @Override
    protected CashDrawerPresenter createPresenter() {
        return new CashDrawerPresenter(this);
    }

    public void initViews() {
        searchIpView = findViewById(R.id.btnSearchIp);
        searchIpView.setOnClickListener(this);
        usbCashDrawerView = findViewById(R.id.usbCashDrawer);

        mUsbDeviceReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Each broadcast replaces the stored device with its extra, or with null when the
                // extra is absent.
                usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);

                if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                    if (usbDevice != null) {
                        usbCashDrawerView.setText("");
                    }
                } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                    if (usbDevice != null) {
                        // Shows a default label on attach; the real device name appears only after
                        // the search button is pressed.
                        usbCashDrawerView.setText(R.string.lbSubPrinterDefault);
                        if (!usbManager.hasPermission(usbDevice)) {
                            // The explicit package limits the permission result to this app. The
                            // mutable flag lets the system add the grant and device extras to it.
                            PendingIntent mPermissionIntent = PendingIntent.getBroadcast(
                                    CashDrawerActivity.this,
                                    0, new Intent("com.dormevo.restpos.USB_PERMISSION").setPackage(getPackageName()),
                                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
                            usbManager.requestPermission(usbDevice, mPermissionIntent);
                        }
                    }
                }
                if ("com.dormevo.restpos.USB_PERMISSION".equals(action)) {
                    intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        filter.addAction("com.dormevo.restpos.USB_PERMISSION");

        // Only attach events after this point are seen. A device plugged in earlier leaves
        // usbDevice null, so both buttons show an error until it is attached again.
        // The registerReceiver overload that takes a flag exists only from API 33.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Exported because the attach, detach and permission broadcasts come from the system,
            // not from this app.
            registerReceiver(mUsbDeviceReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(mUsbDeviceReceiver, filter);
        }

        enableSwitch = findViewById(R.id.cbEnable);
        enableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    enableSwitch.setText(R.string.enable);
                    // The flag is stored on every toggle, so it takes effect without pressing
                    // save.
                    dataHelper.putBoolean("enableCashDrawer", true);
                } else {
                    enableSwitch.setText(R.string.disable);
                    dataHelper.putBoolean("enableCashDrawer", false);
                }
            }
        });

        testConnectButton = findViewById(R.id.btnTestConnect);
        testConnectButton.setOnClickListener(this);
        saveButton = findViewById(R.id.btnSave);
        saveButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Buttons are matched by reference to the stored views. Any other click only reaches
        // super.onClick.
        if (v == searchIpView) {
            if (usbDevice != null) {
                usbCashDrawerView.setText(usbDevice.getDeviceName());
            } else {
                Toast.makeText(this, R.string.errorUsbCashDrawer, Toast.LENGTH_LONG).show();
            }
        } else if (v == testConnectButton) {
            if (usbDevice != null) {
                // Only the device name is sent. CashDrawerService sees no printer bundle and
                // builds a drawer-only setting from this name.
                Intent intent = new Intent(CashDrawerActivity.this, CashDrawerService.class);
                intent.putExtra("bundleUsbName", usbDevice.getDeviceName());
                startService(intent);
            } else {
                Toast.makeText(this, R.string.errorUsbCashDrawer, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.prefCashDrawerSettingTitle);
        setContentView(R.layout.activity_cash_drawer);

        usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);

        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registration in initViews.
        unregisterReceiver(mUsbDeviceReceiver);
    }
}
