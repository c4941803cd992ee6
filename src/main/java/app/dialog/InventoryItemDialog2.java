package app.dialog;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dormevo.pos.bean.InventorySIOperationItem;
import com.dormevo.restpos.st.R;

import app.format.NumberParser;
import app.common.ChoiceDialogs;
import app.format.QuantityFormatter;
import app.locale.DecimalInputFilter;

/**
 * Edits one line of a simple inventory operation in place and reports it to the listener. This
 * dialog edits the quantity of a returned line at the line's cost (amount = quantity × cost): the
 * quantity may not be zero and, while the item's stock is not negative, not above the stock.
 * Subclasses give their own layout and checks (validateValues, collectValues).
 */
public class InventoryItemDialog2 extends AppDialog {

    protected final InventorySIOperationItem item;
    private EditText qtyEdit;
    private EditText priceEdit;

    public InventoryItemDialog2(Context context, InventorySIOperationItem item) {
        this(context, R.layout.dialog_is_purchase, item);
        setTitle(R.string.inventoryReturnTitle);
        qtyEdit = (EditText) findViewById(R.id.etQty);
        priceEdit = (EditText) findViewById(R.id.etPrice);
        qtyEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9), new DecimalInputFilter(2)});
        qtyEdit.setText(QuantityFormatter.formatNumber(item.getQty()));
        priceEdit.setText(QuantityFormatter.formatCost(item.getCost(), decimals));
        // The cost of a returned line is the item's; it is shown, not edited.
        priceEdit.setEnabled(false);
    }

    protected InventoryItemDialog2(Context context, int layoutResID, InventorySIOperationItem item) {
        super(context, layoutResID);
        this.item = item;
        View deleteButton = findViewById(R.id.btnDelete);
        if (deleteButton != null) {
            deleteButton.setVisibility(View.GONE);
        }
    }

    public void setOnSavedListener(ChoiceDialogs.ChoiceListener listener) {
        setChoiceListener(listener);
    }

    /**
     * True when the entered values may be saved; otherwise a field shows the error.
     */
    protected boolean validateValues() {
        String qtyText = qtyEdit.getText().toString();
        if (TextUtils.isEmpty(qtyText)) {
            qtyEdit.setError(resources.getString(R.string.errorEmpty));
            return false;
        }
        float qty = NumberParser.parse(qtyText);
        double stockQty = item.getItem().getQty();
        if (qty == 0) {
            qtyEdit.setError(resources.getString(R.string.errorZero));
            return false;
        } else if (stockQty == 0) {
            qtyEdit.setError(resources.getString(R.string.noInventory));
            return false;
        } else if (stockQty >= 0 && qty > stockQty) {
            qtyEdit.setError(String.format(resources.getString(R.string.error_range), 0, stockQty));
            return false;
        }
        return true;
    }

    /**
     * Writes the entered values into the line.
     */
    protected void collectValues() {
        item.setQty(NumberParser.parse(qtyEdit.getText().toString()));
        item.setAmount(item.getQty() * item.getCost());
    }

    @Override
    public void onClick(View v) {
        if (v == saveButton && validateValues()) {
            collectValues();
            if (listener != null) {
                listener.onResult(item);
            }
            dismiss();
        }
        super.onClick(v);
    }
}
