package app.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Parent of every DAO: holds the connection handed in by the session. Older DAOs read it as
 * database, newer ones as db; both fields refer to the same object.
 */
public class BaseDao {

    protected final SQLiteDatabase db;
    protected final SQLiteDatabase database;

    public BaseDao(SQLiteDatabase db) {
        this.db = db;
        this.database = db;
    }

    /**
     * The column readers below look the column up by name, so they work for select * as well as
     * for joins with aliases. A column missing from the cursor reads as null, 0 or false.
     */
    protected static String getString(Cursor c, String column) {
        int i = c.getColumnIndex(column);
        return i < 0 ? null : c.getString(i);
    }

    protected static int getInt(Cursor c, String column) {
        int i = c.getColumnIndex(column);
        return i < 0 ? 0 : c.getInt(i);
    }

    protected static long getLong(Cursor c, String column) {
        int i = c.getColumnIndex(column);
        return i < 0 ? 0 : c.getLong(i);
    }

    protected static double getDouble(Cursor c, String column) {
        int i = c.getColumnIndex(column);
        return i < 0 ? 0 : c.getDouble(i);
    }

    protected static float getFloat(Cursor c, String column) {
        int i = c.getColumnIndex(column);
        return i < 0 ? 0 : c.getFloat(i);
    }

    /**
     * 0/1 integer columns; a null value reads as false.
     */
    protected static boolean getBoolean(Cursor c, String column) {
        int i = c.getColumnIndex(column);
        return i >= 0 && c.getInt(i) == 1;
    }

    protected static byte[] getBlob(Cursor c, String column) {
        int i = c.getColumnIndex(column);
        return i < 0 ? null : c.getBlob(i);
    }

    protected static int toInt(boolean value) {
        return value ? 1 : 0;
    }

    /**
     * Reads the first column of every row as text, e.g. for "select distinct name from ...".
     */
    protected List<String> queryStrings(String sql, String[] args) {
        List<String> list = new ArrayList<>();
        Cursor c = db.rawQuery(sql, args);
        while (c.moveToNext()) {
            list.add(c.getString(0));
        }
        c.close();
        return list;
    }

    /**
     * Reads the first column of the first row as a number, 0 when there is no row.
     */
    protected double queryDouble(String sql, String[] args) {
        Cursor c = db.rawQuery(sql, args);
        double value = 0;
        if (c.moveToFirst()) {
            value = c.getDouble(0);
        }
        c.close();
        return value;
    }

    /**
     * Turns a comma separated id list ("1,2,3") into ids; blanks and non-numbers are skipped.
     */
    protected static List<Long> parseIds(String text) {
        List<Long> ids = new ArrayList<>();
        if (text == null) {
            return ids;
        }
        for (String part : text.split(",")) {
            String s = part.trim();
            if (s.length() > 0) {
                try {
                    ids.add(Long.parseLong(s));
                } catch (NumberFormatException e) {
                    // not an id
                }
            }
        }
        return ids;
    }

    /**
     * Joins ids with commas; null or empty gives "".
     */
    protected static String joinIds(List<Long> ids) {
        StringBuilder sb = new StringBuilder();
        if (ids != null) {
            for (Long id : ids) {
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(id);
            }
        }
        return sb.toString();
    }

    /**
     * Builds "?,?,?" for an IN clause with n parameters.
     */
    protected static String placeholders(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(i == 0 ? "?" : ",?");
        }
        return sb.toString();
    }
}
