/*
 * Helpers for SQLite schema checks and for rebuilding a table under a new definition while keeping
 * its data. The migration uses tableExists and getColumnNames to rename the old table, create the
 * new one, copy the columns both share, and drop the old copy.
 */
package app.locale;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DbUtils {

  /**
   * The % wrapping makes this a substring match, and any % or _ inside contains also acts as a
   * LIKE wildcard. There is no type filter, so an index or trigger with that name also counts.
   */
  public static boolean tableDefinitionContains(SQLiteDatabase db, String tableName, String contains) {
    String query = "select * from sqlite_master where name = ? and sql like ? ";
    new StringBuilder().append("query:").append(query);
    Cursor c = db.rawQuery(query, new String[] {tableName, "%" + contains + "%"});
    boolean b = c.moveToFirst();
    c.close();
    return b;
  }

  public static boolean tableExists(SQLiteDatabase db, String tableName){
    Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=?", new String[] {tableName});
    boolean b = c.moveToFirst();
    c.close();
    return b;
  }

  private static List<String> getColumnNames(SQLiteDatabase db, String tableName) {
    List<String> columnNames = new ArrayList<> ();
    Cursor c = db.rawQuery("pragma table_info("+tableName+");",null);
    while (c.moveToNext()) {
      // Names are lower-cased with Locale.ENGLISH so the old-to-new comparison ignores case
      // differences in the definitions.
      columnNames.add(c.getString(c.getColumnIndex("name")).toLowerCase(Locale.ENGLISH));
    }
    c.close();
    return columnNames;
  }


  /**
   * Recreates the table with the given command and copies over the columns that the old and the new table share.
   */
  public static void migrateTable(SQLiteDatabase db, String createTableCmd, String tableName) {
    migrateTableKeepingRowId(db, createTableCmd, tableName, false);
  }

  public static void migrateTableKeepingRowId(SQLiteDatabase db, String createTableCmd, String tableName,boolean rowId) {
    new StringBuilder().append("tableName:").append(tableName);
    new StringBuilder().append("createTableCmd:").append(createTableCmd);

    if (!tableExists(db, tableName)) {
      db.execSQL(createTableCmd);
      return;
    }
    // migrate table
    List<String> oldTableColumns = getColumnNames(db, tableName);
    new StringBuilder().append("oldTableColumns:").append(oldTableColumns);
    db.execSQL("ALTER TABLE " + tableName + " RENAME TO " + tableName + "_old;");
    db.execSQL(createTableCmd);

    List<String> newTableColumns = getColumnNames(db, tableName);
    new StringBuilder().append("newTableColumns:").append(newTableColumns);
    // This keeps names present in both tables, in old order, so dropped columns are discarded and
    // new columns take their declared defaults. At least one shared column is needed for the
    // INSERT to be valid.
    oldTableColumns.retainAll(newTableColumns);
    new StringBuilder().append("sameColumns:").append(oldTableColumns);

    if(rowId) {
      // Putting rowId first copies each row's rowid, so rows keep their ids across the rebuild.
      oldTableColumns.add(0,"rowId");
    }

    String cols = TextUtils.join(",", oldTableColumns);

    String insertTableCmd = "INSERT INTO " + tableName+"("+ cols+") "+ "SELECT " + cols + " FROM " + tableName + "_old;";
    new StringBuilder().append("insertTableCmd:").append(insertTableCmd);

    db.execSQL(insertTableCmd);
    db.execSQL("DROP TABLE " + tableName + "_old;");
  }
}
