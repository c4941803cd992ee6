/*
 * Runs the stock cost-adjustment screen. onCreate starts the presenter's load. When showCategories
 * is called, it stores the categories and places a new InventoryAdjustCostFragment in the frame.
 * The fragment reads categories and fields back through the getters, and later updates reach it
 * through setCategories, setFields and reload. reload and setCategories use the fragment field, so
 * they work only after showCategories has run.
 */
package com.dormevo.restpos;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import app.presenter.InventorySimpleAdjustCostPresenter;
import app.service.PosDataService;
import app.ui.InventoryAdjustCostFragment;

import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.Field;
import com.dormevo.restpos.st.R;

import dialog.ConfirmDialog;

import java.util.List;

public class InventorySimpleAdjustCostActivity extends
        IsMntAdjustCostActivity<InventorySimpleAdjustCostActivity, InventorySimpleAdjustCostPresenter> {

    private List<Category> categories;
    private List<Field> fields;
    private InventoryAdjustCostFragment fragment;

    @Override
    protected InventorySimpleAdjustCostPresenter createPresenter() {
        return new InventorySimpleAdjustCostPresenter(this);
    }

    @Override
    public PosDataService getDataService() {
        // getDataService hands out the presenter itself, so callers of it share the object that
        // loads this screen's data.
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

    public void setCategories(List<Category> categories) {
        this.categories = categories;
        // The field is assigned before the fragment is told to update, so the fragment sees the
        // new list when it reads getCategories.
        fragment.updateCategories();
    }

    public void setFields(List<Field> fields) {
        // Unlike setCategories, this does not refresh the fragment; the new fields are seen only
        // when the fragment next calls getFields.
        this.fields = fields;
    }

    /**
     * Show categories view.
     *
     * @param categories categories
     */
    public void showCategories(List<Category> categories) {
        this.categories = categories;
        // Each call builds a new fragment and replaces whatever the frame held before.
        fragment = new InventoryAdjustCostFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frameLayout, fragment)
                .commit();
        // An empty list still shows the fragment; the toast only tells the user there are no
        // categories to adjust.
        if (categories.size() == 0) {
            Toast.makeText(this, R.string.msgEmptyCategory, Toast.LENGTH_LONG)
                    .show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_inventory_simple_adjust_cost);
        setTitle(R.string.inventoryAdjustCostTitle);
        // The fragment does not exist until showCategories is called, so nothing in the frame is
        // available right after onCreate.
        presenter.loadData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // A null fragment means showCategories has not run, so there is nothing to lose and
            // the screen closes at once; otherwise finish runs only from the dialog's confirm.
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
            // Returning true marks the home press as handled, so the base class does not act on it
            // as well.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
