/*
 * Runs the purchase-return screen. onCreate starts the presenter's load. setVendors stores the
 * vendors and places a new InventoryPurchaseReturnFragment2 in the frame, with those vendors as
 * its arguments. Later results reach the fragment through updateTotal, setOperationItems and
 * refresh, and getService exposes the presenter as the InventoryManager. The home button asks for
 * confirmation only when items have been picked.
 */
package com.dormevo.restpos;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentTransaction;

import app.presenter.InventorySimpleReturnController;

import com.dormevo.pos.bean.InventorySIOperationItem;
import com.dormevo.pos.bean.InventoryVendor;
import com.dormevo.restpos.fragment.InventoryPurchaseReturnFragment2;
import com.dormevo.restpos.st.R;

import service.InventoryManager;

import dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Purchase return screen. setVendors creates the fragment, and updateTotal, setOperationItems,
 * refresh and the home button need it first.
 */
public class InventorySimpleReturnActivity
        extends IsOpReturnActivity<InventorySimpleReturnActivity, InventorySimpleReturnController> {

    private List<InventoryVendor> vendors;
    private InventoryPurchaseReturnFragment2 fragment;

    @Override
    protected InventorySimpleReturnController createPresenter() {
        return new InventorySimpleReturnController(this);
    }

    public List<InventoryVendor> getVendors() {
        return vendors;
    }

    @Override
    public InventoryManager getService() {
        // The presenter is the InventoryManager, so service calls go to the object that drives
        // this screen.
        return presenter;
    }

    public void updateTotal() {
        fragment.updateTotal();
    }

    public void setOperationItems(List<InventorySIOperationItem> operationItems) {
        // The items go to the fragment's return slip printing; the activity keeps no copy of them.
        fragment.printReturnSlip(operationItems);
    }

    public void refresh() {
        fragment.reset();
    }

    /**
     * Show vendors view.
     *
     * @param vendors vendors
     */
    public void setVendors(List<InventoryVendor> vendors) {
        this.vendors = vendors;
        fragment = new InventoryPurchaseReturnFragment2();
        Bundle arguments = new Bundle();
        // The list is copied into an ArrayList because the bundle needs one; the fragment gets the
        // vendors as arguments, while getVendors returns the stored list.
        arguments.putParcelableArrayList("bundleInventoryVendor", new ArrayList<>(vendors));
        fragment.setArguments(arguments);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Each call creates a new fragment and replaces the previous one in the frame.
        transaction.replace(R.id.frameLayout, fragment, fragment.getClass().getSimpleName()).commitAllowingStateLoss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_inventory_simple_return);
        setTitle(R.string.inventoryReturnTitle);
        presenter.loadData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // A null fragment or an empty pick list closes the screen at once; otherwise finish
            // runs only from the dialog's confirm.
            if (fragment == null || fragment.isPickedEmpty()) {
                finish();
            } else {
                final ConfirmDialog confirmDialog = new ConfirmDialog(this);
                confirmDialog.setMessage(R.string.exitWithData);
                confirmDialog.setOnConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        finish();
                    }
                });
                confirmDialog.show();
            }
            // Returning true marks the home press as handled.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
