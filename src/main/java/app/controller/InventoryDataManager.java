package app.controller;

import android.content.Context;

import app.service.InventoryDishRecipeService;
import app.service.InventoryItemService;
import app.service.ModifierService;
import app.service.OrderService3;

import com.dormevo.pos.bean.InventoryItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The stock items of the advanced inventory, kept in the local database.
 */
public class InventoryDataManager extends BaseController {

    private final InventoryItemService remoteItemService;
    private final InventoryDishRecipeService remoteRecipeService;

    public InventoryDataManager(Context context) {
        super(context);
        remoteItemService = new InventoryItemService();
        remoteRecipeService = new InventoryDishRecipeService();
    }

    public Map<String, Object> getItems() {
        return remoteItemService.listInventoryItems();
    }

    public Map<String, Object> addItem(InventoryItem item) {
        return remoteItemService.saveInventoryItem(item);
    }

    /**
     * Saves the edited item.
     */
    public Map<String, Object> updateItem(InventoryItem item) {
        return remoteItemService.updateInventoryItem(item);
    }

    /**
     * Removes the item with this id.
     */
    public Map<String, Object> deleteItem(long itemId) {
        return remoteItemService.deleteInventoryItem(itemId);
    }

    public Map<String, Object> importItems(List<InventoryItem> items) {
        return remoteItemService.saveInventoryItems(items);
    }

    /**
     * The modifier groups, each with its modifiers: the base of the modifier recipe screen.
     */
    public Map<String, Object> getRecipeDefaults() {
        return new ModifierService().getModifierGroups();
    }

    /**
     * The menu categories with their items (dishes), which a recipe can be attached to.
     */
    public Map<String, Object> loadDishes() {
        Map<String, Object> result = new HashMap<>();
        result.put("serviceData", new OrderService3(context).getCategories());
        result.put("serviceStatus", "1");
        return result;
    }
}
