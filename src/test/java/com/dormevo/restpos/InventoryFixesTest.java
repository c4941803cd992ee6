/*
 * Covers inventory screens started directly with Robolectric, plus flows where a sale, a refund or
 * a setting reaches stock. Recipe lines added on the recipe screens are deducted by a paid order,
 * and the list screens take their date range from the opening hours. The simple count and purchase
 * screens write rest_item_qty and rest_item cost, a refund restores recipe stock, and the
 * inventory setting chooses which screen the More menu opens. Tests seed rows with raw SQL, drive
 * dialogs through their view ids, and call settle or await so background saves finish before the
 * database is asserted. recipeStock and addRecipe are the shared setup for the recipe tests.
 */
package com.dormevo.restpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import androidx.fragment.app.FragmentManager;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;
import app.billing.TestPurchases;
import app.dao.DatabaseManager;
import app.testing.TestApp;
import com.dormevo.pos.bean.InventoryItem;
import com.dormevo.pos.bean.Item;
import com.dormevo.pos.bean.Modifier;
import com.dormevo.restpos.st.R;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The inventory screens that crashed, the simple count, a refund's stock and the inventory setting's labels. */
public class InventoryFixesTest extends PosTest {

  /** The recipe inventory, with stock items 1 and 2 as Milk and beans, 10 of each. */
  private static void recipeStock() {
    // Module value 2 makes paid orders deduct dish recipes from inventory_analysis.
    PreferenceManager.getDefaultSharedPreferences(POSApp.getInstance()).edit().putString("prefInventoryManageModule", "2").commit();
    // Names stock items 1 and 2 so the recipe search and the queries can find them by name; the
    // same names go into inventory_analysis below, where stock is read.
    DatabaseManager.getInstance().openDatabase().execSQL("update inventory_item set itemName=case id when 1 then 'Milk' else 'beans' end where id in (1, 2)");
    DatabaseManager.getInstance().openDatabase().execSQL("update inventory_analysis set qty=10, itemName=case itemId when 1 then 'Milk' else 'beans' end where itemId in (1, 2)");
    DatabaseManager.getInstance().release();
    // The two releases match the two openDatabase calls above.
    DatabaseManager.getInstance().release();
  }

  /** Adds a recipe line to the dish's group on the item recipe screen, picking the stock item from the search. */
  private static void addRecipe(ExpandableListView dishes, String dish, String stockItem, String qty) throws Exception {
    ExpandableListAdapter adapter = dishes.getExpandableListAdapter();
    int group = 0;
    while (!((Item) adapter.getGroup(group)).getName().equals(dish)) group++;
    adapter.getGroupView(group, true, null, dishes).findViewById(R.id.tvAdd).performClick();
    Dialog d = ShadowDialog.getLatestDialog();
    AutoCompleteTextView search = d.findViewById(R.id.etSearch);
    // The listener expects an AdapterView parent, so a ListView built on the search's adapter is
    // passed in as that parent.
    ListView suggestions = new ListView(d.getContext());
    suggestions.setAdapter(search.getAdapter());
    int pick = 0;
    while (!((InventoryItem) search.getAdapter().getItem(pick)).getItemName().equals(stockItem)) pick++;
    search.getOnItemClickListener().onItemClick(suggestions, null, pick, pick);
    type(d, R.id.etAdjustQty, qty);
    d.findViewById(R.id.btnSave).performClick();
    // settle lets the recipe save finish before the next recipe line is added or the table is
    // queried.
    settle();
  }

