/*
 * Lets a user build an inventory purchase: pick items, enter quantities and costs, choose a vendor
 * and a remark, then save. Picked items come back from the item picker activity in
 * onActivityResult, which rebuilds operationItems while keeping rows already entered.
 * operationItems is shared with the adapter, so every change to it is followed by
 * notifyDataSetChanged and updateTotal. Saving recomputes each item's average cost before handing
 * the document to the presenter obtained from the host activity. reset clears the form, and
 * printPurchaseSlip prints a list of rows on a background executor.
 */
package com.dormevo.restpos.fragment;

import android.app.Activity;
import android.content.Context;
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.InventoryPurchaseAdapter2;
import dialog.ConfirmDialog;
import app.pos.core.DecimalMath;
import app.pos.core.ItemIdsUtil;
import app.pos.helper.LoginHelper;
import app.presenter.InventoryPurchasePresenter2;
import app.print.ErrorCodes;
import app.print.receipt.PrintDispatcher;

import app.task.CallbackTask;
import app.task.SearchCallback;

import com.dormevo.pos.bean.InventorySIOP;
import com.dormevo.pos.bean.InventorySIOperationItem;
import com.dormevo.pos.bean.InventoryVendor;
import com.dormevo.pos.bean.Item;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.restpos.InventorySimplePurchaseActivity;
import com.dormevo.restpos.MgrItemPickerActivity;
import com.dormevo.restpos.st.R;
import com.dormevo.restpos.view.ListDividerDecoration;

import app.log.ErrorLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The host must be an InventorySimplePurchaseActivity, because onAttach casts to it;
 * onActivityCreated then reads its presenter and vendors, so that must run before a save.
 */
