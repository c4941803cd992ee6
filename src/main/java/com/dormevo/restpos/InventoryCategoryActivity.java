/*
 * Hosts the inventory category fragment from the layout and forwards the presenter's result maps
 * to it: the loaded list goes to onFieldsLoaded and a save result to onFieldSaved. onCreate only
 * binds the fragment and makes no presenter call.
 */
package com.dormevo.restpos;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dormevo.restpos.fragment.InventoryCategoryFragment;
import com.dormevo.restpos.st.R;

import app.presenter.InventoryCategoryPresenter;

import java.util.Map;

public class InventoryCategoryActivity extends AppBaseActivity<InventoryCategoryActivity,
        InventoryCategoryPresenter> {
    private InventoryCategoryFragment categoryFragment;

    @Override
    protected InventoryCategoryPresenter createPresenter() {
        return new InventoryCategoryPresenter(this);
    }

    public void showCategoryList(Map<String, Object> map) {
        categoryFragment.onFieldsLoaded(map);
    }

    public void showCategoryResult(Map<String, Object> map) {
        categoryFragment.onFieldSaved(map);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_inventory_category);
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(R.id.fragment_inventory_category);
        // The cast throws if the layout's fragment has another type; the show methods need this
        // field set first.
        this.categoryFragment = (InventoryCategoryFragment) fragment;
    }
}
