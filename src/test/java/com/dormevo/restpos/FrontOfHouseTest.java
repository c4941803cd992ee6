/*
 * Robolectric tests run reservations, delivery management and customer-app orders as a logged-in
 * admin. They drive each screen by clicks and then check rows read straight from SQLite. settle
 * waits on TestApp with an always-true condition, and click pairs each button press with it. row
 * flattens the first result row into one pipe-joined string, so a single assertion covers several
 * columns. Paid features are marked per test and cleared after each one; the customer-app test
 * runs a CloudServer and stops it in finally.
 */
package com.dormevo.restpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.billing.TestPurchases;
import app.dao.DatabaseManager;
import app.server.CloudServer;
import app.testing.TestApp;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.Reservation;
import com.dormevo.restpos.st.R;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Locale;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Reservations, delivery management and customer-app orders, from the home screen's menus. */
@RunWith(RobolectricTestRunner.class)
public class FrontOfHouseTest {
  /**
   * Set before every test by adminLoggedIn. Tests use it for strings, the company id and taking
   * orders.
   */
  private POSApp app;

  @Before public void adminLoggedIn() throws Exception {
    app = TestApp.loginAdmin();
  }

  @After public void unpaid() {
    TestPurchases.clear();
  }

  static void settle() throws InterruptedException {
    TestApp.await(() -> true);
  }

  /**
   * Returns null when the query yields no row, as before a reservation is saved. Otherwise columns
   * are joined by "|", and a SQL NULL appears as "null" because a null String is appended that
   * way. The cursor is closed and the database released even when reading fails.
   */
  private static String row(String sql) {
    Cursor c = DatabaseManager.getInstance().openDatabase().rawQuery(sql, null);
    try {
      if (!c.moveToFirst()) return null;
      StringBuilder b = new StringBuilder();
      for (int i = 0; i < c.getColumnCount(); i++) b.append(i == 0 ? "" : "|").append(c.getString(i));
      return b.toString();
    } finally {
      c.close();
      DatabaseManager.getInstance().release();
    }
  }

  private static void click(View root, int id) throws InterruptedException {
    root.findViewById(id).performClick();
    settle();
  }

  @Test public void reservationIsMadeListedOnItsDayAndSeatedNamelessIsRefused() throws Exception {
    TestPurchases.markPaid("com.dormevo.restpos.feature.reservation");
    MgrReservationActivity a = Robolectric.buildActivity(MgrReservationActivity.class).setup().get();
    settle();
    View form = a.findViewById(R.id.rightFragment);
    ((EditText) form.findViewById(R.id.atvPhone)).setText("0400111222");
    // With only a phone number filled in, saving must set the empty error on the name field and
    // store no reservation.
    click(form, R.id.btnSave);
    assertEquals(a.getString(R.string.errorEmpty), ((EditText) form.findViewById(R.id.atvName)).getError().toString());
    assertNull(row("select id from rest_reservation"));

    ((EditText) form.findViewById(R.id.atvName)).setText("Lee");
    ((EditText) form.findViewById(R.id.etGuestNumber)).setText("4");
    // The date field opens a DatePickerDialog; tomorrow is set and confirmed there.
    click(form, R.id.etDate);
    Calendar tomorrow = Calendar.getInstance();
    tomorrow.add(Calendar.DAY_OF_MONTH, 1);
    DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
    date.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
    date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
    // The table chooser is a RecyclerView in a dialog, and its first child is clicked to pick a
    // table.
    click(form, R.id.btnChooseTable);
    RecyclerView tables = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
    tables.getChildAt(0).findViewById(R.id.btnItem).performClick();
    click(form, R.id.btnSave);
    // %tF writes the day in year-month-day form, matching both reservedDate and the list's group
    // title.
    String day = String.format(Locale.US, "%tF", tomorrow);
    assertEquals("Lee|0400111222|4|" + day + "|0", row("select name, phone, guestNumber, reservedDate, status from rest_reservation"));

    ExpandableListView list = a.findViewById(R.id.expandableListView);
    ExpandableListAdapter days = list.getExpandableListAdapter();
    assertEquals(day, days.getGroup(0));
    assertEquals("Lee", ((Reservation) days.getChild(0, 0)).getName());
    // getChildView builds the row view directly, so its item layout can be clicked to load the
    // reservation into the right pane.
    days.getChildView(0, 0, true, null, list).findViewById(R.id.ll_reservation_item).performClick();
    settle();
    // Activities started earlier are cleared, so the next one read is the one started by seating.
    shadowOf(a).clearNextStartedActivities();
    click(a.findViewById(R.id.rightFragment), R.id.btnTransferTable);
    // Seating starts the order screen with an Order extra carrying the guest count, name and
    // reserved table, and it moves the reservation's status to 1.
    Intent seat = shadowOf(a).getNextStartedActivity();
    assertEquals(OpOrderTakeActivity.class.getName(), seat.getComponent().getClassName());
    Order order = seat.getParcelableExtra("bundleOrder");
    assertEquals(4, order.getPersonNum());
    assertEquals("Lee", order.getCustomerName());
    assertEquals(row("select tableId from rest_reservation"), String.valueOf(order.getTableId()));
    assertEquals("1", row("select status from rest_reservation"));
  }

