/*
 * Hosts the dish recipe fragment declared in its layout and passes each presenter result to it.
 * Loaded data goes to loadData and save results go to saveData. The fragment is found in onCreate,
 * so results must not arrive before onCreate has run.
 */
package com.dormevo.restpos;

import android.os.Bundle;

import com.dormevo.restpos.fragment.InventoryRecipeItemFragment;
import com.dormevo.restpos.st.R;

import app.presenter.InventoryRecipeItemPresenter;

import java.util.Map;

/**
 * Inventory Dish Recipe Activity.
 */
public class InventoryRecipeItemActivity extends AppBaseActivity<InventoryRecipeItemActivity, InventoryRecipeItemPresenter> {

  private InventoryRecipeItemFragment recipeItemFragment;

  @Override
  protected InventoryRecipeItemPresenter createPresenter() {
    return new InventoryRecipeItemPresenter(this);
  }

  public void onLoadData(Map<String, Object> serviceData) {
    recipeItemFragment.loadData(serviceData);
  }

  public void onSaveData(Map<String, Object> serviceData) {
    recipeItemFragment.saveData(serviceData);
  }

  /**
   * Delete and update results both go to refreshData, so the fragment handles the two the same
   * way.
   */
  public void onDeleteData(Map<String, Object> serviceData) {
    recipeItemFragment.refreshData(serviceData);
  }

  public void onUpdateData(Map<String, Object> serviceData) {
    recipeItemFragment.refreshData(serviceData);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_fragment_inventory_dish_recipe);
    recipeItemFragment = (InventoryRecipeItemFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_inventory_dish_recipe);
  }
}
