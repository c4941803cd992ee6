/*
 * Handles inventory returns: deleting a batch, searching them, and submitting a new return with
 * its line items. Submission writes the return header, one operation item per line, and an updated
 * cost and quantity analysis for each line's item. All of this happens inside one runInTransaction
 * task, and the call answers with the full analysis list.
 */
package app.service;

import app.dao.AsyncRunner;
import app.dao.InventoryAnalysisDao;
import app.dao.InventoryOperationItemDao;
import app.dao.InventoryReturnDao;
import com.dormevo.pos.bean.InventoryAnalysis;
import com.dormevo.pos.bean.InventoryOperationItem;
import com.dormevo.pos.bean.InventoryReturn;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InventoryReturnService extends BaseService {

    private final InventoryReturnDao inventoryReturnDao;
    private final InventoryOperationItemDao operationItemDao;
    private final InventoryAnalysisDao analysisDao;

    public InventoryReturnService() {
        inventoryReturnDao = dbHelper.inventoryReturnDao();
        operationItemDao = dbHelper.inventoryOperationItemDao();
        analysisDao = dbHelper.inventoryAnalysisDao();
    }


    /**
     * The whole list goes to the DAO in one call within a transaction; the map returns only the
     * status.
     */
    public Map<String, Object> deleteInventoryReturns(final List<InventoryReturn> inventoryReturns) {
        final Map<String, Object> map = new HashMap<>();
        dbHelper.runInTransaction(new AsyncRunner.Task() {
            @Override
            public void run() {
                inventoryReturnDao.delete(inventoryReturns);
                map.put("serviceStatus", "1");
            }
        });
        return map;
    }

    /**
     * keyword, status and input are passed to the DAO unchanged, and its result becomes
     * "serviceData".
     */
    public Map<String, Object> queryInventoryReturns(final String keyword, final String status, final String input) {
        final Map<String, Object> map = new HashMap<>();
        dbHelper.run(new AsyncRunner.Task() {
            @Override
            public void run() {
                map.put("serviceStatus", "1");
                map.put("serviceData", inventoryReturnDao.query(keyword, status, input));
            }
        });
        return map;
    }

    public Map<String, Object> submitInventoryReturn(final InventoryReturn inventoryReturn, final List<InventoryOperationItem> items) {
        final Map<String, Object> map = new HashMap<>();
        dbHelper.runInTransaction(new AsyncRunner.Task() {
            @Override
            public void run() {
                // The header is inserted first because its returned id is the operationId that
                // each line item is stored under.
                String operationId = inventoryReturnDao.insert(inventoryReturn);
                for (InventoryOperationItem item : items) {
                    // Each line is stored with its own amount, the constant 1 and the
                    // "inventory_return" tag.
                    operationItemDao.insert(item, operationId, item.getAmount(), 1,
                            "inventory_return");
                    // Every item must carry an analysis; a null one throws NullPointerException at
                    // getCost and ends the task.
                    InventoryAnalysis analysis = item.getAnalysis();
                    analysisDao.update(analysis.getCost(), analysis.getQty(), item.getItemId());
                }
                map.put("serviceStatus", "1");
                map.put("serviceData", analysisDao.findAll(""));
            }
        });
        return map;
    }
}