  @Test public void coffeeRecipeMadeOnTheScreenIsTakenFromStockWhenCoffeeSells() throws Exception {
    recipeStock();
    InventoryRecipeItemActivity screen = Robolectric.buildActivity(InventoryRecipeItemActivity.class).setup().get();
    settle();
    ExpandableListView dishes = screen.findViewById(R.id.expandableListView);
    addRecipe(dishes, "Coffee", "Milk", "0.2");
    addRecipe(dishes, "Coffee", "beans", "0.02");
    // group_concat joins both saved lines of Coffee's dish recipe, typeId 0, into one string.
    assertEquals("Milk 0.2,beans 0.02", q("select group_concat(itemName||' '||qty) from inventory_recipe"
        + " where typeId=0 and dishId=(select id from rest_item where name='Coffee')"));
    assertEquals(2, dishes.getExpandableListAdapter().getChildrenCount(0)); // shown under Coffee
    TestApp.pay(app, TestApp.takeOrder(app, 2)); // two Coffees
    // Two Coffees take 2 × 0.2 = 0.4 Milk, leaving 10 - 0.4 = 9.6; beans drop by 2 × 0.02 = 0.04
    // to 9.96.
    assertEquals(9.6, n("select qty from inventory_analysis where itemName='Milk'"), 1e-9);
    assertEquals(9.96, n("select qty from inventory_analysis where itemName='beans'"), 1e-9);
    // the modifier recipe screen opens too, each modifier with its own recipe lines (typeId 1)
    DatabaseManager.getInstance().openDatabase().execSQL("insert into inventory_recipe (itemId, itemName, qty, dishId, typeId)"
        + " select 1, 'Milk', 0.1, id, 1 from rest_modifier order by groupId, sequence, id limit 1");
    DatabaseManager.getInstance().release();
    // The first modifier, ordered by groupId, sequence and id, gets 0.1 Milk, so the screen's
    // first group must be that modifier, No sugar, with exactly this one line.
    InventoryRecipeModifierActivity modifiers = Robolectric.buildActivity(InventoryRecipeModifierActivity.class).setup().get();
    settle();
    ExpandableListAdapter shown = ((ExpandableListView) modifiers.findViewById(R.id.expandableListView)).getExpandableListAdapter();
    assertEquals("No sugar", ((Modifier) shown.getGroup(0)).getName());
    assertEquals(1, shown.getChildrenCount(0));
  }

  @Test public void adjustAndCountListsOpenOnTheOpeningHours() throws Exception {
    // 06:30 and 22:15 must appear in 12-hour form, as 06:30 AM and 10:15 PM, at the end of the two
    // range fields.
    app.getCompany().setTimeIn("06:30");
    app.getCompany().setTimeOut("22:15");
    // Both the adjustment list and the count list must fill their range the same way.
    for (Class<? extends Activity> list : List.of(InventoryAdjustActivity.class, InventoryCheckActivity.class)) {
      Activity screen = Robolectric.buildActivity(list).setup().get();
      settle();
      assertTrue(((TextView) screen.findViewById(R.id.startDateTime)).getText().toString().endsWith(" 06:30 AM"));
      assertTrue(((TextView) screen.findViewById(R.id.endDateTime)).getText().toString().endsWith(" 10:15 PM"));
    }
  }

  @Test public void returnListHasAnAddThatOpensANewReturn() throws Exception {
    // The screen is given an empty vendor list in the extra it reads.
    InventoryReturnActivity list = Robolectric.buildActivity(InventoryReturnActivity.class,
        new Intent().putParcelableArrayListExtra("bundleInventoryVendor", new ArrayList<>())).setup().get();
    settle();
    Menu menu = shadowOf(list).getOptionsMenu();
    assertEquals("Add", menu.findItem(R.id.menu_add).getTitle().toString());
    // Choosing Add must start the operation host on its return page.
    menu.performIdentifierAction(R.id.menu_add, 0);
    Intent add = shadowOf(list).getNextStartedActivity();
    assertEquals(InventoryOperationListActivity.class.getName(), add.getComponent().getClassName());
    assertEquals("returnItemFragment", add.getStringExtra("fragmentName"));
  }

