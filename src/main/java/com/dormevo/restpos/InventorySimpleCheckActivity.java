/*
 * Runs the stock count screen. onCreate starts the presenter's load. showCategories stores the
 * categories and places a new InventoryCheckFragment2 in the frame. reload, updateTotal,
 * updateItems and setCategories all forward to that fragment, so they work only after
 * showCategories has run. The fragment reads categories and fields through the getters. The home
 * button closes at once when the fragment reports no changes, and otherwise asks for confirmation
 * first.
 */
package com.dormevo.restpos;

import android.os.Bundle;
import android.view.MenuItem;

import app.presenter.InventoryCheckPresenter2;
import app.service.PosDataService;

import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.Field;
import com.dormevo.pos.bean.InventorySIOperationItem;
import com.dormevo.restpos.fragment.InventoryCheckFragment2;
import com.dormevo.restpos.st.R;

import dialog.ConfirmDialog;

import java.util.List;

public class InventorySimpleCheckActivity extends
        IsMntCountActivity<InventorySimpleCheckActivity, InventoryCheckPresenter2> {

    private List<Category> categories;
    private List<Field> fields;
    private InventoryCheckFragment2 fragment;

    @Override
    protected InventoryCheckPresenter2 createPresenter() {
        return new InventoryCheckPresenter2(this);
    }

    @Override
    public PosDataService getDataService() {
        // The presenter is returned as the data service, so users of getDataService share the
        // object that loaded this screen.
        return presenter;
    }

    public List<Category> getCategories() {
        return categories;
    }

    public List<Field> getFields() {
        return fields;
    }

    public void reload() {
        fragment.reload();
    }

    /**
     * A line's count was entered: the total follows it.
     */
    public void updateTotal() {
        fragment.updateTotal();
    }

    public void updateItems(List<InventorySIOperationItem> items) {
        // The items go to the fragment's check slip printing; the activity keeps no copy of them.
        fragment.printCheckSlip(items);
    }

    public void setCategories(List<Category> categories) {
        this.categories = categories;
        // The field is assigned before the fragment updates, so getCategories already returns the
        // new list when the fragment asks.
        fragment.updateCategories();
    }

    public void setFields(List<Field> locations) {
        // The new locations are stored without refreshing the fragment; they are seen on its next
        // getFields call.
        this.fields = locations;
    }

    /**
     * Show categories view.
     *
     * @param categories categories
     */
    public void showCategories(List<Category> categories) {
        this.categories = categories;
        // Each call replaces the frame's fragment with a new one, and no message is shown here for
        // an empty category list.
        fragment = new InventoryCheckFragment2();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frameLayout, fragment)
                .commit();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_inventory_simple_check);
        setTitle(R.string.inventoryCountTitle);
        presenter.loadData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // A null fragment means nothing has been loaded, so the screen closes without asking;
            // changed counts route finish through the dialog.
            if (fragment == null || fragment.isUnchanged()) {
                finish();
            } else {
                final ConfirmDialog confirmDialog = new ConfirmDialog(this);
                confirmDialog.setMessage(R.string.exitWithData);
                confirmDialog.setOnConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        finish();
                    }
                });
                confirmDialog.show();
            }

            // Returning true marks the home press as handled.
            return true;
        }
        return super.onOptionsItemSelected(item);

    }

}
