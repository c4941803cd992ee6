/*
 * Lets the user pick a Bluetooth scale: it lists bonded devices, discovers unbonded ones, hands a
 * tapped device to ReflectUtils.createBond and saves the chosen name in the private "Bluetooth"
 * preferences under "device". One list, deviceList, backs the ListView through ScaleListAdapter:
 * bonded rows come first, then a title row at index bondedCount, then discovered rows.
 * refreshDevices rebuilds the bonded part and runs at view creation, before each scan, after a
 * bond completes and after a choice is confirmed. A BroadcastReceiver, registered in onCreateView
 * and unregistered in onDestroy, appends discovery results and reacts to bond changes and to the
 * end of discovery.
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
import app.pos.core.ReflectUtils;
import app.log.ErrorLogger;
import com.dormevo.restpos.ScaleBluetoothActivity;
import com.dormevo.restpos.st.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ScaleBluetoothFragment extends BaseAppFragment {

    /**
     * Host activity, set in onAttach; the title, progress spinner and receiver registration all go
     * through it.
     */
    private ScaleBluetoothActivity activity;
    private ListView listView;
    private Button findButton;
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothDevice selectedDevice = null;
    private SharedPreferences prefs;
    /**
     * Row texts in "name, address" form plus one title string; list positions equal indices here.
     */
    private List<String> deviceList = new ArrayList<String>();
    private ScaleListAdapter scaleAdapter;
    /**
     * Index of the row whose checkbox is checked, or -1 when nothing is selected.
     */
    private int selectedIndex = -1;
    /**
     * Read from the "device" preference in onCreateView and compared with bare bonded-device
     * names; replaced when a choice is confirmed.
     */
    private String savedDeviceName;
    /**
     * Index of the title row, which equals the number of bonded rows: two named bonded devices
     * give rows 0 and 1, with the title at 2.
     */
    private int bondedCount;
    /**
     * Name of the last tapped device, read later by the confirm dialog's listener.
     */
    private String pendingDeviceName;

    // Create a BroadcastReceiver for ACTION_FOUND.
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        // Handles the three actions added to the filter in onCreateView.
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // When discovery finds a device.
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // Get the BluetoothDevice object from the Intent.
                BluetoothDevice device = intent
                        .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // When discovery unbond device.
                if (device.getBondState() == BluetoothDevice.BOND_NONE) {
                    // Only unbonded devices with a non-empty name become rows.
                    String name = device.getName();
                    if (!TextUtils.isEmpty(name)) {
                        String str = name + ", " + device.getAddress();
                        // Duplicates are matched on the full "name, address" text, so one name
                        // seen at two addresses gives two rows.
                        if (!deviceList.isEmpty()) {
                            boolean added = false;
                            for (String string : deviceList) {
                                if (string.equals(str)) {
                                    added = true;
                                    break;
                                }
                            }
                            if (!added) {
                                deviceList.add(str);
                                // A fresh adapter is set so the ListView redraws with the new row.
                                scaleAdapter = new ScaleListAdapter(activity);
                                listView.setAdapter(scaleAdapter);
                            }
                        } else {
                            // An empty list means no named bonded devices and no title yet, so the
                            // title goes first at index 0, matching bondedCount 0, and the found
                            // device follows at 1.
                            deviceList.add(getString(R.string.titleScaleAvailable));
                            deviceList.add(str);
                            scaleAdapter.notifyDataSetChanged();
                        }
                    }
                }

            } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                BluetoothDevice device = intent
                        .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Only a completed bond rebuilds the list; discovered rows are dropped and the
                // newly bonded device appears above the title.
                if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                    refreshDevices();
                    scaleAdapter = new ScaleListAdapter(activity);
                    listView.setAdapter(scaleAdapter);
                }

            } else if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) {
                // Stops the spinner that startScan turned on.
                activity.setProgressBarIndeterminateVisibility(false);
                activity.setTitle(R.string.titleScaleSearchFinished);
            }
        }
    };

    /**
     * Rebuilds rows from the bonded devices only, dropping earlier discovery results.
     * selectedIndex is re-resolved by matching savedDeviceName. With no paired devices, no title
     * row is added, bondedCount is 0 and nothing is selected.
     */
    private void refreshDevices() {
        deviceList.clear();
        bondedCount = 0;
        // Counters are reset so a list with no bonded devices stays empty with nothing selected.
        selectedIndex = -1;
        scaleAdapter = new ScaleListAdapter(activity);
        listView.setAdapter(scaleAdapter);
        // Get a list of currently paired devices.
        Set<BluetoothDevice> pairedDevices = BluetoothAdapter.getDefaultAdapter().getBondedDevices();
        if (pairedDevices.size() > 0) {
            Object[] objects = bluetoothAdapter.getBondedDevices().toArray();

            // unSetCount starts at the bonded count and drops once per name match. With 3 bonded
            // devices and one match it ends at 2 and the choice is kept; with no match it stays 3
            // and the stored name is cleared. If several devices share the name, the last one is
            // selected.
            int unSetCount = objects.length;
            for (int i = 0; i < objects.length; i++) {
                BluetoothDevice device = (BluetoothDevice) objects[i];
                String name = device.getName();
                if (!TextUtils.isEmpty(name)) {
                    String string = name + ", " + device.getAddress();
                    deviceList.add(string);
                    // The saved value is compared with the bare device name, not the "name,
                    // address" row text.
                    if (savedDeviceName.equals(device.getName())) {
                        selectedIndex = deviceList.size() - 1;
                        unSetCount--;
                    }
                }
            }
            if (unSetCount == objects.length) {
                selectedIndex = -1;
                // Only the stored preference is cleared; the savedDeviceName field keeps its value
                // until onCreateView reads it again.
                prefs.edit().putString("device", "").apply();
            }
            // Nameless devices were skipped, so this counts only the rows added and places the
            // title exactly at bondedCount.
            bondedCount = deviceList.size();
            deviceList.add(getString(R.string.titleScaleAvailable));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK result for request code 300 starts a scan; any other result is ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 300) {
                startScan();
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // Throws ClassCastException if the host is not a ScaleBluetoothActivity; this must run
        // before onCreate, which uses the field.
        this.activity = (ScaleBluetoothActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity.setTitle(R.string.scale);
        // Opened here so that onCreateView can read the saved device.
        prefs = activity.getSharedPreferences("Bluetooth",
                Context.MODE_PRIVATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_list_find_scale, container,
                false);

        listView = (ListView) rootView.findViewById(R.id.listView);
        findButton = (Button) rootView.findViewById(R.id.btnFind);

        // Get a BluetoothAdapter object for Bluetooth and check the
        // adapter not null.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Without an adapter, no listeners or receiver are set and the list stays empty; only a
        // toast appears.
        if (bluetoothAdapter != null) {
            // The empty default never matches, because devices without a name are skipped in
            // refreshDevices.
            savedDeviceName = prefs.getString("device", "");
            findButton.setOnClickListener(new FindClickListener());

            // Check the State of the Bluetooth.
            int bluetoothState = bluetoothAdapter.getState();
            // enable() only requests the switch and the radio turns on asynchronously, so the
            // bonded list read just after may still be empty.
            if (bluetoothState == BluetoothAdapter.STATE_OFF) {
                // Turn on the bluetooth.
                bluetoothAdapter.enable();
            }

            // Register the BroadcastReceiver.
            IntentFilter filter = new IntentFilter();
            // Filter for found bluetooth devices.
            filter.addAction(BluetoothDevice.ACTION_FOUND);
            // Filter for the state change of a bluetooth devices.
            filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            // Filter for the end of the discovery.
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            // Registered only in this branch; onDestroy unregisters under the same adapter null
            // check.
            activity.registerReceiver(receiver, filter);
            refreshDevices();
            scaleAdapter = new ScaleListAdapter(activity);
            listView.setAdapter(scaleAdapter);

            listView.setOnItemClickListener(new ScaleItemClickListener());
        } else {
            // No bluetooth device exists.
            Toast.makeText(activity, R.string.noBluetooth,
                    Toast.LENGTH_LONG).show();
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Check the bluetooth device state.
        if (bluetoothAdapter != null) {
            // Unregister the BroadcastReceiver.
            activity.unregisterReceiver(receiver);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 200) {
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                startScan();
            } else {
                Toast.makeText(activity, R.string.msgBlueToothPermission, Toast.LENGTH_LONG).show();
            }
        }
    }

    private void startScan() {
        // Set the progress bar show while scanning.
        activity.setProgressBarIndeterminateVisibility(true);
        // The searching title stays until ACTION_DISCOVERY_FINISHED sets the finished title.
        activity.setTitle(resources.getText(R.string.titleScaleSearching));
        // If we're already discovering, stop it.
        if (bluetoothAdapter.isDiscovering()) {
            // Any running discovery is cancelled so the new one starts from the beginning.
            bluetoothAdapter.cancelDiscovery();
        }
        // Rows from the previous scan are dropped, so duplicate checks start with only the bonded
        // rows.
        refreshDevices();
        bluetoothAdapter.startDiscovery();
    }

    private void showConfirmDialog() {
        Dialog dialog = new ScaleChooseDialog(activity, pendingDeviceName,
                new ScaleChooseDialog.OnScaleConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // The field and the preference are updated together so that refreshDevices
                        // checks the newly chosen bonded row.
                        savedDeviceName = pendingDeviceName;
                        prefs.edit().putString("device", pendingDeviceName).apply();
                        refreshDevices();
                        scaleAdapter = new ScaleListAdapter(activity);
                        listView.setAdapter(scaleAdapter);
                    }
                });
        // The back key and touches outside cannot dismiss the dialog.
        dialog.setCancelable(false);
        dialog.show();
    }

    private class FindClickListener implements android.view.View.OnClickListener {
        public void onClick(View view) {
            if (view == findButton) {
                startScan();
            }
        }
    }

    private class ScaleListAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public ScaleListAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // The count includes the title row.
            return deviceList.size();
        }

        @Override
        public Object getItem(int position) {
            return deviceList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // Only the title row has type 1; when no devices are bonded, it sits at 0.
            return (position == bondedCount) ? 1 : 0;
        }

        @Override
        public int getViewTypeCount() {
            // With two view types, recycled views are only reused for rows of the same type, so
            // the tag casts below match.
            return 2;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            final CheckableViewHolder checkableHolder;
            final TitleViewHolder titleHolder;
            // Create the ViewHolder
            if (view == null) {
                titleHolder = new TitleViewHolder();
                checkableHolder = new CheckableViewHolder();
                // Both holders are built, but only the one for this row's type is stored as the
                // tag.
                if (getItemViewType(position) == 1) {
                    view = inflater.inflate(R.layout.adapter_scale_title, parent, false);
                    titleHolder.textView = (TextView) view.findViewById(R.id.scale_text);
                    view.setTag(titleHolder);
                } else {
                    view = inflater.inflate(R.layout.adapter_scale_text_item, parent, false);
                    checkableHolder.textView = (TextView) view.findViewById(R.id.scale_text);
                    checkableHolder.checkBox = (CheckBox) view.findViewById(R.id.scale_checked);
                    view.setTag(checkableHolder);
                }
            } else if (getItemViewType(position) == 1) {
                titleHolder = (TitleViewHolder) view.getTag();
                checkableHolder = null;
            } else {
                checkableHolder = (CheckableViewHolder) view.getTag();
                titleHolder = null;
            }
            // Bind the data efficiently with the holder.
            if (getItemViewType(position) == 1) {
                titleHolder.textView.setText(deviceList.get(position));
            } else {
                checkableHolder.textView.setText(deviceList.get(position));
            }
            if (getItemViewType(position) == 0) {
                checkableHolder.checkBox.setChecked(position == selectedIndex);
                // Bonded rows, below bondedCount, show the checkbox; discovered rows after the
                // title hide it.
                checkableHolder.checkBox.setVisibility(position > bondedCount ? View.GONE : View.VISIBLE);
            }
            return view;
        }
    }

    // Views holder, improve performance.
    private static final class TitleViewHolder {
        public TextView textView;
    }

    private static final class CheckableViewHolder {
        public TextView textView;
        public CheckBox checkBox;
    }

    /**
     * Create an OnItemClickListener.
     */
    private class ScaleItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Taps on the title row are ignored.
            if (position != bondedCount) {
                // Cancel the discovery.
                if (bluetoothAdapter.isDiscovering()) {
                    bluetoothAdapter.cancelDiscovery();
                }
                // Get device MAC address.
                String name = deviceList.get(position);
                // The last part of the split is taken as the address, since the address follows
                // the last comma of the "name, address" row format.
                String[] strings = name.split(",");
                // For "Scale, AA:BB:CC:DD:EE:FF" this yields "AA:BB:CC:DD:EE:FF"; a name that
                // contains commas still works because only the last piece is taken.
                String address = strings[strings.length - 1].trim();
                selectedDevice = bluetoothAdapter.getRemoteDevice(address);
                // The name comes from the device itself, not from the row text.
                pendingDeviceName = selectedDevice.getName();
                // Paired two devices.
                try {
                    // Using reflection to execute the paired method.
                    Class<?> c = selectedDevice.getClass();
                    ReflectUtils.createBond(c, selectedDevice);

                    // Only bonded rows open the confirm dialog; a discovered row waits for the
                    // bond broadcast, which moves it into the bonded part.
                    if (position < bondedCount) {
                        showConfirmDialog();
                    }

                } catch (Exception e) {
                    // If createBond throws, the dialog is skipped and the error is logged.
                    ErrorLogger.log(e);
                }
            }
        }
    }
}
