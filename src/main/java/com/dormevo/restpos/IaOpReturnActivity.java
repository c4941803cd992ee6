package com.dormevo.restpos;

import app.presenter.InventoryReturnPresenter;

/**
 * Host type of the return list fragment (InventoryReturnFragment).
 */
public abstract class IaOpReturnActivity extends AppBaseActivity<InventoryReturnActivity, InventoryReturnPresenter> {
}
