/*
 * Keeps a de-duplicated list of attached USB devices whose vendor ID equals VID_EPSON and whose
 * product ID is PID_VENDER_CLASS or lies in the PID_PRINTER_CLASS range, and reports them as
 * DeviceInfo entries. start resets the list, registers a receiver for ACTION_USB_PERMISSION
 * broadcasts and launches a thread that rescans UsbManager every 300 ms. The thread and the
 * receiver both add matching devices under the list's lock. getResult copies the list while
 * discovery runs, and stop clears the running flag and unregisters the receiver on the main
 * looper's thread. All state is static, so there is one discovery session at a time, and start
 * ends any session already running.
 */
package com.epson.epsonio.usb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.epson.epsonio.DeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class DevUsb {
    private static final int  VID_EPSON                = 0x04B8;
    private static final int  PID_VENDER_CLASS         = 0x0202;
    private static final int  PID_PRINTER_CLASS_MIN    = 0x0E00;
    private static final int  PID_PRINTER_CLASS_MAX    = 0x0EFF;
    private static final String DEFAULT_PRINTER_NAME    = "TM Printer";

    private static final String ACTION_USB_PERMISSION = "com.android.eposprint.USB_PERMISSION";

    /**
     * Shared by the polling thread, the receiver and getResult, and only touched inside
     * synchronized (mDeviceInfoList). Entries are told apart by device name, so a device seen by
     * both the poll and a permission broadcast appears once.
     */
    private static ArrayList<DeviceInfo> mDeviceInfoList = new ArrayList<DeviceInfo>();

    private static UsbManager mUsbManager;
    private static HashMap<String, UsbDevice> mUsbDeviceList;
    private static Thread mDiscoverThread = null;
    /**
     * Set by start and stop on the caller's thread and read by the polling loop on each pass,
     * hence volatile.
     */
    private static volatile Boolean mDiscoverThreadRunning = false;

    private static BroadcastReceiver mUsbReceiver = null;
    private static Context mContext = null;
    private static int mConnectionType = 0;
    private static Integer unregisterReceiverSynchronizer = 0;

    /**
     * Runs on the main looper: message 0 unregisters the receiver and wakes the thread waiting in
     * stop. Both sides take the same monitor, so the notify cannot arrive before stop has started
     * waiting.
     */
    private static final Handler unregisterReceiverCallbackHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                synchronized (unregisterReceiverSynchronizer) {
                    mContext.unregisterReceiver(mUsbReceiver);
                    unregisterReceiverSynchronizer.notify();
                }
            }
        }
    };

    /**
     * Builds, but does not start, the polling thread. Each pass replaces mUsbDeviceList with a
     * fresh UsbManager snapshot, adds each matching device not yet listed, then sleeps. An
     * exception from getDeviceList ends the thread while mDiscoverThreadRunning stays true, so
     * getResult keeps returning the list gathered so far.
     */
    private static Thread CreateDiscoverThread() {
        return new Thread(new Runnable() {
            @Override
            public void run() {
                while (mDiscoverThreadRunning) {
                    Iterator<UsbDevice> iterator;
                    try {
                        mUsbDeviceList = mUsbManager.getDeviceList();
                        iterator = mUsbDeviceList.values().iterator();
                    } catch (Exception err) {
                        break;
                    }
                    while (iterator.hasNext()) {
                        UsbDevice device = iterator.next();
                        // Both product bounds are inclusive: 0x0E00, 0x0E20 and 0x0EFF pass,
                        // 0x0F00 does not.
                        if (VID_EPSON == device.getVendorId() && (PID_VENDER_CLASS == device.getProductId() ||
                                (PID_PRINTER_CLASS_MIN <= device.getProductId() && PID_PRINTER_CLASS_MAX >= device.getProductId()))) {
                            synchronized (mDeviceInfoList) {
                                boolean is_duplicated = false;
                                for (DeviceInfo deviceInfo :mDeviceInfoList) {
                                    if(deviceInfo.getDeviceName().equals(device.getDeviceName())) {
                                        is_duplicated = true;
                                        break;
                                    }
                                }
                                if(!is_duplicated) {
                                    DeviceInfo info = new DeviceInfo(259, DEFAULT_PRINTER_NAME, device.getDeviceName(), "", "");
                                    mDeviceInfoList.add(info);
                                }
                            }
                        }
                    }

                    try {
                        // An interrupt is swallowed here; start clears the flag through stop
                        // before interrupting, so the loop exits on its next check.
                        Thread.sleep(300L);
                    } catch (InterruptedException e) {
                    }
                }
            }
        });
    }

    /**
     * Returns a snapshot array, so later discoveries do not change it. status[0] starts at 255,
     * then becomes 6 with null when no session runs, 0 with the array on success (possibly empty),
     * or 5 with null if the copy throws. A null or empty status array returns null without writing
     * anything.
     */
    public static final  DeviceInfo[] getResult(int[] status, int type) {
        DeviceInfo[] deviceInfoArray = null;

        if (status == null || status.length == 0) {
            return null;
        }

        status[0] = 255;

        if (!mDiscoverThreadRunning) {
            status[0] = 6;
            return null;
        }

        try {
            synchronized (mDeviceInfoList) {
                deviceInfoArray = mDeviceInfoList.toArray(new DeviceInfo[mDeviceInfoList.size()]);
            }

            status[0] = 0;
        } catch (Exception err) {
            status[0] = 5;
            return null;
        }

        return deviceInfoArray;

    }

    /**
     * Only type 259, a non-null context and a null filter are accepted; anything else returns 1
     * before any state changes. A running session is stopped and its thread is interrupted and
     * joined, so the old thread cannot add entries after the list is cleared. The UsbManager comes
     * from the first context given and is reused.
     */
    public static final  int start(Context contxet, int type, String filter) {
        if (259 != type) {
            return 1;
        }

        if (null == contxet || null != filter) {
            return 1;
        }

        if (mDiscoverThreadRunning) {
            stop();
            try {
                mDiscoverThread.interrupt();
                mDiscoverThread.join();
            } catch (InterruptedException e) {
            }
        }

        synchronized (mDeviceInfoList) {
            mDeviceInfoList.clear();
        }

        mContext = contxet;

        if (null == mUsbManager) {
            mUsbManager = (UsbManager)mContext.getSystemService(Context.USB_SERVICE);
        }


        mUsbReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // NetUsb.open requests permission with this same action, so a device granted
                // during discovery is listed here without waiting for the next poll.
                if (ACTION_USB_PERMISSION.equals(action)) {

                    synchronized (this) {
                        UsbDevice device = (UsbDevice)intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);

                        if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                            if(device != null){

                                Intent usbIntent = new Intent();
                                usbIntent.putExtra("DEVICE_NAME", device.getDeviceName());
                                usbIntent.putExtra("CONNECTION_TYPE", mConnectionType);

                                if (VID_EPSON == device.getVendorId() && (PID_VENDER_CLASS == device.getProductId() ||
                                        (PID_PRINTER_CLASS_MIN <= device.getProductId() && PID_PRINTER_CLASS_MAX >= device.getProductId()))) {
                                    synchronized (mDeviceInfoList) {
                                        boolean is_duplicated = false;
                                        for (DeviceInfo deviceInfo : mDeviceInfoList) {
                                            if (deviceInfo.getDeviceName().equals(device.getDeviceName())) {
                                                is_duplicated = true;
                                                break;
                                            }
                                        }
                                        if (!is_duplicated) {
                                            DeviceInfo info = new DeviceInfo(259, DEFAULT_PRINTER_NAME, device.getDeviceName(), "", "");
                                            mDeviceInfoList.add(info);
                                        }
                                    }
                                }

                            }


                        }

                    }

                }
            }
        };

        // A failed registration drops the receiver, and polling still starts.
        try {
            IntentFilter filter1 = new IntentFilter(ACTION_USB_PERMISSION);
            mContext.registerReceiver(mUsbReceiver, filter1);

        } catch (Exception ex) {
            mUsbReceiver = null;
        }

        mDiscoverThread = CreateDiscoverThread();
        mDiscoverThreadRunning = true;
        mDiscoverThread.start();

        return 0;
    }

    public static final  int stop() {
        // A second stop returns 6 and does not unregister the receiver again; the polling thread
        // is not joined and ends after its current pass.
        if (!mDiscoverThreadRunning) {
            return 6;
        }

        mDiscoverThreadRunning = false;

        if (mUsbReceiver != null) {
            // the receiver has to be unregistered on the main looper's thread
            if (unregisterReceiverCallbackHandler.getLooper().getThread().getId() != Thread.currentThread().getId()){
                // The message goes out while this thread holds the monitor, and wait releases it.
                // From the main thread itself this wait would block the looper that must deliver
                // the message, which is why the else branch unregisters directly.
                synchronized (unregisterReceiverSynchronizer) {
                    unregisterReceiverCallbackHandler.sendMessage(unregisterReceiverCallbackHandler.obtainMessage(0));
                    try {
                        unregisterReceiverSynchronizer.wait();
                    } catch (Exception e) {
                        // do nothing
                    }
                }
            }else{
                mContext.unregisterReceiver(mUsbReceiver);
            }
        }

        return 0;
    }
}
