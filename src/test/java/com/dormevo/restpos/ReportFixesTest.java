/*
 * Checks several report and receipt screens, each on a fresh database after logging in: the
 * company report list and the reports built in its detail pane, the receipt list's voided filter
 * and invoice search, the first state of the end-of-day checklist, the default range of the cash
 * close out history, and the shift report menu seen by a waiter. Where only the saved state of an
 * order matters, the order is created through TestApp or OrderController rather than through the
 * screens. Each test waits for the work it started and then reads the views or the database
 * directly.
 */
package com.dormevo.restpos;

import static com.dormevo.restpos.PosSession.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import app.billing.TestPurchases;
import app.dialog.CloseOutDialog;
import app.testing.TestApp;
import app.ui.ReportDetailFragment;
import app.util.DateTimeUtil;
import app.controller.OrderController;
import app.dao.DatabaseManager;
import com.dormevo.pos.bean.Company;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.Report;
import com.dormevo.pos.bean.User;
import com.dormevo.restpos.fragment.CashCloseOutHistoryFragment;
import com.dormevo.restpos.st.R;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Report titles follow the reports computed, the end-of-day checklist's start, the cash history range. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class ReportFixesTest {
  /**
   * Waits on TestApp.drain after each test, so background work from one test does not reach into
   * the next.
   */
  @After public void finishTasks() throws InterruptedException {
    TestApp.drain();
  }

  /**
   * Returns the row names of the report at the given index, in list order, ignoring counts and
   * amounts.
   */
  private static List<String> names(List<Report> reports, int report) {
    List<String> rows = new ArrayList<>();
    reports.get(report).getReportItems().forEach(i -> rows.add(i.getName()));
    return rows;
  }

  @Test public void reportTitlesShowTheirOwnReportsAndAnInventoryTickNoLongerCrashes() throws Exception {
    freshDatabase();
    pref("prefReportCompany_pref_report_sale_type", true);
    pref("prefReportCompany_pref_report_staff_salary", true);
    // The inventory key is ticked even though the title list must not show Inventory. The screen
    // still has to open and build only the other reports.
    pref("prefReportCompany_pref_report_inventory", true); // ticked while "Inventory" was offered
    TestPurchases.markPaid("com.dormevo.restpos.feature.companyreport");
    Activity home = loginToHome();
    POSApp app = POSApp.getInstance();
    TestApp.pay(app, TestApp.takeOrder(app, 2));
    TestApp.pay(app, TestApp.takeOrder(app, 1));
    chooseMenu(home.findViewById(R.id.menu_more), R.id.menuReport);
    FragmentActivity list = (FragmentActivity) next(home);
    ListView titles = list.findViewById(R.id.listView);
    // No title in the list adapter may equal "Inventory". An empty adapter also passes this loop.
    for (int i = 0; i < titles.getAdapter().getCount(); i++) {
      assertNotEquals("Inventory", titles.getAdapter().getItem(i));
    }
    // two panes: the ticked reports are built as the screen opens
    waitFor(() -> list.getSupportFragmentManager().getFragments().stream()
        .anyMatch(f -> f instanceof ReportDetailFragment && f.getView() != null));
    Fragment detail = list.getSupportFragmentManager().getFragments().stream()
        .filter(f -> f instanceof ReportDetailFragment).findFirst().get();
    List<Report> reports = detail.getArguments().getParcelableArrayList("bundleReport");
    // There must be exactly three reports: the two ticked reports that remain, plus Today's sales,
    // whose last row is the total.
    assertEquals(3, reports.size());
    assertEquals("Sale type", reports.get(0).getName());
    // Labels are compared with the app's string resources, so these checks follow the resource
    // text rather than fixed English.
    assertEquals(app.getString(R.string.lbDineIn), names(reports, 0).get(0));
    assertEquals("Staff salary", reports.get(1).getName());
    assertEquals(List.of(app.getString(R.string.titleWorkingHour), app.getString(R.string.lbHourlyPay),
        app.getString(R.string.lbSalary)), names(reports, 1));
    assertEquals("Today's sales", reports.get(2).getName());
    assertEquals(app.getString(R.string.rpTotal), names(reports, 2).get(names(reports, 2).size() - 1));
  }

  @Test public void receiptListVoidedBoxAddsTheVoidedOrdersAndAnInvoiceNumberFindsItsOrder() throws Exception {
    freshDatabase();
    loginToHome();
    POSApp app = POSApp.getInstance();
    Order paid = TestApp.pay(app, TestApp.takeOrder(app, 1));
    Order refunded = TestApp.pay(app, TestApp.takeOrder(app, 2));
    // The second order is changed through SQL only, to status 4 with hasRefund 1; no screen is
    // used for it.
    DatabaseManager.getInstance().openDatabase().execSQL("update rest_order set status=4, hasRefund=1 where id=" + refunded.getId());
    Order voided = TestApp.takeOrder(app, 3);
    voided.setEndTime(DateTimeUtil.now());
    voided.setStatus(2);
    // The end time and status 2 are set before the call. voidOrder reports success by returning
    // serviceStatus "1".
    assertEquals("1", new OrderController(app).voidOrder(voided).get("serviceStatus"));
    ReceiptListActivity receipts = Robolectric.buildActivity(ReceiptListActivity.class).setup().get();
    ListView list = receipts.findViewById(R.id.listView);
    CheckBox voidedBox = receipts.findViewById(R.id.cbOrderCancel);
    voidedBox.setChecked(true);
    click(receipts.findViewById(R.id.btnSearch));
    // With the voided box ticked, the search must return exactly two orders, the paid one and the
    // voided one. The refunded order is not among them.
    TestApp.await(() -> list.getAdapter() != null && list.getCount() == 2);
    assertEquals(Set.of(paid.getId(), voided.getId()), ids(list));
    // Unticking the box and searching by the paid order's invoice number must narrow the list to
    // that single order.
    voidedBox.setChecked(false);
    ((TextView) receipts.findViewById(R.id.etInvoiceNum)).setText(paid.getInvoiceNum());
    click(receipts.findViewById(R.id.btnSearch));
    TestApp.await(() -> list.getCount() == 1);
    assertEquals(Set.of(paid.getId()), ids(list));
  }

  private static Set<Long> ids(ListView list) {
    Set<Long> ids = new HashSet<>();
    // Every list item is cast to Order, so an adapter holding any other type fails here with a
    // ClassCastException.
    for (int i = 0; i < list.getCount(); i++) ids.add(((Order) list.getItemAtPosition(i)).getId());
    return ids;
  }

  @Test public void endOfDayStartsWithStepsUnpassedAndCloseDayDisabled() throws Exception {
    freshDatabase();
    pref("prefUseEndOfDayReport", true);
    Activity home = loginToHome();
    chooseMenu(home.findViewById(R.id.menu_more), R.id.menuEndOfDay);
    // Idling the main looper attaches the checklist dialog fragment, so its view can be found by
    // the dialog tag.
    shadowOf(Looper.getMainLooper()).idle();
    View checklist = ((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag("dialog").getView();
    // Draining TestApp and then idling the main looper again lets work started by the checklist
    // update its views before they are asserted.
    TestApp.drain();
    shadowOf(Looper.getMainLooper()).idle();
    // With no cash close out done, Close Day and the report action stay disabled, and the cash
    // step shows its fail icon rather than its pass icon.
    assertFalse(checklist.findViewById(R.id.btnCloseDay).isEnabled());
    assertFalse(checklist.findViewById(R.id.btnActionReport).isEnabled());
    assertEquals(View.GONE, checklist.findViewById(R.id.ivPassCashCloseOut).getVisibility());
    assertEquals(View.VISIBLE, checklist.findViewById(R.id.ivFailCashCloseOut).getVisibility());
    assertEquals(View.GONE, checklist.findViewById(R.id.ivPassReport).getVisibility());
    // the row of the cash step names it
    ViewGroup row = (ViewGroup) checklist.findViewById(R.id.btnActionCashCloseOut).getParent();
    assertEquals("Cash close out", ((TextView) row.getChildAt(0)).getText().toString());
    // isShown is false when the view or any of its ancestors is not visible, so the invoice
    // number's fail icon may be hidden at any level.
    assertFalse(checklist.findViewById(R.id.ivFailInvoiceNumber).isShown());
  }

  @Test public void cashHistoryRangeShowsTheDatesAndBusinessHours() throws Exception {
    freshDatabase();
    TestPurchases.markPaid("com.dormevo.restpos.feature.payinout");
    Activity home = loginToHome();
    chooseMenu(home.findViewById(R.id.menu_more), R.id.menuPayInOut);
    FragmentActivity cash = (FragmentActivity) next(home);
    // Entering the cash screen shows the CloseOutDialog. A start cash of 100 is saved before the
    // history menu is used.
    waitFor(() -> ShadowDialog.getLatestDialog() instanceof CloseOutDialog);
    Dialog start = ShadowDialog.getLatestDialog();
    ((TextView) start.findViewById(R.id.moneyValue)).setText("100");
    start.findViewById(R.id.btnSave).performClick();
    shadowOf(cash).clickMenuItem(R.id.menu_history);
    waitFor(() -> cash.getSupportFragmentManager().findFragmentById(R.id.contentFragment)
        instanceof CashCloseOutHistoryFragment);
    View history = cash.getSupportFragmentManager().findFragmentById(R.id.contentFragment).getView();
    String from = ((TextView) history.findViewById(R.id.startDateTime)).getText().toString();
    String to = ((TextView) history.findViewById(R.id.endDateTime)).getText().toString();
    Company company = POSApp.getInstance().getCompany();
    Calendar day = Calendar.getInstance();
    String today = new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(day.getTime());
    // The default range starts 30 days back, with Calendar rolling over months and years. For
    // example, on 03/31 it starts on 03/01.
    day.add(Calendar.DAY_OF_MONTH, -30);
    String monthAgo = new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(day.getTime());
    // the seeded business day runs from 00:00 to 23:59
    assertEquals("00:00/23:59", company.getTimeIn() + "/" + company.getTimeOut());
    // The times come from the business hours: 00:00 shows as 12:00 AM on the start date, and 23:59
    // shows as 11:59 PM on today's date.
    assertEquals(monthAgo + " 12:00 AM", from);
    assertEquals(today + " 11:59 PM", to);
  }

  @Test public void waitersShiftReportOffersNoPrintExportOrEmail() throws Exception {
    freshDatabase();
    pref("prefUseEndOfDayReport", true);
    Activity home = loginToHome();
    User waiter = new User();
    waiter.setAccount("Waiter");
    waiter.setRole(3); // the waiter may see the shift report (1014: 8) but not print it (1014: 4)
    // The waiter is set directly on POSApp as the current user, without a login, before the shift
    // report is chosen.
    POSApp.getInstance().setCurrentUser(waiter);
    chooseMenu(home.findViewById(R.id.menu_more), R.id.menuReportShift);
    FragmentActivity screen = (FragmentActivity) home;
    // The shift report appears as a ReportDetailFragment under the dialog tag. The wait also
    // requires its view, so the toolbar exists before its menu is read.
    waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("dialog") instanceof ReportDetailFragment
        && screen.getSupportFragmentManager().findFragmentByTag("dialog").getView() != null);
    View report = screen.getSupportFragmentManager().findFragmentByTag("dialog").getView();
    Menu menu = ((Toolbar) report.findViewById(R.id.toolbar)).getMenu();
    // findItem returns null when the menu has no item with that id, so print, export and email
    // must be absent, not merely hidden.
    assertNull(menu.findItem(R.id.menu_print));
    assertNull(menu.findItem(R.id.menu_export));
    assertNull(menu.findItem(R.id.menu_email));
  }
}
