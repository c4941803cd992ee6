/*
 * Hosts the purchase return fragment declared in its layout and relays presenter results to it.
 * Loaded data, save results and delete results go to the fragment handlers of the same names, and
 * reloadReturns asks the fragment to reload. The fragment is found in onCreate, so the relays need
 * onCreate to have run first.
 */
package com.dormevo.restpos;

import android.os.Bundle;

import com.dormevo.restpos.fragment.InventoryReturnFragment;
import com.dormevo.restpos.st.R;

import app.presenter.InventoryReturnPresenter;

import java.util.Map;

/**
 * Inventory purchase return Activity.
 */
public class InventoryReturnActivity extends IaOpReturnActivity {

  private InventoryReturnFragment returnFragment;

  @Override
  protected InventoryReturnPresenter createPresenter() {
    return new InventoryReturnPresenter(this);
  }

  public void reloadReturns() {
    returnFragment.reloadReturns();
  }

  public void handleServiceData(Map<String, Object> serviceData) {
    returnFragment.handleServiceData(serviceData);
  }

  public void handleSaveResult(Map<String, Object> serviceData) {
    returnFragment.handleSaveResult(serviceData);
  }

  public void handleDeleteResult(Map<String, Object> serviceData) {
    returnFragment.handleDeleteResult(serviceData);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_fragment_inventory_return);
    // Found only after setContentView, because the fragment is declared in that layout.
    returnFragment = (InventoryReturnFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_inventory_return);
  }

}
