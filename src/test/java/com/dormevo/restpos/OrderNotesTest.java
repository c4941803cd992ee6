/*
 * Takes table orders through the order screen and checks what reaches the print job and the stored
 * lines. That covers the kitchen note, the course and the add count. A further test covers an item
 * whose kitchen note is required, and another the barcode popup of the kitchen barcode dialog.
 * openT1 opens a new order for table T1 with 2 guests. send taps Send, runs the print job, waits
 * for the ticket bytes and for the screen to close, then summarizes the job's extras. The first
 * test sends twice to one order, so it needs a new printer future before the second send.
 */
package com.dormevo.restpos;

import static com.dormevo.restpos.PosSession.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import app.dialog.KitchenBarcodeDialog;
import app.testing.TestApp;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.restpos.st.R;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Kitchen notes and courses on table order lines, and adding to a sent table order. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class OrderNotesTest {
  @After public void finishTasks() throws InterruptedException {
    TestApp.drain();
  }

  /** Table T1 for 2 from the table map. */
  static BaseOrderActivity openT1(Activity home) {
    click(row(home.findViewById(R.id.recyclerView), "T1"));
    // The person grid sits in a dialog shown after the table tap, so the wait needs both the
    // dialog and its grid.
    waitFor(() -> ShadowDialog.getLatestDialog() != null
        && ShadowDialog.getLatestDialog().findViewById(R.id.tableGridView) != null);
    GridView persons = ShadowDialog.getLatestDialog().findViewById(R.id.tableGridView);
    View two = row(persons, "2");
    persons.performItemClick(two, persons.getPositionForView(two), 0);
    return (BaseOrderActivity) next(home);
  }

  private static void addItem(Activity take, String name) {
    click(row(take.findViewById(R.id.gridview_item), name).findViewById(R.id.layoutContent));
  }

  private static View noteDialog(BaseOrderActivity take) {
    // Runs pending main-thread work so that the dialog fragment shown by the add or the menu tap
    // is attached before it is found by its tag.
    shadowOf(Looper.getMainLooper()).idle();
    return ((DialogFragment) take.getSupportFragmentManager().findFragmentByTag("dialog")).getView();
  }

  /** Sends; the kitchen ticket job's lines (note) and add count. */
  private static String send(BaseOrderActivity take, CompletableFuture<byte[]> ticket) throws Exception {
    click(take.findViewById(R.id.btnSend));
    // The returned Intent is the print job, and its extras carry the order and the lines that were
    // printed.
    Intent job = runPrintJob(4);
    assertTrue(ticket.get(60, TimeUnit.SECONDS).length > 1000);
    waitFor(take::isFinishing);
    StringBuilder s = new StringBuilder();
    for (OrderItem i : job.<OrderItem>getParcelableArrayListExtra("bundleOrderItem")) {
      // A line without a remark shows as (null), since StringBuilder appends a null String as the
      // word null.
      s.append(i.getItemName()).append('(').append(i.getRemark()).append(");");
    }
    // For one noted line on a first send the result reads Orange juice(No ice);add 0.
    return s.append("add ").append(job.<Order>getParcelableExtra("bundleOrder").getOrderCount()).toString();
  }

  @Test public void notedAndCoursedLineIsSentThenTheTableOrderGetsAnotherLine() throws Exception {
    SQLiteDatabase db = freshDatabase();
    pref("prefActionAfterSendOrder", "1"); // send prints the kitchen ticket and closes the order
    pref("prefCourse", true);
    try (ServerSocket kitchen = new ServerSocket(0)) {
      CompletableFuture<byte[]> ticket = printerAt(db, 21, kitchen); // the menu items' printer
      Activity home = loginToHome();
      BaseOrderActivity take = openT1(home);
      addItem(take, "Orange juice");
      // the line selected in the order panel, its kitchen note typed
      click(row(take.findViewById(R.id.expandableListView), "Orange juice").findViewById(R.id.layoutName));
      click(take.findViewById(R.id.menuKitchenNote));
      View note = noteDialog(take);
      ((EditText) note.findViewById(R.id.etNote)).setText("No ice");
      click(note.findViewById(R.id.btnConfirm));
      // More > Course: the line goes to the second course
      chooseMenu(take.findViewById(R.id.menu_more), R.id.menuCourse);
      // Checking rb2 in the juice's row of the course list moves that line to the second course,
      // stored as courseId 2 named Course 2.
      Dialog course = ShadowDialog.getLatestDialog();
      ((RadioButton) row(course.findViewById(R.id.listView), "Orange juice").findViewById(R.id.rb2)).setChecked(true);
      click(course.findViewById(R.id.btnSave));
      assertEquals("Orange juice(No ice);add 0", send(take, ticket));

      // The first future has completed, so a new one is set up on the same socket for the second
      // ticket.
      ticket = printerAt(db, 21, kitchen);
      backTo(home); // T1 shows its total; its order opens again and gets another line
      // 4.16 is the juice's 4.00 plus 4 % tax of 0.16, the open order's total shown on the T1 row.
      click(row(home.findViewById(R.id.recyclerView), "4.16"));
      waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
      BaseOrderActivity sent = (BaseOrderActivity) next(home);
      addItem(sent, "Orange juice");
      assertEquals("Orange juice(null);add 1", send(sent, ticket)); // only the new line
    }
    waitFor(() -> "2".equals(one("select count(*) from rest_order_item where status=0")));
    // one order for both sends: 2 x 4.00 + 4% State Rate
    assertEquals("1/8.0/0.32/8.32", one("select count(*)||'/'||subTotal||'/'||tax1Amt||'/'||amount from rest_order"));
    // Lines in id order. The first has the note and course 2. The second has no remark, shown as a
    // dash by ifnull, and the courseId 0 and course name Drinks stored with it.
    assertEquals("No ice/2/Course 2;-/0/Drinks", one("select group_concat(ifnull(remark,'-')||'/'||courseId||'/'||courseName, ';')"
        + " from (select * from rest_order_item where orderId=(select id from rest_order) order by id)"));
  }

  @Test public void requiredKitchenNoteIsAskedOnAddAndAnEmptyNoteRefused() throws Exception {
    SQLiteDatabase db = freshDatabase();
    // The item is changed in the database before the order screen is opened, setting the
    // required-note flag and note group 1.
    db.execSQL("update rest_item set kitchenNoteMust=1, kitchenNoteGroupId='1' where name='Orange juice'");
    BaseOrderActivity take = openT1(loginToHome());
    addItem(take, "Orange juice");
    View note = noteDialog(take);
    // Confirming with no note sets the required-note error on the field and adds nothing to the
    // order.
    click(note.findViewById(R.id.btnConfirm));
    assertEquals(take.getString(R.string.dlgNoKitchenNote), ((EditText) note.findViewById(R.id.etNote)).getError());
    assertTrue(take.getOrderItems().isEmpty());

    click(row(note.findViewById(R.id.gridview_item), "Spicy").findViewById(R.id.rl_click_change)); // group 1: Taste
    click(note.findViewById(R.id.btnConfirm));
    // A note chosen from the group is enough: the line is added with Spicy as its remark.
    assertEquals("Spicy", take.getOrderItems().get(0).getRemark());
  }

  @Test public void lateTapInTheBarcodePopupEmptiedByTypingSubmitsNoBarcode() throws Exception {
    freshDatabase();
    loginToHome();
    // A stored order gives a real order number for the dialog's list, offered alongside B34.
    String orderNum = TestApp.takeOrder(POSApp.getInstance(), 1).getOrderNum();
    TableListActivity tables = Robolectric.buildActivity(TableListActivity.class).setup().get();
    KitchenBarcodeDialog dialog = new KitchenBarcodeDialog(tables, List.of(orderNum, "B34"));
    dialog.show();
    EditText input = dialog.findViewById(R.id.etBarcode);
    input.setText("B"); // the popup lists B34
    // The popup's list is kept from the moment it shows B34, so it can still be tapped after the
    // popup has closed.
    ListView popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listView);
    input.setText("BQ"); // nothing matches: the list empties and the popup closes
    popup.performItemClick(null, 0, 0); // a late tap on the row it showed
    waitFor(() -> true);
    // The late tap must not put the listed order number into the dialog's order number text.
    assertFalse(((TextView) dialog.findViewById(R.id.textOrderNum)).getText().toString().contains(orderNum));
  }
}
