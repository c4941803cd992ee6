/*
 * Serves the item manager screens with result maps holding "serviceStatus" and, for reads and some
 * writes, "serviceData". Each public method builds a fresh map and gives a task to the shared
 * runner: reads go through run and writes through runInTransaction. The map is returned once that
 * call returns. The constructor takes the item and category DAOs from the runner once, while
 * getItemSettings fetches its other DAOs from the runner inside its task. Both delete paths ask
 * isOnOpenOrder before removing anything, and a refused delete gives status "25" with no rows
 * removed.
 */
package app.service;

import android.content.ContentValues;

import app.dao.AsyncRunner;
import app.dao.CategoryDao;
import app.dao.ItemDao;

import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.Item;
import com.dormevo.pos.bean.KitchenNote;
import com.dormevo.pos.bean.MgtItemDTO;
import com.dormevo.pos.bean.POSPrinterSetting;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The menu items (rest_item) as the item manager screens edit them: single items, and settings
 * applied to every item of a category. An item still on an open order is not deleted ("25").
 */
public class ItemManageService extends BaseService {

    /**
     * Print type of the kitchen printers an item can be sent to.
     */
    private static final int KITCHEN_PRINTER = 2;

    /**
     * Taken from the runner once at construction and reused by every call, so all item reads and
     * writes here go through that runner's DAOs.
     */
    private final ItemDao itemDao;
    private final CategoryDao categoryDao;

    public ItemManageService() {
        itemDao = runner.getItemDao();
        categoryDao = runner.getCategoryDao();
    }

