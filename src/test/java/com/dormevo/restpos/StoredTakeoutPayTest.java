package com.dormevo.restpos;

import static com.dormevo.restpos.PosSession.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;
import app.testing.TestApp;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.restpos.st.R;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A takeout sent with Take order is paid in place from Close orders, with items added or not. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class StoredTakeoutPayTest {
  @After public void finishTasks() throws InterruptedException {
    TestApp.drain();
  }

  /** Takeout > Orange juice (4.00) > Take order: order 00001 is stored unpaid and its kitchen ticket prints. */
  private static Activity sendTakeout(SQLiteDatabase db, ServerSocket kitchen) throws Exception {
    pref("prefTakeOut", true);
    pref("prefUseEndOfDayReport", true);
    CompletableFuture<byte[]> ticket = printerAt(db, 21, kitchen); // the menu items' printer
    Activity home = loginToHome();
    click(home.findViewById(R.id.menu_takeout));
    Activity take = next(home);
    click(row(take.findViewById(R.id.gridview_item), "Orange juice").findViewById(R.id.layoutContent));
    click(take.findViewById(R.id.btnTakeOrder));
    assertEquals("[Orange juice]", kitchenJob(ticket));
    waitFor(take::isFinishing);
    backTo(home);
    assertEquals("1/0", one("select count(*)||'/'||status from rest_order"));
    return home;
  }

  /** Prints the kitchen ticket the app started on the kitchen printer: the names of its lines. */
  private static String kitchenJob(CompletableFuture<byte[]> ticket) throws Exception {
    Intent job = runPrintJob(4);
    assertTrue(ticket.get(30, TimeUnit.SECONDS).length > 1000);
    List<String> names = new ArrayList<>();
    for (OrderItem item : job.<OrderItem>getParcelableArrayListExtra("bundleOrderItem")) names.add(item.getItemName());
    return names.toString();
  }

  /** Pays what is due in cash; then no other kitchen ticket was started, and the order is paid in place. */
  private static void payExactly(Activity pay, String paid) {
    click(pay.findViewById(R.id.btnExact));
    click(pay.findViewById(R.id.btnPay));
    waitFor(() -> pay.isFinishing() || shadowOf(pay).peekNextStartedActivity() != null); // the pad is left
    for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
      assertNotEquals(i.toString(), 4, i.getIntExtra("actionType", -1));
    }
    assertEquals(paid, one("select count(*)||'/'||o.id||'/'||status||'/'||o.amount||'/'||p.amount"
        + " from rest_order o join rest_order_payment p on p.orderId=o.id"));
    assertEquals("1", one("select count(*) from rest_order"));
  }

  @Test public void sentTakeoutIsPaidInPlaceFromCloseOrders() throws Exception {
    SQLiteDatabase db = freshDatabase();
    try (ServerSocket kitchen = new ServerSocket(0)) {
      Activity home = sendTakeout(db, kitchen);
      payExactly(UnpaidAndSplitTest.payFromUnpaidList(home, "#00001"), "1/1/1/4.0/4.0");
    }
  }

  @Test public void itemAddedToTheSentTakeoutIsPaidWithTheWholeOrder() throws Exception {
    SQLiteDatabase db = freshDatabase();
    try (ServerSocket kitchen = new ServerSocket(0)) {
      Activity home = sendTakeout(db, kitchen);
      Activity take = UnpaidAndSplitTest.fromUnpaidList(home, "#00001", R.id.btnOpen);
      click(row(take.findViewById(R.id.gridview_category), "Desserts"));
      click(row(take.findViewById(R.id.gridview_item), "Cake").findViewById(R.id.layoutContent));
      CompletableFuture<byte[]> ticket = printerAt(db, 21, kitchen);
      click(take.findViewById(R.id.btnPayment));
      assertEquals("[Cake]", kitchenJob(ticket)); // only the new item goes to the kitchen
      waitFor(() -> shadowOf(take).peekNextStartedActivity() != null);
      Activity pay = next(take);
      assertEquals("$9.00", ((TextView) pay.findViewById(R.id.tvTotal)).getText().toString());
      payExactly(pay, "1/1/1/9.0/9.0");
    }
  }
}
