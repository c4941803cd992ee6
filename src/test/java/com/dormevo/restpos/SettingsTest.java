/*
 * Drives settings-related screens built with Robolectric on the setup that PosTest provides: the
 * settings entry list, the payment gateway's cash discount, database backup and restore, deleting
 * currencies, and activation at login. Each test builds its activity and lets it settle, then acts
 * through views or menu items. It then checks the saved preferences, the database through queries,
 * the latest dialog or the latest toast.
 */
package com.dormevo.restpos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import androidx.preference.PreferenceFragmentCompat;
import app.config.AppConfig;
import app.dao.DatabaseManager;
import app.pos.helper.AppPreferences;
import com.dormevo.restpos.st.R;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings pages, database backup and restore, activation. */
public class SettingsTest extends PosTest {

  @Test public void everyVisibleSettingsEntryOpensItsPageAndACheckBoxSettingIsSaved() throws Exception {
    SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
    settle();
    Set<Class<?>> pages = new HashSet<>();
    int shown = 0;
    // The order matters: btnDineIn is last, so its page is the detail fragment still shown when
    // the course switch is tested below.
    for (int id : new int[] {R.id.btnPOSDetail, R.id.btnCompany, R.id.btnMenu, R.id.btnTakeout, R.id.btnDelivery, R.id.btnBarTab,
        R.id.btnKiosk, R.id.btnReservation, R.id.btnDevice, R.id.btnTerminal, R.id.btnAdvance, R.id.btnMailServer,
        R.id.btnPreference, R.id.btnServer, R.id.btnServerUpgrade, R.id.btnSync, R.id.btnDineIn}) {
      View entry = settings.findViewById(id);
      // Hidden entries are skipped and not counted, so the checks cover only entries the user can
      // reach.
      if (entry.getVisibility() != View.VISIBLE) continue;
      shown++;
      entry.performClick();
      settle();
      assertTrue(settings.getDetailFragment().isResumed());
      pages.add(settings.getDetailFragment().getClass());
    }
    // Each shown entry must open a different page class. Two entries opening the same class would
    // make the set smaller than the count.
    assertEquals(shown, pages.size());
    // the dine-in page (opened last) holds the course switch the order screens read
    assertEquals(false, new AppPreferences(app).isCourse());
    ((PreferenceFragmentCompat) settings.getDetailFragment()).findPreference("prefCourse").performClick();
    assertEquals(true, new AppPreferences(app).isCourse());
  }

  @Test public void cashDiscountSavedFromTheGatewayListStaysOn() throws Exception {
    // The cash discount is saved as on with a value of 3 before the gateway screen opens. Saving
    // the settings dialog unchanged must not turn it off.
    new AppPreferences(app).saveCashDiscount("Cash", 3f, true, true, true);
    PaymentGatewayActivity screen = Robolectric.buildActivity(PaymentGatewayActivity.class).setup().get();
    settle();
    org.robolectric.Shadows.shadowOf(screen).clickMenuItem(R.id.menu_setting);
    ShadowDialog.getLatestDialog().findViewById(R.id.btnSave).performClick();
    assertTrue(new AppPreferences(app).isUseCashDiscount());
  }

  @Test public void backupIsWrittenAndRestoredOverAChangedDatabase() throws Exception {
    DatabaseActivity screen = Robolectric.buildActivity(DatabaseActivity.class).setup().get();
    settle();
    String items = q("select count(*) from rest_item");
    screen.backupDatabase();
    File[] backups = screen.getExternalFilesDir("backup").listFiles();
    assertEquals(1, backups.length);
    assertTrue(backups[0].getName().endsWith("_restpos.db"));
    // A SQLite file starts with the header "SQLite format 3" followed by a zero byte. Only the
    // first 15 bytes are compared, which leaves that zero out.
    assertArrayEquals("SQLite format 3".getBytes(), Arrays.copyOf(Files.readAllBytes(backups[0].toPath()), 15));
    // Emptying rest_item makes the count differ, so matching the first count afterwards shows the
    // rows came back from the backup.
    DatabaseManager.getInstance().openDatabase().execSQL("delete from rest_item");
    DatabaseManager.getInstance().release();
    screen.restoreDatabase(Uri.fromFile(backups[0]));
    assertEquals(items, q("select count(*) from rest_item"));
    assertEquals(app.getString(R.string.dbRestoreSuccessMsg),
        ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogMessage)).getText().toString());
  }

  @Test public void aFileThatIsNotADatabaseIsRefusedAndTheDataStays() throws Exception {
    DatabaseActivity screen = Robolectric.buildActivity(DatabaseActivity.class).setup().get();
    settle();
    // The changed company name is the marker: if the text file had replaced the database, this
    // name would be gone.
    DatabaseManager.getInstance().openDatabase().execSQL("update rest_company set name='Corner Cafe'");
    DatabaseManager.getInstance().release();
    File notes = new File(screen.getCacheDir(), "notes.txt");
    Files.write(notes.toPath(), "shopping list: milk, eggs".getBytes());
    screen.restoreDatabase(Uri.fromFile(notes));
    assertEquals("Corner Cafe", q("select name from rest_company"));
    assertEquals(app.getString(R.string.dbRestoreFailMsg),
        ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogMessage)).getText().toString());
  }

  @Test public void deletingTheLastCurrencyLeavesNoRowToPick() throws Exception {
    CurrencyActivity screen = Robolectric.buildActivity(CurrencyActivity.class).setup().get();
    settle();
    ListView rows = screen.findViewById(R.id.listView);
    // The row count is taken before any deletion, so the later check that it was above zero shows
    // the loop had rows to remove.
    int shown = rows.getAdapter() == null ? 0 : rows.getAdapter().getCount();
    for (int left = (int) n("select count(*) from rest_currency"); left > 0; left--) {
      // Each pass long-clicks position 0, the current first row, and confirms the delete. This
      // repeats once per row counted in rest_currency at the start.
      rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
      ShadowDialog.getLatestDialog().findViewById(R.id.btnDelete).performClick();
      settle();
    }
    assertTrue(shown > 0);
    // The result of n is compared with a delta of 0, so exactly zero rows must remain.
    assertEquals(0, n("select count(*) from rest_currency"), 0);
    assertEquals(0, rows.getAdapter().getCount());
  }

  @Test public void activationIsRefusedAndTheAppStaysInTrial() throws Exception {
    LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    // Waits for the register link before clicking it. The click opens the activation dialog, which
    // is then read as the latest dialog.
    await(() -> login.findViewById(R.id.tvRegister) != null);
    login.findViewById(R.id.tvRegister).performClick();
    Dialog d = ShadowDialog.getLatestDialog();
    type(d, R.id.etKey, "ABCD-EFGH-1234");
    type(d, R.id.etUserName, "Ann");
    type(d, R.id.etEmail, "ann@shop.example");
    d.findViewById(R.id.btnRegister).performClick();
    await(() -> app.getString(R.string.errorKey).equals(ShadowToast.getTextOfLatestToast()));
    // A refused key leaves no license key stored and keeps the dialog open for another try.
    assertTrue(TextUtils.isEmpty(new AppConfig(app).getLicenseKey()));
    assertTrue(d.isShowing());
  }
}
