/*
 * Edits the cash discount settings in a dialog. The constructor reads the stored value, name,
 * percent-or-amount mode and the add and enable flags into views. Save writes them all back
 * through settings.saveCashDiscount, but only after isInputValid passes. Two listeners keep labels
 * in step with the controls: the add box's text and the value field's hint. Of the inputs, only
 * the value field and the percentage radio button stay visible to the user.
 */
package app.dialog;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dormevo.restpos.st.R;

import app.locale.DecimalInputFilter;
import app.util.NumberFormatter;
import app.format.NumberParser;

public class CashDiscountDialog extends BaseDialog {

    private EditText nameEdit;
    private EditText percentEdit;
    private CheckBox enableCheck;
    private CheckBox addCheck;
    private Button saveButton;
    private Button cancelButton;
    private RadioGroup amountGroup;
    private RadioButton percentButton, amountButton;

    public CashDiscountDialog(Context context) {
        super(context, R.layout.dialog_edit_cash_discount);

        setTitle(R.string.lbCashDiscount);

        float percentage = settings.getCashDiscount();
        String name = settings.getCashDiscountName();

        nameEdit = (EditText) findViewById(R.id.et_transaction_name);
        percentEdit = (EditText) findViewById(R.id.et_percentage);
        enableCheck = (CheckBox) findViewById(R.id.cbEnable);
        addCheck = (CheckBox) findViewById(R.id.cbAdd);
        // Registered before the stored add flag is applied below, so loading true relabels the
        // box. The listener runs only when the checked state changes, so loading false leaves the
        // layout's own text.
        addCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    addCheck.setText(R.string.lbCashDiscountAdd);
                } else {
                    addCheck.setText(R.string.lbCashDiscountSubtract);
                }
            }
        });
        saveButton = (Button) findViewById(R.id.btnSave);
        cancelButton = (Button) findViewById(R.id.btnCancel);
        amountGroup = (RadioGroup) findViewById(R.id.rgAmountPercentage);
        // Registered before either radio button is checked below, so checking one in the
        // constructor already sets the matching hint for the value field.
        amountGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rbPercentage) {
                    percentEdit.setHint(R.string.lbPercentage);
                } else {
                    percentEdit.setHint(R.string.amount);
                }
            }
        });
        percentButton = (RadioButton) findViewById(R.id.rbPercentage);
        amountButton = (RadioButton) findViewById(R.id.rbAmount);
        // The stored mode picks the initial button. The amount button is hidden later, so from
        // amount mode the user can only switch to percentage.
        if (settings.isCashDiscountPercent()) {
            percentButton.setChecked(true);
        } else {
            amountButton.setChecked(true);
        }

        nameEdit.setText(name);
        // LengthFilter caps the text at five characters, for example "99.99".
        percentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5), new DecimalInputFilter(2)});
        // A stored value of zero or below shows an empty field, so Save then stops on the
        // empty-field error until a value is typed.
        if (percentage > 0) {
            percentEdit.setText(NumberFormatter.format(percentage));
        } else {
            percentEdit.setText("");
        }
        addCheck.setChecked(settings.isCashDiscountAdd());
        enableCheck.setChecked(settings.isUseCashDiscount());

        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (isInputValid()) {
                    String name = nameEdit.getText().toString();
                    float percentage = NumberParser.parseFloat(percentEdit.getText().toString());
                    boolean isEnable = enableCheck.isChecked();
                    boolean isAdd = addCheck.isChecked();
                    // Percent mode is saved only when the percentage button is the checked one;
                    // any other state saves amount mode.
                    boolean isPercent = false;
                    if (amountGroup.getCheckedRadioButtonId() == R.id.rbPercentage) {
                        isPercent = true;
                    }
                    // Persists and closes in one step, while Cancel below closes without touching
                    // settings.
                    settings.saveCashDiscount(name, percentage, isPercent, isEnable, isAdd);
                    dismiss();
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Hidden views keep the values loaded above, and Save writes name, enable and add back
        // unchanged.
        enableCheck.setVisibility(View.GONE);
        addCheck.setVisibility(View.GONE);
        nameEdit.setVisibility(View.GONE);
        amountButton.setVisibility(View.GONE);
        findViewById(R.id.rl_name).setVisibility(View.GONE);
    }

    /**
     * Checks run in order and stop at the first failure, which gets the error text; only the two
     * empty checks also move focus. Passing all three clears both errors.
     */
    private boolean isInputValid() {
        if (TextUtils.isEmpty(nameEdit.getText())) {
            nameEdit.requestFocus();
            nameEdit.setError(appSession.getString(R.string.errorEmpty));
            return false;
        } else if (TextUtils.isEmpty(percentEdit.getText())) {
            percentEdit.requestFocus();
            percentEdit.setError(appSession.getString(R.string.errorEmpty));
            return false;
        } else if (NumberParser.parseDouble(percentEdit.getText().toString()) > 100) {
            percentEdit.setError(resourceStrings.getString(R.string.msgPercentageFailed));
            return false;
        } else {
            nameEdit.setError(null);
            percentEdit.setError(null);
            return true;
        }
    }
}
