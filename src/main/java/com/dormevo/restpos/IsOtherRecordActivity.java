package com.dormevo.restpos;

import com.dormevo.pos.bean.InventoryVendor;

import app.presenter.InventoryRecordPresenter;

import java.util.List;

/**
 * Host type of the simple record fragment (InventoryRecordFragment): its presenter searches,
 * opens and deletes the recorded operations.
 */
public abstract class IsOtherRecordActivity extends AppBaseActivity<InventorySimpleRecordActivity, InventoryRecordPresenter> {

    /**
     * The vendors of the vendor filter.
     */
    public abstract List<InventoryVendor> getVendors();
}
