package app.controller;

import android.content.Context;

import app.service.InventoryAdjustService;

import com.dormevo.pos.bean.InventoryAdjust;
import com.dormevo.pos.bean.InventoryOperationItem;

import java.util.List;
import java.util.Map;

/**
 * Stock adjustments, kept in the local database.
 */
public class InventoryOperationDao extends BaseController {

    private final InventoryAdjustService remoteAdjustService;

    public InventoryOperationDao(Context context) {
        super(context);
        remoteAdjustService = new InventoryAdjustService();
    }

    public Map<String, Object> saveAdjust(InventoryAdjust adjust, List<InventoryOperationItem> items) {
        return remoteAdjustService.saveInventoryAdjust(adjust, items);
    }

    /**
     * The adjustments between the two dates matching the search text.
     */
    public Map<String, Object> loadAdjustments(String startDate, String endDate, String search) {
        return remoteAdjustService.getInventoryAnalyses(startDate, endDate, search);
    }

    /**
     * Removes the adjustments of the list.
     */
    public Map<String, Object> saveAdjustments(List<InventoryAdjust> adjusts) {
        return remoteAdjustService.deleteInventoryAdjusts(adjusts);
    }
}
