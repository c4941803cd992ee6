/*
 * Records purchases and stock counts for the advanced inventory and serves the reads around them.
 * Each save runs in one transaction: the header insert returns a document number, and each line is
 * stored under it with its operation type and table name. Each line then passes a cost and
 * quantity to its item's stock row, and finally the stock rows are read back as the reply.
 * Purchase lines take these values from their analysis, if they carry one; check lines take their
 * unit price and counted quantity.
 */
package app.service;

import app.dao.AsyncRunner;
import app.dao.InventoryAnalysisDao;
import app.dao.InventoryCheckDao;
import app.dao.InventoryFieldDao;
import app.dao.InventoryOperationItemDao;
import app.dao.InventoryPurchaseDao;

import com.dormevo.pos.bean.InventoryAnalysis;
import com.dormevo.pos.bean.InventoryCheck;
import com.dormevo.pos.bean.InventoryDTO;
import com.dormevo.pos.bean.InventoryOperationItem;
import com.dormevo.pos.bean.InventoryPurchase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Purchases and stock checks of the advanced inventory, and the lines of any inventory document.
 * Saving a document writes its lines (operation type 0 purchase, 3 check) and sets each item's
 * stock cost and quantity; the reply is the stock list read back.
 */
public class InventoryOperationService extends BaseService {

    /**
     * Operation type codes stored with each line; the codes 1 (return) and 2 (adjustment) are only
     * read back here, never written.
     */
    private static final int PURCHASE = 0;
    private static final int CHECK = 3;

    private final InventoryPurchaseDao purchaseDao;
    private final InventoryCheckDao checkDao;
    private final InventoryOperationItemDao operationItemDao;
    private final InventoryAnalysisDao analysisDao;

    public InventoryOperationService() {
        purchaseDao = new InventoryPurchaseDao(runner.getDatabase());
        checkDao = new InventoryCheckDao(runner.getDatabase());
        operationItemDao = runner.getInventoryOperationItemDao();
        analysisDao = runner.getInventoryAnalysisDao();
    }

