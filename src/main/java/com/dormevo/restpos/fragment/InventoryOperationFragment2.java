/*
 * Base for inventory operation screens that build lines from items picked elsewhere, total them,
 * validate them and print a slip. The picker result arrives in onActivityResult under request code
 * 3. The picked items replace pickedItems, and operationItems is rebuilt: items already listed
 * keep their lines as clones, and new items get fresh lines. The subclass's refreshList then
 * redraws. updateTotal sums the line amounts, and validateItems rejects an empty list or any
 * zero-quantity line. posService is dereferenced in onCreateView and onActivityCreated, so it must
 * be assigned by then.
 */
package com.dormevo.restpos.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.InventorySIOperationItem;
import com.dormevo.pos.bean.Item;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.restpos.st.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.helper.RecyclerLayouts;
import app.log.ErrorLogger;
import app.print.ErrorCodes;
import app.print.receipt.PrintDispatcher;
import app.task.CallbackTask;
import app.task.SearchCallback;
import service.InventoryManager;

public abstract class InventoryOperationFragment2 extends BaseFragment {

    /**
     * Holds the last picker result; hasItems tests this list, not operationItems.
     */
    protected final List<Item> pickedItems = new ArrayList<>();

    /**
     * Holds the lines that are shown and totalled; after a pick they follow the picker's order.
     */
    protected final List<InventorySIOperationItem> operationItems = new ArrayList<>();

    protected RecyclerView itemRecyclerView;
    protected TextView emptyView;
    protected LinearLayout totalLayout;

    protected TextView totalText;
    protected EditText noteEdit;
    protected Spinner operationTypeSpinner;

    protected com.dormevo.restpos.InventoryWarehouseActivity posService;

    protected InventoryManager inventoryManager;

    /**
     * Keys lines by item id; if two lines share an id, the later one wins.
     */
    protected Map<Long, InventorySIOperationItem> toItemMap(List<InventorySIOperationItem> items) {
        Map<Long, InventorySIOperationItem> map = new HashMap<>();
        for (InventorySIOperationItem item : items) {
            map.put(item.getItem().getId(), item);
        }
        return map;
    }

    public void updateTotal() {
        // For example, amounts 2.50 and 4.00 give 6.50, which is formatted and appended to the
        // total label.
        double total = 0.00;
        for (InventorySIOperationItem item : operationItems) {
            total += item.getAmount();
        }

        String str = getString(R.string.lbTotalM) + currencyFormatter.format(total);
        totalText.setText(str);
    }

    /**
     * Called after every change to operationItems and at the end of onCreateView, once the views
     * are found.
     */
    protected abstract void refreshList();

    /**
     * Prints the slip of the saved lines (a return slip or a purchase slip) on the inventory
     * printer, in the background; a failure shows its message.
     */
    protected void printSlip(final List<InventorySIOperationItem> items, final boolean isReturn) {
        final PrintDispatcher printDispatcher = new PrintDispatcher(context);
        new CallbackTask(new SearchCallback() {
            private int errorCode;

            @Override
            public void runInBackground() {
                try {
                    // Printing works on a clone of the inventory printer setting, and isReturn
                    // picks the slip type.
                    POSPrinterSetting printerSetting = posApp.getInventoryPrinter().clone();
                    if (isReturn) {
                        printDispatcher.printReturnItems(printerSetting, items);
                    } else {
                        printDispatcher.printStockPurchase(printerSetting, items);
                    }
                    // 0 marks success; any exception is mapped to a code and logged instead of
                    // escaping the background task.
                    errorCode = 0;
                } catch (Exception e) {
                    errorCode = ErrorCodes.getErrorCode(e);
                    ErrorLogger.log(e);
                }
            }

            @Override
            public void onFinished() {
                if (errorCode != 0) {
                    // The code is passed to Toast as a string resource id.
                    Toast.makeText(context, errorCode, Toast.LENGTH_LONG).show();
                }
            }
        }, context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    public boolean hasItems() {
        return pickedItems.size() > 0;
    }

    public void clearAll() {
        operationItems.clear();
        pickedItems.clear();
        noteEdit.setText("");
        refreshList();
    }

    /**
     * Only the first problem is reported; for example, three lines where the second has quantity 0
     * show errorZero and return false.
     */
    public boolean validateItems() {
        if (operationItems.size() == 0) {
            Toast.makeText(context, R.string.errorEmpty, Toast.LENGTH_LONG).show();
            return false;
        }

        for (InventorySIOperationItem item : operationItems) {
            if (item.getQty() == 0) {
                Toast.makeText(context, R.string.errorZero, Toast.LENGTH_LONG).show();
                return false;
            }
        }

        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        inventoryManager = posService.getService();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // request code of the item picker
            if (requestCode == 3) {
                // Assumes data is non-null for an OK picker result.
                Bundle bundle = data.getExtras();
                List<Item> selectedList = bundle.getParcelableArrayList("bundleItemPicker");
                pickedItems.clear();
                pickedItems.addAll(selectedList);

                // The map is built from the current lines before they are replaced, so values
                // entered earlier survive reopening the picker.
                Map<Long, InventorySIOperationItem> existItemMap = toItemMap(operationItems);

                List<InventorySIOperationItem> itemList = new ArrayList<>();
                for (Item item : selectedList) {
                    Long id = item.getId();
                    if (existItemMap.containsKey(id)) {
                        InventorySIOperationItem exist = existItemMap.get(id);
                        // A clone is added rather than the old object, so the new list does not
                        // share line instances with the old one.
                        itemList.add(exist.clone());
                    } else {
                        // New lines take their name and cost from the picked item; items left out
                        // of the new selection lose their lines.
                        InventorySIOperationItem inventoryItem = new InventorySIOperationItem();
                        inventoryItem.setItem(item);
                        inventoryItem.setItemName(item.getName());
                        inventoryItem.setCost(item.getCost());
                        itemList.add(inventoryItem);
                    }
                }
                // The list is replaced only after itemList is complete, because the map lookups
                // read the old lines.
                operationItems.clear();
                operationItems.addAll(itemList);
                refreshList();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets this fragment add the inventory menu in onCreateOptionsMenu.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.inventory_simple_op, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_is_op, container, false);

        emptyView = (TextView) view.findViewById(R.id.emptyView);
        operationTypeSpinner = (Spinner) view.findViewById(R.id.spOperationType);
        noteEdit = (EditText) view.findViewById(R.id.etNote);

        totalText = (TextView) view.findViewById(R.id.tvTotal);

        itemRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // Lays the recycler view out as a vertical list using the host activity.
        RecyclerLayouts.applyVerticalList(itemRecyclerView, posService);

        emptyView = (TextView) view.findViewById(R.id.emptyView);
        totalLayout = (LinearLayout) view.findViewById(R.id.totalLayout);

        refreshList();

        return view;
    }
}
