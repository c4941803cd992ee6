/*
 * Runs the inventory analysis screen. onCreate starts the presenter's load. showCategories stores
 * the categories, builds an id-to-name map from them and places a new InventoryAnalysisFragment2
 * in the frame. The fragment reads the categories, the name map and the fields back through the
 * getters, while setFields only stores a list and triggers no refresh.
 */
package com.dormevo.restpos;

import android.os.Bundle;
import android.widget.Toast;

import app.presenter.InventoryAnalysisPresenter2;
import app.ui.InventoryAnalysisFragment2;

import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.Field;
import com.dormevo.restpos.st.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InventorySimpleAnalysisActivity extends
        IsOtherAnalysisActivity {

    private InventoryAnalysisFragment2 fragment;
    private List<Category> categories;
    private Map<Long, String> categoryNames;
    private List<Field> fields;

    @Override
    protected InventoryAnalysisPresenter2 createPresenter() {
        return new InventoryAnalysisPresenter2(this);
    }

    public List<Category> getCategories() {
        return categories;
    }

    public Map<Long, String> getCategoryNames() {
        return categoryNames;
    }

    public List<Field> getFields() {
        return fields;
    }



    /**
     * Rebuilds the map from scratch on each call, iterating the categories field, so that field
     * must be set first. When two categories share an id, the later name wins: ids 5 "Drinks" then
     * 5 "Bar" map 5 to "Bar".
     */
    public void buildCategoryNames() {
        categoryNames = new HashMap<>();
        for (Category category : categories) {
            categoryNames.put(category.getId(), category.getName());
        }
    }

    public void setFields(List<Field> fields) {
        this.fields = fields;
    }

    /**
     * Show categories view.
     *
     * @param categories categories
     */
    public void showCategories(List<Category> categories) {
        this.categories = categories;
        // The map is built before the fragment is added, so getCategoryNames is already filled
        // when the new fragment can ask for it.
        buildCategoryNames();
        fragment = new InventoryAnalysisFragment2();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frameLayout, fragment)
                .commit();
        // The fragment is still shown for an empty list; the toast only reports that there are no
        // categories.
        if (categories.size() == 0) {
            Toast.makeText(this, R.string.msgEmptyCategory, Toast.LENGTH_LONG)
                    .show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_inventory_simple_analysis_fragment);
        setTitle(R.string.inventoryAnalysisTitle);
        presenter.loadData();
    }
}
