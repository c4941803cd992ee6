/*
 * Creates or edits a delivery zip code entry with its street, city and delivery fee. A null
 * zipcode becomes a new entry. An entry with a non-zero id keeps its zip code locked, and only an
 * entry with id 0 is checked for duplicates against the passed list. Save copies the fields into
 * that same CustomerZipcode object and passes it to the inherited choice listener. Delete works
 * only after showDeleteButton and runs the inherited action callback.
 */
package app.dialog;

import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dormevo.pos.bean.CustomerZipcode;
import com.dormevo.restpos.MgrZipCodeActivity;
import com.dormevo.restpos.st.R;

import java.util.List;

import app.locale.DecimalInputFilter;
import app.util.NumberFormatter;
import app.format.NumberParser;

/**
 * Dialog to edit zip code item.
 */
public class ZipcodeEditDialog extends BaseDialog
        implements View.OnClickListener {

    private Button saveButton;
    private Button cancelButton;
    private Button deleteButton;

    private EditText zipcodeInput;
    private EditText streetInput;
    private EditText cityInput;
    private EditText feeInput;

    private CustomerZipcode zipcode;
    private List<CustomerZipcode> zipcodes;

    public ZipcodeEditDialog(MgrZipCodeActivity context, CustomerZipcode zipcode, List<CustomerZipcode> zipcodes) {
        super(context, R.layout.dialog_edit_customer_zipcode);

        this.zipcode = zipcode;
        this.zipcodes = zipcodes;
        // A null entry is replaced by a fresh CustomerZipcode, so later code can use zipcode
        // without null checks.
        if (this.zipcode == null) {
            this.zipcode = new CustomerZipcode();
        }

        saveButton = (Button) findViewById(R.id.btnSave);
        cancelButton = (Button) findViewById(R.id.btnCancel);
        zipcodeInput = (EditText) findViewById(R.id.valZipcode);
        feeInput = (EditText) findViewById(R.id.valDeliveryFee);
        streetInput = (EditText) findViewById(R.id.valDeliveryStreet);
        cityInput = (EditText) findViewById(R.id.valDeliveryCity);

        // Limits the fee text to 13 characters and to the activity's number of decimal places
        // through DecimalInputFilter.
        InputFilter[] feeFilters =
                new InputFilter[] { new InputFilter.LengthFilter(13),
                        new DecimalInputFilter(context.getDecimalPlace()) };
        feeInput.setFilters(feeFilters);

        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // An existing entry keeps its zip code fixed, so only new entries can clash with a code
        // already in the list.
        if (this.zipcode.getId() != 0) {
            zipcodeInput.setEnabled(false);
        }

        // load content
        zipcodeInput.setText(this.zipcode.getZipCode());
        feeInput.setText(NumberFormatter.formatNumber(this.zipcode.getDeliveryFee()));
        cityInput.setText(this.zipcode.getCityName());
        streetInput.setText(this.zipcode.getStreetName());

    }

    /**
     * A blank zip code fails. For an entry with id 0, any item in zipcodes with exactly the same
     * text also fails, with the already-exists message. For example, typing 10115 fails when the
     * list holds 10115. The match is exact String equality.
     */
    private boolean validate() {
        String ecode = zipcodeInput.getText().toString();
        if (TextUtils.isEmpty(ecode)) {
            zipcodeInput.setError(resources.getString(R.string.errorEmpty));
            return false;
        }
        if (this.zipcode.getId() == 0) {
            for (CustomerZipcode r : zipcodes) {
                if (ecode.equals(r.getZipCode())) {
                    String error = String.format(resources
                            .getString(R.string.errorAlreadyExist), r.getZipCode());
                    zipcodeInput.setError(error);
                    return false;
                }
            }
        }
        return true;
    }

    public void showDeleteButton() {
        // The delete button is looked up here rather than in the constructor, so deleteButton
        // stays null until this runs. Until then, onClick's comparison with it never matches.
        deleteButton = (Button) findViewById(R.id.btnDelete);
        deleteButton.setOnClickListener(this);
        deleteButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v == saveButton) {
            // Only when validation passes and a listener is set, the entry is updated in place.
            // The caller's object, if one was passed, is changed before the listener runs.
            if (validate() && choiceListener != null) {
                zipcode.setZipCode(zipcodeInput.getText().toString());
                zipcode.setCityName(cityInput.getText().toString());
                zipcode.setStreetName(streetInput.getText().toString());
                String fee = feeInput.getText().toString();
                zipcode.setDeliveryFee(NumberParser.parseNumber(fee));
                choiceListener.onChoice(zipcode);
                dismiss();
            }
        } else if (v == cancelButton) {
            dismiss();
        } else if (v == deleteButton) {
            // Closes only when an action callback is set; otherwise the press does nothing.
            if (actionCallback != null) {
                actionCallback.onAction();
                dismiss();
            }
        }
    }

}
