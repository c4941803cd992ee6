/*
 * Edits the quantity of one inventory operation line. The constructor fills the quantity field
 * from the line and the price field from its cost. On save, validateQty must pass before saveQty
 * writes the parsed quantity back into the same line object and recomputes its amount. That object
 * then goes to the listener, and the dialog closes.
 */
package app.dialog;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dormevo.pos.bean.InventorySIOperationItem;
import com.dormevo.restpos.st.R;

import app.format.NumberParser;
import app.format.QuantityFormatter;
import app.locale.DecimalInputFilter;

public class AdjustQtyDialog extends AppDialog {


    private final EditText qtyEdit;
    private final EditText priceEdit;
    private final InventorySIOperationItem adjustItem;


    public AdjustQtyDialog(Context context, InventorySIOperationItem oi) {
        super(context, R.layout.dialog_is_adjust_qty);
        setTitle(R.string.inventoryAdjustQtyTitle);
        this.adjustItem = oi;
        qtyEdit = (EditText) findViewById(R.id.etQty);
        priceEdit = (EditText) findViewById(R.id.etPrice);
        // Quantity input is capped at 9 characters, and DecimalInputFilter(2) is applied as well.
        qtyEdit.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(9),
                new DecimalInputFilter(2)
        });
        qtyEdit.setText(QuantityFormatter.formatQuantity(oi.getQty()));
        priceEdit.setText(QuantityFormatter.formatPrice(oi.getCost(), pricePrecision));
    }


    private void saveQty() {
        adjustItem.setQty(NumberParser.parseDouble(qtyEdit.getText().toString()));
        // The amount uses the cost of the line's item, not the price field: qty 3 at item cost
        // 1.50 gives 4.50.
        adjustItem.setAmount(adjustItem.getQty() * adjustItem.getItem().getCost());

    }

    private boolean validateQty() {
        if (TextUtils.isEmpty(qtyEdit.getText().toString())) {
            qtyEdit.setError(resources.getString(R.string.errorEmpty));
            return false;
        }
        double rate = NumberParser.parseDouble(qtyEdit.getText().toString());
        double max = adjustItem.getItem().getQty();
        // A negative entry may not exceed a non-negative stock. With stock 5, -3 passes, but -7
        // fails and the error shows -5. With negative stock, any negative value passes.
        if (max >= 0 && rate < 0) {
            if (Math.abs(rate) > max) {
                qtyEdit.setError(String.format(resources.getString(R.string.error_range_over), -max));
                return false;
            }
        }
        return true;
    }


    @Override
    public void onClick(View v) {
        if (v == saveButton && validateQty()) {
            // Without a listener nothing is saved and the dialog stays open, but the click still
            // reaches the parent handler.
            if (listener != null) {
                saveQty();
                listener.onResult(adjustItem);
                dismiss();
            }

        }
        super.onClick(v);
    }

}
