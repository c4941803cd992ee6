/*
 * Backs the inventory screens: locations, vendors, categories with their items, and stock
 * operations, each read or written through InventoryDao, CategoryDao or ItemDao. Most writes are
 * followed by a reread of the list they touched, so the map's "serviceData" shows the stored state
 * after the change. Only deleteInventory runs in a transaction; the rest use dbHelper.run. Results
 * go back in a map keyed "serviceStatus" and "serviceData".
 */
package app.service;

import app.dao.AsyncRunner;
import app.dao.CategoryDao;
import app.dao.InventoryDao;
import app.dao.ItemDao;
import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.Field;
import com.dormevo.pos.bean.InventoryDTO;
import com.dormevo.pos.bean.InventorySIOP;
import com.dormevo.pos.bean.InventorySIOperationItem;
import com.dormevo.pos.bean.InventoryVendor;
import com.dormevo.pos.bean.Item;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class InventoryService extends BaseService {

    private final InventoryDao inventoryDao;
    private final CategoryDao categoryDao;
    private final ItemDao itemDao;

    public InventoryService() {
        this.inventoryDao = dbHelper.inventoryDao();
        this.categoryDao = dbHelper.categoryDao();
        this.itemDao = dbHelper.itemDao();
    }

    /**
     * Gathers locations, vendors and categories into one InventoryDTO, so a screen can fill its
     * pickers from a single call.
     */
    public Map<String, Object> getInventoryDto() {
        final Map<String, Object> map = new HashMap<>();
        dbHelper.run(new AsyncRunner.Task() {
            @Override
            public void run() {
                InventoryDTO dto = new InventoryDTO();
                dto.setLocations(inventoryDao.findLocations());
                dto.setVendors(inventoryDao.findVendors());
                dto.setCategorys(categoryDao.findCategories());
                map.put("serviceStatus", "1");
                map.put("serviceData", dto);
            }
        });
        return map;
    }

    public Map<String, Object> getInventoryOperation(final long operationId) {
        final Map<String, Object> map = new HashMap<>();
        dbHelper.run(new AsyncRunner.Task() {
            @Override
            public void run() {
                map.put("serviceStatus", "1");
                map.put("serviceData", inventoryDao.findOperation(operationId));
            }
        });
        return map;
    }

    /**
     * deleteById reports success as a boolean. On true the remaining locations come back. On false
     * the status is "23" and there is no "serviceData" entry, so callers must check the status
     * before reading the data.
     */
    public Map<String, Object> deleteInventory(final long locationId) {
        final Map<String, Object> map = new HashMap<>();
        dbHelper.runInTransaction(new AsyncRunner.Task() {
            @Override
            public void run() {
                if (inventoryDao.deleteById(locationId)) {
                    map.put("serviceStatus", "1");
                    map.put("serviceData", inventoryDao.findLocations());
                } else {
                    map.put("serviceStatus", "23");
                }
            }
        });
        return map;
    }

    public Map<String, Object> getLocations() {
        final Map<String, Object> map = new HashMap<>();
        dbHelper.run(new AsyncRunner.Task() {
            @Override
            public void run() {
                map.put("serviceStatus", "1");
                map.put("serviceData", inventoryDao.findLocations());
            }
        });
        return map;
    }

    /**
     * A location is added from a plain String, while updateLocation takes a Field object; both
     * return the reread locations.
     */
    public Map<String, Object> addLocation(final String field) {
        final Map<String, Object> map = new HashMap<>();
        dbHelper.run(new AsyncRunner.Task() {
            @Override
            public void run() {
                inventoryDao.addLocation(field);
                map.put("serviceStatus", "1");
                map.put("serviceData", inventoryDao.findLocations());
            }
        });
        return map;
    }

    public Map<String, Object> updateLocation(final Field field) {
        final Map<String, Object> map = new HashMap<>();
        dbHelper.run(new AsyncRunner.Task() {
            @Override
            public void run() {
                inventoryDao.updateLocation(field);
                map.put("serviceStatus", "1");
                map.put("serviceData", inventoryDao.findLocations());
            }
        });
        return map;
    }

    public Map<String, Object> getVendors() {
        final Map<String, Object> map = new HashMap<>();
        dbHelper.run(new AsyncRunner.Task() {
            @Override
            public void run() {
                map.put("serviceStatus", "1");
                map.put("serviceData", inventoryDao.findVendors());
            }
        });
        return map;
    }


    /**
     * Vendors are removed by a set of ids, so a repeated id reaches the DAO only once.
     */
    public Map<String, Object> deleteVendors(final Set<Integer> vendorIds) {
        final Map<String, Object> map = new HashMap<>();
        dbHelper.run(new AsyncRunner.Task() {
            @Override
            public void run() {
                inventoryDao.removeVendors(vendorIds);
                map.put("serviceStatus", "1");
                map.put("serviceData", inventoryDao.findVendors());
            }
        });
        return map;
    }

    /**
     * The vendor list is passed whole to updateVendors, then the vendors are reread.
     */
    public Map<String, Object> updateVendors(final List<InventoryVendor> vendors) {
        final Map<String, Object> map = new HashMap<>();
        dbHelper.run(new AsyncRunner.Task() {
            @Override
            public void run() {
                inventoryDao.updateVendors(vendors);
                map.put("serviceStatus", "1");
                map.put("serviceData", inventoryDao.findVendors());
            }
        });
        return map;
    }

    /**
     * findAllWithItems returns categories with their items attached, the same shape
     * updateItemCategories sends back.
     */
    public Map<String, Object> getCategories() {
        final Map<String, Object> map = new HashMap<>();
        dbHelper.run(new AsyncRunner.Task() {
            @Override
            public void run() {
                List<Category> category = categoryDao.findAllWithItems();
                map.put("serviceStatus", "1");
                map.put("serviceData", category);
            }
        });
        return map;
    }

    /**
     * Moves items between categories through itemDao.updateCategories, then returns the categories
     * reread from categoryDao, so the move shows in the grouping.
     */
    public Map<String, Object> updateItemCategories(final List<Item> items) {
        final Map<String, Object> map = new HashMap<>();
        dbHelper.run(new AsyncRunner.Task() {
            @Override
            public void run() {
                itemDao.updateCategories(items);
                map.put("serviceStatus", "1");
                map.put("serviceData", categoryDao.findAllWithItems());
            }
        });
        return map;
    }

    /**
     * startDate and endDate are Strings passed unchanged, together with keywordType and keyword,
     * to queryOperations.
     */
    public Map<String, Object> queryInventoryOperations(final String startDate, final String endDate,
                                                        final int keywordType, final String keyword) {
        final Map<String, Object> map = new HashMap<>();
        dbHelper.run(new AsyncRunner.Task() {
            @Override
            public void run() {
                map.put("serviceStatus", "1");
                map.put("serviceData", inventoryDao.queryOperations(startDate,
                        endDate, keywordType, keyword));
            }
        });
        return map;
    }

    public Map<String, Object> submitInventoryOperation(final InventorySIOP inventorySIOP, final List<InventorySIOperationItem> data) {
        final Map<String, Object> map = new HashMap<>();
        dbHelper.run(new AsyncRunner.Task() {
            @Override
            public void run() {
                // The operation and its items are stored first, so the categories read below
                // already reflect them.
                inventoryDao.submitOperation(inventorySIOP, data);
                // For any other type, such as 7, only "serviceStatus" is set and callers get no
                // "serviceData" key.
                int op = inventorySIOP.getOperationType();
                // These operation types change stock, so the categories are returned refreshed
                if (op == 3 || op == 4
                        || op == 5 || op == 6
                        || op == 8) {
                    List<Category> categories = categoryDao.findAllWithItems();
                    map.put("serviceData", categories);
                }
                map.put("serviceStatus", "1");
            }
        });
        return map;
    }


    /**
     * Deletes the given operations and returns only the status, with no refreshed list.
     */
    public Map<String, Object> deleteInventoryOperations(final List<InventorySIOP> operations) {
        final Map<String, Object> map = new HashMap<>();
        dbHelper.run(new AsyncRunner.Task() {
            @Override
            public void run() {
                inventoryDao.deleteOperations(operations);
                map.put("serviceStatus", "1");
            }
        });
        return map;
    }

}
