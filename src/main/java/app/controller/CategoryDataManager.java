package app.controller;

import android.content.Context;

import app.dao.InventoryFieldDao;
import app.service.InventoryFieldService;

import com.dormevo.pos.bean.Field;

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

    /**
     * Adds the storage location; the reply is the locations.
     */
    public Map<String, Object> add(Field location) {
        return remoteLocationService.addField(location);
    }

    public Map<String, Object> update(Field location) {
        return remoteLocationService.updateField(location);
    }

    /**
     * A location a stock item still uses is kept; the status then is "23".
     */
    public Map<String, Object> delete(Field location) {
        return remoteLocationService.deleteField(location);
    }
}
