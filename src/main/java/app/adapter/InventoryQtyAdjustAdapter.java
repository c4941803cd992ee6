/*
 * Lists stock operation lines for a quantity adjustment; tapping a row opens a dialog for a signed
 * change quantity. The dialog rejects zero. For an item with non-negative stock it also rejects a
 * decrease larger than that stock. An accepted value sets the line's quantity and amount, marks
 * the adapter as changed, asks the activity to update its total and redraws the list.
 * validateQtyChanges repeats the stock check over the whole list for the caller, showing a toast
 * for an empty list or a message dialog for the first line that overdraws. The host must be the
 * quantity adjust activity, because the dialog casts its context to it.
 */
package app.adapter;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.dialog.InventoryConfirmDialog;
import app.pos.helper.ToastUtils;
import com.dormevo.pos.bean.InventorySIOperationItem;
import com.dormevo.pos.bean.Item;
import com.dormevo.restpos.InventorySimpleAdjustQtyActivity;
import com.dormevo.restpos.st.R;
import app.locale.DecimalInputFilter;
import dialog.MessageDialog;
import app.util.NumberFormatter;
import app.format.NumberParser;

import java.util.List;

/**
 * Inventory Quantity Adjust Adapter.
 */
public class InventoryQtyAdjustAdapter extends BaseRecyclerAdapter<InventoryQtyAdjustAdapter.QtyViewHolder> {


    /**
     * Set by each accepted edit; nothing here reads it or sets it back.
     */
    private boolean qtyChanged = false;

    static class QtyViewHolder extends RecyclerView.ViewHolder {


        final TextView nameView;
        final TextView priceView;
        final TextView amountView;
        final TextView stockQtyView;
        final TextView changeQtyView;

        public QtyViewHolder(View itemView) {
            super(itemView);
            this.priceView = itemView.findViewById(R.id.tvPrice);
            this.nameView = itemView.findViewById(R.id.tvItemName);
            this.amountView = itemView.findViewById(R.id.tvAmount);
            this.changeQtyView = itemView.findViewById(R.id.tv1);
            this.stockQtyView = itemView.findViewById(R.id.tv_inventory_qty);

        }
    }


    /**
     * Each line holds an item with its on-hand stock, a signed change quantity and an amount.
     */
    private List<InventorySIOperationItem> items;

    public InventoryQtyAdjustAdapter(Context context, List<InventorySIOperationItem> items) {
        super(context);
        this.items = items;
    }

    public List<InventorySIOperationItem> getItems() {
        return items;
    }

    /**
     * Validates changed quantities.
     *
     * @return true if all quantity changed are okay
     */
    public boolean validateQtyChanges() {

        // An empty list fails with a toast, so an adjustment with no lines does not pass.
        if (items.size() == 0) {
            ToastUtils.showToast(R.string.empty);
            return false;
        }

        for (InventorySIOperationItem d : items) {
            Item i = d.getItem();
            // With stock 5, a change of -7 fails and -5 passes. Increases, and items whose stock
            // is already negative, skip the check.
            boolean validateQty = i.getQty() >= 0 && d.getQty() < 0 && Math.abs(d.getQty()) > i.getQty();

            if (validateQty) {

                // The dialog only closes itself. The method returns at the first failing line, so
                // later lines are not checked.
                final MessageDialog dialog = new MessageDialog(context);
                dialog.setMessage(R.string.inventoryStockAmountBeyond);

                dialog.setConfirmCallback(new MessageDialog.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                return false;
            }
        }
        return true;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    protected QtyViewHolder createViewHolder(ViewGroup parent) {
        return new QtyViewHolder(LayoutInflater.from(context).inflate(
                R.layout.adapter_si_inventory_operation_item_adjust_qty, parent, false));
    }

    @Override
    protected void bindHolder(QtyViewHolder vh, final int position) {
        final InventorySIOperationItem operationItem = items.get(position);

        Item i = operationItem.getItem();
        vh.nameView.setText(i.getName());

        vh.amountView.setText(currencyFormatter.format(operationItem.getAmount()));
        // Shows on-hand stock and the change quantity side by side; the price column shows the
        // line's cost.
        vh.stockQtyView.setText(NumberFormatter.formatQuantity(operationItem.getItem().getQty(), 2));
        vh.priceView.setText(currencyFormatter.format(operationItem.getCost()));
        vh.changeQtyView.setText(NumberFormatter.formatQuantity(operationItem.getQty(), 2));

        // The position is stored on the row and read back on click, so the dialog edits the line
        // this row was last bound to.
        vh.itemView.setTag(position);
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InventorySIOperationItem d = items.get((int) v.getTag());
                new QtyEditDialog(context, d).show();
            }
        });


    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * A non-static inner class, so that confirming can set qtyChanged and call
     * notifyDataSetChanged on this adapter.
     */
    class QtyEditDialog extends InventoryConfirmDialog {

        final InventorySIOperationItem operationItem;
        InventorySimpleAdjustQtyActivity activity;

        QtyEditDialog(Context context, InventorySIOperationItem operationItem) {
            super(context);
            this.activity = (InventorySimpleAdjustQtyActivity) context;
            this.operationItem = operationItem;
            setTitle(R.string.inventoryAdjustTitle);
            buildLayout();
        }


        private void buildLayout() {
            View v = LayoutInflater.from(context).inflate(R.layout.inflate_dialog_inventory_item, null);
            TextView rowName = v.findViewById(R.id.tv_row_name);
            final EditText qtyField = v.findViewById(R.id.fieldValue);
            // The signed flag allows negative input for decreases; input is limited to 9
            // characters and 2 decimal places.
            qtyField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
            qtyField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9), new DecimalInputFilter(2)});
            rowName.setText(R.string.inventoryQty);
            qtyField.setText(NumberFormatter.formatDecimal(operationItem.getQty(), 2));

            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String newQty = qtyField.getText().toString();
                    // validate inventory item quantity change
                    Item invItem = operationItem.getItem();
                    double inventoryItemQty = invItem.getQty();
                    boolean validateQty = true;
                    float changedQty = NumberParser.parseFloat(newQty);
                    // Zero would change nothing and is refused with a field error. A decrease is
                    // refused when the stock is non-negative and the decrease's size is larger
                    // than the stock.
                    if (changedQty == 0) {
                        qtyField.setError(context.getString(R.string.errorZero));
                        validateQty = false;
                    } else if (inventoryItemQty >= 0 && changedQty < 0 && Math.abs(changedQty) > inventoryItemQty) {
                        // The error shows the negated stock as the lowest allowed change; for
                        // example, stock 5 shows -5.
                        qtyField.setError(String.format(resources.getString(R.string.error_range_over), -inventoryItemQty));
                        validateQty = false;
                    }


                    // On any error the dialog stays open with the message on the field, so the
                    // user can correct the value.
                    if (validateQty) {
                        operationItem.setQty(changedQty);
                        // The amount is the change quantity times the item's cost; for example, -3
                        // at cost 4 gives -12.
                        double amount = changedQty * operationItem.getItem().getCost();
                        operationItem.setAmount(amount);
                        qtyChanged = true;
                        // The total follows each confirmed edit, before the list is redrawn.
                        activity.updateTotal();

                        notifyDataSetChanged();

                        dismiss();
                    }

                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            containerLayout.addView(v);
        }
    }
}
