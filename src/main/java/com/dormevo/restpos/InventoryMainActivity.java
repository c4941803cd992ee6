/*
 * Hosts the inventory management hub. onResume asks the presenter to load data, and onDataLoaded
 * keeps the categories, locations, vendors and items lists. It then puts a new
 * InventoryListFragment, given the intent's "isRetail" bundle, in the left pane. The open methods
 * start the separate inventory screens; those that work on stock first run hasRequiredData, so
 * they start only when the lists they need are non-empty. Loading runs on every resume, so the
 * lists and the left fragment are rebuilt each time the activity returns to the front.
 */
package com.dormevo.restpos;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dormevo.pos.bean.Field;
import com.dormevo.pos.bean.InventoryDTO;
import com.dormevo.pos.bean.InventoryItem;
import com.dormevo.pos.bean.InventoryVendor;
import com.dormevo.restpos.st.R;

import app.presenter.ListRepo;
import app.ui.InventoryListFragment;

import java.util.ArrayList;
import java.util.List;

public class InventoryMainActivity extends AppBaseActivity<InventoryMainActivity, ListRepo> {

  /**
   * Taken from getPresenter in onCreate; onResume uses it to reload, so it must be set before the
   * first resume.
   */
  private ListRepo presenter2;
  /**
   * Assigned only in onDataLoaded, so showLeftFragment and showMenu must not run before the first
   * load arrives.
   */
  private FragmentManager fragmentManager;
  private InventoryListFragment mainFragment;

  /**
   * Lists from the last load. They are null until onDataLoaded runs, and hasRequiredData treats
   * null the same as empty.
   */
  private List<Field> categories;
  private List<Field> locations;
  private List<InventoryVendor> vendors;
  private List<InventoryItem> items;

  private void showLeftFragment(Fragment fragment) {
    // Committing after the state is saved throws IllegalStateException, so the swap is skipped and
    // the old left fragment stays until the next load.
    if (fragmentManager.isStateSaved()) {
      return;
    }
    FragmentTransaction ft = fragmentManager.beginTransaction();
    ft.replace(R.id.inventoryLeft, fragment);
    // Only the first replace goes on the back stack, so repeated loads keep the entry count at one
    // instead of growing it.
    if (fragmentManager.getBackStackEntryCount() == 0) {
      ft.addToBackStack(null);
    }
    ft.commit();
  }

  /**
   * Checks in a fixed order and stops at the first null or empty list, so only one toast shows.
   * For example, with no locations and no vendors the user sees only the locations message.
   */
  private boolean hasRequiredData() {
    if (categories == null || categories.size() == 0) {
      Toast.makeText(this, R.string.checkCategoriesIsNull, Toast.LENGTH_LONG).show();
      return false;
    }
    if (locations == null || locations.size() == 0) {
      Toast.makeText(this, R.string.checkLocationsIsNull, Toast.LENGTH_LONG).show();
      return false;
    }
    if (vendors == null || vendors.size() == 0) {
      Toast.makeText(this, R.string.checkVendorsIsNull, Toast.LENGTH_LONG).show();
      return false;
    }
    if (items == null || items.size() == 0) {
      Toast.makeText(this, R.string.checkItemsIsNull, Toast.LENGTH_LONG).show();
      return false;
    }
    return true;
  }

  @Override
  protected ListRepo createPresenter() {
    return new ListRepo(this);
  }

  /**
   * Keeps references to the DTO's own lists rather than copies. It builds a fresh list fragment on
   * every call, replacing the one shown before. getBundleExtra gives null when the intent has no
   * "isRetail" bundle, leaving the fragment without arguments.
   */
  public void onDataLoaded(InventoryDTO data) {
    categories = data.getCategorys();
    locations = data.getLocations();
    vendors = data.getVendors();
    items = data.getItems();

    Intent intent = getIntent();
    fragmentManager = getSupportFragmentManager();
    mainFragment = new InventoryListFragment();
    mainFragment.setArguments(intent.getBundleExtra("isRetail"));
    showMenu(mainFragment);
  }

