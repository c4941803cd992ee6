/*
 * Runs the login screen, controllers and reservation screen in server mode against a local
 * PosServer, checking the connect step's version check, a PIN login, a category with an item
 * stored and read back, the connection errors when no server runs, and a reservation deleted from
 * its screen. Before each test the database is fresh, the shadowed network reports internet
 * access, the server IP is saved and server connection is on. Only tests that need the server call
 * start, and after each one drain runs before stop so no task still calls a stopped server.
 */
package app.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import androidx.fragment.app.Fragment;
import app.controller.CategoryController;
import app.controller.ReservationService;
import app.controller.UserController;
import app.dao.FreshDatabase;
import app.pos.core.PosPreferences;
import app.testing.TestApp;
import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.Item;
import com.dormevo.pos.bean.Reservation;
import com.dormevo.pos.bean.User;
import com.dormevo.restpos.LoginActivity;
import com.dormevo.restpos.MgrCategoryActivity;
import com.dormevo.restpos.MgrReservationActivity;
import com.dormevo.restpos.OpOrderTableActivity;
import com.dormevo.restpos.POSApp;
import com.dormevo.restpos.st.R;
import com.google.gson.JsonObject;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;
import posst.PosServer;

/** Server mode: the terminal's controllers and login go to the POS server stand-in on 127.0.0.1:8080. */
@RunWith(RobolectricTestRunner.class)
public class ServerModeTest {
  /**
   * Application context used by the setup, the controllers and the preference reads.
   */
  private final Context ctx = RuntimeEnvironment.getApplication();
  /**
   * A new server per test instance; tests call start themselves, and stop runs after each test.
   */
  private final PosServer server = new PosServer();

  @Before public void serverMode() throws Exception {
    FreshDatabase.use(ctx);
    // a network with internet, which the connect step checks for first
    ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
    shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    // The capabilities are attached to the active network, so the connect step's internet check
    // sees them on the current one.
    shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    new PosPreferences(ctx).setServerIp("127.0.0.1");
    // With this flag on before any screen or controller is created, they all work in server mode.
    PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean("prefServerConnect", true).commit();
  }

  @After public void stop() throws InterruptedException {
    TestApp.drain();
    server.stop();
  }

  /**
   * Waits for the login fragment, then empties the started-activity queue so a later peek sees
   * only what the login itself starts.
   */
  private LoginActivity loginScreen() throws Exception {
    LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
    TestApp.await(() -> a.getSupportFragmentManager().findFragmentById(R.id.loginContainer) != null);
    shadowOf(a).clearNextStartedActivities(); // the app's own start of this screen
    return a;
  }

  /** The connect step of the login screen: server IP dialog, then the server's version check. */
  private void connect(LoginActivity a) throws Exception {
    Fragment f = a.getSupportFragmentManager().findFragmentById(R.id.loginContainer);
    f.getView().findViewById(R.id.btnConnect).performClick();
    // The connect button shows the IP dialog as the latest dialog, with the saved IP already
    // filled in.
    Dialog d = ShadowDialog.getLatestDialog();
    assertEquals("127.0.0.1", ((EditText) d.findViewById(R.id.ipValue)).getText().toString());
    // Reset so the wait below notices only a toast from this save.
    ShadowToast.reset();
    d.findViewById(R.id.btnSave).performClick();
    // Saving ends either in a toast, as on a version error, or in the dialog closing, and the wait
    // accepts both.
    TestApp.await(() -> ShadowToast.shownToastCount() > 0 || !d.isShowing());
  }

  @Test public void connectsAndWrongVersionClearsServerIp() throws Exception {
    server.start();
    LoginActivity a = loginScreen();
    // The flag is cleared first, so finding it true afterwards shows the connect step itself set
    // it again.
    PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean("prefServerConnect", false).commit();
    connect(a);
    assertTrue(PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean("prefServerConnect", false));

    // With the server reporting another database version, the second connect clears the saved IP
    // and shows the version error.
    server.setDbVersion(145);
    connect(a);
    assertEquals("", new PosPreferences(ctx).getServerIp());
    assertEquals(ctx.getString(R.string.serverVersionError), ShadowToast.getTextOfLatestToast());
  }

  private void typeAndLogin(LoginActivity a, String pin) {
    View v = a.getSupportFragmentManager().findFragmentById(R.id.loginContainer).getView();
    ((EditText) v.findViewById(R.id.edPassword)).setText(pin);
    v.findViewById(R.id.btnLogin).performClick();
  }

