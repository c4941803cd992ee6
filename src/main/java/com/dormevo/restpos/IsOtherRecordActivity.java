package com.dormevo.restpos;

import app.presenter.InventoryRecordPresenter;

/**
 * Host type of the simple record fragment (InventoryRecordFragment): its presenter searches,
 * opens and deletes the recorded operations.
 */
public abstract class IsOtherRecordActivity extends AppBaseActivity<InventorySimpleRecordActivity, InventoryRecordPresenter> {
}
