/*
 * Checks DbUtils.migrateTable on an in-memory SQLite table. The table holds id, name and dropped
 * and is rebuilt from a definition with id, name and type. The row must keep its name, the new
 * type column must take its default of 2, and the table must still exist.
 */
package app.locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DbUtilsTest {
  @Test public void migrateTableKeepsSharedColumnsAndAddsNewOnes() {
    // create(null) opens an in-memory database, so nothing stays after the test.
    SQLiteDatabase db = SQLiteDatabase.create(null);
    db.execSQL("create table rest_note (id integer primary key, name text, dropped text)");
    db.execSQL("insert into rest_note (id, name, dropped) values (1, 'Spicy', 'x')");
    DbUtils.migrateTable(db, "create table rest_note (id integer primary key, name text, type integer default 2)", "rest_note");
    Cursor c = db.rawQuery("select id, name, type from rest_note", null);
    assertTrue(c.moveToFirst());
    assertEquals("Spicy", c.getString(1));
    assertEquals(2, c.getInt(2));
    c.close();
    assertTrue(DbUtils.tableExists(db, "rest_note"));
  }
}
