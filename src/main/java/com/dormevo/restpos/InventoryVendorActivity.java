/*
 * Hosts the vendor edit screen, whose fragment is declared in the layout. onCreate inflates the
 * layout and looks the fragment up by id, and updateVendor forwards a map of vendor values to it.
 * Because the fragment field is set only in onCreate, updateVendor works only after onCreate.
 */
package com.dormevo.restpos;

import android.os.Bundle;

import app.presenter.InventoryVendorPresenter;

import com.dormevo.restpos.fragment.InventoryVendorFragment;
import com.dormevo.restpos.st.R;

import java.util.Map;

public class InventoryVendorActivity
        extends IaMgrVendorActivity {

    private InventoryVendorFragment fragment;

    @Override
    protected InventoryVendorPresenter createPresenter() {
        return new InventoryVendorPresenter(this);
    }

    /**
     * Passes the vendor values on to the fragment.
     *
     * @param map map
     */
    public void updateVendor(Map<String, Object> map) {
        fragment.updateVendor(map);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_inventory_vendor);
        // The fragment is inflated by setContentView, so it can be found right away; the cast
        // assumes that id holds an InventoryVendorFragment.
        fragment = (InventoryVendorFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fragment_inventory_vendor);
    }

}
