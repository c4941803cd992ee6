package com.dormevo.restpos;

import presenter.InventoryLocationPresenter;

/**
 * Host type of the location list fragment (fragment.InventoryLocationFragment): its presenter
 * loads, saves and deletes the storage locations.
 */
public abstract class IaMgrLocationActivity extends AppBaseActivity<InventoryLocationActivity, InventoryLocationPresenter> {
}
