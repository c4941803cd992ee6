/*
 * Drives three order flows from the home screen under Robolectric and checks what each leaves in
 * the database: a delivery order sent with a new customer, a retail counter sale built from
 * scanned barcodes and paid in cash, and a counter order held under a note and recalled. Each test
 * starts from freshDatabase and loginToHome, moves between screens with next, and uses waitFor for
 * rows that appear only some time after a click. Assertions read single values back with one,
 * often joining several columns with '/' so that one string checks a whole row.
 */
package com.dormevo.restpos;

import static com.dormevo.restpos.PosSession.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import app.testing.TestApp;
import com.dormevo.restpos.st.R;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Delivery, retail and held orders taken from the home screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class OrderTypesTest {
  /**
   * Runs after every test, so TestApp's pending work is drained before the next test builds its
   * own database.
   */
  @After public void finishTasks() throws InterruptedException {
    TestApp.drain();
  }

  /**
   * Finds the item's tile in the product grid by its shown name and clicks its layoutContent,
   * which the tests use to add one unit of that item to the order.
   */
  private static void addItem(Activity take, String name) {
    click(row(take.findViewById(R.id.gridview_item), name).findViewById(R.id.layoutContent));
  }

  /**
   * Sets the field's text directly, the same way the tests fill a form.
   */
  private static void type(Activity a, int id, String text) {
    ((EditText) a.findViewById(id)).setText(text);
  }

  @Test public void deliveryOrderIsStoredWithItsCustomerAddressAndFee() throws Exception {
    freshDatabase();
    // With this value, sending closes the order, the same setting the gratuity test in PaymentTest
    // relies on.
    pref("prefActionAfterSendOrder", "1");
    Activity home = loginToHome();
    click(home.findViewById(R.id.menu_delivery));
    // The delivery button opens the customer form first, not the order screen.
    Activity customer = next(home);
    type(customer, R.id.customerTel, "5551234");
    type(customer, R.id.customerName, "Ann Lee");
    type(customer, R.id.etAddress1, "12 Main St");
    type(customer, R.id.customerZipCode, "94016");
    type(customer, R.id.customerDeliveryFee, "2.50");
    // Picks delivery on the form before saving, so the order gets the delivery type and the fee.
    customer.findViewById(R.id.radDelivery).performClick();
    click(customer.findViewById(R.id.btnSave));
    // Save must finish the customer form; the order screen is then the activity that the form
    // started.
    assertTrue(customer.isFinishing());
    BaseOrderActivity take = (BaseOrderActivity) next(customer);
    addItem(take, "Orange juice");
    click(take.findViewById(R.id.btnSend));
    // The order row is written some time after the click, so the test waits until its single item
    // line is stored.
    waitFor(() -> "1".equals(one("select count(*) from rest_order_item")));
    // the customer is saved with the order; 4% State Rate on items and fee: (4.00 + 2.50) * 0.04
    assertEquals("Ann Lee/12 Main St/94016/2.5", one("select name||'/'||address1||'/'||zipCode||'/'||deliveryFee"
        + " from rest_customer where tel='5551234'"));
    // orderType 2, tableName "Delivery", subTotal 4.0, tax 0.26 and amount 4.0 + 2.5 + 0.26 =
    // 6.76; the join on customerId also proves that the order points at the customer saved above.
    assertEquals("2/Delivery/Ann Lee/5551234/2.5/4.0/0.26/6.76", one("select orderType||'/'||tableName||'/'"
        + "||customerName||'/'||customerPhone||'/'||o.deliveryFee||'/'||subTotal||'/'||tax1Amt||'/'||amount"
        + " from rest_order o join rest_customer c on c.id=o.customerId"));
  }

  @Test public void retailSaleFromHomeAddsTheScannedItemAndIsPaid() throws Exception {
    // freshDatabase returns the database, and the juice gets two codes so that a lookup by either
    // one can be tested.
    freshDatabase().execSQL("update rest_item set barCode='4006381333931', barCode2='5000112637922' where name='Orange juice'");
    pref("prefBarcodeScanner", true); // a scanner is set: the counter button opens the retail screen
    Activity home = loginToHome();
    click(home.findViewById(R.id.menu_order));
    BaseOrderActivity take = (BaseOrderActivity) next(home);
    // With the scanner preference on, the counter button opens the retail subclass of the order
    // screen.
    assertTrue(take instanceof OpOrderTakeRetailActivity);
    click(take.findViewById(R.id.btnScan));
    // The scan button starts an activity for a result; its intent is taken here and answered with
    // a SCAN_RESULT extra, as a scanner app would answer.
    Intent scan = shadowOf(take).getNextStartedActivityForResult().intent;
    shadowOf(take).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "4006381333931"));
    // Idling the main looper lets the result handler run, and that handler adds the scanned item
    // to the order.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("Orange juice", take.getOrderItems().get(0).getItemName());
    // the stock search finds the juice by its second code, and then still by its first
    click(take.findViewById(R.id.menu_quick_search));
    scan = shadowOf(take).getNextStartedActivityForResult().intent;
    shadowOf(take).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "5000112637922"));
    // The quick search opens a dialog that holds the scanned code; Enter looks that code up, and
    // the first code is then typed and looked up the same way.
    Dialog search = ShadowDialog.getLatestDialog();
    EditText code = search.findViewById(R.id.etBarcode);
    code.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    code.setText("4006381333931");
    code.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    shadowOf(Looper.getMainLooper()).idle();
    // Only the latest toast is checked, so this shows that the lookup by the first code, made
    // after the second, raised no not-found message.
    assertNotEquals(take.getString(R.string.msgNotFindItem), ShadowToast.getTextOfLatestToast());
    search.dismiss();
    click(take.findViewById(R.id.btnPayment));
    Activity pay = next(take);
    click(pay.findViewById(R.id.btnPay)); // the full amount in cash
    waitFor(() -> "1".equals(one("select count(*) from rest_order_payment")));
    // orderType 8 is the counter sale, status 1 is paid, and 4.00 + 4% (0.16) = 4.16, which the
    // single cash payment covers exactly.
    assertEquals("8/1/4.0/4.16/4.16", one("select orderType||'/'||status||'/'||subTotal||'/'||o.amount||'/'"
        + "||p.amount from rest_order o join rest_order_payment p on p.orderId=o.id"));
    // A single concatenated entry shows that the search lookups added no order lines besides the
    // one scanned juice.
    assertEquals("Orange juice/1.0/4.0", one("select group_concat(itemName||'/'||qty||'/'||price) from rest_order_item"));
  }

  @Test public void counterOrderIsHeldUnderANoteAndRecalled() throws Exception {
    freshDatabase();
    Activity home = loginToHome();
    click(home.findViewById(R.id.menu_order));
    BaseOrderActivity take = (BaseOrderActivity) next(home);
    addItem(take, "Orange juice");
    // The keep button opens the note dialog only after the main looper has run.
    click(take.findViewById(R.id.menu_keep));
    shadowOf(Looper.getMainLooper()).idle();
    Dialog d = ShadowDialog.getLatestDialog();
    ((EditText) d.findViewById(R.id.noteValue)).setText("Window");
    click(d.findViewById(R.id.btnSave));
    // Saving the note finishes the order screen once the hold is stored.
    waitFor(take::isFinishing);
    // The hold keeps the note, the logged-in staff name and its one item line, and no rest_order
    // row is written.
    assertEquals("Window/Admin/1", one("select holdNote||'/'||staff||'/'||(select count(*) from rest_hold_order_item)"
        + " from rest_hold_order"));
    assertEquals("0", one("select count(*) from rest_order"));
    // After a hold, a fresh empty order screen is started from the finished one.
    BaseOrderActivity again = (BaseOrderActivity) next(take);
    assertTrue(again.getOrderItems().isEmpty());
    chooseMenu(again.findViewById(R.id.menu_more), R.id.menuRetrieve);
    // The note dialog d may still be the latest one, so the wait excludes it and requires the
    // retrieve list's recyclerView.
    waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != d
        && ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView) != null);
    RecyclerView holds = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
    click(row(holds, "Window").findViewById(R.id.layout));
    waitFor(() -> again.getOrderItems().size() == 1);
    assertEquals("Orange juice", again.getOrderItems().get(0).getItemName());
    // Recalling the held order deletes the hold, so it cannot be recalled twice.
    assertEquals("0", one("select count(*) from rest_hold_order"));
    click(again.findViewById(R.id.btnPayment)); // the recalled line keeps its 4% State Rate
    click(next(again).findViewById(R.id.btnPay));
    waitFor(() -> "1".equals(one("select count(*) from rest_order_payment")));
    // The recalled line is paid with its tax: 4.00 + 0.16 = 4.16.
    assertEquals("4.0/0.16/4.16", one("select subTotal||'/'||tax1Amt||'/'||amount from rest_order"));
  }
}
