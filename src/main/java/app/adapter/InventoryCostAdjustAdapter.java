/*
 * Lists stock operation lines for a cost adjustment and lets the user retype a line's cost in a
 * dialog opened by tapping its row. Confirming parses the new cost and sets the line's amount to
 * the cost difference times the item's on-hand quantity. It then marks the adapter as changed,
 * asks the activity to reload and redraws the list. getChangedItems returns only the lines whose
 * cost differs from the item's stored cost, and isCostChanged reports whether any edit was
 * confirmed since the flag was last set false. The host must be the cost adjust activity, because
 * the dialog casts its context to it.
 */
package app.adapter;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.dialog.InventoryConfirmDialog;
import com.dormevo.pos.bean.InventorySIOperationItem;
import com.dormevo.pos.bean.Item;
import com.dormevo.restpos.InventorySimpleAdjustCostActivity;
import com.dormevo.restpos.st.R;
import app.locale.DecimalInputFilter;
import app.util.NumberFormatter;
import app.format.NumberParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Inventory Cost Adjust Adapter.
 */
public class InventoryCostAdjustAdapter extends BaseRecyclerAdapter<InventoryCostAdjustAdapter.CostViewHolder> {


    /**
     * Set by any confirmed edit, even one that keeps the old cost; cleared only through
     * setCostChanged.
     */
    private boolean costChanged = false;

    static class CostViewHolder extends RecyclerView.ViewHolder {

        final TextView amountView;
        final TextView nameView;
        final TextView qtyView;
        final TextView costView;
        public CostViewHolder(View itemView) {
            super(itemView);
            this.costView = itemView.findViewById(R.id.tvCost);
            this.nameView = itemView.findViewById(R.id.tvItemName);
            this.amountView = itemView.findViewById(R.id.tvAmount);
            this.qtyView = itemView.findViewById(R.id.tvQty);


        }
    }


    /**
     * Each line pairs an inventory item with a proposed cost and the resulting amount.
     */
    private List<InventorySIOperationItem> items;

    public InventoryCostAdjustAdapter(Context context, List<InventorySIOperationItem> items) {
        super(context);
        this.items = items;
    }

    public List<InventorySIOperationItem> getItems() {
        return items;
    }

    /**
     * Get the items that cost changed.
     *
     * @return a list of items with cost changed
     */
    public List<InventorySIOperationItem> getChangedItems() {
        // Filters a copy, so removing the unchanged lines leaves the adapter's own list intact. A
        // line is dropped when its cost equals its item's current cost.
        List<InventorySIOperationItem> result = new ArrayList<>(items);
        Iterator<InventorySIOperationItem> iterator = result.iterator();
        while (iterator.hasNext()) {
            InventorySIOperationItem d = iterator.next();
            if (d.getItem().getCost() == d.getCost()) {
                iterator.remove();
            }
        }
        return result;
    }

    public boolean isCostChanged() {
        return costChanged;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same single view type.
        return 0;
    }

    @Override
    protected CostViewHolder createViewHolder(ViewGroup parent) {
        return new CostViewHolder(LayoutInflater.from(context).inflate(
                R.layout.adapter_si_inventory_operation_item_adjust_cost, parent, false));
    }

    @Override
    protected void bindHolder(CostViewHolder vh, final int position) {
        final InventorySIOperationItem operationItem = items.get(position);
        Item i = operationItem.getItem();
        vh.nameView.setText(i.getName());

        vh.amountView.setText(currencyFormatter.format(operationItem.getAmount()));
        // The quantity shown is the item's on-hand stock, which is also the quantity the amount is
        // computed from.
        vh.qtyView.setText(NumberFormatter.formatQuantity(operationItem.getItem().getQty(), 2));
        vh.costView.setText(currencyFormatter.format(operationItem.getCost()));

        // The position is stored on the row and read back on click, so the dialog edits the line
        // this row was last bound to.
        vh.itemView.setTag(position);
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CostEditDialog(context, items.get((int)v.getTag())).show();
            }
        });
    }

    public void setItems(List<InventorySIOperationItem> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setCostChanged(boolean costChanged) {
        this.costChanged = costChanged;
    }


    /**
     * A non-static inner class, so that confirming can set costChanged and call
     * notifyDataSetChanged on this adapter.
     */
    class CostEditDialog extends InventoryConfirmDialog {

        final InventorySIOperationItem operationItem;
        InventorySimpleAdjustCostActivity activity;

        CostEditDialog(Context context, InventorySIOperationItem operationItem) {
            super(context);
            this.operationItem = operationItem;
            this.activity = (InventorySimpleAdjustCostActivity) context;
            setTitle(R.string.pmInventoryAdjustCost);
            buildLayout();
        }


        private void buildLayout() {
            View v = LayoutInflater.from(context).inflate(R.layout.inflate_dialog_inventory_item, null);
            TextView rowName = v.findViewById(R.id.tv_row_name);
            final EditText costField = v.findViewById(R.id.fieldValue);
            costField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            // Limits input to 13 characters and to the base adapter's decimalPlaces digits after
            // the point.
            costField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13), new DecimalInputFilter(decimalPlaces)});

            rowName.setText(R.string.lbCost);
            // Prefills the field with the line's current proposed cost in the same number of
            // decimal places.
            costField.setText(NumberFormatter.formatDecimal(operationItem.getCost(), decimalPlaces));
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String newCost = costField.getText().toString();
                    operationItem.setCost(NumberParser.parseDouble(newCost));
                    // A new cost of 12 against an item cost of 10 with quantity 5 gives 10. A
                    // lower cost gives a negative amount.
                    double amount = (operationItem.getCost() - operationItem.getItem().getCost()) * operationItem.getItem().getQty();
                    operationItem.setAmount(amount);
                    costChanged = true;
                    // The reload runs before the redraw, so the activity already sees the updated
                    // line and flag.
                    activity.reload();

                    notifyDataSetChanged();

                    dismiss();
                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            containerLayout.addView(v);
        }
    }
}
