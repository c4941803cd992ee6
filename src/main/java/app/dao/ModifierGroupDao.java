/*
 * Reads and writes modifier groups in rest_modifier_group. readModifierGroup and values are the
 * two halves of one column mapping, and readModifierGroup is also called by ModifierDao.findByIds.
 * updateSequence rewrites only the sequence column, so a new order can be saved without touching
 * the other fields.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.ModifierGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Modifier groups (rest_modifier_group).
 */
public class ModifierGroupDao extends BaseDao {

    public ModifierGroupDao(SQLiteDatabase db) {
        super(db);
    }

    public List<ModifierGroup> findAll() {
        List<ModifierGroup> list = new ArrayList<>();
        // The id breaks ties between groups with the same sequence, so the listed order is stable.
        Cursor c = db.rawQuery("select * from rest_modifier_group order by sequence, id", null);
        while (c.moveToNext()) {
            list.add(readModifierGroup(c));
        }
        c.close();
        return list;
    }
    /**
     * Stores a new group and gives it the id the table assigned.
     */
    public void insert(ModifierGroup modifierGroup) {
        // The row id from db.insert, or -1 if the insert failed, becomes the group's id after a
        // cast to int.
        modifierGroup.setId((int) db.insert("rest_modifier_group", null, values(modifierGroup)));
    }

    public void update(ModifierGroup modifierGroup) {
        db.update("rest_modifier_group", values(modifierGroup), "id=?",
                new String[]{String.valueOf(modifierGroup.getId())});
    }

    /**
     * Removes the group and its modifiers.
     */
    public void delete(long id) {
        String[] args = new String[]{String.valueOf(id)};
        // The modifiers go first, by groupId, then the group row; both deletes share one argument
        // array. Without the first delete the group's modifiers would stay in rest_modifier under
        // an id no group has.
        db.delete("rest_modifier", "groupId=?", args);
        db.delete("rest_modifier_group", "id=?", args);
    }

    /**
     * Group id (as text) to sequence.
     */
    public void updateSequence(Map<String, Integer> sequences) {
        for (Map.Entry<String, Integer> e : sequences.entrySet()) {
            ContentValues v = new ContentValues();
            v.put("sequence", e.getValue());
            // The key is bound as text; an id with no row updates nothing.
            db.update("rest_modifier_group", v, "id=?", new String[]{e.getKey()});
        }
    }

    static ModifierGroup readModifierGroup(Cursor c) {
        ModifierGroup modifierGroup = new ModifierGroup();
        modifierGroup.setId(getInt(c, "id"));
        modifierGroup.setName(getString(c, "name"));
        modifierGroup.setDefaultModifierMinQty(getInt(c, "defaultModifierMinQty"));
        modifierGroup.setDefaultModifierMaxQty(getInt(c, "defaultModifierMaxQty"));
        modifierGroup.setSequence(getInt(c, "sequence"));
        return modifierGroup;
    }

    static ContentValues values(ModifierGroup modifierGroup) {
        ContentValues v = new ContentValues();
        v.put("name", modifierGroup.getName());
        v.put("defaultModifierMinQty", modifierGroup.getDefaultModifierMinQty());
        v.put("defaultModifierMaxQty", modifierGroup.getDefaultModifierMaxQty());
        v.put("sequence", modifierGroup.getSequence());
        return v;
    }
}
