package com.dormevo.restpos;

import app.presenter.InventorySimpleVendorController;

/**
 * Host type of the simple vendor fragment (fragment.VendorListFragment): its presenter saves and
 * deletes the vendors.
 */
public abstract class IsMgrVendorActivity extends AppBaseActivity<InventorySimpleVendorActivity, InventorySimpleVendorController> {
}
