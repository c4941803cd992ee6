/*
 * Hosts the purchase list fragment declared in its layout and relays presenter results to it.
 * Loaded purchases go to onPurchasesLoaded, a save result goes to showPurchaseDetail, and
 * reloadPurchases asks the fragment to reload. The fragment is looked up in onCreate, so these
 * relays work only after onCreate has run.
 */
package com.dormevo.restpos;

import android.os.Bundle;

import com.dormevo.restpos.fragment.InventoryPurchaseListFragment;
import com.dormevo.restpos.st.R;

import app.presenter.InventoryPurchasePresenter;

import java.util.Map;

/**
 * Inventory Purchase Activity.
 */
public class InventoryPurchaseActivity extends AppBaseActivity<InventoryPurchaseActivity, InventoryPurchasePresenter> {

  private InventoryPurchaseListFragment purchaseFragment;


  @Override
  protected InventoryPurchasePresenter createPresenter() {
    return new InventoryPurchasePresenter(this);
  }

  public void reloadPurchases() {
    purchaseFragment.reloadPurchases();
  }

  public void handleServiceData(Map<String, Object> serviceData) {
    purchaseFragment.onPurchasesLoaded(serviceData);
  }

  public void handleSaveResult(Map<String, Object> serviceData) {
    purchaseFragment.showPurchaseDetail(serviceData);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_fragment_inventory_purchase);
    purchaseFragment = (InventoryPurchaseListFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_inventory_purchase);
  }

}