  @Test public void tableReservedForNowIsNotSeated() throws Exception {
    Calendar soon = Calendar.getInstance();
    // The reservation on T1 is set to the current day and minute (%tR gives hour:minute), so
    // clicking T1 falls inside its window.
    DatabaseManager.getInstance().openDatabase().execSQL("insert into rest_reservation(name, phone, guestNumber,"
        + " reservedDate, reservedTime, tableId, tableName, status) select 'Lee', '0400111222', 2, ?, ?, id, name, 0"
        + " from rest_table where name='T1'",
        new Object[] {String.format(Locale.US, "%tF", soon), String.format(Locale.US, "%tR", soon)});
    DatabaseManager.getInstance().release();
    OpOrderTableActivity home = Robolectric.buildActivity(OpOrderTableActivity.class).setup().get();
    settle();
    shadowOf(home).clearNextStartedActivities();
    PosSession.click(PosSession.row(home.findViewById(R.id.recyclerView), "T1"));
    settle();
    // the reservation's window is shown instead of the guest count, and no order is started
    TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogMessage);
    // Only the text before the first % of the format string is compared, because the part after it
    // depends on what is formatted in.
    assertTrue(String.valueOf(ShadowDialog.getLatestDialog()), message != null && message.getText().toString()
        .startsWith(app.getString(R.string.errorMsgReservation).split("%")[0]));
    assertNull(shadowOf(home).getNextStartedActivity());
  }

  /**
   * Looked up on each call, so after a tab switch it returns the view of the fragment then shown.
   */
  private static View tab(DeliveryManageActivity a) {
    return a.getSupportFragmentManager().findFragmentById(R.id.contentFragment).getView();
  }

  @Test public void deliveryOrderIsAssignedThenDelivered() throws Exception {
    TestPurchases.markPaid("com.dormevo.restpos.feature.delivery");
    Order order = TestApp.takeOrder(app, 1);
    assertEquals(2, order.getOrderType());

    OpDeliveryManageActivity a = Robolectric.buildActivity(OpDeliveryManageActivity.class).setup().get();
    settle();
    GridView grid = tab(a).findViewById(R.id.deliveryGridView);
    grid.performItemClick(null, 0, 0);
    settle(); // the grid marks the card chosen when it redraws
    // Departure opens the driver list. Picking the first driver must store deliveryStatus 1 with
    // that driver's name.
    click(tab(a), R.id.btnDeparture);
    ListView drivers = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
    String driver = drivers.getAdapter().getItem(0).toString();
    drivers.performItemClick(null, 0, 0);
    settle();
    assertEquals("1|" + driver, row("select deliveryStatus, deliveryMan from rest_order where id=" + order.getId()));

    // The tab button belongs to the activity's layout, so it is found from the decor view. The
    // grid is then read again through tab.
    click(a.getWindow().getDecorView(), R.id.btnTabDelivering);
    ((GridView) tab(a).findViewById(R.id.deliveryGridView)).performItemClick(null, 0, 0);
    settle();
    click(tab(a), R.id.btnDelivered);
    // The deliveriedTime filter makes row return null unless a time was stored, so this checks
    // both the status and the timestamp.
    assertEquals("2", row("select deliveryStatus from rest_order where deliveriedTime is not null and id=" + order.getId()));
  }

  @Test public void customerAppOrderIsFetchedAndAccepted() throws Exception {
    CloudServer cloud = new CloudServer();
    try {
      // commit writes the cloud URL synchronously, so it is stored before the activity below is
      // built.
      PreferenceManager.getDefaultSharedPreferences(app).edit().putString("cloudServerUrl", cloud.startServer()).commit();
      // the customer app places an order with the cloud
      HttpURLConnection c = (HttpURLConnection) new URL(cloud.getApiUrl() + "order/placeOrder").openConnection();
      c.setDoOutput(true);
      c.setRequestProperty("Content-Type", "application/json");
      // The JSON order carries the admin's company id, orderType 4 and one Noodles item at 9. A
      // 200 reply is required before the POS side is tested.
      c.getOutputStream().write(("{\"companyId\":" + app.getCompany().getId() + ",\"order\":{\"orderType\":4,\"amount\":9,"
          + "\"orderItems\":[{\"itemName\":\"Noodles\",\"price\":9,\"qty\":1}]}}").getBytes(StandardCharsets.UTF_8));
      assertEquals(200, c.getResponseCode());

      // the new-order sound: a media file the (shadowed) media player can open
      Uri sound = Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.new_order_sound);
      // Registers a 500 ms duration with no preparation delay for that sound's data source with
      // the shadow media player.
      ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, sound), new ShadowMediaPlayer.MediaInfo(500, 0));
      CustomerAppOrderActivity a = Robolectric.buildActivity(CustomerAppOrderActivity.class).setup().get();
      settle();
      // Refresh must store the cloud order with its item and a customerOrderStatus of 1.
      shadowOf(a).clickMenuItem(R.id.menu_refresh);
      settle();
      assertEquals("Noodles|1", row("select itemName, customerOrderStatus from rest_order o join rest_order_item i on i.orderId=o.id"));
      ListView list = a.findViewById(R.id.listView);
      TestApp.await(() -> list.getCount() == 1); // the list reloads after the row is stored
      list.performItemClick(null, 0, 0);
      // Accept must set customerOrderStatus 2 and status 1 on the local order, and send status 2
      // back to the cloud.
      click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.btnAccept);
      assertEquals("2|1", row("select customerOrderStatus, status from rest_order where orderNum <> ''"));
      assertTrue(cloud.getOrders().get(0).contains("\"customerOrderStatus\":2"));
    } finally {
      cloud.stop();
    }
  }

  @Test public void customerAppHistoryDeleteAllDeletesTheOrdersOfItsRange() throws Exception {
    TestApp.takeOrder(app, 1);
    CustomerAppOrderHistoryActivity a = Robolectric.buildActivity(CustomerAppOrderHistoryActivity.class).setup().get();
    ListView list = a.findViewById(R.id.listView);
    TestApp.await(() -> list.getCount() == 1);
    // Delete all is confirmed in a dialog. Both the orders and their items must then count zero.
    shadowOf(a).clickMenuItem(R.id.menu_delete_all);
    click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.btnConfirm);
    assertEquals("0|0", row("select (select count(*) from rest_order), (select count(*) from rest_order_item)"));
  }
}
