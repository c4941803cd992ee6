/*
 * Pays orders from the home screen and checks the screens, the stored rows and what goes out to a
 * printer or a card terminal. orderToPay takes Orange juice from a given home button to the
 * payment pad; payCounterOrder pays such an order in full and leaves the app on the receipt list,
 * where receiptDetail opens the order's detail for refunds and tip adjustments. Printer output is
 * caught on a local ServerSocket and compared byte for byte with a receipt image rendered from the
 * print job's own order. Card steps run against a local DejavooTerminal whose URL is written into
 * the first payment gateway row.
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
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import app.payment.DejavooCallback;
import app.pos.helper.DejaPayClient;
import app.pos.helper.LoginHelper;
import app.print.receipt.OrderImageRenderer;
import app.printer.PrinterDispatch;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.bean.PaymentGateway;
import com.dormevo.restpos.st.R;
import com.dvmms.dejapay.exception.DejavooThrowable;
import com.dvmms.dejapay.models.DejavooTransactionResponse;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import model.PaymentType;
import model.TransType;
import model.TransactionRequest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import terminal.DejavooTerminal;

/** Paying orders taken from the home screen; receipts, card tips, voids and refunds. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class PaymentTest {
  /**
   * Runs after every test, so TestApp's pending work is drained before the next test builds its
   * database.
   */
  @After public void finishTasks() throws InterruptedException {
    TestApp.drain();
  }


  /**
   * Reads a TextView's current text as a String for comparison with the displayed amounts.
   */
  private static String text(Activity a, int id) {
    return ((TextView) a.findViewById(id)).getText().toString();
  }

  /**
   * Clicks the keys in the order given, so number1 then number0 enters 10.
   */
  private static void keys(Activity pay, int... ids) {
    for (int id : ids) click(pay.findViewById(id));
  }

  /** From the home screen's button (takeout or counter order), Orange juice 4.00, to the pad. */
  static Activity orderToPay(int homeButton) {
    // Each call logs in again and starts from the home screen.
    Activity home = loginToHome();
    View button = home.findViewById(homeButton);
    // A hidden home button fails here with a clear assertion instead of a click that does nothing.
    assertEquals(View.VISIBLE, button.getVisibility());
    click(button);
    Activity take = next(home);
    click(row(take.findViewById(R.id.gridview_item), "Orange juice").findViewById(R.id.layoutContent));
    click(take.findViewById(R.id.btnPayment));
    // Returns the payment screen that the payment button started.
    return next(take);
  }

  /**
   * Naive search for the first offset at which part occurs in data, or -1 when it does not occur;
   * an empty part matches at 0.
   */
  private static int indexOf(byte[] data, byte[] part) {
    for (int i = 0; i + part.length <= data.length; i++) {
      if (Arrays.equals(Arrays.copyOfRange(data, i, i + part.length), part)) return i;
    }
    return -1;
  }

  @Test public void takeoutPaidInCashShowsChangeStoresThePaymentAndPrintsTheReceipt() throws Exception {
    SQLiteDatabase db = freshDatabase();
    pref("prefTakeOut", true);
    try (ServerSocket receiptPrinter = new ServerSocket(0)) {
      // The returned future completes with the bytes that the receipt printer, pointed at this
      // socket, receives.
      CompletableFuture<byte[]> receipt = printerAt(db, 11, receiptPrinter);
      Activity pay = orderToPay(R.id.menu_takeout);
      assertEquals("$4.00", text(pay, R.id.tvTotal)); // takeout items carry no tax here
      // Pressing 1 and then 0 tenders 10.00, so the change is 10.00 - 4.00 = 6.00.
      keys(pay, R.id.number1, R.id.number0);
      assertEquals("$10.00", text(pay, R.id.tvPay));
      assertEquals("$6.00", text(pay, R.id.tvChange));
      click(pay.findViewById(R.id.btnPay));
      waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
          && ShadowDialog.getLatestDialog().findViewById(R.id.tvChange) != null);
      Dialog change = ShadowDialog.getLatestDialog();
      assertEquals("$6.00", ((TextView) change.findViewById(R.id.tvChange)).getText().toString());
      click(change.findViewById(R.id.btnConfirm));
      // Confirming closes the change dialog, which lets the print job run.
      assertFalse(change.isShowing());

      // The first queued print job carries the paid order and its items, which the receipt is
      // rendered from.
      Intent job = runPrintJob(0);
      byte[] bytes = receipt.get(5, TimeUnit.SECONDS);
      POSPrinterSetting setting = POSApp.getInstance().getBillPrinter();
      Order paid = job.getParcelableExtra("bundleOrder");
      // The expected bytes are rendered from the same order and settings, so the image has to
      // appear unchanged in the printer's stream.
      byte[] image = PrinterDispatch.buildBitmapData(setting, OrderImageRenderer.renderReceipt(pay, paid,
          job.getParcelableArrayListExtra("bundleOrderItem"), setting, false)).get(0);
      assertArrayEquals(new byte[] {0x1B, 0x40}, Arrays.copyOf(bytes, 2));
      // An offset above 0 places the image after the two leading bytes checked just before it.
      assertTrue(indexOf(bytes, image) > 0);
      assertEquals(1, paid.getOrderPayments().size());
    }
    // The stored payment keeps the 10.00 tendered and the 6.00 change beside the 4.00 amount;
    // orderType 1 is takeout.
    assertEquals("Cash/4.0/10.0/6.0", one("select paymentMethodName||'/'||amount||'/'||paidAmt||'/'||changeAmt"
        + " from rest_order_payment"));
    assertEquals("1/1/4.0", one("select orderType||'/'||status||'/'||amount from rest_order"));
    assertEquals("Orange juice/1.0", one("select itemName||'/'||qty from rest_order_item"));
  }

  @Test public void counterOrderPaidByTwoMethodsAfterAZeroAmountIsRefused() throws Exception {
    freshDatabase();
    Activity pay = orderToPay(R.id.menu_order);
    assertEquals("$4.16", text(pay, R.id.tvTotal)); // 4.00 + 4% State Rate
    keys(pay, R.id.number0);
    click(pay.findViewById(R.id.btnPay));
    // A tender of zero is refused with a toast.
    assertEquals(pay.getString(R.string.errorZero), ShadowToast.getTextOfLatestToast());

    keys(pay, R.id.number1); // 1.00 in cash: kept with the order until it is paid in full
    click(pay.findViewById(R.id.btnPay));
    // 4.16 - 1.00 = 3.16 is left to pay, and no payment row is written while the order is only
    // partly paid.
    assertEquals(String.format(pay.getString(R.string.msgRemindPay), "3.16"), ShadowToast.getTextOfLatestToast());
    assertEquals("$1.00", text(pay, R.id.tvPaid));
    assertEquals("0", one("select count(*) from rest_order_payment"));

    click(row(pay.findViewById(R.id.paymentMethodLayout), "Visa").findViewById(R.id.btnPaymentMethod));
    // Choosing Visa fills in the 3.16 that is left to pay.
    assertEquals("$3.16", text(pay, R.id.tvPay));
    click(pay.findViewById(R.id.btnPay));
    // Paying the rest writes both payments together: the 1.00 cash kept on screen and 3.16 by
    // Visa.
    waitFor(() -> "2".equals(one("select count(*) from rest_order_payment")));
    assertEquals("Cash/1.0,Visa/3.16", one("select group_concat(paymentMethodName||'/'||amount) from"
        + " (select * from rest_order_payment order by id)"));
    assertEquals("8/1/4.16", one("select orderType||'/'||status||'/'||amount from rest_order"));
  }

  /** A counter order paid in full by the method; the app then opens the receipt list. */
  private static Activity payCounterOrder(String method) {
    // without a new counter order after each payment, the app shows the receipts
    pref("prefTakeoutAfterCloseOrder", false);
    Activity pay = orderToPay(R.id.menu_order);
    click(row(pay.findViewById(R.id.paymentMethodLayout), method).findViewById(R.id.btnPaymentMethod));
    click(pay.findViewById(R.id.btnPay));
    // The test waits until the payment screen has started the next screen, which follows the
    // payment.
    waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
    // Status 1 shows that the order is stored as paid.
    assertEquals("1", one("select status from rest_order"));
    return pay;
  }

  /** The paid order's detail from the receipt list. */
  static View receiptDetail(Activity receipts) {
    ListView list = receipts.findViewById(R.id.listView);
    // The paid counter order is found on the receipt list by its 4.16 total.
    View order = row(list, "4.16");
    list.performItemClick(order, list.getPositionForView(order), 0);
    FragmentManager fragments = ((FragmentActivity) receipts).getSupportFragmentManager();
    // The detail is a fragment tagged "dialog" whose view exists only after it is attached.
    waitFor(() -> fragments.findFragmentByTag("dialog") != null && fragments.findFragmentByTag("dialog").getView() != null);
    return fragments.findFragmentByTag("dialog").getView();
  }

  @Test public void paidOrderIsRefundedWithAReason() throws Exception {
    freshDatabase();
    // next on the payment screen gives the receipt list it opened after the cash payment.
    Activity receipts = next(payCounterOrder("Cash"));
    click(receiptDetail(receipts).findViewById(R.id.btnRefundAll));
    Dialog reason = ShadowDialog.getLatestDialog();
    ((EditText) reason.findViewById(R.id.etReason)).setText("Wrong dish");
    click(reason.findViewById(R.id.btnConfirm));
    // The refund ends with this toast, so the rows are complete once it shows.
    waitFor(() -> receipts.getString(R.string.lbRefund).equals(ShadowToast.getTextOfLatestToast()));
    // the refund is a second order (status 4) with the reason and its own payment; the sold item
    // is marked refunded (5)
    assertEquals("1/1/4.16/,2/4/4.16/Wrong dish", one("select group_concat(id||'/'||status||'/'||amount||'/'"
        + "||ifnull(refundReason,'')) from (select * from rest_order order by id)"));
    assertEquals("1/5", one("select group_concat(orderId||'/'||status) from rest_order_item"));
    // Each of the two orders has its own payment of 4.16.
    assertEquals("1/4.16,2/4.16", one("select group_concat(orderId||'/'||amount) from"
        + " (select * from rest_order_payment order by id)"));
  }

  @Test public void cardTipIsAdjustedThroughTheTerminalAndATipAboveTheLimitIsDeclined() throws Exception {
    SQLiteDatabase db = freshDatabase();
    // The local terminal takes KEY and REG1; the 4.80 is the card limit the tip test runs into.
    DejavooTerminal terminal = new DejavooTerminal("KEY", "REG1", 4.80);
    try {
      // Gateway row 1 is pointed at the local terminal and enabled, with the same key and register
      // the terminal expects.
      db.execSQL("update rest_payment_gateway set url=?, authenticationKey='KEY', registerId='REG1', enable=1"
          + " where id=1", new Object[] {terminal.getUrl()});
      // try/finally closes the terminal even when an assertion fails.
      Activity pay = payCounterOrder("Visa");
      // the card sale the terminal approved for this payment
      PaymentGateway gateway = POSApp.getInstance().getPaymentGateways().get(0);
      TransactionRequest sale = new TransactionRequest();
      sale.setPaymentType(PaymentType.Credit);
      sale.setTransType(TransType.Sale);
      sale.setAuthKey("KEY");
      sale.setRegisterId("REG1");
      sale.setRequestId("R100");
      sale.setAmount(4.16);
      boolean[] approved = new boolean[1];
      // The card sale is sent straight through the gateway client, so the terminal holds an
      // approved sale R100 for the tip adjustment to change.
      new DejaPayClient(gateway).createGatewayClient().send(sale, new DejavooCallback<DejavooTransactionResponse>() {
        @Override public void onResponse(DejavooTransactionResponse r) { approved[0] = true; }
        // A terminal error fails the test at once instead of leaving the wait to run out.
        @Override public void onError(DejavooThrowable e) { throw new AssertionError(e); }
      });
      waitFor(() -> approved[0]);
      // Links the stored Visa payment to sale R100 on gateway 1, which the tip adjustment looks
      // up.
      db.execSQL("update rest_order_payment set paymentGatewayId=1, transactionRequestId='R100', acntLast4='4242'");

      Activity receipts = next(pay);
      View detail = receiptDetail(receipts);
      click(detail.findViewById(R.id.btnTipAdjust));
      Dialog tip = ShadowDialog.getLatestDialog();
      // 20% of 4.16 is 0.832, shown as 0.83; 4.16 + 0.83 = 4.99 is above the 4.80 limit.
      click(tip.findViewById(R.id.btnTwentyTip)); // 0.83: 4.99 is above the card's 4.80
      click(tip.findViewById(R.id.btnConfirm));
      String declinedText = receipts.getString(R.string.errorTerminalFail) + ": Declined";
      waitFor(() -> { // the terminal's progress dialog comes first
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogMessage);
        return message != null && declinedText.equals(message.getText().toString());
      });
      Dialog declined = ShadowDialog.getLatestDialog();
      // After the decline the terminal's sale still has no tip and the stored gratuity stays 0.
      assertEquals(0, terminal.getSale("R100").tip, 0);
      assertEquals("0", one("select gratuityAmount from rest_order_payment"));
      click(declined.findViewById(R.id.btnConfirm));

      click(detail.findViewById(R.id.btnTipAdjust));
      Dialog tip2 = ShadowDialog.getLatestDialog();
      // 10% of 4.16 is 0.416, shown as 0.42; 4.16 + 0.42 = 4.58 is within the 4.80 limit.
      click(tip2.findViewById(R.id.btnTenTip)); // 0.42
      click(tip2.findViewById(R.id.btnConfirm));
      waitFor(() -> "0.42".equals(one("select gratuityAmount from rest_order_payment")));
      assertEquals(0.42, terminal.getSale("R100").tip, 0.001);
      // Request 2 is the third one the terminal received, after the sale and the declined
      // adjustment.
      assertTrue(terminal.getRequests().get(2).contains("<TransType>TipAdjust</TransType>"));
    } finally {
      terminal.close();
    }
  }

  @Test public void terminalGivenByItsAddressIsReachedOverTls() {
    PaymentGateway gateway = new PaymentGateway();
    gateway.setUrl("192.168.1.20"); // the key and card data must not go in clear text
    // A bare address with no scheme or port is turned into a full https URL.
    assertEquals("https://192.168.1.20:22000/spin/cgi.html", new DejaPayClient(gateway).createGatewayClient().getUrl());
  }

  /** Takeout after close order on (the default): a counter order paid on the old screens starts a new one. */
  @Test public void paidOrderOnTheOldScreensStartsANewQuickServiceOrder() throws Exception {
    freshDatabase();
    // Builds the older quick-service screen directly, with a new order of type 8 in its intent.
    Intent intent = new Intent(loginToHome(), TakeOrderQuickServiceActivity.class).putExtra("bundleOrder", LoginHelper.newOrder(8));
    TakeOrderQuickServiceActivity take = Robolectric.buildActivity(TakeOrderQuickServiceActivity.class, intent).setup().get();
    click(row(take.findViewById(R.id.gridview_item), "Orange juice").findViewById(R.id.layoutContent));
    // The payment button passes the order with its current lines to startPayment, and the test
    // does the same by hand.
    Order order = take.getOrder(); // handed to the payment screen as the payment button does
    order.setOrderItems(take.getOrderingItems());
    LoginHelper.startPayment(take, order);
    Activity pay = next(take);
    click(row(pay.findViewById(R.id.paymentMethodLayout), "Cash").findViewById(R.id.btnPaymentMethod));
    click(pay.findViewById(R.id.btnPay));
    waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
    // The paid order is stored as type 8 with status 1.
    assertEquals("8/1", one("select orderType||'/'||status from rest_order"));
    TakeOrderQuickServiceActivity again = (TakeOrderQuickServiceActivity) next(pay);
    assertFalse(again.isFinishing());
    // The new order has id 0 because it is not saved yet, keeps type 8, and has no lines.
    assertEquals("0/8", again.getOrder().getId() + "/" + again.getOrder().getOrderType());
    assertTrue(again.getOrderItems().isEmpty());
  }

  /** T1 (11.96) sent, reopened to pay: a 15 % gratuity (1.79) and a 1.00 discount are set, then Back. */
  @Test public void unpaidGratuityStaysOutOfTheSavedOrderAmount() throws Exception {
    freshDatabase();
    // With this value, sending closes the order, so the take screen finishes after btnSend.
    pref("prefActionAfterSendOrder", "1"); // send closes the order
    Activity home = loginToHome();
    Activity take = OrderNotesTest.openT1(home);
    click(row(take.findViewById(R.id.gridview_item), "Orange juice").findViewById(R.id.layoutContent));
    click(row(take.findViewById(R.id.gridview_category), "Mains"));
    click(row(take.findViewById(R.id.gridview_item), "Salad").findViewById(R.id.layoutContent));
    click(take.findViewById(R.id.btnSend));
    waitFor(take::isFinishing);
    backTo(home);
    // The home list row showing T1's 11.96 reopens the sent order.
    click(row(home.findViewById(R.id.recyclerView), "11.96"));
    waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
    Activity sent = next(home);
    click(sent.findViewById(R.id.btnPayment));
    Activity pay = next(sent);
    click(pay.findViewById(R.id.menu_gratuity));
    Dialog tip = ShadowDialog.getLatestDialog();
    // 15% of 11.96 is 1.794, shown as 1.79.
    click(tip.findViewById(R.id.btnFifteenTip));
    click(tip.findViewById(R.id.btnConfirm));
    click(pay.findViewById(R.id.menu_discount));
    Dialog discount = ShadowDialog.getLatestDialog();
    EditText amount = discount.findViewById(R.id.edtDiscountAmount);
    // Focus is requested so the amount counts as typed by the user before the text is set.
    amount.requestFocus(); // typed by the user
    amount.setText("1");
    ((EditText) discount.findViewById(R.id.edtDiscountReason)).setText("Regular");
    click(discount.findViewById(R.id.btnConfirm));
    // 11.96 - 1.00 = 10.92, plus the 1.79 gratuity gives 12.71 due.
    waitFor(() -> "$12.71".equals(text(pay, R.id.tvTotal))); // due: 10.92 with the 1.79 gratuity
    // Only the discount reaches the saved order; the unpaid gratuity is left out of amount.
    assertEquals("T1/10.92", one("select tableName||'/'||amount from rest_order"));
    click(pay.findViewById(R.id.menu_back));
    backTo(home);
    // Both texts lead to the same row, so T1 is listed at 10.92 after Back.
    assertSame(row(home.findViewById(R.id.recyclerView), "T1"), row(home.findViewById(R.id.recyclerView), "$10.92"));
  }
}
