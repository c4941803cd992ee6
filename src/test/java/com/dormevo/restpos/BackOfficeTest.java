/*
 * Drives back-office screens and checks their effect through database queries with q and n and
 * through the app object. The cases cover saving the company, editing a quantity promotion,
 * opening an item from the item manager, clicking away a waiter permission, and restoring the
 * English demo and then selling from it. Most screens are reached by open, which clicks a settings
 * entry and then a preference and returns the activity that preference started; pane then finds a
 * fragment's view inside it. settle is called after steps that change the UI, and PosSession's
 * static helpers do the clicking and row lookup.
 */
package com.dormevo.restpos;

import static com.dormevo.restpos.PosSession.click;
import static com.dormevo.restpos.PosSession.loginToHome;
import static com.dormevo.restpos.PosSession.next;
import static com.dormevo.restpos.PosSession.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceFragmentCompat;
import app.billing.TestPurchases;
import app.controller.UserService;
import app.dao.DatabaseManager;
import app.testing.TestApp;
import app.util.DateTimeUtil;
import com.dormevo.pos.bean.User;
import com.dormevo.restpos.st.R;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Back-office saves that deleted, the empty item manager, the permission screen, the demo restore. */
public class BackOfficeTest extends PosTest {

  /** Settings, the entry's page, then the screen its preference opens. */
  private static Activity open(int entry, String pref) throws Exception {
    // settle runs after each click so that the next lookup sees the page or activity the click
    // produced.
    SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
    settle();
    click(settings.findViewById(entry));
    settle();
    ((PreferenceFragmentCompat) settings.getDetailFragment()).findPreference(pref).performClick();
    // next returns the activity started from settings by the preference click.
    Activity screen = next(settings);
    settle();
    return screen;
  }

  private static android.view.View pane(Activity screen, int id) {
    // Returns the view of the fragment in the given container. If the container holds no fragment,
    // findFragmentById returns null and getView throws.
    return ((AppCompatActivity) screen).getSupportFragmentManager().findFragmentById(id).getView();
  }

  @Test public void savingTheCompanyUpdatesItAndThePositionsShowItsSign() throws Exception {
    Activity company = open(R.id.btnCompany, "prefCompany");
    android.view.View form = pane(company, R.id.contentFragment);
    assertEquals("$9.9", ((Spinner) form.findViewById(R.id.spinnerCurrencyPosition)).getItemAtPosition(0));
    type(form, R.id.companyName, "Harbor Bistro");
    click(form.findViewById(R.id.btnSave));
    // Saving finishes the company screen, so the wait ends once the save has gone through.
    await(company::isFinishing);
    // One company row must remain and carry the new name, so the save updated the row and did not
    // add one.
    assertEquals("1|Harbor Bistro", q("select count(*)||'|'||max(name) from rest_company"));
    // loadCompany reloads the saved row into the app before its name and currency sign are read.
    app.loadCompany();
    assertEquals("Harbor Bistro|$", app.getCompany().getName() + "|" + app.getCompany().getCurrencySign());
  }

  @Test public void editingAQuantityPromotionKeepsItWithTheNewAmount() throws Exception {
    TestPurchases.markPaid("com.dormevo.restpos.feature.discount.quantity");
    String today = DateTimeUtil.currentDate();
    // Start and end are today, the hours span the whole day and all seven weekday flags are set;
    // itemIds takes the lowest item id.
    DatabaseManager.getInstance().openDatabase().execSQL("insert into rest_promotion_discount(name,startDate,endDate,startTime,endTime,enable,amtRate,"
        + "requireQuantity,sun,mon,tue,wed,thu,fri,sat,discountType,promotionType,discountItemType,itemIds) values"
        + " ('Buy 3',?,?,'00:00','23:59',1,10,3,1,1,1,1,1,1,1,1,2,2,(select min(id) from rest_item))", new Object[] {today, today});
    // release hands the database back after the raw insert.
    DatabaseManager.getInstance().release();
    Activity screen = open(R.id.btnMenu, "preQuantityDiscount");
    ListView list = screen.findViewById(R.id.listView);
    android.view.View buy3 = row(list, "Buy 3");
    list.performItemClick(buy3, list.getPositionForView(buy3), 0);
    settle();
    android.view.View form = pane(screen, R.id.rightFragment);
    assertEquals("Buy 3", ((TextView) form.findViewById(R.id.etName)).getText().toString());
    type(form, R.id.etAmtRate, "12");
    click(form.findViewById(R.id.btnSave));
    settle();
    // amtRate must go from 10 to 12 for the type 2 promotion named Buy 3; the delta of 0 is needed
    // for the double comparison.
    assertEquals(12, n("select amtRate from rest_promotion_discount where name='Buy 3' and promotionType=2"), 0);
  }

