/*
 * Edits an order's delivery fee as text, prefilled with the current amount and limited to 13
 * characters and a given number of decimal places. Saving parses the text as a float and passes it
 * on. When the DeliveryFeeListener is set, it alone receives the value; otherwise the
 * OnFeeSetListener and the inherited choiceListener each receive it if present, and the dialog
 * closes. Cancel always closes the dialog.
 */
package app.dialog;

import android.content.Context;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dormevo.restpos.st.R;

import helper.AmountFormatter;
import app.locale.DecimalInputFilter;
import app.util.NumberFormatter;
import app.format.NumberParser;

public class DeliveryFeeDialog extends BaseDialog implements View.OnClickListener {

    private final EditText amountEdit;
    private final Button saveButton;
    private final Button cancelButton;
    private DeliveryFeeListener listener;
    private OnFeeSetListener feeSetListener;

    public DeliveryFeeDialog(Context context, double amount, int decimalPlaces) {
        super(context, R.layout.dialog_edit_order_delivery_fee);
        saveButton = findViewById(R.id.btnSave);
        saveButton.setOnClickListener(this);
        cancelButton = findViewById(R.id.btnCancel);
        cancelButton.setOnClickListener(this);
        amountEdit = findViewById(R.id.valAmount);
        amountEdit.setText(NumberFormatter.formatAmount(amount));
        // The length filter caps input at 13 characters, and the decimal filter limits digits
        // after the point to the requested places.
        amountEdit.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(13), new DecimalInputFilter(decimalPlaces)});
    }

    /**
     * The payment screens pass their money formatter; the input takes the company's decimals.
     */
    public DeliveryFeeDialog(Context context, double amount, AmountFormatter formatter) {
        // Decimal places come from the company held by the POSApp instance, so the input precision
        // follows the company settings.
        this(context, amount, com.dormevo.restpos.POSApp.getInstance().getCompany().getDecimalPlace());
    }

    public void setOnFeeSetListener(OnFeeSetListener feeSetListener) {
        this.feeSetListener = feeSetListener;
    }

    public void setListener(DeliveryFeeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        if (view == saveButton) {
            // Precedence: when this listener is set, the other two are not called. With none of
            // the three set, save leaves the dialog open.
            if (listener != null) {
                listener.onAmountSaved(NumberParser.parseFloat(amountEdit.getText().toString()));
                dismiss();
            } else if (feeSetListener != null || choiceListener != null) {
                float fee = NumberParser.parseFloat(amountEdit.getText().toString());
                if (feeSetListener != null) {
                    feeSetListener.onFeeSet(fee);
                }
                if (choiceListener != null) {
                    choiceListener.onChoice(fee);
                }
                dismiss();
            }
        } else if (view == cancelButton) {
            dismiss();
        }
    }

    public interface OnFeeSetListener {
        void onFeeSet(double fee);
    }

    public interface DeliveryFeeListener {
        void onAmountSaved(double amount);
    }
}
