package com.dormevo.restpos;

import androidx.fragment.app.Fragment;

import com.dormevo.pos.bean.InventoryOperationItem;

import app.presenter.InventoryPickItemRecipePresenter;

import java.util.List;

/**
 * Host type of the stock item picker (InventoryPickItemRecipeActivity).
 */
public abstract class IaOpPickItemRecipeActivity extends AppBaseActivity<InventoryPickItemRecipeActivity, InventoryPickItemRecipePresenter> {

    /**
     * Opens the picker for the fragment; see InventoryPickItemRecipeActivity.start.
     */
    public static void start(Fragment fragment, List<InventoryOperationItem> items, long location) {
        InventoryPickItemRecipeActivity.start(fragment, items, location);
    }
}
