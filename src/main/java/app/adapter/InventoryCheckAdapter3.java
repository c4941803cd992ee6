/*
 * Shows inventory operation items in a RecyclerView and lets the user enter a counted quantity for
 * any row through a dialog. Tapping a row opens QuantityDialog for the item at that row's
 * position. Confirming the dialog does several things: it stores the count, marks the item's qty
 * with -1, adds the item to countedItems, sets the amount to (count − stock) × cost, sets the
 * changed flag, asks the hosting InventorySimpleCheckActivity to refresh its total, and redraws
 * every row. getCheckedItems later returns the counted items, with qty replaced by the item's
 * stock quantity. The Context passed in must be an InventorySimpleCheckActivity, because the
 * dialog casts it.
 */
package app.adapter;

import android.content.Context;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.dialog.InventoryConfirmDialog;

import com.dormevo.pos.bean.InventorySIOperationItem;
import com.dormevo.pos.bean.Item;
import com.dormevo.restpos.InventorySimpleCheckActivity;
import com.dormevo.restpos.st.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import app.locale.DecimalInputFilter;
import app.util.NumberFormatter;
import app.format.NumberParser;

public class InventoryCheckAdapter3 extends BaseRecyclerAdapter<InventoryCheckAdapter3.ItemViewHolder> {

    /**
     * The list the rows are drawn from; bind positions and click tags index into it. setItems can
     * replace it.
     */
    private List<InventorySIOperationItem> items;
    /**
     * Becomes true after any confirmed count; callers read it through isChanged and can reset it
     * through setChanged.
     */
    private boolean changed = false;
    /**
     * The set is backed by an IdentityHashMap, so membership is by object reference and not by
     * equals. It holds every item confirmed in the dialog, which keeps counted items recognisable
     * after getCheckedItems overwrites their -1 marker.
     */
    private final Set<InventorySIOperationItem> countedItems = Collections.newSetFromMap(new IdentityHashMap<InventorySIOperationItem, Boolean>());

    public InventoryCheckAdapter3(Context context,List<InventorySIOperationItem> items){
        super(context);
        this.items = items;
    }

    public List<InventorySIOperationItem> getItems(){
        return items;
    }

    /**
     * Copies the list and drops every entry that is neither marked -1 nor in countedItems. Each
     * kept entry gets its qty set to its stock quantity. Because countedItems still holds the
     * shared objects, a second call keeps the same items.
     */
    public List<InventorySIOperationItem> getCheckedItems() {
        // The new list holds the same item objects. Removing entries leaves the adapter's list
        // intact, but setQty below overwrites the -1 marker on shared items, so items counted in the
        // dialog are also remembered in countedItems.
        List<InventorySIOperationItem> tempItems = new ArrayList<>(items);

        // keep only the counted items (qty marked as -1) and fill in their stock quantity
        for(Iterator<InventorySIOperationItem> iterator = tempItems.iterator(); iterator.hasNext();){
            InventorySIOperationItem isi =iterator.next();
            // Example: an item with qty 5 that was never confirmed is removed, and an item
            // confirmed in the dialog is kept. An item whose qty was already -1 is also kept.
            if(isi.getQty()!=-1 && !countedItems.contains(isi)){
                iterator.remove();
            }else {
                // The stock quantity is narrowed to float to fit setQty.
                isi.setQty((float) isi.getItem().getQty());
            }
        }
        return tempItems;
    }

    public boolean isChanged(){
        return changed;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses one layout, so one view type is enough.
        return 0;
    }

    @Override
    protected ItemViewHolder createViewHolder(ViewGroup view) {
        // attachToRoot is false so the RecyclerView itself adds the row; the parent is still
        // passed so layout params resolve.
        View v = LayoutInflater.from(context).inflate(R.layout.adapter_si_inventory_operation_item_check, view, false);
        return new ItemViewHolder(v);
    }

