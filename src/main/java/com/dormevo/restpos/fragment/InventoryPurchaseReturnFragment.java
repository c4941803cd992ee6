/*
 * Builds and saves an inventory operation of type 3 for a chosen vendor. It extends
 * InventoryOperationFragment2, which holds the picked items, operation lines, views and
 * inventoryManager. Vendors come from the fragment arguments and fill operationTypeSpinner with
 * their company names. The options menu either opens an item picker, when the module is allowed,
 * or saves: after validateItems and a confirm dialog it builds the operation, recomputes each line
 * item's cost and passes both to inventoryManager.save. refreshList rebuilds the line list, and
 * tapping a row opens an edit dialog that refreshes totals.
 */
package com.dormevo.restpos.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.BaseRecyclerAdapter;
import app.dialog.AppDialog;
import app.dialog.InventoryPurchaseDialog;
import app.format.QuantityFormatter;
import app.helper.ActivityNavigator;
import app.settings.AmountCalc;
import app.settings.SerializeUtils;
import dialog.ConfirmDialog;
import com.dormevo.pos.bean.InventorySIOP;
import com.dormevo.pos.bean.Field;
import com.dormevo.pos.bean.InventorySIOperationItem;
import com.dormevo.pos.bean.InventoryVendor;
import com.dormevo.pos.bean.Item;
import com.dormevo.restpos.IsOpPurchaseActivity;
import com.dormevo.restpos.MgrItemPickerActivity;
import com.dormevo.restpos.st.R;

import java.util.ArrayList;
import java.util.List;

/**
 * posService, operationTypeSpinner, noteEdit, operationItems, pickedItems, context and the view
 * fields come from InventoryOperationFragment2.
 */
public class InventoryPurchaseReturnFragment extends InventoryOperationFragment2 {

    /**
     * Kept in the spinner's order, so a spinner position indexes this list directly on save.
     */
    private List<InventoryVendor> vendors;
    private List<Field> locations;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The arguments must carry this list; without it the loop below throws on a null list.
        vendors = getArguments().getParcelableArrayList("bundleInventoryVendor");

        List<String> list = new ArrayList<>();
        for (InventoryVendor vendor : vendors) {
            list.add(vendor.getCompanyName());
        }

