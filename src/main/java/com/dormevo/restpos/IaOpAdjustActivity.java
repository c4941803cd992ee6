package com.dormevo.restpos;

import app.presenter.InventoryAdjustTasks;

/**
 * Host type of the adjustment list fragment (OpAdjustListFragment).
 */
public abstract class IaOpAdjustActivity extends AppBaseActivity<InventoryAdjustActivity, InventoryAdjustTasks> {
}
