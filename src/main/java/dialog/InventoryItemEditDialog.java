/*
 * Fills one inventory line into a quantity and price form, and recomputes the amount shown while
 * the user types. On OK it checks the input and writes it back into the same
 * InventoryOperationItem, then passes the item to the listener and closes. The operation type
 * picks the branch throughout: a count line has a read-only price and values the difference
 * between the typed and the recorded quantity.
 */
package dialog;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dormevo.pos.bean.InventoryAnalysis;
import com.dormevo.pos.bean.InventoryOperationItem;
import com.dormevo.restpos.st.R;

import app.dialog.ItemEditDialog;
import app.format.NumberParser;
import app.locale.DecimalInputFilter;
import app.util.NumberFormatter;

/**
 * Edits one line of an inventory operation in place. A count line (operation type 3) takes the
 * counted quantity (checkNum), its amount values the difference from the recorded quantity at the
 * unit price, and it is marked as changed; any other line takes its quantity and unit
 * price, and its amount becomes quantity × unit price. A quantity of zero or below is refused.
 */
public class InventoryItemEditDialog extends ItemEditDialog<InventoryAnalysis> {

    /**
     * These have no initializer, so values assigned from createContentView are kept; the
     * constructor reads them right after super(context).
     */
    private EditText qtyEdit;
    private EditText priceEdit;
    private TextView amountView;

    public InventoryItemEditDialog(Context context, InventoryOperationItem operationItem) {
        super(context);
        item = operationItem;
        nameView.setText(item.getItemName());
        unitLabel.setText(item.getUnit());
        if (isCount()) {
            setTitle(R.string.inventoryCountTitle);
            // The counted quantity is shown with 2 decimals, matching the 2-decimal filter on the
            // field, while the price uses decimalPlaces.
            qtyEdit.setText(NumberFormatter.formatDecimal(item.getCheckNum(), 2));
            priceEdit.setText(NumberFormatter.formatDecimal(item.getUnitPrice(), decimalPlaces));
            // A count line keeps its stored unit price, so only the quantity can be changed.
            priceEdit.setEnabled(false);
        } else {
            setTitle(R.string.inventoryPurchaseTitle);
            qtyEdit.setText(NumberFormatter.formatDecimal(item.getQuantity(), 2));
            priceEdit.setText(NumberFormatter.formatDecimal(item.getUnitPrice(), decimalPlaces));
        }
        amountView.setText(currencyFormat.format(item.getAmount()));
        // Listeners are added only after the fields are filled, so filling them doesn't trigger a
        // recomputation that would replace the stored amount shown above.
        qtyEdit.addTextChangedListener(this);
        priceEdit.addTextChangedListener(this);
    }

    private boolean isCount() {
        return item.getOperationType() == 3;
    }

    @Override
    public View createContentView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_inventory_operation_item, null, false);
        qtyEdit = (EditText) view.findViewById(R.id.etItemCheckQty);
        qtyEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13), new DecimalInputFilter(2)});
        priceEdit = (EditText) view.findViewById(R.id.etItemPurchaseUnitPrice);
        priceEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13), new DecimalInputFilter(decimalPlaces)});
        view.findViewById(R.id.tvItemPurchaseUnitPrice).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.tv1)).setText(R.string.inventoryQty);
        amountView = (TextView) view.findViewById(R.id.tvItemPurchaseAmount);
        nameView = (TextView) view.findViewById(R.id.hintEditText);
        unitLabel = (TextView) view.findViewById(R.id.tvItemPurchaseUnit);
        return view;
    }

    @Override
    public void onConfirm() {
        String qtyText = qtyEdit.getText().toString();
        if (TextUtils.isEmpty(qtyText)) {
            qtyEdit.setError(resources.getString(R.string.errorEmpty));
            return;
        }
        float qty = NumberParser.parse(qtyText);
        if (isCount()) {
            // Counts accept zero but refuse a negative number; other lines refuse zero as well.
            if (qty < 0) {
                qtyEdit.setError(resources.getString(R.string.error_purchase_number));
                return;
            }
            // Example: recorded quantity 10, counted 8 and unit price 2.5 give an amount of (8 −
            // 10) × 2.5 = −5.
            item.setCheckNum(qty);
            // The count values the difference from the recorded quantity.
            item.setAmount((qty - item.getQuantity()) * item.getUnitPrice());
            // Both flags are set only on this path; an edit of any other type changes the values
            // but not these flags.
            item.setModified(true);
            item.setUpdate(true);
        } else {
            if (qty <= 0) {
                qtyEdit.setError(resources.getString(R.string.error_purchase_number));
                return;
            }
            String priceText = priceEdit.getText().toString();
            if (TextUtils.isEmpty(priceText)) {
                priceEdit.setError(resources.getString(R.string.errorEmpty));
                return;
            }
            float price = NumberParser.parse(priceText);
            item.setQuantity(qty);
            item.setUnitPrice(price);
            item.setAmount(qty * price);
        }
        if (listener != null) {
            listener.onResult(item);
        }
        // Reached only when every check passed; each error path returns before this and leaves the
        // dialog open with the error on its field.
        dismiss();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String qtyText = qtyEdit.getText().toString();
        String priceText = priceEdit.getText().toString();
        // While a field is empty, or the quantity is only a minus sign, the amount shows zero
        // instead of parsing an incomplete number.
        if (TextUtils.isEmpty(qtyText) || "-".equals(qtyText) || TextUtils.isEmpty(priceText)) {
            amountView.setText(currencyFormat.format(0.0));
        } else {
            float qty = NumberParser.parse(qtyText);
            if (isCount()) {
                // Matches onConfirm: a count line shows the value of the difference, e.g. typed 12
                // against recorded 10 at price 3 shows 6.
                qty -= item.getQuantity();
            }
            amountView.setText(currencyFormat.format(qty * NumberParser.parse(priceText)));
        }
    }
}
