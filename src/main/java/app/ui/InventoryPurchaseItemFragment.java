/*
 * Builds an inventory purchase from items picked in another activity and lets the user edit each
 * line. On save it updates each item's stock quantity and average cost and hands the purchase to
 * the presenter. operationItems is shared by the adapter, the edit dialog, the picker-result
 * handler and the save path. The options menu starts the picker, and a RESULT_OK result with
 * request code 10 rebuilds the list. autoSave prints a purchase slip on a background task when
 * inventory printing and the printer are both enabled.
 */
package app.ui;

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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.PurchaseItemAdapter;
import dialog.InventoryItemEditDialog;
import app.dialog.ItemEditDialog;
import app.presenter.InventoryOperationPresenter;
import app.pos.core.DecimalMath;
import app.pos.helper.RecyclerViewHelper;
import app.print.ErrorCodes;
import app.print.receipt.PrintDispatcher;
import app.task.CallbackTask;
import app.task.SearchCallback;
import app.util.DateTimeUtil;
import app.log.ErrorLogger;

import com.dormevo.pos.bean.InventoryAnalysis;
import com.dormevo.pos.bean.InventoryItem;
import com.dormevo.pos.bean.InventoryOperationItem;
import com.dormevo.pos.bean.InventoryPurchase;
import com.dormevo.pos.bean.InventoryVendor;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.restpos.InventoryPickItemRecipeActivity;
import com.dormevo.restpos.st.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InventoryPurchaseItemFragment extends InventoryBaseFragment {

    private RecyclerView recyclerView;
    private Spinner vendorSpinner;
    private TextView emptyView;

    /**
     * Created on the first save and reused on later saves. The same object is passed to slip
     * printing.
     */
    private InventoryPurchase purchase;
    private PurchaseItemAdapter operationAdapter;
    /**
     * Only ever changed in place (clear, addAll, item setters), never reassigned, and each change
     * is followed by notifyDataSetChanged.
     */
    private List<InventoryOperationItem> operationItems;
    /**
     * A new list, but its elements are the same objects that activity.getAnalyses() returned, so
     * the cost and quantity changes made at save land on those objects.
     */
    private List<InventoryAnalysis> analyses;
    private InventoryOperationPresenter purchaseController;
    private List<String> vendorNames;

    private PrintDispatcher purchaseSaver;
    private POSPrinterSetting printerSetting;

    @Override
    public void onCreateOptionsMenu(Menu menu,
            MenuInflater inflater) {
        inflater.inflate(R.menu.inventory_choose, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Starts the picker with the current items so existing selections can be shown, passing 0
        // as the last argument.
        if (item.getItemId() == R.id.menu_choose) {
            InventoryPickItemRecipeActivity.start(this,
                    operationItems,
                    0);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Order matters: operationItems must exist before setupRecyclerView builds the adapter on it,
     * and the views found in onCreateView must already be set.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        purchaseController = activity.getPresenter();
        printerSetting = featureGate.getPrinterSetting();
        purchaseSaver = new PrintDispatcher(activity);
        setupVendorSpinner();
        analyses = new ArrayList<>();
        analyses.addAll(activity.getAnalyses());
        operationItems = new ArrayList<>();
        setupRecyclerView();
        updateEmptyView();
    }

    private void setupRecyclerView() {
        operationAdapter = new PurchaseItemAdapter(operationItems, activity);
        // Clicking a row opens an edit dialog on that row's item. The listener is attached after
        // show().
        operationAdapter.setOnItemClickListener(new PurchaseItemAdapter.PurchaseItemClickListener() {
            @Override
            public void onItemClick(int position) {
                InventoryItemEditDialog dialog = new InventoryItemEditDialog(
                        activity,
                        operationItems.get(position)
                );
                dialog.show();
                dialog.setOnItemEditedListener(new ItemEditDialog.OnItemEditedListener<InventoryOperationItem>() {
                    @Override
                    public void onItemEdited(
                            InventoryOperationItem arg) {
                        // Edits are matched back by item name. Only the first item with an equal
                        // name gets the new quantity, amount and unit price, so duplicate names
                        // update just one row.
                        for (InventoryOperationItem item : operationItems) {
                            if (arg.getItemName().equals(item.getItemName())) {
                                item.setQuantity(arg.getQuantity());
                                item.setAmount(arg.getAmount());
                                item.setUnitPrice(arg.getUnitPrice());
                                break;
                            }
                        }
                        operationAdapter.notifyDataSetChanged();
                        operationAdapter.setItems(
                                operationItems);
                    }
                });
            }
        });

        RecyclerViewHelper.setupVerticalList(recyclerView, activity);
        recyclerView.setAdapter(operationAdapter);
    }

    /**
     * Spinner positions match indexes in vendorNames, which onClick relies on to read the chosen
     * vendor's name.
     */
    private void setupVendorSpinner() {
        vendorNames = new ArrayList<>();
        for (InventoryVendor vendor : activity.getVendors()) {
            vendorNames.add(vendor.getCompanyName());
        }

        ArrayAdapter<String> vendorAdapter = new ArrayAdapter<>(
                activity,
                android.R.layout.simple_spinner_item,
                vendorNames
        );
        vendorAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        vendorSpinner.setAdapter(vendorAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_inventory_purchase_item,
                container,
                false);

        vendorSpinner = view.findViewById(R.id.spPurchaseVendor);
        recyclerView = view.findViewById(R.id.recyclerView);
        // The remark text box is stored in the inherited searchField, and onClick reads the remark
        // from it.
        searchField = view.findViewById(R.id.etRemark);
        actionButton = view.findViewById(R.id.btnSave);
        actionButton.setOnClickListener(this);
        emptyView = view.findViewById(R.id.emptyView);
        return view;
    }

    @Override
    public void onActivityResult(int requestCode,
            int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Rebuilds the list in picker order. Items already in the list are kept with their edited
        // values, items no longer picked are dropped, and new ones start blank. For example, with
        // A at quantity 5, picking A and B keeps A at 5 and adds B at 0.
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            List<InventoryItem> selectedItems = data.getParcelableArrayListExtra("bundleItemPicker");
            Map<Long, InventoryOperationItem> existingItems = mapByAnalysisId(operationItems);

            List<InventoryOperationItem> updatedItems = new ArrayList<>();
            for (InventoryItem selected : selectedItems) {
                long itemId = selected.getId();
                if (existingItems.containsKey(itemId)) {
                    updatedItems.add(existingItems.get(itemId));
                } else {
                    InventoryOperationItem gridItem = new InventoryOperationItem();
                    // Fields are filled from the first analysis with the same item id. With no
                    // match, the blank item is still added with a null analysis, which the save
                    // loop then skips.
                    for (InventoryAnalysis analysis : analyses) {
                        if (analysis.getItemId() == selected.getId()) {
                            gridItem.setLocation(analysis.getLocation());
                            gridItem.setCategory(analysis.getCategory());
                            gridItem.setItemId(analysis.getItemId());
                            gridItem.setRate((float) selected.getPurchaseStockRate());
                            // A new item starts at quantity 0, so hasAllQuantities blocks saving
                            // until the user edits it.
                            gridItem.setQuantity(0.0f);
                            gridItem.setUnitPrice((float) analysis.getCost());
                            gridItem.setCheckNum(0.0f);
                            gridItem.setAnalysis(analysis);
                            gridItem.setItemName(selected.getItemName());
                            gridItem.setOperationType(0);
                            gridItem.setUnit(selected.getPurchaseUnit());
                            break;
                        }
                    }
                    updatedItems.add(gridItem);
                }
            }
            operationItems.clear();
            operationItems.addAll(updatedItems);
            operationAdapter.notifyDataSetChanged();
            updateEmptyView();
        }
    }

    /**
     * Compares quantities to exactly 0.0f. An empty list returns true, which is why onClick checks
     * the item count first.
     */
    private boolean hasAllQuantities() {
        for (InventoryOperationItem item : operationItems) {
            if (item.getQuantity() == 0.0f) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnSave) {
            if (operationAdapter.getItemCount() == 0) {
                Toast.makeText(activity, R.string.errorEmpty, Toast.LENGTH_LONG).show();
                return;
            }
            if (!hasAllQuantities()) {
                Toast.makeText(activity, R.string.errorZero, Toast.LENGTH_LONG).show();
                return;
            }
            if (purchase == null) {
                purchase = new InventoryPurchase();
            }
            purchase.setPurchaseDate(DateTimeUtil.getCurrentDateTime());
            purchase.setRemark(searchField.getText().toString());
            int vendorPosition = vendorSpinner.getSelectedItemPosition();
            // A position of -1, which means nothing is selected, gives an empty vendor name.
            purchase.setVendorName(vendorPosition >= 0 ? vendorNames.get(vendorPosition) : "");
            purchase.setCreator(activity.getCurrentUser().getAccount());

            // Update stock quantity and average unit cost of each purchased item
            for (InventoryOperationItem item : operationItems) {
                float rate = item.getRate();
                float purchaseQty = item.getQuantity();
                float purchaseAmount = item.getAmount();
                InventoryAnalysis analysis = item.getAnalysis();
                // Items without an analysis are left out of the cost update, but they are still
                // passed to savePurchase.
                if (analysis == null) {
                    continue;
                }
                // The rate scales the purchased quantity before it is added to stock. For example,
                // a stock of 10 units worth 50 plus 2 purchased at rate 5 for 40 gives quantity
                // 20, amount 90 and unit cost 90 / 20 = 4.5.
                double qty = DecimalMath.add2(
                        purchaseQty * rate,
                        analysis.getQty());
                double newTotalAmount = DecimalMath.add2(
                        purchaseAmount,
                        analysis.getAmount());
                double newUnitCost = DecimalMath.divideScale6(newTotalAmount, qty);
                analysis.setCost(newUnitCost);
                analysis.setQty(qty);
                analysis.setAmount(newTotalAmount);
            }
            // Runs after all analyses are updated, with the full item list.
            purchaseController.savePurchase(purchase, operationItems);
        }
    }

    /**
     * Prints only when posDataHelper reports inventory printing on and the printer setting is
     * enabled, using the current items and purchase.
     */
    public void autoSave() {
        if (posDataHelper.isUseInventoryPrint()
                && printerSetting.isEnable()) {
            printPurchaseSlip(operationItems);
        }
    }

    private void printPurchaseSlip(List<InventoryOperationItem> itemsToPrint) {
        // CallbackTask runs PurchasePrintTask on AsyncTask's thread pool executor. runInBackground
        // does the printing, and onFinished reports any error.
        final CallbackTask task = new CallbackTask(
                new PurchasePrintTask(itemsToPrint, purchase),
                activity);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    private class PurchasePrintTask implements SearchCallback {
        private List<InventoryOperationItem> items;
        private InventoryPurchase purchase;
        /**
         * Zero means success. The field is set in runInBackground and read in onFinished.
         */
        private int errorResId;

        public PurchasePrintTask(List<InventoryOperationItem> items,
                InventoryPurchase purchase) {
            this.items = items;
            this.purchase = purchase;
        }

        @Override
        public void onFinished() {
            if (errorResId != 0) {
                Toast.makeText(activity, errorResId, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void runInBackground() {
            try {
                purchaseSaver.printInventoryPurchase(
                        printerSetting,
                        purchase,
                        items);
                errorResId = 0;
            } catch (Exception e) {
                // Any exception is mapped to a message resource through ErrorCodes and logged, and
                // onFinished then shows that message as a toast.
                errorResId = ErrorCodes.toMessageId(e);
                ErrorLogger.log(e);
            }
        }
    }

    /**
     * The empty-state view is shown only while the item list has no entries.
     */
    private void updateEmptyView() {
        if (operationItems.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }
}
