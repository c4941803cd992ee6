package com.dormevo.restpos;

import com.dormevo.pos.bean.User;

import app.presenter.BasePresenter;
import app.service.PosDataService;

/**
 * Host of the simple maintenance screens (fragment.InventoryBaseFragment: count, cost adjustment):
 * the fragment loads and saves through the host's PosDataService and signs with the logged-in user.
 */
public abstract class InventorySIOperationActivity<V, T extends BasePresenter<V>> extends AppBaseActivity<V, T> {

    public abstract PosDataService getDataService();

    /**
     * The logged-in user.
     */
    public User getPosApp() {
        return getCurrentUser();
    }
}