  @Test public void simpleCountKeepsTheEnteredCountAndSavesIt() throws Exception {
    // fixture: Tea has 5 in stock at a cost of 2
    DatabaseManager.getInstance().openDatabase().execSQL("update rest_item set cost=2 where name='Tea'");
    // insert or replace gives Tea a stock row of 5 whether or not it already had one.
    DatabaseManager.getInstance().openDatabase().execSQL("insert or replace into rest_item_qty(id, qty) select id, 5 from rest_item where name='Tea'");
    DatabaseManager.getInstance().release();
    // One release for each openDatabase call.
    DatabaseManager.getInstance().release();
    InventorySimpleCheckActivity screen = Robolectric.buildActivity(InventorySimpleCheckActivity.class).setup().get();
    settle();
    RecyclerView lines = screen.findViewById(R.id.recyclerView);
    await(() -> lines.getChildCount() == 3); // Drinks at the first location: Coffee, Tea, Orange juice
    // Child 1 is Tea.
    lines.getChildAt(1).performClick();
    Dialog d = ShadowDialog.getLatestDialog();
    type(d, R.id.fieldValue, "3.5");
    d.findViewById(R.id.btnConfirm).performClick();
    // 3.5 counted against 5 in stock is -1.5, which at a cost of 2 is -3.00; with only this line
    // changed, the total shows the same amount.
    assertEquals("Tea|In stock|5|Quantity|3.5|Cost|$2.00|Amount|-$3.00|", TestApp.rowText(lines, 1)); // counted 3.5 of 5 at 2
    assertEquals(app.getString(R.string.lbTotalM) + "-$3.00", ((TextView) screen.findViewById(R.id.tvTotal)).getText().toString());
    shadowOf(screen).clickMenuItem(R.id.menu_save);
    // The save asks for confirmation first; confirming writes the count to rest_item_qty and to
    // the operation line.
    ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
    await(() -> n("select qty from rest_item_qty where id=(select id from rest_item where name='Tea')") == 3.5);
    assertEquals("Tea|5.0|3.5|-3.0", q("select itemName||'|'||qty||'|'||checkQty||'|'||amount from inventory_si_operation_item"));
  }

  @Test public void simpleStockPurchaseWithoutVendorAveragesTheCost() throws Exception {
    // fixture: Tea has 5 in stock at a cost of 2; no vendor exists
    DatabaseManager.getInstance().openDatabase().execSQL("update rest_item set cost=2 where name='Tea'");
    DatabaseManager.getInstance().openDatabase().execSQL("insert or replace into rest_item_qty(id, qty) select id, 5 from rest_item where name='Tea'");
    DatabaseManager.getInstance().release();
    DatabaseManager.getInstance().release();
    InventorySimpleAdjustQtyActivity screen = Robolectric.buildActivity(InventorySimpleAdjustQtyActivity.class).setup().get();
    settle();
    Item tea = null;
    // Looks up Tea as an Item, the type the item picker returns.
    for (Item i : new app.service.OrderService3(app).getItems()) if ("Tea".equals(i.getName())) tea = i;
    androidx.fragment.app.Fragment page = screen.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
    // Request 3 with RESULT_OK hands the page the picked Tea, as the picker's answer would.
    page.onActivityResult(3, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("bundleItemPicker", new ArrayList<>(List.of(tea))));
    RecyclerView lines = page.getView().findViewById(R.id.recyclerView);
    await(() -> lines.getChildCount() == 1);
    lines.getChildAt(0).performClick();
    Dialog d = ShadowDialog.getLatestDialog();
    // Buys 5 more at 3 each.
    type(d, R.id.etQty, "5");
    type(d, R.id.etPrice, "3");
    d.findViewById(R.id.btnSave).performClick();
    shadowOf(screen).clickMenuItem(R.id.menu_save);
    ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
    // Stock rises to 5 + 5 = 10 once the save finishes.
    await(() -> n("select qty from rest_item_qty where id=(select id from rest_item where name='Tea')") == 10);
    assertEquals(2.5, n("select cost from rest_item where name='Tea'"), 1e-9); // (5 x 2 + 5 x 3) / 10
  }

