/*
 * Takes two cash-paid orders and one voided order through the app's services, then opens the
 * report, receipt, tax and void screens and checks each one's totals, rows or CSV export against
 * those orders. Each test starts from loginAdmin in setUp, which gives it a fresh database and a
 * logged-in admin, and ends with drain, so background tasks and screen timers stop before the next
 * test. Screens search on background tasks, so the checks after a search click wait through
 * TestApp.await until the main looper and task pool are quiet and the condition holds.
 */
package app.report;

import org.junit.After;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import app.controller.OrderController;
import app.settings.AmountCalc;
import app.testing.TestApp;
import app.ui.ReportDetailFragment;
import app.util.DateTimeUtil;
import app.util.NumberFormatter;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.Report;
import com.dormevo.pos.bean.ReportItem;
import com.dormevo.restpos.POSApp;
import com.dormevo.restpos.ReceiptListActivity;
import com.dormevo.restpos.ReportListActivity;
import com.dormevo.restpos.ReportTaxActivity;
import com.dormevo.restpos.ReportVoidActivity;
import com.dormevo.restpos.st.R;
import dialog.MessageDialog;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The company report list on orders taken and paid through the app: sales, tax and void totals, CSV export, date range. */
@RunWith(RobolectricTestRunner.class)
public class ReportListTest {
  /**
   * Lets the tasks a test started finish on their own screens and pauses the resumed ones, so
   * their timers cannot run into the next test.
   */
  @After public void finishTasks() throws InterruptedException {
    TestApp.drain();
  }

  /**
   * Logged-in application that setUp assigns, used by the tests and by takeOrders.
   */
  private POSApp app;

  /**
   * loginAdmin runs first because it replaces the database and logs the admin in before any order
   * or screen exists.
   */
  @Before public void setUp() throws Exception {
    app = TestApp.loginAdmin();
    // each test has its own cache folder; the file provider keeps the first one's paths otherwise
    Field paths = FileProvider.class.getDeclaredField("sCache");
    // sCache is a private static field, so it has to be opened by reflection, and get(null) reads
    // it as a static.
    paths.setAccessible(true);
    ((Map<?, ?>) paths.get(null)).clear();
  }

  /**
   * Returns null until the search answer has added the detail fragment, which is the state the
   * await after a search polls on.
   */
  private static Fragment detail(ReportListActivity a) {
    return a.getSupportFragmentManager().getFragments().stream()
        .filter(f -> f instanceof ReportDetailFragment).findFirst().orElse(null);
  }

  /** Two orders paid in cash and one voided, through the app's order services. */
  private Order[] takeOrders() {
    Order voided = TestApp.takeOrder(app, 3);
    voided.setEndTime(DateTimeUtil.now());
    voided.setCancelPerson("Admin");
    voided.setCancelReason("wrong table");
    // The order carries status 2, with its end time, cancel person and reason, when voidOrder
    // receives it, the same status SalesFlowTest sets before its void.
    voided.setStatus(2);
    assertEquals("1", new OrderController(app).voidOrder(voided).get("serviceStatus"));
    // Callers rely on this order: indexes 0 and 1 are the paid orders of quantity 2 and 1, index 2
    // is the voided order of quantity 3.
    Order[] orders = {TestApp.pay(app, TestApp.takeOrder(app, 2)), TestApp.pay(app, TestApp.takeOrder(app, 1)), voided};
    // Guards the later checks: with a zero tax or a zero void amount, a report that dropped those
    // figures could still match.
    assertTrue(orders[0].getTax1Amt() > 0 && voided.getAmount() > 0);
    return orders;
  }

