/*
 * Edits the new cost of one simple cost-adjustment line. The item's stock quantity is shown
 * read-only, and the entered cost sets the line's amount and marks the line updated.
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
 * Enters the new cost of one line of a simple cost adjustment. The amount is the cost difference
 * times the item's stock, and the line is marked as updated.
 */
public class AdjustCostEditDialog extends InventoryItemDialog2 {

    private final EditText qtyEdit;
    private final EditText costEdit;

    public AdjustCostEditDialog(Context context, InventorySIOperationItem item) {
        super(context, R.layout.dialog_is_purchase, item);
        setTitle(R.string.pmInventoryAdjustCost);
        qtyEdit = (EditText) findViewById(R.id.etQty);
        costEdit = (EditText) findViewById(R.id.etPrice);
        qtyEdit.setText(QuantityFormatter.formatNumber(item.getItem().getQty()));
        // The field only shows the stock that the amount is multiplied by.
        qtyEdit.setEnabled(false);
        // At most 13 characters, and no more decimals than the inherited decimals allow.
        costEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13), new DecimalInputFilter(decimals)});
        costEdit.setText(QuantityFormatter.formatCost(item.getCost(), decimals));
    }

    @Override
    protected boolean validateValues() {
        if (TextUtils.isEmpty(costEdit.getText().toString())) {
            costEdit.setError(resources.getString(R.string.errorEmpty));
            return false;
        }
        return true;
    }

    @Override
    protected void collectValues() {
        item.setCost(NumberParser.parse(costEdit.getText().toString()));
        // New cost 5, old cost 3 and stock 10 give (5 − 3) × 10 = 20; a lower cost gives a
        // negative amount.
        item.setAmount((item.getCost() - item.getItem().getCost()) * item.getItem().getQty());
        item.setUpdate(true);
    }
}
