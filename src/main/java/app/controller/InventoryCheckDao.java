/*
 * Forwards purchase saves, date-range searches and list removals to one
 * app.service.InventoryOperationService, with no server-mode branch. Each reply map comes back
 * untouched.
 */
package app.controller;

import android.content.Context;

import app.service.InventoryOperationService;

import com.dormevo.pos.bean.InventoryOperationItem;
import com.dormevo.pos.bean.InventoryPurchase;

import java.util.List;
import java.util.Map;

/**
 * Purchases from vendors, kept in the local database.
 */
public class InventoryCheckDao extends BaseController {

    private final InventoryOperationService remotePurchaseService;

    public InventoryCheckDao(Context context) {
        super(context);
        remotePurchaseService = new InventoryOperationService();
    }

    /**
     * The purchase header and its item lines are passed together in a single call.
     */
    public Map<String, Object> savePurchase(InventoryPurchase purchase, List<InventoryOperationItem> items) {
        return remotePurchaseService.savePurchase(purchase, items);
    }

    /**
     * Dates and keyword are passed on as strings; the backend decides their format and matching.
     */
    public Map<String, Object> searchPurchases(String startDate, String endDate, String keyword) {
        return remotePurchaseService.queryPurchases(startDate, endDate, keyword);
    }

    /**
     * Removes the purchases of the list.
     */
    public Map<String, Object> savePurchases(List<InventoryPurchase> purchases) {
        // Although named savePurchases, this forwards the list to deletePurchases.
        return remotePurchaseService.deletePurchases(purchases);
    }
}
