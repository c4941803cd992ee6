/*
 * Shows a read-only list of the items on one inventory return. The header shows the return's
 * vendor name as the title, its number and the summed amount. The inner ItemAdapter reads the
 * dialog's items field and passes each row to bindItem, which fills an ItemHolder and hides the
 * inventory-quantity column. The context must be an AppBaseActivity, because it is cast and then
 * used to inflate rows.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.pos.helper.RecyclerViewHelper;

import com.dormevo.pos.bean.InventoryOperationItem;
import com.dormevo.pos.bean.InventoryReturn;
import com.dormevo.restpos.AppBaseActivity;
import com.dormevo.restpos.st.R;

import java.util.List;

import app.util.NumberFormatter;

public class InventoryReturnDialog2 extends BaseDialog {

    private TextView vendorView;
    private TextView totalView;

    private RecyclerView recyclerView;
    private TextView numberView;

    private List<InventoryOperationItem> items;
    private ItemAdapter adapter;
    private AppBaseActivity activity;

    public InventoryReturnDialog2(Context context,
                                  InventoryReturn inventoryReturn, List<InventoryOperationItem> itemList) {
        super(context, R.layout.dialog_advance_inventory_record_list);
        // Throws ClassCastException if the caller passes a Context that is not an AppBaseActivity.
        activity = (AppBaseActivity) context;
        vendorView = (TextView) findViewById(R.id.tvVendor);
        totalView = (TextView) findViewById(R.id.tvTotal);
        numberView = (TextView) findViewById(R.id.tvNum);
        adapter = new ItemAdapter();

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        ItemAdapter itemAdapter = new ItemAdapter();
        recyclerView.setAdapter(itemAdapter);
        // Of the two adapters set here, the one held in the field is set last and is the one the
        // list uses.
        recyclerView.setAdapter(adapter);
        RecyclerViewHelper.setupVerticalList(recyclerView,activity);
        titleView.setText(inventoryReturn.getVendorName());
        numberView.setText(inventoryReturn.getNumber());
        vendorView.setVisibility(View.GONE);

        // Sums the raw item amounts, so 12.5 and 7.5 give 20.0. The total is formatted with the
        // inherited currency format and placed after the total label.
        double total = 0;
        for (InventoryOperationItem item : itemList) {
            total += item.getAmount();
        }
        totalView.setText(context.getString(R.string.lbTotalM)
                + currencyFormat.format(total));

        // The adapter reads this field for its count and its rows. The caller's list object is
        // kept as passed, and it is assigned before the dialog can be shown.
        items = itemList;
    }

    /**
     * Prices and amounts use the currency format, and the quantity uses two decimals. Every row
     * hides both the inventory quantity view and its label.
     */
    private void bindItem(ItemHolder holder, int pos) {
        InventoryOperationItem item = items.get(pos);
        holder.itemNameView.setText(item.getItemName());
        holder.unitView.setText(item.getUnit());
        holder.priceView.setText(currencyFormat.format(item.getUnitPrice()));
        holder.qtyView.setText(NumberFormatter.formatDecimal(item.getQuantity(), 2));
        holder.amountView.setText(currencyFormat.format(item.getAmount()));
        holder.inventoryQtyView.setVisibility(View.GONE);
        holder.itemView.findViewById(R.id.tv_inventory_qty_name).setVisibility(View.GONE);
    }


    class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder genericHolder, int position) {
            ItemHolder holder = (ItemHolder) genericHolder;
            bindItem(holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View rowView = LayoutInflater.from(activity)
                    .inflate(R.layout.adapter_inventory_retrun, parent, false);
            return new ItemHolder(rowView);
        }

        /**
         * Row ids are simply the row positions.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

    }


    /**
     * Holds the views of one returned item row.
     */
    static class ItemHolder extends RecyclerView.ViewHolder {

        public TextView itemNameView;
        public TextView amountView;
        public TextView inventoryQtyView;
        public TextView unitView;
        public TextView priceView;
        public TextView qtyView;

        public ItemHolder(View view) {
            super(view);
            itemNameView = (TextView) view.findViewById(R.id.tv_return_item_item_name);
            amountView = (TextView) view.findViewById(R.id.tv_return_item_amount);
            unitView = (TextView) view.findViewById(R.id.tv_return_item_unit);
            priceView = (TextView) view.findViewById(R.id.tv_return_item_price);
            qtyView = (TextView) view.findViewById(R.id.tv_return_item_qty);
            inventoryQtyView = (TextView) view.findViewById(R.id.tv_inventory_qty);
        }
    }
}
