/*
 * Runs the purchase screen. onCreate starts the presenter's load. setVendors stores the vendor
 * list and places a fresh InventoryPurchaseFragment2 in the frame. Later results reach that
 * fragment through updateTotal, setOperationItems and setCategories, and the fragment reads the
 * vendors back through getVendors. The home button closes at once when nothing is picked, and
 * otherwise asks for confirmation first.
 */
package com.dormevo.restpos;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentTransaction;

import app.presenter.InventoryPurchasePresenter2;

import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.InventorySIOperationItem;
import com.dormevo.pos.bean.InventoryVendor;
import com.dormevo.restpos.fragment.InventoryPurchaseFragment2;
import com.dormevo.restpos.st.R;

import dialog.ConfirmDialog;

import java.util.List;

/**
 * Purchase screen. The fragment is created only in setVendors, so updateTotal, setOperationItems,
 * setCategories and the home button all need that call to have happened first.
 */
public class InventorySimplePurchaseActivity
        extends AppBaseActivity<InventorySimpleVendorActivity, InventoryPurchasePresenter2> {

    private InventoryPurchaseFragment2 fragment;
    private List<InventoryVendor> vendors;
    private List<Category> categories;

    @Override
    protected InventoryPurchasePresenter2 createPresenter() {
        return new InventoryPurchasePresenter2(this);
    }

    public List<InventoryVendor> getVendors() {
        return vendors;
    }

    public void updateTotal() {
        fragment.updateTotal();
    }

    public void setOperationItems(List<InventorySIOperationItem> operationItems) {
        // The items go to the fragment's slip printing; the activity keeps no copy of them.
        fragment.printPurchaseSlip(operationItems);
    }

    public void setCategories(List<Category> categories) {
        this.categories = categories;
        // The categories are stored first, then the fragment is reset.
        fragment.reset();
    }

    public void setVendors(List<InventoryVendor> vendors) {
        this.vendors = vendors;
        // Every call creates a new fragment that replaces the previous one, so whatever the
        // previous fragment held is gone from the frame.
        fragment = new InventoryPurchaseFragment2();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frameLayout, fragment, fragment.getClass().getSimpleName()).commitAllowingStateLoss();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_inventory_simple_purchase);
        setTitle(R.string.inventoryPurchaseTitle);
        presenter.loadData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // A null fragment or an empty pick list closes the screen; picked items route finish
            // through the confirm dialog.
            if (fragment == null || fragment.hasNoPickedItems()) {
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
