/*
 * Lists the lines of a simple inventory return and lets the user change each line's quantity in a
 * dialog, with the price shown but locked. Rows are bound as in the purchase list, using the same
 * row layout, and a tap opens InventoryReturnDialog for the position stored in the row tag.
 * Confirm checks the quantity against the item's current stock before writing quantity, cost and
 * amount into the shared line. It then asks the hosting return activity to update its total and
 * rebinds the list. checkNotEmpty shows a message and returns false when there are no lines.
 */
package app.adapter;

import android.content.Context;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.InventorySIOperationItem;
import com.dormevo.pos.bean.Item;
import com.dormevo.restpos.InventorySimpleReturnActivity;
import com.dormevo.restpos.st.R;

import app.dialog.InventoryConfirmDialog;
import dialog.MessageDialog;
import app.locale.DecimalInputFilter;
import app.util.NumberFormatter;
import app.format.NumberParser;

import java.util.List;

public class InventoryReturnAdapter extends BaseRecyclerAdapter<InventoryReturnAdapter.ReturnViewHolder> {

    /**
     * The same list the caller passed in and getItems returns; the dialogs change its elements in
     * place.
     */
    private final List<InventorySIOperationItem> items;

    public InventoryReturnAdapter(Context context, List<InventorySIOperationItem> items) {
        super(context);
        this.items = items;
    }

    public List<InventorySIOperationItem> getItems() {
        return items;
    }

    public boolean checkNotEmpty() {

        // Only an empty list fails; the user sees errorEmpty in a dialog that closes itself on
        // confirm.
        if (items.size() <= 0) {
            final MessageDialog dialog = new MessageDialog(context);
            dialog.setMessage(R.string.errorEmpty);
            dialog.setConfirmCallback(dialog::dismiss);
            dialog.show();
            return false;
        }
        return true;
    }

