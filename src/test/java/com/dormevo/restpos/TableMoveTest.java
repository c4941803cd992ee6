/*
 * Drives the order screen's transfer and combine menus against a fresh database, then checks the
 * results in rest_order and rest_table. Each test logs in and uses sent() to seat a table of two,
 * send orange juices and reopen that order by the total the map shows. It then picks a menu entry
 * and answers the dialog that dialogWith() waits for. Juices are 4.00 with 4% tax, so one juice
 * shows 4.16 and two show 8.32.
 */
package com.dormevo.restpos;

import static com.dormevo.restpos.PosSession.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.testing.TestApp;
import com.dormevo.restpos.st.R;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Moving a sent order to another table and merging two tables' orders, from the order screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class TableMoveTest {
  @After public void finishTasks() throws InterruptedException {
    TestApp.drain();
  }

  /** Seats 2 at the table, sends orange juices, and opens the order again by its total on the map. */
  private static BaseOrderActivity sent(Activity home, String table, int juices, String total) {
    // Only this first click finds the table by its name; the reopened order is found later by the
    // total the map shows for it.
    click(row(home.findViewById(R.id.recyclerView), table));
    GridView persons = dialogWith(R.id.tableGridView).findViewById(R.id.tableGridView);
    View two = row(persons, "2");
    // The item is clicked with the row's own position so the grid's item listener fires as it
    // would for a tap; choosing 2 starts the order screen.
    persons.performItemClick(two, persons.getPositionForView(two), 0);
    BaseOrderActivity take = (BaseOrderActivity) next(home);
    for (int i = 0; i < juices; i++) addJuice(take);
    click(take.findViewById(R.id.btnSend));
    // Sending finishes the order screen, and waiting for that keeps the map click below from
    // running while the screen is still closing.
    waitFor(take::isFinishing);
    backTo(home);
    click(row(home.findViewById(R.id.recyclerView), total));
    // The order screen is started asynchronously, so next() is only called once a start has been
    // recorded.
    waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
    return (BaseOrderActivity) next(home);
  }

  private static void addJuice(Activity take) {
    click(row(take.findViewById(R.id.gridview_item), "Orange juice").findViewById(R.id.layoutContent));
  }

  private static Dialog dialogWith(int viewId) {
    // Both showing and holding the view are required, because an earlier dialog such as the
    // persons picker can still be the latest one when this is called.
    waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
        && ShadowDialog.getLatestDialog().findViewById(viewId) != null);
    return ShadowDialog.getLatestDialog();
  }

  @Test public void sentOrderMovesToAFreeTable() throws Exception {
    freshDatabase();
    pref("prefActionAfterSendOrder", "1");
    BaseOrderActivity take = sent(loginToHome(), "T1", 1, "4.16");
    chooseMenu(take.findViewById(R.id.menu_more), R.id.menuTransfer);
    RecyclerView tables = dialogWith(R.id.recyclerView).findViewById(R.id.recyclerView);
    click(row(tables, "T2").findViewById(R.id.btnItem));
    // Polled because the transfer is written asynchronously; afterwards only the table changes,
    // while status 0 and the amount stay as sent.
    waitFor(() -> "T2".equals(one("select tableName from rest_order")));
    assertEquals("2/0/4.16", one("select tableId||'/'||status||'/'||amount from rest_order"));
    assertEquals("T2", take.getOrder().getTableName());
    // With a null isOpen read as 0, this means T1 is no longer open and T2 is.
    assertEquals("0/1", one("select group_concat(ifnull(isOpen,0),'/') from rest_table where id in (1,2)"));
  }

  @Test public void moveIsRefusedWhileItemsAreUnsent() throws Exception {
    freshDatabase();
    pref("prefActionAfterSendOrder", "1");
    BaseOrderActivity take = sent(loginToHome(), "T1", 1, "4.16");
    // A second juice that is added but not sent makes the transfer show the error and leave the
    // order at T1.
    addJuice(take);
    chooseMenu(take.findViewById(R.id.menu_more), R.id.menuTransfer);
    TextView msg = dialogWith(R.id.tvDialogMessage).findViewById(R.id.tvDialogMessage);
    assertEquals(take.getString(R.string.errorTransferOrderItem), msg.getText().toString());
    assertEquals("T1", one("select tableName from rest_order"));
  }

  @Test public void tableOrderIsMergedIntoAnotherTablesOrder() throws Exception {
    freshDatabase();
    pref("prefActionAfterSendOrder", "1");
    Activity home = loginToHome();
    // T1's screen is closed so that home can start T2's order from the map.
    sent(home, "T1", 1, "4.16").finish();
    backTo(home);
    BaseOrderActivity take = sent(home, "T2", 2, "8.32");
    chooseMenu(take.findViewById(R.id.menu_more), R.id.menuCombine);
    GridView orders = dialogWith(R.id.tableGridview).findViewById(R.id.tableGridview);
    click(row(orders, "T1").findViewById(R.id.btnItem));
    click(dialogWith(R.id.tvDialogMessage).findViewById(R.id.btnConfirm));
    // The merge is done when T2's order reaches status 7; the order still at status 0 is the one
    // that receives the items.
    waitFor(() -> "7".equals(one("select status from rest_order where tableName='T2'")));
    // both items now belong to T1's order, its totals recalculated: (4.00 + 2 x 4.00) * 1.04
    assertEquals("T1/0/12.0/0.48/12.48/2", one("select tableName||'/'||status||'/'||subTotal||'/'||tax1Amt"
        + "||'/'||amount||'/'||(select count(*) from rest_order_item i where i.orderId=o.id)"
        + " from rest_order o where status=0"));
    // After the merge T1 stays open and T2 is freed.
    assertEquals("1/0", one("select group_concat(ifnull(isOpen,0),'/') from rest_table where id in (1,2)"));
    waitFor(() -> take.getOrder().getOrderItems().size() == 2); // the screen shows the merged order
  }
}
