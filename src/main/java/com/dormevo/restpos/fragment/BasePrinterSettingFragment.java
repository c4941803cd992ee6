/*
 * Edits one printer's connection settings in SettingPrinterActivity, working directly on the
 * POSPrinterSetting passed in the "bundlePrinter" argument. A subclass inflates its layout into
 * rootView and calls initViews, which binds the connection spinner, buttons, switches and command
 * fields and fills them from printerSetting. Switch and checkbox listeners write into
 * printerSetting at once, while the text and number fields reach it only through
 * applyInputToSetting after validateFields passes. Save, preview and test each run validateAndSave
 * first; save then either checks the feature picked by chooseFeature or asks for confirmation
 * before handing the setting to the activity's presenter. Choosing another connection type changes
 * printerSetting and asks the activity to rebuild the page.
 */
package com.dormevo.restpos.fragment;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.restpos.SettingPrinterActivity;
import com.dormevo.restpos.st.R;

import java.util.List;

import app.adapter.ArraySpinnerAdapter;
import app.format.NetworkUtils;
import app.format.NumberParser;
import app.locale.ArrayUtils;
import app.pos.helper.LoginHelper;
import app.presenter.PrinterSettingPresenter;
import app.helper.PosDefaults;
import app.util.EditTextUtils;
import common.InputRangeFilter;
import dialog.ConfirmDialog;
import util.IpAddressUtil;

/**
 * Connection page of one printer in SettingPrinterActivity: connection type, paper size, the raw
 * ESC/POS commands, drawer/beep, enable, and the save, preview and test buttons. The pages of the
 * single connection types (LAN, Bluetooth, USB, print server, Sunmi...) inflate their own layout
 * into rootView, add their fields, and call initViews.
 */
public abstract class BasePrinterSettingFragment extends BaseFragment {

    /**
     * The setting being edited in place; listeners and applyInputToSetting write into this same
     * object, and it is what the presenter saves or tests.
     */
    POSPrinterSetting printerSetting;
    /** This device's address, set by updateNetworkText. */
    String ipAddress;
    /**
     * Raw command fields, filled from printerSetting in initViews and copied back as typed in
     * applyInputToSetting.
     */
    EditText etCommInitial;
    EditText etCommCut;
    EditText etCommDrawer;
    EditText etCommBeep;

    /**
     * Set in onAttach; the presenter, dialogs, toasts and the sample order all need this activity.
     */
    private SettingPrinterActivity settingActivity;
    private PrinterSettingPresenter presenter;
    /**
     * Set once by chooseFeature in onActivityCreated and read only when an enabled printer is
     * saved.
     */
    private String printerFeature;
    /**
     * Parallel to the spinner's names: the spinner position indexes this array to get the
     * connection type value.
     */
    private int[] typeValues;
    private Spinner connectionSpinner;
    private EditText paperWidthEdit;
    private EditText paperHeightEdit;
    private SwitchCompat enableSwitch;
    private SwitchCompat labelFormatSwitch;
    private CheckBox beepCheckBox;
    private CheckBox drawerCheckBox;
    private CheckBox rasterImageCheckBox;
    private TextView networkText;
    /**
     * Sample order and its lines, passed to testConnection by the test button.
     */
    private Order order;
    private List<OrderItem> orderItems;

    @Override
    public void onAttach(Activity activity) {
        // The host must be a SettingPrinterActivity; any other host makes this cast throw
        // ClassCastException.
        settingActivity = (SettingPrinterActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The arguments must carry "bundlePrinter"; chooseFeature and initViews dereference
            // printerSetting without a null check.
            printerSetting = bundle.getParcelable("bundlePrinter");
        }
        // The sample order printed by the test print.
        order = PosDefaults.createSampleOrder(settingActivity);
        orderItems = order.getOrderItems();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The presenter is read from the activity here; save and test use it.
        presenter = settingActivity.getPresenter();
        // Runs after onCreate, so printerSetting is already read from the arguments.
        chooseFeature();
    }

