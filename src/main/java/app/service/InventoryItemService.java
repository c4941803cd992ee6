/*
 * Keeps inventory items through the InventoryItemDao from asyncRunner. Each write (single insert,
 * bulk insert, delete by id, update) runs in runInTransaction. It makes its change, then reads
 * findAllItems() in the same task and puts a new ArrayList built from it as "serviceData", with
 * "serviceStatus" "1". listInventoryItems uses run() and puts the DAO's list as it comes.
 */
package app.service;

import app.dao.AsyncRunner;
import app.dao.InventoryItemDao;

import com.dormevo.pos.bean.InventoryItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InventoryItemService extends BaseService {

    /**
     * Obtained once from asyncRunner in the constructor and used by every task.
     */
    private final InventoryItemDao inventoryItemManager;

    public InventoryItemService() {
        this.inventoryItemManager = asyncRunner.getInventoryItemDao();
    }


    /**
     * Insert InventoryItem to db.
     *
     * @param inventoryItem save InventoryItem
     */
    public Map<String, Object> saveInventoryItem(final InventoryItem inventoryItem) {
        final Map<String, Object> result = new HashMap<>();
        asyncRunner.runInTransaction(new AsyncRunner.Task() {
            @Override
            public void execute() {
                inventoryItemManager.insert(inventoryItem);
                // Building a new ArrayList gives the caller its own list object, separate from the
                // one findAllItems() handed back.
                List<InventoryItem> list = new ArrayList<>(inventoryItemManager.findAllItems());
                result.put("serviceStatus", "1");
                result.put("serviceData", list);
            }
        });
        return result;
    }

    /**
     * Insert InventoryItems to db.
     *
     * @param inventoryItems save InventoryItems
     */
    public Map<String, Object> saveInventoryItems(final List<InventoryItem> inventoryItems) {
        final Map<String, Object> result = new HashMap<>();
        asyncRunner.runInTransaction(new AsyncRunner.Task() {
            @Override
            public void execute() {
                // The whole list is inserted with one insertAll call in one task, and the table is
                // reread afterwards.
                inventoryItemManager.insertAll(inventoryItems);
                List<InventoryItem> list = new ArrayList<>(inventoryItemManager.findAllItems());
                result.put("serviceStatus", "1");
                result.put("serviceData", list);
            }
        });
        return result;
    }

    /**
     * delete the inventoryItem by id.
     *
     * @param id id
     */
    public Map<String, Object> deleteInventoryItem(final long id) {
        final Map<String, Object> result = new HashMap<>();
        asyncRunner.runInTransaction(new AsyncRunner.Task() {
            @Override
            public void execute() {
                // Removal is by id; the list built afterwards is read after delete() returns.
                inventoryItemManager.delete(id);
                List<InventoryItem> list = new ArrayList<>(inventoryItemManager.findAllItems());
                result.put("serviceStatus", "1");
                result.put("serviceData", list);
            }
        });
        return result;
    }


    /**
     * Load all inventoryItem.
     *
     * @return Map
     */
    public Map<String, Object> listInventoryItems() {
        final Map<String, Object> result = new HashMap<>();
        asyncRunner.run(new AsyncRunner.Task() {
            @Override
            public void execute() {
                result.put("serviceStatus", "1");
                // Unlike the write methods, the list from findAllItems() goes into the reply
                // without being wrapped in a new ArrayList.
                result.put("serviceData", inventoryItemManager.findAllItems());
            }
        });
        return result;
    }

    /**
     * update InventoryItem.
     *
     * @param inventoryItem InventoryItem
     */
    public Map<String, Object> updateInventoryItem(final InventoryItem inventoryItem) {
        final Map<String, Object> result = new HashMap<>();
        asyncRunner.runInTransaction(new AsyncRunner.Task() {
            @Override
            public void execute() {
                // Update follows the same pattern as insert and delete: change, reread, copy, then
                // status "1".
                inventoryItemManager.update(inventoryItem);
                List<InventoryItem> list = new ArrayList<>(inventoryItemManager.findAllItems());
                result.put("serviceStatus", "1");
                result.put("serviceData", list);
            }
        });
        return result;
    }
}
