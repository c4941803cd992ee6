package app.dialog;

import android.content.Context;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dormevo.restpos.st.R;

import app.locale.DecimalInputFilter;
import app.util.NumberFormatter;
import app.format.NumberParser;

public class DeliveryFeeDialog extends BaseDialog implements View.OnClickListener {

    private final EditText amountEdit;
    private final Button saveButton;
    private final Button cancelButton;
    private DeliveryFeeListener listener;

    /**
     * decimalPlaces only drives the input filter; the starting text comes from formatAmount.
     */
    public DeliveryFeeDialog(Context context, double amount, int decimalPlaces) {
        super(context, R.layout.dialog_edit_order_delivery_fee);
        saveButton = findViewById(R.id.btnSave);
        saveButton.setOnClickListener(this);
        cancelButton = findViewById(R.id.btnCancel);
        cancelButton.setOnClickListener(this);
        amountEdit = findViewById(R.id.valAmount);
        amountEdit.setText(NumberFormatter.formatAmount(amount));
        // The filters are set after the starting text, so they apply only to later typing.
        amountEdit.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(13), new DecimalInputFilter(decimalPlaces)});
    }

    public void setListener(DeliveryFeeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        if (view == saveButton) {
            if (listener != null) {
                // The value is parsed as a float and widened to double, so the listener gets float
                // precision. Without a listener, save leaves the dialog open.
                listener.onAmountSaved(NumberParser.parseFloat(amountEdit.getText().toString()));
                dismiss();
            }
        } else if (view == cancelButton) {
            dismiss();
        }
    }

    public interface DeliveryFeeListener {
        void onAmountSaved(double amount);
    }
}
