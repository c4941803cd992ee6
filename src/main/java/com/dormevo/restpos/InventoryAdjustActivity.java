/*
 * Hosts the inventory adjustment fragment declared in the layout and relays presenter results to
 * it: list reloads, adjustment details, save results and location filter choices. onCreate binds
 * the fragment before calling loadInventory, so the relay methods have a target.
 */
package com.dormevo.restpos;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dormevo.pos.bean.Field;
import com.dormevo.restpos.fragment.InventoryAdjustFragment;
import com.dormevo.restpos.st.R;

import app.presenter.InventoryAdjustTasks;

import java.util.List;
import java.util.Map;

public class InventoryAdjustActivity extends IaOpAdjustActivity {
    private InventoryAdjustFragment adjustFragment;

    @Override
    protected InventoryAdjustTasks createPresenter() {
        return new InventoryAdjustTasks(this);
    }

    public void reload() {
        adjustFragment.reloadList();
    }

    public void showData(Map<String, Object> map) {
        adjustFragment.showAdjustDetail(map);
    }

    public void showSaveResult(Map<String, Object> map) {
        adjustFragment.onDataLoaded(map);
    }

    public void showLocations(Map<String, Object> map) {
        // The "serviceData" list is changed in place: an entry with id 0 labelled as all locations
        // is inserted at index 0, so the list must be modifiable.
        List<Field> locations = (List<Field>) map.get("serviceData");
        locations.add(0, new Field(0L, getString(R.string.inventoryAnalysisAllLoc)));
        adjustFragment.showFieldFilter(locations);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_inventory_adjust);
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(R.id.fragment_inventory_adjust);
        this.adjustFragment = (InventoryAdjustFragment) fragment;
        this.presenter.loadInventory();
    }
}
