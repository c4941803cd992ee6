package app.controller;

import android.content.Context;

import app.dao.InventoryFieldDao;
import app.service.InventoryFieldService;

import java.util.Map;

/**
 * The storage locations of the advanced inventory (the screens that use this manager show
 * locations), kept in the local database.
 */
public class CategoryDataManager extends BaseController {

    private final InventoryFieldService remoteLocationService;

    public CategoryDataManager(Context context) {
        super(context);
        remoteLocationService = new InventoryFieldService(InventoryFieldDao.LOCATION);
    }

    public Map<String, Object> fetchAll() {
        return remoteLocationService.getFields();
    }

    public Map<String, Object> getCategories() {
        return remoteLocationService.getFields();
    }

    public Map<String, Object> loadInventoryItems() {
        return remoteLocationService.getFields();
    }
}
