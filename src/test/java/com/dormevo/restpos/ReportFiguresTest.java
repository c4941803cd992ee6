/*
 * Drives the cash drawer, a counter sale and a table order through the screens, then reads the
 * reports that ReportDetailFragment receives in its bundleReport argument and compares them as
 * text. shownReports finds that fragment once its view exists, and rows flattens each report into
 * "name count/amount" entries. The shift report test ticks shift report keys and checks each title
 * against its report's first row. The last test checks the expense screen's default date range.
 */
package com.dormevo.restpos;

import static com.dormevo.restpos.PosSession.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import app.billing.TestPurchases;
import app.dialog.CloseOutDialog;
import app.testing.TestApp;
import app.ui.ReportDetailFragment;
import com.dormevo.pos.bean.Report;
import com.dormevo.pos.bean.ReportItem;
import com.dormevo.restpos.st.R;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Cash out, cash to remit and sale type figures, the shift report's titles, the expense range. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class ReportFiguresTest {
  /**
   * Runs after each test and waits on TestApp.drain, so no work started by one test is still
   * running when the next one builds its database.
   */
  @After public void finishTasks() throws InterruptedException {
    TestApp.drain();
  }

  /**
   * Opens a pay in or pay out dialog from the cash screen's menu, types the amount and saves. It
   * relies on that dialog being the latest one shown.
   */
  private static void cashEntry(Activity cash, int menu, String amount) {
    shadowOf(cash).clickMenuItem(menu);
    Dialog d = ShadowDialog.getLatestDialog();
    ((TextView) d.findViewById(R.id.moneyValue)).setText(amount);
    click(d.findViewById(R.id.btnSave));
  }

  private static void addItem(Activity take, String name) {
    click(row(take.findViewById(R.id.gridview_item), name).findViewById(R.id.layoutContent));
  }

  /** The reports of the report dialog or pane that the screen shows. */
  private static List<Report> shownReports(FragmentActivity screen) {
    // The fragment can be added before its view is built, so the wait also requires a view. The
    // arguments are read only after that.
    waitFor(() -> screen.getSupportFragmentManager().getFragments().stream()
        .anyMatch(f -> f instanceof ReportDetailFragment && f.getView() != null));
    return screen.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof ReportDetailFragment)
        .findFirst().get().getArguments().getParcelableArrayList("bundleReport");
  }

  private static String rows(Report report) {
    // For example, an item named Pay in with count -1.0 and amount 25.0 becomes "Pay in
    // -1.0/25.0". Entries are joined with ", " in report order.
    return report.getReportItems().stream().map(i -> i.getName() + " " + i.getCount() + "/" + i.getAmount())
        .collect(Collectors.joining(", "));
  }

  @Test public void cashOutCashToRemitAndSaleTypesMatchTheDrawerAndTheSales() throws Exception {
    freshDatabase();
    pref("prefTakeoutAfterCloseOrder", false);
    pref("prefActionAfterSendOrder", "1"); // send closes the table order
    pref("prefReportCompany_pref_report_cashout", true);
    pref("prefReportCompany_prefReportStaff", true); // cash to remit
    pref("prefReportCompany_pref_report_sale_type", true);
    TestPurchases.markPaid("com.dormevo.restpos.feature.payinout");
    TestPurchases.markPaid("com.dormevo.restpos.feature.companyreport");
    Activity home = loginToHome();
    chooseMenu(home.findViewById(R.id.menu_more), R.id.menuPayInOut);
    Activity cash = next(home);
    // Opening the cash screen first shows the CloseOutDialog for the start cash, and 100 is saved
    // through it.
    waitFor(() -> ShadowDialog.getLatestDialog() instanceof CloseOutDialog);
    Dialog start = ShadowDialog.getLatestDialog();
    ((TextView) start.findViewById(R.id.moneyValue)).setText("100");
    click(start.findViewById(R.id.btnSave));
    // The summary showing 100 confirms that the start cash is stored before pay in and pay out are
    // added.
    waitFor(() -> ((TextView) cash.findViewById(R.id.summary)).getText().toString().contains("100"));
    cashEntry(cash, R.id.menu_paying, "25");
    cashEntry(cash, R.id.menu_payout, "10.50");
    // Both entries, 25 in and 10.50 out, must be rows of rest_cash_in_out before the screen is
    // finished.
    waitFor(() -> "2".equals(one("select count(*) from rest_cash_in_out")));
    cash.finish();
    // a counter sale of 2 orange juices (8.32) in cash
    click(home.findViewById(R.id.menu_order));
    Activity counter = next(home);
    addItem(counter, "Orange juice");
    addItem(counter, "Orange juice");
    click(counter.findViewById(R.id.btnPayment));
    click(next(counter).findViewById(R.id.btnPay));
    // One payment row shows the counter sale is paid: 2 × 4.00 plus 4 % tax is 8.32.
    waitFor(() -> "1".equals(one("select count(*) from rest_order_payment")));
    // T1: coffee and orange juice (7.80) sent, then paid by Visa
    BaseOrderActivity table = OrderNotesTest.openT1(home);
    addItem(table, "Coffee");
    shadowOf(Looper.getMainLooper()).idle();
    Dialog sugar = ((DialogFragment) table.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
    click(row(sugar.findViewById(R.id.gridview_item), "No sugar").findViewById(R.id.rl_click_change));
    click(sugar.findViewById(R.id.btnConfirm));
    addItem(table, "Orange juice");
    click(table.findViewById(R.id.btnSend));
    waitFor(table::isFinishing);
    backTo(home);
    // The home screen's row for T1 is found by the order's total, 3.50 + 4.00 = 7.50 plus 4 % tax,
    // which is 7.80.
    click(row(home.findViewById(R.id.recyclerView), "7.80"));
    waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
    Activity sent = next(home);
    click(sent.findViewById(R.id.btnPayment));
    Activity pay = next(sent);
    click(row(pay.findViewById(R.id.paymentMethodLayout), "Visa").findViewById(R.id.btnPaymentMethod));
    click(pay.findViewById(R.id.btnPay));
    // A second payment row means the Visa payment for T1 is stored before the reports are read.
    waitFor(() -> "2".equals(one("select count(*) from rest_order_payment")));

    chooseMenu(home.findViewById(R.id.menu_more), R.id.menuReport);
    List<Report> reports = shownReports((FragmentActivity) next(home));
    assertEquals("Cash out", reports.get(0).getName());
    // as the close-out screen: start cash, cash sales, pay in, pay out, expense, cash in drawer
    assertEquals("Start cash -1.0/100.0, Cash sales -1.0/8.32, Pay in -1.0/25.0, Pay out -1.0/10.5, Expense -1.0/0.0,"
        + " Cash in drawer -1.0/122.82", rows(reports.get(0)));
    // The second report's first row is cash sales plus pay in minus pay out: 8.32 + 25 - 10.50 =
    // 22.82.
    assertEquals(8.32 + 25 - 10.50, reports.get(1).getReportItems().get(0).getAmount(), 0.001);
    // every order type sold has its row; the rows add up to the sales
    assertEquals("Sale type", reports.get(2).getName());
    // The Total row counts 1 + 1 = 2 orders and sums 7.80 + 8.32 = 16.12. Order types with no
    // sales still appear with zero rows.
    assertEquals("Dine in 1.0/7.8, Bar tab 0.0/0.0, Takeout 0.0/0.0, Delivery 0.0/0.0, Pickup 0.0/0.0, Kiosk 0.0/0.0,"
        + " Counter sale 1.0/8.32, Total 2.0/16.12", rows(reports.get(2)));
  }

  @Test public void shiftReportTitlesNameTheReportsShown() throws Exception {
    freshDatabase();
    pref("prefUseEndOfDayReport", true);
    for (String key : new String[] {"pref_report_discount", "pref_report_cashout", "pref_report_profit",
        "pref_report_staff_salary"}) {
      pref("prefReportShift_" + key, true);
    }
    Activity home = loginToHome();
    TestApp.pay(POSApp.getInstance(), TestApp.takeOrder(POSApp.getInstance(), 1));
    chooseMenu(home.findViewById(R.id.menu_more), R.id.menuReportShift);
    // The shift report opens over the home screen, so shownReports is given home rather than a
    // newly started activity.
    List<Report> reports = shownReports((FragmentActivity) home);
    // The titles must be exactly these four, in this order, for the four ticked keys. The
    // following checks tie each title to its report's first row, so a title placed over the wrong
    // report fails.
    assertEquals(List.of("Cashier sales", "Cash out", "Profit", "Staff salary"),
        reports.stream().map(Report::getName).collect(Collectors.toList()));
    assertEquals("Admin", reports.get(0).getReportItems().get(0).getName());
    assertEquals("Start cash", reports.get(1).getReportItems().get(0).getName());
    assertEquals("Net sales", reports.get(2).getReportItems().get(0).getName());
    assertEquals("Working hour", reports.get(3).getReportItems().get(0).getName());
  }

  @Test public void expenseRangeShowsTheDates() throws Exception {
    freshDatabase();
    TestPurchases.markPaid("com.dormevo.restpos.report.expense");
    Activity home = loginToHome();
    chooseMenu(home.findViewById(R.id.menu_more), R.id.menuExpense);
    Activity expenses = next(home);
    // the seeded business day runs from 00:00 to 23:59 today
    String today = new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(new Date());
    assertEquals(today, ((TextView) expenses.findViewById(R.id.startDateTime)).getText().toString());
    assertEquals(today, ((TextView) expenses.findViewById(R.id.endDateTime)).getText().toString());
  }
}
