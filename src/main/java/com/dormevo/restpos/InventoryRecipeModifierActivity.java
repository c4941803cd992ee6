/*
 * Hosts the modifier recipe fragment declared in its layout. Each presenter result (load, save,
 * delete, update) goes to the fragment method of the matching name. The fragment is looked up in
 * onCreate, so results must not arrive before onCreate has run.
 */
package com.dormevo.restpos;

import android.os.Bundle;

import com.dormevo.restpos.fragment.InventoryRecipeModifierFragment;
import com.dormevo.restpos.st.R;

import app.presenter.RecipeModifierPresenter;

import java.util.Map;

/**
 * Inventory Modifier Recipe Activity.
 */
public class InventoryRecipeModifierActivity extends AppBaseActivity<InventoryRecipeModifierActivity, RecipeModifierPresenter> {

  private InventoryRecipeModifierFragment modifierFragment;

  @Override
  protected RecipeModifierPresenter createPresenter() {
    return new RecipeModifierPresenter(this);
  }

  public void onLoadData(Map<String, Object> serviceData) {
    modifierFragment.loadData(serviceData);
  }

  public void onSaveData(Map<String, Object> serviceData) {
    modifierFragment.saveData(serviceData);
  }

  public void onDeleteData(Map<String, Object> serviceData) {
    modifierFragment.deleteData(serviceData);
  }

  public void onUpdateData(Map<String, Object> serviceData) {
    modifierFragment.updateData(serviceData);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_fragment_inventory_modifier_recipe);
    // Looked up only after setContentView, because the fragment is declared in that layout.
    modifierFragment = (InventoryRecipeModifierFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_inventory_modifier_recipe);
  }

}
