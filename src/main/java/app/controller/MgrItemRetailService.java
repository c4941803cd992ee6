package app.controller;

import android.content.ContentValues;
import android.content.Context;

import app.service.ItemManageService;

import com.dormevo.pos.bean.Item;

import java.util.List;
import java.util.Map;

/**
 * The item manager screens (restaurant and retail), kept in the local database. The settings the
 * restaurant screen applies to a whole category take the category id where they say itemId.
 */
public class MgrItemRetailService extends BaseController {

    private final ItemManageService remoteItemService;

    public MgrItemRetailService(Context context) {
        super(context);
        remoteItemService = new ItemManageService();
    }

    /**
     * Categories, courses, departments, printers, displays, kitchen notes, locations and modifier
     * groups, in one MgtItemDTO.
     */
    public Map<String, Object> loadAllItems() {
        return remoteItemService.getItemSettings();
    }

    public Map<String, Object> getSettings() {
        return remoteItemService.getItemSettings();
    }

    public Map<String, Object> loadItemList() {
        return remoteItemService.getCategories();
    }

    public Map<String, Object> getCategories() {
        return remoteItemService.getCategories();
    }

    public Map<String, Object> loadCategoryItems(long categoryId) {
        return remoteItemService.getItemsByCategory(categoryId);
    }

    public Map<String, Object> getItemsByCategory(long categoryId) {
        return remoteItemService.getItemsByCategory(categoryId);
    }

    public Map<String, Object> loadItemDetail(long itemId) {
        return remoteItemService.getItem(itemId);
    }

    public Map<String, Object> loadItem(long itemId) {
        return remoteItemService.getItem(itemId);
    }

    public Map<String, Object> addItem(Item item) {
        return remoteItemService.addItem(item);
    }

    public Map<String, Object> updateItem(Item item) {
        return remoteItemService.updateItem(item);
    }

    public Map<String, Object> importItems(List<Item> items) {
        return remoteItemService.addItems(items);
    }

    /**
     * "25" when the item is on an open order.
     */
    public Map<String, Object> deleteItem(long itemId) {
        return remoteItemService.deleteItem(itemId);
    }

    /**
     * Deletes every item of the category.
     */
    public Map<String, Object> deleteItemById(long categoryId) {
        return remoteItemService.deleteCategoryItems(categoryId);
    }

    public Map<String, Object> disableItem(long itemId) {
        ContentValues columns = new ContentValues();
        columns.put("enable", 0);
        return remoteItemService.updateColumns(itemId, false, columns);
    }

    public Map<String, Object> updateFlags(long itemId, int stopSale, int askPrice, int discountable, int enable) {
        ContentValues columns = new ContentValues();
        columns.put("isWarn", stopSale);
        columns.put("askPrice", askPrice);
        columns.put("discountable", discountable);
        columns.put("enable", enable);
        return remoteItemService.updateColumns(itemId, false, columns);
    }

    /**
     * Sequence by item id.
     */
    public Map<String, Object> sortItems(Map<String, Integer> sequences) {
        return remoteItemService.updateSequences(sequences);
    }

    public Map<String, Object> updatePrices(Map<String, Integer> sequences) {
        return remoteItemService.updateSequences(sequences);
    }

    /**
     * Dine-in taxes (orderType 1) or take-out taxes (any other) of the category's items; a slot
     * left out is 0.
     */
    public Map<String, Object> setItemValues(long categoryId, int tax1, int tax2, int tax3, int orderType) {
        ContentValues columns = new ContentValues();
        String prefix = orderType == 1 ? "tax" : "takeoutTax";
        columns.put(prefix + "1Id", tax1);
        columns.put(prefix + "2Id", tax2);
        columns.put(prefix + "3Id", tax3);
        return remoteItemService.updateColumns(categoryId, true, columns);
    }

    /**
     * Kitchen printers (comma-separated ids) of the category's items.
     */
    public Map<String, Object> setItemString(long categoryId, String printerIds) {
        ContentValues columns = new ContentValues();
        columns.put("printerId", printerIds);
        return remoteItemService.updateColumns(categoryId, true, columns);
    }

    /**
     * Kitchen displays (comma-separated ids) of the category's items.
     */
    public Map<String, Object> setItemText(long categoryId, String kitchenDisplayIds) {
        ContentValues columns = new ContentValues();
        columns.put("kitchenDisplayIds", kitchenDisplayIds);
        return remoteItemService.updateColumns(categoryId, true, columns);
    }

    /**
     * Modifier groups with their default minimum and maximum quantities (comma-separated, in the
     * same order) of the category's items.
     */
    public Map<String, Object> saveItemTaxes(long categoryId, String modifierGroupIds, String minQtys, String maxQtys) {
        ContentValues columns = new ContentValues();
        columns.put("modifierGroupId", modifierGroupIds);
        columns.put("modifierGroupMinQty", minQtys);
        columns.put("modifierGroupMaxQty", maxQtys);
        return remoteItemService.updateColumns(categoryId, true, columns);
    }

    /**
     * Kitchen note groups (comma-separated ids) of the category's items.
     */
    public Map<String, Object> saveItemNote(long categoryId, String kitchenNoteGroupIds) {
        ContentValues columns = new ContentValues();
        columns.put("kitchenNoteGroupId", kitchenNoteGroupIds);
        return remoteItemService.updateColumns(categoryId, true, columns);
    }

    /**
     * Whether the category's items show in the customer app.
     */
    public Map<String, Object> setItemFlag(long categoryId, boolean customerApp) {
        ContentValues columns = new ContentValues();
        columns.put("isCustomerApp", customerApp ? 1 : 0);
        return remoteItemService.updateColumns(categoryId, true, columns);
    }

    /**
     * Department of the category's items.
     */
    public Map<String, Object> setItemInt(long categoryId, int departmentId) {
        ContentValues columns = new ContentValues();
        columns.put("departmentid", departmentId);
        return remoteItemService.updateColumns(categoryId, true, columns);
    }
}
