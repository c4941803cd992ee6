package app.service;

import com.dormevo.pos.bean.InventorySIOP;
import com.dormevo.pos.bean.InventorySIOperationItem;

import java.util.List;

/**
 * Loads and saves the data of a simple inventory maintenance screen (count, cost adjustment); the
 * screen's presenter does the work and reports back to the screen.
 */
public interface PosDataService {

    /**
     * Loads the locations and the categories with their items.
     */
    void fetchData();

    void saveInventoryOperation(InventorySIOP operation, List<InventorySIOperationItem> items);
}
