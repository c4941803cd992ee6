package app.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.HandlerThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;
import app.billing.TestPurchases;
import app.controller.EndDayRepository;
import app.controller.OrderController;
import app.controller.OrderItemRepository;
import app.controller.UserService;
import app.dao.FreshDatabase;
import app.helper.OrderCalculator;
import app.pos.helper.LoginHelper;
import app.pos.helper.PosHelper;
import app.service.OrderService3;
import app.util.DateTimeUtil;
import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.Item;
import com.dormevo.pos.bean.OperationTime;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.pos.bean.User;
import com.dormevo.restpos.POSApp;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowWifiInfo;

/** Test support: the default Admin logged in as LoginTasks does, orders taken and paid through the app's services. */
public final class TestApp {
  private TestApp() {}

  public static POSApp loginAdmin() throws Exception {
    TestPurchases.clear();
    POSApp app = POSApp.getInstance();
    FreshDatabase.use(app);
    User entered = new User();
    entered.setPassword("000000");
    Map<String, Object> result = new UserService(app).saveUser(entered);
    assertEquals("1", result.get("serviceStatus"));
    app.initDatabase();
    User user = (User) result.get("serviceData");
    if (user.getLoginStatus() == 6) {
      OperationTime day = new OperationTime();
      day.setOpenTime(DateTimeUtil.now());
      day.setOpenStaff(user.getAccount());
      new EndDayRepository(app).openDay(day);
    }
    app.setCurrentUser(user);
    app.loadAll();
    app.applyDecimalPlaces();
    LoginHelper.onSessionStarted(app);
    return app;
  }

  /** A new order of qty of the first priced menu item, totalled and saved as the order screen does. */
  public static Order takeOrder(POSApp app, double qty) {
    OrderService3 menu = new OrderService3(app);
    Category category = menu.getCategories().get(0);
    Item item = menu.getItems().stream()
        .filter(i -> i.getCategoryId() == category.getId() && i.getPrice() > 0).findFirst().get();
    Order order = LoginHelper.newOrder(2);
    List<OrderItem> items = new ArrayList<>(List.of(PosHelper.createOrderItem(category, item, qty)));
    order.setOrderItems(items);
    OrderCalculator.recalculate(order, items);
    Map<String, Object> saved = new OrderController(app).saveOrder(order);
    assertEquals("1", saved.get("serviceStatus"));
    return (Order) saved.get("serviceData");
  }

  /** Pays the whole order with the default payment method (cash). */
  public static Order pay(POSApp app, Order order) {
    OrderPayment payment = PosHelper.createOrderPayment(order, app.getPaymentMethods());
    Map<String, Object> paid = new OrderItemRepository(app).payOrder(order, payment);
    assertEquals("1", paid.get("serviceStatus"));
    return (Order) paid.get("serviceData");
  }

  /** The text of the list's row at pos, as its adapter binds it. */
  public static String rowText(RecyclerView list, int pos) {
    RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(pos));
    list.getAdapter().bindViewHolder(row, pos);
    return texts(row.itemView);
  }

  private static String texts(View v) {
    StringBuilder sb = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "|" : "");
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
    }
    return sb.toString();
  }

  /**
   * Runs the main looper until the condition holds once the background tasks have answered: a task can store its row
   * before its answer, posted to the main looper, redraws the screen. The pool hands a new task to an idle thread,
   * which counts as busy only once it wakes, so the pool must stay idle across three checks.
   */
  public static void await(BooleanSupplier done) throws InterruptedException {
    long end = System.currentTimeMillis() + 60_000;
    for (int quiet = 0; System.currentTimeMillis() < end; ) {
      ShadowLooper.idleMainLooper();
      quiet = tasksIdle() ? quiet + 1 : 0;
      if (quiet >= 3 && done.getAsBoolean()) return;
      Thread.sleep(quiet > 0 ? 5 : 20);
    }
    assertTrue("timed out", done.getAsBoolean());
  }

  private static boolean tasksIdle() {
    java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
    return pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
  }

  /** The device is on 127.0.0.x with Wi-Fi, so a printer on 127.0.0.1 is on its network. */
  public static void onLoopbackWifi() throws Exception {
    Context app = RuntimeEnvironment.getApplication();
    WifiInfo wifi = ShadowWifiInfo.newInstance();
    Shadows.shadowOf(wifi).setInetAddress(InetAddress.getByName("127.0.0.9"));
    Shadows.shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
    ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
    Shadows.shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    Shadows.shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
  }

  /**
   * Lets the app's background tasks and print jobs finish on the screens that started them, then pauses the screens
   * still shown, which stops their timers (the login clock, the server-mode table poll), so none runs
   * into the next test.
   */
  public static void drain() throws InterruptedException {
    // the printing service saves a ticket's lines on its own thread once it has printed them (a thread
    // of another test class's sandbox, as in a NATIVE graphics test, is another HandlerThread class)
    for (Thread t : Thread.getAllStackTraces().keySet()) {
      if (t instanceof HandlerThread && t.getName().startsWith("IntentService[")) {
        Shadows.shadowOf(((HandlerThread) t).getLooper()).idle();
      }
    }
    await(TestApp::tasksIdle);
    for (Activity a : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)) {
      InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
    }
  }
}
