package app.controller;

import android.content.Context;

import app.config.AppConfig;
import app.service.InventoryOperationService;

import java.util.Map;

/**
 * The inventory overview (InventoryDTO: categories, locations, vendors, stock items and their
 * stock) the inventory hub, the operation pages and the recipe picker start from: the inventory
 * tables of the local database, app.server.InventoryService in server mode.
 */
public class InventoryAdjustDao extends BaseController {

    private final app.server.InventoryService localInventoryService;
    private final InventoryOperationService remoteInventoryService;

    public InventoryAdjustDao(Context context) {
        super(context);
        localInventoryService = new app.server.InventoryService(context);
        remoteInventoryService = new InventoryOperationService();
    }

    public Map<String, Object> loadAll() {
        if (AppConfig.isServerMode()) {
            return localInventoryService.fetchInventoryDTO();
        }
        return remoteInventoryService.getInventoryDto();
    }

    public Map<String, Object> loadRecipes() {
        return loadAll();
    }
}
