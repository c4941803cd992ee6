/*
 * Edits a Company's three gratuity rates and its gratuity on/off flag. The constructor fills the
 * fields and switch from the company. Save validates the inputs, writes them back into the same
 * Company object and passes it to the listener.
 */
package app.dialog;

import android.content.Context;
import android.text.InputFilter;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.appcompat.widget.SwitchCompat;

import com.dormevo.pos.bean.Company;
import com.dormevo.restpos.st.R;

import app.format.NumberParser;
import app.format.QuantityFormatter;
import app.locale.DecimalInputFilter;

/**
 * The dialog to input and adjust the gratuity rates.
 */
public class GratuityDialog extends BaseDialog3 {

    private final Company company;
    private final EditText gratuity1Input;
    private final EditText gratuity2Input;
    private final EditText gratuity3Input;
    private final SwitchCompat enableSwitch;

    /**
     * Standard Constructor.
     */
    public GratuityDialog(Context context, Company c) {
        super(context, R.layout.dialog_mgr_gratuity);

        setTitle(R.string.titleSetupGratuity);
        this.company = c;

        enableSwitch = findViewById(R.id.cbEnable);
        // Keeps the switch label in step with its state. setChecked further down notifies this
        // listener only when it changes the state, so otherwise the label stays as the layout
        // defines it.
        enableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    enableSwitch.setText(R.string.enable);
                } else {
                    enableSwitch.setText(R.string.disable);
                }
            }
        });
        gratuity1Input = findViewById(R.id.etGratuity1Rate);
        gratuity2Input = findViewById(R.id.etGratuity2Rate);
        gratuity3Input = findViewById(R.id.etGratuity3Rate);

        // Each rate is capped at 5 characters, for example 12.50, and also passes
        // DecimalInputFilter(2).
        gratuity1Input.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(5), new DecimalInputFilter(2)});
        gratuity2Input.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(5), new DecimalInputFilter(2)});
        gratuity3Input.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(5), new DecimalInputFilter(2)});

        gratuity1Input.setText(QuantityFormatter.formatForEdit(company.getGratuityPercentage1(), 2));
        gratuity2Input.setText(QuantityFormatter.formatForEdit(company.getGratuityPercentage2(), 2));
        gratuity3Input.setText(QuantityFormatter.formatForEdit(company.getGratuityPercentage3(), 2));
        enableSwitch.setChecked(company.isGratuityEnable());
    }

    /**
     * Mutates the Company passed to the constructor in place, so any holder of that reference sees
     * the new rates even before the listener runs.
     */
    private void saveSettings() {
        company.setGratuityPercentage1(NumberParser.parse(gratuity1Input.getText().toString()));
        company.setGratuityPercentage2(NumberParser.parse(gratuity2Input.getText().toString()));
        company.setGratuityPercentage3(NumberParser.parse(gratuity3Input.getText().toString()));
        company.setGratuityEnable(enableSwitch.isChecked());
    }

    /**
     * Rates must be filled from the first onward: a later rate needs every earlier one. Examples:
     * empty, 5, empty fails on rate 1; 5, empty, 10 fails on rate 2; all empty passes. Only the
     * first failing field gets the error and focus.
     */
    private boolean validateInputs() {
        String s1 = gratuity1Input.getText().toString();
        String s2 = gratuity2Input.getText().toString();
        String s3 = gratuity3Input.getText().toString();

        // validate gratuity1
        if ("".equals(s1) && !("".equals(s2) && "".equals(s3))) {
            gratuity1Input.setError(resources.getString(R.string.errorEmpty));
            gratuity1Input.requestFocus();
            return false;
        }

        if ("".equals(s2) && !"".equals(s3)) {
            gratuity2Input.setError(resources.getString(R.string.errorEmpty));
            gratuity2Input.requestFocus();
            return false;
        }

        return true;
    }

    @Override
    public void onClick(View v) {
        // when the positive button on dialog is clicked, update the company and notify the listener
        if (v == saveButton && validateInputs() && listener != null) {
            saveSettings();
            listener.onResult(company);
            this.dismiss();
        }
        super.onClick(v);
    }


}
