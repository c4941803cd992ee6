/*
 * Tests paying and splitting a table order after it has been sent, each against a fresh database.
 * sendT1() builds the order through the UI: T1 for two, a Coffee whose modifier dialog is answered
 * with No sugar, and an Orange juice, sent so the map shows 7.80 (7.50 plus 4% tax).
 * fromUnpaidList() reaches an order through End of day and Close orders, and StoredTakeoutPayTest
 * also calls it, so its path and the button ids it takes are shared. Results are read back with
 * SQL from rest_order, rest_order_item, rest_order_modifier and rest_order_payment.
 */
package com.dormevo.restpos;

import static com.dormevo.restpos.PosSession.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import app.testing.TestApp;
import com.dormevo.restpos.st.R;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import app.dao.DatabaseManager;
import com.dormevo.pos.bean.Order;

/** A sent table order paid from the end-of-day unpaid list; split from the order screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class UnpaidAndSplitTest {
  @After public void finishTasks() throws InterruptedException {
    TestApp.drain();
  }

  /** T1 for 2: Coffee (No sugar) 3.50 and Orange juice 4.00 sent to the kitchen. */
  private static void sendT1(Activity home) {
    click(row(home.findViewById(R.id.recyclerView), "T1"));
    waitFor(() -> ShadowDialog.getLatestDialog() != null
        && ShadowDialog.getLatestDialog().findViewById(R.id.tableGridView) != null);
    GridView persons = ShadowDialog.getLatestDialog().findViewById(R.id.tableGridView);
    // The position passed here is fixed at 1 for the row labelled 2, so this relies on 2 being the
    // grid's second entry.
    persons.performItemClick(row(persons, "2"), 1, 0);
    BaseOrderActivity take = (BaseOrderActivity) next(home);
    click(row(take.findViewById(R.id.gridview_item), "Coffee").findViewById(R.id.layoutContent));
    // Clicking Coffee shows its modifier dialog as a fragment; idling the main looper runs that
    // fragment transaction so the tag lookup below finds it.
    shadowOf(Looper.getMainLooper()).idle();
    Dialog sugar = ((DialogFragment) take.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
    click(row(sugar.findViewById(R.id.gridview_item), "No sugar").findViewById(R.id.rl_click_change));
    click(sugar.findViewById(R.id.btnConfirm));
    click(row(take.findViewById(R.id.gridview_item), "Orange juice").findViewById(R.id.layoutContent));
    click(take.findViewById(R.id.btnSend));
    waitFor(take::isFinishing);
    backTo(home);
  }

  /** End of day > Close orders > the table's order > Pay in its detail pane: the payment screen. */
  static Activity payFromUnpaidList(Activity home, String table) {
    // Pay in the detail pane leads to the payment screen, which is returned.
    return fromUnpaidList(home, table, R.id.btnPay);
  }

  /** End of day > Close orders > the table's order > the button of its detail pane (Pay, Open). */
  static Activity fromUnpaidList(Activity home, String table, int button) {
    chooseMenu(home.findViewById(R.id.menu_more), R.id.menuEndOfDay);
    // The end-of-day checklist is a fragment tagged dialog; the looper is idled so it is attached
    // and has a view before its Close orders button is clicked.
    shadowOf(Looper.getMainLooper()).idle();
    Fragment checklist = ((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag("dialog");
    click(checklist.getView().findViewById(R.id.btnActionCloseOrder));
    FragmentActivity unpaid = (FragmentActivity) next(home);
    GridView orders = unpaid.findViewById(R.id.unpaidGridView);
    View order = row(orders, table);
    // The row's own position is passed so the grid's listener loads that order into the detail
    // pane.
    orders.performItemClick(order, orders.getPositionForView(order), 0);
    FragmentManager fm = unpaid.getSupportFragmentManager();
    // The detail pane is filled after the item click, so the wait covers both the fragment and its
    // view.
    waitFor(() -> fm.findFragmentById(R.id.rightFragment) != null && fm.findFragmentById(R.id.rightFragment).getView() != null);
    // The button is the one the caller names, such as R.id.btnPay or R.id.btnOpen; the activity it
    // starts is returned.
    click(fm.findFragmentById(R.id.rightFragment).getView().findViewById(button)); // detail pane
    return next(unpaid);
  }

  @Test public void aRefusedPaymentOfTheListedOrdersIsReported() throws Exception {
    freshDatabase();
    pref("prefActionAfterSendOrder", "1");
    Activity home = loginToHome();
    sendT1(home);
    // the older table list's End of day > Close orders
    UnpaidOrderListActivity unpaid = Robolectric.buildActivity(UnpaidOrderListActivity.class).setup().get();
    GridView grid = unpaid.findViewById(R.id.unpaidGridView);
    // The returned view is not used; the call is made before the adapter is read, and the
    // adapter's first item is then taken as T1's order.
    row(grid, "T1");
    Order listed = (Order) grid.getAdapter().getItem(0);
    DatabaseManager.getInstance().openDatabase().execSQL("update rest_order set status=2"); // voided elsewhere
    // The Order object still holds the values it was listed with while its row now has status 2;
    // the payment must be refused with the server error toast and must leave no payment row.
    unpaid.getPresenter().payUnpaidOrders(java.util.List.of(listed));
    waitFor(() -> true); // paid, or refused, and the list reloaded
    assertEquals(unpaid.getString(R.string.errorServer), ShadowToast.getTextOfLatestToast());
    assertEquals("0", one("select count(*) from rest_order_payment"));
  }

  @Test public void sentOrderIsPaidFromTheEndOfDayUnpaidList() throws Exception {
    freshDatabase();
    pref("prefActionAfterSendOrder", "1");
    pref("prefUseEndOfDayReport", true);
    Activity home = loginToHome();
    sendT1(home);
    Activity pay = payFromUnpaidList(home, "T1");
    click(pay.findViewById(R.id.btnExact));
    click(pay.findViewById(R.id.btnPay));
    // The payment is written asynchronously; once its row exists the order has status 1 and amount
    // 7.8, which is (3.50 + 4.00) x 1.04.
    waitFor(() -> "1".equals(one("select count(*) from rest_order_payment")));
    assertEquals("1/7.8", one("select status||'/'||amount from rest_order"));
    assertEquals("1/Cash/7.8/7.8", one("select orderId||'/'||paymentMethodName||'/'||amount||'/'||paidAmt"
        + " from rest_order_payment"));
  }

  /** The table's sent order, opened again by its total on the map. */
  private static BaseOrderActivity reopen(Activity home, String total) {
    click(row(home.findViewById(R.id.recyclerView), total));
    waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
    return (BaseOrderActivity) next(home);
  }

  @Test public void sentOrderIsSplitFromTheOrderScreen() throws Exception {
    freshDatabase();
    pref("prefActionAfterSendOrder", "1");
    Activity home = loginToHome();
    sendT1(home);
    // 7.80 is T1's total on the map right after sendT1().
    BaseOrderActivity take = reopen(home, "7.80");
    for (int i = 0; i < 2; i++) {
      click(row(take.findViewById(R.id.gridview_item), "Orange juice").findViewById(R.id.layoutContent));
    }
    click(take.findViewById(R.id.btnSend)); // 2nd juice line; the dialog merges them: 3
    waitFor(take::isFinishing);
    backTo(home);
    // After the second send the map shows 16.12, which is (3.50 + 3 x 4.00) x 1.04.
    take = reopen(home, "16.12");
    chooseMenu(take.findViewById(R.id.menu_more), R.id.menuSplit);
    waitFor(() -> ShadowDialog.getLatestDialog() != null
        && ShadowDialog.getLatestDialog().findViewById(R.id.expandableListView) != null);
    Dialog split = ShadowDialog.getLatestDialog();
    ListView items = split.findViewById(R.id.expandableListView);
    click(row(items, "Coffee").findViewById(R.id.btnDecrease)); // the whole line moves
    click(row(items, "Orange juice").findViewById(R.id.btnDecrease)); // one of three moves
    // Idling lets both decrease clicks update the dialog before Save and done reads it.
    shadowOf(Looper.getMainLooper()).idle();
    click(split.findViewById(R.id.btnSaveAndDone));
    // The split is finished once a second order row exists.
    waitFor(() -> "2".equals(one("select count(*) from rest_order")));
    // a new T1 order with its own number; each one's totals from its own items, with 4% tax
    assertEquals("1/0/T1/00001/8.0/0.32/8.32,2/0/T1/00002/7.5/0.3/7.8", one("select group_concat(id||'/'||status"
        + "||'/'||tableName||'/'||invoiceNum||'/'||subTotal||'/'||tax1Amt||'/'||amount) from (select * from"
        + " rest_order order by id)"));
    // Order 1 keeps two of the three juices as one line, while order 2 gets the coffee and the
    // single juice that was moved.
    assertEquals("1/Orange juice/2.0,2/Coffee/1.0,2/Orange juice/1.0", one("select group_concat(orderId||'/'"
        + "||itemName||'/'||qty) from (select * from rest_order_item order by orderId, itemName)"));
    // The No sugar modifier follows the coffee to order 2.
    assertEquals("2/No sugar", one("select orderId||'/'||modifierName from rest_order_modifier"));
  }
}
