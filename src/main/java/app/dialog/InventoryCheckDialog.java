/*
 * Shows one inventory check: its creator and number in the header and one row per item in a
 * RecyclerView. Each row shows the item name, the counted number, the quantity and the value of
 * the count. items, formatter, recyclerView and the header views come from BaseInventoryDialog,
 * which receives the item list in the constructor.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.InventoryCheck;
import com.dormevo.pos.bean.InventoryOperationItem;
import com.dormevo.restpos.st.R;

import app.format.QuantityFormatter;

import java.util.List;

/**
 * This class is used for displaying inventory check information.
 *
 */
public class InventoryCheckDialog extends BaseInventoryDialog {

    public InventoryCheckDialog(Context context, InventoryCheck po, List<InventoryOperationItem> items) {
        super(context, items);

        // check information
        creatorView.setText(po.getCreator());
        recyclerView.setAdapter(new ItemAdapter());
        numberView.setText(po.getNumber());
    }

    /**
     * Row value is check number × unit price, formatted as currency. Example: a count of 3 at 2.5
     * shows 7.5. Both quantities are shown with 2 decimal places.
     */
    private void fillItemRow(ItemViewHolder holder, int pos) {
        InventoryOperationItem item = items.get(pos);

        holder.itemNameView.setText(item.getItemName());
        holder.itemQtyView.setText(QuantityFormatter.format(item.getCheckNum(), 2));
        holder.qtyView.setText(QuantityFormatter.format(item.getQuantity(), 2));
        holder.totalView.setText(formatter.format(item.getCheckNum() * item.getUnitPrice()));
    }

    private class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public long getItemId(int position) {
            // The item id is just the row position.
            return position;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only creates ItemViewHolder.
            fillItemRow((ItemViewHolder) holder, position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(
                    R.layout.adapter_ia_op_item_count, parent, false);
            return new ItemViewHolder(view);
        }
    }

    /**
     * Caches the four row views looked up once when the row is inflated.
     */
    private static class ItemViewHolder extends RecyclerView.ViewHolder {
        final TextView itemNameView;
        final TextView itemQtyView;
        final TextView qtyView;
        final TextView totalView;
        final View itemView;

        ItemViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            itemNameView = itemView.findViewById(R.id.tvItemName);
            itemQtyView = itemView.findViewById(R.id.tvItemQty);
            qtyView = itemView.findViewById(R.id.tvQty);
            totalView = itemView.findViewById(R.id.tvItemTotal);
        }
    }
}
