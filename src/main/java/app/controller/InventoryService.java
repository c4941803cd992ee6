package app.controller;

import android.content.Context;

import app.config.AppConfig;
import app.server.InventoryVendorService;
import app.server.LocationService;

import com.dormevo.pos.bean.Field;
import com.dormevo.pos.bean.InventorySIOP;
import com.dormevo.pos.bean.InventorySIOperationItem;
import com.dormevo.pos.bean.InventoryVendor;
import com.dormevo.pos.bean.Item;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The simple inventory: storage locations, vendors, item categories and the stock operations
 * (purchase, return, cost adjustment). app.service.InventoryService does the work locally; in
 * server mode the inventory overview, locations and vendors come from the POS server.
 */
public class InventoryService extends BaseController {

    private final app.server.InventoryService localInventoryService;
    private final LocationService localLocationService;
    private final InventoryVendorService localVendorService;
    private final app.service.InventoryService remoteInventoryService;

    public InventoryService(Context context) {
        super(context);
        localInventoryService = new app.server.InventoryService(context);
        localLocationService = new LocationService(context);
        localVendorService = new InventoryVendorService(context);
        remoteInventoryService = new app.service.InventoryService();
    }

    /**
     * Locations, vendors and categories in one InventoryDTO.
     */
    public Map<String, Object> getInventory() {
        if (AppConfig.isServerMode()) {
            return localInventoryService.fetchInventoryDTO();
        }
        return remoteInventoryService.getInventoryDto();
    }

    /**
     * The vendors.
     */
    public Map<String, Object> getAll() {
        if (AppConfig.isServerMode()) {
            return localVendorService.fetchVendors();
        }
        return remoteInventoryService.getVendors();
    }

    public Map<String, Object> getInventoryData() {
        return getAll();
    }

    /**
     * Removes the vendors with these ids; the reply is the vendor list.
     */
    public Map<String, Object> getVendorsByIds(Set<Integer> vendorIds) {
        return remoteInventoryService.deleteVendors(vendorIds);
    }

    public Map<String, Object> saveVendors(List<InventoryVendor> vendors) {
        return remoteInventoryService.updateVendors(vendors);
    }

    /**
     * The storage locations.
     */
    public Map<String, Object> getLocations() {
        if (AppConfig.isServerMode()) {
            return localLocationService.fetchLocation();
        }
        return remoteInventoryService.getLocations();
    }

    public Map<String, Object> loadCategories() {
        return remoteInventoryService.getCategories();
    }

    public Map<String, Object> addLocation(String name) {
        if (AppConfig.isServerMode()) {
            return localLocationService.addLocation(name);
        }
        return remoteInventoryService.addLocation(name);
    }

    public Map<String, Object> updateLocation(Field location) {
        if (AppConfig.isServerMode()) {
            return localLocationService.updateLocation(location);
        }
        return remoteInventoryService.updateLocation(location);
    }

    /**
     * A location still in use is kept; the status then is not "1".
     */
    public Map<String, Object> deleteLocation(long locationId) {
        if (AppConfig.isServerMode()) {
            return localLocationService.deleteLocation(locationId);
        }
        return remoteInventoryService.deleteInventory(locationId);
    }

    /**
     * The item categories, with their items.
     */
    public Map<String, Object> getAdjustCosts() {
        return remoteInventoryService.getCategories();
    }

    public Map<String, Object> loadLocations() {
        return getLocations();
    }

    /**
     * Saves the items' location (category) assignment; the reply is the categories.
     */
    public Map<String, Object> updateItemLocations(List<Item> items) {
        return remoteInventoryService.updateItemCategories(items);
    }

    /**
     * A purchase, return or cost adjustment with its items; stock and costs follow it. The reply
     * is the categories with their items.
     */
    public Map<String, Object> saveOperation(InventorySIOP operation, List<InventorySIOperationItem> items) {
        return remoteInventoryService.submitInventoryOperation(operation, items);
    }

    public Map<String, Object> savePurchase(InventorySIOP operation, List<InventorySIOperationItem> items) {
        return remoteInventoryService.submitInventoryOperation(operation, items);
    }

    public Map<String, Object> adjustCost(InventorySIOP operation, List<InventorySIOperationItem> items) {
        return remoteInventoryService.submitInventoryOperation(operation, items);
    }

    public Map<String, Object> searchInventoryRecords(String startDate, String endDate, int type, String keyword) {
        return remoteInventoryService.queryInventoryOperations(startDate, endDate, type, keyword);
    }

    /**
     * The items of one operation.
     */
    public Map<String, Object> getInventoryRecord(long operationId) {
        return remoteInventoryService.getInventoryOperation(operationId);
    }

    /**
     * Removes the operations of the list.
     */
    public Map<String, Object> saveInventoryRecords(List<InventorySIOP> operations) {
        return remoteInventoryService.deleteInventoryOperations(operations);
    }
}