        // posService serves as the Context here; onAttach set it before this method runs.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(posService,
                android.R.layout.simple_spinner_dropdown_item, list);
        operationTypeSpinner.setAdapter(adapter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Hosts other than IsOpPurchaseActivity fail this cast.
        posService = (IsOpPurchaseActivity) context;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.menu_choose) {
            // The picker opens only when this module check passes; otherwise the locked-module
            // notice is shown.
            if (ActivityNavigator.isModuleAllowed("com.dormevo.restpos.inventory.analyze", posService, "inventory_si_operation")) {
                Intent intent = new Intent();
                // The current picked items travel to the picker serialized under bundleItemPicker,
                // and request code 3 tags its result.
                intent.putExtra("bundleItemPicker", SerializeUtils
                        .serialize(pickedItems));
                intent.setClass(posService, MgrItemPickerActivity.class);
                startActivityForResult(intent, 3);
            } else {
                ActivityNavigator.showLockedModule(posService, "com.dormevo.restpos.inventory.analyze");
            }
        } else if (itemId == R.id.menu_save) {
            // When validateItems fails, no confirm dialog is shown and nothing is saved.
            if (validateItems()) {
                ConfirmDialog dialog = new ConfirmDialog(posService);
                dialog.setMessage(R.string.msgConfirmSave);
                dialog.setListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // The position indexes vendors directly. With no selection it is -1 and
                        // the operation is saved without a vendor.
                        int index = operationTypeSpinner.getSelectedItemPosition();
                        String companyName = index >= 0 ? vendors.get(index).getCompanyName() : "";
                        String note = noteEdit.getText().toString().trim();
                        InventorySIOP operation = new InventorySIOP();
                        operation.setVendor(companyName);
                        operation.setRemark(note);
                        operation.setOperationType(3);
                        // The operator recorded is the current user's account.
                        operation.setOperator(posService.getCurrentUser().getAccount());
                        double rate;
                        // Recalculate each item's cost after the return
                        for (InventorySIOperationItem operationItem : operationItems) {
                            Item item = operationItem.getItem();
                            // Type 3 adds the line qty to the stock, so the new cost is the
                            // weighted average. For stock qty 10, cost 2, qty 4 and amount 6:
                            // (20 + 6) / 14 ≈ 1.857143. Rounding and zero stock follow AmountCalc.
                            rate = AmountCalc.divide(operationItem.getQty(), item.getQty());
                            // With negative stock the line's cost replaces the item cost with no
                            // averaging. Zero stock takes the else branch: qty 4 and amount 6 give
                            // (0 + 6) / 4 = 1.5.
                            if (item.getQty() < 0) {
                                item.setCost(operationItem.getCost());
                            } else {
                                double amount = item.getQty() * item.getCost() + operationItem.getAmount();
                                item.setCost(AmountCalc.divide(amount, item.getQty() + operationItem.getQty()));
                            }
                        }
                        // Item costs have already been changed in place on the line items at this
                        // point; only cost is set here, not stock quantity.
                        inventoryManager.save(operation, operationItems);
                    }
                });
                dialog.show();
            }
        }
        // false is returned for every menu item, including the two handled above.
        return false;
    }

    /**
     * The saved lines: their purchase slip is printed.
     */
    public void printPurchaseSlip(List<InventorySIOperationItem> items) {
        printSlip(items, false);
    }

    /**
     * Clears the screen for the next operation.
     */
    public void reset() {
        clearAll();
    }

    /**
     * The host's storage locations.
     */
    public void bindLocations(List<Field> fields) {
        locations = fields;
    }

    public boolean hasPickedItems() {
        return hasItems();
    }

    /**
     * Rows read operationItems by position, and refreshList builds a new adapter on each call.
     */
    private class ItemAdapter extends BaseRecyclerAdapter<ItemAdapter.ItemViewHolder> {

        ItemAdapter(Context context) {
            super(context);
        }

        @Override
        protected void bindItem(ItemViewHolder holder, int position) {
            InventorySIOperationItem item = operationItems.get(position);
            Item curItem = item.getItem();
            holder.nameView.setText(curItem.getName());
            holder.amountView.setText(currencyFormatter.format(item.getAmount()));
            holder.qtyView.setText(QuantityFormatter.format(item.getQty(), 2));
            // The row shows the item's current stock next to the line quantity.
            holder.stockQtyView.setText(QuantityFormatter.format(item.getItem().getQty(), 2));
            // The price column shows the line's cost, and its label is set to inventoryPrice just
            // below.
            holder.priceView.setText(currencyFormatter.format(item.getCost()));

            ((TextView) holder.itemView.findViewById(R.id.tv_purchase_return_cost_name))
                    .setText(R.string.inventoryPrice);

            ((TextView) holder.itemView.findViewById(R.id.tvQtyName))
                    .setText(R.string.lbInventoryQty);
        }

        @Override
        protected ItemViewHolder createViewHolder(ViewGroup parent) {
            // Inflates with the outer fragment's context field, not the adapter's constructor
            // argument.
            View view = LayoutInflater.from(InventoryPurchaseReturnFragment.this.context).inflate(R.layout.adapter_is_purchase_return,
                    parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public int getItemCount() {
            // The count follows operationItems directly, so any change to that list needs a notify
            // or a new adapter.
            return operationItems.size();
        }

        static class ItemViewHolder extends RecyclerView.ViewHolder {
            final TextView nameView;
            final TextView amountView;
            final TextView qtyView;
            final TextView priceView;
            final TextView stockQtyView;

            ItemViewHolder(View itemView) {
                super(itemView);
                nameView = itemView.findViewById(R.id.tvItemName);
                amountView = itemView.findViewById(R.id.tvAmount);
                qtyView = itemView.findViewById(R.id.tvQty);
                priceView = itemView.findViewById(R.id.tvPrice);
                stockQtyView = itemView.findViewById(R.id.tvStockQty);
            }
        }
    }

    @Override
    protected void refreshList() {
        if (operationItems.size() > 0) {
            emptyView.setVisibility(View.GONE);
            totalLayout.setVisibility(View.VISIBLE);
            itemRecyclerView.setVisibility(View.VISIBLE);
            // A new adapter is made each time, and the row click listener captures this instance
            // for notifyDataSetChanged.
            final ItemAdapter adapter = new ItemAdapter(posService);
            adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    InventoryPurchaseDialog dialog = new InventoryPurchaseDialog(context,
                            operationItems.get(position));
                    dialog.setOnSaveListener(new AppDialog.InventoryItemEditListener<InventorySIOperationItem>() {
                        @Override
                        public void onItemSaved(InventorySIOperationItem o) {
                            // Totals are recomputed first, then every row is redrawn, because the
                            // dialog edits the line object in place.
                            updateTotal();
                            adapter.notifyDataSetChanged();
                        }
                    });
                    dialog.show();
                }
            });
            itemRecyclerView.setAdapter(adapter);
            updateTotal();
        } else {
            emptyView.setVisibility(View.VISIBLE);
            totalLayout.setVisibility(View.GONE);
            itemRecyclerView.setVisibility(View.GONE);
        }
    }
}
