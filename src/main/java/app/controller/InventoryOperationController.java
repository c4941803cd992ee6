package app.controller;

import com.dormevo.pos.bean.InventoryCheck;
import com.dormevo.pos.bean.InventoryOperationItem;
import com.dormevo.pos.bean.InventoryPurchase;

import app.presenter.InventoryOperationPresenter;

import java.util.List;

/**
 * The saves and loads of the inventory operation pages; the results reach the pages through the
 * operation screen's presenter.
 */
public class InventoryOperationController {

    private final InventoryOperationPresenter presenter;

    public InventoryOperationController(InventoryOperationPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * The stock of one category and location (0 for any), as lines to count.
     */
    public void loadItems(long categoryId, long locationId) {
        presenter.loadByDate(categoryId, locationId);
    }

    public void save(InventoryPurchase purchase, List<InventoryOperationItem> items) {
        presenter.savePurchase(purchase, items);
    }

    public void saveCheck(InventoryCheck check, List<InventoryOperationItem> items) {
        presenter.saveCheck(check, items);
    }
}
