/*
 * Loads up to three taxes (each a name and a rate), a tax number, an enable switch and four option
 * checkboxes from the inherited company object, and writes them back on save. The constructor
 * binds views, fills them from company, then stores which tax names are required. Save runs a
 * chain of checks that stop at the first failure, marking and focusing the field at fault; only
 * when every check passes are all values written to company, the optional listener called and the
 * dialog dismissed. Toggling include-tax forces service-after-tax off and disables it, and shows
 * an explanatory message.
 */
package app.dialog;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.appcompat.widget.SwitchCompat;

import com.dormevo.restpos.st.R;

import dialog.MessageDialog;
import app.util.NumberFormatter;
import app.format.NumberParser;

/**
 * A dialog for edit tax information.
 */
public class TaxSettingsDialog extends BaseDialog implements View.OnClickListener {
    private Button cancelButton;
    private Button saveButton;
    private SwitchCompat enableSwitch;

    private EditText tax1NameEdit;
    private EditText tax1RateEdit;
    private EditText tax2NameEdit;
    private EditText tax2RateEdit;
    private EditText tax3NameEdit;
    private EditText taxRate3Edit;
    private EditText taxNumberEdit;

    private CheckBox includeTaxCheck;
    private CheckBox serviceAfterTaxCheck;
    private CheckBox deliveryAfterTaxCheck;
    private CheckBox discountAfterTaxCheck;

    private TaxSaveListener listener;

    /**
     * When true, the matching tax name may not be empty on save; these are read only in
     * validateAndStore, so setting them after loadValues is fine.
     */
    private boolean tax1Required;
    private boolean tax2Required;
    private boolean tax3Required;

    /**
     * constructor.
     */
    public TaxSettingsDialog(Context context, boolean tax1Required, boolean tax2Required, boolean tax3Required) {
        super(context, R.layout.dialog_edit_tax);

        setTitle(R.string.titleSetupTax);
        initViews();
        loadValues();
        this.tax1Required = tax1Required;
        this.tax2Required = tax2Required;
        this.tax3Required = tax3Required;

    }

