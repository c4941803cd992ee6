/*
 * Hosts one inventory operation page (purchase, adjust, return or count), chosen by the
 * "fragmentName" extra. onCreate starts the inventory load and creates the vendor and analysis
 * lists. When the data arrives, onServiceData stores the InventoryDTO under several public fields
 * and posSettings, refills both lists, and only then adds the chosen fragment, so the page can
 * read the data as soon as it appears. The save, submit and count methods forward to the fragment
 * that was created, so each works only while its own page is showing.
 */
package com.dormevo.restpos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;

import com.dormevo.pos.bean.InventoryAnalysis;
import com.dormevo.pos.bean.InventoryDTO;
import com.dormevo.pos.bean.InventoryOperationItem;
import com.dormevo.pos.bean.InventoryVendor;
import com.dormevo.restpos.st.R;

import app.presenter.InventoryOperationPresenter;
import app.ui.InventoryAdjustItemFragment;
import app.ui.InventoryCheckFragment2;
import app.ui.InventoryPurchaseItemFragment;
import ui.InventoryReturnItemFragment;
import dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InventoryOperationListActivity extends IaOpItemActivity {

  /**
   * Only the fragment that matches "fragmentName" is created; the other three stay null.
   */
  private InventoryPurchaseItemFragment purchaseFragment;
  private InventoryAdjustItemFragment adjustFragment;
  private InventoryReturnItemFragment returnFragment;
  private InventoryCheckFragment2 countFragment;

  public InventoryDTO inventoryDto;
  /**
   * The same overview, under the names the operation pages read it by.
   */
  public InventoryDTO inventoryData;
  public InventoryDTO dataManager;
  /**
   * Created in initLists and refilled in place by onServiceData, so the lists handed out by the
   * getters are the ones kept current after each load.
   */
  private List<InventoryVendor> vendors;
  private List<InventoryAnalysis> analyses;

  private void initLists() {
    vendors = new ArrayList<>();
    analyses = new ArrayList<>();
  }

  /**
   * Replaces the whole content area with the chosen page and passes the activity's extras on as
   * its arguments. An unknown name falls to default, so no page is added and the title is left
   * unchanged.
   */
  private void showOperationFragment() {
    androidx.fragment.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
    Intent intent = getIntent();
    String fragmentName = intent.getStringExtra("fragmentName");
    switch (fragmentName) {
      case "purchaseItemFragment":
        setTitle(R.string.inventoryPurchaseTitle);
        purchaseFragment = new InventoryPurchaseItemFragment();
        purchaseFragment.setArguments(getIntent().getExtras());
        ft.replace(android.R.id.content, purchaseFragment).commit();
        break;

      case "adjustItemFragment":

        setTitle(R.string.inventoryAdjustTitle);
        adjustFragment = new InventoryAdjustItemFragment();
        adjustFragment.setArguments(getIntent().getExtras());
        ft.replace(android.R.id.content, adjustFragment).commit();
        break;

      case "returnItemFragment":

        setTitle(R.string.inventoryReturnTitle);
        returnFragment = new InventoryReturnItemFragment();
        returnFragment.setArguments(getIntent().getExtras());
        ft.replace(android.R.id.content, returnFragment).commit();

        break;

      case "checkItemFragment": {
        setTitle(R.string.inventoryCountTitle);
        countFragment = new InventoryCheckFragment2();
        countFragment.setArguments(getIntent().getExtras());
        ft.replace(android.R.id.content, countFragment).commit();
        break;
      }

      default:
        break;

    }
  }

  /**
   * The name should be one of the four page names. The context must be an Activity, since it is
   * cast in order to start for a result with request code 1.
   */
  public static void start(Context context, String pageName) {
    Intent starter = new Intent(context, InventoryOperationListActivity.class);
    starter.putExtra("fragmentName", pageName);
    Bundle bundle = new Bundle();
    bundle.putParcelable("object", null);
    starter.putExtras(bundle);
    ((Activity) context).startActivityForResult(starter, 1);
  }

  /**
   * Reaches the adjust fragment, which exists only when the activity was started for
   * "adjustItemFragment".
   */
  public void submitAdjust() {
    adjustFragment.submitAdjust();
  }

  /**
   * The adjustment is saved: its slip is printed when inventory printing is on.
   */
  public void saveAdjust() {
    submitAdjust();
  }

  /**
   * Gives the count page its rows; like updateCount, this needs the "checkItemFragment" page.
   */
  public void setCountItems(List<InventoryOperationItem> items) {
    countFragment.setItems(items);
  }

  public void savePurchase() {
    purchaseFragment.autoSave();
  }

  public void saveReturn() {
    returnFragment.save();
  }

  @Override
  protected InventoryOperationPresenter createPresenter() {
    return new InventoryOperationPresenter(this);
  }

  public void updateCount(Map<String, Object> serviceData) {
    countFragment.handleUpdate(serviceData);
  }

  /**
   * Clearing before addAll keeps a second load from duplicating vendors or analyses. Each call
   * also replaces the current page with a new fragment.
   */
  public void onServiceData(Map<String, Object> serviceData) {
    inventoryDto = (InventoryDTO) serviceData.get("serviceData");
    inventoryData = inventoryDto;
    dataManager = inventoryDto;
    posSettings = inventoryDto;
    vendors.clear();
    vendors.addAll(inventoryDto.getVendors());
    analyses.clear();
    analyses.addAll(inventoryDto.getAnalysis());
    showOperationFragment();
  }

  public List<InventoryAnalysis> getAnalyses() {
    return analyses;
  }

  /**
   * Returns the same list as getAnalyses, under a second name.
   */
  public List<InventoryAnalysis> getInventoryAnalyses() {
    return analyses;
  }

  public List<InventoryVendor> getVendors() {
    return vendors;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // A window feature cannot be requested once content is added, so this must stay before
    // setContentView.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_fragment_inventory_item);
    presenter.loadInventory();

    initLists();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The home button first asks for confirmation. Returning false leaves finishing to the
    // dialog's confirm listener, so cancelling keeps the page open.
    if (item.getItemId() == android.R.id.home) {
      ConfirmDialog dialog = new ConfirmDialog(this);
      dialog.setMessage(R.string.exitWithData);
      dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
        @Override
        public void onConfirm() {
          finish();
        }
      });
      dialog.show();
      return false;
    }
    return super.onOptionsItemSelected(item);
  }
}