  @Test public void theItemManagerListsTheItemsOfACategoryAndOpensThePickedOne() throws Exception {
    Activity items = open(R.id.btnMenu, "prefItem");
    ListView list = pane(items, R.id.contentFragment).findViewById(R.id.listView);
    // The expected first row follows category sequence and id, then item sequence and id.
    String first = q("select i.name from rest_item i join rest_category c on c.id=i.categoryid"
        + " order by c.sequence, c.id, i.sequence, i.id limit 1");
    android.view.View row = row(list, first);
    list.performItemClick(row, list.getPositionForView(row), 0);
    settle();
    assertEquals(first, ((TextView) pane(items, R.id.detailFragment).findViewById(R.id.etItemName)).getText().toString());
  }

  @Test public void aPermissionTakenFromTheWaiterHoldsAtTheWaitersLogin() throws Exception {
    Activity screen = open(R.id.btnCompany, "prefUserPermission");
    ListView roles = pane(screen, R.id.leftFragment).findViewById(R.id.listView);
    android.view.View waiter = row(roles, app.getString(R.string.lbWaiter));
    roles.performItemClick(waiter, roles.getPositionForView(waiter), 0);
    settle();
    android.view.View editor = pane(screen, R.id.rightFragment);
    // Clicks the checkbox on the Take order (dine in) row of the waiter's permission tree, then
    // saves.
    click(row(editor.findViewById(R.id.expandableListView), "Take order (dine in)").findViewById(R.id.cb));
    click(editor.findViewById(R.id.btnPermissionSave));
    settle();
    User pin = new User();
    pin.setPassword("333333");
    // The user saved from the password becomes current, so hasRight below checks that user's
    // rights.
    app.setCurrentUser((User) new UserService(app).saveUser(pin).get("serviceData"));
    assertFalse(app.hasRight(1001, 1));
    assertTrue(app.hasRight(1002, 1));
  }

  @Test public void restoringTheEnglishDemoGivesAMenuTablesAndUsersThatSell() throws Exception {
    DatabaseActivity screen = Robolectric.buildActivity(DatabaseActivity.class).setup().get();
    settle();
    ((PreferenceFragmentCompat) screen.getSupportFragmentManager().findFragmentById(android.R.id.content))
        .findPreference("prefRestoreDemo").performClick();
    ListView samples = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
    // Picks the first sample in the dialog list; no row view is passed.
    samples.performItemClick(null, 0, 0);
    assertEquals(app.getString(R.string.dbRestoreSuccessMsg),
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogMessage)).getText().toString());
    assertEquals("Sample Restaurant", q("select name from rest_company"));
    // The item and table tables must each be non-empty.
    assertTrue(n("select count(*) from rest_item") > 0 && n("select count(*) from rest_table") > 0);
    loginToHome();
    assertEquals(app.getString(R.string.lbAdmin), POSApp.getInstance().getCurrentUser().getAccount());
    TestApp.pay(app, TestApp.takeOrder(app, 2));
    // After takeOrder and pay, exactly one order has a status other than 0.
    assertEquals(1, n("select count(*) from rest_order where status<>0"), 0);
  }
}
