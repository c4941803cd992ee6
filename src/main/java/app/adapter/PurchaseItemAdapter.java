/*
 * Shows the lines of a purchase in a RecyclerView, one row per InventoryOperationItem with name,
 * unit, quantity, unit price, total cost and stock quantity. It plugs into BaseRecyclerAdapter
 * through two hooks: createViewHolder inflates a PurchaseItemHolder, and bindHolder sets a click
 * handler and then fills the text through bindItem. A click is passed on to the listener, if one
 * is set, as the row's current adapter position. The items list is held by reference and setItems
 * only swaps it, so the caller must refresh the view.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.InventoryOperationItem;
import com.dormevo.restpos.InventoryOperationListActivity;
import com.dormevo.restpos.st.R;

import java.util.List;

import app.util.NumberFormatter;

/**
 * Purchase item list adapter
 */
public class PurchaseItemAdapter extends BaseRecyclerAdapter {

    /**
     * Define the item click listener interface
     */
    public interface PurchaseItemClickListener {
        void onItemClick(int pos);
    }

    private PurchaseItemClickListener itemClickListener;

    private List<InventoryOperationItem> items;
    private final InventoryOperationListActivity activity;

    /**
     * @param mItems    items of purchase
     * @param activity activity
     */
    public PurchaseItemAdapter(List<InventoryOperationItem> mItems, InventoryOperationListActivity activity) {
        super(activity);
        this.activity = activity;
        this.items = mItems;
    }


    /**
     * Bind the data to the holder
     *
     * @param holder holder
     * @param position position
     */
    private void bindItem(PurchaseItemHolder holder, final int position) {
        InventoryOperationItem item = items.get(position);
        holder.itemName.setText(item.getItemName());
        holder.purchaseUnit.setText(item.getUnit());
        // Quantities go through NumberFormatter with 2, and money values through
        // CurrencyFormatHelper.
        holder.purchaseQty.setText(NumberFormatter.format(item.getQuantity(), 2));
        holder.unitPrice.setText(CurrencyFormatHelper.format(item.getUnitPrice()));
        holder.totalCost.setText(CurrencyFormatHelper.format(item.getAmount()));
        // Every item must have an analysis object, as its quantity is read with no null check.
        holder.inventoryQty.setText(NumberFormatter.format(item.getAnalysis().getQty(), 2));
    }

    @Override
    protected RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(activity).inflate(R.layout.adapter_inventory_purchase_item,
                parent, false);
        return new PurchaseItemHolder(view);
    }

    @Override
    protected void bindHolder(final RecyclerView.ViewHolder holder, int position) {
        // A new handler is set on each bind, replacing the one left by an earlier binding of this
        // reused row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is checked at click time, so one set after rows are bound still
                // receives clicks.
                if (itemClickListener != null) {
                    // getAdapterPosition gives the row's position now, not at bind time. It is
                    // RecyclerView.NO_POSITION (-1) if the row has been removed or data changes
                    // are still waiting for layout.
                    itemClickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });

        // The cast holds since createViewHolder only makes PurchaseItemHolder instances.
        bindItem((PurchaseItemHolder) holder, position);
    }

    /**
     * Set the item click listener
     *
     * @param listener listener
     */
    public void setItemClickListener(PurchaseItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Same as setItemClickListener, under a second name.
     */
    public void setOnItemClickListener(PurchaseItemClickListener listener) {
        setItemClickListener(listener);
    }

    /**
     * Set the items of the purchase
     *
     * @param items items
     */
    public void setItems(List<InventoryOperationItem> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holder for the purchase item
     */
    static class PurchaseItemHolder extends RecyclerView.ViewHolder {

        /**
         * Root view
         */
        public final View rootView;
        /**
         * Item name
         */
        public final TextView itemName;
        /**
         * Total cost
         */
        public final TextView totalCost;
        /**
         * Quantity
         */
        public final TextView purchaseQty;
        /**
         * Unit price
         */
        public final TextView unitPrice;
        /**
         * Unit of purchase
         */
        public final TextView purchaseUnit;
        /**
         * Inventory quantity
         */
        public final TextView inventoryQty;

        /**
         * @param view view
         */
        public PurchaseItemHolder(View view) {
            super(view);
            rootView = view;
            itemName = (TextView) view.findViewById(R.id.tv_item_name);
            totalCost = (TextView) view.findViewById(R.id.tv_total_cost);
            purchaseQty = (TextView) view.findViewById(R.id.tv_purchase_qty);
            unitPrice = (TextView) view.findViewById(R.id.tv_unit_price);
            purchaseUnit = (TextView) view.findViewById(R.id.tv_purchase_unit);
            inventoryQty = (TextView) view.findViewById(R.id.tv_inventory_qty);
        }
    }
}