  /**
   * The user is saved through the controller in server mode, so the PIN login that follows finds
   * it on the server.
   */
  @Test public void userLogsInAndCategoryWithItemRoundTrips() throws Exception {
    server.start();
    User cook = new User();
    cook.setAccount("Cook");
    cook.setPassword("4321");
    cook.setRole(1);
    assertEquals("1", new UserController(ctx).saveUser(cook).get("serviceStatus"));

    LoginActivity a = loginScreen();
    typeAndLogin(a, "4321");
    // A login succeeds when the next activity is started, and it must be the table screen.
    TestApp.await(() -> shadowOf(a).peekNextStartedActivity() != null);
    assertEquals("Cook", POSApp.getInstance().getCurrentUser().getAccount());
    assertEquals(OpOrderTableActivity.class.getName(),
        shadowOf(a).getNextStartedActivity().getComponent().getClassName());

    Category drinks = new Category();
    drinks.setName("Drinks");
    Item tea = new Item();
    tea.setName("Tea");
    tea.setPrice(2.5);
    drinks.getItemList().add(tea);
    CategoryController categories = new CategoryController(ctx);
    assertEquals("1", categories.saveCategory(drinks).get("serviceStatus"));
    // The server's records show the item arrived with the id the server gave its category.
    JsonObject stored = server.getRecords("item").get(0);
    assertEquals("Tea", stored.get("name").getAsString());
    assertEquals(server.getRecords("category").get(0).get("id").getAsLong(), stored.get("categoryId").getAsLong());

    @SuppressWarnings("unchecked")
    List<Category> list = (List<Category>) categories.getCategoryList().get("serviceData");
    assertEquals(1, list.size());
    assertEquals("Drinks", list.get(0).getName());
    assertEquals("Tea", list.get(0).getItemList().get(0).getName());
    assertEquals(2.5, list.get(0).getItemList().get(0).getPrice(), 0);
  }

  /**
   * start is not called here, so the login and then the category screen each fail to reach the
   * server with their own error toast.
   */
  @Test public void unreachableServerShowsConnectionErrors() throws Exception {
    LoginActivity a = loginScreen();
    typeAndLogin(a, "4321");
    TestApp.await(() -> ShadowToast.shownToastCount() > 0);
    assertEquals(ctx.getString(R.string.errorServerSocket), ShadowToast.getTextOfLatestToast());

    ShadowToast.reset();
    Robolectric.buildActivity(MgrCategoryActivity.class).setup();
    TestApp.await(() -> ShadowToast.shownToastCount() > 0);
    assertEquals(ctx.getString(R.string.errorServer), ShadowToast.getTextOfLatestToast());
  }

  @Test public void reservationDeletedOnTheScreenLeavesTheServer() throws Exception {
    server.start();
    Reservation lee = new Reservation();
    lee.setName("Lee");
    Calendar tomorrow = Calendar.getInstance();
    tomorrow.add(Calendar.DAY_OF_MONTH, 1);
    // %tF with Locale.US gives year-month-day digits unaffected by the device locale; adding a day
    // keeps the reservation upcoming.
    lee.setReservedDate(String.format(Locale.US, "%tF", tomorrow));
    lee.setReservedTime("19:00");
    new ReservationService(ctx).saveReservation(lee, false);
    MgrReservationActivity a = Robolectric.buildActivity(MgrReservationActivity.class).setup().get();
    ExpandableListView list = a.findViewById(R.id.expandableListView);
    // One group appears once the screen has loaded the reservation from the server.
    TestApp.await(() -> list.getExpandableListAdapter().getGroupCount() == 1);
    // getChildView builds the first reservation's row so it can be clicked, opening its detail in
    // the right-hand fragment.
    list.getExpandableListAdapter().getChildView(0, 0, true, null, list).findViewById(R.id.ll_reservation_item).performClick();
    TestApp.await(() -> true);
    a.findViewById(R.id.rightFragment).findViewById(R.id.btnDelete).performClick();
    // Delete asks for confirmation in a dialog, and only its confirm button sends the delete.
    ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
    TestApp.await(() -> true);
    assertEquals(0, server.getRecords("reservation").size());
    // A gone list means the refresh from the server found no reservations.
    assertEquals(View.GONE, list.getVisibility()); // the list refreshed from the server: empty
  }
}
