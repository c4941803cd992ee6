/*
 * Edits a tax rate in a single text field prefilled from the given rate. On confirm it passes the
 * typed text, not the parsed number, to the inherited listener. Validation rejects an empty field
 * and any rate that parses to exactly zero, and keeps the dialog open with an error on the field.
 */
package app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dormevo.restpos.st.R;

import app.util.NumberFormatter;
import app.format.NumberParser;

public class TaxRateDialog extends BaseDialog implements View.OnClickListener {
    private EditText valueField;
    private Button confirmButton;
    private Button cancelButton;

    public TaxRateDialog(Context context, float taxRate) {
        super(context, R.layout.dialog_double_field);
        confirmButton = (Button) findViewById(R.id.btnConfirm);
        valueField = (EditText) findViewById(R.id.fieldValue);
        cancelButton = (Button) findViewById(R.id.btnCancel);
        valueField.setText(NumberFormatter.format(taxRate));
        valueField.setHint(R.string.dlgTaxRate);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    /**
     * validate User input
     */
    private boolean validateInput() {
        if (TextUtils.isEmpty(valueField.getText().toString())) {
            valueField.setError(context.getString(R.string.errorEmpty));
            valueField.requestFocus();
            return false;
        }

        // Only zero is rejected, so a negative value such as -5 is accepted.
        float rate = NumberParser.parse(valueField.getText().toString());
        if (rate == 0) {
            valueField.setError(context.getString(R.string.errorZero));
            valueField.requestFocus();
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            // With no listener set, confirm neither validates nor dismisses.
            if (listener != null) {
                if (validateInput()) {
                    listener.onResult(valueField.getText().toString());
                    dismiss();
                }
            }
        } else if (v == cancelButton) {
            dismiss();
        }
    }

}
