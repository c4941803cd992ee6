package com.dormevo.restpos;

import android.content.Context;

import com.dormevo.pos.bean.InventoryAnalysis;
import com.dormevo.pos.bean.InventoryDTO;
import com.dormevo.pos.bean.InventoryVendor;
import com.dormevo.pos.bean.User;

import app.controller.InventoryOperationController;
import app.presenter.InventoryOperationPresenter;

import java.util.List;

/**
 * Host type of the inventory operation pages (fragment.InventoryOperationFragment: purchase,
 * count): the inventory overview the page works on and the controller it saves through.
 */
public abstract class IaOpItemActivity extends AppBaseActivity<InventoryOperationListActivity, InventoryOperationPresenter> {

    /**
     * The inventory overview of the last load (locations, categories, stock).
     */
    public InventoryDTO posSettings;

    /**
     * Opens the operation page of the name (purchaseItemFragment, adjustItemFragment,
     * returnItemFragment, checkItemFragment).
     */
    public static void open(Context context, String pageName) {
        InventoryOperationListActivity.start(context, pageName);
    }

    public static void start(Context context, String pageName) {
        InventoryOperationListActivity.start(context, pageName);
    }

    public abstract List<InventoryAnalysis> getAnalyses();

    public abstract List<InventoryVendor> getVendors();

    public InventoryOperationController getController() {
        return new InventoryOperationController(getPresenter());
    }

    public User getLoginStaff() {
        return getCurrentUser();
    }
}
