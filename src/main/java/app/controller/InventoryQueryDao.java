/*
 * Loads the lines to count, saves, searches and removes stock checks. Every call asks
 * AppConfig.isServerMode() and sends the request either to InventoryService2, built with the
 * Context, in server mode, or to InventoryOperationService otherwise. Each method has the same
 * shape in both branches and returns the backend's reply map unchanged.
 */
package app.controller;

import android.content.Context;

import app.config.AppConfig;
import app.server.InventoryService2;
import app.service.InventoryOperationService;

import com.dormevo.pos.bean.InventoryCheck;
import com.dormevo.pos.bean.InventoryOperationItem;

import java.util.List;
import java.util.Map;

/**
 * Stock checks: app.service.InventoryOperationService locally, app.server.InventoryService2 in
 * server mode.
 */
public class InventoryQueryDao extends BaseController {

    /**
     * Both backends live as long as the controller, so a mode switch takes effect on the next
     * call.
     */
    private final InventoryService2 localCheckService;
    private final InventoryOperationService remoteCheckService;

    public InventoryQueryDao(Context context) {
        super(context);
        localCheckService = new InventoryService2(context);
        remoteCheckService = new InventoryOperationService();
    }

    /**
     * The stock of one category and location (0 for any) as lines to count.
     */
    public Map<String, Object> loadByDate(long categoryId, long locationId) {
        if (AppConfig.isServerMode()) {
            // The local method is named fetchCheckItem but receives the same two ids as the remote
            // getCheckItems.
            return localCheckService.fetchCheckItem(categoryId, locationId);
        }
        return remoteCheckService.getCheckItems(categoryId, locationId);
    }

    /**
     * The check header and its counted lines go together in one call.
     */
    public Map<String, Object> saveCheck(InventoryCheck check, List<InventoryOperationItem> items) {
        if (AppConfig.isServerMode()) {
            return localCheckService.addCheck(check, items);
        }
        return remoteCheckService.saveCheck(check, items);
    }

    /**
     * The search filters by category and location text, unlike the numeric ids of loadByDate.
     */
    public Map<String, Object> search(String startDate, String endDate, String category, String location) {
        if (AppConfig.isServerMode()) {
            return localCheckService.fetchCheck(startDate, endDate, category, location);
        }
        return remoteCheckService.queryChecks(startDate, endDate, category, location);
    }

    /**
     * Removes the checks of the list.
     */
    public Map<String, Object> save(List<InventoryCheck> checks) {
        // The whole list goes in one call to deleteCheckList or deleteChecks.
        if (AppConfig.isServerMode()) {
            return localCheckService.deleteCheckList(checks);
        }
        return remoteCheckService.deleteChecks(checks);
    }
}