  /**
   * Shows the inventory menu on the left.
   */
  protected void showMenu(Fragment menu) {
    showLeftFragment(menu);
  }

  /**
   * Open Inventory Adjust Activity.
   */
  public void openAdjust() {

    if (hasRequiredData()) {
      Intent intent = new Intent();
      intent.setClass(this, InventoryAdjustActivity.class);
      startActivity(intent);
    }
  }

  /**
   * Open Inventory Analysis Activity.
   */
  public void openAnalysis() {
    Intent intent = new Intent();
    intent.setClass(this, InventoryAnalysisActivity.class);
    startActivity(intent);
  }

  /**
   * Open Inventory Category Activity.
   */
  public void openCategory() {
    Intent intent = new Intent();
    intent.setClass(this, InventoryCategoryActivity.class);
    startActivity(intent);
  }

  /**
   * Open Inventory Check Activity.
   */
  public void openCheck() {

    if (hasRequiredData()) {
      Intent intent = new Intent();
      intent.setClass(this, InventoryCheckActivity.class);
      startActivity(intent);
    }
  }

  /**
   * Open Inventory Dish Recipe Activity.
   */
  public void openRecipeItem() {

    if (hasRequiredData()) {
      Intent intent = new Intent();
      intent.setClass(this, InventoryRecipeItemActivity.class);
      startActivity(intent);
    }
  }

  /**
   * Open Inventory Recipe Activity.
   */
  public void openRecipe() {
    // Needs only categories and locations, unlike hasRequiredData, so recipes open even when there
    // are no vendors or items.
    if (categories == null || categories.size() == 0) {
      Toast.makeText(this, R.string.checkCategoriesIsNull, Toast.LENGTH_LONG).show();
    } else if (locations == null || locations.size() == 0) {
      Toast.makeText(this, R.string.checkLocationsIsNull, Toast.LENGTH_LONG).show();
    } else {
      Intent intent = new Intent();
      intent.setClass(this, InventoryRecipeActivity.class);
      startActivity(intent);
    }
  }

  /**
   * Open Inventory Location Activity.
   */
  public void openLocation() {
    Intent intent = new Intent();
    intent.setClass(this, InventoryLocationActivity.class);
    startActivity(intent);
  }

  /**
   * Open Inventory Modifier Recipe Activity.
   */
  public void openRecipeModifier() {

    if (hasRequiredData()) {
      Intent intent = new Intent();
      intent.setClass(this, InventoryRecipeModifierActivity.class);
      startActivity(intent);
    }
  }

  /**
   * Open Inventory Purchase Activity.
   */
  public void openPurchase() {

    // Purchase and return screens receive the vendor list in the "bundleInventoryVendor" extra. It
    // is copied into an ArrayList because that is the type the extra takes.
    if (hasRequiredData()) {
      Intent intent = new Intent();
      intent.setClass(this, InventoryPurchaseActivity.class);
      // The purchase list filters by these vendors.
      intent.putParcelableArrayListExtra("bundleInventoryVendor", new ArrayList<>(vendors));
      startActivity(intent);
    }
  }

  /**
   * Open Inventory Return Activity.
   */
  public void openReturn() {

    if (hasRequiredData()) {
      Intent intent = new Intent();
      intent.setClass(this, InventoryReturnActivity.class);
      // The return list filters by these vendors.
      intent.putParcelableArrayListExtra("bundleInventoryVendor", new ArrayList<>(vendors));
      startActivity(intent);
    }
  }

  /**
   * Open Inventory Vendor Activity.
   */
  public void openVendor() {
    Intent intent = new Intent();
    intent.setClass(this, InventoryVendorActivity.class);
    startActivity(intent);
  }

  @Override
  public void onBackPressed() {
    // Finishes at once, instead of letting default back handling pop the entry that
    // showLeftFragment added.
    finish();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitle(R.string.inventoryManageTitle);
    setContentView(R.layout.activity_fragment_inventory);
    presenter2 = getPresenter();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Reloads on every resume, so data changed in a child screen is current when the user comes
    // back.
    presenter2.loadData();
  }
}
