/*
 * A purchase-return screen built on InventoryOperationFragment2. The inherited operation-type
 * spinner holds vendor names, and the inherited operationItems are listed with return quantity,
 * stock quantity, price and amount. Items are chosen through MgrItemPickerActivity, edited one at
 * a time in InventoryItemDialog2, and saved after confirmation as an operation of type 4 carrying
 * the chosen vendor, the note and the operator. refreshList rebuilds the rows and the total from
 * operationItems, while printReturnSlip, reset and isPickedEmpty hand off to inherited methods.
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

import app.dialog.AppDialog;
import app.dialog.InventoryItemDialog2;
import app.format.QuantityFormatter;
import app.helper.ActivityNavigator;
import dialog.ConfirmDialog;
import app.adapter.BaseRecyclerAdapter;
import app.settings.SerializeUtils;

import com.dormevo.pos.bean.InventorySIOP;
import com.dormevo.pos.bean.InventorySIOperationItem;
import com.dormevo.pos.bean.InventoryVendor;
import com.dormevo.pos.bean.Item;
import com.dormevo.restpos.IsOpReturnActivity;
import com.dormevo.restpos.MgrItemPickerActivity;
import com.dormevo.restpos.st.R;

import java.util.ArrayList;
import java.util.List;

public class InventoryPurchaseReturnFragment2 extends InventoryOperationFragment2 {

    /**
     * Vendors from the bundleInventoryVendor argument, in spinner order, so a spinner position
     * indexes this list directly.
     */
    private List<InventoryVendor> vendors;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        vendors = getArguments().getParcelableArrayList("bundleInventoryVendor");
        List<String> vendorNames = new ArrayList<>();
        for (InventoryVendor vendor : vendors) {
            vendorNames.add(vendor.getCompanyName());
        }
        ArrayAdapter<String> vendorAdapter = new ArrayAdapter<>(posService,
                android.R.layout.simple_spinner_dropdown_item, vendorNames);
        // The inherited operation-type spinner is reused here to choose the vendor.
        operationTypeSpinner.setAdapter(vendorAdapter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // posService is inherited. Here the context must be an IsOpReturnActivity or the cast
        // throws.
        posService = (IsOpReturnActivity) context;
    }

    @Override
    protected void refreshList() {
        // With items present, the list and totals are shown and a new adapter is bound. With none,
        // only the empty view is shown.
        if (operationItems.size() > 0) {
            emptyView.setVisibility(View.GONE);
            totalLayout.setVisibility(View.VISIBLE);
            itemRecyclerView.setVisibility(View.VISIBLE);

            final PurchaseReturnAdapter adapter = new PurchaseReturnAdapter(posService);
            adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Opens the clicked operation item in InventoryItemDialog2. Its edit callback
                    // recomputes the total and redraws the existing adapter's rows.
                    InventoryItemDialog2 inventoryItemDialog2 =
                            new InventoryItemDialog2(
                                    context, operationItems.get(position));
                    inventoryItemDialog2.setEditListener(new AppDialog.InventoryItemEditListener<InventorySIOperationItem>() {
                        @Override
                        public void onItemEdited(InventorySIOperationItem item) {
                            updateTotal();
                            adapter.refresh();
                        }
                    });
                    inventoryItemDialog2.show();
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


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.menu_choose) {
            // The picker opens only when the inventory analyze feature is available. The current
            // picks are sent serialized under bundleItemPicker, and the result comes back with
            // request code 3.
            if (ActivityNavigator.checkFeature("com.dormevo.restpos.inventory.analyze", posService, "inventory_si_operation")) {
                Intent intent = new Intent();
                intent.putExtra("bundleItemPicker", SerializeUtils.serialize(pickedItems));
                intent.setClass(posService, MgrItemPickerActivity.class);
                startActivityForResult(intent, 3);
            } else {
                ActivityNavigator.showFeatureLocked(posService, "com.dormevo.restpos.inventory.analyze");
            }
        } else if (itemId == R.id.menu_save) {
            // Nothing is saved unless validateItems passes and the user then confirms.
            if (validateItems()) {
                ConfirmDialog confirmDialog = new ConfirmDialog(posService);
                confirmDialog.setMessage(R.string.msgConfirmSave);
                confirmDialog.setOnConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // vendors is in spinner order; with no selection the operation is saved
                        // without a vendor.
                        int index = operationTypeSpinner.getSelectedItemPosition();
                        String vendorName = index >= 0 ? vendors.get(index).getCompanyName() : "";
                        String note = noteEdit.getText().toString().trim();
                        InventorySIOP inventorySIOP = new InventorySIOP();
                        inventorySIOP.setVendor(vendorName);
                        inventorySIOP.setRemark(note);
                        // Operation type 4 is used for this screen's saves. The operator is the
                        // logged-in user's account.
                        inventorySIOP.setOperationType(4);
                        inventorySIOP.setOperator(posService.getLoginUser().getAccount());
                        inventoryManager.saveOperation(
                                inventorySIOP, operationItems);
                    }
                });
                confirmDialog.showDialog();
            }
        }
        // Returns false for every menu item, handled ones included.
        return false;
    }


    /**
     * The saved lines: their return slip is printed.
     */
    public void printReturnSlip(List<InventorySIOperationItem> items) {
        // Hands the items to printSlip with true as its second argument.
        printSlip(items, true);
    }

    /**
     * Clears the screen for the next return.
     */
    public void reset() {
        clearAll();
    }

    /**
     * True when no items are picked, the inverse of hasItems.
     */
    public boolean isPickedEmpty() {
        return !hasItems();
    }

    protected class PurchaseReturnAdapter
            extends BaseRecyclerAdapter<PurchaseReturnAdapter.PurchaseReturnViewHolder> {

        PurchaseReturnAdapter(Context context) {
            super(context);
        }

        /**
         * Each bind also relabels the row: the cost label reads as price and the quantity label as
         * inventory quantity. priceView shows the line's cost, and stockQtyView shows the
         * underlying item's stock quantity.
         */
        @Override
        protected void bindHolder(PurchaseReturnViewHolder holder, int position) {
            InventorySIOperationItem item = operationItems.get(position);
            Item posItem = item.getItem();
            holder.itemNameView.setText(posItem.getName());
            holder.amountView.setText(currencyFormatter.format(item.getAmount()));
            holder.qtyView.setText(QuantityFormatter.format(item.getQty(), 2));
            holder.stockQtyView.setText(QuantityFormatter.format(item.getItem().getQty(), 2));
            holder.priceView.setText(currencyFormatter.format(item.getCost()));
            // The label views are looked up on every bind because the holder does not cache them.
            TextView tvCostLabel =
                    (TextView) holder.itemView.findViewById(R.id.tv_purchase_return_cost_name);
            tvCostLabel.setText(R.string.inventoryPrice);

            TextView tvQtyLabel = (TextView) holder.itemView.findViewById(R.id.tvQtyName);
            tvQtyLabel.setText(R.string.lbInventoryQty);
        }

        @Override
        protected PurchaseReturnViewHolder createViewHolder(ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(InventoryPurchaseReturnFragment2.this.context);
            View view = inflater.inflate(R.layout.adapter_is_purchase_return, parent, false);
            return new PurchaseReturnViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return operationItems.size();
        }

        static class PurchaseReturnViewHolder extends RecyclerView.ViewHolder {

            final TextView itemNameView;
            final TextView amountView;
            final TextView qtyView;
            final TextView priceView;
            final TextView stockQtyView;

            PurchaseReturnViewHolder(View view) {
                super(view);
                itemNameView = (TextView) view.findViewById(R.id.tvItemName);
                amountView = (TextView) view.findViewById(R.id.tvAmount);
                qtyView = (TextView) view.findViewById(R.id.tvQty);
                priceView = (TextView) view.findViewById(R.id.tvPrice);
                stockQtyView = (TextView) view.findViewById(R.id.tvStockQty);
            }
        }

    }

}
