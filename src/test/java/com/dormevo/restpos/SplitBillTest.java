/*
 * Builds a sent table order for T1 through the screens, opens its payment screen and splits it.
 * seatTwoAtT1 and sentOrderToPay do the ordering, and column lays out the split screen's
 * RecyclerView so that a given order's column has a view holder. The tests then check the stored
 * orders, items and payments through SQL. A moved item must get its own order with its own totals,
 * saving without a moved item must be refused, and an item split into shares must divide its
 * quantity and discount.
 */
package com.dormevo.restpos;

import org.junit.After;
import app.testing.TestApp;
import static com.dormevo.restpos.PosSession.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;
import app.ui.OrderedFragment;
import com.dormevo.restpos.st.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Splitting a sent table order from its payment screen, then paying one part. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class SplitBillTest {
  @After public void finishTasks() throws InterruptedException {
    TestApp.drain();
  }

  /** The order screen of T1, seated for 2 from the table map. */
  private static BaseOrderActivity seatTwoAtT1(Activity home) {
    click(row(home.findViewById(R.id.recyclerView), "T1"));
    // The guest count grid comes up in a dialog, so the wait requires that grid and not just any
    // dialog.
    waitFor(() -> ShadowDialog.getLatestDialog() != null
        && ShadowDialog.getLatestDialog().findViewById(R.id.tableGridView) != null);
    GridView persons = ShadowDialog.getLatestDialog().findViewById(R.id.tableGridView);
    View two = row(persons, "2");
    // performItemClick goes through the grid's item click listener with the position of the "2"
    // view, as a tap would.
    persons.performItemClick(two, persons.getPositionForView(two), 0);
    BaseOrderActivity take = (BaseOrderActivity) next(home);
    return take;
  }

  /** T1 for 2: Coffee (No sugar) and Orange juice sent, reopened from the map, to its payment. */
  private static Activity sentOrderToPay() {
    // Send closes the table order, so the order screen finishes and T1 has to be reopened from the
    // map.
    pref("prefActionAfterSendOrder", "1");
    Activity home = loginToHome();
    BaseOrderActivity take = seatTwoAtT1(home);
    click(row(take.findViewById(R.id.gridview_item), "Coffee").findViewById(R.id.layoutContent)); // 3.50
    shadowOf(Looper.getMainLooper()).idle();
    Dialog sugar = ((DialogFragment) take.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
    click(row(sugar.findViewById(R.id.gridview_item), "No sugar").findViewById(R.id.rl_click_change));
    click(sugar.findViewById(R.id.btnConfirm));
    click(row(take.findViewById(R.id.gridview_item), "Orange juice").findViewById(R.id.layoutContent)); // 4.00
    click(take.findViewById(R.id.btnSend));
    waitFor(take::isFinishing);
    backTo(home); // T1 shows its total now
    // T1's row is found by its total: 3.50 + 4.00 = 7.50, plus 4 % tax, is 7.80.
    click(row(home.findViewById(R.id.recyclerView), "7.80"));
    waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
    Activity sent = next(home);
    click(sent.findViewById(R.id.btnPayment));
    return next(sent);
  }

  /** The split order's column, scrolled into view (a column fills the screen). */
  private static View column(RecyclerView columns, int position) {
    // A column fills the width, so after the scroll only the requested column is sure to be bound.
    // Without the measure and layout, findViewHolderForAdapterPosition would return null and
    // reading itemView would throw.
    columns.scrollToPosition(position);
    columns.measure(View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
    columns.layout(0, 0, 1200, 800);
    return columns.findViewHolderForAdapterPosition(position).itemView;
  }

  private static String total(Activity pay) {
    return ((TextView) pay.findViewById(R.id.tvTotal)).getText().toString();
  }

  @Test public void itemMovedToANewSplitOrderWhichIsPaid() throws Exception {
    freshDatabase();
    Activity pay = sentOrderToPay();
    assertEquals("$7.80", total(pay)); // 7.50 + 4% State Rate
    click(pay.findViewById(R.id.menu_split));
    Activity split = next(pay);
    RecyclerView columns = split.findViewById(R.id.recyclerView);
    // Selecting Orange juice in the first column, adding a split and tapping that split's add
    // button moves the juice into the new order.
    click(row(column(columns, 0).findViewById(R.id.recyclerView), "Orange juice"));
    shadowOf(split).clickMenuItem(R.id.menu_add_split);
    click(column(columns, 1).findViewById(R.id.tvAdd));
    shadowOf(split).clickMenuItem(R.id.menu_save_split);
    waitFor(() -> ShadowDialog.getLatestDialog() != null
        && ShadowDialog.getLatestDialog().findViewById(R.id.tableGridview) != null);
    // stored before an order is picked; each total from the order's own items
    assertEquals("1/0/T1/3.5/0.14/3.64,2/0/T1/4.0/0.16/4.16", one("select group_concat(id||'/'||status||'/'"
        + "||tableName||'/'||subTotal||'/'||tax1Amt||'/'||amount) from (select * from rest_order order by id)"));
    assertEquals("1/Coffee/1.0,2/Orange juice/1.0", one("select group_concat(orderId||'/'||itemName||'/'||qty)"
        + " from (select * from rest_order_item order by orderId)"));

    GridView orders = ShadowDialog.getLatestDialog().findViewById(R.id.tableGridview);
    // The order to pay is picked in the dialog by the new order's orderNum, read from the
    // database.
    click(row(orders, one("select orderNum from rest_order where id=2")).findViewById(R.id.btnItem));
    click(ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm));
    assertTrue(split.isFinishing());
    // The split screen's result is handed back to the payment screen by hand, which then starts
    // the payment of the chosen part.
    shadowOf(pay).receiveResult(split.getIntent(), shadowOf(split).getResultCode(), shadowOf(split).getResultIntent());
    Activity payPart = next(pay);
    assertEquals("$4.16", total(payPart));
    click(row(payPart.findViewById(R.id.paymentMethodLayout), "Visa").findViewById(R.id.btnPaymentMethod));
    click(payPart.findViewById(R.id.btnPay));
    waitFor(() -> "1".equals(one("select count(*) from rest_order_payment")));
    assertEquals("2/4.16", one("select orderId||'/'||amount from rest_order_payment"));
    // After paying, order 2's status is 1 and order 1's status stays 0.
    assertEquals("0,1", one("select group_concat(status) from (select * from rest_order order by id)"));
  }

  @Test public void splitWithoutMovingAnItemIsRefused() throws Exception {
    freshDatabase();
    Activity pay = sentOrderToPay();
    click(pay.findViewById(R.id.menu_split));
    Activity split = next(pay);
    // Saving with no split added gives errorOrderEmpty. Once an empty split is added, saving gives
    // errorSplitOrderEmpty instead.
    shadowOf(split).clickMenuItem(R.id.menu_save_split);
    assertEquals(split.getString(R.string.errorOrderEmpty), ShadowToast.getTextOfLatestToast());
    shadowOf(split).clickMenuItem(R.id.menu_add_split);
    shadowOf(split).clickMenuItem(R.id.menu_save_split);
    assertEquals(split.getString(R.string.errorSplitOrderEmpty), ShadowToast.getTextOfLatestToast());
    assertFalse(split.isFinishing());
    // Both refusals leave the split screen open and the database holding only the original order.
    assertEquals("1", one("select count(*) from rest_order"));
  }

  @Test public void itemSplitInTwoSharesItsDiscount() throws Exception {
    freshDatabase();
    pref("prefActionAfterSendOrder", "1");
    Activity home = loginToHome();
    BaseOrderActivity take = seatTwoAtT1(home);
    click(row(take.findViewById(R.id.gridview_item), "Orange juice").findViewById(R.id.layoutContent)); // 4.00
    click(take.findViewById(R.id.btnSend));
    waitFor(take::isFinishing);
    backTo(home);
    // The juice alone costs 4.00 + 4 % = 4.16, which is the total that identifies T1's row.
    click(row(home.findViewById(R.id.recyclerView), "4.16"));
    waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
    BaseOrderActivity sent = (BaseOrderActivity) next(home);
    // 10 % off the Orange juice on the order screen
    View ordered = null;
    // The OrderedFragment is a child of one of the activity's fragments, so each fragment's child
    // manager is searched. If none is found, ordered stays null and the next line throws.
    for (Fragment f : sent.getSupportFragmentManager().getFragments())
      for (Fragment c : f.getChildFragmentManager().getFragments())
        if (c instanceof OrderedFragment) ordered = c.getView();
    ExpandableListView lines = ordered.findViewById(R.id.expandableListView);
    View juice = row(lines, "Orange juice");
    // Clicking the line selects it, so the item discount applies to the juice.
    lines.performItemClick(juice, lines.getPositionForView(juice), 0);
    click(ordered.findViewById(R.id.menuItemDiscount));
    Dialog discount = ShadowDialog.getLatestDialog();
    ((EditText) discount.findViewById(R.id.edtDiscountPer)).setText("10");
    ((EditText) discount.findViewById(R.id.edtDiscountReason)).setText("Regular");
    click(discount.findViewById(R.id.btnConfirm));
    // 10 % of 4.00 is 0.40. The wait ends once that discount is stored on the item.
    waitFor(() -> "1".equals(one("select count(*) from rest_order_item where discountAmt=0.4")));
    click(ordered.findViewById(R.id.btnPayment));
    Activity pay = next(sent);
    click(pay.findViewById(R.id.menu_split));
    Activity split = next(pay);
    RecyclerView columns = split.findViewById(R.id.recyclerView);
    click(row(column(columns, 0).findViewById(R.id.recyclerView), "Orange juice"));
    click(column(columns, 0).findViewById(R.id.ivSplit)); // 2 shares, the guests of the order
    click(ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm));
    shadowOf(split).clickMenuItem(R.id.menu_save_split);
    waitFor(() -> "2".equals(one("select count(*) from rest_order")));
    // each half keeps half the discount: 2.00 - 0.20 + 4 % tax
    assertEquals("1/0.5/0.2/1.87,2/0.5/0.2/1.87", one("select group_concat(o.id||'/'||qty||'/'||i.discountAmt"
        + "||'/'||o.amount) from (select * from rest_order_item order by orderId) i join rest_order o on o.id=i.orderId"));
  }
}
