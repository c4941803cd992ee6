/*
 * A settings screen for one POSPrinterSetting. onAttach keeps the host PrinterActivity. onCreate
 * reads the setting from the "bundlePrinter" argument and builds a sample order. initViews binds
 * each widget to a field of that setting, and onActivityCreated fetches the presenter and the
 * feature key. Checkbox and switch listeners write flags into the setting as the user taps them,
 * but text fields are copied only when onClick runs validateAndSave before a save, preview or
 * connection test. The enable switch also keeps per-printer counters in settingDataStore.
 */
package com.dormevo.restpos.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.restpos.PrinterActivity;
import com.dormevo.restpos.st.R;

import app.adapter.ArraySpinnerAdapter;

import app.locale.ArrayUtils;
import common.InputRangeFilter;

import dialog.ConfirmDialog;

import app.pos.helper.LoginHelper;
import app.helper.PosDefaults;

import app.presenter.PrinterPresenter;

import tool.ExceptionLogger;
import app.format.NetworkUtils;

import app.util.EditTextUtils;
import util.IpAddressUtil;
import app.format.NumberParser;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public abstract class PrinterSettingFragment extends BaseFragment {

    /**
     * The setting being edited, shared by every listener. It must be set from the arguments before
     * initViews or chooseFeature run, because both read it without a null check.
     */
    POSPrinterSetting printerSetting;
    private Button saveButton;
    private Spinner connectionSpinner;
    private String printerFeature;
    private String[] typeNames;
    private int[] typeValues;
    String ipAddress;
    private PrinterPresenter printerService;
    private PrinterActivity printerActivity;
    private Order order;
    private List<OrderItem> orderItems;
    private TextView testConnectButton;
    private ImageButton paperWidthAddButton;
    private ImageButton paperWidthSubtractButton;
    private ImageButton paperHeightAddButton;
    private ImageButton paperHeightSubtractButton;
    EditText paperWidthEdit;
    EditText paperHeightEdit;
    CheckBox beepCheckBox;
    CheckBox drawerCheckBox;
    CheckBox rasterImageCheckBox;
    private SwitchCompat enableSwitch;
    private SwitchCompat labelFormatSwitch;
    private TextView previewButton;
    /**
     * Static, so the last count written by any instance of this fragment is visible to all of
     * them. It holds the sum of the seven per-printer flags.
     */
    private static int wifiCount;
    private TextView networkText;
    EditText commInitialEdit;
    EditText commCutEdit;
    EditText commDrawerEdit;
    EditText commBeepEdit;
    View rootView;


    /**
     * Hides the label-format switch and the paper-height row first, then shows or hides rows by
     * print type. For print type 2, label format shows the height row and hides the beep controls.
     * Print types other than 1, 2, 3, 7 and 8 leave the beep and drawer rows as the layout sets
     * them. The label-format listener in initViews repeats the type-2 branch, so the two must be
     * kept in step.
     */
    private void updateVisibility() {
        rootView.findViewById(R.id.cbLabelFormat).setVisibility(View.GONE);

        rootView.findViewById(R.id.layoutPaperHeight).setVisibility(View.GONE);
        if (printerSetting.getPrintType() == 1) {
            rootView.findViewById(R.id.beepCommLayout).setVisibility(View.GONE);
            rootView.findViewById(R.id.isCbBeep).setVisibility(View.GONE);
            rootView.findViewById(R.id.drawerCommLayout).setVisibility(View.VISIBLE);

        } else if (printerSetting.getPrintType() == 3
                || printerSetting.getPrintType() == 7
                || printerSetting.getPrintType() == 8) {
            rootView.findViewById(R.id.beepCommLayout).setVisibility(View.GONE);
            rootView.findViewById(R.id.isCbBeep).setVisibility(View.GONE);
            rootView.findViewById(R.id.drawerCommLayout).setVisibility(View.GONE);
            rootView.findViewById(R.id.isCbDrawer).setVisibility(View.GONE);
        } else if (printerSetting.getPrintType() == 2) {
            rootView.findViewById(R.id.cbLabelFormat).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.drawerCommLayout).setVisibility(View.GONE);
            rootView.findViewById(R.id.isCbDrawer).setVisibility(View.GONE);
            if (printerSetting.isLabelFormat()) {
                rootView.findViewById(R.id.layoutPaperHeight).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.beepCommLayout).setVisibility(View.GONE);
                rootView.findViewById(R.id.isCbBeep).setVisibility(View.GONE);
            } else {
                rootView.findViewById(R.id.layoutPaperHeight).setVisibility(View.GONE);
                rootView.findViewById(R.id.beepCommLayout).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.isCbBeep).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The print-type checks are tested before the id checks. A setting with print type 1 and id 30
     * therefore gets the receipt key, not the report key. If nothing matches, printerFeature keeps
     * its previous value, which starts as null.
     */
    private void chooseFeature() {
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

    /**
     * Hands a PrintDocumentHandler to the platform PrintManager under a job name built from the
     * app name plus "_print". The framework then calls back onLayout and onWrite.
     */
    @SuppressLint("NewApi")
    private void printDocument() {
        PrintManager printManager = (PrintManager) this.printerActivity
                .getSystemService(Context.PRINT_SERVICE);
        String jobName = getString(R.string.dormevo_app_name) + "_print";
        printManager.print(jobName, new PrintDocumentHandler(), null);
    }

    @SuppressLint("NewApi")
    private static class PrintDocumentHandler extends PrintDocumentAdapter {
        /**
         * Honours a cancellation before any layout work. It then reports one document-type layout,
         * and the true flag tells the framework that the content changed.
         */
        @Override
        public void onLayout(PrintAttributes oldAttributes,
                             PrintAttributes newAttributes, CancellationSignal cancellationSignal,
                             LayoutResultCallback callback, Bundle metadata) {
            if (cancellationSignal.isCanceled()) {
                callback.onLayoutCancelled();
                return;
            }
            PrintDocumentInfo pdi = new PrintDocumentInfo.Builder("doubi")
                    .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).build();
            callback.onLayoutFinished(pdi, true);
        }

        /**
         * Both streams start as null so the finally block can tell which ones were opened.
         */
        @Override
        public void onWrite(PageRange[] pageRanges,
                            ParcelFileDescriptor destination, CancellationSignal cancellationSignal,
                            WriteResultCallback callback) {
            InputStream in = null;
            OutputStream out = null;
            try {
                in = null;
                out = new FileOutputStream(
                        destination.getFileDescriptor());
                byte[] buf = new byte[16384];
                int bytesRead;
                while ((bytesRead = in.read(buf)) > 0) {
                    out.write(buf, 0, bytesRead);
                }
                // Reports every page as written after the copy loop ends.
                callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
            } catch (Exception e) {
                ExceptionLogger.log(e);
                callback.onWriteFailed(e.getMessage());
            } finally {
                // Each stream is closed in its own try, so an error while closing the input still
                // lets the output close.
                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException e) {
                    ExceptionLogger.log(e);
                }
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {
                    ExceptionLogger.log(e);
                }
            }
        }
    }

    /**
     * Setup connection spinner.
     */
    private void setupConnectionSpinner() {
        // Ids 21 to 26 are the kitchen-and-bar settings that chooseFeature maps, and they get the
        // kitchen connection list. Every other id gets the receipt list. typeNames and typeValues
        // are parallel arrays, so a spinner position indexes both.
        if (printerSetting.getId() >= 21 && printerSetting.getId() <= 26) {
            typeNames = resources.getStringArray(R.array.printerTypeKitchenNames);
            typeValues = resources.getIntArray(R.array.printerTypeKitchenValues);
        } else {
            typeNames = resources.getStringArray(R.array.printerTypeReceiptNames);
            typeValues = resources.getIntArray(R.array.printerTypeReceiptValues);
        }

        connectionSpinner = rootView.findViewById(R.id.spConnectionType);
        ArraySpinnerAdapter adapter = new ArraySpinnerAdapter(printerActivity, typeNames);
        connectionSpinner.setAdapter(adapter);
        // Fires for user picks and also for setSelection calls, including the one at the end of
        // this method.
        connectionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View v, int position, long id) {
                int v2 = typeValues[position];
                // When the value equals the current type the handler does nothing, so the initial
                // setSelection does not rewrite the paper width or refresh the activity.
                if (v2 != printerSetting.getPrinterType()) {
                    if (v2 == 32) {
                        PackageManager pm = printerActivity.getPackageManager();
                        if (!pm.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH)) {
                            //phone doesn't have Bluetooth
                            int i = ArrayUtils.indexOf(typeValues, printerSetting.getPrinterType());
                            // Value 32 needs the platform Bluetooth feature. Without it the
                            // spinner is put back on the current type's position, a toast is
                            // shown, and the setting is left unchanged.
                            connectionSpinner.setSelection(i);
                            Toast myToast = Toast.makeText(printerActivity,
                                    R.string.msgPrinterConnTypeBtError, Toast.LENGTH_LONG);
                            myToast.show();
                            return;
                        }
                    }

                    // The paper width is reset whenever the connection type changes. For example,
                    // value 60 or 21 gives 72, while any value not listed, such as 40, gives 48.
                    printerSetting.setPrinterType(v2);
                    if (v2 == 60
                            || v2 == 61) {
                        printerSetting.setPaperWidth(72);
                    } else if (v2 == 10
                            || v2 == 11 || v2 == 12
                            || v2 == 20
                            || v2 == 21 || v2 == 22
                            || v2 == 25) {
                        printerSetting.setPaperWidth(72);
                    } else {
                        printerSetting.setPaperWidth(48);
                    }
                    // Called only after the type and width are stored, so the activity sees the
                    // updated setting.
                    printerActivity.refreshFragment();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        // Selects the entry whose value matches the stored printer type. The listener is already
        // attached, but the equality check above makes this selection a no-op.
        int i = ArrayUtils.indexOf(typeValues, printerSetting.getPrinterType());
        connectionSpinner.setSelection(i);
    }

    /**
     * init views.
     */
    public void initViews() {
        // The spinner is set up first because it fills typeNames and typeValues. The comm edits
        // are looked up before any setChecked call, because the checkbox listeners touch
        // commBeepEdit and commDrawerEdit as soon as a checked state changes.
        setupConnectionSpinner();
        saveButton = (Button) rootView.findViewById(R.id.btnSave);
        saveButton.setOnClickListener(this);
        paperWidthEdit = (EditText) rootView.findViewById(R.id.printPaperWidth);
        paperWidthAddButton = (ImageButton) rootView.findViewById(R.id.paperWidthAdd);
        paperWidthSubtractButton = (ImageButton) rootView.findViewById(R.id.paperWidthSubtract);
        paperWidthAddButton.setOnClickListener(this);
        paperWidthSubtractButton.setOnClickListener(this);

        paperHeightEdit = (EditText) rootView.findViewById(R.id.printPaperHeight);
        paperHeightAddButton = (ImageButton) rootView.findViewById(R.id.paperHeightAdd);
        paperHeightSubtractButton = (ImageButton) rootView.findViewById(R.id.paperHeightSubtract);
        paperHeightAddButton.setOnClickListener(this);
        paperHeightSubtractButton.setOnClickListener(this);
        previewButton = (TextView) rootView.findViewById(R.id.btnPreview);
        previewButton.setOnClickListener(this);
        testConnectButton = (TextView) rootView.findViewById(R.id.btnTestConnect);
        testConnectButton.setOnClickListener(this);
        // Seeds the shared count from storage, so it is known before the switch listener
        // recomputes it.
        wifiCount = settingDataStore.getWifiCount();
        enableSwitch = (SwitchCompat) rootView.findViewById(R.id.cbEnable);
        enableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    enableSwitch.setText(R.string.enable);
                } else {
                    enableSwitch.setText(R.string.disable);
                }
                printerSetting.setEnable(isChecked);
                // update number of wifi printers
                int i = printerSetting.getPrinterType();
                // Only connection types 10, 20, 30 and 31 set or clear a per-printer flag. For any
                // other type the flags stay as they are, but the total below is still recomputed
                // and stored.
                if (i == 10
                        || i == 20
                        || i == 31
                        || i == 30) {

                    if (isChecked) {
                        if (printerSetting.getPrintType() == 1) {
                            // Print type 1 uses key "Printer1", and ids 21 to 26 use "Printer2" to
                            // "Printer7". For example, enabling id 22 writes Printer3 = 1.
                            settingDataStore.putInt("Printer1", 1);

                        }
                        if (printerSetting.getId() == 21) {
                            settingDataStore.putInt("Printer2", 1);
                        }
                        if (printerSetting.getId() == 22) {
                            settingDataStore.putInt("Printer3", 1);
                        }
                        if (printerSetting.getId() == 23) {
                            settingDataStore.putInt("Printer4", 1);
                        }
                        if (printerSetting.getId() == 24) {
                            settingDataStore.putInt("Printer5", 1);
                        }
                        if (printerSetting.getId() == 25) {
                            settingDataStore.putInt("Printer6", 1);
                        }
                        if (printerSetting.getId() == 26) {
                            settingDataStore.putInt("Printer7", 1);
                        }
                    } else {

                        if (printerSetting.getPrintType() == 1) {
                            settingDataStore.putInt("Printer1", 0);
                        }
                        if (printerSetting.getId() == 21) {
                            settingDataStore.putInt("Printer2", 0);
                        }
                        if (printerSetting.getId() == 22) {
                            settingDataStore.putInt("Printer3", 0);
                        }
                        if (printerSetting.getId() == 23) {
                            settingDataStore.putInt("Printer4", 0);
                        }
                        if (printerSetting.getId() == 24) {
                            settingDataStore.putInt("Printer5", 0);
                        }
                        if (printerSetting.getId() == 25) {
                            settingDataStore.putInt("Printer6", 0);
                        }
                        if (printerSetting.getId() == 26) {
                            settingDataStore.putInt("Printer7", 0);
                        }
                    }

                }
                // The total is the sum of all seven stored flags. For example, Printer1 = 1,
                // Printer3 = 1 and the rest 0 gives 2, which is stored as "NumOfWifi" and turns on
                // setAllWifiEnable. A total of 0 turns it off.
                wifiCount = settingDataStore.getPrinter1() + settingDataStore.getPrinter2() + settingDataStore.getPrinter3() + settingDataStore.getPrinter4()
                        + settingDataStore.getPrinter5() + settingDataStore.getPrinter6() + settingDataStore.getPrinter7();
                settingDataStore.putInt("NumOfWifi", wifiCount);
                if (wifiCount > 0) {
                    printerSetting.setAllWifiEnable(true);

                } else {
                    printerSetting.setAllWifiEnable(false);
                }
            }
        });

        beepCheckBox = (CheckBox) rootView.findViewById(R.id.isCbBeep);
        beepCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                printerSetting.setEnableBeep(isChecked);
                // The command field can be edited only while its feature is on, which matches the
                // empty check in validateInputs.
                commBeepEdit.setEnabled(isChecked);
            }
        });
        drawerCheckBox = (CheckBox) rootView.findViewById(R.id.isCbDrawer);
        drawerCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                printerSetting.setEnableDrawer(isChecked);
                commDrawerEdit.setEnabled(isChecked);
            }
        });

        rasterImageCheckBox = (CheckBox) rootView.findViewById(R.id.isCbRasterImage);
        rasterImageCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                printerSetting.setRasterImage(isChecked);
            }
        });

        labelFormatSwitch = (SwitchCompat) rootView.findViewById(R.id.cbLabelFormat);
        labelFormatSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The flag is written to the setting immediately, so validateInputs sees it
                // without saveSettings running first.
                printerSetting.setLabelFormat(isChecked);
                if (printerSetting.isLabelFormat()) {
                    rootView.findViewById(R.id.layoutPaperHeight).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.beepCommLayout).setVisibility(View.GONE);
                    rootView.findViewById(R.id.isCbBeep).setVisibility(View.GONE);
                } else {
                    rootView.findViewById(R.id.layoutPaperHeight).setVisibility(View.GONE);
                    rootView.findViewById(R.id.beepCommLayout).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.isCbBeep).setVisibility(View.VISIBLE);
                }
            }
        });

        // Range filters limit what can be typed: width from "1" to "100" and height from "1" to
        // "200". validateInputs later raises the width floor to 28.
        paperWidthEdit.setFilters(new InputFilter[]{new InputRangeFilter("1", "100")});
        paperHeightEdit.setFilters(new InputFilter[]{new InputRangeFilter("1", "200")});

        commInitialEdit = rootView.findViewById(R.id.commInitial);
        commCutEdit = rootView.findViewById(R.id.commCut);
        commDrawerEdit = rootView.findViewById(R.id.commDrawer);
        commBeepEdit = rootView.findViewById(R.id.commBeep);

        commInitialEdit.setText(printerSetting.getCommInitial());
        commCutEdit.setText(printerSetting.getCommCut());
        commDrawerEdit.setText(printerSetting.getCommDrawer());
        commBeepEdit.setText(printerSetting.getCommBeep());

        commBeepEdit.setEnabled(printerSetting.isEnableBeep());
        beepCheckBox.setChecked(printerSetting.isEnableBeep());
        drawerCheckBox.setChecked(printerSetting.isEnableDrawer());
        commDrawerEdit.setEnabled(printerSetting.isEnableDrawer());
        rasterImageCheckBox.setChecked(printerSetting.isRasterImage());
        // setChecked fires the listener whenever the state differs from the layout default.
        // Loading an enabled setting therefore also rewrites the per-printer flags and NumOfWifi.
        enableSwitch.setChecked(printerSetting.isEnable());
        labelFormatSwitch.setChecked(printerSetting.isLabelFormat());

        networkText = (TextView) rootView.findViewById(R.id.txtPrinterNetwork);

        paperWidthEdit.setText(printerSetting.getPaperWidth() + "");
        paperHeightEdit.setText(printerSetting.getPaperHeight() + "");

        // Runs last, so visibility reflects the print type and label flag of the loaded setting.
        updateVisibility();
    }

    /**
     * save settings.
     */
    protected void saveSettings() {

        // Copies text fields into the setting. The type-specific overrides come after these
        // copies, so they replace whatever the user typed.
        printerSetting.setCommInitial(commInitialEdit.getText().toString());
        printerSetting.setCommCut(commCutEdit.getText().toString());
        printerSetting.setCommDrawer(commDrawerEdit.getText().toString());
        printerSetting.setCommBeep(commBeepEdit.getText().toString());
        printerSetting.setPaperWidth(NumberParser.parseInt(paperWidthEdit.getText().toString()));
        printerSetting.setPaperHeight(NumberParser.parseInt(paperHeightEdit.getText().toString()));
        // For types 60 and 61 the drawer and cut commands are forced to fixed values and raster
        // images are switched on. Type 13 keeps no drawer.
        if (printerSetting.getPrinterType() == 60
                || printerSetting.getPrinterType() == 61) {
            printerSetting.setCommDrawer("10,14,00,00,00");
            printerSetting.setCommCut("1d,56,42,00");
            printerSetting.setRasterImage(true);
        } else if (printerSetting.getPrinterType() == 13) {
            printerSetting.setEnableDrawer(false);
        }
        // The drawer stays enabled only for print type 1, matching updateVisibility, which hides
        // the drawer checkbox for types 2, 3, 7 and 8.
        if (printerSetting.getPrintType() != 1) {
            printerSetting.setEnableDrawer(false);
        }
    }

    /**
     * validate format inputs.
     *
     * @return true : valid false : invalid.
     */
    boolean validateInputs() {
        // Checks run in order and stop at the first failure. That failing field gets the error and
        // focus, and fields that already passed have their error cleared. For example, width "27"
        // fails here, while "48" passes on to the next check.
        if (NumberParser.parseInt(paperWidthEdit.getText().toString()) < 28) {
            paperWidthEdit.setError(getString(R.string.msgPaperWidth));
            paperWidthEdit.requestFocus();
            return false;
        }
        paperWidthEdit.setError(null);

        // Paper height is required only in label format. The check reads the flag already set by
        // the label switch.
        if (printerSetting.isLabelFormat()) {
            if (TextUtils.isEmpty(paperHeightEdit.getText().toString())) {
                paperHeightEdit.setError(getString(R.string.errorEmpty));
                paperHeightEdit.requestFocus();
                return false;
            }
            paperHeightEdit.setError(null);
        }

        // The beep and drawer commands must not be empty when their checkboxes are on. Their text
        // is checked here, before saveSettings copies it.
        if (printerSetting.isEnableBeep()) {
            if (TextUtils.isEmpty(commBeepEdit.getText().toString())) {
                commBeepEdit.setError(getString(R.string.errorEmpty));
                commBeepEdit.requestFocus();
                return false;
            }
            commBeepEdit.setError(null);
        }
        if (printerSetting.isEnableDrawer()) {
            if (TextUtils.isEmpty(commDrawerEdit.getText().toString())) {
                commDrawerEdit.setError(getString(R.string.errorEmpty));
                commDrawerEdit.requestFocus();
                return false;
            }
            commDrawerEdit.setError(null);
        }

        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The presenter is used by the save and test branches of onClick. chooseFeature relies on
        // printerSetting already being read in onCreate.
        printerService = printerActivity.getPresenter();
        chooseFeature();
        if (printerActivity.hasPreviewPane()) {
            printerActivity.showPreview();
        }
    }


    @Override
    public void onAttach(Activity activity) {
        // The activity is stored before super runs. onCreate uses it to set the title and build
        // the sample order.
        printerActivity = (PrinterActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSave:
                // Save, preview and test all validate first and copy the fields into
                // printerSetting. If validation fails the click ends there, and nothing is saved
                // or sent.
                if (!validateAndSave()) {
                    return;
                }
                if (printerSetting.isEnable()) {
                    // An enabled printer is saved only if its feature key is unlocked. Otherwise
                    // an unlock request goes out and the setting is not saved in this click.
                    if (LoginHelper.isFeatureUnlocked(printerFeature, printerActivity, null)) {
                        printerService.savePrinter(printerSetting);
                    } else {
                        LoginHelper.requestFeature(printerActivity, printerFeature);
                    }
                } else {
                    // A disabled printer is saved only after the user confirms the dialog.
                    // Dismissing it leaves the saved setting unchanged.
                    ConfirmDialog builder = new ConfirmDialog(printerActivity);
                    builder.setMessage(R.string.msgPrinterConfirmEnable);
                    builder.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            printerService.savePrinter(printerSetting);
                        }
                    });
                    builder.show();
                }
                break;
            case R.id.btnPreview:
                if (!validateAndSave()) {
                    return;
                }
                printerActivity.showPreview();
                break;
            case R.id.btnTestConnect:
                if (!validateAndSave()) {
                    return;
                }
                // Tests the connection with the in-memory setting and the sample order built in
                // onCreate.
                printerService.testConnection(printerActivity, printerSetting, order, orderItems);
                break;
            case R.id.btnPrinterNames:
                printDocument();
                break;
            case R.id.paperHeightAdd:
                // The plus and minus buttons change the edit text directly. The new value reaches
                // the setting only at the next validateAndSave.
                EditTextUtils.increase(paperHeightEdit);
                break;
            case R.id.paperHeightSubtract:
                EditTextUtils.decrease(paperHeightEdit);
                break;
            case R.id.paperWidthAdd:
                EditTextUtils.increase(paperWidthEdit);
                break;
            case R.id.paperWidthSubtract:
                EditTextUtils.decrease(paperWidthEdit);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        printerActivity.setTitle(R.string.prefPrinterSettingTitle);
        // If there are no arguments, printerSetting stays null and later calls that read it will
        // fail.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            printerSetting = bundle.getParcelable("bundlePrinter");
        }
        // A sample order is built once per creation. The connection test prints this order.
        order = PosDefaults.createSampleOrder(printerActivity);
        orderItems = order.getOrderItems();
    }

    boolean checkNetwork() {
        // Shows a toast and returns false when the activity reports no network connection.
        if (!NetworkUtils.isConnected(printerActivity)) {
            Toast.makeText(printerActivity,
                    R.string.lanMsgChecking,
                    Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * Returns false without touching the setting when validation fails. Otherwise it copies the
     * fields through saveSettings and returns true.
     */
    boolean validateAndSave() {
        if (validateInputs()) {
            saveSettings();
        } else {
            return false;
        }
        return true;
    }


    void refreshNetworkInfo() {
        // Does nothing until initViews has bound networkText.
        if (networkText != null) {

            String networkName;
            ipAddress = IpAddressUtil.getWifiIpAddress(printerActivity);
            if (IpAddressUtil.isEmptyAddress(ipAddress)) {
                networkName = getString(R.string.lbNetwork);
                ipAddress = IpAddressUtil.getLocalIpAddress();
            } else {
                networkName = IpAddressUtil.getNetworkName(printerActivity);
            }
            String text;
            if (!IpAddressUtil.isEmptyAddress(ipAddress)) {
                text = String.format(
                        getString(R.string.txtPrinterNetwork), ipAddress,
                        networkName);
            } else {
                text = String.format(getString(R.string.txtPrinterNetwork),
                        "0.0.0.0", getString(R.string.msgNoConnect));
            }
            networkText.setText(text);
        }

    }
}
