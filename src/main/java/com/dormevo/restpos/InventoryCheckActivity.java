/*
 * Hosts the inventory check fragment from the layout and relays calls to it. reload makes the
 * fragment load its data again, showData passes a detail map to showCheckDetail, and
 * showSaveResult passes a save result to onChecksLoaded. onCreate binds the fragment and starts no
 * load itself.
 */
package com.dormevo.restpos;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dormevo.restpos.fragment.InventoryCheckFragment;
import com.dormevo.restpos.st.R;

import app.presenter.InventoryCheckPresenter;

import java.util.Map;

public class InventoryCheckActivity extends AppBaseActivity<InventoryCheckActivity, InventoryCheckPresenter> {

    private InventoryCheckFragment checkFragment;

    @Override
    protected InventoryCheckPresenter createPresenter() {
        return new InventoryCheckPresenter(this);
    }

    public void reload() {
        this.checkFragment.loadData();
    }

    public void showData(Map<String, Object> map) {
        checkFragment.showCheckDetail(map);
    }

    public void showSaveResult(Map<String, Object> map) {
        // A save result is delivered through the fragment's onChecksLoaded.
        checkFragment.onChecksLoaded(map);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_inventory_check);
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(R.id.fragment_inventory_check);
        this.checkFragment = (InventoryCheckFragment) fragment;
    }
}
