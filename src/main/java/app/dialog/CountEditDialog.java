/*
 * Lets the user enter the counted quantity of one simple stock-count line, with the cost shown but
 * locked. The base dialog's save click runs validateValues, then collectValues, then reports the
 * line and closes. Both are overridden here because the three-argument base constructor leaves the
 * base's own fields unset.
 */
package app.dialog;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.widget.EditText;

import com.dormevo.pos.bean.InventorySIOperationItem;
import com.dormevo.restpos.st.R;

import app.format.NumberParser;
import app.format.QuantityFormatter;
import app.locale.DecimalInputFilter;

/**
 * Enters the counted quantity of one line of a simple stock count. The amount values the
 * difference from the item's stock at its cost, and the line is marked as updated.
 */
public class CountEditDialog extends InventoryItemDialog2 {

    private final EditText qtyEdit;
    private final EditText costEdit;

    public CountEditDialog(Context context, InventorySIOperationItem item) {
        super(context, R.layout.dialog_is_purchase, item);
        setTitle(R.string.inventoryCountTitle);
        qtyEdit = (EditText) findViewById(R.id.etQty);
        costEdit = (EditText) findViewById(R.id.etPrice);
        qtyEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9), new DecimalInputFilter(2)});
        qtyEdit.setText(QuantityFormatter.formatNumber(item.getCheckQty()));
        costEdit.setText(QuantityFormatter.formatCost(item.getCost(), decimals));
        costEdit.setEnabled(false);
    }

    @Override
    protected boolean validateValues() {
        // Only emptiness is checked. Zero, and counts above the stock, are accepted, unlike on a
        // return.
        if (TextUtils.isEmpty(qtyEdit.getText().toString())) {
            qtyEdit.setError(resources.getString(R.string.errorEmpty));
            return false;
        }
        return true;
    }

    @Override
    protected void collectValues() {
        float checkQty = NumberParser.parse(qtyEdit.getText().toString());
        item.setCheckQty(checkQty);
        // The amount is the difference from stock valued at cost. For example, counted 8, stock 10
        // and cost 2.5 give (8 − 10) × 2.5 = −5.
        item.setAmount((checkQty - item.getItem().getQty()) * item.getCost());
        item.setUpdate(true);
    }
}
