/*
 * Forwards vendor-return saves, searches and removals to one InventoryReturnService, with no
 * server-mode branch, and returns each reply untouched.
 */
package app.controller;

import android.content.Context;

import app.service.InventoryReturnService;

import com.dormevo.pos.bean.InventoryOperationItem;
import com.dormevo.pos.bean.InventoryReturn;

import java.util.List;
import java.util.Map;

/**
 * Returns to vendors, kept in the local database.
 */
public class InventoryReturnDao extends BaseController {

    private final InventoryReturnService remoteReturnService;

    public InventoryReturnDao(Context context) {
        super(context);
        remoteReturnService = new InventoryReturnService();
    }

    /**
     * The return header and its item lines go together to submitInventoryReturn.
     */
    public Map<String, Object> saveReturn(InventoryReturn inventoryReturn, List<InventoryOperationItem> items) {
        return remoteReturnService.submitInventoryReturn(inventoryReturn, items);
    }

    /**
     * Filters by a date range and by vendor name text.
     */
    public Map<String, Object> queryReturns(String startDate, String endDate, String vendorName) {
        return remoteReturnService.queryInventoryReturns(startDate, endDate, vendorName);
    }

    /**
     * Removes the returns of the list.
     */
    public Map<String, Object> saveReturns(List<InventoryReturn> returns) {
        // Although named saveReturns, this calls deleteInventoryReturns.
        return remoteReturnService.deleteInventoryReturns(returns);
    }
}