  @Test public void salesReportTotalsPaidAndVoidOrdersAndExportsThem() throws Exception {
    Order[] o = takeOrders();
    Order a = o[0], b = o[1], voided = o[2];
    // Turns on the sales section of the company report before the activity is built, so the
    // setting is already stored when the screen starts.
    PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("prefReportCompany_pref_report_sales", true).commit();
    ReportListActivity activity = Robolectric.buildActivity(ReportListActivity.class).setup().get();
    activity.findViewById(R.id.btnSearch).performClick();
    // The detail fragment appears only once the background search has answered on the main looper.
    TestApp.await(() -> detail(activity) != null);
    // Reports are read from the fragment's arguments, so the checks do not depend on how the rows
    // are drawn.
    List<Report> reports = detail(activity).getArguments().getParcelableArrayList("bundleReport");
    List<ReportItem> rows = reports.get(0).getReportItems();
    // Both orders use the same first priced menu item, so sales are its price times 2 plus 1; a
    // price of 2.5 gives 7.5, and the voided quantity of 3 is left out.
    double sales = a.getOrderItems().get(0).getPrice() * 3;
    assertEquals(app.getString(R.string.rpSales), rows.get(0).getName());
    assertEquals(sales, rows.get(0).getAmount(), 0.001);
    // The tax row sums only the two paid orders' tax, not the voided order's.
    assertEquals(a.getTax1Amt() + b.getTax1Amt(), rows.get(4).getAmount(), 0.001);
    // Index 14 holds the paid amount total, index 15 the count of the two paid orders and index 16
    // the voided order's amount.
    assertEquals(a.getAmount() + b.getAmount(), rows.get(14).getAmount(), 0.001);
    assertEquals(2, rows.get(15).getCount(), 0);
    assertEquals(voided.getAmount(), rows.get(16).getAmount(), 0.001);

    shadowOf(activity).clickMenuItem(R.id.menu_export);
    // The export's file is matched by its Report_ prefix and .csv suffix, and exactly one must be
    // there, which the cleared per-test cache folder allows.
    File[] csv = activity.getCacheDir().listFiles((d, n) -> n.startsWith("Report_") && n.endsWith(".csv"));
    assertEquals(1, csv.length);
    List<String> lines = Files.readAllLines(csv[0].toPath(), StandardCharsets.UTF_8);
    int decimals = app.getCompany().getDecimalPlace();
    // Each line is expected as name, an empty column, then the amount at the company's decimal
    // places; lines.toString() as the message prints the whole file when it fails.
    assertTrue(lines.toString(), lines.contains(app.getString(R.string.rpSales) + ",," + NumberFormatter.format(sales, decimals)));
    assertTrue(lines.toString(), lines.contains(app.getString(R.string.lbVoid) + ",," + NumberFormatter.format(voided.getAmount(), decimals)));
  }

  /**
   * The cancelled and refunded boxes make the voided order listed too, yet the total line must
   * still hold only the two paid orders.
   */
  @Test public void receiptExportTotalsOnlyThePaidOrders() throws Exception {
    Order[] o = takeOrders();
    ReceiptListActivity receipts = Robolectric.buildActivity(ReceiptListActivity.class).setup().get();
    for (int box : new int[] {R.id.cbOrderCancel, R.id.cbOrderRefund}) { // voided and refunded ones listed too
      ((CheckBox) receipts.findViewById(box)).setChecked(true);
    }
    receipts.findViewById(R.id.btnSearch).performClick();
    // A count of three means both paid orders and the voided one are in the list, so the search
    // has answered.
    TestApp.await(() -> ((ListView) receipts.findViewById(R.id.listView)).getCount() == 3);
    shadowOf(receipts).clickMenuItem(R.id.menu_export);
    File[] csv = receipts.getCacheDir().listFiles((d, n) -> n.startsWith("Receipt_") && n.endsWith(".csv"));
    List<String> lines = Files.readAllLines(csv[0].toPath(), StandardCharsets.UTF_8);
    // The total is the last line of the CSV; its first column is the total label, column 15 the
    // amount and column 11 the tax.
    String[] total = lines.get(lines.size() - 1).split(",");
    assertEquals(app.getString(R.string.lbTotal), total[0]);
    // Only o[0] and o[1] are summed, so the check fails if the voided order's amount reaches the
    // total.
    assertEquals(AmountCalc.format(o[0].getAmount() + o[1].getAmount()), total[15]);
    assertEquals(AmountCalc.format(o[0].getTax1Amt() + o[1].getTax1Amt()), total[11]);
  }

