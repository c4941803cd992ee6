/*
 * Shows the lines of a return in a RecyclerView, one row per InventoryOperationItem with name,
 * unit, unit price, quantity, amount and stock quantity. BaseRecyclerAdapter drives it through two
 * hooks: createViewHolder inflates a ReturnItemHolder, and bindHolder attaches a click handler and
 * then fills the text in bindItem. A click reports the clicked view and the row's current adapter
 * position to the listener, if one is set. setItems and setItemClickListener only store
 * references, and setItems leaves the refresh to the caller.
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
 * Return item list adapter
 */
public class ReturnItemAdapter extends BaseRecyclerAdapter {

    /**
     * Define the item click listener interface
     */
    public interface ReturnItemClickListener {
        void onItemClick(View v, int pos);
    }

    private ReturnItemClickListener itemClickListener;
    private final InventoryOperationListActivity activity;
    private List<InventoryOperationItem> items;

    /**
     * @param mItems    items of return
     * @param activity activity
     */
    public ReturnItemAdapter(List<InventoryOperationItem> mItems, InventoryOperationListActivity activity) {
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
    private void bindItem(ReturnItemHolder holder, final int position) {
        // The position must lie within the current list, and the item's analysis must be non-null,
        // since its quantity is read directly below.
        InventoryOperationItem item = items.get(position);
        holder.itemName.setText(item.getItemName());
        holder.unit.setText(item.getUnit());
        // Money values go through CurrencyFormatHelper, and quantities through NumberFormatter
        // with 2.
        holder.unitPrice.setText(CurrencyFormatHelper.format(item.getUnitPrice()));
        holder.quantity.setText(NumberFormatter.format(item.getQuantity(), 2));
        holder.amount.setText(CurrencyFormatHelper.format(item.getAmount()));
        //库存量
        holder.inventoryQty.setText(NumberFormatter.format(item.getAnalysis().getQty(), 2));
    }

    @Override
    protected RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(activity).inflate(R.layout.adapter_inventory_retrun,
                parent, false);
        return new ReturnItemHolder(view);
    }

    @Override
    protected void bindHolder(final RecyclerView.ViewHolder holder, int position) {
        // The handler is replaced on each bind, so a reused row never keeps one from its earlier
        // item; the listener itself is read at click time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // getAdapterPosition reflects the row's current place. It is
                    // RecyclerView.NO_POSITION (-1) once the row is removed or while changes await
                    // layout.
                    itemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
        // The cast holds because createViewHolder only creates ReturnItemHolder instances.
        bindItem((ReturnItemHolder) holder, position);
    }

    /**
     * Set the item click listener
     *
     * @param listener listener
     */
    public void setItemClickListener(ReturnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Set the items of the return
     * @param items items
     */
    public void setItems(List<InventoryOperationItem> items){
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holder for the return item
     */
    static class ReturnItemHolder extends RecyclerView.ViewHolder {
        /**
         * Item name
         */
        public final TextView itemName;
        /**
         * Amount
         */
        public final TextView amount;
        /**
         * Unit
         */
        public final TextView unit;
        /**
         * Unit price
         */
        public final TextView unitPrice;
        /**
         * Quantity
         */
        public final TextView quantity;
        /**
         * Inventory quantity
         */
        public final TextView inventoryQty;

        /**
         * @param view view
         */
        public ReturnItemHolder(View view) {
            super(view);
            itemName = (TextView) view.findViewById(R.id.tv_return_item_item_name);
            amount = (TextView) view.findViewById(R.id.tv_return_item_amount);
            unit = (TextView) view.findViewById(R.id.tv_return_item_unit);
            unitPrice = (TextView) view.findViewById(R.id.tv_return_item_price);
            quantity = (TextView) view.findViewById(R.id.tv_return_item_qty);
            // The stock quantity view uses the same id name as the one in the purchase row.
            inventoryQty = (TextView) view.findViewById(R.id.tv_inventory_qty);
        }
    }
}
