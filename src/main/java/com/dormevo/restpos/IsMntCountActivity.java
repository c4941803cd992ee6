package com.dormevo.restpos;

import app.presenter.BasePresenter;

/**
 * Host type of the simple count fragment (CountFragment).
 */
public abstract class IsMntCountActivity<V, T extends BasePresenter<V>> extends InventorySIOperationActivity<V, T> {
}