  /**
   * Collects v and all its descendants of the given type depth-first, a parent before its
   * children, so index 0 is the first match in layout order.
   */
  private static <T extends View> List<T> views(View v, Class<T> type) {
    List<T> found = new ArrayList<>();
    if (type.isInstance(v)) found.add(type.cast(v));
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) found.addAll(views(((ViewGroup) v).getChildAt(i), type));
    }
    return found;
  }

  /**
   * No dates are set, so each screen searches with the range it starts with, and the orders just
   * taken must fall in it.
   */
  @Test public void taxAndVoidScreensTotalTheSameOrders() throws Exception {
    Order[] o = takeOrders();
    int decimals = app.getCompany().getDecimalPlace();
    ReportTaxActivity tax = Robolectric.buildActivity(ReportTaxActivity.class).setup().get();
    tax.findViewById(R.id.btnSearch).performClick();
    TextView total = tax.findViewById(R.id.tvTotalAmount);
    // An empty total text means the tax search has not answered yet.
    TestApp.await(() -> total.getText().length() > 0);
    // contains leaves room for text around the formatted number in the shown total.
    assertTrue(total.getText().toString(), total.getText().toString().contains(NumberFormatter.format(o[0].getAmount() + o[1].getAmount(), decimals)));
    String tax1 = ((TextView) tax.findViewById(R.id.tvTotalTax1Amt)).getText().toString();
    assertTrue(tax1, tax1.contains(NumberFormatter.format(o[0].getTax1Amt() + o[1].getTax1Amt(), decimals)));

    ReportVoidActivity voids = Robolectric.buildActivity(ReportVoidActivity.class).setup().get();
    voids.findViewById(R.id.btnSearch).performClick();
    TextView count = voids.findViewById(R.id.tvCount);
    // A count of 1 shows the void screen found only the voided order and not the two paid ones.
    TestApp.await(() -> "1".equals(count.getText().toString()));
    String amount = ((TextView) voids.findViewById(R.id.tvAmount)).getText().toString();
    assertTrue(amount, amount.contains(NumberFormatter.format(o[2].getAmount(), decimals)));
  }

  @Test public void voidScreenShowsItsTotalsRowAndRowsOfTheOrderAmount() throws Exception {
    Order voided = takeOrders()[2];
    ReportVoidActivity voids = Robolectric.buildActivity(ReportVoidActivity.class).setup().get();
    voids.findViewById(R.id.btnSearch).performClick();
    TextView count = voids.findViewById(R.id.tvCount);
    TestApp.await(() -> "1".equals(count.getText().toString()));
    assertEquals(View.VISIBLE, voids.findViewById(R.id.totalLayout).getVisibility());
    ListView list = voids.findViewById(R.id.listView);
    // getView with a null convertView builds a fresh row through the adapter, so the row's amount
    // is read as the adapter binds it.
    TextView row = list.getAdapter().getView(0, null, list).findViewById(R.id.tvAmount);
    assertEquals(((TextView) voids.findViewById(R.id.tvAmount)).getText().toString(), row.getText().toString());
    assertTrue(row.getText().toString(), row.getText().toString().contains(
        NumberFormatter.format(voided.getAmount(), app.getCompany().getDecimalPlace())));
  }

  @Test public void endBeforeStartIsRefused() throws Exception {
    ReportListActivity activity = Robolectric.buildActivity(ReportListActivity.class).setup().get();
    activity.findViewById(R.id.endDateTime).performClick();
    // The end field opens a picker fragment tagged SUBLIME_PICKER; the test waits until it is
    // attached before reaching into its view.
    TestApp.await(() -> activity.getSupportFragmentManager().findFragmentByTag("SUBLIME_PICKER") != null);
    View picker = activity.getSupportFragmentManager().findFragmentByTag("SUBLIME_PICKER").getView();
    // the picker's date set to a day long before the start, then its OK
    views(picker, DatePicker.class).get(0).updateDate(2020, 0, 1);
    // The OK button is found by the platform's OK label among the picker's buttons; get fails the
    // test if there is none.
    views(picker, Button.class).stream().filter(v -> v.getText().toString().equals(app.getString(android.R.string.ok)))
        .findFirst().get().performClick();
    // The refusal arrives as a MessageDialog whose message starts with the start-time error text.
    TestApp.await(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog);
    String message = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogMessage)).getText().toString();
    assertTrue(message, message.startsWith(app.getString(R.string.errMsgStartTime)));
  }

  @Test public void taxExportAfterASearchWithNoOrdersSendsNoEarlierRows() throws Exception {
    takeOrders();
    ReportTaxActivity tax = Robolectric.buildActivity(ReportTaxActivity.class).setup().get();
    TextView total = tax.findViewById(R.id.tvTotalAmount);
    // Waits for the search the screen runs on its own at start, so it holds rows of the orders
    // before the range is changed.
    TestApp.await(() -> total.getText().length() > 0);
    // a day long before the orders, as start and end
    for (int field : new int[] {R.id.startDateTime, R.id.endDateTime}) {
      tax.findViewById(field).performClick();
      // Each date field opens a platform DatePickerDialog, reached as the latest dialog.
      DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
      date.updateDate(2020, 0, 1);
      date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
      // An always-true condition just lets the main looper and task pool settle after each date is
      // set.
      TestApp.await(() -> true);
    }
    tax.findViewById(R.id.btnSearch).performClick();
    // The empty view shows once the search over the new day answers with no orders.
    TestApp.await(() -> tax.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE);
    shadowOf(tax).clickMenuItem(R.id.menu_export);
    assertEquals(app.getString(R.string.empty), ShadowToast.getTextOfLatestToast());
    // No file for the chosen day exists, so the export stopped at its empty check instead of
    // writing the earlier rows.
    assertFalse(new File(tax.getCacheDir(), "Report_Tax_2020_01_01.csv").exists());
  }
}
