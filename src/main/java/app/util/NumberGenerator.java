package app.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Document numbers for the inventory tables: the prefix, today's date and a three-digit running
 * number per day, e.g. IC20240131001.
 */
public class NumberGenerator {

    private NumberGenerator() {
    }

    /**
     * For tables whose number column is named number.
     */
    public static String generate(String prefix, String table, SQLiteDatabase db) {
        return generate(prefix, table, "number", db);
    }

    public static String generate(String prefix, String table, String column, SQLiteDatabase db) {
        String head = prefix + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        int next = 1;
        Cursor c = db.rawQuery("select " + column + " from " + table + " where " + column + " like ? order by " + column + " desc limit 1",
                new String[]{head + "%"});
        if (c.moveToFirst()) {
            String last = c.getString(0);
            try {
                next = Integer.parseInt(last.substring(head.length())) + 1;
            } catch (RuntimeException e) {
                next = c.getCount() + 1;
            }
        }
        c.close();
        return head + String.format(Locale.US, "%03d", next);
    }
}