  @Test public void simpleCountIsStillSavedAfterACancelledSave() throws Exception {
    InventorySimpleCheckActivity screen = Robolectric.buildActivity(InventorySimpleCheckActivity.class).setup().get();
    settle();
    RecyclerView lines = screen.findViewById(R.id.recyclerView);
    await(() -> lines.getChildCount() == 3);
    lines.getChildAt(1).performClick();
    Dialog d = ShadowDialog.getLatestDialog();
    type(d, R.id.fieldValue, "3.5");
    d.findViewById(R.id.btnConfirm).performClick();
    shadowOf(screen).clickMenuItem(R.id.menu_save);
    // Cancelling the confirmation must keep the entered 3.5 on the screen.
    ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel).performClick();
    shadowOf(screen).clickMenuItem(R.id.menu_save); // the same count, saved at the second try
    // The second save must ask for the same confirmation again.
    assertEquals(app.getString(R.string.msgConfirmSave), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogMessage)).getText().toString());
    ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
    // The saved line must be Tea with the 3.5 entered before the cancel.
    await(() -> "Tea|3.5".equals(q("select itemName||'|'||checkQty from inventory_si_operation_item")));
  }

  @Test public void refundAllGivesTheRecipeStockBack() throws Exception {
    recipeStock();
    // Each Coffee takes 0.2 Milk.
    DatabaseManager.getInstance().openDatabase().execSQL("insert into inventory_recipe (itemId, itemName, qty, dishId, typeId)"
        + " select 1, 'Milk', 0.2, id, 0 from rest_item where name='Coffee'");
    DatabaseManager.getInstance().release();
    TestApp.pay(app, TestApp.takeOrder(app, 2)); // two Coffees
    // Two Coffees at 0.2 each take 0.4 from 10.
    assertEquals(9.6, n("select qty from inventory_analysis where itemName='Milk'"), 1e-9);
    ReceiptListActivity receipts = Robolectric.buildActivity(ReceiptListActivity.class).setup().get();
    settle();
    ListView list = receipts.findViewById(R.id.listView);
    // Finds the receipt row by the paid order's number and clicks it as a user would.
    View order = PosSession.row(list, q("select orderNum from rest_order"));
    list.performItemClick(order, list.getPositionForView(order), 0);
    FragmentManager fragments = receipts.getSupportFragmentManager();
    // The receipt detail opens as a fragment tagged dialog; waiting for its view makes sure the
    // refund button exists before the click.
    await(() -> fragments.findFragmentByTag("dialog") != null && fragments.findFragmentByTag("dialog").getView() != null);
    PosSession.click(fragments.findFragmentByTag("dialog").getView().findViewById(R.id.btnRefundAll));
    Dialog reason = ShadowDialog.getLatestDialog();
    type(reason, R.id.etReason, "Wrong dish");
    PosSession.click(reason.findViewById(R.id.btnConfirm));
    // The wait ends when the order's status reaches 4; by then Milk must be back at 10.
    await(() -> "4".equals(q("select max(status) from rest_order")));
    assertEquals(10, n("select qty from inventory_analysis where itemName='Milk'"), 1e-9);
  }

  /** Picks the inventory setting's entry of this label, as its list does, and returns the table map's More menu item it opens. */
  private String chooseInventory(ListPreference setting, String label, int menuItem) {
    // Turns the label into its entry value through its index in the entries, as picking from the
    // list would, and stores that value.
    setting.setValue(setting.getEntryValues()[Arrays.asList(setting.getEntries()).indexOf(label)].toString());
    // The table map is built after the value is set, so its More menu follows the new choice.
    OpOrderTableActivity home = Robolectric.buildActivity(OpOrderTableActivity.class).setup().get();
    PosSession.chooseMenu(home.findViewById(R.id.menu_more), menuItem);
    // Returns the class name of the activity that the menu item started.
    return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
  }

  @Test public void inventorySettingLabelsNameTheSetEachOpens() throws Exception {
    // Marks the analysis purchase as paid before the settings screen is opened.
    TestPurchases.markPaid("com.dormevo.restpos.inventory.analyze");
    SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
    settle();
    // The Advanced button fills the detail pane that holds the inventory preference.
    settings.findViewById(R.id.btnAdvance).performClick();
    settle();
    ListPreference setting = ((PreferenceFragmentCompat) settings.getDetailFragment()).findPreference("prefInventoryManageModule");
    // Item stock must lead to IsMainActivity through menuSiInventory, and Recipe ingredients to
    // IaMainActivity through menuInventory.
    assertEquals(IsMainActivity.class.getName(), chooseInventory(setting, "Item stock", R.id.menuSiInventory));
    assertEquals(IaMainActivity.class.getName(), chooseInventory(setting, "Recipe ingredients", R.id.menuInventory));
    // Value 0 must read back as the No inventory label.
    setting.setValue("0");
    assertEquals("No inventory", setting.getEntry());
  }
}
