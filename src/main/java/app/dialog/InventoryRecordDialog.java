/*
 * Shows a read-only summary of one inventory adjustment: the adjustment's creator and number in
 * the header, a scrolling list of its item lines, and a grand total. The constructor fills the
 * header and the total once, then keeps the item list that ItemAdapter reads through fillItemRow
 * whenever a row is bound. No list state changes after construction.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.pos.helper.RecyclerViewHelper;
import app.util.NumberFormatter;
import com.dormevo.pos.bean.InventoryAdjust;
import com.dormevo.pos.bean.InventoryOperationItem;
import com.dormevo.restpos.AppBaseActivity;
import com.dormevo.restpos.st.R;

import java.util.List;

public class InventoryRecordDialog extends BaseDialog {

    private AppBaseActivity activity;
    private List<InventoryOperationItem> items;

    private TextView numberText;
    private TextView vendorText;
    private TextView totalText;


    private ItemAdapter itemAdapter;
    private RecyclerView itemList;


    /**
     * The activity cast requires the dialog to be opened from an AppBaseActivity; any other
     * Context fails with a ClassCastException.
     */
    public InventoryRecordDialog(Context context, InventoryAdjust corder, List<InventoryOperationItem> list) {
        super(context, R.layout.dialog_advance_inventory_record_list);
        activity = (AppBaseActivity) context;

        numberText = (TextView) (findViewById(R.id.tvNum));
        vendorText = (TextView) (findViewById(R.id.tvVendor));
        totalText = (TextView) (findViewById(R.id.tvTotal));

        itemAdapter = new ItemAdapter();
        itemList = (RecyclerView) findViewById(R.id.recyclerView);
        itemList.setAdapter(new ItemAdapter());
        // The second call replaces the adapter set on the line above, so itemAdapter is the one
        // that serves rows.
        itemList.setAdapter(itemAdapter);

        RecyclerViewHelper.setupVerticalList(itemList, activity);
        // The dialog title shows the adjustment's creator, not a fixed label.
        titleView.setText(corder.getCreator());
        numberText.setText(corder.getNumber());
        // There is no vendor for an adjustment, so the vendor line is hidden.
        vendorText.setVisibility(View.GONE);

        // The total is the plain sum of each line's amount. For example, amounts 2.5 and 4.0 give
        // 6.5, shown after the lbTotalM label in money format. An empty list gives 0.
        double totalPrice = 0;

        for (InventoryOperationItem item : list) {
            totalPrice = totalPrice + item.getAmount();
        }
        totalText.setText(context.getString(R.string.lbTotalM) + moneyFormatter.format(totalPrice));
        // getItemCount reads this field, so it must be set before the list is laid out.
        items = list;
    }


    /**
     * Binds one row: the name, the money-formatted line amount as cost and unit price, and the
     * quantity to two decimals (for example 3 becomes "3.00" if formatDecimals pads).
     */
    private void fillItemRow(ItemViewHolder vViewHolder, int position) {
        InventoryOperationItem item = items.get(position);
        vViewHolder.nameText.setText(item.getItemName());
        vViewHolder.costText.setText(moneyFormatter.format(item.getAmount()));
        vViewHolder.priceText.setText(moneyFormatter.format(item.getUnitPrice()));
        vViewHolder.qtyText.setText(NumberFormatter.formatDecimals(item.getQuantity(), 2));
    }


    /**
     * Caches one row's views. The row's inventory section is hidden on creation, so every bound
     * row shows only name, quantity, price and cost.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {

        public TextView nameText;
        public TextView qtyText;
        public TextView priceText;
        public LinearLayout inventoryLayout;
        public TextView costText;


        public ItemViewHolder(View vRow) {
            super(vRow);
            nameText = (TextView) vRow.findViewById(R.id.tv_adjust_item_itemName);
            costText = (TextView) vRow.findViewById(R.id.tv_adjust_item_cost);
            qtyText = (TextView) vRow.findViewById(R.id.tv_adjust_item_qty);
            priceText = (TextView) vRow.findViewById(R.id.tv_adjust_item_price);
            inventoryLayout = (LinearLayout) vRow.findViewById(R.id.layoutInventory);
            inventoryLayout.setVisibility(View.GONE);

        }
    }

    class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder vHolder, int position) {
            fillItemRow((ItemViewHolder) vHolder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup vParent, int vViewType) {
            View view = LayoutInflater.from(activity).inflate(R.layout.adapter_inventory_adjust_item, vParent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Ids are the row positions, so they are unique only within the current list order.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }
    }
}
