/*
 * Reads and writes recipe lines in the inventory_recipe table, each tying a stock item (itemId,
 * itemName, unit, qty) to a dish or modifier through dishId and typeId. loadItems walks every
 * rest_item row and, for each item, calls findRecipes with typeId 0, so each returned Item carries
 * its own recipe lines. findAll and findRecipes share readRecipe, which depends on their select
 * lists putting itemName, unit, qty, id, dishId and itemId in the first six columns.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.InventoryDishRecipe;
import com.dormevo.pos.bean.Item;

import java.util.ArrayList;
import java.util.List;

public class InventoryDishRecipeDao extends BaseDao {

    public InventoryDishRecipeDao(SQLiteDatabase db) {
        super(db);
    }

    /**
     * id is left out of the values, so the new row's id comes from the table rather than from the
     * bean.
     */
    public void insert(InventoryDishRecipe inventoryDishRecipe) {
        ContentValues values = new ContentValues();
        values.put("itemId", inventoryDishRecipe.getItemId());
        values.put("itemName", inventoryDishRecipe.getItemName());
        values.put("unit", inventoryDishRecipe.getUnit());
        values.put("qty", inventoryDishRecipe.getQty());
        values.put("dishId", inventoryDishRecipe.getDishId());
        values.put("typeId", inventoryDishRecipe.getTypeId());
        db.insert("inventory_recipe", null, values);
    }

    public void delete(InventoryDishRecipe recipe) {
        // Only the bean's id selects the row, and it is passed as a bound argument.
        db.delete("inventory_recipe", "id=?", new String[]{recipe.getId() + ""});
    }

    public List<Item> loadItems() {
        // Items come sorted by name ignoring case, so "apple" sorts before "Banana".
        Cursor cursor = db
                .rawQuery(" select id, name ,categoryid from rest_item order by name collate nocase", null);

        List<Item> items = new ArrayList<Item>();
        while (cursor.moveToNext()) {
            Item p = new Item();
            p.setId(cursor.getLong(0));
            p.setName(cursor.getString(1));
            p.setCategoryId(cursor.getLong(2));
            // Runs one extra query per item while the outer cursor stays open, so n items cost n+1
            // queries.
            List<InventoryDishRecipe> list = findRecipes(cursor.getLong(0), 0);
            p.setRecipes(list);
            items.add(p);
        }
        cursor.close();
        return items;
    }

    /**
     * Every recipe line, of the items (typeId 0) and of the modifiers (typeId 1).
     */
    public List<InventoryDishRecipe> findAll() {
        Cursor cursor = db.rawQuery(
                "select itemName, unit, qty, id, dishId, itemId, typeId from inventory_recipe", null);
        List<InventoryDishRecipe> items = new ArrayList<InventoryDishRecipe>();
        while (cursor.moveToNext()) {
            InventoryDishRecipe p = readRecipe(cursor);
            // typeId is the seventh column, past the six that readRecipe reads; findRecipes leaves
            // it unset because its rows already match the typeId asked for.
            p.setTypeId(cursor.getInt(6));
            items.add(p);
        }
        cursor.close();
        return items;
    }

    public List<InventoryDishRecipe> findRecipes(long dishId, int typeId) {
        // Both numbers are joined into the SQL text; dishId 12 with typeId 1 gives "... where
        // dishId=12 and typeId=1".
        String sql = "select itemName,unit, qty, id, dishId, itemId from inventory_recipe where dishId="
                + dishId
                + " and typeId="
                + typeId
                + "";
        Cursor cursor = db.rawQuery(sql, null);
        List<InventoryDishRecipe> items = new ArrayList<InventoryDishRecipe>();
        while (cursor.moveToNext()) {
            items.add(readRecipe(cursor));
        }
        cursor.close();
        return items;
    }

    /** A recipe line from the columns itemName, unit, qty, id, dishId, itemId. */
    private static InventoryDishRecipe readRecipe(Cursor cursor) {
        // Reads by position, so any caller that reorders its select list gets fields swapped.
        InventoryDishRecipe p = new InventoryDishRecipe();
        p.setItemName(cursor.getString(0));
        p.setUnit(cursor.getString(1));
        p.setQty(cursor.getDouble(2));
        p.setId(cursor.getLong(3));
        p.setDishId(cursor.getLong(4));
        p.setItemId(cursor.getLong(5));
        return p;
    }

    /**
     * Only the stock item fields and qty change; dishId and typeId stay, so a line never moves to
     * another dish or type here.
     */
    public void update(InventoryDishRecipe rp) {
        ContentValues values = new ContentValues();
        values.put("itemId", rp.getItemId());
        values.put("itemName", rp.getItemName());
        values.put("unit", rp.getUnit());
        values.put("qty", rp.getQty());
        db.update("inventory_recipe", values, "id=?", new String[]{rp.getId() + ""});
    }
}
