/*
 * Lists the lines of a simple inventory purchase in a RecyclerView and lets the user edit each
 * line's quantity and price in a dialog. Each bound row shows item name, amount, quantity, current
 * stock and cost, and stores its position as the view tag. A tap reads that tag and opens
 * InventoryPurchaseDialog on the matching line. Confirming the dialog writes the new values into
 * the shared line object, asks the hosting purchase activity to update its total and rebinds all
 * rows. checkNotEmpty, also reached through isValid, stops an empty purchase with a message
 * dialog.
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
import com.dormevo.restpos.InventorySimplePurchaseActivity;
import com.dormevo.restpos.st.R;

import app.dialog.InventoryConfirmDialog;
import dialog.MessageDialog;
import app.locale.DecimalInputFilter;
import app.util.NumberFormatter;
import app.format.NumberParser;

import java.util.List;

public class InventoryPurchaseAdapter2 extends BaseRecyclerAdapter<InventoryPurchaseAdapter2.PurchaseViewHolder> {

    /**
     * The same list object the caller passed in and getItems returns; the dialog edits its
     * elements in place.
     */
    private final List<InventorySIOperationItem> items;

    public InventoryPurchaseAdapter2(Context context, List<InventorySIOperationItem> items) {
        super(context);
        this.items = items;
    }

    public List<InventorySIOperationItem> getItems() {
        return items;
    }

    public boolean checkNotEmpty() {

        // A size is never negative, so this fails only for an empty list; the message dialog
        // closes itself on confirm and the caller gets false.
        if (items.size() <= 0) {
            final MessageDialog dialog = new MessageDialog(context);
            dialog.setMessage(R.string.errorEmpty);
            dialog.setConfirmCallback(dialog::dismiss);
            dialog.show();
            return false;
        }
        return true;
    }

    /**
     * A purchase needs at least one line; see checkNotEmpty.
     */
    public boolean isValid() {
        return checkNotEmpty();
    }

    @Override protected PurchaseViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_si_inventory_operation_item_purchase, parent, false);
        return new PurchaseViewHolder(view);
    }

    @Override protected void bindHolder(PurchaseViewHolder holder, int position) {
        final InventorySIOperationItem inventorySIOI = items.get(position);
        Item item = inventorySIOI.getItem();

        holder.itemName.setText(item.getName());
        holder.amount.setText(currencyFormatter.format(inventorySIOI.getAmount()));
        // Both the line quantity and the item's stock go through NumberFormatter with 2, while
        // amount and cost use the currency formatter.
        holder.qty.setText(NumberFormatter.format(inventorySIOI.getQty(), 2));
        holder.stockQty.setText(NumberFormatter.format(inventorySIOI.getItem().getQty(), 2));
        holder.cost.setText(currencyFormatter.format(inventorySIOI.getCost()));

        // The click handler reads this tag, so it opens the line bound here last;
        // notifyDataSetChanged after an edit rebinds the rows and refreshes the tags.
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
     * InventorySimplePurchaseActivity, so this adapter must be created with that activity as its
     * context.
     */
    private void showItemDialog(int position) {
        (new InventoryPurchaseDialog(context, items.get(position))).show();
    }

    @Override public int getItemCount() {
        return items.size();
    }

    /**
     * Position 0 gets view type 0 and every other row gets 1, but createViewHolder takes no type
     * and always inflates the same layout.
     */
    @Override public int getItemViewType(int position) {
        return isHeaderPosition(position) ? 0 : 1;
    }

    private boolean isHeaderPosition(int position) {
        return position == 0;
    }


    static class PurchaseViewHolder extends RecyclerView.ViewHolder {
        final TextView itemName;
        final TextView amount;
        final TextView qty;
        final TextView cost;
        final TextView stockQty;
        /**
         * Looked up from the layout, but bindHolder never writes to it.
         */
        final TextView stockQtyName;

        public PurchaseViewHolder(View v) {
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
     * Holds the list's own line object, so confirming changes the list entry directly.
     */
    class InventoryPurchaseDialog extends InventoryConfirmDialog {
        InventorySimplePurchaseActivity activity;
        final InventorySIOperationItem item;

        InventoryPurchaseDialog(Context context, InventorySIOperationItem inventorySIOI) {
            super(context);
            this.activity = (InventorySimplePurchaseActivity) context;
            this.item = inventorySIOI;
            setTitle(R.string.pmInventoryPurchase);
            initViews();
        }

        private void initViews() {
            Context context = this.context;

            View view1 = LayoutInflater.from(context)
                    .inflate(R.layout.inflate_dialog_inventory_item, null);
            TextView tvName1 = view1.findViewById(R.id.tv_row_name);
            EditText etValue1 = view1.findViewById(R.id.fieldValue);

            tvName1.setText(R.string.inventoryQty);
            // The quantity text is capped at 9 characters and gets DecimalInputFilter with 2, the
            // same count used to pre-fill it.
            etValue1.setFilters(new InputFilter[] {
                    new InputFilter.LengthFilter(9), new DecimalInputFilter(2)
            });
            etValue1.setText(NumberFormatter.formatDecimal(item.getQty(), 2));

            View view2 = LayoutInflater.from(context)
                    .inflate(R.layout.inflate_dialog_inventory_item, null);
            TextView tvName2 = view2.findViewById(R.id.tv_row_name);
            EditText etValue2 = view2.findViewById(R.id.fieldValue);

            tvName2.setText(R.string.inventoryPrice);
            // The price text allows up to 13 characters; decimalPlaces, inherited from the dialog
            // base, sets both the filter and the pre-filled text.
            etValue2.setFilters(new InputFilter[] {
                    new InputFilter.LengthFilter(13), new DecimalInputFilter(decimalPlaces)
            });
            etValue2.setText(NumberFormatter.formatDecimal(item.getCost(), decimalPlaces));

            confirmButton.setOnClickListener(v -> {
                String strQty = etValue1.getText().toString();
                String strCost = etValue2.getText().toString();

                float qty = NumberParser.parse(strQty);
                float cost = NumberParser.parse(strCost);
                // A zero quantity puts an error on the quantity field and leaves the dialog open;
                // a zero price is accepted.
                if (qty == 0) {
                    etValue1.setError(this.context.getString(R.string.errorZero));
                } else {
                    item.setQty(qty);
                    item.setCost(cost);
                    // Amount is recomputed from the entered values, e.g. quantity 4 at price 1.25
                    // gives 5.0. updateTotal runs after the line changes so the activity sums the
                    // new amount, then the rows are redrawn before the dialog closes.
                    item.setAmount(qty * cost);
                    activity.updateTotal();
                    notifyDataSetChanged();
                    dismiss();
                }
            });

            cancelButton.setOnClickListener(v -> dismiss());

            // The quantity row is added first, so it appears above the price row.
            containerLayout.addView(view1);
            containerLayout.addView(view2);
        }
    }
}
