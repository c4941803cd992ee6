/*
 * Shows one inventory check as a read-only list, with a header for the check and one row per item.
 * Each row shows the checked quantity, the stock quantity and a line value. The RecyclerView's
 * ItemAdapter hands each row to bindItem. The row value and the header total both use checked
 * quantity times unit price, so the total equals the sum of the rows.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.pos.helper.RecyclerViewHelper;

import com.dormevo.pos.bean.InventoryCheck;
import com.dormevo.pos.bean.InventoryOperationItem;
import com.dormevo.restpos.AppBaseActivity;
import com.dormevo.restpos.st.R;

import java.util.List;

import app.util.NumberFormatter;

public class InventoryCheckRecordDialog extends BaseDialog {


    private AppBaseActivity activity;

    private RecyclerView recyclerView;

    /**
     * Caller's list, read by the adapter for both row count and row contents.
     */
    private List<InventoryOperationItem> items;

    private TextView vendorText;
    private TextView numberText;
    private TextView totalText;

    class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(activity).inflate(R.layout.adapter_inventory_check_item, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            InventoryCheckRecordDialog.this.bindItem((ItemViewHolder) viewHolder, position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Uses the position as the id; RecyclerView relies on ids only when stable ids are
         * enabled.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    private ItemAdapter adapter;


    static class ItemViewHolder extends RecyclerView.ViewHolder {
        public View itemView;
        public TextView itemNameText;
        public TextView checkQtyText;
        public TextView inventoryQtyText;
        public TextView itemTotalText;

        public ItemViewHolder(View v) {
            super(v);
            itemView = v;
            itemNameText = itemView.findViewById(R.id.tv_check_item_name);
            checkQtyText = itemView.findViewById(R.id.tv_check_item_qty);
            inventoryQtyText = itemView.findViewById(R.id.tv_inventory_qty);
            itemTotalText = itemView.findViewById(R.id.tv_check_item_total);
        }
    }

    private void bindItem(ItemViewHolder viewHolder, int position) {
        InventoryOperationItem item = items.get(position);
        viewHolder.itemNameText.setText(item.getItemName());
        viewHolder.checkQtyText.setText(NumberFormatter.formatDecimal(item.getCheckNum(), 2));
        viewHolder.inventoryQtyText.setText(NumberFormatter.formatDecimal(item.getQuantity(), 2));

        // Row value uses the counted quantity, not the stock quantity. Example: 3 counted at 2.5
        // each gives 7.5.
        double total = (item.getCheckNum() * item.getUnitPrice());

        viewHolder.itemTotalText.setText(moneyFormatter.format(total));
    }

    public InventoryCheckRecordDialog(Context context, InventoryCheck check, List<InventoryOperationItem> items) {
        super(context, R.layout.dialog_advance_inventory_record_list);
        // The context is cast directly, so the dialog must be created from an AppBaseActivity or a
        // ClassCastException is thrown.
        this.activity = (AppBaseActivity) context;
        this.items = items;

        vendorText = findViewById(R.id.tvVendor);
        numberText = findViewById(R.id.tvNum);
        totalText = findViewById(R.id.tvTotal);
        adapter = new ItemAdapter();
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setAdapter(new ItemAdapter());
        recyclerView.setAdapter(adapter);
        // The list layout is configured through RecyclerViewHelper after the adapter is attached.
        RecyclerViewHelper.setupVerticalList(recyclerView, activity);


        // the creator is shown in the dialog's title view
        titleView.setText(check.getCreator());
        numberText.setText(check.getNumber());

        // No vendor applies to a check, so the row is removed from the layout.
        vendorText.setVisibility(View.GONE);
        // Summed with the same formula as bindItem; an empty list shows a total of 0.
        double total = 0;
        for (InventoryOperationItem item : items) {
            total += item.getCheckNum() * item.getUnitPrice();
        }
        totalText.setText(context.getString(R.string.lbTotalM) + moneyFormatter.format(total));

    }

}
