/*
 * Hosts the recipe fragment from its layout and forwards each presenter result to one fragment
 * method. Loaded data goes to loadCategories, delete results to loadItems, save results to
 * loadSubCategories, updates to reloadItems, and an item list to onRecipeSaved. It also takes the
 * results of the file and folder pickers: a chosen CSV file goes to the fragment's field picker,
 * and a chosen folder gets lasting access before recipes are exported.
 */
package com.dormevo.restpos;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.dormevo.restpos.fragment.InventoryRecipeFragment;
import com.dormevo.restpos.st.R;

import app.presenter.InventoryRecipePresenter;
import app.pos.helper.PosHelper;
import app.locale.FileUtils;
import app.util.FileChooser;

import java.util.List;
import java.util.Map;

/**
 * Inventory Recipe Activity.
 */
public class InventoryRecipeActivity extends AppBaseActivity<InventoryRecipeActivity, InventoryRecipePresenter> {

  private InventoryRecipeFragment recipeFragment;

  @Override
  protected InventoryRecipePresenter createPresenter() {
    return new InventoryRecipePresenter(this);
  }

  public void handleLoadData(Map<String, Object> serviceData) {
    recipeFragment.loadCategories(serviceData);
  }

  public void handleDeleteResult(Map<String, Object> serviceData) {
    recipeFragment.loadItems(serviceData);
  }

  public void handleSaveResult(Map<String, Object> serviceData) {
    recipeFragment.loadSubCategories(serviceData);
  }

  public void handleUpdate(Map<String, Object> serviceData) {
    recipeFragment.reloadItems(serviceData);
  }

  public void handleItems(List inventoryItems) {
    recipeFragment.onRecipeSaved(inventoryItems);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
    super.onActivityResult(requestCode, resultCode, resultData);
    if (requestCode == FileChooser.REQUEST_PICK_FILE) {
      //request to import file
      if (resultCode == RESULT_OK && resultData != null) {
        Uri uri = resultData.getData();
        String ext = FileUtils.getExtension(this, uri);
        // The comparison is case-sensitive, so only exactly "csv" is accepted; anything else, such
        // as "txt", gets the error toast.
        if (ext.equals("csv")) {
          recipeFragment.showFieldPickerForExport(uri);
        } else {
          Toast.makeText(this, R.string.errorImportCSVFile, Toast.LENGTH_LONG).show();
        }
      }
    } else if (requestCode == FileChooser.REQUEST_PICK_FOLDER) {
      //request to select directory for export
      if (resultCode == RESULT_OK) {
        Uri uri = resultData.getData();
        if (uri != null) {
          // Keeps access to the chosen folder through PosHelper, with dataHelper, before the
          // fragment exports.
          PosHelper.takePersistableUri(this, resultData, dataHelper);
          recipeFragment.exportRecipes();
        }
      }
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_fragment_inventory_recipe);
    recipeFragment = (InventoryRecipeFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_inventory_recipe);
  }

}
