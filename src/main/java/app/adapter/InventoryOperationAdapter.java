/*
 * Shows the items of an inventory operation in a RecyclerView, one row per item, with item name,
 * cost, unit, quantity, amount and the quantity on hand. The cost and the on-hand quantity are
 * read from each item's analysis record, and the other fields from the item itself. Row clicks are
 * passed to an optional OnItemClickListener, which is read when the click happens. The hosting
 * screen must be an InventoryOperationListActivity.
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

public class InventoryOperationAdapter extends BaseRecyclerAdapter {
    private final InventoryOperationListActivity activity;
    private List<InventoryOperationItem> items;
    /**
     * Null until setOnItemClickListener is called; clicks are ignored while it is null.
     */
    private OnItemClickListener listener2;

    /**
     * Static accessor that the anonymous click handler uses to reach the listener field.
     */
    static OnItemClickListener getListener(InventoryOperationAdapter adapter) {
        return adapter.listener2;
    }

    public static class OperationViewHolder extends RecyclerView.ViewHolder {
        public final TextView itemNameView;
        public final TextView costView;
        public final TextView unitView;
        public final TextView qtyView;
        public final TextView amountView;
        public final TextView inventoryQtyView;

        public OperationViewHolder(View itemView) {
            super(itemView);
            itemNameView = itemView.findViewById(R.id.tv_adjust_item_itemName);
            costView = itemView.findViewById(R.id.tv_adjust_item_cost);
            unitView = itemView.findViewById(R.id.tv_adjust_item_stock_unity);
            qtyView = itemView.findViewById(R.id.tv_adjust_item_qty);
            amountView = itemView.findViewById(R.id.tv_adjust_item_price);
            inventoryQtyView = itemView.findViewById(R.id.tv_inventory_qty);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener2 = listener;
    }

    public InventoryOperationAdapter(List<InventoryOperationItem> items, InventoryOperationListActivity activity) {
        super(activity);
        this.activity = activity;
        // Stored as given, with no empty-list substitute, so items must not be null because
        // getItemCount calls size on it.
        this.items = items;
    }

    @Override
    protected RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(activity).inflate(R.layout.adapter_inventory_adjust_item, parent, false);
        return new OperationViewHolder(view);
    }

    @Override
    protected void onBindHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getListener(InventoryOperationAdapter.this) != null) {
                    // The position is taken at click time from getAdapterPosition, not the
                    // bind-time position, so it follows row moves.
                    getListener(InventoryOperationAdapter.this).onItemClick(v, viewHolder.getAdapterPosition());
                }
            }
        });
        bindItem((OperationViewHolder) viewHolder, position);
    }

    private void bindItem(OperationViewHolder viewHolder, int position) {
        // Each item's getAnalysis must return a record, since the cost and on-hand quantity below
        // are read from it.
        InventoryOperationItem item = items.get(position);

        viewHolder.itemNameView.setText(item.getItemName());
        viewHolder.costView.setText(CurrencyFormatHelper.format(item.getAnalysis().getCost()));
        viewHolder.unitView.setText(item.getUnit());
        viewHolder.amountView.setText(CurrencyFormatHelper.format(item.getAmount()));
        viewHolder.qtyView.setText(NumberFormatter.format(item.getQuantity(), 2));
        viewHolder.inventoryQtyView.setText(NumberFormatter.format(item.getAnalysis().getQty(), 2));
    }

    /**
     * Only swaps the reference; the caller must notify the adapter for the rows to redraw.
     */
    public void setItems(final List<InventoryOperationItem> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
