/*
 * Runs the stock quantity-adjustment screen. Unlike the screens that wait for a load, it creates
 * its InventoryPurchaseReturnFragment in onCreate, so the forwarding methods can be called at any
 * time afterwards. Vendors arrive in the starting intent and go to the fragment as arguments.
 * Totals, operation items, resets and location fields are passed straight to the fragment, and
 * getService exposes the presenter as the InventoryManager.
 */
package com.dormevo.restpos;

import android.os.Bundle;
import android.view.MenuItem;

import app.presenter.InventoryAdjustQtyPresenter;
import service.InventoryManager;

import com.dormevo.pos.bean.Field;
import com.dormevo.pos.bean.InventorySIOperationItem;
import com.dormevo.pos.bean.InventoryVendor;
import com.dormevo.restpos.fragment.InventoryPurchaseReturnFragment;
import com.dormevo.restpos.st.R;

import dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

public class InventorySimpleAdjustQtyActivity extends
        IsOpPurchaseActivity<InventorySimpleAdjustQtyActivity, InventoryAdjustQtyPresenter> {

    private InventoryPurchaseReturnFragment fragment;

    @Override
    protected InventoryAdjustQtyPresenter createPresenter() {
        return new InventoryAdjustQtyPresenter(this);
    }

    @Override
    public InventoryManager getService() {
        // The presenter is the InventoryManager, so service calls through getService reach the
        // same object that drives this screen.
        return presenter;
    }

    public void updateTotal() {
        fragment.updateTotal();
    }

    public void setOperationItems(List<InventorySIOperationItem> operationItems) {
        // The items go to the fragment's slip printing; the activity keeps no copy of them.
        fragment.printPurchaseSlip(operationItems);

    }

    public void reload() {
        fragment.reset();
    }

    public void setFields(List<Field> fields) {
        // The fields are bound in the fragment as its locations; nothing is stored in the
        // activity.
        fragment.bindLocations(fields);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_inventory_simple_adjust_qty);
        setTitle(R.string.inventoryAdjustTitle);
        fragment = new InventoryPurchaseReturnFragment();
        // The vendors come from the inventory hub, an empty list when it gave none.
        ArrayList<InventoryVendor> vendors = getIntent().getParcelableArrayListExtra("bundleInventoryVendor");
        Bundle arguments = new Bundle();
        // The key matches the one the inventory hub uses when it starts this activity, so the
        // vendors it puts in the intent reach the fragment.
        arguments.putParcelableArrayList("bundleInventoryVendor",
                vendors == null ? new ArrayList<InventoryVendor>() : vendors);
        // Arguments are set before the commit, so the fragment has them when it is attached.
        fragment.setArguments(arguments);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frameLayout, fragment)
                .commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // With no fragment or no picked items the screen closes directly; otherwise finish
            // runs only from the dialog's confirm.
            if (fragment != null && fragment.hasPickedItems()) {
                final ConfirmDialog confirmDialog = new ConfirmDialog(this);
                confirmDialog.setMessage(R.string.exitWithData);
                confirmDialog.setOnConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        finish();
                    }
                });
                confirmDialog.show();
            } else {
                finish();
            }

            // Returning true keeps the base class from also handling the home press.
            return true;
        }
        return super.onOptionsItemSelected(item);

    }
}
