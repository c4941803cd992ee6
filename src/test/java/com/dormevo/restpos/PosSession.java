package com.dormevo.restpos;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import app.controller.EndDayRepository;
import app.controller.UserService;
import app.dao.DatabaseManager;
import app.testing.TestApp;
import app.util.DateTimeUtil;
import com.dormevo.pos.bean.OperationTime;
import com.dormevo.pos.bean.User;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

/** Test support: a fresh database, the default Admin logged in as LoginTasks does, flushing. */
final class PosSession {
  private PosSession() {}

  private static final Map<Activity, ActivityController<? extends Activity>> CONTROLLERS = new HashMap<>();

  /**
   * DatabaseManager keeps its first helper for the JVM; each test's Application gets its own. The
   * old connection is closed as a database restore does, so the shared DAO session reconnects.
   */
  static SQLiteDatabase freshDatabase() throws Exception {
    Field f = DatabaseManager.class.getDeclaredField("instance");
    f.setAccessible(true);
    if (f.get(null) != null) {
      DatabaseManager.getInstance().openDatabase();
      DatabaseManager.getInstance().forceClose();
    }
    f.set(null, null);
    CONTROLLERS.clear();
    DatabaseManager.initializeInstance2(RuntimeEnvironment.getApplication());
    return DatabaseManager.getInstance().openDatabase();
  }

  /** The calls LoginTasks makes for Admin (000000): login, init, day start, onLoginSuccess. */
  static Activity loginToHome() {
    ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
    LoginActivity login = screen.get();
    User entered = new User();
    entered.setPassword("000000");
    User user = (User) new UserService(login).saveUser(entered).get("serviceData");
    POSApp.getInstance().initDatabase();
    if (user.getLoginStatus() == 6) {
      OperationTime day = new OperationTime();
      day.setOpenTime(DateTimeUtil.now());
      day.setOpenStaff(user.getAccount());
      new EndDayRepository(login).openDay(day);
    }
    login.onLoginSuccess(user);
    screen.pause(); // as the home screen covers it; its clock timer stops
    return next(login);
  }

  /** Builds the activity the given one started last. */
  static Activity next(Activity from) {
    Intent intent = shadowOf(from).getNextStartedActivity();
    assertTrue("no activity started by " + from, intent != null);
    while (shadowOf(from).getNextStartedActivity() != null) { }
    try {
      ActivityController<? extends Activity> c = Robolectric.buildActivity(
          Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
      CONTROLLERS.put(c.get(), c);
      return c.get();
    } catch (ClassNotFoundException e) {
      throw new AssertionError(e);
    }
  }

  /** The user is back on the screen (the one above it closed). */
  static void backTo(Activity a) {
    CONTROLLERS.get(a).pause().stop().restart().start().resume();
  }

  /** Picks the item of the popup menu the button opens. */
  static void chooseMenu(View button, int itemId) {
    click(button);
    shadowOf(Looper.getMainLooper()).idle();
    View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    ListView list = findList(content);
    for (int i = 0; i < list.getAdapter().getCount(); i++) {
      if (((MenuItem) list.getAdapter().getItem(i)).getItemId() == itemId) {
        list.performItemClick(null, i, list.getAdapter().getItemId(i));
        return;
      }
    }
    throw new AssertionError("no menu item " + itemId);
  }

  private static ListView findList(View v) {
    if (v instanceof ListView) return (ListView) v;
    for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
      ListView list = findList(((ViewGroup) v).getChildAt(i));
      if (list != null) return list;
    }
    return null;
  }

  /** Runs the main looper until the condition holds (background tasks run on real threads). */
  static void waitFor(BooleanSupplier done) {
    try {
      TestApp.await(done);
    } catch (InterruptedException e) {
      throw new AssertionError(e);
    }
  }

  /** The row of a list (RecyclerView, GridView) that shows the text; the list is laid out first. */
  static View row(ViewGroup list, String text) {
    ArrayList<View> found = new ArrayList<>();
    waitFor(() -> {
      list.measure(View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY),
          View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
      list.layout(0, 0, 1200, 800);
      for (int i = 0; i < list.getChildCount() && found.isEmpty(); i++) {
        list.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        if (!found.isEmpty()) found.set(0, list.getChildAt(i));
      }
      return !found.isEmpty();
    });
    return found.get(0);
  }

  /** A click a second after the last one (the app's SafeClickListener drops quicker ones). */
  static void click(View v) {
    ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
    assertTrue("not clickable " + v, v.performClick());
  }

  /** Printer row id becomes an ESC/POS printer on the socket's loopback port; completes with one job's bytes. */
  static CompletableFuture<byte[]> printerAt(SQLiteDatabase db, int printerId, ServerSocket socket) {
    db.execSQL("update rest_printer set printerType=31, ip='127.0.0.1', port=?, enable=1 where id=?",
        new Object[] {socket.getLocalPort(), printerId});
    return CompletableFuture.supplyAsync(() -> {
      try (Socket c = socket.accept(); InputStream in = c.getInputStream()) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    });
  }

  /** Runs the print job of the action type the app handed to PrintingService, as Android would. */
  static Intent runPrintJob(int actionType) {
    ArrayList<Intent> started = new ArrayList<>();
    waitFor(() -> {
      for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
        if (i.getComponent().getClassName().equals(PrintingService.class.getName())
            && i.getIntExtra("actionType", -1) == actionType) started.add(i);
      }
      return !started.isEmpty();
    });
    Robolectric.buildService(PrintingService.class, started.get(0)).create().startCommand(0, 1);
    return started.get(0);
  }

  /** A setting as the settings screen stores it. */
  static void pref(String key, Object value) {
    SharedPreferences.Editor e =
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
    if (value instanceof Boolean) e.putBoolean(key, (Boolean) value); else e.putString(key, (String) value);
    e.commit();
  }

  /** The first column of the first row the query gives, or null. */
  static String one(String sql) {
    try (Cursor c = DatabaseManager.getInstance().openDatabase().rawQuery(sql, null)) {
      return c.moveToFirst() ? c.getString(0) : null;
    }
  }
}
