package com.dormevo.restpos;

import app.presenter.BasePresenter;

/**
 * Host type of the simple cost-adjustment fragment (AdjustCostFragment).
 */
public abstract class IsMntAdjustCostActivity<V, T extends BasePresenter<V>> extends InventorySIOperationActivity<V, T> {
}
