package app.controller;

import com.dormevo.pos.bean.InventoryVendor;

import app.presenter.InventoryVendorPresenter;

/**
 * The vendor actions of the vendor screen; each reloads the vendor list, which reaches the screen
 * through its presenter.
 */
public class VendorController {

    private final InventoryVendorPresenter presenter;

    public VendorController(InventoryVendorPresenter presenter) {
        this.presenter = presenter;
    }

    public void fetchVendors() {
        presenter.loadVendors();
    }

    /**
     * A vendor without an id is added, one with an id updated.
     */
    public void saveVendor(InventoryVendor vendor) {
        presenter.saveVendor(vendor.getId() > 0 ? 2 : 1, vendor);
    }

    public void deleteVendor(InventoryVendor vendor) {
        presenter.saveVendor(3, vendor);
    }
}
