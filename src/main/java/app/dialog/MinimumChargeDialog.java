/*
 * Edits the restaurant's minimum charge: an amount and whether it applies per person or per order.
 * The constructor reads the saved amount and type from AppPreferences and preselects them. Save
 * hands the raw text, the type code and the auto-minimum switch state to an OnSaveListener instead
 * of writing preferences itself. A save needs a registered listener. Without one, Save leaves the
 * dialog open.
 */
package app.dialog;

import android.content.Context;
import android.text.InputFilter;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import app.pos.core.PosPreferences;
import app.pos.helper.AppPreferences;
import app.locale.DecimalInputFilter;
import app.util.NumberFormatter;
import com.dormevo.restpos.st.R;

public class MinimumChargeDialog extends BaseDialog implements View.OnClickListener {

    private EditText priceEdit;
    private Button saveButton;
    private Button cancelButton;
    private TextView autoMinimumLabel;
    private SwitchCompat autoMinimumSwitch;
    private RadioButton personRadio;
    private RadioButton orderRadio;

    private OnSaveListener listener;

    /**
     * decimalPlaces limits how many digits may follow the decimal point in the amount field.
     */
    public MinimumChargeDialog(Context context, int decimalPlaces) {
        super(context, R.layout.dialog_minimum_charge);

        PosPreferences prefs = new AppPreferences(context);
        float minimumCharge = prefs.getMinimumCharge();
        int minimumChargeType = prefs.getMinimumChargeType();

        saveButton = findViewById(R.id.btnSave);
        saveButton.setOnClickListener(this);
        cancelButton = findViewById(R.id.btnCancel);
        cancelButton.setOnClickListener(this);

        priceEdit = findViewById(R.id.valPrice);
        // A zero charge is written as the literal "0" rather than through formatPlain. Any other
        // value uses the plain number format.
        if (minimumCharge == 0) {
            priceEdit.setText("0");
        } else {
            priceEdit.setText(NumberFormatter.formatPlain(minimumCharge));
        }
        priceEdit.setHint(R.string.hintEmptyDisable);
        // Input is capped at 13 characters and at decimalPlaces fraction digits. Both filters
        // apply to each edit.
        InputFilter[] priceFilter = new InputFilter[2];
        priceFilter[0] = new InputFilter.LengthFilter(13);
        priceFilter[1] = new DecimalInputFilter(decimalPlaces);
        priceEdit.setFilters(priceFilter);
        priceEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View vv, boolean hasFocus) {
                // When the amount field gains focus, the soft keyboard is forced to stay visible
                // so the amount can be typed at once.
                if (hasFocus) {
                    MinimumChargeDialog.this
                            .getWindow()
                            .setSoftInputMode(
                                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });

        // The auto-minimum row is hidden and its switch always starts unchecked, so onSave
        // receives false unless the switch is toggled some other way.
        findViewById(R.id.llIsAutoMinimum).setVisibility(View.GONE);
        autoMinimumLabel = findViewById(R.id.tvIsAutoMinimum);
        autoMinimumSwitch = findViewById(R.id.cbIsAutoMinimum);
        autoMinimumSwitch.setChecked(false);
        autoMinimumSwitch.setOnClickListener(this);
        updateAutoMinimumLabel();

        personRadio = findViewById(R.id.rb_person);
        orderRadio = findViewById(R.id.rb_order);
        selectChargeType(minimumChargeType);
    }

    /**
     * Maps the radios to the stored code: 1 for per person, and 0 otherwise, which covers per
     * order.
     */
    private int getChargeType() {
        return personRadio.isChecked() ? 1 : 0;
    }

    private void updateAutoMinimumLabel() {
        if (autoMinimumSwitch.isChecked()) {
            autoMinimumLabel.setText(context.getString(R.string.lbIsAutoMinimumCharge));
        } else {
            autoMinimumLabel.setText(context.getString(R.string.lbIsManualMinimumCharge));
        }
    }

    /**
     * Only codes 0 (order) and 1 (person) select a radio. Any other saved code leaves both radios
     * in their layout state.
     */
    private void selectChargeType(int chargeType) {
        switch (chargeType) {
            case 0:
                orderRadio.setChecked(true);
                break;
            case 1:
                personRadio.setChecked(true);
                break;
        }
    }

    /**
     * One handler serves both buttons and the switch; each view is identified by reference.
     */
    @Override
    public void onClick(View v) {
        if (v == saveButton) {
            if (isValid() && listener != null) {
                // The price is passed as the entered text, which may be empty. Parsing is left to
                // the listener.
                listener.onSave(priceEdit.getText().toString(), getChargeType(),
                        autoMinimumSwitch.isChecked());
                dismiss();
            }
        } else if (v == cancelButton) {
            dismiss();
        } else if (v == autoMinimumSwitch) {
            updateAutoMinimumLabel();
        }
    }

    private boolean isValid() {
        return true;
    }

    public void setOnSaveListener(OnSaveListener l) {
        this.listener = l;
    }

    public interface OnSaveListener {
        void onSave(String price, int chargeType, boolean autoMinimum);
    }
}
