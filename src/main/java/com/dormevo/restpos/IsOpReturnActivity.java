package com.dormevo.restpos;

import app.presenter.BasePresenter;

/**
 * Host type of the simple purchase-return fragment (InventoryPurchaseReturnFragment2).
 */
public abstract class IsOpReturnActivity<V, T extends BasePresenter<V>> extends InventoryWarehouseActivity<V, T> {
}
