/*
 * Lets the user change an order item's quantity. Plus and minus buttons step the value, and a
 * confirm button validates it and writes it back. The input is capped at six characters and also
 * passes through a DecimalInputFilter. The dialog title is the item name. The item is updated only
 * on confirm, and only when a callback has been set through setCallback; without a callback, a
 * valid confirm just closes the dialog.
 */
package app.dialog;

import android.content.Context;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.dormevo.pos.bean.OrderItem;
import com.dormevo.restpos.st.R;

import app.locale.DecimalInputFilter;
import app.util.EditTextUtils;
import app.util.NumberFormatter;
import app.format.NumberParser;

/**
 * The dialog to edit the quantity of an order item.
 *
 */
public class EditOrderItemDialog extends BaseDialog implements View.OnClickListener {

    private EditText quantityInput;
    private ImageView addNumberView;
    private ImageView subtractNumberView;
    private Button confirmButton;
    private Button cancelButton;
    private OrderItem item;
    /**
     * When null, a valid confirm discards the entered quantity instead of saving it.
     */
    private EditCallback callback;

    /**
     * Constructor
     *
     * @param context context
     * @param item order item
     */
    public EditOrderItemDialog(Context context, OrderItem item) {
        super(context, R.layout.dialog_edit_orderitem);
        setTitle(item.getItemName());
        this.item = item;
        initViews();
    }

    private void initViews() {
        addNumberView = findViewById(R.id.addNumber);
        addNumberView.setOnClickListener(this);

        subtractNumberView = findViewById(R.id.subtractNumber);
        subtractNumberView.setOnClickListener(this);

        confirmButton = findViewById(R.id.btnConfirm);
        confirmButton.setOnClickListener(this);

        cancelButton = findViewById(R.id.btnCancel);
        cancelButton.setOnClickListener(this);

        quantityInput = findViewById(R.id.valQuantity);
        quantityInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6),
                new DecimalInputFilter(2)});
        // The input starts with the item's current quantity, formatted for display.
        quantityInput.setText(NumberFormatter.formatQty(item.getQty()));
    }

    private void confirmEdit() {
        if (validateQuantity()) {
            if (callback != null) {
                // The quantity is parsed again here after validation, and only now is the item
                // changed, just before the callback receives it.
                item.setQty(NumberParser.parse(quantityInput.getText().toString()));
                callback.onEdited(item);
            }
            dismiss();
        }
    }

    private boolean validateQuantity() {
        // Any text that parses to zero is rejected, and the dialog stays open with the error shown
        // on the field.
        if (NumberParser.parse(quantityInput.getText().toString()) == 0) {
            quantityInput.setError(resources.getString(R.string.errorEmptyAndZero));
            quantityInput.requestFocus();
            return false;
        }
        quantityInput.setError(null);
        return true;
    }

    public void setCallback(EditCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        if (v == addNumberView) {
            // The limit checks the value before stepping: 1000 is refused with an error, while 999
            // is still allowed one more increment.
            if (NumberParser.parse(quantityInput.getText().toString()) > 999) {
                quantityInput.requestFocus();
                quantityInput.setError(String.format(resources.getString(R.string.errorAddNumThree),
                        999));
            } else {
                EditTextUtils.increment(quantityInput);
                quantityInput.setError(null);
            }
        } else if (v == subtractNumberView) {
            // The error is cleared before decrementing, and no lower limit is checked here.
            quantityInput.setError(null);
            EditTextUtils.decrement(quantityInput);

        } else if (v == confirmButton) {
            confirmEdit();
        } else if (v == cancelButton) {
            dismiss();
        }
    }

    public interface EditCallback {
        /**
         * confirmEdit passes the edited OrderItem, so implementers receive it typed as Object.
         */
        void onEdited(Object o);
    }
}