    /**
     * The feature a printer of this print type or id belongs to; an enabled printer is saved
     * only when its feature is unlocked.
     */
    private void chooseFeature() {
        // The print type branches come before the id branches, so a setting with print type 1 and
        // id 21 gets the receipt feature, not the kitchen one. A setting that matches no branch
        // leaves printerFeature unchanged.
        if (printerSetting.getPrintType() == 1) {
            printerFeature = "com.dormevo.restpos.feature.receipt";
        } else if (printerSetting.getPrintType() == 7) {
            printerFeature = "com.dormevo.restpos.feature.order";
        } else if (printerSetting.getPrintType() == 8) {
            printerFeature = "com.dormevo.restpos.feature.pickupprinter";
        } else if (printerSetting.getId() == 30) {
            printerFeature = "com.dormevo.restpos.feature.reportprinter";
        } else if (printerSetting.getId() == 21) {
            printerFeature = "com.dormevo.restpos.feature.kitchen";
        } else if (printerSetting.getId() == 22) {
            printerFeature = "com.dormevo.restpos.feature.kitchen2";
        } else if (printerSetting.getId() == 23) {
            printerFeature = "com.dormevo.restpos.feature.kitchen3";
        } else if (printerSetting.getId() == 24) {
            printerFeature = "com.dormevo.restpos.feature.kitchen4";
        } else if (printerSetting.getId() == 25) {
            printerFeature = "com.dormevo.restpos.feature.kitchen5";
        } else if (printerSetting.getId() == 26) {
            printerFeature = "com.dormevo.restpos.feature.bar";
        }
    }

    private void setupConnectionSpinner() {
        String[] typeNames;
        // Kitchen printers offer the kitchen connection types; every other printer the receipt
        // ones.
        if (printerSetting.getPrintType() == 2 || printerSetting.getPrintType() == 9) {
            // Print types 2 and 9 use the kitchen arrays.
            typeNames = resources.getStringArray(R.array.printerTypeKitchenNames);
            typeValues = resources.getIntArray(R.array.printerTypeKitchenValues);
        } else {
            typeNames = resources.getStringArray(R.array.printerTypeReceiptNames);
            typeValues = resources.getIntArray(R.array.printerTypeReceiptValues);
        }
        // A layout without this spinner skips it, but typeValues is still filled above.
        connectionSpinner = rootView.findViewById(R.id.spConnectionType);
        if (connectionSpinner == null) {
            return;
        }
        // Index of the current connection type in typeValues; for example, if the array held 10,
        // 32 and 60 and the printer type were 32, selected would be 1.
        final int selected = ArrayUtils.indexOf(typeValues, printerSetting.getPrinterType());
        // For example, a saved type of 35 is not offered by the list, so the spinner is hidden and
        // the type is left unchanged.
        if (selected < 0) {
            // A connection type the list does not offer (35) is kept as it is.
            connectionSpinner.setVisibility(View.GONE);
            return;
        }
        connectionSpinner.setAdapter(new ArraySpinnerAdapter(settingActivity, typeNames));
        // The listener is attached before setSelection(selected) below, so it also sees the
        // initial selection; the equality check then returns without changing anything.
        connectionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                int type = typeValues[position];
                // Reselecting the saved type, including the initial selection and the reset after
                // a refused choice, does nothing.
                if (type == printerSetting.getPrinterType()) {
                    return;
                }
                // Type 32 is accepted only if the device reports the Bluetooth system feature.
                // Otherwise the spinner is put back on the saved type and a toast explains the
                // refusal; printerSetting is not changed.
                if (type == 32 && !settingActivity.getPackageManager()
                        .hasSystemFeature(PackageManager.FEATURE_BLUETOOTH)) {
                    connectionSpinner.setSelection(ArrayUtils.indexOf(typeValues, printerSetting.getPrinterType()));
                    Toast.makeText(settingActivity, R.string.msgPrinterConnTypeBtError, Toast.LENGTH_LONG).show();
                    return;
                }
                // The new type is written before the paper width is reset. The width typed by the
                // user is replaced: for example, choosing 60 sets 72 and choosing 32 sets 48.
                printerSetting.setPrinterType(type);
                if (type == 60 || type == 61 || type == 10 || type == 11 || type == 12
                        || type == 20 || type == 21 || type == 22 || type == 25) {
                    printerSetting.setPaperWidth(72);
                } else {
                    printerSetting.setPaperWidth(48);
                }
                // The page of the new connection type replaces this one.
                settingActivity.refreshFragment();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Shows the saved type; because it equals printerSetting's type, the listener returns
        // early.
        connectionSpinner.setSelection(selected);
    }

