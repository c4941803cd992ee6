package app.controller;

import android.content.Context;

import app.dao.InventoryFieldDao;
import app.service.InventoryFieldService;

import com.dormevo.pos.bean.Field;

import java.util.Map;

/**
 * The item categories of the advanced inventory (the category screen and the analysis filter use
 * this manager), kept in the local database. A category still used by a stock item is not deleted
 * ("23").
 */
public class LocationDataManager extends BaseController {

    private final InventoryFieldService remoteCategoryService;

    public LocationDataManager(Context context) {
        super(context);
        remoteCategoryService = new InventoryFieldService(InventoryFieldDao.CATEGORY);
    }

    public Map<String, Object> fetchAll() {
        return remoteCategoryService.getFields();
    }

    public Map<String, Object> getLocations() {
        return remoteCategoryService.getFields();
    }

    public Map<String, Object> add(Field field) {
        return remoteCategoryService.addField(field);
    }

    public Map<String, Object> update(Field field) {
        return remoteCategoryService.updateField(field);
    }

    public Map<String, Object> delete(Field field) {
        return remoteCategoryService.deleteField(field);
    }
}
