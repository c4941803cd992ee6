/*
 * Robolectric tests drive the table manager and the kitchen note manager through their dialogs,
 * then check both the on-screen list or toast and the rows stored in SQLite. Before every test,
 * newInstall passes the application to FreshDatabase.use, and after every test finishTasks drains
 * TestApp. The count helper runs a single-value query on the shared database, and latest hands a
 * test the dialog it must click next, after checking its class and that it is showing.
 */
package com.dormevo.restpos;

import org.junit.After;
import app.testing.TestApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import alert.AlertDialogBuilder;
import app.dao.DatabaseManager;
import app.dao.FreshDatabase;
import app.dialog.EditTableDialog;
import app.dialog.KitchenNoteEditDialog;
import app.ui.KitchenNoteEditFragment;
import com.dormevo.pos.bean.Table;
import com.dormevo.restpos.st.R;
import dialog.ConfirmDialog;
import dialog.MessageDialog;
import java.io.File;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Screens on the bases: table manager (PosBaseActivity) with its edit dialog (BaseDialog on
 * ChoiceDialog), ConfirmDialog and MessageDialog; kitchen note editor (fragment on CoreFragment).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class BasesTest {
  @After public void finishTasks() throws InterruptedException {
    TestApp.drain();
  }

  @Before public void newInstall() throws Exception {
    FreshDatabase.use(POSApp.getInstance());
  }

  /**
   * Returns the first column of the first row, for example 1 for a count(*) that matches one
   * table. The release in finally keeps each openDatabase paired with a release on
   * DatabaseManager, even when longForQuery throws.
   */
  private static long count(String sql) {
    SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
    try {
      return DatabaseUtils.longForQuery(db, sql, null);
    } finally {
      DatabaseManager.getInstance().release();
    }
  }

  /**
   * The class is compared with equals, so a subclass of the expected dialog fails the check. The
   * dialog is returned so the test can reach its buttons and fields.
   */
  private static Dialog latest(Class<? extends Dialog> type) {
    Dialog d = ShadowDialog.getLatestDialog();
    assertEquals(type, d.getClass());
    assertTrue(d.isShowing());
    return d;
  }

  @Test public void tableManagerAddsAndDeletesThroughItsDialogs() throws Exception {
    MgrTableActivity a = Robolectric.buildActivity(MgrTableActivity.class).setup().get();
    LoginTest.settle();
    ListView list = a.findViewById(R.id.listView);
    // The seeded table count is the baseline: adding a table must give seeded + 1, and deleting it
    // must give seeded again.
    int seeded = list.getCount();

    shadowOf(a).clickMenuItem(R.id.menu_add);
    Dialog edit = latest(EditTableDialog.class);
    // Saving while the name field is still empty must not close the dialog, as the next assertion
    // checks.
    edit.findViewById(R.id.btnSave).performClick();
    assertTrue(edit.isShowing());
    ((EditText) edit.findViewById(R.id.fieldValue)).setText("Patio 9");
    edit.findViewById(R.id.btnSave).performClick();
    LoginTest.settle();
    assertEquals(seeded + 1, list.getCount());
    assertEquals(1, count("select count(*) from rest_table where name='Patio 9'"));

    // Walks the list to the new table's position by name. The count assertions above have already
    // shown that the table is there, so the loop ends on it.
    int row = 0;
    while (!"Patio 9".equals(((Table) list.getItemAtPosition(row)).getName())) row++;
    // Clicking the row opens that table's edit dialog. Delete then asks for confirmation in a
    // ConfirmDialog before the table is removed from the list and the database.
    list.performItemClick(null, row, row);
    latest(EditTableDialog.class).findViewById(R.id.btnDelete).performClick();
    latest(ConfirmDialog.class).findViewById(R.id.btnConfirm).performClick();
    LoginTest.settle();
    assertEquals(seeded, list.getCount());
    assertEquals(0, count("select count(*) from rest_table where name='Patio 9'"));
  }

  @Test public void tableManagerWithoutGroupsSendsToTheGroupManager() throws Exception {
    SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
    // With every table group deleted, the manager shows a MessageDialog on start. Confirming it
    // starts the group manager and finishes this screen.
    db.delete("rest_table_group", null, null);
    DatabaseManager.getInstance().release();
    MgrTableActivity a = Robolectric.buildActivity(MgrTableActivity.class).setup().get();
    LoginTest.settle();
    latest(MessageDialog.class).findViewById(R.id.btnConfirm).performClick();
    assertEquals(MgrTableGroupActivity.class.getName(),
        shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    assertTrue(a.isFinishing());
  }

  @Test public void kitchenNoteEditorSavesAGroupWithItsNotes() throws Exception {
    MgrKitchenNoteActivity a = Robolectric.buildActivity(MgrKitchenNoteActivity.class).setup().get();
    LoginTest.settle();
    // The editor is the fragment in the right-hand pane of the kitchen note manager screen.
    KitchenNoteEditFragment f = (KitchenNoteEditFragment) a.getSupportFragmentManager().findFragmentById(R.id.rightFragment);
    ((EditText) f.requireView().findViewById(R.id.etGroupNote)).setText("Spice");
    // A group with a name but no notes is refused, and the refusal shows as the
    // errorKitchenNoteEmpty toast.
    f.requireView().findViewById(R.id.btnSave).performClick();
    assertEquals(a.getString(R.string.errorKitchenNoteEmpty), ShadowToast.getTextOfLatestToast());

    // The note is added through its own dialog. Only then does saving the group succeed, and the
    // join on groupId checks that the note was stored under the Spice group.
    f.requireView().findViewById(R.id.addNote).performClick();
    Dialog note = latest(KitchenNoteEditDialog.class);
    ((EditText) note.findViewById(R.id.etName)).setText("Mild");
    note.findViewById(R.id.btnSave).performClick();
    f.requireView().findViewById(R.id.btnSave).performClick();
    LoginTest.settle();
    assertEquals(a.getString(R.string.msgSavedSuccess), ShadowToast.getTextOfLatestToast());
    assertEquals(1, count("select count(*) from rest_kitchen_note n join rest_kitchen_note_group g"
        + " on g.id=n.groupId where g.name='Spice' and n.name='Mild'"));
  }

  @Test public void emptyKitchenNoteCsvIsReportedAsAFormatError() throws Exception {
    MgrKitchenNoteActivity a = Robolectric.buildActivity(MgrKitchenNoteActivity.class).setup().get();
    LoginTest.settle();
    KitchenNoteEditFragment f = (KitchenNoteEditFragment) a.getSupportFragmentManager().findFragmentById(R.id.rightFragment);
    File csv = new File(a.getCacheDir(), "notes.csv");
    assertTrue(csv.createNewFile()); // picked file with no lines
    // Calls the fragment's result handler directly with a file URI, as a file picker's reply
    // would, so no picker is needed.
    f.onActivityResult(201, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(csv)));
    // An always-true condition gives the import one settle step on TestApp before its dialog is
    // read.
    TestApp.await(() -> true);
    Dialog error = latest(AlertDialogBuilder.class);
    // The expected message is the format error text followed by a newline.
    assertEquals(a.getString(R.string.msgFormatError) + "\n",
        ((TextView) error.findViewById(R.id.tvDialogMessage)).getText().toString());
  }
}
