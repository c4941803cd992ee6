/*
 * Checks the data layer on a fresh install: the seeded version, users, payment methods, menu items
 * and gift cards, then an order that adds to the sales report total only once paid. It also checks
 * that an order beyond a stop-sale item's stock is refused, that a category with an open order
 * cannot be deleted, and that a voided order cannot be paid. Helpers add a category and item
 * through the services, build a one-line order, pay it whole in cash and read the sales report's
 * total line.
 */
package app.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import app.dao.DatabaseManager;
import app.dao.FreshDatabase;
import app.helper.PosDefaults;
import app.pos.helper.AppPreferences;
import app.pos.helper.ReportColumns;
import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.Item;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.pos.bean.Report;
import com.dormevo.pos.bean.ReportItem;
import com.dormevo.restpos.POSApp;
import com.dormevo.restpos.st.R;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The data layer under POSApp: first-start seeding, then selling through the services. */
@RunWith(RobolectricTestRunner.class)
public class SalesFlowTest {
  /**
   * Robolectric's application is cast to POSApp, which the services and the report columns read.
   */
  private final POSApp app = (POSApp) RuntimeEnvironment.getApplication();

  @Before public void newInstall() throws Exception {
    // Each test gets a fresh database, so counts start from the seeded state.
    FreshDatabase.use(app);
  }

  /**
   * Releases the shared database in finally, so a failing query does not leave it held.
   */
  private static long count(String sql) {
    SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
    try {
      return DatabaseUtils.longForQuery(db, sql, null);
    } finally {
      DatabaseManager.getInstance().release();
    }
  }

  /**
   * Each call adds a new enabled category and then an item in it, using the id addCategory set on
   * cat; both saves must answer status "1".
   */
  private Item addItem(String name, double price, double stock, boolean stopSale) {
    Category cat = new Category();
    cat.setName("Drinks");
    cat.setEnable(true);
    assertEquals("1", new CategoryService2().addCategory(cat).get("serviceStatus"));
    Item item = new Item();
    item.setName(name);
    item.setPrice(price);
    item.setCategoryId(cat.getId());
    item.setEnable(true);
    item.setQty(stock);
    item.setStopSale(stopSale);
    assertEquals("1", new ItemManageService().addItem(item).get("serviceStatus"));
    return item;
  }

  /**
   * Subtotal and amount are price times qty with no tax or discount, e.g. 2.5 times 2 gives 5.0.
   */
  private static Order order(Item item, double qty) {
    OrderItem line = new OrderItem();
    line.setItemId(item.getId());
    line.setItemName(item.getName());
    line.setCategoryId(item.getCategoryId());
    line.setPrice(item.getPrice());
    line.setQty(qty);
    Order order = new Order();
    order.setOrderType(1);
    order.setCashierName("Admin");
    order.setOrderItems(new ArrayList<>(List.of(line)));
    order.setSubTotal(item.getPrice() * qty);
    order.setAmount(item.getPrice() * qty);
    return order;
  }

  /**
   * One payment for the whole amount, with the paid amount equal to it, so nothing is left owing.
   */
  private Map<String, Object> pay(Order order) {
    OrderPayment p = new OrderPayment();
    p.setAmount(order.getAmount());
    p.setPaidAmt(order.getAmount());
    p.setPaymentMethodName("Cash");
    return new OrderService(app).payOrderByPayment(order, p);
  }

  /** The total line of the sales report, with the app's own report columns. */
  private double salesTotal() {
    // Only the first report section is selected; the array is as long as the app's report
    // preference keys.
    boolean[] selected = new boolean[ReportColumns.getReportPrefKeys().length];
    selected[0] = true;
    AppPreferences prefs = new AppPreferences(app);
    Map<String, Object> r = new ReportService().generateReports(selected,
        ReportColumns.getReportColumnMap(app.getResources(), app.getCompany(), prefs),
        "2000-01-01 00:00:00", "2999-12-31 23:59:59", prefs.getReportSetting(), false, null);
    assertEquals("1", r.get("serviceStatus"));
    for (ReportItem i : ((List<Report>) r.get("serviceData")).get(0).getReportItems()) {
      // The total line is found by its name rather than its position, and the test fails if none
      // is there.
      if (app.getString(R.string.rpTotal).equals(i.getName())) return i.getAmount();
    }
    throw new AssertionError("no total line");
  }

  @Test public void firstStartSeedsThenAPaidOrderReachesTheSalesReport() {
    // Seeded counts are compared with the lists that seed them, so changing a default list keeps
    // the test in step.
    assertEquals(146, count("select tableVersion from rest_version where tableName='rest_db'"));
    assertEquals(PosDefaults.createDefaultUsers(app).size(), count("select count(*) from rest_user"));
    assertEquals(PosDefaults.createPaymentMethods(app).size(), count("select count(*) from rest_payment_method"));
    assertEquals(app.getResources().getStringArray(R.array.menuItem).length, count("select count(*) from rest_item"));
    assertEquals(app.getResources().getStringArray(R.array.menuGiftCard).length, count("select count(*) from rest_gift_card"));

    Item cola = addItem("Cola", 2.5, 10, false);
    Order order = order(cola, 2);
    assertEquals("1", new OrderService3(app).saveOrder(order, 0, false).get("serviceStatus"));
    // A saved but unpaid order adds nothing; after payment the total is 2.5 times 2, which is 5.0.
    assertEquals(0.0, salesTotal(), 0.001);
    assertEquals("1", pay(order).get("serviceStatus"));
    // Exactly one payment row is stored for the order.
    assertEquals(1, count("select count(*) from rest_order_payment where orderId=" + order.getId()));
    assertEquals(5.0, salesTotal(), 0.001);
  }

  @Test public void shortStopSaleItemAndVoidedOrderAreRefused() {
    // Stock of 1 with stop-sale set, so the order of 2 below exceeds it.
    Item last = addItem("Pie", 4, 1, true);
    Map<String, Object> r = new OrderService3(app).saveOrder(order(last, 2), 0, false);
    // The refusal's serviceData map names the short item, and no order row is written.
    assertEquals("21", r.get("serviceStatus"));
    assertTrue(((Map<?, ?>) r.get("serviceData")).containsKey("Pie"));
    assertEquals(0, count("select count(*) from rest_order"));

    Order order = order(last, 1);
    assertEquals("1", new OrderService3(app).saveOrder(order, 0, false).get("serviceStatus"));
    // a category on an open order stays
    assertEquals("25", new CategoryService2().deleteCategory(last.getCategoryId()).get("serviceStatus"));
    // The order is given status 2 and a reason before voidOrder, as in ReportListTest's void.
    order.setStatus(2);
    order.setCancelReason("mistake");
    assertEquals("1", new OrderService3(app).voidOrder(order, 0).get("serviceStatus"));
    // Paying the voided order is refused with its own status and writes no payment row.
    assertEquals("22", pay(order).get("serviceStatus"));
    assertEquals(0, count("select count(*) from rest_order_payment"));
  }
}
