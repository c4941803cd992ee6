/*
 * Builds an editable list of the items in the selected category that sit at the selected location,
 * lets the user change each item's cost through a dialog, and saves only the items whose cost
 * differs from the stored one as an inventory operation. refreshList rebuilds the shared
 * adjustItems list. The adapter reads that list for display and getChangedItems filters it on
 * save, so refreshList must run before either. Each dialog save edits a list entry in place, and
 * then the totals and rows are redrawn.
 */
package com.dormevo.restpos.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.InventorySIOP;
import com.dormevo.pos.bean.InventorySIOperationItem;
import com.dormevo.pos.bean.Item;
import com.dormevo.restpos.IsMntAdjustCostActivity;
import com.dormevo.restpos.st.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import alert.AlertDialogBuilder;
import app.dialog.AdjustCostEditDialog;
import app.dialog.AppDialog;
import app.format.QuantityFormatter;
import app.adapter.BaseRecyclerAdapter;

/**
 * Lists the items of the selected category and location so their cost can be adjusted.
 */
public class AdjustCostFragment extends InventoryBaseFragment {

    /**
     * Working copies shown by the adapter; replaced on every load and null until refreshList has
     * run.
     */
    private List<InventorySIOperationItem> adjustItems;

    /**
     * Walks every category, keeping only items whose category id equals selectedCategoryId and
     * whose location id equals selectedFieldId, and stores the result in adjustItems as well as
     * returning it. Price and cost both start at the item's stored cost, so nothing counts as
     * changed yet.
     */
    private List<InventorySIOperationItem> loadAdjustItems() {
        adjustItems = new ArrayList<>();

        for (Category category : categories) {
            if (category.getId() == selectedCategoryId) {
                for (Item item : category.getItemList()) {
                    if (item.getLocationId() == selectedFieldId) {
                        InventorySIOperationItem epi = new InventorySIOperationItem();
                        epi.setItem(item);
                        epi.setItemName(item.getName());
                        epi.setCheckQty(0);
                        epi.setQty(0);
                        epi.setPrice(item.getCost());
                        epi.setCost(item.getCost());
                        // Amount is the value change, (new cost − stored cost) × stock quantity,
                        // and right after loading it is always zero: a cost of 5 against a stored
                        // 5 with quantity 10 gives (5 − 5) × 10 = 0.
                        epi.setAmount(
                                (epi.getCost() - epi.getItem().getCost()) * epi.getItem().getQty());
                        adjustItems.add(epi);
                    }
                }
            }
        }

        return adjustItems;
    }

    private List<InventorySIOperationItem> getChangedItems() {
        // Filters a copy so the list the adapter displays keeps every row; copying needs
        // adjustItems to have been loaded first.
        List<InventorySIOperationItem> changedItems = new ArrayList<>(adjustItems);
        Iterator<InventorySIOperationItem> it = changedItems.iterator();
        while (it.hasNext()) {
            InventorySIOperationItem ego = it.next();
            // An item counts as changed only when its edited cost differs from the item's own
            // cost, so editing back to the original value drops it from the save.
            if (ego.getItem().getCost() == ego.getCost()) {
                it.remove();
            }
        }
        return changedItems;
    }

    @Override
    public boolean isValidInput() {
        List<InventorySIOperationItem> changedItems = getChangedItems();
        // Saving is allowed only when at least one cost was changed.
        return changedItems.size() > 0;
    }

    @Override
    protected void refreshList() {
        // list is the same object as adjustItems, so the click handler and the adapter index the
        // same entries by position.
        final List<InventorySIOperationItem> list = loadAdjustItems();
        if (list.size() > 0) {
            emptyView.setVisibility(View.GONE);
            totalLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);

            final AdjustCostAdapter adapter = new AdjustCostAdapter(posApplication);
            adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    final AdjustCostEditDialog dialog = new AdjustCostEditDialog(context,
                            list.get(position));
                    dialog.setOnSavedListener(
                            new AppDialog.InventoryItemEditListener<InventorySIOperationItem>() {
                                @Override
                                public void onSaved(InventorySIOperationItem item) {
                                    // The dialog has already edited the entry in place; totals and
                                    // every row are redrawn from it.
                                    updateTotal(list);
                                    adapter.notifyDataSetChanged();
                                }
                            });
                    dialog.show();
                }
            });
            recyclerView.setAdapter(adapter);

            updateTotal(list);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            totalLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Holds the host activity for dialogs, toasts and the operator account; attaching to any
        // other activity type throws ClassCastException.
        posApplication = (IsMntAdjustCostActivity) context;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.menu_save:
            // Captured once here; the confirm callback saves exactly these entries.
            final List<InventorySIOperationItem> items = getChangedItems();
            if (items.size() > 0) {
                AlertDialogBuilder builder = new AlertDialogBuilder(posApplication);
                builder.setMessage(R.string.msgConfirmSave);
                builder.setConfirmListener(new AlertDialogBuilder.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        String remark = noteEdit.getText().toString().trim();
                        InventorySIOP op = new InventorySIOP();
                        op.setRemark(remark);
                        // Type 8 tags the saved operation; CountFragment passes 6 to the same
                        // service call.
                        op.setOperationType(8);
                        op.setOperator(posApplication.getPosApp().getAccount());
                        posDataService.saveInventoryOperation(op, items);
                    }
                });
                builder.show();
                return true;
            } else {
                // With nothing to save the toast shows and control falls through to default, so
                // the method returns false.
                Toast.makeText(posApplication, R.string.lbNothingChange, Toast.LENGTH_LONG).show();
            }

        default:
            break;
        }
        return false;
    }

    class AdjustCostAdapter extends BaseRecyclerAdapter<AdjustCostAdapter.AdjustCostViewHolder> {

        public AdjustCostAdapter(Context context) {
            super(context);
        }

        @Override
        protected void onBindItem(AdjustCostViewHolder viewHolder, int position) {
            // Rows come from the adjustItems field, the same list the click handler and the save
            // read.
            InventorySIOperationItem ego = adjustItems.get(position);
            Item mi = ego.getItem();
            viewHolder.itemNameText.setText(mi.getName());
            viewHolder.amountText.setText(currencyFormatter.format(ego.getAmount()));
            // Quantity is the item's stock quantity shown with two decimals; the cost column shows
            // the edited cost, not the stored one.
            viewHolder.qtyText.setText(QuantityFormatter.format(ego.getItem().getQty(), 2));
            viewHolder.costText.setText(currencyFormatter.format(ego.getCost()));
        }

        @Override
        protected AdjustCostViewHolder onCreateViewHolder(ViewGroup parent) {
            View v = LayoutInflater.from(AdjustCostFragment.this.context)
                    .inflate(R.layout.adapter_is_adjust_cost, parent, false);
            return new AdjustCostViewHolder(v);
        }

        @Override
        public int getItemCount() {
            return adjustItems.size();
        }

        /**
         * Looks up the four row text views once per inflated row so that binding only sets text.
         */
        static class AdjustCostViewHolder extends RecyclerView.ViewHolder {
            final TextView costText;
            final TextView itemNameText;
            final TextView amountText;
            final TextView qtyText;

            AdjustCostViewHolder(View view) {
                super(view);
                costText = (TextView) view.findViewById(R.id.tvCost);
                itemNameText = (TextView) view.findViewById(R.id.tvItemName);
                amountText = (TextView) view.findViewById(R.id.tvAmount);
                qtyText = (TextView) view.findViewById(R.id.tvQty);
            }
        }
    }

}