    /**
     * Everything the item editor picks from: categories, courses, departments, kitchen printers
     * (id to name), kitchen displays, kitchen note groups, storage locations and modifier groups.
     */
    public Map<String, Object> getItemSettings() {
        // The task fills this map. If a DAO call throws before the two puts at the end, the map
        // comes back without "serviceStatus".
        final Map<String, Object> result = new HashMap<>();
        runner.run(new AsyncRunner.Task() {
            @Override
            public void run() {
                // One DTO carries every lookup, so the editor gets all its choices from a single
                // call.
                MgtItemDTO dto = new MgtItemDTO();
                dto.setCategoryList(findCategoriesWithItems());
                dto.setCourseMap(runner.getCourseDao().findAllAsMap());
                dto.setDepartmentList(runner.getDepartmentDao().findAll());
                // A LinkedHashMap keeps the printers in the order findList returns them and maps
                // each printer id to its name.
                Map<Integer, String> printers = new LinkedHashMap<>();
                // Only printers of print type KITCHEN_PRINTER are listed. The second argument is
                // passed as -1.
                for (POSPrinterSetting printer : runner.getPrinterDao().findList(KITCHEN_PRINTER, -1)) {
                    printers.put(printer.getId(), printer.getPrinterName());
                }
                dto.setItemPrinters(printers);
                dto.setKitchenDisplayList(runner.getKitchenDisplayDao().findAll());
                // The note groups are read once and used twice: as an id-to-name map and as the
                // full list.
                List<KitchenNote> noteGroups = runner.getKitchenNoteDao().findAll();
                Map<Integer, String> groupNames = new LinkedHashMap<>();
                for (KitchenNote group : noteGroups) {
                    groupNames.put(group.getId(), group.getName());
                }
                dto.setKitchenNoteGroups(groupNames);
                dto.setKitchenNoteList(noteGroups);
                dto.setLocationList(runner.inventoryDao().findLocations());
                dto.setModifierGroupList(runner.getModifierGroupDao().findAll());
                // Status is put last, so "1" means every lookup above has returned.
                result.put("serviceData", dto);
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }

    /**
     * Every category with all its items, enabled or not, as the item manager lists them.
     */
    private List<Category> findCategoriesWithItems() {
        // The categories from findAll are changed in place, each given its items by one more
        // query, so n categories cost n+1 queries.
        List<Category> categories = categoryDao.findAll();
        for (Category category : categories) {
            category.setItemList(itemDao.getItemsByCategory(category.getId()));
        }
        return categories;
    }

    public Map<String, Object> getCategories() {
        final Map<String, Object> result = new HashMap<>();
        runner.run(new AsyncRunner.Task() {
            @Override
            public void run() {
                // The same category tree that getItemSettings puts in its DTO, without the other
                // lookups.
                result.put("serviceData", findCategoriesWithItems());
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }

    public Map<String, Object> getItemsByCategory(final long categoryId) {
        final Map<String, Object> result = new HashMap<>();
        runner.run(new AsyncRunner.Task() {
            @Override
            public void run() {
                result.put("serviceData", itemDao.getItemsByCategory(categoryId));
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }

    public Map<String, Object> getItem(final long itemId) {
        final Map<String, Object> result = new HashMap<>();
        runner.run(new AsyncRunner.Task() {
            @Override
            public void run() {
                result.put("serviceData", itemDao.findById(itemId));
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }

    public Map<String, Object> addItem(final Item item) {
        final Map<String, Object> result = new HashMap<>();
        runner.runInTransaction(new AsyncRunner.Task() {
            @Override
            public void run() {
                itemDao.insert(item);
                // The Item object passed in is returned as it stands after the insert.
                result.put("serviceData", item);
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }

    public Map<String, Object> addItems(final List<Item> items) {
        final Map<String, Object> result = new HashMap<>();
        runner.runInTransaction(new AsyncRunner.Task() {
            @Override
            public void run() {
                // All inserts share one transaction. Status is put only after the last insert
                // returns, and an empty list still gives "1". No items come back as "serviceData".
                for (Item item : items) {
                    itemDao.insert(item);
                }
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }

    public Map<String, Object> updateItem(final Item item) {
        final Map<String, Object> result = new HashMap<>();
        runner.runInTransaction(new AsyncRunner.Task() {
            @Override
            public void run() {
                itemDao.update(item);
                result.put("serviceData", item);
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }

    public Map<String, Object> deleteItem(final long itemId) {
        final Map<String, Object> result = new HashMap<>();
        runner.runInTransaction(new AsyncRunner.Task() {
            @Override
            public void run() {
                // The check and the delete run in the same transaction. Example: if
                // isOnOpenOrder(42) is true, the result is "25" and item 42 stays.
                if (itemDao.isOnOpenOrder(itemId)) {
                    result.put("serviceStatus", "25");
                } else {
                    itemDao.delete(itemId);
                    result.put("serviceStatus", "1");
                }
            }
        });
        return result;
    }

    public Map<String, Object> deleteCategoryItems(final long categoryId) {
        final Map<String, Object> result = new HashMap<>();
        runner.runInTransaction(new AsyncRunner.Task() {
            @Override
            public void run() {
                // Every item of the category is checked before anything is deleted. The return
                // leaves the task at the first item reported on an open order, so nothing is
                // deleted then. An empty category skips the loop and still reaches the delete,
                // giving "1".
                for (Item item : itemDao.getItemsByCategory(categoryId)) {
                    if (itemDao.isOnOpenOrder(item.getId())) {
                        result.put("serviceStatus", "25");
                        return;
                    }
                }
                itemDao.deleteByCategoryId(categoryId);
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }

    /**
     * Sets the columns on the item (byCategory false) or on every item of the category id.
     */
    public Map<String, Object> updateColumns(final long id, final boolean byCategory, final ContentValues columns) {
        final Map<String, Object> result = new HashMap<>();
        runner.runInTransaction(new AsyncRunner.Task() {
            @Override
            public void run() {
                // One call writes the same ContentValues to one row or to a whole category. Which
                // of the two is picked is passed straight to the DAO as byCategory.
                itemDao.updateColumns(id, byCategory, columns);
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }

    public Map<String, Object> updateSequences(final Map<String, Integer> sequences) {
        final Map<String, Object> result = new HashMap<>();
        runner.runInTransaction(new AsyncRunner.Task() {
            @Override
            public void run() {
                // The keys are item ids as text and the values are their new sequences. All of
                // them are written in this one transaction.
                itemDao.updateSequences(sequences);
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }
}
