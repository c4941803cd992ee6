/*
 * Exercises the back-office editors through their real screens, using PosTest's helpers. Values
 * are typed into dialogs or fragment editors and save is clicked. The result is then polled from
 * the database with q or n, or read from field errors and dialog text. The tests cover a category
 * and an item, a CSV import error, the item picker's select-all row, PIN uniqueness among users,
 * and the setting buttons that a user's permissions hide.
 */
package com.dormevo.restpos;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import app.controller.UserService;
import com.dormevo.pos.bean.User;
import com.dormevo.restpos.st.R;
import dialog.MessageDialog;
import java.io.File;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Back-office screens (categories, items, users) and what the permissions close. */
public class ManagementTest extends PosTest {

  @Test public void categoryAndItemAddedAtItsPriceButNotWithoutAName() throws Exception {
    MgrCategoryActivity categories = Robolectric.buildActivity(MgrCategoryActivity.class).setup().get();
    settle();
    shadowOf(categories).clickMenuItem(R.id.menu_add);
    Dialog d = ShadowDialog.getLatestDialog();
    type(d, R.id.etName, "Soups");
    d.findViewById(R.id.btnSave).performClick();
    // Saving runs in the background, so the test polls until the category row appears.
    await(() -> q("select id from rest_category where name='Soups'") != null);

    MgrItemActivity items = Robolectric.buildActivity(MgrItemActivity.class).setup().get();
    settle();
    // The item editor is the fragment in detailFragment, and its view is used directly for typing
    // and clicking.
    View editor = items.getSupportFragmentManager().findFragmentById(R.id.detailFragment).getView();
    TextView name = editor.findViewById(R.id.etItemName);
    type(editor, R.id.etPrice, "4.5");
    editor.findViewById(R.id.btnSave).performClick();
    settle();
    // Saving with only a price sets the empty-name error on the name field; the second save, after
    // the name is set, stores the item at 4.5.
    assertEquals(app.getString(R.string.errorEmpty), name.getError().toString());
    name.setText("Tomato soup");
    editor.findViewById(R.id.btnSave).performClick();
    await(() -> q("select id from rest_item where name='Tomato soup'") != null);
    assertEquals(4.5, n("select price from rest_item where name='Tomato soup'"), 0);
  }

  /**
   * An empty file has no columns, so the import reports the format error followed by the
   * column-length message, each line ending in a newline.
   */
  @Test public void anEmptyCsvImportedIntoCategoriesIsReportedAsAWrongFormat() throws Exception {
    MgrCategoryActivity categories = Robolectric.buildActivity(MgrCategoryActivity.class).setup().get();
    settle();
    File empty = new File(categories.getCacheDir(), "categories.csv");
    empty.createNewFile();
    // Calling onActivityResult directly hands the screen the file as a picker result would.
    categories.onActivityResult(201, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(empty)));
    await(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog);
    assertEquals(app.getString(R.string.msgFormatError) + "\n" + app.getString(R.string.msgErrorImportColumnLength, 1, 0, 5) + "\n",
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogMessage)).getText().toString());
  }

  /**
   * Row 0 is the select-all row and the rest are items, so items is the count minus one, for
   * example five items for six rows. Ticking all, unticking row 1 and ticking all again must
   * return every item, not one fewer.
   */
  @Test public void pickAllAfterOneItemWasUntickedPicksTheWholeCategory() throws Exception {
    MgrItemPickerActivity picker = Robolectric.buildActivity(MgrItemPickerActivity.class,
        new Intent().putExtra("bundleItemPicker", new long[0])).setup().get();
    settle();
    ListView rows = picker.findViewById(R.id.listView);
    // More than two rows means the select-all row plus at least two items.
    await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 2);
    int items = rows.getAdapter().getCount() - 1;
    rows.performItemClick(null, 0, 0);
    rows.performItemClick(null, 1, 0);
    rows.performItemClick(null, 0, 0);
    shadowOf(picker).clickMenuItem(R.id.menu_done);
    assertEquals(items, shadowOf(picker).getResultIntent().getParcelableArrayListExtra("bundleItemPicker").size());
  }

  /**
   * Both users get PIN 555555. Sam is saved, Tom's save sets the PIN-in-use error on the password
   * field, and only one user row keeps that password.
   */
  @Test public void newUserLogsInWithItsPinButAPinInUseIsRefused() throws Exception {
    MgrUserActivity users = Robolectric.buildActivity(MgrUserActivity.class).setup().get();
    settle();
    for (String account : new String[] {"Sam", "Tom"}) {
      View editor = users.getSupportFragmentManager().findFragmentById(R.id.rightFragment).getView();
      type(editor, R.id.etAccount, account);
      type(editor, R.id.etPwd, "555555");
      type(editor, R.id.etPwd2, "555555");
      editor.findViewById(R.id.btnSave).performClick();
      settle();
      if (account.equals("Tom")) assertEquals(app.getString(R.string.msgPasswordExisted), ((TextView) editor.findViewById(R.id.etPwd)).getError().toString());
    }
    assertEquals(1, n("select count(*) from rest_user where password='555555'"), 0);
    User pin = new User();
    pin.setPassword("555555");
    // saveUser, given a user that has only a password, answers with the stored user holding that
    // PIN, which must be Sam.
    assertEquals("Sam", ((User) new UserService(app).saveUser(pin).get("serviceData")).getAccount());
  }

  /**
   * The admin of the fresh database sees the company button. After the current user is switched to
   * the one found by PIN 333333, a new settings screen hides both the company and menu buttons.
   */
  @Test public void restrictedUserTypeDoesNotGetTheSettingsItsPermissionsClose() throws Exception {
    SettingActivity admin = Robolectric.buildActivity(SettingActivity.class).setup().get();
    settle();
    assertEquals(View.VISIBLE, admin.findViewById(R.id.btnCompany).getVisibility());
    User pin = new User();
    pin.setPassword("333333");
    // The switch happens before the second screen is built, so that screen is created for the new
    // user.
    app.setCurrentUser((User) new UserService(app).saveUser(pin).get("serviceData"));
    SettingActivity waiter = Robolectric.buildActivity(SettingActivity.class).setup().get();
    settle();
    assertEquals(View.GONE, waiter.findViewById(R.id.btnCompany).getVisibility());
    assertEquals(View.GONE, waiter.findViewById(R.id.btnMenu).getVisibility());
  }
}
