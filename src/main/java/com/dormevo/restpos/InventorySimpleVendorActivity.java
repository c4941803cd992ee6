/*
 * Runs the vendor list screen. onCreate starts the presenter's vendor load. showVendors stores the
 * list and places a new VendorListFragment in the frame. refreshVendors replaces the list and
 * tells that same fragment to reload, so it needs showVendors to have run first. The fragment
 * reads the vendors back through getVendors.
 */
package com.dormevo.restpos;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.presenter.InventorySimpleVendorController;
import app.ui.VendorListFragment;

import com.dormevo.pos.bean.InventoryVendor;
import com.dormevo.restpos.st.R;

import java.util.List;

public class InventorySimpleVendorActivity
        extends IsMgrVendorActivity {
    private InventorySimpleVendorController presenter5;

    private FragmentManager fragmentManager;
    private List<InventoryVendor> vendors;
    private VendorListFragment fragment;

    @Override
    protected InventorySimpleVendorController createPresenter() {
        return new InventorySimpleVendorController(this);
    }

    public List<InventoryVendor> getVendors() {
        return vendors;
    }

    public void refreshVendors(List<InventoryVendor> vendors) {
        this.vendors = vendors;
        // The field is updated before loadVendors, so the fragment reads the new list from
        // getVendors.
        fragment.loadVendors();
    }

    /**
     * Show vendors view.
     *
     * @param vendors vendors
     */
    public void showVendors(List<InventoryVendor> vendors) {
        this.vendors = vendors;
        // Each call builds a new fragment and replaces whatever the frame held, whereas
        // refreshVendors keeps the current one.
        fragment = new VendorListFragment();
        FragmentTransaction mTran = fragmentManager.beginTransaction();
        mTran.replace(R.id.frameLayout, fragment, fragment.getClass().getSimpleName())
                .commitAllowingStateLoss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_inventory_simple_vendor);
        // The presenter is cached so its vendor load can be started directly.
        presenter5 = getPresenter();
        presenter5.loadVendors();
        fragmentManager = getSupportFragmentManager();

    }

}
