/*
 * Creates or edits a Discount with a reason, an amount and a percentage-or-fixed type. The
 * constructor fills the fields from the discount and starts new ones in percentage mode; the
 * toggle only swaps the sign label and hint. Save validates, copies the three inputs into the same
 * Discount object and hands it to the inherited listener. Delete, shown only after
 * showDeleteButton or setEditMode, calls the inherited callback instead.
 */
package app.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dormevo.pos.bean.Discount;
import com.dormevo.restpos.DiscountActivity;
import com.dormevo.restpos.st.R;

import app.util.NumberFormatter;
import app.format.NumberParser;

public class EditDiscountDialog extends BaseDialog implements View.OnClickListener {

    private EditText reasonInput;
    private EditText amountInput;
    private ToggleButton percentToggle;

    private Button saveButton;
    private Button deleteButton;
    private Button cancelButton;
    private TextView signLabel;

    private DiscountActivity activity;
    /**
     * Never null after the constructor; save edits this object in place and passes it to the
     * listener.
     */
    private Discount discount;

    /**
     * This dialog is for create or edit a discount.
     *  @param activity app host activity
     *
     */
    public EditDiscountDialog(DiscountActivity activity, Discount discount) {
        super(activity, R.layout.dialog_edit_discount);
        this.activity = activity;
        saveButton = (Button) findViewById(R.id.btnSave);
        cancelButton = (Button) findViewById(R.id.btnCancel);

        signLabel = (TextView) findViewById(R.id.tvSign);
        percentToggle = (ToggleButton) findViewById(R.id.tbDiscount);
        reasonInput = (EditText) findViewById(R.id.reasonValue);
        amountInput = (EditText) findViewById(R.id.signValue);

        percentToggle.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // A missing discount gets a fresh one marked as percentage, so the toggle, sign and hint
        // start in percent mode.
        if (discount == null) {
            this.discount = new Discount();
            this.discount.setPercentage(true);
        } else {
            this.discount = discount;
        }

        reasonInput.setText(this.discount.getReason());

        percentToggle.setChecked(this.discount.isPercentage());
        if (this.discount.isPercentage()) {
            signLabel.setText(R.string.percentageSign);
            amountInput.setHint(R.string.psHintDisPer);
        } else {
            signLabel.setText(activity.getCurrencySign());
            amountInput.setHint(R.string.psHintDisAmt);
        }
        // Shown through NumberFormatter and read back with NumberParser, both on save and in
        // validateInput.
        amountInput.setText(NumberFormatter.format(this.discount.getAmount()));

    }

    /**
     * Checks the reason before the amount and returns false at the first failure, setting an error
     * on that field. In percent mode the amount must be non-zero and at most 100: 100 and 12.5
     * pass, 0 and 150 fail. In fixed mode only 0 fails.
     */
    private boolean validateInput() {
        double amount = NumberParser.parse(amountInput.getText().toString());

        if (TextUtils.isEmpty(reasonInput.getText().toString())) {
            reasonInput.setError(resources.getString(R.string.errorEmpty));
            return false;
        }
        if (percentToggle.isChecked()) {
            if (amount > 100 || amount == 0) {
                amountInput.setError(resources.getString(R.string.msgPercentageFailed));
                return false;
            }
        } else if (!percentToggle.isChecked() && amount == 0) {
            amountInput.setError(resources.getString(R.string.errorAmount));
            return false;
        }
        return true;
    }


    /**
     * Keeps the sign label and hint in step with the toggle; the currency sign comes from the host
     * activity.
     */
    private void onPercentToggled() {
        boolean isPercentage = percentToggle.isChecked();
        if (isPercentage) {

            signLabel.setText(R.string.percentageSign);
            amountInput.setHint(R.string.psHintDisPer);

        } else {
            signLabel.setText(activity.getCurrencySign());
            amountInput.setHint(R.string.psHintDisAmt);
        }
        // The type flag is written to the discount object only on save.
    }

    public void showDeleteButton() {
        // The delete button is only looked up here, so until this runs the field is null and
        // onClick never matches it.
        deleteButton = (Button) findViewById(R.id.btnDelete);
        deleteButton.setOnClickListener(this);
        deleteButton.setVisibility(View.VISIBLE);

    }

    /**
     * Editing an existing discount, which can also be deleted.
     */
    public void setEditMode() {
        showDeleteButton();
    }

    @Override
    public void onClick(View v) {

        if (v == percentToggle) {
            onPercentToggled();
        } else if (v == saveButton) {
            // Reason, amount and type are copied into the discount only when the input is valid and a
            // listener exists. Only then does the dialog close.
            if (validateInput() && listener != null) {
                discount.setPercentage(percentToggle.isChecked());
                discount.setReason(reasonInput.getText().toString());
                discount.setAmount(NumberParser.parse(amountInput.getText().toString()));
                listener.onChoice(discount);
                this.dismiss();
            }
        } else if (v == cancelButton) {
            this.dismiss();
        } else if (v == deleteButton) {
            // Deleting passes no discount to the callback, and the dialog closes only when a
            // callback is set.
            if (callback != null) {
                callback.onAction();
                this.dismiss();
            }

        }
    }

}
