/*
 * Creates a fixed-price promotion for Orange juice on the back-office promotion screen, with daily
 * hours set to the current hour, then orders juice on T1 and checks that the stored order line
 * carries the discount. The same promotion is then moved to the next hour and juice on T2 must
 * carry none. hours sets both times through the real time pickers, editor waits for the right-hand
 * form, and juiceSentFrom sends one juice and reads back price, discount, promotion name and order
 * subtotal from the database.
 */
package com.dormevo.restpos;

import static com.dormevo.restpos.PosSession.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import app.testing.TestApp;
import com.dormevo.pos.bean.Item;
import com.dormevo.restpos.fragment.PromotionPriceDiscountFragment;
import com.dormevo.restpos.st.R;
import com.google.android.material.tabs.TabLayout;
import java.util.ArrayList;
import java.util.Calendar;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A price promotion made in the back office prices the order screen's items in its hours only. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class PromotionTest {
  @After public void finishTasks() throws InterruptedException {
    TestApp.drain();
  }

  /** The promotion's daily hours from hour:00 to hour:59, set through the screen's time pickers. */
  private static void hours(View form, int hour) {
    // The start picker gets minute 0 and the end picker minute 59, so hour 14 gives 14:00 to
    // 14:59.
    for (int id : new int[] {R.id.etStartTime, R.id.etEndTime}) {
      click(form.findViewById(id));
      // Clicking a time field opens a TimePickerDialog, which is then the latest dialog shown.
      TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
      picker.updateTime(hour, id == R.id.etStartTime ? 0 : 59);
      click(picker.getButton(AlertDialog.BUTTON_POSITIVE));
    }
  }

  /**
   * The right-hand fragment may be added after setup, so the form's view is read only once the
   * fragment exists.
   */
  private static View editor(MgrPromotionPriceDiscountActivity screen) {
    waitFor(() -> screen.getSupportFragmentManager().findFragmentById(R.id.rightFragment) != null);
    return screen.getSupportFragmentManager().findFragmentById(R.id.rightFragment).getView();
  }

  /** Juice ordered on the table and sent; returns the stored line "price/discount/name". */
  private static String juiceSentFrom(Activity home, String table) {
    click(row(home.findViewById(R.id.recyclerView), table));
    waitFor(() -> ShadowDialog.getLatestDialog() != null
        && ShadowDialog.getLatestDialog().findViewById(R.id.tableGridView) != null);
    GridView persons = ShadowDialog.getLatestDialog().findViewById(R.id.tableGridView);
    // The cell labelled "2" is tapped, so the order is for two guests.
    View two = row(persons, "2");
    persons.performItemClick(two, persons.getPositionForView(two), 0);
    Activity take = next(home);
    click(row(take.findViewById(R.id.gridview_item), "Orange juice").findViewById(R.id.layoutContent));
    click(take.findViewById(R.id.btnSend));
    // One row per order line as price/discount/name/subtotal; ifnull turns a missing promotion
    // name into an empty field, giving e.g. "3.5/0.0//3.5" without a promotion.
    String sql = "select i.price||'/'||i.discountAmt||'/'||ifnull(i.discountName,'')||'/'||o.subTotal"
        + " from rest_order_item i join rest_order o on o.id=i.orderId where o.tableName='" + table + "'";
    // Sending saves the order off the main thread, so the query is polled until the line exists.
    waitFor(() -> one(sql) != null);
    return one(sql);
  }

  @Test public void pricePromotionChangesThePriceInsideItsHoursOnly() throws Exception {
    freshDatabase();
    Activity home = loginToHome();
    Calendar now = Calendar.getInstance();
    // At 10:58:30 the sleep is 2*60000 - 30000 + 1000 = 91000 ms, ending at 11:00:01, one second
    // into the next hour.
    if (now.get(Calendar.MINUTE) >= 58) { // the test must not run across the hour it sets
      Thread.sleep((60 - now.get(Calendar.MINUTE)) * 60000L - now.get(Calendar.SECOND) * 1000L + 1000);
    }
    int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    // The base price comes from the database, so the expected strings do not depend on the seeded
    // menu.
    double price = Double.parseDouble(one("select price from rest_item where name='Orange juice'"));

    MgrPromotionPriceDiscountActivity screen =
        Robolectric.buildActivity(MgrPromotionPriceDiscountActivity.class).setup().get();
    View form = editor(screen);
    ((TextView) form.findViewById(R.id.etName)).setText("Happy hour");
    ((TabLayout) form.findViewById(R.id.tableLayout)).getTabAt(2).select();  // fixed price
    ((TextView) form.findViewById(R.id.etAmtRate)).setText("1.5");
    ((android.widget.CompoundButton) form.findViewById(R.id.cbEnable)).setChecked(true);
    hours(form, hour);
    Item juice = new Item();
    juice.setId(Long.parseLong(one("select id from rest_item where name='Orange juice'")));
    juice.setName("Orange juice");
    ArrayList<Item> picked = new ArrayList<>();
    picked.add(juice);
    Fragment fragment = screen.getSupportFragmentManager().findFragmentById(R.id.rightFragment);
    // The picked item list is handed to the fragment's onActivityResult as a picker screen's
    // result would be, without opening the picker.
    fragment.onActivityResult(3, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("bundleItemPicker", picked));
    click(form.findViewById(R.id.btnSave));
    // Saving is asynchronous; the new row is found by its name.
    waitFor(() -> one("select id from rest_promotion_discount where name='Happy hour'") != null);
    POSApp.getInstance().reloadSettings();  // leaving the settings reloads what the order screens use

    // The discount is the base price minus the fixed price 1.5, rounded to cents: a price of 3.5
    // gives 2.0, and the expected line reads "3.5/2.0/Happy hour/1.5".
    double off = Math.round((price - 1.5) * 100) / 100.0;
    assertEquals(price + "/" + off + "/Happy hour/1.5", juiceSentFrom(home, "T1"));

    // the same promotion moved to the next hour: now outside it, juice sells at its price
    ListView list = screen.findViewById(R.id.listView);
    View saved = row(list, "Happy hour");
    list.performItemClick(saved, list.getPositionForView(saved), 0);
    waitFor(() -> true);
    form = editor(screen);
    // The modulo wraps hour 23 to 0, so a late-night run still moves the promotion to a different
    // hour.
    hours(form, (hour + 1) % 24);
    click(form.findViewById(R.id.btnSave));
    // %02d gives the zero-padded hour the stored startTime begins with, e.g. "09:" when the
    // current hour is 8.
    waitFor(() -> one("select id from rest_promotion_discount where startTime like '"
        + String.format("%02d", (hour + 1) % 24) + ":%'") != null);
    POSApp.getInstance().reloadSettings();

    // Outside the hours the discount is 0.0, the name is empty and the subtotal equals the base
    // price.
    assertEquals(price + "/0.0//" + price, juiceSentFrom(home, "T2"));
  }
}
