/*
 * Follows one counter order through the pay-later path. The customer is inserted straight into the
 * fresh database, the pay-later feature is marked bought, and the order is taken and opened on the
 * payment screen. Paying later is first tried with no customer and must be refused with nothing
 * stored; once a customer is picked, the order is stored unpaid. The order is then reopened from
 * the pay-later list reached through the home screen's menu, paid exactly in cash, and the payment
 * screen returns to that list.
 */
package com.dormevo.restpos;

import static com.dormevo.restpos.PosSession.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import app.billing.TestPurchases;
import app.dao.CustomerDao;
import app.testing.TestApp;
import com.dormevo.pos.bean.Customer;
import com.dormevo.restpos.st.R;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A counter order kept for its customer to pay later, then settled from the pay-later list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class PayLaterTest {
  /**
   * Runs after every test, so TestApp's pending work is drained before the next test builds its
   * database.
   */
  @After public void finishTasks() throws InterruptedException {
    TestApp.drain();
  }

  /**
   * Waits until the latest dialog is showing and contains viewId, then returns it; checking for
   * the view keeps an earlier or closing dialog from being taken.
   */
  private static Dialog shownDialog(int viewId) {
    waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
        && ShadowDialog.getLatestDialog().findViewById(viewId) != null);
    return ShadowDialog.getLatestDialog();
  }

  @Test public void counterOrderKeptForItsCustomerIsSettledFromThePayLaterList() throws Exception {
    SQLiteDatabase db = freshDatabase();
    Customer ann = new Customer();
    ann.setName("Ann Lee");
    // Only the name is set, and the name is what the picker filters on and what the order later
    // stores.
    new CustomerDao(db).insert(ann);
    // Without this purchase mark, the pay-later action would not be available on the payment
    // screen.
    TestPurchases.markPaid("com.dormevo.restpos.feature.paylater");
    Activity home = loginToHome();
    click(home.findViewById(R.id.menu_order));
    Activity take = next(home);
    click(row(take.findViewById(R.id.gridview_item), "Orange juice").findViewById(R.id.layoutContent));
    click(take.findViewById(R.id.btnPayment));
    Activity pay = next(take);

    // refused without a customer: only a message, nothing stored
    click(pay.findViewById(R.id.menu_payLater));
    // The refusal comes as a message dialog, found by its tvDialogMessage view.
    Dialog refused = shownDialog(R.id.tvDialogMessage);
    assertEquals(pay.getString(R.string.emptyCustomer),
        ((TextView) refused.findViewById(R.id.tvDialogMessage)).getText().toString());
    refused.dismiss();
    assertEquals("0", one("select count(*) from rest_order"));

    click(pay.findViewById(R.id.btnCustomer));
    Dialog pick = shownDialog(R.id.valName);
    ((TextView) pick.findViewById(R.id.valName)).setText("Ann"); // the list is filtered as typed
    ListView names = pick.findViewById(R.id.listView);
    // Clicks position 0 of the filtered list, the first name left after "Ann" is typed.
    names.performItemClick(null, 0, 0);
    click(pick.findViewById(R.id.btnConfirm));
    click(pay.findViewById(R.id.menu_payLater));
    // The second pay-later tap stores the order, so the test waits for its row.
    waitFor(() -> "1".equals(one("select count(*) from rest_order")));
    // kept unpaid (status 5) for its customer, taxed, with no payment
    assertEquals("8/5/4.16/Ann Lee/1", one("select orderType||'/'||status||'/'||amount||'/'||customerName||'/'"
        + "||(customerId=(select id from rest_customer where name='Ann Lee')) from rest_order"));
    assertEquals("0", one("select count(*) from rest_order_payment"));

    // Returns to the home screen so that its menu can open the pay-later list.
    backTo(home);
    chooseMenu(home.findViewById(R.id.menu_more), R.id.menuPayLater);
    Activity later = next(home);
    ListView list = later.findViewById(R.id.listView);
    View order = row(list, "Ann Lee");
    // The list's click handler needs the row's real position, which is taken from its view.
    list.performItemClick(order, list.getPositionForView(order), 0);
    FragmentManager fragments = ((FragmentActivity) later).getSupportFragmentManager();
    // The order detail is a fragment tagged "dialog", and its view exists only after it is
    // attached, so the test waits for both.
    waitFor(() -> fragments.findFragmentByTag("dialog") != null && fragments.findFragmentByTag("dialog").getView() != null);
    click(fragments.findFragmentByTag("dialog").getView().findViewById(R.id.btnPay));
    Activity settle = next(later);
    // reopened from the list with its tax: the same total is due
    assertEquals("$4.16", ((TextView) settle.findViewById(R.id.tvTotal)).getText().toString());
    // The exact button fills in the amount due, so the cash paid equals the total and there is no
    // change.
    click(settle.findViewById(R.id.btnExact));
    click(settle.findViewById(R.id.btnPay));
    waitFor(() -> "1".equals(one("select count(*) from rest_order_payment")));
    // The status moves from 5 to 1 while the stored amount stays 4.16.
    assertEquals("1/4.16", one("select status||'/'||amount from rest_order"));
    assertEquals("Cash/4.16/4.16", one("select paymentMethodName||'/'||amount||'/'||paidAmt from rest_order_payment"));
    waitFor(() -> shadowOf(settle).peekNextStartedActivity() != null); // back to the pay-later list
    assertEquals(OpOrderPayLaterActivity.class.getName(),
        shadowOf(settle).getNextStartedActivity().getComponent().getClassName());
  }
}