    private void initViews() {
        enableSwitch = findViewById(R.id.cbEnable);
        // Registered before loadValues calls setChecked, so loading an enabled state updates the
        // label; if the state does not change, no callback fires and the layout's own text stays.
        enableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    enableSwitch.setText(R.string.enable);
                } else {
                    enableSwitch.setText(R.string.disable);
                }
            }
        });
        saveButton = findViewById(R.id.btnSave);
        saveButton.setOnClickListener(this);
        cancelButton = findViewById(R.id.btnCancel);
        cancelButton.setOnClickListener(this);

        tax1NameEdit = findViewById(R.id.valTax1Name);
        tax1RateEdit = findViewById(R.id.valTax1Rate);
        tax2NameEdit = findViewById(R.id.valTax2Name);
        tax2RateEdit = findViewById(R.id.valTax2Rate);
        tax3NameEdit = findViewById(R.id.valTax3Name);
        taxRate3Edit = findViewById(R.id.valTax3Rate);

        taxNumberEdit = findViewById(R.id.valTaxNumber);

        includeTaxCheck = findViewById(R.id.cbIncludeTax);
        serviceAfterTaxCheck = findViewById(R.id.cbTaxService);
        deliveryAfterTaxCheck = findViewById(R.id.cbTax2onTax1);
        discountAfterTaxCheck = findViewById(R.id.cbTax3onTax1Tax2);

        // A click listener rather than a checked-change listener, so setChecked in loadValues does
        // not pop up the message dialog.
        includeTaxCheck.setOnClickListener(this);


        // When the first tax name gains focus, the window is told to keep the soft keyboard
        // visible.
        tax1NameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }

            }
        });
    }

    private void loadValues() {
        tax1NameEdit.setText(company.getTax1Name());
        // Rates are shown with three decimals.
        tax1RateEdit.setText(NumberFormatter.formatDecimal(company.getTax1(), 3));

        tax2NameEdit.setText(company.getTax2Name());
        tax2RateEdit.setText(NumberFormatter.formatDecimal(company.getTax2(), 3));

        tax3NameEdit.setText(company.getTax3Name());
        taxRate3Edit.setText(NumberFormatter.formatDecimal(company.getTax3(), 3));

        includeTaxCheck.setChecked(company.isItemPriceIncludeTax());
        // The label follows the loaded state here; later toggles update it in onClick.
        if (includeTaxCheck.isChecked()) {
            includeTaxCheck.setText(R.string.msgIncludeTax);
        } else {
            includeTaxCheck.setText(R.string.msgExcludeTax);
        }
        enableSwitch.setChecked(company.isTaxEnable());
        serviceAfterTaxCheck.setChecked(company.isServiceAfterTax());
        deliveryAfterTaxCheck.setChecked(company.isDeliveryAfterTax());
        discountAfterTaxCheck.setChecked(company.isDiscountAfterTax());

        taxNumberEdit.setText(company.getTaxNumber());
        // With prices including tax, service-after-tax is disabled, matching what onClick does
        // when include-tax is checked.
        if (company.isItemPriceIncludeTax()) {
            serviceAfterTaxCheck.setEnabled(false);
        }
    }

    /**
     * The dialog stays open when validation fails so the user can correct the marked field.
     */
    private void save() {
        if (validateAndStore()) {
            if (listener != null) {
                listener.onSave();
            }
            dismiss();
        }
    }

    /**
     * Strings are compared with the empty string only, so a field holding just spaces counts as
     * filled. Check order: each name/rate pair, tax 2 needs tax 1, tax 3 needs taxes 1 and 2,
     * include-tax needs tax 1, then the required flags. Nothing is written to company unless all
     * of them pass.
     */
    private boolean validateAndStore() {
        String tax1Name = tax1NameEdit.getText().toString();
        String tax1Rate = tax1RateEdit.getText().toString();
        String tax2Name = tax2NameEdit.getText().toString();
        String tax2Rate = tax2RateEdit.getText().toString();
        String tax3Name = tax3NameEdit.getText().toString();
        String tax3Rate = taxRate3Edit.getText().toString();
        String taxNumber = taxNumberEdit.getText().toString();

        // Each tax needs both a name and a rate or neither; e.g. rate "5" with an empty name fails
        // on the name field.
        if (!tax1Rate.equals("") && tax1Name.equals("")) {
            tax1NameEdit.setError(resources.getString(R.string.errorEmpty));
            tax1NameEdit.requestFocus();
            return false;
        }
        if (!tax1Name.equals("") && tax1Rate.equals("")) {
            tax1RateEdit.setError(resources.getString(R.string.errorEmpty));
            tax1RateEdit.requestFocus();
            return false;
        }

        if (!tax2Rate.equals("") && tax2Name.equals("")) {
            tax2NameEdit.setError(resources.getString(R.string.errorEmpty));
            tax2NameEdit.requestFocus();
            return false;
        } else if (!tax2Name.equals("") && tax2Rate.equals("")) {
            tax2RateEdit.setError(resources.getString(R.string.errorEmpty));
            tax2RateEdit.requestFocus();
            return false;
        }

        if (!tax3Rate.equals("") && tax3Name.equals("")) {
            tax3NameEdit.setError(resources.getString(R.string.errorEmpty));
            tax3NameEdit.requestFocus();
            return false;
        } else if (!tax3Name.equals("") && tax3Rate.equals("")) {
            taxRate3Edit.setError(resources.getString(R.string.errorEmpty));
            taxRate3Edit.requestFocus();
            return false;
        }

        // A second tax needs a first one: tax 1 blank with tax 2 "VAT" / "5" marks the tax 1 name.
        if (tax1Name.equals("")) {
            if (!tax2Name.equals("") || !tax2Rate.equals("")) {
                tax1NameEdit.setError(resources.getString(R.string.errorEmpty));
                tax1NameEdit.requestFocus();
                return false;
            }
        } else {
            if (tax1Rate.equals("")) {
                if (!tax2Name.equals("") || !tax2Rate.equals("")) {
                    tax1RateEdit.setError(resources.getString(R.string.errorEmpty));
                    tax1RateEdit.requestFocus();
                    return false;
                }
            }
        }

        // A third tax needs a first one, reported on the tax 1 name.
        if (tax1Name.equals("") && (!tax3Name.equals("") || !tax3Rate.equals(""))) {
            tax1NameEdit.setError(resources.getString(R.string.errorEmpty));
            tax1NameEdit.requestFocus();
            return false;
        } else if (!tax1Name.equals("") && tax1Rate.equals("")) {
            if (!tax3Name.equals("") || !tax3Rate.equals("")) {
                tax1RateEdit.setError(resources.getString(R.string.errorEmpty));
                tax1RateEdit.requestFocus();
                return false;
            }
        }

        // A third tax also needs a second one, e.g. taxes 1 and 3 filled with tax 2 blank marks
        // the tax 2 name.
        if (tax2Name.equals("") && (!tax3Name.equals("") || !tax3Rate.equals(""))) {
            tax2NameEdit.setError(resources.getString(R.string.errorEmpty));
            tax2NameEdit.requestFocus();
            return false;
        } else if (!tax2Name.equals("") && tax2Rate.equals("")) {
            if (!tax3Name.equals("") || !tax3Rate.equals("")) {
                tax2RateEdit.setError(resources.getString(R.string.errorEmpty));
                tax2RateEdit.requestFocus();
                return false;
            }
        }

        // Prices that include tax need at least the first tax to be named.
        if (includeTaxCheck.isChecked()) {
            if (tax1Name.equals("")) {
                tax1NameEdit.setError(resources.getString(R.string.errorEmpty));
                tax1NameEdit.requestFocus();
                return false;
            }
        }

        // Only the first missing required tax is reported, with the same message for all three.
        if (tax1Name.equals("") && tax1Required) {
            MessageDialog dialog = new MessageDialog(context);
            dialog.setMessageId(R.string.msgEmptyTax);
            dialog.show();
            return false;
        } else if (tax2Name.equals("") && tax2Required) {
            MessageDialog dialog = new MessageDialog(context);
            dialog.setMessageId(R.string.msgEmptyTax);
            dialog.show();
            return false;
        } else if (tax3Name.equals("") && tax3Required) {
            MessageDialog dialog = new MessageDialog(context);
            dialog.setMessageId(R.string.msgEmptyTax);
            dialog.show();
            return false;
        }

        // Reached only after every check has passed; from here on, all fields are written to
        // company unconditionally.
        company.setTax1(NumberParser.parseDouble(tax1Rate));
        company.setTax1Name(tax1Name);

        company.setTax2(NumberParser.parseDouble(tax2Rate));
        company.setTax2Name(tax2Name);

        company.setTax3(NumberParser.parseDouble(tax3Rate));
        company.setTax3Name(tax3Name);

        // Checkbox states are copied as they stand, including service-after-tax, which include-tax
        // has forced to unchecked.
        company.setItemPriceIncludeTax(includeTaxCheck.isChecked());
        company.setServiceAfterTax(serviceAfterTaxCheck.isChecked());
        company.setDeliveryAfterTax(deliveryAfterTaxCheck.isChecked());
        company.setDiscountAfterTax(discountAfterTaxCheck.isChecked());

        company.setTaxNumber(taxNumber);
        company.setTaxEnable(enableSwitch.isChecked());
        return true;
    }

    /**
     * Optional; save skips the callback when no listener is set.
     */
    public void setListener(TaxSaveListener listener) {
        this.listener = listener;
    }

    /**
     * Cancel dismisses without touching company, since values are only written during a successful
     * save.
     */
    @Override
    public void onClick(View v) {
        if (v == saveButton) {
            save();
        } else if (v == cancelButton) {
            dismiss();
        } else if (v == includeTaxCheck) {
            // Read after the click has toggled the box, so it is the new state.
            boolean isChecked = ((CheckBox) v).isChecked();
            String msg;
            if (isChecked) {
                msg = resources.getString(R.string.msgIncludeTaxTitle);
                includeTaxCheck.setText(R.string.msgIncludeTax);
                serviceAfterTaxCheck.setChecked(false);
            } else {
                msg = resources.getString(R.string.msgExcludeTaxTitle);
                includeTaxCheck.setText(R.string.msgExcludeTax);
            }
            // Unchecking include-tax re-enables service-after-tax but leaves it unchecked; the
            // message dialog opens on every toggle.
            serviceAfterTaxCheck.setEnabled(!isChecked);
            MessageDialog messageDialog = new MessageDialog(context);
            messageDialog.setMessage(msg);
            messageDialog.show();
        }
    }

    /**
     * onSave is called after company has been updated and before the dialog dismisses.
     */
    public interface TaxSaveListener {
        void onSave();
    }
}
