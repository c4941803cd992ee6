/*
 * Shows a read-only record of one inventory operation: a title chosen by operation type, its
 * number, its vendor (hidden when empty), the total of all item amounts, and a list of the items.
 * The nested adapter binds each item into a row with three label/value pairs, which are shown,
 * hidden or relabelled according to the operation's type code, so one row layout serves several
 * kinds of operation. The context must be an InventorySimpleRecordActivity, because the
 * constructor casts it. The activity, item list and operation are kept in fields that the adapter
 * reads on every bind.
 */
package app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.InventorySIOP;
import com.dormevo.pos.bean.InventorySIOperationItem;
import com.dormevo.restpos.InventorySimpleRecordActivity;
import com.dormevo.restpos.st.R;
import com.dormevo.restpos.view.ListDividerDecoration;

import app.util.NumberFormatter;

import java.util.List;

public class InventoryRecordDialog2 extends BaseDialog {

    private TextView totalView;
    private TextView numberView;
    private TextView vendorView;
    private RecyclerView recyclerView;
    private InventorySimpleRecordActivity activity;
    private List<InventorySIOperationItem> items;
    private InventorySIOP operation;

    public InventoryRecordDialog2(Context context, InventorySIOP operation, List<InventorySIOperationItem> items) {
        super(context, R.layout.dialog_inventory_record);
        this.activity = (InventorySimpleRecordActivity) context;
        this.items = items;
        this.operation = operation;
        numberView = (TextView) findViewById(R.id.tvNumber);
        vendorView = (TextView) findViewById(R.id.tvVendor);
        totalView = (TextView) findViewById(R.id.tvTotal);
        // Type codes are 1-based indexes into the simpleInventory string array, so type 3 picks
        // element 2; a type below 1 or past the end of the array throws.
        titleView.setText(resources.getStringArray(R.array.simpleInventory)[operation.getOperationType() - 1]);
        numberView.setText(operation.getOperationNum());
        vendorView.setText(operation.getVendor());
        vendorView.setVisibility(TextUtils.isEmpty(operation.getVendor()) ? View.GONE : View.VISIBLE);
        // Sums the item amounts as a double, so amounts 2.5 and 4 give 6.5, shown after the total
        // label in the inherited currency format; an empty list shows zero.
        double total = 0;
        for (InventorySIOperationItem item : items) {
            total += item.getAmount();
        }
        totalView.setText(context.getString(R.string.lbTotalM) + currencyFormat.format(total));
        // The adapter reads the dialog's items list directly, so the list passed to the
        // constructor is exactly what the rows display.
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setAdapter(new RecordAdapter());
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.addItemDecoration(new ListDividerDecoration(activity, LinearLayoutManager.VERTICAL));
    }

    /**
     * Each row is a RecordViewHolder created by onCreateViewHolder, so the cast in
     * onBindViewHolder always holds for this adapter's holders.
     */
    class RecordAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(activity).inflate(R.layout.adapter_inventory_record, parent, false);
            return new RecordViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            RecordViewHolder holder = (RecordViewHolder) viewHolder;
            InventorySIOperationItem item = items.get(position);
            holder.nameView.setText(item.getItemName());
            holder.amountView.setText(currencyFormat.format(item.getAmount()));
            // Every row in one dialog shares the same operation type, so a recycled holder always
            // takes the same branch and views hidden by that branch stay hidden consistently;
            // types not listed here set only name and amount and leave the rest as the layout
            // defines.
            if (operation.getOperationType() == 8) {
                // Type 8 hides the first pair, then shows price under the beforeAdjustCost label
                // and cost in the third value.
                holder.value1View.setVisibility(View.GONE);
                holder.label1View.setVisibility(View.GONE);
                holder.value2View.setText(currencyFormat.format(item.getPrice()));
                holder.label2View.setText(R.string.beforeAdjustCost);
                holder.value3View.setText(currencyFormat.format(item.getCost()));
            } else if (operation.getOperationType() == 6) {
                // Type 6 shows quantity in the first value and checked quantity in the second,
                // both to 2 places, and hides the third pair.
                holder.value2View.setText(NumberFormatter.formatQuantity(item.getCheckQty(), 2));
                holder.label2View.setText(R.string.afterAdjustCost);
                holder.label1View.setVisibility(View.VISIBLE);
                holder.value1View.setText(NumberFormatter.formatQuantity(item.getQty(), 2));
                holder.value3View.setVisibility(View.GONE);
                holder.label3View.setVisibility(View.GONE);
            } else if (operation.getOperationType() == 5) {
                // Type 5 shows only the quantity and hides the second and third pairs.
                holder.label1View.setText(R.string.inventoryQty);
                holder.value1View.setText(NumberFormatter.formatQuantity(item.getQty(), 2));
                holder.value2View.setVisibility(View.GONE);
                holder.label2View.setVisibility(View.GONE);
                holder.value3View.setVisibility(View.GONE);
                holder.label3View.setVisibility(View.GONE);
            } else if (operation.getOperationType() == 3) {
                // Types 3 and 4 bind the same way: cost under inventoryPrice, quantity under
                // inventoryQty, and the third pair hidden.
                holder.label1View.setText(R.string.inventoryPrice);
                holder.value1View.setText(currencyFormat.format(item.getCost()));
                holder.label2View.setText(R.string.inventoryQty);
                holder.value2View.setText(NumberFormatter.formatQuantity(item.getQty(), 2));
                holder.label3View.setVisibility(View.GONE);
                holder.value3View.setVisibility(View.GONE);
            } else if (operation.getOperationType() == 4) {
                holder.label1View.setText(R.string.inventoryPrice);
                holder.value1View.setText(currencyFormat.format(item.getCost()));
                holder.label2View.setText(R.string.inventoryQty);
                holder.value2View.setText(NumberFormatter.formatQuantity(item.getQty(), 2));
                holder.label3View.setVisibility(View.GONE);
                holder.value3View.setVisibility(View.GONE);
            }
        }


        @Override
        public long getItemId(int position) {
            // The id is simply the row position.
            return position;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Holds the eight text views of one row; they are looked up once per inflated row, so
         * binding does no view lookups.
         */
        class RecordViewHolder extends RecyclerView.ViewHolder {
            TextView nameView;
            TextView label1View;
            TextView label3View;
            TextView label2View;
            TextView value1View;
            TextView value2View;
            TextView value3View;
            TextView amountView;

            public RecordViewHolder(View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.tvName);
                label1View = (TextView) itemView.findViewById(R.id.tv_1_name);
                label3View = (TextView) itemView.findViewById(R.id.tv_3_name);
                label2View = (TextView) itemView.findViewById(R.id.tv_2_name);
                value1View = (TextView) itemView.findViewById(R.id.tv1);
                value2View = (TextView) itemView.findViewById(R.id.tv2);
                value3View = (TextView) itemView.findViewById(R.id.tv3);
                amountView = (TextView) itemView.findViewById(R.id.tvAmount);
            }
        }
    }
}
