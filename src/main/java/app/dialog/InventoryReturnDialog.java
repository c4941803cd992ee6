/*
 * Edits the quantity of one inventory return line. The constructor copies the given operation item
 * into the views and into a new InventoryAnalysis snapshot. The quantity field recomputes the line
 * amount as the user types, and onConfirm checks the quantity and hands the updated item to the
 * inherited item listener. The unit price field is shown but disabled, so quantity is the only
 * value the user can change. fillFields writes to the views that createContentView looks up, so
 * those views must exist before the constructor calls it.
 */
package app.dialog;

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

import app.locale.DecimalInputFilter;
import app.util.NumberFormatter;
import app.format.NumberParser;

import java.util.List;

public class InventoryReturnDialog extends BaseEditDialog<InventoryAnalysis> {

    private TextView priceLabel;
    private EditText qtyField;
    private EditText unitPriceField;
    private TextView amountView;
    private TextView qtyLabel;
    private InventoryAnalysis analysis;
    private float amount;

    public InventoryReturnDialog(Context context, List<InventoryAnalysis> items, InventoryOperationItem data) {
        super(context);
        // item is an inherited field, and this same object is later changed and passed to the
        // listener.
        item = data;
        fillFields();
        setTitle(R.string.inventoryReturnTitle);
    }

    private void fillFields() {
        hintView.setText(item.getItemName());
        qtyField.setText(NumberFormatter.formatDecimal(item.getQuantity(), 2));
        unitPriceField.setText(NumberFormatter.formatDecimal(item.getUnitPrice(), app.getDecimalPlace()));
        unitView.setText(item.getUnit());
        amountView.setText(currencyFormat.format(item.getAmount()));
        // The snapshot keeps the identity fields, the unit price as cost and the check number as
        // the maximum quantity; applyFields later copies these back onto item.
        analysis = new InventoryAnalysis();
        analysis.setItemId(item.getItemId());
        analysis.setItemName(item.getItemName());
        analysis.setUnit(item.getUnit());
        analysis.setLocation(item.getLocation());
        analysis.setCategory(item.getCategory());
        analysis.setCost(item.getUnitPrice());
        analysis.setMaxQty((float) item.getCheckNum());
        // The starting amount is quantity times unit price, so 3 at 2.50 gives 7.5; this is the
        // value stored if the user confirms without typing.
        amount = item.getQuantity() * item.getUnitPrice();
    }

    /**
     * Writes the identity fields and the check number back onto item from the snapshot taken in
     * fillFields.
     */
    private void applyFields() {
        item.setItemId(analysis.getItemId());
        item.setItemName(analysis.getItemName());
        item.setUnit(analysis.getUnit());
        item.setLocation(analysis.getLocation());
        item.setCategory(analysis.getCategory());
        item.setCheckNum(analysis.getMaxQty());
    }

    private boolean validateField(EditText editText) {
        // Rejects empty text and any value that parses to zero or less. For the quantity field,
        // the value also must not exceed the quantity in item's own analysis, and that limit is
        // shown as the range 0 to that quantity.
        if (TextUtils.isEmpty(editText.getText())
                || (NumberParser.parse(editText.getText().toString()) <= 0)) {
            editText.setError(resources.getString(R.string.error_purchase_number));
            return false;
        }
        //check max item qty limitation
        if (editText == qtyField) {
            float temp = NumberParser.parse(editText.getText().toString());
            if (temp > item.getAnalysis().getQty()) {
                String template = resources.getString(R.string.error_range);
                editText.setError(String.format(template, 0, item.getAnalysis().getQty()));
                return false;
            }
        }
        return true;
    }

    @Override
    public void onConfirm() {
        // applyFields runs before validation, so the identity fields are rewritten even when the
        // quantity is rejected.
        applyFields();
        if (validateField(qtyField)) {
            item.setQuantity(NumberParser.parse(qtyField.getText().toString()));
            // The stored amount is the one last computed by onTextChanged or fillFields; the unit
            // price is parsed again from the disabled field.
            item.setAmount(amount);
            item.setUnitPrice(NumberParser.parse(unitPriceField.getText().toString()));
            itemListener.onResult(item);
            dismiss();
        }
    }


    @Override
    public View createContentView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_inventory_operation_item, null, false);
        qtyLabel = (TextView) view.findViewById(R.id.tv1);
        qtyField = (EditText) view.findViewById(R.id.etItemCheckQty);
        qtyLabel.setText(R.string.inventoryQty);
        // Quantity input is capped at 13 characters and passes through a DecimalInputFilter with
        // argument 2, matching the 2 places used when the quantity is formatted.
        qtyField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13), new DecimalInputFilter(2)});
        unitPriceField = (EditText) view.findViewById(R.id.etItemPurchaseUnitPrice);
        unitPriceField.setEnabled(false);
        priceLabel = (TextView) view.findViewById(R.id.tvItemPurchaseUnitPrice);
        priceLabel.setVisibility(View.GONE);
        unitPriceField.setVisibility(View.VISIBLE);
        amountView = (TextView) view.findViewById(R.id.tvItemPurchaseAmount);
        hintView = (TextView) view.findViewById(R.id.hintEditText);
        unitView = (TextView) view.findViewById(R.id.tvItemPurchaseUnit);
        // The dialog itself watches the text, and onTextChanged below keeps amount in step with
        // the quantity.
        qtyField.addTextChangedListener(this);
        return view;
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        qtyField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13), new DecimalInputFilter(2)});
        if (!TextUtils.isEmpty(qtyField.getText().toString())) {
            // Recomputes amount from the typed quantity and the fixed unit price, so 4 at 1.25
            // gives 5.0; clearing the field shows zero but leaves amount at its last computed
            // value.
            float qty = NumberParser.parse(qtyField.getText().toString());
            float price = NumberParser.parse(unitPriceField.getText().toString());
            amount = qty * price;
            amountView.setText(currencyFormat.format(amount));
        } else {
            amountView.setText(currencyFormat.format(0.0));
        }
    }
}