    @Override protected ReturnViewHolder createViewHolder(ViewGroup parent) {
        // Reuses the purchase row layout, and bindHolder relabels its price and quantity captions
        // on each bind.
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_si_inventory_operation_item_purchase, parent, false);
        return new ReturnViewHolder(view);
    }

    @Override protected void bindHolder(ReturnViewHolder holder, int position) {
        final InventorySIOperationItem inventorySIOI = items.get(position);
        Item item = inventorySIOI.getItem();

        holder.itemName.setText(item.getName());
        holder.amount.setText(currencyFormatter.format(inventorySIOI.getAmount()));
        holder.qty.setText(NumberFormatter.format(inventorySIOI.getQty(), 2));
        holder.stockQty.setText(NumberFormatter.format(inventorySIOI.getItem().getQty(), 2));
        holder.cost.setText(currencyFormatter.format(inventorySIOI.getCost()));

        // The click handler reads this stored position, so it opens the line bound here last;
        // notifyDataSetChanged after an edit rebinds the rows and resets these tags.
        holder.itemView.setTag(position);

        ((TextView) holder.itemView.findViewById(R.id.tv_purchase_return_cost_name))
                .setText(R.string.inventoryPrice);
        ((TextView) holder.itemView.findViewById(R.id.tvQtyName))
                .setText(R.string.inventoryQty);

        holder.itemView.setOnClickListener(v -> {
            int tag = (int) v.getTag();
            showItemDialog(tag);
        });
    }

    /**
     * A new dialog is built for each tap; its constructor casts context to
     * InventorySimpleReturnActivity, so the adapter must be created with that activity.
     */
    private void showItemDialog(int position) {
        (new InventoryReturnDialog(context, items.get(position))).show();
    }

    @Override public int getItemCount() {
        return items.size();
    }

    /**
     * Position 0 is type 0 and the rest are type 1, but every row gets the same layout from
     * createViewHolder.
     */
    @Override public int getItemViewType(int position) {
        return isHeaderPosition(position) ? 0 : 1;
    }

    private boolean isHeaderPosition(int position) {
        return position == 0;
    }

    static class ReturnViewHolder extends RecyclerView.ViewHolder {
        final TextView itemName;
        final TextView amount;
        final TextView qty;
        final TextView cost;
        final TextView stockQty;
        /**
         * Found in the layout, but bindHolder never writes to it.
         */
        final TextView stockQtyName;

        public ReturnViewHolder(View v) {
            super(v);
            itemName = v.findViewById(R.id.tvItemName);
            amount = v.findViewById(R.id.tvAmount);
            qty = v.findViewById(R.id.tv1);
            cost = v.findViewById(R.id.tvPrice);
            stockQty = v.findViewById(R.id.tv_inventory_qty);
            stockQtyName = v.findViewById(R.id.tv_inventory_qty_name);
        }
    }

    /**
     * Holds the list's own line object, so confirming changes that entry without a lookup.
     */
    class InventoryReturnDialog extends InventoryConfirmDialog {
        InventorySimpleReturnActivity activity;
        final InventorySIOperationItem item;

        InventoryReturnDialog(Context context, InventorySIOperationItem inventorySIOI) {
            super(context);
            this.activity = (InventorySimpleReturnActivity) context;
            this.item = inventorySIOI;
            setTitle(R.string.inventoryReturnTitle);
            initViews();
        }

        private void initViews() {
            View qtyView = LayoutInflater.from(context)
                    .inflate(R.layout.inflate_dialog_inventory_item, null);
            TextView tvQtyLabel = qtyView.findViewById(R.id.tv_row_name);
            EditText etQty = qtyView.findViewById(R.id.fieldValue);

            tvQtyLabel.setText(R.string.inventoryQty);
            // The quantity text is capped at 9 characters and gets DecimalInputFilter with 2,
            // matching the count used to pre-fill it.
            etQty.setFilters(new InputFilter[] {
                    new InputFilter.LengthFilter(9), new DecimalInputFilter(2)
            });
            etQty.setText(NumberFormatter.formatDecimal(item.getQty(), 2));

            View costView = LayoutInflater.from(context)
                    .inflate(R.layout.inflate_dialog_inventory_item, null);
            TextView tvCostLabel = costView.findViewById(R.id.tv_row_name);
            EditText etCost = costView.findViewById(R.id.fieldValue);

            tvCostLabel.setText(R.string.inventoryPrice);
            etCost.setText(NumberFormatter.formatDecimal(item.getCost(), decimalPlaces));
            // The price field is disabled, so confirm always re-parses the pre-filled cost text
            // and only the quantity can change.
            etCost.setEnabled(false);

            confirmButton.setOnClickListener(v -> {
                String strQty = etQty.getText().toString();
                String strCost = etCost.getText().toString();

                float qty = NumberParser.parse(strQty);
                float cost = NumberParser.parse(strCost);
                // Stock is read when confirm is pressed, from the item attached to this line.
                double stockQty = item.getItem().getQty();

                // The checks run in order, and the first failure sets an error and keeps the
                // dialog open: zero quantity, then zero stock, then quantity above a non-negative
                // stock. With stock 5, quantity 6 is rejected and 5 is accepted; a negative stock
                // skips the upper check.
                if (qty == 0) {
                    etQty.setError(this.resources.getString(R.string.errorZero));
                } else if (stockQty == 0) {
                    etQty.setError(this.resources.getString(R.string.noInventory));
                } else if (stockQty >= 0 && qty > stockQty) {
                    // more than the current stock cannot be returned
                    etQty.setError(
                            String.format(this.resources.getString(R.string.error_range), 0, stockQty));
                } else {
                    // The line is changed in place before the total is updated. Amount is
                    // recomputed from the unchanged cost, e.g. 3 × 2.50 = 7.50.
                    item.setQty(qty);
                    item.setCost(cost);
                    item.setAmount(qty * cost);
                    // The activity recomputes its total only once the line holds the new values;
                    // the list is then redrawn and the dialog closed.
                    activity.updateTotal();
                    notifyDataSetChanged();
                    dismiss();
                }
            });

            cancelButton.setOnClickListener(v -> dismiss());

            // The quantity row is added above the locked price row.
            containerLayout.addView(qtyView);
            containerLayout.addView(costView);
        }
    }
}
