package com.dormevo.restpos;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;
import app.dao.DatabaseManager;
import app.testing.TestApp;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Base of the back-office screen tests: a fresh database with the default Admin logged in, on a landscape tablet. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public abstract class PosTest {
  protected POSApp app;

  @Before public void logIn() throws Exception {
    app = TestApp.loginAdmin();
  }

  @After public void finishTasks() throws InterruptedException {
    TestApp.drain();
  }

  /** First column of the first row of a query on the app's database, null when there is none. */
  protected static String q(String sql, String... args) {
    try (Cursor c = DatabaseManager.getInstance().openDatabase().rawQuery(sql, args)) {
      return c.moveToFirst() ? c.getString(0) : null;
    } finally {
      DatabaseManager.getInstance().release();
    }
  }

  /** The query's number, 0 when there is no row. */
  protected static double n(String sql, String... args) {
    String v = q(sql, args);
    return v == null ? 0 : Double.parseDouble(v);
  }

  protected static void type(Dialog d, int id, String text) {
    ((TextView) d.findViewById(id)).setText(text);
  }

  protected static void type(View root, int id, String text) {
    ((TextView) root.findViewById(id)).setText(text);
  }

  protected static void await(BooleanSupplier done) throws InterruptedException {
    TestApp.await(done);
  }

  /** Waits until no progress dialog (the presenters' background tasks) is showing. */
  protected static void settle() throws InterruptedException {
    await(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
  }
}
