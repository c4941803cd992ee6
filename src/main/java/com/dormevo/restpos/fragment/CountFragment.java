/*
 * Builds a list of the items in the selected category that sit at the selected location, lets the
 * user enter a counted quantity for each through a dialog, and saves only the entries flagged as
 * updated as an inventory operation. refreshList stores the list in countItems. The adapter, the
 * click handler and getUpdatedItems all read that field, so refreshList must run before binding or
 * saving. Each dialog save changes an entry in place, and then the totals and rows are redrawn.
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
import com.dormevo.restpos.IsMntCountActivity;
import com.dormevo.restpos.st.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import alert.AlertDialogBuilder;
import app.dialog.AppDialog;
import app.dialog.CountEditDialog;
import app.format.QuantityFormatter;
import app.adapter.BaseRecyclerAdapter;

/**
 * Lists the items of the selected category and location for stock counting.
 */
public class CountFragment extends InventoryBaseFragment {

    /**
     * Entries being counted; reassigned by each refreshList and null before the first one.
     */
    private List<InventorySIOperationItem> countItems;

    /**
     * Keeps items whose category id equals selectedCategoryId and whose location id equals
     * selectedFieldId. Unlike the cost screen, price comes from the item's price and amount starts
     * at zero. The result is only returned, so the caller must store it.
     */
    private List<InventorySIOperationItem> loadCountItems() {
        List<InventorySIOperationItem> list = new ArrayList<>();
        for (Category category : categories) {
            if (category.getId() == selectedCategoryId) {
                for (Item item : category.getItemList()) {
                    if (item.getLocationId() == selectedFieldId) {
                        InventorySIOperationItem epi = new InventorySIOperationItem();
                        epi.setItem(item);
                        epi.setItemName(item.getName());
                        epi.setCheckQty(0);
                        epi.setQty(0);
                        epi.setPrice(item.getPrice());
                        epi.setCost(item.getCost());
                        epi.setAmount(0);
                        list.add(epi);
                    }
                }
            }
        }
        return list;
    }

    private List<InventorySIOperationItem> getUpdatedItems() {
        // Filters a copy so the displayed countItems keeps all its rows.
        List<InventorySIOperationItem> changedItems = new ArrayList<>(countItems);
        Iterator<InventorySIOperationItem> it = changedItems.iterator();
        while (it.hasNext()) {
            InventorySIOperationItem ego = it.next();
            // Selection relies on each entry's isUpdate() flag rather than on comparing
            // quantities, so only entries flagged as updated are saved.
            if (!ego.isUpdate()) {
                it.remove();
            }
        }
        return changedItems;
    }

    @Override
    public boolean isValidInput() {
        List<InventorySIOperationItem> changedItems = getUpdatedItems();
        // Saving is allowed only when at least one entry is flagged.
        return changedItems.size() > 0;
    }

    @Override
    protected void refreshList() {
        // Must be stored before the adapter is created, because the adapter reads countItems for
        // its size and its rows.
        countItems = loadCountItems();
        if (countItems.size() > 0) {
            emptyView.setVisibility(View.GONE);
            totalLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);

            final CountAdapter adapter = new CountAdapter(posApplication);
            adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    final CountEditDialog dialog = new CountEditDialog(context,
                            countItems.get(position));
                    dialog.setOnSavedListener(
                            new AppDialog.InventoryItemEditListener<InventorySIOperationItem>() {
                                @Override
                                public void onSaved(InventorySIOperationItem item) {
                                    updateTotal(countItems);
                                    adapter.notifyDataSetChanged();
                                }
                            });
                    dialog.show();
                }
            });
            recyclerView.setAdapter(adapter);

            updateTotal(countItems);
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
        posApplication = (IsMntCountActivity) context;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.menu_save:
            // Captured once here; the confirm callback saves exactly these entries.
            final List<InventorySIOperationItem> items = getUpdatedItems();
            if (items.size() > 0) {
                AlertDialogBuilder builder = new AlertDialogBuilder(posApplication);
                builder.setMessage(R.string.msgConfirmSave);
                builder.setConfirmListener(new AlertDialogBuilder.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        String remark = noteEdit.getText().toString().trim();
                        InventorySIOP op = new InventorySIOP();
                        op.setRemark(remark);
                        // Type 6 tags the operation; AdjustCostFragment passes 8 to the same
                        // service call.
                        op.setOperationType(6);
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

    private class CountAdapter extends BaseRecyclerAdapter<CountAdapter.CountViewHolder> {

        CountAdapter(Context context) {
            super(context);
        }

        @Override
        protected void onBindItem(CountViewHolder viewHolder, int position) {
            InventorySIOperationItem ego = countItems.get(position);
            Item mi = ego.getItem();
            viewHolder.itemNameText.setText(mi.getName());
            viewHolder.amountText.setText(currencyFormatter.format(ego.getAmount()));
            // Stock quantity and counted quantity (checkQty) are both shown with two decimals; the
            // view named priceText shows the entry's cost.
            viewHolder.qtyText.setText(QuantityFormatter.format(ego.getItem().getQty(), 2));
            viewHolder.priceText.setText(currencyFormatter.format(ego.getCost()));
            viewHolder.adjustQtyText.setText(QuantityFormatter.format(ego.getCheckQty(), 2));
        }

        @Override
        protected CountViewHolder onCreateViewHolder(ViewGroup parent) {
            View v = LayoutInflater.from(CountFragment.this.context)
                    .inflate(R.layout.adapter_is_count, parent, false);
            return new CountViewHolder(v);
        }

        @Override
        public int getItemCount() {
            return countItems.size();
        }

        /**
         * Looks up the five row text views once per inflated row so that binding only sets text.
         */
        static class CountViewHolder extends RecyclerView.ViewHolder {
            final TextView priceText;
            final TextView itemNameText;
            final TextView amountText;
            final TextView adjustQtyText;
            final TextView qtyText;

            CountViewHolder(View view) {
                super(view);
                priceText = (TextView) view.findViewById(R.id.tvPrice);
                itemNameText = (TextView) view.findViewById(R.id.tvItemName);
                amountText = (TextView) view.findViewById(R.id.tvAmount);
                adjustQtyText = (TextView) view.findViewById(R.id.tvAdjustQty);
                qtyText = (TextView) view.findViewById(R.id.tvQty);
            }
        }

    }

}
