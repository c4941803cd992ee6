package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.KitchenNote;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Kitchen note groups (rest_kitchen_note_group), each read with its notes (rest_kitchen_note) in
 * listNote. Menu items name the groups they offer by id (kitchenNoteGroupId).
 */
public class KitchenNoteDao extends BaseDao {

    public KitchenNoteDao(SQLiteDatabase db) {
        super(db);
    }

    public List<KitchenNote> findAll() {
        return findByWhere(null);
    }

    /**
     * Groups matching a where clause on the group table (null for all), e.g. "id in (1,2)".
     */
    public List<KitchenNote> findByWhere(String where) {
        List<KitchenNote> groups = new ArrayList<>();
        Cursor c = db.query("rest_kitchen_note_group", null, where, null, null, null, "sequence, id");
        while (c.moveToNext()) {
            groups.add(readKitchenNote(c));
        }
        c.close();
        for (KitchenNote group : groups) {
            List<KitchenNote> notes = new ArrayList<>();
            Cursor n = db.rawQuery("select * from rest_kitchen_note where groupId=? order by sequence, id",
                    new String[]{String.valueOf(group.getId())});
            while (n.moveToNext()) {
                notes.add(readKitchenNote(n));
            }
            n.close();
            group.setListNote(notes);
        }
        return groups;
    }

    /**
     * Adds a group with its notes; the new ids are set on them.
     */
    public void insert(KitchenNote group) {
        long id = db.insert("rest_kitchen_note_group", null, values(group));
        group.setId((int) id);
        insertNotes(group);
    }

    /**
     * Writes the group and replaces its notes.
     */
    public void update(KitchenNote group) {
        db.update("rest_kitchen_note_group", values(group), "id=?", new String[]{String.valueOf(group.getId())});
        db.delete("rest_kitchen_note", "groupId=?", new String[]{String.valueOf(group.getId())});
        insertNotes(group);
    }

    private void insertNotes(KitchenNote group) {
        List<KitchenNote> notes = group.getListNote();
        if (notes == null) {
            return;
        }
        for (KitchenNote note : notes) {
            ContentValues v = values(note);
            v.put("groupId", group.getId());
            note.setId((int) db.insert("rest_kitchen_note", null, v));
        }
    }

    public void delete(long id) {
        db.delete("rest_kitchen_note", "groupId=?", new String[]{String.valueOf(id)});
        db.delete("rest_kitchen_note_group", "id=?", new String[]{String.valueOf(id)});
    }

    /**
     * Group id (as text) to its new position.
     */
    public void updateStatuses(Map<String, Integer> sequences) {
        updateSequences("rest_kitchen_note_group", sequences);
    }

    /**
     * Note id (as text) to its new position within its group.
     */
    public void updatePrintStatuses(Map<String, Integer> sequences) {
        updateSequences("rest_kitchen_note", sequences);
    }

    private void updateSequences(String table, Map<String, Integer> sequences) {
        for (Map.Entry<String, Integer> entry : sequences.entrySet()) {
            ContentValues v = new ContentValues();
            v.put("sequence", entry.getValue());
            db.update(table, v, "id=?", new String[]{entry.getKey()});
        }
    }
    static KitchenNote readKitchenNote(Cursor c) {
        KitchenNote kitchenNote = new KitchenNote();
        kitchenNote.setId(getInt(c, "id"));
        kitchenNote.setName(getString(c, "name"));
        kitchenNote.setSequence(getInt(c, "sequence"));
        return kitchenNote;
    }

    static ContentValues values(KitchenNote kitchenNote) {
        ContentValues v = new ContentValues();
        v.put("name", kitchenNote.getName());
        v.put("sequence", kitchenNote.getSequence());
        return v;
    }
}
