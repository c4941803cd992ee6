/*
 * Covers order taking from the table map and from the counter, quick-service, retail and customer
 * self-order screens, each test on a fresh database. Every screen is driven through its views.
 * Results are checked with SQL through one, through the lines an order screen holds, through
 * toasts, or through the receipt detail that receiptLinesOfT1 opens. Sent table orders are
 * reopened by tapping the T1 row that shows 4.16. That needs prefActionAfterSendOrder set to 1 so
 * the order screen closes after sending. Two tests write straight to stored rows, giving a line a
 * discount or marking an order refunded, before its receipt is read.
 */
package com.dormevo.restpos;

import org.junit.After;
import app.testing.TestApp;
import static com.dormevo.restpos.PosSession.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import androidx.fragment.app.FragmentManager;
import app.dao.CustomerDao;
import app.dao.DatabaseManager;
import app.pos.helper.LoginHelper;
import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.Order;
import org.robolectric.Robolectric;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import app.controller.UserService;
import com.dormevo.pos.bean.User;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import com.dormevo.restpos.st.R;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Taking orders from the home screen (the table map). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class OrderTakingTest {
  @After public void finishTasks() throws InterruptedException {
    TestApp.drain();
  }


  /** Table T1 for 2 from the table map, a new order screen for it. */
  private static BaseOrderActivity openTable() {
    // Logs in first. The overload below takes the home screen, for tests that need it again after
    // the order closes.
    return openTable(loginToHome());
  }

  private static BaseOrderActivity openTable(Activity home) {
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

  /** Searches the receipt list with the boxes ticked and opens table T1's receipt: its one item line. */
  private static ViewGroup receiptLinesOfT1(int... boxes) {
    // A new receipt list activity is built directly rather than reached from the home screen.
    FragmentActivity receipts = Robolectric.buildActivity(ReceiptListActivity.class).setup().get();
    // With no boxes given, the search runs with the filter boxes as the screen sets them.
    for (int box : boxes) {
      ((CheckBox) receipts.findViewById(box)).setChecked(true);
    }
    click(receipts.findViewById(R.id.btnSearch));
    ListView list = receipts.findViewById(R.id.listView);
    View row = row(list, "T1");
    list.performItemClick(row, list.getPositionForView(row), 0);
    FragmentManager fm = receipts.getSupportFragmentManager();
    // The receipt detail is a dialog fragment tagged dialog whose view appears after the row tap,
    // so both the fragment and its view are awaited.
    waitFor(() -> fm.findFragmentByTag("dialog") != null && fm.findFragmentByTag("dialog").getView() != null);
    ViewGroup lines = fm.findFragmentByTag("dialog").getView().findViewById(R.id.layoutItems);
    // Item rows may be filled in after the view exists. Exactly one is expected, since the orders
    // read here each have a single line.
    waitFor(() -> lines.getChildCount() == 1);
    return lines;
  }

  private static DialogFragment modifierDialog(FragmentActivity take) {
    // Runs pending main-thread work so that the modifier dialog shown by the add is attached
    // before it is found by its tag.
    shadowOf(Looper.getMainLooper()).idle();
    return (DialogFragment) take.getSupportFragmentManager().findFragmentByTag("dialog");
  }

  @Test public void dineInOrderIsStoredAndItsTicketReachesTheKitchenPrinter() throws Exception {
    SQLiteDatabase db = freshDatabase();
    try (ServerSocket kitchen = new ServerSocket(0)) {
      // the menu items' printer (21) is an ESC/POS network printer on a loopback port
      CompletableFuture<byte[]> ticket = printerAt(db, 21, kitchen);
      // after sending: "1" prints and closes the order
      pref("prefActionAfterSendOrder", "1");
      BaseOrderActivity take = openTable();
      addItem(take, "Coffee"); // 3.50, modifier group Sugar required
      // Coffee's required Sugar group opens the modifier dialog as it is added. The line only
      // joins the order after a modifier is chosen and confirmed.
      View dialog = modifierDialog(take).getDialog().getWindow().getDecorView();
      click(row(dialog.findViewById(R.id.gridview_item), "No sugar").findViewById(R.id.rl_click_change));
      click(dialog.findViewById(R.id.btnConfirm));
      addItem(take, "Orange juice"); // 4.00
      // Two lines: the coffee with its modifier and the juice.
      assertEquals(2, take.getOrderItems().size());
      click(take.findViewById(R.id.btnSend));

      // runPrintJob(4) runs the print job the send started. The test then waits up to 60 seconds
      // for the bytes to reach the socket.
      runPrintJob(4);
      byte[] bytes = ticket.get(60, TimeUnit.SECONDS);
      // Only the first two and last three bytes of the ticket are compared, not its content.
      assertArrayEquals(new byte[] {0x1B, 0x40}, Arrays.copyOf(bytes, 2));
      assertArrayEquals(new byte[] {0x1D, 0x56, 0x00}, Arrays.copyOfRange(bytes, bytes.length - 3, bytes.length));
      assertTrue(bytes.length > 1000); // the ticket image between them
      // Checked after the bytes arrive: with preference 1 the screen has closed by then.
      assertTrue(take.isFinishing());
      // The wait allows for the rows being written after the screen has closed.
      waitFor(() -> "2".equals(one("select count(*) from rest_order_item where status=0")));
    }
    // 7.50 + 4% State Rate
    assertEquals("T1/2/0/7.5/0.3/7.8", one("select tableName||'/'||personNum||'/'||status||'/'||subTotal"
        + "||'/'||tax1Amt||'/'||amount from rest_order"));
    // The modifier is stored in its own table, joined to its line through orderItemId.
    assertEquals("Coffee:No sugar", one("select i.itemName||':'||m.modifierName from rest_order_item i"
        + " join rest_order_modifier m on m.orderItemId=i.id"));
  }

  @Test public void emptyOrderAndMissingRequiredModifierAreRefused() throws Exception {
    freshDatabase();
    BaseOrderActivity take = openTable();
    // Sending an order with no lines only shows the no-record toast.
    click(take.findViewById(R.id.btnSend));
    assertEquals(take.getString(R.string.msgSendNoRecord), ShadowToast.getTextOfLatestToast());

    addItem(take, "Coffee"); // modifier group Sugar: minimum 1
    DialogFragment modifiers = modifierDialog(take);
    // The Sugar group needs at least one choice, so confirming with none must keep the dialog
    // open. No order row may exist either, since nothing was sent.
    click(modifiers.getDialog().findViewById(R.id.btnConfirm));
    assertTrue(modifiers.getDialog().isShowing());
    assertTrue(take.getOrderItems().isEmpty());
    assertEquals("0", one("select count(*) from rest_order"));
  }

  @Test public void sentOrderIsVoidedWithAReason() throws Exception {
    freshDatabase();
    pref("prefActionAfterSendOrder", "1");
    Activity home = loginToHome();
    BaseOrderActivity take = openTable(home);
    addItem(take, "Orange juice");
    click(take.findViewById(R.id.btnSend));
    waitFor(take::isFinishing);

    backTo(home); // T1 is open now, with its total: its order is shown again
    // 4.16 is the juice's 4.00 plus 4 % tax of 0.16. Tapping that total opens the sent order.
    click(row(home.findViewById(R.id.recyclerView), "4.16"));
    waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
    BaseOrderActivity sent = (BaseOrderActivity) next(home);
    assertEquals("Orange juice", sent.getOrder().getOrderItems().get(0).getItemName());
    // chooseMenu picks the void entry from the More menu, and the reason dialog is then the latest
    // dialog.
    chooseMenu(sent.findViewById(R.id.menu_more), R.id.menuVoid);
    Dialog reason = ShadowDialog.getLatestDialog();
    ((EditText) reason.findViewById(R.id.etReason)).setText("Customer left");
    click(reason.findViewById(R.id.btnConfirm));
    // The wait looks for status 2, the value the void leaves on the order.
    waitFor(() -> "2".equals(one("select status from rest_order")));
    assertEquals("Customer left/Admin", one("select cancelReason||'/'||cancelPerson from rest_order"));
  }

  @Test public void stopSaleItemInStockIsSoldAgain() throws Exception {
    SQLiteDatabase db = freshDatabase();
    // Stop-sale on zero stock is switched on for the juice, and its stock is set to 5, inserting
    // the stock row if it is missing.
    db.execSQL("update rest_item set stopSaleZeroQty=1 where name='Orange juice'");
    db.execSQL("insert or replace into rest_item_qty(id, qty) select id, 5 from rest_item where name='Orange juice'");
    BaseOrderActivity take = openTable();
    addItem(take, "Orange juice");
    addItem(take, "Orange juice"); // 4 of 5 still in stock
    // Quantities are summed over the lines, so 2 is expected whether the two adds make one line of
    // 2 or two lines of 1. A delta of 0 makes the double comparison exact.
    assertEquals(2, take.getOrderItems().stream().mapToDouble(i -> i.getQty()).sum(), 0);
  }

  @Test public void counterMenuOpensForAWaiterWithoutTheCustomerRight() throws Exception {
    freshDatabase();
    Activity home = loginToHome();
    // A user built with only a PIN is saved through UserService and becomes the current user,
    // replacing the one logged in.
    User pin = new User();
    pin.setPassword("333333"); // Waiter: no customer right
    POSApp.getInstance().setCurrentUser((User) new UserService(home).saveUser(pin).get("serviceData"));
    click(home.findViewById(R.id.menu_order));
    FragmentActivity counter = (FragmentActivity) next(home);
    // For this user the counter button opens the quick-service screen.
    assertTrue(counter instanceof OpOrderTakeQuickServiceActivity);
    click(counter.findViewById(R.id.menu_more));
    // Idling lets the More popup show, so its list is the latest popup window's content.
    shadowOf(Looper.getMainLooper()).idle();
    ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    // A non-empty menu is required so that the loop below has entries to compare with the customer
    // menu id.
    assertTrue(menu.getAdapter().getCount() > 0);
    for (int i = 0; i < menu.getAdapter().getCount(); i++)
      assertNotEquals(R.id.menuCustomer, ((MenuItem) menu.getAdapter().getItem(i)).getItemId());
  }

  @Test public void barcodeSearchWithAQuantityThatIsNoNumberAddsNothing() throws Exception {
    freshDatabase();
    BaseOrderActivity take = openTable();
    ((EditText) take.findViewById(R.id.menu_autoComp)).setText("Orange*x");
    // In Orange*x the part after * is meant as a quantity but is no number.
    click(take.findViewById(R.id.btn_search));
    assertEquals(take.getString(R.string.msgNotFindItem), ShadowToast.getTextOfLatestToast());
    assertTrue(take.getOrderItems().isEmpty());
  }

  @Test public void oldQuickServiceScreenShowsTheCustomerChosenFromItsMenu() throws Exception {
    SQLiteDatabase db = freshDatabase();
    Customer ann = new Customer();
    ann.setName("Ann Lee");
    // The customer is inserted before login so that it is in the list the customer dialog shows.
    new CustomerDao(db).insert(ann);
    Activity home = loginToHome();
    // the older quick-service screen, on a new counter order
    Intent intent = new Intent(home, TakeOrderQuickServiceActivity.class).putExtra("bundleOrder", LoginHelper.newOrder(8));
    Activity take = Robolectric.buildActivity(TakeOrderQuickServiceActivity.class, intent).setup().get();
    chooseMenu(take.findViewById(R.id.menu_more), R.id.menuCustomer);
    waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.listView) != null);
    // The click at position 0, with no view, picks the first row, expected to be Ann Lee.
    Dialog pick = ShadowDialog.getLatestDialog();
    ((ListView) pick.findViewById(R.id.listView)).performItemClick(null, 0, 0);
    click(pick.findViewById(R.id.btnConfirm));
    assertEquals("Ann Lee", ((Button) take.findViewById(R.id.menu_customer)).getText().toString());
  }

  @Test public void oldQuickServiceToolbarClearsMovesToATableAndSendsTheOrder() throws Exception {
    freshDatabase();
    Activity home = loginToHome();
    Intent intent = new Intent(home, TakeOrderQuickServiceActivity.class).putExtra("bundleOrder", LoginHelper.newOrder(8));
    TakeOrderQuickServiceActivity take = Robolectric.buildActivity(TakeOrderQuickServiceActivity.class, intent).setup().get();
    addItem(take, "Orange juice");
    click(take.findViewById(R.id.menu_clear));
    // Clear must empty the lines being ordered before the second add.
    assertEquals(0, take.getOrderingItems().size());
    addItem(take, "Orange juice");
    click(take.findViewById(R.id.menu_transfer));
    waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tableGridview) != null);
    // Moving to T1 is done by tapping the btnItem of T1's cell in the table grid. The send button
    // then shows the table's name.
    click(row(ShadowDialog.getLatestDialog().findViewById(R.id.tableGridview), "T1").findViewById(R.id.btnItem));
    assertEquals("T1", ((Button) take.findViewById(R.id.menu_send)).getText().toString());
    click(take.findViewById(R.id.menu_send));
    // The send stores the one line, and the join checks that it sits under an order for T1.
    waitFor(() -> "1".equals(one("select count(*) from rest_order_item")));
    assertEquals("T1/Orange juice", one("select o.tableName||'/'||itemName from rest_order o join rest_order_item i on i.orderId=o.id"));
  }

  @Test public void oldRetailScreenClearEmptiesTheItemsBeingOrdered() throws Exception {
    freshDatabase();
    Activity home = loginToHome();
    Intent intent = new Intent(home, TakeOrderRetailActivity.class).putExtra("bundleOrder", LoginHelper.newOrder(8));
    // Started the same way as the quick-service screen, with a new order in bundleOrder.
    TakeOrderRetailActivity take = Robolectric.buildActivity(TakeOrderRetailActivity.class, intent).setup().get();
    addItem(take, "Orange juice");
    click(take.findViewById(R.id.menu_clear));
    assertEquals(0, take.getOrderingItems().size());
  }

  @Test public void customerSelfOrderSendsTheQuantitiesSetInTheGrid() throws Exception {
    freshDatabase();
    Activity home = loginToHome();
    Order order = LoginHelper.newOrder(0);
    // Table, name and one person are set on the order so that the self-order screen orders for T1.
    order.setTableId(1);
    order.setTableName("T1");
    order.setPersonNum(1);
    // the customer orders two juices for table T1 on the self-order screen
    Activity self = Robolectric.buildActivity(CustomerTakeOrderActivity.class,
        new Intent(home, CustomerTakeOrderActivity.class).putExtra("bundleOrder", order)).setup().get();
    GridView grid = self.findViewById(R.id.ordersGridView);
    // Each tap on increaseNumber in the juice's cell raises its quantity by one, so two taps give
    // the 2.0 stored below.
    click(row(grid, "Orange juice").findViewById(R.id.increaseNumber));
    click(row(grid, "Orange juice").findViewById(R.id.increaseNumber));
    click(self.findViewById(R.id.btnTakeOrder));
    // A grid with no quantities would show the order-empty toast; here it must not.
    assertNotEquals(self.getString(R.string.msgOrderEmpty), ShadowToast.getTextOfLatestToast());
    // The confirm dialog that follows Take order must be accepted before anything is stored.
    click(ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm));
    waitFor(() -> "1".equals(one("select count(*) from rest_order_item")));
    assertEquals("T1/Orange juice/2.0", one("select o.tableName||'/'||itemName||'/'||qty from rest_order o"
        + " join rest_order_item i on i.orderId=o.id"));
  }

  @Test public void voidedItemWithADiscountShowsNoAmountInTheReceiptDetail() throws Exception {
    freshDatabase();
    pref("prefActionAfterSendOrder", "1");
    Activity home = loginToHome();
    BaseOrderActivity take = openTable(home);
    addItem(take, "Orange juice");
    click(take.findViewById(R.id.btnSend));
    waitFor(take::isFinishing);
    // the juice carries a line discount of 1.00, which the void leaves on the line
    DatabaseManager.getInstance().openDatabase().execSQL("update rest_order_item set discountAmt=1, discountName='Staff'");
    backTo(home);
    click(row(home.findViewById(R.id.recyclerView), "4.16"));
    waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
    BaseOrderActivity sent = (BaseOrderActivity) next(home);
    chooseMenu(sent.findViewById(R.id.menu_more), R.id.menuVoid);
    Dialog reason = ShadowDialog.getLatestDialog();
    ((EditText) reason.findViewById(R.id.etReason)).setText("Customer left");
    click(reason.findViewById(R.id.btnConfirm));
    // The wait looks for status 2, the value the void leaves on the order.
    waitFor(() -> "2".equals(one("select status from rest_order")));

    ViewGroup lines = receiptLinesOfT1(R.id.cbOrderCancel, R.id.cbOrderRefund); // voided and refunded orders are listed too
    // The voided line shows no amount, even with its 1.00 discount left on it.
    assertEquals("- ", ((TextView) lines.getChildAt(0).findViewById(R.id.valPrice)).getText().toString());
  }

  @Test public void refundedLineOfTwoShowsTheAmountOfBothInTheReceiptDetail() throws Exception {
    freshDatabase();
    pref("prefActionAfterSendOrder", "1");
    BaseOrderActivity take = openTable();
    addItem(take, "Orange juice");
    addItem(take, "Orange juice");
    click(take.findViewById(R.id.btnSend));
    waitFor(take::isFinishing);
    // the order was refunded: its line of two juices at 4.00 is marked refunded
    DatabaseManager.getInstance().openDatabase().execSQL("update rest_order_item set status=5");
    DatabaseManager.getInstance().openDatabase().execSQL("update rest_order set status=4");

    // Ticking only refunded orders is enough to list T1's order.
    ViewGroup lines = receiptLinesOfT1(R.id.cbOrderRefund);
    // Both juices count, 2 x 4.00 = 8.00, shown negative for the refund.
    assertEquals("-$8.00", ((TextView) lines.getChildAt(0).findViewById(R.id.valPrice)).getText().toString());
  }
}
