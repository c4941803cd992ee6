/*
 * Adjusts the stock of one inventory item by a signed quantity, showing the item's name, unit and
 * cost, and computing the resulting amount as quantity times cost while the user types. It fills
 * an InventoryOperationItem. populateFields copies the passed item into the views and into a
 * separate InventoryAnalysis, itemSelected. onConfirm copies itemSelected back along with the
 * validated quantity, amount and unit price, then passes the item to the listener. The
 * internalChange flag keeps the text watcher from recomputing while fields are filled by code.
 */
package app.dialog;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dormevo.pos.bean.InventoryAnalysis;
import com.dormevo.pos.bean.InventoryOperationItem;
import com.dormevo.restpos.st.R;

import java.util.List;

import app.locale.DecimalInputFilter;
import app.util.NumberFormatter;
import app.format.NumberParser;

/**
 * Dialog for adjusting the quantity of an inventory item
 */
public class InventoryAdjustDialog extends ItemEditDialog<InventoryAnalysis> {

    /**
     * populateFields and onTextChanged set this; onConfirm stores it on the item as it stands.
     */
    private float amount;
    private EditText priceEdit;
    private TextView amountEdit;
    private InventoryAnalysis itemSelected;
    private TextView priceLabel, dateLabel;
    /**
     * Set only while populateFields writes the fields, so onTextChanged skips that programmatic
     * text.
     */
    private boolean internalChange = false;

    public InventoryAdjustDialog(Context context, List<InventoryAnalysis> checkList, InventoryOperationItem opItemCheck) {
        super(context);
        item = opItemCheck;
        // setupInput uses priceLabel and priceEdit, which createContentView assigns, and
        // populateFields then reads the item stored just above.
        setupInput();
        populateFields();
        setTitle(R.string.inventoryAdjustTitle);
        // The dialog is not cancelable, so it closes only through its own actions.
        setCancelable(false);
    }

    private void populateFields() {
        // With no item, a blank one is created and itemSelected stays null, so confirm reports
        // that no item is chosen and typing computes no amount.
        if (item == null) {
            item = new InventoryOperationItem();
        } else {
            internalChange = true;
            nameView.setText(item.getItemName());
            unitLabel.setText(item.getUnit());
            // The quantity field shows the stored quantity with two decimals.
            priceEdit.setText(NumberFormatter.formatDecimal(item.getQuantity(), 2));
            dateLabel.setText(currencyFormat.format(item.getAnalysis().getCost()));
            amount = item.getAmount();
            amountEdit.setText(currencyFormat.format(item.getAmount()));
            itemSelected =new InventoryAnalysis();
            itemSelected.setItemId(item.getItemId());
            itemSelected.setItemName(item.getItemName());
            itemSelected.setUnit(item.getUnit());
            itemSelected.setLocation(item.getLocation());
            itemSelected.setCategory(item.getCategory());
            itemSelected.setCost(item.getAnalysis().getCost());
            // must set the qty
            itemSelected.setQty(item.getCheckNum());
            internalChange = false;
        }
    }

    private void setupInput() {
        priceLabel.setText(R.string.inventoryQty);
        priceEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13),
                new DecimalInputFilter(2)});
        // The dialog itself listens to the quantity field, through its onTextChanged override.
        priceEdit.addTextChangedListener(this);
    }

    // Validate quantity
    private boolean validateQuantity(EditText qtySoldEdit) {
        // Checks run in order: empty input fails silently; a reduction larger than the analysed
        // stock fails silently (stock 10 and input -12 gives 12 > 10); zero cost shows a toast;
        // zero quantity sets an error on the field.
        if (!TextUtils.isEmpty(qtySoldEdit.getText().toString())) {
            if (-NumberParser.parseFloat(qtySoldEdit.getText().toString()) > item.getAnalysis().getQty()) {
                return false;
            } else if (itemSelected.getCost() == 0) {
                Toast.makeText(ownerContext, R.string.adjustZero, Toast.LENGTH_LONG).show();
                return false;
            } else if (NumberParser.parseFloat(qtySoldEdit.getText().toString()) == 0) {
                priceEdit.setError(ownerContext.getString(R.string.errorZero));
                return false;
            } else {

                return true;
            }
        } else {
            return false;
        }
    }

    @Override
    public void onConfirm() {
        if (itemSelected == null) {
            // no selected item
            Toast.makeText(ownerContext, R.string.inventoryWithoutItem, Toast.LENGTH_LONG).show();
            nameView.requestFocus();
            return;
        }
        // Copy the selected item's details into the operation item
        item.setItemId(itemSelected.getItemId());
        item.setItemName(itemSelected.getItemName());
        item.setUnit(itemSelected.getUnit());
        item.setLocation(itemSelected.getLocation());
        item.setCategory(itemSelected.getCategory());
        item.setCheckNum((float) itemSelected.getQty());
        if (validateQuantity(priceEdit)) {

            // On success, the quantity is parsed again from the field, and the amount last
            // computed by onTextChanged is stored together with the cost as the unit price.
            item.setQuantity(NumberParser.parseFloat(priceEdit.getText().toString()));
            item.setAmount(amount);
            item.setUnitPrice((float) itemSelected.getCost());
            listener.onResult(item);
            dismiss();
        }
    }

    /**
     * @return content view for dialog from xml
     */
    @Override
    public View createContentView() {
        Context context = this.context;

        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_inventory_operation_item, null, false);
        unitLabel = (TextView) view.findViewById(R.id.tvItemPurchaseUnit);

        priceEdit = (EditText) view.findViewById(R.id.etItemCheckQty);
        // Signed decimal input lets a negative quantity record a reduction.
        priceEdit.setInputType(InputType.TYPE_CLASS_NUMBER
                | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        dateLabel = (TextView) view.findViewById(R.id.tvItemPurchaseUnitPrice);
        amountEdit = (TextView) view.findViewById(R.id.tvItemPurchaseAmount);
        priceLabel = (TextView) view.findViewById(R.id.tv1);
        priceLabel = (TextView) view.findViewById(R.id.tv1);
        nameView = (TextView) view.findViewById(R.id.hintEditText);
        unitLabel = (TextView) view.findViewById(R.id.tvItemPurchaseUnit);
        return view;
    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Skips recomputation while fields are being filled and while no item is selected.
        if (internalChange || itemSelected == null) {
            return;
        }

        double price = itemSelected.getCost();

        String priceStr = priceEdit.getText().toString();
        if (!TextUtils.isEmpty(priceStr)) {
            // A lone minus sign is an unfinished negative number, so the amount keeps its previous
            // value until digits follow.
            if (priceStr.equals("-")) {
                return;
            }

            // The amount is quantity times cost; for example, a cost of 2.5 and a quantity of -4
            // give -10.
            amount = (float) (NumberParser.parseFloat(priceStr) * price);
            amountEdit.setText(currencyFormat.format(amount));
        } else {
            // Empty text displays zero, while the amount field itself is not changed here.
            amountEdit.setText(currencyFormat.format(0.0));
        }
    }

}
