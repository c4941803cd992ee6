/*
 * Lists the phone's paired Bluetooth devices and nearby unpaired ones so the user can pick a
 * scale, and stores the chosen device name in the "Bluetooth" shared preferences under "device".
 * Every part reads one shared list, deviceEntries: named paired devices first, then a title row at
 * index bondedCount, then devices found by discovery. reloadDevices rebuilds the paired part and
 * marks the saved device. The broadcast receiver appends discovery results and reloads when a
 * pairing completes. DeviceAdapter renders the list and DeviceClickListener parses the tapped row.
 * onActivityCreated must run before any scan, since it sets up the preferences, adapter and
 * receiver.
 */
package app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.dialog.ScaleChooseDialog;
import app.log.ErrorLogger;
import app.settings.ReflectHelper;

import com.dormevo.restpos.SettingScaleBluetoothActivity;
import com.dormevo.restpos.st.R;

import java.util.ArrayList;
import java.util.List;

public class ScaleSettingFragment extends BaseSettingFragment {

    private Button findButton;
    private ListView deviceList;
    private BluetoothAdapter bluetoothAdapter;
    private DeviceAdapter deviceAdapter;
    private String savedDeviceName;
    /**
     * Row of the saved device, or -1 when none is marked; every reload resets it.
     */
    private int selectedIndex = -1;
    /**
     * Number of named paired rows, which is also the index of the title row. The adapter and the
     * click listener both rely on this.
     */
    private int bondedCount;
    private String selectedName;
    private BluetoothDevice selectedDevice;
    private SettingScaleBluetoothActivity activity;
    private SharedPreferences preferences;
    /**
     * Rows as "name, address" strings plus one title string. The adapter reads this list live, so
     * each change is followed by a notify or a new adapter.
     */
    private final List<String> deviceEntries = new ArrayList<>();
    private final BroadcastReceiver discoveryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Only unpaired devices with a name are added, because paired ones already come
                // from reloadDevices.
                if (device.getBondState() == BluetoothDevice.BOND_NONE) {
                    String name = device.getName();
                    if (!TextUtils.isEmpty(name)) {
                        String info = name + ", " + device.getAddress();
                        // With no paired rows the list is empty, so the title goes in first at
                        // index 0. That equals bondedCount (0), which keeps the title-row rule.
                        if (deviceEntries.size() == 0) {
                            deviceEntries.add(getString(R.string.titleScaleAvailable));
                            deviceEntries.add(info);
                            deviceAdapter.notifyDataSetChanged();
                        } else {
                            // Discovery can report the same device more than once; an exact match
                            // on the "name, address" string skips repeats.
                            boolean add = true;
                            for (String s : deviceEntries) {
                                if (s.equals(info)) {
                                    add = false;
                                    break;
                                }
                            }
                            if (add) {
                                deviceEntries.add(info);
                                deviceAdapter = new DeviceAdapter(activity);
                                deviceList.setAdapter(deviceAdapter);
                            }
                        }
                    }
                }
            } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // A new pairing rebuilds the list from the paired set, which also drops the
                // discovered rows shown so far.
                if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                    reloadDevices();
                    deviceAdapter = new DeviceAdapter(activity);
                    deviceList.setAdapter(deviceAdapter);
                }
            } else if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) {
                // Ends the indeterminate progress started in scanForDevices.
                activity.setProgressBarIndeterminateVisibility(false);
                activity.setTitle(R.string.titleScaleSearchFinished);
            }
        }
    };

    private void reloadDevices() {
        // Starts from an empty list so earlier paired and discovered rows don't survive.
        deviceEntries.clear();
        bondedCount = 0;
        selectedIndex = -1;
        deviceAdapter = new DeviceAdapter(activity);
        deviceList.setAdapter(deviceAdapter);
        if (BluetoothAdapter.getDefaultAdapter().getBondedDevices().size() > 0) {
            Object[] devices = bluetoothAdapter.getBondedDevices().toArray();
            bondedCount = devices.length;
            // Counts down once for each paired device whose name equals the saved name; an
            // unchanged count means there was no match.
            int availableDeviceCount = bondedCount;
            for (int i = 0; i < devices.length; i++) {
                BluetoothDevice device = (BluetoothDevice) devices[i];
                String name = device.getName();
                // Unnamed paired devices get no row, which is why bondedCount is recomputed from
                // the list size below.
                if (!TextUtils.isEmpty(name)) {
                    String info = name + ", " + device.getAddress();
                    deviceEntries.add(info);
                    if (savedDeviceName.equals(device.getName())) {
                        selectedIndex = deviceEntries.size() - 1;
                        --availableDeviceCount;
                    }
                }
            }
            // When no paired name matched, the stored choice is cleared so a name that is no
            // longer paired isn't kept.
            if (availableDeviceCount == devices.length) {
                // Saved device is not among the bonded devices
                selectedIndex = -1;
                preferences.edit().putString("device", "").apply();
            }
            // Example: three paired devices, one unnamed, with the saved name matching the second
            // named one, give rows [A, B, title], bondedCount 2 and selectedIndex 1.
            bondedCount = deviceEntries.size();
            // The title is appended only when paired devices exist; otherwise the receiver adds it
            // with the first discovery result.
            deviceEntries.add(getString(R.string.titleScaleAvailable));
        }
    }

    private void scanForDevices() {
        activity.setProgressBarIndeterminateVisibility(true);
        activity.setTitle(resources.getText(R.string.titleScaleSearching));
        // A running discovery is cancelled first so startDiscovery begins a fresh scan.
        if (bluetoothAdapter.isDiscovering()) {
            bluetoothAdapter.cancelDiscovery();
        }
        // Reloading before discovery clears old discovered rows, so new results append after the
        // title.
        reloadDevices();
        bluetoothAdapter.startDiscovery();
    }

    private void showSelectDialog() {

        // The dialog receives the tapped device's name, and on confirmation that name becomes the
        // saved device.
        Dialog dialog = new ScaleChooseDialog(activity, selectedName,
                new ScaleChooseDialog.ScaleChosenListener() {
                    @Override
                    public void onScaleChosen() {
                        savedDeviceName = selectedName;
                        preferences.edit().putString("device", selectedName).apply();
                        // The reload recomputes selectedIndex so the checkbox moves to the newly
                        // saved row.
                        reloadDevices();
                        deviceAdapter = new DeviceAdapter(activity);
                        deviceList.setAdapter(deviceAdapter);
                    }
                });
        // Not cancelable, so back or an outside touch won't dismiss it and the user must answer
        // through the dialog itself.
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity.setTitle(R.string.lbScale);
        preferences = activity.getSharedPreferences("Bluetooth", Context.MODE_PRIVATE);
        // Get local Bluetooth adapter
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Without an adapter nothing is wired: no receiver, list or click handler. onDestroy skips
        // unregistering to match.
        if (bluetoothAdapter != null) {
            // The default keeps savedDeviceName non-null for the equals call in reloadDevices.
            savedDeviceName = preferences.getString("device", "");
            findButton.setOnClickListener(new FindClickListener());
            // If BT is off, enable it.
            if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF) {
                bluetoothAdapter.enable();
            }
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothDevice.ACTION_FOUND);
            filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            // Register for discovery and bonding broadcasts
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // From API 33 (TIRAMISU) the receiver is registered with an explicit export flag;
                // older versions use the two-argument call.
                activity.registerReceiver(discoveryReceiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                activity.registerReceiver(discoveryReceiver, filter);
            }
            reloadDevices();
            deviceAdapter = new DeviceAdapter(activity);
            deviceList.setAdapter(deviceAdapter);
            deviceList.setOnItemClickListener(new DeviceClickListener());
        } else {
            Toast.makeText(activity, R.string.msgNoBluetooth, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for request code 300 starts a scan; other results are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 300) {
            scanForDevices();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (SettingScaleBluetoothActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_setting_bluetooth_scale, container, false);
        // Initialize the button to perform device discovery
        findButton = rootView.findViewById(R.id.btnFind);
        // Initialize the device list
        deviceList = rootView.findViewById(R.id.listView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregister broadcast listeners
        if (bluetoothAdapter != null) {
            activity.unregisterReceiver(discoveryReceiver);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (requestCode == 200) {
            // Only the first grant result decides; a denied or empty result shows a message
            // instead of scanning.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                scanForDevices();
            } else {
                Toast.makeText(activity, R.string.msgBlueToothPermission, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * View holders stored in each row's tag so that recycled rows skip findViewById.
     */
    private static final class TextItemHolder {
        TextView text;
        CheckBox checkBox;
    }

    private static final class TitleHolder {
        TextView text;
    }

    private class FindClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (view == findButton) {
                scanForDevices();
            }
        }
    }

    private class DeviceClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int index, long arg3) {

            // The title row is not a device, so taps on it are ignored.
            if (index == bondedCount) {
                return;
            }
            // Cancel discovery in case it is still running.
            if (bluetoothAdapter.isDiscovering()) {
                bluetoothAdapter.cancelDiscovery();
            }
            // The address follows the last comma in the list item.
            String entry = deviceEntries.get(index);
            // Taking the text after the last comma keeps names that contain commas intact; for
            // example, "Scale, Bar, XX" gives "XX".
            String address = entry.substring(entry.lastIndexOf(",") + 1).trim();
            // Get the device with this address.
            selectedDevice = bluetoothAdapter.getRemoteDevice(address);
            selectedName = selectedDevice.getName();
            try {
                // Any exception from this reflective call is logged, and the dialog is then not
                // shown.
                ReflectHelper.invokeHidden(selectedDevice.getClass(), selectedDevice);
                // Only paired rows open the choose dialog; discovered rows (index above
                // bondedCount) stop after the call above.
                if (index < bondedCount) {
                    showSelectDialog();
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    }

    /**
     * ListView adapter for the device entries; the row at the bonded device
     * count is shown as a title.
     */
    private class DeviceAdapter extends BaseAdapter {

        private final LayoutInflater inflater;

        @Override
        public int getViewTypeCount() {
            // Two row layouts: device rows (type 0) and the title row (type 1). ListView recycles
            // a view only into a row of the same type, so the tag casts in getView match.
            return 2;
        }

        DeviceAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return deviceEntries.size();
        }

        @Override
        public Object getItem(int position) {
            return deviceEntries.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int pos) {
            if (pos == bondedCount) {
                return 1;
            } else {
                return 0;
            }
        }

        @Override
        public View getView(int pos, View view, ViewGroup parent) {
            // Both holders start null, and only the one for this row's type gets filled or
            // fetched, so the other must stay untouched.
            TextItemHolder holder = null;
            TitleHolder titleHolder = null;
            if (view == null) {
                titleHolder = new TitleHolder();
                holder = new TextItemHolder();
                if (getItemViewType(pos) == 1) {
                    view = inflater.inflate(R.layout.adapter_scale_title, parent, false);
                    titleHolder.text = view.findViewById(R.id.scale_text);
                    view.setTag(titleHolder);
                } else {
                    view = inflater.inflate(R.layout.adapter_scale_text_item, parent, false);
                    holder.text = view.findViewById(R.id.scale_text);
                    holder.checkBox = view.findViewById(R.id.scale_checked);
                    view.setTag(holder);
                }
            } else if (getItemViewType(pos) == 1) {
                titleHolder = (TitleHolder) view.getTag();
            } else {
                holder = (TextItemHolder) view.getTag();
            }
            if (getItemViewType(pos) == 1) {
                titleHolder.text.setText(deviceEntries.get(pos));
            } else {
                holder.text.setText(deviceEntries.get(pos));
            }

            if (getItemViewType(pos) == 0) {
                // Only the saved device's row is checked, and rows after the title (discovered,
                // unpaired) hide the checkbox.
                holder.checkBox.setChecked(pos == selectedIndex);
                holder.checkBox.setVisibility(pos > bondedCount ? View.GONE : View.VISIBLE);
            }
            return view;
        }
    }
}
