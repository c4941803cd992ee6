/*
 * RecyclerView adapter for the rows of an inventory check, showing each item's name, counted
 * quantity, the quantity from its analysis and its amount in the company currency. It plugs into
 * BaseRecyclerAdapter by overriding createViewHolder and bindHolder, so creation and binding end
 * at these two methods. Taps go to the InventoryCheckItemClickListener set here, not to the base
 * listener.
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

import app.util.NumberFormatter;

import java.util.List;

public class InventoryCheckAdapter2 extends BaseRecyclerAdapter<RecyclerView.ViewHolder> {

    private final InventoryOperationListActivity activity;
    private InventoryCheckItemClickListener itemClickListener;

    private List<InventoryOperationItem> items;

    public InventoryCheckAdapter2(List<InventoryOperationItem> items,
            InventoryOperationListActivity activity) {
        super(activity);
        this.activity = activity;
        this.items = items;
    }

    @Override
    protected RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(activity).inflate(R.layout.adapter_inventory_check_item,
                parent, false);
        return new InventoryCheckViewHolder(v);
    }

    @Override
    protected void bindHolder(RecyclerView.ViewHolder holder, int position) {
        // This replaces the click handler the base onBindViewHolder set just before calling
        // bindHolder, so a listener given to setOnItemClickListener never hears taps on these
        // rows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
        bindItem((InventoryCheckViewHolder) holder, position);
    }

    /**
     * Takes the concrete holder type, so it overloads the base bindItem rather than overriding it;
     * the base bind chain is never entered because bindHolder is overridden.
     */
    private void bindItem(InventoryCheckViewHolder holder, int position) {
        InventoryOperationItem item = items.get(position);
        holder.nameView.setText(item.getItemName());
        holder.qtyView.setText(NumberFormatter.format(item.getCheckNum(), 2));
        // The second quantity comes from the item's analysis, not from the item itself.
        holder.inventoryQtyView.setText(NumberFormatter.format(item.getAnalysis().getQty(), 2));
        holder.totalView.setText(currencyFormatter.format(item.getAmount()));
    }

    public List<InventoryOperationItem> getItems() {
        return items;
    }

    /**
     * Swaps the list without notifying RecyclerView; call refresh() afterwards so the row count
     * and contents match the new list.
     */
    public void setItems(List<InventoryOperationItem> items) {
        this.items = items;
    }

    public void setItemClickListener(InventoryCheckItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface InventoryCheckItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * View holder for inventory check items.
     */
    public static class InventoryCheckViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameView;
        public final TextView qtyView;
        public final TextView inventoryQtyView;
        public final TextView totalView;

        public InventoryCheckViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.tv_check_item_name);
            qtyView = view.findViewById(R.id.tv_check_item_qty);
            inventoryQtyView = view.findViewById(R.id.tv_inventory_qty);
            totalView = view.findViewById(R.id.tv_check_item_total);
        }
    }
}
