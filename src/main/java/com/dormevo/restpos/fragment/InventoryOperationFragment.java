/*
 * An abstract base fragment for inventory operation screens: it holds the list of operation items,
 * the host IaOpItemActivity, that activity's controller, a CashInOutPrinter and the inventory
 * printer setting. onAttach stores the host, and onActivityCreated then creates an empty item list
 * and reads the controller and printer setting from it. hasItems and validateItems read the item
 * list, so they need onActivityCreated to have run. validateItems is the check before an operation
 * goes ahead: it rejects an empty list, or any item with a zero quantity, with a long toast.
 */
package com.dormevo.restpos.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.controller.InventoryOperationController;
import app.printing.receipt.CashInOutPrinter;
import com.dormevo.pos.bean.InventoryOperationItem;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.restpos.IaOpItemActivity;
import com.dormevo.restpos.st.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class InventoryOperationFragment extends BaseFragment {

    IaOpItemActivity activity;
    CashInOutPrinter printer;
    InventoryOperationController controller;
    EditText inputField;
    Button submitButton;
    List<InventoryOperationItem> operationItems;
    RecyclerView recyclerView;
    TextView emptyView;
    POSPrinterSetting printerSetting;

    /**
     * Keys each item by its analysis id. If two items share an id, the later one in the list
     * replaces the earlier one in the map.
     */
    Map<Long, InventoryOperationItem> mapItemsById(List<InventoryOperationItem> operationItems) {
        Map<Long, InventoryOperationItem> result = new HashMap<>();
        for (InventoryOperationItem operationItem : operationItems) {
            result.put(operationItem.getAnalysis().getId(), operationItem);
        }

        return result;
    }

    public boolean hasItems() {
        return operationItems.size() > 0;
    }

    /**
     * Stops at the first failure and returns false after showing its toast. An empty list fails,
     * and so does any item whose quantity is exactly 0f. Example: quantities 2 and 0 fail on the
     * second item.
     */
    protected boolean validateItems() {
        if (operationItems.size() == 0) {
            Toast.makeText(activity, R.string.errorEmpty, Toast.LENGTH_LONG).show();
            return false;
        }
        for (InventoryOperationItem operationItem : operationItems) {
            if (operationItem.getQuantity() == 0f) {
                Toast.makeText(context, R.string.errorZero, Toast.LENGTH_LONG).show();
                return false;
            }

        }
        return true;
    }


    @Override
    public void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);
        // The item list only exists from this point on, so any call that reads operationItems must
        // come after this lifecycle step.
        operationItems = new ArrayList<>();
        printerSetting = posApp.getInventoryPrinter();
        printer = new CashInOutPrinter(activity);
        controller = activity.getController();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // If the host is not an IaOpItemActivity, this cast throws ClassCastException.
        this.activity = (IaOpItemActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    final void finishActivity() {
        activity.finish();
    }

}