public class InventoryPurchaseFragment2 extends BaseFragment {
    /**
     * Copied from the activity in onActivityCreated; vendorNames holds the company names in the
     * same order, so a spinner position indexes both lists.
     */
    private List<InventoryVendor> vendors = new ArrayList<>();
    private InventorySimplePurchaseActivity activity;
    private LinearLayout listLayout;
    private RecyclerView recyclerView;
    private TextView emptyView;
    private InventoryPurchaseAdapter2 adapter;
    /**
     * The same list instance is handed to the adapter in setupViews, so it is changed in place
     * (clear/addAll) and never reassigned.
     */
    private List<InventorySIOperationItem> operationItems = new ArrayList<>();
    /**
     * The items last returned by the picker; they are sent back to it as the preselection and
     * drive hasNoPickedItems.
     */
    private List<Item> pickedItems = new ArrayList<>();
    private Spinner vendorSpinner;
    private EditText remarkEdit;
    private TextView totalView;
    private List<String> vendorNames;
    private InventoryPurchasePresenter2 presenter;
    private PrintDispatcher printManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (InventorySimplePurchaseActivity) context;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The delete entry from the shared purchase menu is dropped, leaving choose and save.
        inflater.inflate(R.menu.inventory_perchase, menu);
        menu.removeItem(R.id.menu_delete);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_si_inventory_purchase_return, container, false);
        emptyView = view.findViewById(R.id.emptyView);
        totalView = view.findViewById(R.id.tvTotal);
        setupViews(view);
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Pick the items to purchase
            case R.id.menu_choose:
                // The picker is opened only when the feature check passes; otherwise the upgrade
                // dialog is shown.
                if (LoginHelper.checkFeature("com.dormevo.restpos.inventory.analyze", activity, "inventory_si_operation")) {
                    Intent intent = new Intent();
                    // The current picks go to the picker so it opens with them preselected; the
                    // result comes back under the same key.
                    intent.putExtra("bundleItemPicker", ItemIdsUtil.toArrayList(pickedItems));
                    intent.setClass(activity, MgrItemPickerActivity.class);
                    // Request code 3 is the value onActivityResult matches.
                    startActivityForResult(intent, 3);
                } else {
                    LoginHelper.showUpgradeDialog(activity, "com.dormevo.restpos.inventory.analyze");
                }
                return false;
            case R.id.menu_save:
                // adapter.isValid must pass before the zero-quantity check and the confirmation
                // dialog are reached.
                if (adapter.isValid()) {

                    // A new list of the same row objects, so the cost updates below reach the Item
                    // objects the adapter also holds.
                    final List<InventorySIOperationItem> list = new ArrayList<>(adapter.getItems());
                    for (InventorySIOperationItem item1 : list) {
                        // A single row with quantity 0 stops the whole save before any cost is
                        // changed.
                        if (item1.getQty() == 0) {
                            Toast.makeText(context, R.string.errorZero, Toast.LENGTH_LONG).show();
                            return false;
                        }
                    }

                    final ConfirmDialog dialog1 = new ConfirmDialog(activity);
                    dialog1.setMessage(R.string.msgConfirmSave);
                    dialog1.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            int vendorPosition = vendorSpinner.getSelectedItemPosition();
                            // An empty spinner reports position -1 (AdapterView.INVALID_POSITION),
                            // and the vendor is then saved as an empty string.
                            String vendor = vendorPosition >= 0 ? vendorNames.get(vendorPosition) : "";
                            String remark = remarkEdit.getText().toString().trim();
                            InventorySIOP inventorySIOP = new InventorySIOP();
                            inventorySIOP.setVendor(vendor);
                            inventorySIOP.setRemark(remark);
                            // Operation type 3 is the purchase type this screen always saves.
                            inventorySIOP.setOperationType(3);

                            String operator = activity.getCurrentUser().getAccount();
                            inventorySIOP.setOperator(operator);
                            // Recalculate the average cost of each purchased item
                            for (InventorySIOperationItem operationItem : list) {
                                Item item = operationItem.getItem();
                                // The quantity on hand after the purchase, used as the divisor of
                                // the weighted average.
                                double newQty = DecimalMath.add2(operationItem.getQty(), item.getQty());
                                double newCost;
                                // With negative stock on hand, the old stock value cannot be
                                // averaged in, so the purchase cost alone becomes the new cost.
                                if (item.getQty() < 0) {
                                    newCost = operationItem.getCost();
                                } else {
                                    // Example: 10 on hand at cost 2 (value 20) plus a purchase of
                                    // 5 with amount 15 gives 35 over 15 units, so the new cost is
                                    // about 2.33.
                                    double totalTheoreticalValue = DecimalMath.add2(
                                            item.getQty() * item.getCost(),
                                            operationItem.getAmount()
                                    );
                                    newCost = DecimalMath.divideScale6(totalTheoreticalValue, newQty);
                                }
                                // The item's cost is changed in memory before savePurchase, so the
                                // presenter receives items that already carry the averaged cost.
                                item.setCost(newCost);
                            }

                            presenter.savePurchase(inventorySIOP, list);

                            dialog1.dismiss();
                        }
                    });
                    dialog1.show();

                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Sums getAmount over all rows; with no adapter or no rows the total shown is 0.
     */
    public void updateTotal() {
        double amount = 0.00;
        if (adapter != null) {
            List<InventorySIOperationItem> list = adapter.getItems();
            if (list != null && list.size() > 0) {
                for (InventorySIOperationItem item : list) {
                    amount += item.getAmount();
                }
            }
        }

        totalView.setText(getString(R.string.lbTotalM) + moneyFormatter.format(amount));
    }

    /**
     * Setup view.
     */
    protected void setupViews(View view) {
        // The vendor spinner is the view with the operation-type id in this shared layout.
        vendorSpinner = view.findViewById(R.id.spOperationType);
        remarkEdit = view.findViewById(R.id.et);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager manager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new ListDividerDecoration(activity, LinearLayoutManager.VERTICAL));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        emptyView = view.findViewById(R.id.emptyView);
        listLayout = view.findViewById(R.id.lvData);
        // The empty view and the list are mutually exclusive; the same switch is repeated in
        // onActivityResult and reset.
        if (operationItems.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            listLayout.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            listLayout.setVisibility(View.VISIBLE);
        }
        // The adapter wraps operationItems directly, so later edits to that list need only a
        // notifyDataSetChanged.
        adapter = new InventoryPurchaseAdapter2(activity, operationItems);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Indexes rows by item id; if two rows share an id, the later one wins.
     */
    private Map<Long, InventorySIOperationItem> buildItemMap(List<InventorySIOperationItem> allStocks) {
        Map<Long, InventorySIOperationItem> itemMap = new HashMap<>();

        for (InventorySIOperationItem inventorySIOperationItem : allStocks) {
            itemMap.put(inventorySIOperationItem.getItem().getId(), inventorySIOperationItem);
        }
        return itemMap;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        presenter = activity.getPresenter();
        vendors.clear();
        vendors.addAll(activity.getVendors());
        vendorNames = new ArrayList<>();
        for (InventoryVendor vendor : vendors) {
            vendorNames.add(vendor.getCompanyName());
        }
        // The spinner positions match vendorNames, which the save handler relies on.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_dropdown_item, vendorNames);
        vendorSpinner.setAdapter(adapter);
        printManager = new PrintDispatcher(activity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 3:
                    Bundle bundle = intent.getExtras();
                    // The picker returns its full selection under the same key it was given, not
                    // only the newly added items.
                    List<Item> returnItems = bundle.getParcelableArrayList("bundleItemPicker");
                    pickedItems.clear();
                    pickedItems.addAll(returnItems);
                    // Keep already entered values for items that were picked before
                    Map<Long, InventorySIOperationItem> items = buildItemMap(operationItems);
                    List<InventorySIOperationItem> list = new ArrayList<>();
                    for (Item item : returnItems) {
                        Long id = item.getId();
                        if (items.containsKey(id)) {
                            // A clone of the existing row, so its entered quantity and cost are
                            // kept; items deselected in the picker are simply left out.
                            list.add(items.get(id).clone());
                        } else {
                            InventorySIOperationItem siOperationItem = new InventorySIOperationItem();
                            siOperationItem.setItem(item);
                            siOperationItem.setItemName(item.getName());
                            // A new row starts with the item's current cost and no quantity.
                            siOperationItem.setCost(item.getCost());
                            list.add(siOperationItem);
                        }
                    }
                    // The list is replaced in place rather than reassigned, because the adapter
                    // holds this instance.
                    operationItems.clear();
                    operationItems.addAll(list);

                    if (operationItems.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        listLayout.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        listLayout.setVisibility(View.VISIBLE);
                    }
                    adapter.notifyDataSetChanged();
                    updateTotal();
                    break;
            }
        }
    }

    public boolean hasNoPickedItems() {
        // True when nothing is picked; the list is emptied by reset and replaced on each picker
        // result.
        return pickedItems.size() <= 0;
    }

    public void printPurchaseSlip(List<InventorySIOperationItem> items) {
        // The print callback runs through CallbackTask on the shared thread pool.
        new CallbackTask(new PrintSlipCallback(items), activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }


    /**
     * performSave does the printing and records errorCode, and onFinished reads it; 0 means
     * success.
     */
    private class PrintSlipCallback implements SearchCallback {

        private List<InventorySIOperationItem> items;
        private int errorCode;

        public PrintSlipCallback(List<InventorySIOperationItem> items) {
            this.items = items;
        }

        @Override
        public void performSave() {
            try {
                POSPrinterSetting posPrinterSetting = posApp.getPrinterSetting();
                // A clone of the app's printer setting is passed, so the print run works on its
                // own copy.
                printManager.printStockPurchase(posPrinterSetting.clone(), items);
                errorCode = 0;

            } catch (Exception e) {
                // Any exception is turned into an error code and logged instead of being thrown.
                errorCode = ErrorCodes.fromException(e);
                ErrorLogger.log(e);
            }
        }

        @Override
        public void onFinished() {
            if (errorCode != 0) {
                // The int overload of Toast.makeText treats errorCode as a string resource id.
                Toast.makeText(activity, errorCode, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Returns the screen to the state of an empty purchase: no rows, no picks, the first vendor
     * and no remark.
     */
    public void reset() {
        operationItems.clear();
        adapter.notifyDataSetChanged();
        updateTotal();
        pickedItems.clear();
        emptyView.setVisibility(View.VISIBLE);
        listLayout.setVisibility(View.GONE);
        vendorSpinner.setSelection(0);
        remarkEdit.setText("");
    }
}
