/*
 * Edits the price of one order item. The field starts with the item's current price and is limited
 * to 13 characters and the configured decimal places. Save sends the parsed price to the listener
 * as a float. setPriceListener adapts a PriceListener into the choice listener form.
 */
package app.dialog;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dormevo.pos.bean.OrderItem;
import com.dormevo.restpos.st.R;

import app.format.NumberParser;
import app.format.QuantityFormatter;
import app.locale.DecimalInputFilter;

/**
 * Price editor dialog.
 */
public class PriceEditDialog extends AppDialog {

    private final EditText etPrice;

    /**
     * Edit price dialog.
     *
     * @param context the context
     * @param item    order item
     */
    public PriceEditDialog(Context context, OrderItem item) {
        super(context, R.layout.dialog_op_orderitem_price);
        setTitle(item.getItemName());

        etPrice = findViewById(R.id.etPrice);
        etPrice.setText(QuantityFormatter.formatNumber(item.getPrice()));
        etPrice.setFilters(
                new InputFilter[]{new InputFilter.LengthFilter(13), new DecimalInputFilter(decimalPlaces)});
    }

    private boolean validatePrice() {
        // An empty field shows an error and takes focus; any other value clears an earlier error.
        if (TextUtils.isEmpty(etPrice.getText().toString())) {
            etPrice.setError(resources
                    .getString(R.string.errorEmpty));
            etPrice.requestFocus();
            return false;
        } else {
            etPrice.setError(null);
            return true;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == saveButton) {
            if (validatePrice()) {

                // With no listener set, a valid save leaves the dialog open.
                if (listener != null) {
                    float price = NumberParser.parseFloat(etPrice.getText().toString());
                    listener.onResult(price);
                    dismiss();
                }
            }
        }
        // Runs for every click, after the save handling.
        super.onClick(v);
    }


    /**
     * Gets the new price (the take-order screens' listener).
     */
    public void setPriceListener(final PriceListener priceListener) {
        // The Float result is passed on widened to double; a null PriceListener sets a null choice
        // listener.
        setChoiceListener(priceListener == null ? null : new ChoiceListener<Float>() {
            @Override
            public void onResult(Float price) {
                priceListener.onPriceSet(price);
            }
        });
    }

    public interface PriceListener {
        void onPriceSet(double price);
    }
}