    /**
     * Needs rootView to hold all of these ids; only the connection spinner is null-checked.
     */
    public void initViews() {
        setupConnectionSpinner();
        rootView.findViewById(R.id.btnSave).setOnClickListener(this);
        rootView.findViewById(R.id.btnPreview).setOnClickListener(this);
        rootView.findViewById(R.id.btnTestConnect).setOnClickListener(this);
        rootView.findViewById(R.id.paperWidthAdd).setOnClickListener(this);
        rootView.findViewById(R.id.paperWidthSubtract).setOnClickListener(this);
        rootView.findViewById(R.id.paperHeightAdd).setOnClickListener(this);
        rootView.findViewById(R.id.paperHeightSubtract).setOnClickListener(this);
        paperWidthEdit = rootView.findViewById(R.id.printPaperWidth);
        paperHeightEdit = rootView.findViewById(R.id.printPaperHeight);
        // The filters take their bounds as strings. validateFields also refuses widths below 28.
        paperWidthEdit.setFilters(new InputFilter[]{new InputRangeFilter("1", "100")});
        paperHeightEdit.setFilters(new InputFilter[]{new InputRangeFilter("1", "200")});

        enableSwitch = rootView.findViewById(R.id.cbEnable);
        enableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The switch updates printerSetting at once, not only on save, and validateFields
                // reads these flags from printerSetting.
                enableSwitch.setText(isChecked ? R.string.enable : R.string.disable);
                printerSetting.setEnable(isChecked);
            }
        });
        beepCheckBox = rootView.findViewById(R.id.isCbBeep);
        beepCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                printerSetting.setEnableBeep(isChecked);
                // The beep command can be edited only while beep is on; the drawer checkbox below
                // does the same for the drawer command.
                etCommBeep.setEnabled(isChecked);
            }
        });
        drawerCheckBox = rootView.findViewById(R.id.isCbDrawer);
        drawerCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                printerSetting.setEnableDrawer(isChecked);
                etCommDrawer.setEnabled(isChecked);
            }
        });
        rasterImageCheckBox = rootView.findViewById(R.id.isCbRasterImage);
        rasterImageCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                printerSetting.setRasterImage(isChecked);
            }
        });
        labelFormatSwitch = rootView.findViewById(R.id.cbLabelFormat);
        labelFormatSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                printerSetting.setLabelFormat(isChecked);
                // Toggling label format shows or hides paper height and beep immediately.
                updateLabelViews();
            }
        });

        // The command fields must be found before the checkboxes are set below, because the beep
        // and drawer listeners call setEnabled on etCommBeep and etCommDrawer.
        etCommInitial = rootView.findViewById(R.id.commInitial);
        etCommCut = rootView.findViewById(R.id.commCut);
        etCommDrawer = rootView.findViewById(R.id.commDrawer);
        etCommBeep = rootView.findViewById(R.id.commBeep);
        etCommInitial.setText(printerSetting.getCommInitial());
        etCommCut.setText(printerSetting.getCommCut());
        etCommDrawer.setText(printerSetting.getCommDrawer());
        etCommBeep.setText(printerSetting.getCommBeep());

        // The enabled state and the enable switch text are also set directly, because setChecked
        // runs a listener only when the checked state actually changes.
        etCommBeep.setEnabled(printerSetting.isEnableBeep());
        beepCheckBox.setChecked(printerSetting.isEnableBeep());
        etCommDrawer.setEnabled(printerSetting.isEnableDrawer());
        drawerCheckBox.setChecked(printerSetting.isEnableDrawer());
        rasterImageCheckBox.setChecked(printerSetting.isRasterImage());
        enableSwitch.setChecked(printerSetting.isEnable());
        enableSwitch.setText(printerSetting.isEnable() ? R.string.enable : R.string.disable);
        labelFormatSwitch.setChecked(printerSetting.isLabelFormat());

        networkText = rootView.findViewById(R.id.txtPrinterNetwork);
        paperWidthEdit.setText(String.valueOf(printerSetting.getPaperWidth()));
        paperHeightEdit.setText(String.valueOf(printerSetting.getPaperHeight()));

        // Runs last, so the per-type hiding overrides what the label listener may have shown
        // during setChecked.
        updateVisibility();
    }

    /**
     * Receipt printers show the drawer; order, pick-up and report printers neither drawer nor
     * beep; kitchen printers may print labels, which have a paper height and no beep.
     */
    private void updateVisibility() {
        // Both views are hidden first, so only print types 2 and 9 can show them again; any print
        // type not listed below keeps only these two hidden.
        rootView.findViewById(R.id.cbLabelFormat).setVisibility(View.GONE);
        rootView.findViewById(R.id.layoutPaperHeight).setVisibility(View.GONE);
        int printType = printerSetting.getPrintType();
        // Print type 1 hides beep and shows the drawer command. The drawer checkbox is left as the
        // layout sets it.
        if (printType == 1) {
            rootView.findViewById(R.id.beepCommLayout).setVisibility(View.GONE);
            rootView.findViewById(R.id.isCbBeep).setVisibility(View.GONE);
            rootView.findViewById(R.id.drawerCommLayout).setVisibility(View.VISIBLE);
        } else if (printType == 3 || printType == 7 || printType == 8) {
            rootView.findViewById(R.id.beepCommLayout).setVisibility(View.GONE);
            rootView.findViewById(R.id.isCbBeep).setVisibility(View.GONE);
            rootView.findViewById(R.id.drawerCommLayout).setVisibility(View.GONE);
            rootView.findViewById(R.id.isCbDrawer).setVisibility(View.GONE);
        } else if (printType == 2 || printType == 9) {
            rootView.findViewById(R.id.cbLabelFormat).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.drawerCommLayout).setVisibility(View.GONE);
            rootView.findViewById(R.id.isCbDrawer).setVisibility(View.GONE);
            updateLabelViews();
        }
    }

    private void updateLabelViews() {
        // Label format shows paper height and hides beep; without it, the reverse.
        int labelVisibility = printerSetting.isLabelFormat() ? View.VISIBLE : View.GONE;
        int beepVisibility = printerSetting.isLabelFormat() ? View.GONE : View.VISIBLE;
        rootView.findViewById(R.id.layoutPaperHeight).setVisibility(labelVisibility);
        rootView.findViewById(R.id.beepCommLayout).setVisibility(beepVisibility);
        rootView.findViewById(R.id.isCbBeep).setVisibility(beepVisibility);
    }

    /**
     * Copies the form into printerSetting without saving it.
     */
    protected void applyInputToSetting() {
        // The commands are stored exactly as typed; validateFields only checks the beep and drawer
        // commands for emptiness, and only when they are enabled.
        printerSetting.setCommInitial(etCommInitial.getText().toString());
        printerSetting.setCommCut(etCommCut.getText().toString());
        printerSetting.setCommDrawer(etCommDrawer.getText().toString());
        printerSetting.setCommBeep(etCommBeep.getText().toString());
        printerSetting.setPaperWidth(NumberParser.parseInt(paperWidthEdit.getText().toString()));
        printerSetting.setPaperHeight(NumberParser.parseInt(paperHeightEdit.getText().toString()));
        // Types 60 and 61 use fixed drawer and cut commands and raster images.
        if (printerSetting.getPrinterType() == 60 || printerSetting.getPrinterType() == 61) {
            printerSetting.setCommDrawer("10,14,00,00,00");
            printerSetting.setCommCut("1d,56,42,00");
            printerSetting.setRasterImage(true);
        } else if (printerSetting.getPrinterType() == 13) {
            printerSetting.setEnableDrawer(false);
        }
        // Only receipt printers keep the drawer.
        if (printerSetting.getPrintType() != 1) {
            printerSetting.setEnableDrawer(false);
        }
    }

    /**
     * Checks the fields in order; the first failing one gets the error and the focus.
     */
    public boolean validateFields() {
        // Width is checked first. For example, "20" fails and "28" passes. Each check clears its
        // error once it passes, so an error left from an earlier attempt goes away.
        if (NumberParser.parseInt(paperWidthEdit.getText().toString()) < 28) {
            paperWidthEdit.setError(getString(R.string.msgPaperWidth));
            paperWidthEdit.requestFocus();
            return false;
        }
        paperWidthEdit.setError(null);
        // Paper height is required only in label format, and the flag comes from printerSetting,
        // which the switch has already updated.
        if (printerSetting.isLabelFormat()) {
            if (TextUtils.isEmpty(paperHeightEdit.getText().toString())) {
                paperHeightEdit.setError(getString(R.string.errorEmpty));
                paperHeightEdit.requestFocus();
                return false;
            }
            paperHeightEdit.setError(null);
        }
        // The beep and drawer commands are checked only while their checkboxes are on.
        if (printerSetting.isEnableBeep()) {
            if (TextUtils.isEmpty(etCommBeep.getText().toString())) {
                etCommBeep.setError(getString(R.string.errorEmpty));
                etCommBeep.requestFocus();
                return false;
            }
            etCommBeep.setError(null);
        }
        if (printerSetting.isEnableDrawer()) {
            if (TextUtils.isEmpty(etCommDrawer.getText().toString())) {
                etCommDrawer.setError(getString(R.string.errorEmpty));
                etCommDrawer.requestFocus();
                return false;
            }
            etCommDrawer.setError(null);
        }
        return true;
    }

    /**
     * Validates and copies the form into printerSetting, but does not save it; only the presenter
     * saves. On failure, printerSetting keeps its earlier text and number values.
     */
    public boolean validateAndSave() {
        if (!validateFields()) {
            return false;
        }
        applyInputToSetting();
        return true;
    }

    /**
     * Shows a toast and returns false when there is no network connection.
     */
    boolean checkLanReady() {
        // Only checks for a connection and shows the toast; the caller decides what to do when
        // this returns false.
        if (!NetworkUtils.isConnected(settingActivity)) {
            Toast.makeText(settingActivity, R.string.lanMsgChecking, Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * Shows this device's address and network, and keeps the address in ipAddress.
     */
    void updateNetworkText() {
        String networkName;
        // Prefers the Wi-Fi address and that network's name; if there is none, uses the local
        // address with the generic network label.
        ipAddress = IpAddressUtil.getWifiIpAddress(settingActivity);
        if (IpAddressUtil.isEmptyAddress(ipAddress)) {
            networkName = getString(R.string.lbNetwork);
            ipAddress = IpAddressUtil.getLocalIpAddress();
        } else {
            networkName = IpAddressUtil.getNetworkName(settingActivity);
        }
        // ipAddress is set even when the text view is not bound yet, for example before initViews
        // has run.
        if (networkText == null) {
            return;
        }
        if (!IpAddressUtil.isEmptyAddress(ipAddress)) {
            networkText.setText(String.format(getString(R.string.txtPrinterNetwork), ipAddress, networkName));
        } else {
            networkText.setText(String.format(getString(R.string.txtPrinterNetwork), "0.0.0.0",
                    getString(R.string.msgNoConnect)));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSave:
                if (!validateAndSave()) {
                    return;
                }
                // An enabled printer is saved only if its feature is unlocked; otherwise the
                // feature is requested and nothing is saved. A disabled printer is saved only
                // after the user confirms the dialog.
                if (printerSetting.isEnable()) {
                    if (LoginHelper.isFeatureUnlocked(printerFeature, settingActivity, null)) {
                        presenter.savePrinterSetting(printerSetting);
                    } else {
                        LoginHelper.requestFeature(settingActivity, printerFeature);
                    }
                } else {
                    ConfirmDialog dialog = new ConfirmDialog(settingActivity);
                    dialog.setMessage(R.string.msgPrinterConfirmEnable);
                    dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            presenter.savePrinterSetting(printerSetting);
                        }
                    });
                    dialog.show();
                }
                break;
            case R.id.btnPreview:
                // The form is validated and copied into printerSetting before the activity is
                // asked to show the preview.
                if (validateAndSave()) {
                    settingActivity.showPreview();
                }
                break;
            case R.id.btnTestConnect:
                if (validateAndSave()) {
                    // Tests the validated setting by printing the sample order built in onCreate.
                    presenter.testConnection(printerSetting, order, orderItems);
                }
                break;
            case R.id.paperWidthAdd:
                // The add and subtract buttons change only the text field; the value reaches
                // printerSetting on the next save, preview or test.
                EditTextUtils.increase(paperWidthEdit);
                break;
            case R.id.paperWidthSubtract:
                EditTextUtils.decrease(paperWidthEdit);
                break;
            case R.id.paperHeightAdd:
                EditTextUtils.increase(paperHeightEdit);
                break;
            case R.id.paperHeightSubtract:
                EditTextUtils.decrease(paperHeightEdit);
                break;
            default:
                // Clicks on any other id go to BaseFragment.
                super.onClick(v);
                break;
        }
    }
}
