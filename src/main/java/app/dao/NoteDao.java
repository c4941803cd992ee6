/*
 * Reads and writes rest_note rows as Note beans, reading one type at a time. readNote and values
 * map name and type; the id never goes into values, so insert takes the id the table assigns and
 * update keys on it.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.Note;

import java.util.ArrayList;
import java.util.List;

/**
 * Notes (rest_note); the type tells their use, type 1 being the void and cancel reasons.
 */
public class NoteDao extends BaseDao {

    public NoteDao(SQLiteDatabase db) {
        super(db);
    }

    public List<Note> findByType(int type) {
        List<Note> list = new ArrayList<>();
        // Only notes of the asked type come back, in ascending id order; a type with no notes
        // gives an empty list.
        Cursor c = db.rawQuery("select * from rest_note where type=? order by id", new String[]{String.valueOf(type)});
        while (c.moveToNext()) {
            list.add(readNote(c));
        }
        c.close();
        return list;
    }

    public void insert(Note note) {
        long id = db.insert("rest_note", null, values(note));
        // The id from db.insert, -1 if the row was not written, is cast to int and set on the
        // note.
        note.setId((int) id);
    }

    public void update(Note note) {
        db.update("rest_note", values(note), "id=?", new String[]{String.valueOf(note.getId())});
    }

    public void delete(int id) {
        db.delete("rest_note", "id=?", new String[]{String.valueOf(id)});
    }
    static Note readNote(Cursor c) {
        Note noteBean = new Note();
        noteBean.setId(getInt(c, "id"));
        noteBean.setName(getString(c, "name"));
        noteBean.setType(getInt(c, "type"));
        return noteBean;
    }

    static ContentValues values(Note noteBean) {
        ContentValues v = new ContentValues();
        v.put("name", noteBean.getName());
        v.put("type", noteBean.getType());
        return v;
    }
}
