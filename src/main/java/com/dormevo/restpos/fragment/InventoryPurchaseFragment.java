/*
 * Runs the inventory purchase screen, where the user picks items, edits purchase quantities in a
 * list, chooses a vendor and a remark, and saves. onActivityCreated takes analyses and vendors
 * from the host activity and fills the vendor spinner. The menu opens an item picker, and its
 * result in onActivityResult rebuilds the inherited operationItems list, keeping entries that were
 * already on the panel. A valid Save rewrites each item's analysis quantity and cost, then hands
 * the purchase and its items to the controller. reloadItems prints the purchase on a background
 * task when inventory printing and the printer setting are both enabled.
 */
package com.dormevo.restpos.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.BaseRecyclerAdapter;
import app.log.DateUtil;
import app.log.ErrorLogger;
import app.dialog.AppDialog;
import dialog.InventoryItemEditDialog;
import app.printing.receipt.ErrorMessages;
import app.format.QuantityFormatter;
import app.helper.RecyclerLayouts;
import task.AsyncCsvTask;
import task.BackgroundTaskCallback;
import app.settings.AmountCalc;

import com.dormevo.pos.bean.InventoryAnalysis;
import com.dormevo.pos.bean.InventoryItem;
import com.dormevo.pos.bean.InventoryOperationItem;
import com.dormevo.pos.bean.InventoryPurchase;
import com.dormevo.pos.bean.InventoryVendor;
import com.dormevo.restpos.IaOpItemActivity;
import com.dormevo.restpos.IaOpPickItemRecipeActivity;
import com.dormevo.restpos.st.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InventoryPurchaseFragment extends InventoryOperationFragment {

    /**
     * Analysis records from the host activity; onActivityResult finds each picked item's analysis
     * here by item id.
     */
    private List<InventoryAnalysis> analyses;
    /**
     * Kept in the same order as the spinner entries, so a spinner position indexes this list
     * directly.
     */
    private List<InventoryVendor> vendors;

    /**
     * Created on the first valid Save and reused on later saves; submitItems also passes it to the
     * printer.
     */
    private InventoryPurchase purchase;
    private Spinner vendorSpinner;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Sets the inherited recyclerView, inputField, submitButton and emptyView fields, which
        // refreshItemList and onClick rely on once onActivityCreated runs.
        View rootView = inflater.inflate(R.layout.fragment_ia_op_item_purchase, container, false);
        vendorSpinner = (Spinner) rootView.findViewById(R.id.spPurchaseVendor);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        RecyclerLayouts.applyVerticalList(recyclerView, activity);
        inputField = (EditText) rootView.findViewById(R.id.etRemark);
        submitButton = (Button) rootView.findViewById(R.id.btnSave);
        submitButton.setOnClickListener(this);
        emptyView = (TextView) rootView.findViewById(R.id.emptyView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both lists must be loaded before the spinner is filled below and before any picker
        // result is matched against analyses.
        analyses = activity.getAnalyses();
        vendors = activity.getVendors();

        List<String> spinnerList = new ArrayList<>();
        for (InventoryVendor vendor : vendors) {
            spinnerList.add(vendor.getCompanyName());
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(activity,
                android.R.layout.simple_spinner_dropdown_item, spinnerList);
        vendorSpinner.setAdapter(dataAdapter);
        // Shows either the empty view or the list, depending on whether operationItems already
        // holds entries.
        refreshItemList();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.menu_choose) {
            // get inventory item list
            IaOpPickItemRecipeActivity.start(this, operationItems, 0L);
            // Returning true marks the menu event as consumed, so the superclass does not handle
            // it.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds the choose action that onOptionsItemSelected handles.
        inflater.inflate(R.menu.inventory_choose, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onClick(View arg0) {
        // The superclass sees every click first; only the Save button is handled further here.
        super.onClick(arg0);
        if (arg0.getId() == R.id.btnSave) {
            // When validateItems fails, nothing is changed or saved.
            boolean isValid = validateItems();
            if (isValid) {
                if (this.purchase == null) {
                    this.purchase = new InventoryPurchase();
                }
                purchase.setPurchaseDate(DateUtil.currentDate());
                purchase.setRemark(inputField.getText().toString());
                // A negative position, meaning no selection (for example with an empty vendor
                // list), stores an empty vendor name instead of indexing vendors.
                purchase.setVendorName(vendorSpinner.getSelectedItemPosition() < 0 ? ""
                        : vendors.get(vendorSpinner.getSelectedItemPosition()).getCompanyName());
                purchase.setCreator(activity.getLoginStaff().getAccount());
                // Rewrites every item's analysis before the save, so the controller receives
                // analyses that already carry the new quantity and cost.
                for (InventoryOperationItem operationItem : operationItems) {
                    float rate = operationItem.getRate();
                    float purchaseQuantity = operationItem.getQuantity();
                    float totalCost = operationItem.getAmount();
                    InventoryAnalysis analysis = operationItem.getAnalysis();
                    // The purchased quantity is converted by the item's rate and divided by the
                    // analysis quantity held now. Example: quantity 5 at rate 2 against an
                    // analysis quantity of 4 gives 5*2/4 = 2.5.
                    double newAvailableQuantity = AmountCalc.divide(purchaseQuantity * rate, analysis.getQty());
                    // The new cost is totalCost divided by the analysis amount, times the new
                    // quantity: with totalCost 30, amount 60 and the 2.5 above, this gives 0.5*2.5
                    // = 1.25. Both setters come after these reads, so the old quantity feeds the
                    // division.
                    double newPrice = AmountCalc.multiply(AmountCalc.divide(totalCost, analysis.getAmount()), newAvailableQuantity);
                    analysis.setCost(newPrice);
                    analysis.setQty(newAvailableQuantity);
                }

                // Called once per valid Save after all analyses are updated; printing is not
                // started here but through reloadItems.
                controller.save(this.purchase, operationItems);
            }
        }
    }

    private void refreshItemList() {
        // Switches between the list with its Save button and the empty view; Save is hidden
        // whenever there are no items.
        if (operationItems.size() > 0) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            submitButton.setVisibility(View.VISIBLE);
            // A new adapter is made on each refresh. It reads operationItems directly, so later
            // edits only need notifyDataSetChanged.
            ItemAdapter itemAdapter = new ItemAdapter(this.activity);
            itemAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // onSave ignores the returned editItem and only redraws the rows from
                    // operationItems.
                    InventoryItemEditDialog dialog = new InventoryItemEditDialog(context, operationItems.get(position));
                    dialog.setListener(new AppDialog.InventoryItemEditListener<InventoryOperationItem>() {
                        @Override
                        public void onSave(InventoryOperationItem editItem) {
                            itemAdapter.notifyDataSetChanged();
                        }
                    });
                    dialog.show();
                }
            });
            recyclerView.setAdapter(itemAdapter);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            submitButton.setVisibility(View.GONE);
        }
    }

    public void reloadItems() {
        // Prints only when inventory printing and the printer setting are both enabled; otherwise
        // the call does nothing.
        if (posDataHelper.isUseInventoryPrint() && printerSetting.isEnable()) {
            submitItems(operationItems);
        }
    }

    private void submitItems(List<InventoryOperationItem> pItemList) {
        // Printing runs in doInBackground; onPostExecute shows a toast only if an error message id
        // was recorded.
        AsyncCsvTask asyncCsvTask = new AsyncCsvTask(new BackgroundTaskCallback() {
            // Zero means success; doInBackground sets it and onPostExecute reads it.
            private int messageId;

            @Override
            public void onPostExecute() {
                if (messageId != 0) {
                    Toast.makeText(activity, messageId, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void doInBackground() {
                try {
                    // Uses the purchase field, which stays null until the first valid Save creates
                    // it.
                    printer.printInventoryPurchase(printerSetting, purchase, pItemList);
                    messageId = 0;
                } catch (Exception e) {
                    // Maps the exception to a string resource id for the toast, then logs it.
                    messageId = ErrorMessages.getMessage(e);
                    ErrorLogger.log(e);
                }
            }
        }, activity);
        // Runs on the shared thread pool rather than the serial AsyncTask executor, so it does not
        // queue behind other AsyncTasks.
        asyncCsvTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 31 with RESULT_OK rebuilds the list; any other result leaves operationItems
        // unchanged.
        if (requestCode == 31) {
            if (resultCode == Activity.RESULT_OK) {
                List<InventoryItem> inventoryItems = data.getParcelableArrayListExtra("bundleItemPicker");
                // Indexes the current items by id, so re-picked items keep their edited
                // quantities.
                Map<Long, InventoryOperationItem> panelItemMap = mapItemsById(operationItems);
                // This local list shadows the field; the field is refilled from it only after the
                // loop.
                List<InventoryOperationItem> operationItems = new ArrayList<>();
                for (InventoryItem inventoryItem : inventoryItems) {
                    long id = inventoryItem.getId();
                    // Example: current items A and B, picker returns B and C. B is reused as it
                    // is, C is built new, and A is dropped.
                    if (panelItemMap.containsKey(id)) {
                        operationItems.add(panelItemMap.get(id));
                        continue;
                    }
                    InventoryOperationItem operationItem = new InventoryOperationItem();

                    // Fills the new item from the first analysis with the same item id; quantity
                    // starts at 0 and unit price at the analysis cost.
                    for (InventoryAnalysis analysis : this.analyses) {
                        if (analysis.getItemId() != inventoryItem.getId()) {
                            continue;
                        }
                        operationItem.setLocation(analysis.getLocation());
                        operationItem.setCategory(analysis.getCategory());
                        operationItem.setItemId(analysis.getItemId());
                        operationItem.setRate((float) inventoryItem.getPurchaseStockRate());
                        operationItem.setQuantity(0);
                        operationItem.setUnitPrice((float) analysis.getCost());
                        operationItem.setCheckNum(0);
                        operationItem.setAnalysis(analysis);
                        operationItem.setItemName(inventoryItem.getItemName());
                        operationItem.setOperationType(0);
                        operationItem.setUnit(inventoryItem.getPurchaseUnit());
                        break;
                    }
                    // Added even when no analysis matched, in which case it keeps its default
                    // fields.
                    operationItems.add(operationItem);
                }

                // Cleared and refilled in place, so every holder of this list object sees the new
                // contents.
                this.operationItems.clear();
                this.operationItems.addAll(operationItems);

                refreshItemList();
            }
        }

    }

    /**
     * Reads rows straight from the fragment's operationItems, so its count and contents follow
     * that list.
     */
    private class ItemAdapter extends BaseRecyclerAdapter<ItemAdapter.ItemViewHolder> {

        ItemAdapter(IaOpItemActivity activity) {
            super(activity);
        }

        @Override
        protected void bindItemView(ItemViewHolder holder, int position) {
            InventoryOperationItem item = operationItems.get(position);
            holder.nameView.setText(item.getItemName());
            holder.purchaseUnitView.setText(item.getUnit());
            // Quantities show two decimals; money values go through currencyFormatter.
            holder.purchaseQtyView.setText(QuantityFormatter.format(item.getQuantity(), 2));
            holder.unitPriceView.setText(currencyFormatter.format(item.getUnitPrice()));
            holder.totalCostView.setText(currencyFormatter.format(item.getAmount()));
            // Shows the analysis quantity, which onClick rewrites during Save.
            holder.qtyView.setText(QuantityFormatter.format(item.getAnalysis().getQty(), 2));
        }

        @Override
        protected ItemViewHolder createViewHolder(ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_ia_op_item_purchase, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return operationItems.size();
        }

        /**
         * Caches the row's text views so that binding does no view lookups.
         */
        static class ItemViewHolder extends RecyclerView.ViewHolder {
            final View rootView;
            final TextView nameView;
            final TextView totalCostView;
            final TextView purchaseQtyView;
            final TextView unitPriceView;
            final TextView purchaseUnitView;
            final TextView qtyView;

            ItemViewHolder(View itemView) {
                super(itemView);
                rootView = itemView;
                nameView = (TextView) itemView.findViewById(R.id.tvItemName);
                totalCostView = (TextView) itemView.findViewById(R.id.tvTotalCost);
                purchaseQtyView = (TextView) itemView.findViewById(R.id.tvPurchaseQty);
                unitPriceView = (TextView) itemView.findViewById(R.id.tvUnitPrice);
                purchaseUnitView = (TextView) itemView.findViewById(R.id.tvPurchaseUnit);
                qtyView = (TextView) itemView.findViewById(R.id.tvQty);
            }
        }
    }

}
