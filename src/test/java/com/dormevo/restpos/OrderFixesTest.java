/*
 * Runs three separate order flows end to end, each on a fresh database. The first is a delivery
 * order whose kitchen ticket goes to a printer on a loopback socket. The second is a counter order
 * paid in cash with a 15 % gratuity. The third is a counter sale made while the terminal works
 * against a local PosServer. Results are checked with SQL on the stored rows or by the text of
 * views. The socket is closed and the server stopped even when an assertion fails.
 */
package com.dormevo.restpos;

import static com.dormevo.restpos.PosSession.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import app.pos.core.PosPreferences;
import app.server.DataService;
import app.testing.TestApp;
import com.dormevo.restpos.st.R;
import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import posst.PosServer;

/** Orders: sent delivery items stay in the order, a gratuity is paid with it, server-mode receipts list it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class OrderFixesTest {
  @After public void finishTasks() throws InterruptedException {
    TestApp.drain();
  }

  /**
   * The category is tapped first so that the item grid holds that category's items before the item
   * is looked up by name.
   */
  private static void addItem(Activity take, String category, String name) {
    click(row(take.findViewById(R.id.gridview_category), category));
    click(row(take.findViewById(R.id.gridview_item), name).findViewById(R.id.layoutContent));
  }

  private static String text(Activity a, int id) {
    return ((TextView) a.findViewById(id)).getText().toString();
  }

  @Test public void sentDeliveryItemsStayInTheOrder() throws Exception {
    SQLiteDatabase db = freshDatabase();
    pref("prefActionAfterSendOrder", "1"); // send prints the kitchen ticket and closes the order
    // Port 0 lets the system pick a free port. printerAt ties printer 21 to this socket and
    // returns a future that the test reads as the ticket's bytes.
    try (ServerSocket kitchen = new ServerSocket(0)) {
      CompletableFuture<byte[]> ticket = printerAt(db, 21, kitchen);
      Activity home = loginToHome();
      click(home.findViewById(R.id.menu_delivery));
      // The delivery button opens the customer form. Saving it with delivery chosen leads to the
      // delivery order screen, whose type is asserted below.
      Activity customer = next(home);
      ((EditText) customer.findViewById(R.id.customerTel)).setText("5551234");
      ((EditText) customer.findViewById(R.id.customerName)).setText("Ann Lee");
      ((EditText) customer.findViewById(R.id.etAddress1)).setText("1 Park Avenue");
      ((EditText) customer.findViewById(R.id.customerZipCode)).setText("10002");
      ((EditText) customer.findViewById(R.id.customerDeliveryFee)).setText("8");
      customer.findViewById(R.id.radDelivery).performClick();
      click(customer.findViewById(R.id.btnSave));
      Activity take = next(customer);
      assertTrue(take instanceof OpOrderTakeDeliveryActivity);
      addItem(take, "Mains", "Pasta");
      addItem(take, "Mains", "Salad");
      click(take.findViewById(R.id.btnSend));
      // runPrintJob(4) runs the print job started by the send. get then waits at most 30 seconds
      // and fails the test with a timeout if no ticket arrives.
      runPrintJob(4);
      assertTrue(ticket.get(30, TimeUnit.SECONDS).length > 1000);
    }
    TestApp.drain(); // the printing service then saves the ticket's lines on its own thread
    // Both sent lines remain in the order, each with status 0.
    assertEquals("Pasta/0,Salad/0", one("select group_concat(itemName||'/'||status) from rest_order_item"));
  }

  @Test public void gratuityIsPartOfTheAmountDue() throws Exception {
    freshDatabase();
    Activity home = loginToHome();
    click(home.findViewById(R.id.menu_order)); // a counter order
    Activity take = next(home);
    addItem(take, "Drinks", "Orange juice");
    addItem(take, "Mains", "Salad");
    click(take.findViewById(R.id.btnPayment));
    OpOrderPaymentActivity pay = (OpOrderPaymentActivity) next(take);
    // With the juice at 4.00 and 4 % tax, a total of 11.96 means an item subtotal of 11.50 plus
    // 0.46 tax.
    assertEquals("$11.96", text(pay, R.id.tvTotal));
    click(pay.findViewById(R.id.menu_gratuity));
    Dialog tip = ShadowDialog.getLatestDialog();
    click(tip.findViewById(R.id.btnFifteenTip)); // 1.79
    click(tip.findViewById(R.id.btnConfirm));
    // 15 % of 11.96 is 1.794, kept as 1.79, so the amount due becomes 11.96 + 1.79 = 13.75.
    assertEquals("$13.75", text(pay, R.id.tvTotal));

    click(pay.findViewById(R.id.number2));
    click(pay.findViewById(R.id.number0));
    // Keying 2 then 0 tenders 20, leaving 20 - 13.75 = 6.25 in change.
    assertEquals("$6.25", text(pay, R.id.tvChange));
    click(pay.findViewById(R.id.btnPay));
    waitFor(() -> "1".equals(one("select count(*) from rest_order_payment")));
    // The payment row keeps the gratuity apart from the amount, and the order's amount below stays
    // at 11.96 without the tip.
    assertEquals("Cash/11.96/1.79/6.25", one("select paymentMethodName||'/'||amount||'/'||gratuityAmount||'/'"
        + "||changeAmt from rest_order_payment"));
    assertEquals("1/11.96", one("select status||'/'||amount from rest_order"));
  }

  @Test public void serverModeReceiptsListThePaidOrder() throws Exception {
    SQLiteDatabase db = freshDatabase();
    PosServer server = new PosServer();
    server.start();
    try {
      // the server holds this terminal's data; the terminal then logs in to it
      Context ctx = RuntimeEnvironment.getApplication();
      new DataService(ctx).uploadDatabase(new File(db.getPath()), "127.0.0.1");
      new PosPreferences(ctx).setServerIp("127.0.0.1");
      pref("prefServerConnect", true);
      pref("prefTakeoutAfterCloseOrder", false); // after a counter sale the app shows the receipts
      Activity home = loginToHome();
      click(home.findViewById(R.id.menu_order));
      Activity take = next(home);
      addItem(take, "Drinks", "Orange juice");
      click(take.findViewById(R.id.btnPayment));
      Activity pay = next(take);
      click(pay.findViewById(R.id.btnPay)); // the full amount in cash
      // The receipt list is not started the moment Pay is clicked, so the test waits for the
      // started activity before taking it.
      waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
      Activity receipts = next(pay);
      // the paid order is listed and opens with its items
      View detail = PaymentTest.receiptDetail(receipts);
      ArrayList<View> lines = new ArrayList<>();
      // Each poll appends matches to the same list, so the wait ends as soon as any view under the
      // receipt detail shows Orange juice.
      waitFor(() -> {
        detail.findViewsWithText(lines, "Orange juice", View.FIND_VIEWS_WITH_TEXT);
        return !lines.isEmpty();
      });
    } finally {
      // Stopped in finally so that a failing step does not leave the server running for later
      // tests.
      server.stop();
    }
  }
}