    public Map<String, Object> savePurchase(final InventoryPurchase purchase, final List<InventoryOperationItem> items) {
        final Map<String, Object> result = new HashMap<>();
        runner.runInTransaction(new AsyncRunner.Task() {
            @Override
            public void run() {
                // The number returned by the header insert ties the lines to this purchase, so the
                // header must be inserted before saveLines runs.
                String number = purchaseDao.insert(purchase);
                // Example: a purchase with two lines writes two line rows with type 0 and table
                // "inventory_purchase", then updates the stock row of each item whose line carries
                // an analysis.
                saveLines(items, number, PURCHASE, "inventory_purchase");
                // Read back inside the same transaction, so the reply already shows the stock the
                // lines just set.
                result.put("serviceData", analysisDao.findAll(""));
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }

    public Map<String, Object> deletePurchases(final List<InventoryPurchase> purchases) {
        final Map<String, Object> result = new HashMap<>();
        runner.runInTransaction(new AsyncRunner.Task() {
            @Override
            public void run() {
                purchaseDao.delete(purchases);
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }

    public Map<String, Object> queryPurchases(final String startDate, final String endDate, final String keyword) {
        final Map<String, Object> result = new HashMap<>();
        runner.run(new AsyncRunner.Task() {
            @Override
            public void run() {
                result.put("serviceData", purchaseDao.query(startDate, endDate, keyword));
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }

    /**
     * The counted quantity (checkNum) becomes the item's stock.
     */
    public Map<String, Object> saveCheck(final InventoryCheck check, final List<InventoryOperationItem> items) {
        final Map<String, Object> result = new HashMap<>();
        runner.runInTransaction(new AsyncRunner.Task() {
            @Override
            public void run() {
                String number = checkDao.insertCheck(check);
                for (InventoryOperationItem item : items) {
                    operationItemDao.insert(item, number, item.getAmount(), CHECK, "inventory_check");
                    // Unlike a purchase line, no analysis object is read: unitPrice and checkNum
                    // are passed straight as the new cost and quantity. For example, a line
                    // counted as 7 passes 7 whatever the item held before.
                    analysisDao.update(item.getUnitPrice(), item.getCheckNum(), item.getItemId());
                }
                result.put("serviceData", analysisDao.findAll(""));
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }

    public Map<String, Object> deleteChecks(final List<InventoryCheck> checks) {
        final Map<String, Object> result = new HashMap<>();
        runner.runInTransaction(new AsyncRunner.Task() {
            @Override
            public void run() {
                // An empty list skips the DAO call and still reports success.
                if (!checks.isEmpty()) {
                    checkDao.deleteChecks(checks);
                }
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }

    public Map<String, Object> queryChecks(final String startDate, final String endDate, final String category,
                                           final String location) {
        final Map<String, Object> result = new HashMap<>();
        runner.run(new AsyncRunner.Task() {
            @Override
            public void run() {
                // Category and location are passed through as strings here, while getCheckItems
                // filters by numeric ids.
                result.put("serviceData", checkDao.queryChecks(startDate, endDate, category, location));
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }

    /**
     * The stock of one category and location (0 for any) as lines to count.
     */
    public Map<String, Object> getCheckItems(final long categoryId, final long locationId) {
        final Map<String, Object> result = new HashMap<>();
        runner.run(new AsyncRunner.Task() {
            @Override
            public void run() {
                // Example: categoryId 3 with locationId 0 asks for the items of category 3 in
                // every location.
                result.put("serviceData", checkDao.queryInventoryItems(categoryId, locationId));
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }

    /**
     * The lines of one document (operation type 0 purchase, 1 return, 2 adjustment, 3 check).
     */
    public Map<String, Object> getOperationItems(final long operationId, final int operationType) {
        final Map<String, Object> result = new HashMap<>();
        runner.run(new AsyncRunner.Task() {
            @Override
            public void run() {
                result.put("serviceData", operationItemDao.findByOperation(operationId, operationType));
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }

    /**
     * The overview of the inventory in one InventoryDTO: categories, locations, vendors, stock
     * items and their stock rows.
     */
    public Map<String, Object> getInventoryDto() {
        final Map<String, Object> result = new HashMap<>();
        runner.run(new AsyncRunner.Task() {
            @Override
            public void run() {
                // Each part is read in turn within one run call. The category and location lists
                // use fresh InventoryFieldDao instances on the same database, because each such
                // DAO is bound to a single table.
                InventoryDTO dto = new InventoryDTO();
                dto.setCategorys(new InventoryFieldDao(runner.getDatabase(), InventoryFieldDao.CATEGORY).findAll());
                dto.setLocations(new InventoryFieldDao(runner.getDatabase(), InventoryFieldDao.LOCATION).findAll());
                dto.setVendors(runner.getInventoryVendorDao().getVendors());
                dto.setItems(runner.getInventoryItemDao().findAllItems());
                dto.setAnalysis(analysisDao.findAll(""));
                result.put("serviceData", dto);
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }

    /**
     * The stock rows (item, location, category, cost, quantity).
     */
    public Map<String, Object> getStock() {
        final Map<String, Object> result = new HashMap<>();
        runner.run(new AsyncRunner.Task() {
            @Override
            public void run() {
                // The same read-back every save returns, so getStock and a save reply carry the
                // same shape of data.
                result.put("serviceData", analysisDao.findAll(""));
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }

    /**
     * Writes each line under the document number and, when the line carries an analysis, passes
     * its cost and quantity to the item's stock row. A line with no analysis is stored but makes
     * no stock update. Lines are handled in list order, so for two lines of one item the later
     * line's update runs last.
     */
    private void saveLines(List<InventoryOperationItem> items, String number, int operationType, String table) {
        for (InventoryOperationItem item : items) {
            operationItemDao.insert(item, number, item.getAmount(), operationType, table);
            InventoryAnalysis analysis = item.getAnalysis();
            if (analysis != null) {
                analysisDao.update(analysis.getCost(), analysis.getQty(), item.getItemId());
            }
        }
    }
}
