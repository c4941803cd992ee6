package app.controller;

import android.content.Context;

import app.config.AppConfig;

import java.util.Map;

/**
 * The inventory overview (InventoryDTO: locations, vendors, categories) the operation and recipe
 * pickers start from: app.service.InventoryService locally, app.server.InventoryService in server
 * mode.
 */
public class InventoryAdjustDao extends BaseController {

    private final app.server.InventoryService localInventoryService;
    private final app.service.InventoryService remoteInventoryService;

    public InventoryAdjustDao(Context context) {
        super(context);
        localInventoryService = new app.server.InventoryService(context);
        remoteInventoryService = new app.service.InventoryService();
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
