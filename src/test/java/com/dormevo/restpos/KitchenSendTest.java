/*
 * Runs whole till sessions under Robolectric on a landscape tablet-sized configuration, using
 * PosSession's helpers to log in, click through screens and read the database. The kitchen tests
 * open a local ServerSocket on a free port as the printer, run the queued print job and read the
 * bytes it receives. They then check where the order screen went or what the job recorded. Each
 * test starts from freshDatabase, and the @After hook drains TestApp's tasks so that none carry
 * into the next test.
 */
package com.dormevo.restpos;

import org.junit.After;
import app.testing.TestApp;
import static com.dormevo.restpos.PosSession.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.restpos.fragment.EndOfDayFragment;
import com.dormevo.restpos.st.R;
import java.net.ServerSocket;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sending a table order to the kitchen, paying with a gratuity, and end of day on the counter screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class KitchenSendTest {
  @After public void finishTasks() throws InterruptedException {
    TestApp.drain();
  }

  /** T1 for 2 from the table map, Orange juice added and sent with the default after-send setting. */
  private static BaseOrderActivity sendT1(Activity home) {
    // Opens table T1 for 2 from the table map, the same way OrderNotesTest does.
    BaseOrderActivity take = OrderNotesTest.openT1(home);
    click(row(take.findViewById(R.id.gridview_item), "Orange juice").findViewById(R.id.layoutContent));
    click(take.findViewById(R.id.btnSend));
    return take;
  }

  @Test public void sendWithTheDefaultSettingPrintsTheTicketAndGoesBackToTheTableMap() throws Exception {
    SQLiteDatabase db = freshDatabase();
    // Port 0 lets the system pick a free port, and the try closes the socket once the print checks
    // are done.
    try (ServerSocket kitchen = new ServerSocket(0)) {
      CompletableFuture<byte[]> ticket = printerAt(db, 21, kitchen); // the menu items' printer
      BaseOrderActivity take = sendT1(loginToHome());
      // Runs the queued print job so that the ticket is written to the socket.
      runPrintJob(4);
      // The ticket must arrive within 30 seconds and be longer than 1000 bytes.
      assertTrue(ticket.get(30, TimeUnit.SECONDS).length > 1000);
      // With the default after-send action, the order screen closes and the table map is started.
      assertTrue(take.isFinishing());
      assertEquals(OpOrderTableActivity.class.getName(),
          shadowOf(take).getNextStartedActivity().getComponent().getClassName());
    }
    // The order is saved for table T1 with the Orange juice total of 4.16.
    assertEquals("T1/4.16", one("select tableName||'/'||amount from rest_order"));
  }

  @Test public void sentItemsAreNotVoided() throws Exception {
    SQLiteDatabase db = freshDatabase();
    pref("prefActionAfterSendOrder", "1"); // send prints the kitchen ticket and closes the order
    try (ServerSocket kitchen = new ServerSocket(0)) {
      CompletableFuture<byte[]> ticket = printerAt(db, 21, kitchen);
      sendT1(loginToHome());
      // The returned intent is the print job, whose item list is checked below.
      Intent job = runPrintJob(4);
      assertTrue(ticket.get(30, TimeUnit.SECONDS).length > 1000);
      // the ticket's lines, as the printer saves them after printing: plain (0), not void (1)
      for (OrderItem item : job.<OrderItem>getParcelableArrayListExtra("bundleOrderItem")) {
        assertEquals(item.getItemName(), 0, item.getStatus());
      }
    }
  }

  @Test public void refusedZeroPaymentKeepsTheGratuity() throws Exception {
    freshDatabase();
    Activity home = loginToHome();
    click(home.findViewById(R.id.menu_order)); // a counter order
    Activity take = next(home);
    click(row(take.findViewById(R.id.gridview_item), "Orange juice").findViewById(R.id.layoutContent));
    click(take.findViewById(R.id.btnPayment));
    OpOrderPaymentActivity pay = (OpOrderPaymentActivity) next(take);
    click(pay.findViewById(R.id.menu_gratuity));
    Dialog tip = ShadowDialog.getLatestDialog();
    click(tip.findViewById(R.id.btnFifteenTip)); // 15 % of 4.16
    click(tip.findViewById(R.id.btnConfirm));
    // 15 % of 4.16 is 0.624, kept as 0.62.
    assertEquals(0.62, pay.getOrder().getGratuityAmount(), 0.001);

    click(pay.findViewById(R.id.number0));
    click(pay.findViewById(R.id.btnPay));
    // Paying 0 is refused with errorZero, and the tip must not be dropped.
    assertEquals(pay.getString(R.string.errorZero), ShadowToast.getTextOfLatestToast());
    assertEquals(0.62, pay.getOrder().getGratuityAmount(), 0.001);

    // Exact pays the full amount, so one payment row is saved holding the 0.62 gratuity.
    click(pay.findViewById(R.id.btnExact));
    click(pay.findViewById(R.id.btnPay));
    waitFor(() -> "1".equals(one("select count(*) from rest_order_payment")));
    assertEquals("0.62", one("select gratuityAmount from rest_order_payment"));
  }

  @Test public void endOfDayOpensAndChecksFromTheCounterScreen() throws Exception {
    freshDatabase();
    pref("prefUseEndOfDayReport", true); // the end-of-day checklist is offered
    Activity home = loginToHome();
    click(home.findViewById(R.id.menu_order));
    FragmentActivity counter = (FragmentActivity) next(home);
    assertTrue(counter instanceof OpOrderTakeQuickServiceActivity);
    chooseMenu(counter.findViewById(R.id.menu_more), R.id.menuEndOfDay);
    // Idling the main looper runs the pending fragment transaction that shows the checklist.
    shadowOf(Looper.getMainLooper()).idle();
    Fragment checklist = counter.getSupportFragmentManager().findFragmentByTag("dialog");
    assertTrue(checklist instanceof EndOfDayFragment);
    // the checks run through the controller: no kitchen display and nobody clocked in pass
    View view = checklist.getView();
    // Both pass icons must become visible once the checks have finished.
    waitFor(() -> view.findViewById(R.id.ivPassKDS).getVisibility() == View.VISIBLE
        && view.findViewById(R.id.ivPassClock).getVisibility() == View.VISIBLE);
  }
}
