/*
 * Reads and writes modifiers in rest_modifier, sorted by sequence then id within a group. Every
 * read goes through the private query helper, which turns each cursor row into a Modifier with
 * readModifier and closes the cursor. findByIds also reads rest_modifier_group rows through
 * ModifierGroupDao.readModifierGroup and fills each group with its modifiers, so the two DAOs
 * share one group mapping.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.Modifier;
import com.dormevo.pos.bean.ModifierGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Modifiers (rest_modifier), each in a modifier group.
 */
public class ModifierDao extends BaseDao {

    public ModifierDao(SQLiteDatabase db) {
        super(db);
    }

    public List<Modifier> findAll() {
        // Sorting by groupId first keeps each group's modifiers together, each group in its own
        // sequence order.
        return query("select * from rest_modifier order by groupId, sequence, id", null);
    }

    /**
     * The modifier groups with the given ids ("1,2,3", as an item lists them), in that order, each
     * with its modifiers. Unknown ids are skipped.
     */
    public List<ModifierGroup> findByIds(String groupIds) {
        List<ModifierGroup> groups = new ArrayList<>();
        // One lookup per id keeps the groups in the order the text lists them, e.g. "3,1" yields
        // group 3 then group 1, not the table's order.
        for (Long id : parseIds(groupIds)) {
            Cursor c = db.rawQuery("select * from rest_modifier_group where id=?", new String[]{String.valueOf(id)});
            // An id with no group row adds nothing to the list; the cursor is still closed below.
            if (c.moveToFirst()) {
                ModifierGroup group = ModifierGroupDao.readModifierGroup(c);
                group.setModifiers(query("select * from rest_modifier where groupId=? order by sequence, id",
                        new String[]{String.valueOf(id)}));
                groups.add(group);
            }
            c.close();
        }
        return groups;
    }

    public List<Modifier> findByGroupId(long groupId) {
        return query("select * from rest_modifier where groupId=? order by sequence, id",
                new String[]{String.valueOf(groupId)});
    }

    /**
     * Stores a new modifier and gives it the id the table assigned.
     */
    public void insert(Modifier modifier) {
        // The row id from db.insert, or -1 if the insert failed, is cast to int and stored on the
        // bean.
        modifier.setId((int) db.insert("rest_modifier", null, values(modifier)));
    }

    public void update(Modifier modifier) {
        db.update("rest_modifier", values(modifier), "id=?",
                new String[]{String.valueOf(modifier.getId())});
    }

    public void delete(long id) {
        db.delete("rest_modifier", "id=?", new String[]{String.valueOf(id)});
    }

    public void deleteByGroupId(long groupId) {
        // Removes every modifier of the group in one statement; the group row itself stays.
        db.delete("rest_modifier", "groupId=?", new String[]{String.valueOf(groupId)});
    }

    /**
     * Modifier id (as text) to sequence.
     */
    public void updateSequence(Map<String, Integer> sequences) {
        // Each entry is its own update keyed by id, so the map's order does not matter and an id
        // with no row changes nothing.
        for (Map.Entry<String, Integer> e : sequences.entrySet()) {
            ContentValues v = new ContentValues();
            v.put("sequence", e.getValue());
            db.update("rest_modifier", v, "id=?", new String[]{e.getKey()});
        }
    }

    private List<Modifier> query(String sql, String[] args) {
        List<Modifier> list = new ArrayList<>();
        Cursor c = db.rawQuery(sql, args);
        while (c.moveToNext()) {
            list.add(readModifier(c));
        }
        c.close();
        return list;
    }
    static Modifier readModifier(Cursor c) {
        Modifier modifier = new Modifier();
        modifier.setId(getInt(c, "id"));
        modifier.setGroupId(getInt(c, "groupId"));
        modifier.setName(getString(c, "name"));
        modifier.setPrice(getDouble(c, "price"));
        modifier.setCost(getDouble(c, "cost"));
        modifier.setType(getInt(c, "type"));
        modifier.setSequence(getInt(c, "sequence"));
        return modifier;
    }

    static ContentValues values(Modifier modifier) {
        ContentValues v = new ContentValues();
        // groupId is written with the other fields, so update can also move a modifier into
        // another group.
        v.put("groupId", modifier.getGroupId());
        v.put("name", modifier.getName());
        v.put("price", modifier.getPrice());
        v.put("cost", modifier.getCost());
        v.put("type", modifier.getType());
        v.put("sequence", modifier.getSequence());
        return v;
    }
}
