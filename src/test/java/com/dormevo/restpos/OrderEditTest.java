/*
 * Builds a sent dine-in order for table T1 through the UI, reopens it from the table map, and
 * changes it from the ordered tab of the order panel. The changes are a new line price, a line
 * discount and an order discount, each verified with SQL on the stored rows. Both tests share the
 * sentOrder helper, which needs a fresh database and sets its own send preference. pane finds a
 * tab's view by fragment type and pickLine selects a line in it. edit types into the latest
 * dialog, so it must be called while the dialog just opened is still the latest one.
 */
package com.dormevo.restpos;

import static com.dormevo.restpos.PosSession.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import app.testing.TestApp;
import app.ui.OrderFragment;
import app.ui.OrderedFragment;
import com.dormevo.restpos.st.R;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Dine-in order: line quantity, price, item and order discounts through the order panel. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class OrderEditTest {
  @After public void drain() throws InterruptedException {
    TestApp.drain();
  }

  /** The order panel's tab: ordering or ordered list. */
  private static View pane(FragmentActivity a, Class<?> tab) {
    // Searches one level of nesting only: the panel's tabs are child fragments of the activity's
    // top-level fragments, and the first match wins.
    for (Fragment f : a.getSupportFragmentManager().getFragments())
      for (Fragment c : f.getChildFragmentManager().getFragments())
        if (tab.isInstance(c)) return c.getView();
    // Fails the test, with the tab class as its message, when no fragment of that type is
    // attached.
    throw new AssertionError(tab);
  }

  private static void pickLine(View pane, String name) {
    ExpandableListView l = pane.findViewById(R.id.expandableListView);
    View v = row(l, name);
    // performItemClick goes through the list's item click listener, as a tap on the row would.
    l.performItemClick(v, l.getPositionForView(v), 0);
  }

  private static Dialog edit(int field, String text) {
    // Always the most recently shown dialog. Callers chain two edit calls on one dialog, which
    // works only while no other dialog opens in between.
    Dialog d = ShadowDialog.getLatestDialog();
    ((EditText) d.findViewById(field)).setText(text);
    return d;
  }

  /** T1: Coffee (No sugar) x2 and Orange juice sent, then reopened from the table map. */
  private static BaseOrderActivity sentOrder() {
    // Value 1 makes sending close the order screen, which the wait on isFinishing below relies on.
    pref("prefActionAfterSendOrder", "1");
    Activity home = loginToHome();
    click(row(home.findViewById(R.id.recyclerView), "T1"));
    waitFor(() -> ShadowDialog.getLatestDialog() != null
        && ShadowDialog.getLatestDialog().findViewById(R.id.tableGridView) != null);
    GridView guests = ShadowDialog.getLatestDialog().findViewById(R.id.tableGridView);
    View v = row(guests, "2");
    guests.performItemClick(v, guests.getPositionForView(v), 0);
    BaseOrderActivity take = (BaseOrderActivity) next(home);
    click(row(take.findViewById(R.id.gridview_item), "Coffee").findViewById(R.id.layoutContent));
    waitFor(() -> take.getSupportFragmentManager().findFragmentByTag("dialog") != null);
    View mods = ((DialogFragment) take.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog()
        .getWindow().getDecorView();
    click(row(mods.findViewById(R.id.gridview_item), "No sugar").findViewById(R.id.rl_click_change));
    click(mods.findViewById(R.id.btnConfirm));
    click(row(take.findViewById(R.id.gridview_item), "Orange juice").findViewById(R.id.layoutContent));
    View ordering = pane(take, OrderFragment.class);
    // Coffee's line is selected in the ordering tab first, so the quantity of 2 typed next applies
    // to it.
    click(row(ordering.findViewById(R.id.expandableListView), "Coffee").findViewById(R.id.layoutName));
    click(ordering.findViewById(R.id.menuItemQty));
    click(edit(R.id.etQuantity, "2").findViewById(R.id.btnSave));
    click(take.findViewById(R.id.btnSend));
    waitFor(take::isFinishing);
    backTo(home);
    // The table map row shows the open order's total: 2 x 3.50 + 4.00 = 11.00, plus 4 % tax of
    // 0.44, gives 11.44. Tapping it reopens the sent order.
    click(row(home.findViewById(R.id.recyclerView), "11.44"));
    waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
    return (BaseOrderActivity) next(home);
  }

  @Test public void quantityPriceAndDiscountsAreStoredWithTheOrderTotals() throws Exception {
    freshDatabase();
    var sent = sentOrder();
    View ordered = pane(sent, OrderedFragment.class);
    pickLine(ordered, "Orange juice");
    click(ordered.findViewById(R.id.menuChangeItemPrice));
    click(edit(R.id.etPrice, "5").findViewById(R.id.btnSave));
    // The wait polls the stored line rather than the view, so the price change has been written
    // before the next line is picked.
    waitFor(() -> "1".equals(one("select count(*) from rest_order_item where price=5")));

    pickLine(ordered, "Coffee"); // 2 x 3.50, 10 % off
    click(ordered.findViewById(R.id.menuItemDiscount));
    edit(R.id.edtDiscountPer, "10");
    click(edit(R.id.edtDiscountReason, "Regular").findViewById(R.id.btnConfirm));
    // 10 % of 2 x 3.50 = 7.00 gives the 0.70 stored as the line's discountAmt.
    waitFor(() -> "1".equals(one("select count(*) from rest_order_item where discountAmt=0.7")));

    click(ordered.findViewById(R.id.btnPayment));
    // The payment screen's discount menu applies to the whole order, on top of the Coffee line
    // discount.
    click(next(sent).findViewById(R.id.menu_discount)); // order discount
    edit(R.id.edtDiscountPer, "20");
    click(edit(R.id.edtDiscountReason, "Manager").findViewById(R.id.btnConfirm));
    // lines 6.30 + 5.00 = 11.30; 20 % = 2.26; 4 % tax of 9.04 = 0.36
    waitFor(() -> "1".equals(one("select count(*) from rest_order where discountPercentage=20")));
    // The amount is 11.30 - 2.26 + 0.36 = 9.40. SQLite prints these reals without trailing zeros,
    // hence 11.3 and 9.4.
    assertEquals("11.3/2.26 Manager/0.36/9.4", one("select subTotal||'/'||discountAmt||' '||discountReason"
        + "||'/'||tax1Amt||'/'||amount from rest_order"));
    // The Orange juice part ends in a space because that line carries no discount name. The
    // concatenation still yields text, so the field is not NULL.
    assertEquals("Coffee 2.0x3.5-0.7 Regular|Orange juice 1.0x5.0-0.0 ", one("select group_concat(itemName"
        + "||' '||qty||'x'||price||'-'||discountAmt||' '||discountName,'|') from rest_order_item"));
  }

  @Test public void itemDiscountAboveTheLineIsRefused() throws Exception {
    freshDatabase();
    View ordered = pane(sentOrder(), OrderedFragment.class);
    pickLine(ordered, "Coffee");
    click(ordered.findViewById(R.id.menuItemDiscount));
    Dialog discount = ShadowDialog.getLatestDialog();
    EditText amount = discount.findViewById(R.id.edtDiscountAmount);
    amount.requestFocus(); // typed by the user
    amount.setText("8");
    click(edit(R.id.edtDiscountReason, "Regular").findViewById(R.id.btnConfirm));
    // 8 of 7.00 is 114 %: refused with the percentage message
    assertEquals(discount.getContext().getString(R.string.msgPercentageFailed),
        ((EditText) discount.findViewById(R.id.edtDiscountPer)).getError());
    // A refused discount keeps the dialog open and writes nothing, so no stored line has a nonzero
    // discount.
    assertTrue(discount.isShowing());
    assertEquals("0", one("select count(*) from rest_order_item where discountAmt<>0"));
  }
}
