/*
 * Shows one inventory purchase as a read-only dialog, with the vendor name as the title, the
 * purchase number, a scrolling list of its operation items and the summed amount of those items.
 * The constructor wires the views and the RecyclerView adapter, fills the header from the
 * purchase, totals the item amounts and then stores the item list. ItemAdapter counts that list
 * and passes each row to bindItem, which fills an ItemViewHolder.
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
import com.dormevo.restpos.AppBaseActivity;
import com.dormevo.restpos.st.R;

import app.pos.helper.RecyclerViewHelper;
import app.util.NumberFormatter;

import java.util.List;

public class InventoryPurchaseDialog2 extends BaseDialog {
    private List<InventoryOperationItem> items;
    private AppBaseActivity activity;
    private TextView vendorText;
    private TextView numberText;
    private TextView totalText;
    private RecyclerView recyclerView;
    private ItemAdapter itemAdapter;

    public InventoryPurchaseDialog2(Context context, InventoryPurchase purchase,
                                    List<InventoryOperationItem> operationItems) {
        super(context, R.layout.dialog_advance_inventory_record_list);
        // The cast requires the context to be an AppBaseActivity; any other Context throws
        // ClassCastException here.
        this.activity = (AppBaseActivity) context;

        this.vendorText = (TextView) this.findViewById(R.id.tvVendor);
        this.numberText = (TextView) this.findViewById(R.id.tvNum);
        this.totalText = (TextView) this.findViewById(R.id.tvTotal);
        this.itemAdapter = new ItemAdapter();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setAdapter(new ItemAdapter());

        recyclerView.setAdapter(itemAdapter);
        RecyclerViewHelper.setupVerticalList(this.recyclerView, this.activity);

        setTitle(purchase.getVendorName());
        this.numberText.setText(purchase.getNumber());
        // The vendor name already fills the dialog title, so the separate vendor field is hidden.
        this.vendorText.setVisibility(View.GONE);

        // Item amounts are summed as doubles: amounts of 12.5 and 7.5 give 20.0, which is shown
        // after the total label through currencyFormatter.
        double amount = 0;
        for (InventoryOperationItem item : operationItems) {
            amount += item.getAmount();
        }
        this.totalText.setText(context.getString(R.string.lbTotalM) + currencyFormatter.format(amount));
        // ItemAdapter reads this field for its count and for every bind, so it must be set before
        // the list first asks for items.
        this.items = operationItems;
    }

    private void bindItem(ItemViewHolder holder, int position) {
        InventoryOperationItem item = items.get(position);
        holder.nameText.setText(item.getItemName());
        holder.unitText.setText(item.getUnit());
        holder.qtyText.setText(NumberFormatter.format(item.getQuantity(), 2));
        holder.unitPriceText.setText(currencyFormatter.format(item.getUnitPrice()));
        holder.totalCostText.setText(currencyFormatter.format(item.getAmount()));
        // This dialog shows no stock quantity, so on each bind the row's inventory quantity and
        // its label view are hidden.
        holder.inventoryQtyText.setVisibility(View.GONE);
        holder.itemView.findViewById(R.id.tv_inventory_qty_name).setVisibility(View.GONE);
    }

    class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ItemViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(activity).inflate(R.layout.adapter_inventory_purchase_item, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    /**
     * Looks up each row's views once at creation, so bindItem can set text without repeated
     * findViewById calls.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public TextView nameText;
        public TextView unitText;
        public TextView qtyText;
        public TextView unitPriceText;
        public TextView totalCostText;
        public TextView inventoryQtyText;

        public ItemViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            this.nameText = (TextView) rootView.findViewById(R.id.tv_item_name);
            this.totalCostText = (TextView) this.rootView.findViewById(R.id.tv_total_cost);
            this.qtyText = (TextView) this.rootView.findViewById(R.id.tv_purchase_qty);
            this.unitPriceText = (TextView) this.rootView.findViewById(R.id.tv_unit_price);
            this.unitText = (TextView) this.rootView.findViewById(R.id.tv_purchase_unit);
            this.inventoryQtyText = (TextView) this.rootView.findViewById(R.id.tv_inventory_qty);
        }
    }
}
