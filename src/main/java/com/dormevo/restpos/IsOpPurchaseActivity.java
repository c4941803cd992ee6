package com.dormevo.restpos;

import app.presenter.BasePresenter;

/**
 * Host type of the simple purchase fragment (InventoryPurchaseReturnFragment).
 */
public abstract class IsOpPurchaseActivity<V, T extends BasePresenter<V>> extends InventoryWarehouseActivity<V, T> {
}
