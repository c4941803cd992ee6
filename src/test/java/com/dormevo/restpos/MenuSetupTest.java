/*
 * Drives the back-office modifier and item screens through their views, then checks with SQL on
 * the stored rows that the order screen sells what those screens created. The first test chains
 * three activities on one fresh database. It saves a modifier group with one priced modifier, then
 * an item that uses the group, then orders that item with its modifier at table T1. The second
 * test only checks the tax label the item editor shows. After each test, the test app's pending
 * tasks are drained.
 */
package com.dormevo.restpos;

import static com.dormevo.restpos.PosSession.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import app.testing.TestApp;
import com.dormevo.restpos.st.R;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import static org.robolectric.Shadows.shadowOf;

/** What the back-office menu screens make is what the order screen sells. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class MenuSetupTest {
  /**
   * Runs after every test so that work the app left queued does not spill into the next test's
   * fresh database.
   */
  @After public void finishTasks() throws InterruptedException {
    TestApp.drain();
  }

  /**
   * Also used for EditText fields, since an EditText is a TextView.
   */
  private static void type(View root, int id, String text) {
    ((TextView) root.findViewById(id)).setText(text);
  }

  @Test public void itemWithAModifierGroupMadeInTheBackOfficeSellsAtItsPrice() throws Exception {
    freshDatabase();
    Activity home = loginToHome();

    MgrModifierActivity modifiers = Robolectric.buildActivity(MgrModifierActivity.class).setup().get();
    // The editing pane is the fragment in the right-hand container, which may not be attached
    // right after setup, so the test waits for it before reading its view.
    waitFor(() -> modifiers.getSupportFragmentManager().findFragmentById(R.id.rightFragment) != null);
    View group = modifiers.getSupportFragmentManager().findFragmentById(R.id.rightFragment).getView();
    type(group, R.id.etGroupModifier, "Sauce");
    // A minimum selection of 1 for the group; the order screen below shows the modifier dialog
    // when Burger is added, and Chili is chosen there.
    type(group, R.id.etSelectMin, "1");
    click(group.findViewById(R.id.addModifier));
    Dialog add = ShadowDialog.getLatestDialog();
    type(add.findViewById(android.R.id.content), R.id.etName, "Chili");
    type(add.findViewById(android.R.id.content), R.id.etPrice, "0.5");
    click(add.findViewById(R.id.btnSave));
    click(group.findViewById(R.id.btnSave));
    // The wait joins the modifier to its group, so a Chili row saved under another group would not
    // satisfy it.
    waitFor(() -> one("select m.id from rest_modifier m join rest_modifier_group g on g.id=m.groupId"
        + " where g.name='Sauce' and m.name='Chili'") != null);

    MgrItemActivity items = Robolectric.buildActivity(MgrItemActivity.class).setup().get();
    waitFor(() -> items.getSupportFragmentManager().findFragmentById(R.id.detailFragment) != null);
    View editor = items.getSupportFragmentManager().findFragmentById(R.id.detailFragment).getView();
    type(editor, R.id.etItemName, "Burger");
    type(editor, R.id.etPrice, "6");
    click(editor.findViewById(R.id.etModifier));
    Dialog pick = ShadowDialog.getLatestDialog();
    // Tapping the Sauce row's layoutModifier selects that group in the picker; after saving, the
    // editor's etModifier field shows the chosen group's name.
    click(row(pick.findViewById(R.id.tableGridview), "Sauce").findViewById(R.id.layoutModifier));
    click(pick.findViewById(R.id.btnSave));
    assertEquals("Sauce", ((TextView) editor.findViewById(R.id.etModifier)).getText().toString());
    click(editor.findViewById(R.id.btnSave));
    waitFor(() -> one("select id from rest_item where name='Burger'") != null);

    click(row(home.findViewById(R.id.recyclerView), "T1"));
    waitFor(() -> ShadowDialog.getLatestDialog() != null
        && ShadowDialog.getLatestDialog().findViewById(R.id.tableGridView) != null);
    GridView persons = ShadowDialog.getLatestDialog().findViewById(R.id.tableGridView);
    View two = row(persons, "2");
    // Choosing 2 guests in the person grid starts the order-taking activity, which the test then
    // takes from home with next.
    persons.performItemClick(two, persons.getPositionForView(two), 0);
    BaseOrderActivity take = (BaseOrderActivity) next(home);
    click(row(take.findViewById(R.id.gridview_item), "Burger").findViewById(R.id.layoutContent));
    // Idling the main looper lets the modifier dialog fragment, tagged dialog, be shown before it
    // is looked up by that tag.
    shadowOf(Looper.getMainLooper()).idle();
    View dialog = ((DialogFragment) take.getSupportFragmentManager().findFragmentByTag("dialog"))
        .getDialog().getWindow().getDecorView();
    click(row(dialog.findViewById(R.id.gridview_item), "Chili").findViewById(R.id.rl_click_change));
    click(dialog.findViewById(R.id.btnConfirm));
    click(take.findViewById(R.id.btnSend));
    waitFor(() -> one("select id from rest_order_modifier") != null);
    // Burger at 6.0 and Chili at 0.5 are stored as one order line with its modifier row, and the
    // order subtotal checked next is their sum, 6 + 0.5 = 6.5.
    assertEquals("Burger/6.0:Chili/0.5", one("select i.itemName||'/'||i.price||':'||m.modifierName||'/'||m.price"
        + " from rest_order_item i join rest_order_modifier m on m.orderItemId=i.id"));
    assertEquals("6.5", one("select subTotal from rest_order"));
  }

  @Test public void taxCheckedInTheItemEditorIsShownWhenTheThirdTaxIsUnnamed() throws Exception {
    freshDatabase();
    loginToHome();
    // Tax names come from the company record, so the expected label is read at run time rather
    // than written into the test.
    String tax1 = POSApp.getInstance().getCompany().getTax1Name();
    // Precondition of the check: the third tax has no name.
    assertEquals("", POSApp.getInstance().getCompany().getTax3Name());
    MgrItemActivity items = Robolectric.buildActivity(MgrItemActivity.class).setup().get();
    waitFor(() -> items.getSupportFragmentManager().findFragmentById(R.id.detailFragment) != null);
    View editor = items.getSupportFragmentManager().findFragmentById(R.id.detailFragment).getView();
    click(editor.findViewById(R.id.etTax));
    // Only position 0, the first tax, is checked in this list before saving, so the editor is
    // expected to show the first tax's name alone.
    Dialog taxes = ShadowDialog.getLatestDialog();
    ((ListView) taxes.findViewById(R.id.listView)).setItemChecked(0, true);
    click(taxes.findViewById(R.id.btnSave));
    assertEquals(tax1, ((TextView) editor.findViewById(R.id.etTax)).getText().toString());
  }
}
