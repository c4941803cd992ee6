/*
 * Shows one inventory purchase, with its vendor name and number in header fields and its items as
 * rows in the inherited recycler view. PurchaseItemAdapter creates rows from
 * adapter_ia_op_item_purchase and hands each bind to fillItemRow, which reads the inherited items
 * list by position.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.InventoryOperationItem;
import com.dormevo.pos.bean.InventoryPurchase;
import com.dormevo.restpos.st.R;

import java.util.List;

import app.format.QuantityFormatter;

/**
 * The purchase dialog.
 */
public class PurchaseDialog extends InventoryOperationDialog {

    /**
     * Constructor.
     */
    public PurchaseDialog(final Context context, InventoryPurchase purchase, List<InventoryOperationItem> operationItems){
        // The adapter and header texts are set after the parent constructor returns, because
        // recyclerView, vendorText and numberText are inherited fields.
        super(context, operationItems);
        recyclerView.setAdapter(new PurchaseItemAdapter());
        vendorText.setText(purchase.getVendorName());
        numberText.setText(purchase.getNumber());
    }

    //fill item row
    private void fillItemRow(PurchaseItemViewHolder holder, int position) {
        InventoryOperationItem inventoryOperationItem = items.get(position);
        holder.nameText.setText(inventoryOperationItem.getItemName());
        holder.unitText.setText(inventoryOperationItem.getUnit());
        // Quantity is shown with two decimals; unit price and line total go through the inherited
        // currencyFormatter.
        holder.purchaseQtyText.setText(QuantityFormatter.formatDecimal(inventoryOperationItem.getQuantity(),2));
        holder.unitPriceText.setText(currencyFormatter.format(inventoryOperationItem.getUnitPrice()));
        holder.totalText.setText(currencyFormatter.format(inventoryOperationItem.getAmount()));

        // Both the quantity label and the inventory quantity name are hidden, so each row shows
        // the purchase quantity without them.
        holder.quantityLabel.setVisibility(View.GONE);
        holder.itemView.findViewById(R.id.tvInventoryQtyName).setVisibility(View.GONE);
    }

    //purchase item adapter
    private class PurchaseItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        //on create
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.adapter_ia_op_item_purchase, parent, false);
            return new PurchaseItemViewHolder(view);
        }

        //bind view holder
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only ever returns a
            // PurchaseItemViewHolder.
            fillItemRow((PurchaseItemViewHolder) holder, position);
        }

        //get item count
        @Override
        public int getItemCount() {
            return items.size();
        }

        //get item id
        @Override
        public long getItemId(int position) {
            // The id is just the row position, so it does not follow an item if the list changes.
            return position;
        }
    }

    //purchase item view holder
    private static class PurchaseItemViewHolder extends RecyclerView.ViewHolder {
        final TextView nameText;
        final TextView unitText;
        final TextView purchaseQtyText;
        final TextView unitPriceText;
        final TextView totalText;
        final TextView quantityLabel;
        final View rootView;

        /**
         * The holder looks up its text views once; tvInventoryQtyName is not kept here and is
         * found again on each bind in fillItemRow.
         */
        PurchaseItemViewHolder(View v) {
            super(v);
            rootView = v;
            nameText=v.findViewById(R.id.tvItemName);
            totalText=v.findViewById(R.id.tvTotalCost);
            purchaseQtyText=v.findViewById(R.id.tvPurchaseQty);
            unitPriceText=v.findViewById(R.id.tvUnitPrice);
            unitText=v.findViewById(R.id.tvPurchaseUnit);
            quantityLabel =v.findViewById(R.id.tvQty);
        }
    }
}
