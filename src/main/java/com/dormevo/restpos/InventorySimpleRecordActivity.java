/*
 * Shows inventory operation records. onCreate creates the InventoryRecordFragment at once, with an
 * empty vendor list as its argument, then starts the presenter's record load. Results reach the
 * fragment through setOperations, setOperationItems and setVendors, and setVendors also keeps the
 * list for getVendors.
 */
package com.dormevo.restpos;

import android.os.Bundle;

import app.presenter.InventoryRecordPresenter;

import com.dormevo.pos.bean.InventorySIOP;
import com.dormevo.pos.bean.InventorySIOperationItem;
import com.dormevo.pos.bean.InventoryVendor;
import com.dormevo.restpos.fragment.InventoryRecordFragment;
import com.dormevo.restpos.st.R;

import java.util.ArrayList;
import java.util.List;

public class InventorySimpleRecordActivity
        extends IsOtherRecordActivity {

    private InventoryRecordFragment fragment;
    private List<InventoryVendor> vendors;

    @Override
    protected InventoryRecordPresenter createPresenter() {
        return new InventoryRecordPresenter(this);
    }

    public void setOperationItems(List<InventorySIOperationItem> operationItems) {
        // The items are handed straight to the fragment; the activity keeps no copy of them.
        fragment.showOperationItems(operationItems);
    }

    public void setOperations(List<InventorySIOP> operations) {
        fragment.updateRecords(operations);
    }

    public void setVendors(List<InventoryVendor> vendors) {
        // Stored first, so getVendors already returns the new list when the fragment is told to
        // load vendors.
        this.vendors = vendors;
        fragment.loadVendors();
    }

    public List<InventoryVendor> getVendors() {
        return vendors;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_inventory_simple_recode);
        fragment = new InventoryRecordFragment();
        // The vendor filter starts empty; the vendors follow from the presenter (setVendors).
        Bundle arguments = new Bundle();
        arguments.putParcelableArrayList("bundleInventoryVendor", new ArrayList<InventoryVendor>());
        fragment.setArguments(arguments);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frameLayout, fragment)
                .commit();
        // The load starts after the fragment exists, so the setters, which use the fragment field,
        // have it in place.
        presenter.loadInventoryRecords();
    }
}
