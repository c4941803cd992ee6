package com.dormevo.restpos;

import app.presenter.InventoryLocationTasks;

/**
 * Host type of the simple location list fragment (LocationFragment): its presenter adds, renames
 * and deletes the storage locations.
 */
public abstract class IsMgrLocationActivity extends AppBaseActivity<InventorySimpleLocationActivity, InventoryLocationTasks> {
}
