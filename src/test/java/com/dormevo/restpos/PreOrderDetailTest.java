/*
 * Drives the app end to end on a fresh database: the Admin logs in, two table orders are sent, the
 * first is paid from the unpaid list, and the screen that payment opens is checked. send walks
 * each order from the table map through the guest-count dialog and the order screen, then resumes
 * the home screen so the next call starts from the table map again. detail taps one card on the
 * pre-order screen, waits for the right-hand fragment to fill, and flattens its lines, item count
 * and total into one string.
 */
package com.dormevo.restpos;

import static com.dormevo.restpos.PosSession.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import app.testing.TestApp;
import com.dormevo.restpos.st.R;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A tapped order in Pre-orders shows its detail in the right pane. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class PreOrderDetailTest {
  @After public void finishTasks() throws InterruptedException {
    TestApp.drain();
  }

  /** The table for one, its items (category, name, ...) sent to the kitchen. */
  private static void send(Activity home, String table, String... items) {
    // row lays the table list out and polls until a card showing the table name exists, so the tap
    // lands even while the list is still filling.
    click(row(home.findViewById(R.id.recyclerView), table));
    // Tapping a table opens the guest-count dialog; it is recognised by its tableGridView.
    waitFor(() -> ShadowDialog.getLatestDialog() != null
        && ShadowDialog.getLatestDialog().findViewById(R.id.tableGridView) != null);
    GridView persons = ShadowDialog.getLatestDialog().findViewById(R.id.tableGridView);
    // Position 0 is the cell labelled "1", so the order is for one guest.
    persons.performItemClick(row(persons, "1"), 0, 0);
    // Choosing the guest count starts the order screen, which next builds from the recorded
    // intent.
    Activity take = next(home);
    // Items come in pairs of category then item name; an odd count makes items[i + 1] throw
    // ArrayIndexOutOfBoundsException.
    for (int i = 0; i < items.length; i += 2) {
      click(row(take.findViewById(R.id.gridview_category), items[i]));
      click(row(take.findViewById(R.id.gridview_item), items[i + 1]).findViewById(R.id.layoutContent));
    }
    click(take.findViewById(R.id.btnSend));
    // Sending finishes the order screen; only then is the home screen resumed, as Android would do
    // when it is back on top.
    waitFor(take::isFinishing);
    backTo(home);
  }

  /** Taps the order's card and reads the right pane: its item lines ("name price"), item count and total. */
  private static String detail(FragmentActivity pre, String number) {
    GridView orders = pre.findViewById(R.id.unpaidGridView);
    View card = row(orders, number);
    orders.performItemClick(card, orders.getPositionForView(card), 0);
    FragmentManager fm = pre.getSupportFragmentManager();
    // tvTotal stays empty until the fragment has loaded the tapped order, so a non-empty total
    // marks the pane as ready.
    waitFor(() -> {
      Fragment right = fm.findFragmentById(R.id.rightFragment);
      return right != null && right.getView() != null
          && ((TextView) right.getView().findViewById(R.id.tvTotal)).length() > 0;
    });
    View pane = fm.findFragmentById(R.id.rightFragment).getView();
    StringBuilder shown = new StringBuilder();
    ViewGroup lines = pane.findViewById(R.id.layoutItems);
    // Each child of layoutItems is one item line, so a one-item order reads like "Pasta $11.00,
    // Qty: 1, $11.44".
    for (int i = 0; i < lines.getChildCount(); i++) {
      View line = lines.getChildAt(i);
      shown.append(((TextView) line.findViewById(R.id.valName)).getText()).append(' ')
          .append(((TextView) line.findViewById(R.id.valPrice)).getText()).append(", ");
    }
    return shown.append(((TextView) pane.findViewById(R.id.tvItemQty)).getText()).append(", ")
        .append(((TextView) pane.findViewById(R.id.tvTotal)).getText()).toString();
  }

  @Test public void eachTappedOrderShowsItsDetail() throws Exception {
    freshDatabase();
    pref("prefActionAfterSendOrder", "1");
    pref("prefUseEndOfDayReport", true);
    pref("prefTakeoutAfterCloseOrder", false);
    Activity home = loginToHome();
    send(home, "T2", "Mains", "Pasta");
    send(home, "T4", "Mains", "Pasta", "Desserts", "Ice cream");
    // Paying T2 goes through the unpaid list helper of UnpaidAndSplitTest.
    Activity pay = UnpaidAndSplitTest.payFromUnpaidList(home, "T2");
    click(pay.findViewById(R.id.btnExact));
    click(pay.findViewById(R.id.btnPay));
    // The pay screen starts its next activity only after the payment is handled, so the wait is on
    // the started intent.
    waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
    FragmentActivity pre = (FragmentActivity) next(pay);
    assertTrue(pre instanceof PreOrderActivity);
    // T4 was sent second and so carries #00002; its two item lines give "Qty: 2".
    assertEquals("Pasta $11.00, Ice cream $4.50, Qty: 2, $16.12", detail(pre, "#00002")); // T4
    assertEquals("Pasta $11.00, Qty: 1, $11.44", detail(pre, "#00001")); // T2
  }
}
