/*
 * Manages stock locations and their categories in a single frame. onCreate asks the presenter to
 * refresh locations. showLocations stores the locations and places an InventoryLocationFragment in
 * the frame. showCategories stores the categories, builds an id-to-name map and pushes an
 * InventoryLocationModifyFragment on the back stack, so a back press returns to the location list.
 * setCategories needs showCategories to have created categoryFragment first.
 */
package com.dormevo.restpos;

import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.presenter.InventoryLocationTasks;
import app.ui.InventoryLocationFragment;
import app.ui.InventoryLocationModifyFragment;

import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.Field;
import com.dormevo.restpos.st.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InventorySimpleLocationActivity extends
        IsMgrLocationActivity {

    /**
     * Holds the same presenter that getPresenter returns, typed as InventoryLocationTasks so its
     * location calls can be made directly.
     */
    private InventoryLocationTasks presenter3;
    private InventoryLocationModifyFragment categoryFragment;
    private InventoryLocationFragment locationFragment;
    private FragmentManager fragmentManager;
    private List<Category> categories;
    private List<Field> fields;
    private Map<Long, String> categoryNames;
    /**
     * Set by the first showLocations call in page 10, so later location lists in the same activity
     * do not repeat that step.
     */
    private boolean modifyPageShown;

    @Override
    protected InventoryLocationTasks createPresenter() {
        return new InventoryLocationTasks(this);
    }


    public List<Category> getCategories() {
        return categories;
    }

    public List<Field> getFields() {
        return fields;
    }

    public Map<Long, String> getCategoryNames() {
        return categoryNames;
    }


    /**
     * Rebuilt from scratch from the categories field; when two categories share an id, the later
     * name wins.
     */
    private void buildCategoryNames() {
        categoryNames = new HashMap<>();
        for (Category category : categories) {
            categoryNames.put(category.getId(), category.getName());
        }
    }

    public void setCategories(List<Category> categories) {
        this.categories = categories;
        // Assumes categoryFragment exists, which is only after showCategories has been called with
        // a non-empty list.
        categoryFragment.reloadCategories();
    }

    public void showLocations(List<Field> fields) {
        this.fields = fields;
        // Opened as the location-modify page of the inventory menu: the category screen follows
        // the first location list, once.
        if (getIntent().getIntExtra("page", 0) == 10 && !modifyPageShown) {
            modifyPageShown = true;
            // With no locations only a toast is shown; the flag is still set, so the step is not
            // retried on a later list.
            if (fields.size() > 0) {
                presenter3.loadLocations();
            } else {
                Toast.makeText(this, R.string.checkLocationsIsNull, Toast.LENGTH_LONG).show();
            }
        }
        // The location list is always rebuilt and shown, including in page 10, after the extra
        // load has been requested.
        locationFragment = new InventoryLocationFragment();
        FragmentTransaction mTran = fragmentManager.beginTransaction();
        // commitAllowingStateLoss lets the replace run even after the activity state has been
        // saved, at the cost of the change not being restored with that state.
        mTran.replace(R.id.frameLayout, locationFragment,
                locationFragment.getClass().getSimpleName())
                .commitAllowingStateLoss();
    }

    public void showCategories(List<Category> categories) {
        this.categories = categories;
        // With no categories only the toast appears; the frame keeps its fragment and
        // categoryNames keeps its previous value, which may be null.
        if (categories.size() == 0) {
            Toast.makeText(InventorySimpleLocationActivity.this,
                    R.string.checkCategoriesIsNull, Toast.LENGTH_LONG).show();
        } else {
            buildCategoryNames();
            categoryFragment = new InventoryLocationModifyFragment();
            FragmentTransaction mTran = fragmentManager.beginTransaction();
            // Adding to the back stack means a back press pops this fragment and restores the
            // location list it replaced.
            mTran.replace(R.id.frameLayout,
                    categoryFragment,
                    categoryFragment
                            .getClass().getSimpleName())
                    .addToBackStack(categoryFragment
                            .getClass().getSimpleName())
                    .commitAllowingStateLoss();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_inventory_simple_location);
        // The presenter is cached before the refresh so that showLocations can use presenter3.
        presenter3 = getPresenter();
        presenter3.refreshLocations();
        fragmentManager = getSupportFragmentManager();
    }


}