    @Override
    protected void onBindItemViewHolder(final ItemViewHolder viewHolder, int position) {

        InventorySIOperationItem inventoryItem = items.get(position);
        Item item = inventoryItem.getItem();
        viewHolder.nameView.setText(item.getName());
        viewHolder.amountView.setText(currencyFormatter.format(inventoryItem.getAmount()));
        // The stock and counted quantities are both shown with 2 decimals.
        viewHolder.qtyView.setText(NumberFormatter.format(inventoryItem.getItem().getQty(), 2));
        viewHolder.costView.setText(currencyFormatter.format(inventoryItem.getCost()));
        viewHolder.checkQtyView.setText(NumberFormatter.format(inventoryItem.getCheckQty(), 2));


        // The position is stored on the row view and read at click time. A recycled view gets a
        // new tag on each bind, so a click opens the item the row currently shows.
        viewHolder.itemView.setTag(position);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new QuantityDialog(context,items.get((int) view.getTag())).show();
            }
        });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        final TextView costView;
        final TextView nameView;
        final TextView amountView;
        final TextView checkQtyView;
        final TextView qtyView;

        public ItemViewHolder(View view) {
            super(view);
            costView = (TextView) view.findViewById(R.id.tvPrice);
            nameView = (TextView) view.findViewById(R.id.tvItemName);
            amountView = (TextView) view.findViewById(R.id.tvAmount);
            checkQtyView=(TextView)view.findViewById(R.id.tv1);
            qtyView=(TextView)view.findViewById(R.id.tv_inventory_qty);
        }
    }

    /**
     * An inner class, so confirming can touch countedItems, setChanged and notifyDataSetChanged of
     * the enclosing adapter.
     */
    class QuantityDialog extends InventoryConfirmDialog {
        final InventorySIOperationItem item;
        InventorySimpleCheckActivity activity;

        QuantityDialog(Context context, InventorySIOperationItem item) {
            super(context);
            // Throws ClassCastException when the dialog's context is not an
            // InventorySimpleCheckActivity.
            activity = (InventorySimpleCheckActivity) context;
            this.item=item;
            setTitle(R.string.pmInventoryCount);
            buildContent();
        }

        private void buildContent() {
            // The same row layout is inflated twice: once as the editable count field and once as
            // the read-only stock field.
            View viewQty = LayoutInflater.from(context).inflate(R.layout.inflate_dialog_inventory_item, null);
            TextView titleQty = viewQty.findViewById(R.id.tv_row_name);
            final EditText qtyInput = viewQty.findViewById(R.id.fieldValue);

            View viewInventoryQty = LayoutInflater.from(context).inflate(R.layout.inflate_dialog_inventory_item, null);
            TextView titleStockQty = viewInventoryQty.findViewById(R.id.tv_row_name);
            EditText stockQtyInput = viewInventoryQty.findViewById(R.id.fieldValue);
            titleQty.setText(R.string.inventoryQty);
            titleStockQty.setText(R.string.inventoryStockQty);
            stockQtyInput.setText(NumberFormatter.format(item.getItem().getQty(), 2));
            // Disabled so the stock quantity is shown for reference only.
            stockQtyInput.setEnabled(false);

            qtyInput.setInputType(8194);
            // The LengthFilter caps the input at 9 characters. A DecimalInputFilter built with 2
            // is applied as well.
            qtyInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9), new DecimalInputFilter(2)});
            // Pre-fills the field with the item's current counted quantity.
            qtyInput.setText(NumberFormatter.formatForInput(item.getCheckQty(), 2));
            confirmButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    float tempCheckQty = NumberParser.parseFloat(qtyInput.getText().toString());
                    // Stock is read before the item is changed and is used for the difference
                    // below.
                    double sQty = item.getItem().getQty();
                    item.setCheckQty(tempCheckQty);
                    // The -1 qty marks the item as counted; getCheckedItems looks for it.
                    item.setQty(-1);
                    // A repeat confirm of the same object leaves the set unchanged.
                    countedItems.add(item);
                    // Example: count 8, stock 10, cost 2.5 gives a difference of −2 and an amount
                    // of −5.0.
                    double qtyDiff = tempCheckQty - sQty;
                    double amount = qtyDiff * item.getCost();
                    item.setAmount(amount);
                    setChanged(true);
                    // Runs after setAmount, so the activity's total sees the new amount;
                    // notifyDataSetChanged then redraws the rows.
                    activity.updateTotal();
                    notifyDataSetChanged();
                    dismiss();
                }
            });
            // Cancel dismisses without touching the item, the set or the changed flag.
            cancelButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    dismiss();
                }
            });
            // The count row is added first and the stock row second.
            containerLayout.addView(viewQty);
            containerLayout.addView(viewInventoryQty);
        }
    }

    /**
     * Only swaps the reference. Rows change after the caller notifies the adapter, and
     * countedItems keeps its entries.
     */
    public void setItems(List<InventorySIOperationItem> inventoryItems){
        this.items = inventoryItems;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

}
