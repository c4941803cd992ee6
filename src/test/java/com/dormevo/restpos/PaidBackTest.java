package com.dormevo.restpos;

import static com.dormevo.restpos.PosSession.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import app.testing.TestApp;
import com.dormevo.restpos.st.R;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** After a paid sale no Back returns to its payment or order screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class PaidBackTest {
  @After public void finishTasks() throws InterruptedException {
    TestApp.drain();
  }

  @Test public void backFromTheNextCounterSaleLeadsToTheTableMap() throws Exception {
    freshDatabase();
    Activity pay = PaymentTest.orderToPay(R.id.menu_order); // Orange juice 4.16 with tax
    click(pay.findViewById(R.id.number5));
    click(pay.findViewById(R.id.btnPay));
    waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
        && ShadowDialog.getLatestDialog().findViewById(R.id.tvChange) != null);
    Dialog change = ShadowDialog.getLatestDialog();
    click(change.findViewById(R.id.btnConfirm));
    waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
    assertTrue(pay.isFinishing());
    // the new counter sale opens on the table map, which first came up clearing the screens above it
    Intent sale = shadowOf(pay).getNextStartedActivity();
    Intent map = shadowOf(pay).getNextStartedActivity();
    assertEquals(OpOrderTakeQuickServiceActivity.class.getName(), sale.getComponent().getClassName());
    assertEquals(OpOrderTableActivity.class.getName(), map.getComponent().getClassName());
    assertTrue((map.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    Activity counter = Robolectric.buildActivity(OpOrderTakeQuickServiceActivity.class, sale).setup().get();
    counter.onBackPressed(); // empty: it just closes, showing the screen under it
    assertTrue(counter.isFinishing());
    assertNull(shadowOf(counter).getNextStartedActivity());
  }
}
