package com.dormevo.restpos;

import com.dormevo.pos.bean.User;

import app.presenter.BasePresenter;
import service.InventoryManager;

/**
 * Host of the simple inventory operation screens (InventoryOperationFragment2): the fragment saves
 * its operation through the host's InventoryManager and signs it with the logged-in user.
 */
public abstract class InventoryWarehouseActivity<V, T extends BasePresenter<V>> extends AppBaseActivity<V, T> {

    /**
     * Saves the operation the fragment built; the result comes back to the host.
     */
    public abstract InventoryManager getService();

    public User getLoginUser() {
        return getCurrentUser();
    }
}
