package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.ModifierGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Modifier groups (rest_modifier_group).
 */
public class ModifierGroupDao extends BaseDao {

    public ModifierGroupDao(SQLiteDatabase db) {
        super(db);
    }

    public List<ModifierGroup> findAll() {
        List<ModifierGroup> list = new ArrayList<>();
        Cursor c = db.rawQuery("select * from rest_modifier_group order by sequence, id", null);
        while (c.moveToNext()) {
            list.add(readModifierGroup(c));
        }
        c.close();
        return list;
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
