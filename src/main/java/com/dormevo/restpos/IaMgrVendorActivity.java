package com.dormevo.restpos;

import app.controller.VendorController;
import app.presenter.InventoryVendorPresenter;

/**
 * Host type of the vendor fragment (InventoryVendorFragment): the fragment loads, saves and
 * deletes vendors through the controller; the lists come back through the host.
 */
public abstract class IaMgrVendorActivity extends AppBaseActivity<InventoryVendorActivity, InventoryVendorPresenter> {

    public VendorController getController() {
        return new VendorController(getPresenter());
    }
}
