package service;

import com.dormevo.pos.bean.InventorySIOP;
import com.dormevo.pos.bean.InventorySIOperationItem;

import java.util.List;

/**
 * Saves a simple inventory operation (purchase, return, adjustment) with its lines; the screen's
 * presenter does the work and reports back to the screen.
 */
public interface InventoryManager {

    void saveOperation(InventorySIOP operation, List<InventorySIOperationItem> items);

    void save(InventorySIOP operation, List<InventorySIOperationItem> items);
}
