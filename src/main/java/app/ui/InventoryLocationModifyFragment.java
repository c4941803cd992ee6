/*
 * Lets the user reassign item locations from a list filtered by category and by location, then
 * save the result. The views are bound in onCreateView; onActivityCreated then fills both spinners
 * from the host activity's categories and fields, attaches the listeners and draws the first list.
 * Each spinner change stores its position and calls refreshList, which rebuilds the shown items
 * from the category lists. Saving hands the adapter's items to the host's presenter after a
 * confirmation dialog.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.Field;
import com.dormevo.pos.bean.Item;
import com.dormevo.restpos.InventorySimpleLocationActivity;
import com.dormevo.restpos.fragment.BaseFragment;
import com.dormevo.restpos.st.R;
import dialog.ConfirmDialog;

import app.adapter.InventoryLocationAdapter;
import app.adapter.ListTextAdapter;
import app.pos.helper.RecyclerViewHelper;
import app.presenter.InventoryLocationTasks;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Position 0 of both spinners is an added "all" entry, so spinner positions are one ahead of the
 * indexes in categories and in the activity's field list.
 */
public class InventoryLocationModifyFragment extends BaseFragment {
    private Spinner categorySpinner, locationSpinner;
    private RecyclerView recyclerView;
    private TextView emptyView;
    private InventoryLocationAdapter itemAdapter;
    /**
     * Obtained from the host activity in onActivityCreated; it performs the save.
     */
    private InventoryLocationTasks inventoryService;
    /**
     * Set in onAttach, so the host must be an InventorySimpleLocationActivity or the cast there
     * throws.
     */
    private InventorySimpleLocationActivity activity;

    private List<Category> categories = new ArrayList<>();
    private List<Field> categoryFields = new ArrayList<>();
    private List<Field> locationFields = new ArrayList<>();
    private List<Item> items = new ArrayList<>();

    /**
     * Spinner positions, with 0 meaning no filter; they are read by refreshList.
     */
    private int categoryIndex = 0;
    private int locationIndex = 0;
    /**
     * Only reassigned when a specific location is chosen, so after switching back to "all" it
     * keeps the last id, which the filter then ignores.
     */
    private long selectedLocationId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_list_si_warehouse_modify, container, false);

        // The views must exist before onActivityCreated, which sets adapters on the spinners.
        initViews(rootView);

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (InventorySimpleLocationActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_save, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.menu_save) {
            // Nothing is saved and no dialog appears unless the adapter's check passes.
            if (itemAdapter.validateNotEmpty()) {
                final ConfirmDialog dialog = new ConfirmDialog(activity);
                dialog.setMessage(R.string.msgConfirmSave);
                dialog.setListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // Sends every item the adapter currently holds, that is, the filtered list
                        // on screen, not all items.
                        inventoryService.updateItemLocations(itemAdapter.getItems());
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        }
        // Returns false for every menu item, including save.
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        inventoryService = activity.getPresenter();

        categories.clear();
        categories.addAll(activity.getCategories());

        categoryFields.clear();
        // The "all categories" entry at position 0 shifts each category to position i + 1,
        // matching the index - 1 lookup in getItemsForCategory.
        categoryFields.add(0, new Field(0L, getString(R.string.inventoryAnalysisAllCate)));
        for (int i = 0; i < categories.size(); i++) {
            Category category = categories.get(i);
            categoryFields.add(i + 1, new Field((int) category.getId(), category.getName()));
        }

        locationFields.clear();
        locationFields.addAll(activity.getFields());
        // Inserted after the activity's fields are copied, so activity field k ends up at spinner
        // position k + 1.
        locationFields.add(0, new Field(0L, getString(R.string.inventoryAnalysisAllLoc)));

        ListTextAdapter categoryAdapter = new ListTextAdapter<Field>(categoryFields, activity) {
            @Override
            public void bindText(TextView textView, int position) {
                textView.setText(categoryFields.get(position).getName());
            }
        };
        ListTextAdapter locationAdapter = new ListTextAdapter<Field>(locationFields, activity) {
            @Override
            public void bindText(TextView textView, int position) {
                textView.setText(locationFields.get(position).getName());
            }
        };

        categorySpinner.setAdapter(categoryAdapter);
        locationSpinner.setAdapter(locationAdapter);

        // Starts from the id of the "all locations" entry.
        selectedLocationId = locationFields.get(0).getId();

        // Listeners are attached after the adapters so that adapter setup is not handled as a user
        // selection.
        setSpinnerListeners();
        refreshList();
    }

    protected void initViews(View rootView) {
        activity.setTitle(R.string.inventoryLocModifyTitle);

        categorySpinner = rootView.findViewById(R.id.spCategory);
        locationSpinner = rootView.findViewById(R.id.spLocation);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        emptyView = rootView.findViewById(R.id.emptyView);

        RecyclerViewHelper.setupVerticalList(recyclerView, activity);
    }

    /**
     * Reloads the item source and rebuilds categoryFields, so spinner positions follow the new
     * category order.
     */
    public void reloadCategories() {
        categories.clear();
        // The category filter is reset to "all"; the location filter and its index are kept.
        categories.addAll(activity.getCategories());

        categoryFields.clear();
        categoryFields.add(new Field(0L, getString(R.string.inventoryAnalysisAllCate)));
        for (Category category : categories) {
            categoryFields.add(new Field((int) category.getId(), category.getName()));
        }
        categorySpinner.setAdapter(new ListTextAdapter<Field>(categoryFields, activity) {
            @Override
            public void bindText(TextView textView, int position) {
                textView.setText(categoryFields.get(position).getName());
            }
        });
        // A new adapter puts the spinner back at position 0, so the stored index is reset to
        // match.
        categoryIndex = 0;

        refreshList();
    }

    private void refreshList() {
        items.clear();
        // A new list is built each time, so removing rows below never changes a category's own
        // item list.
        items.addAll(getItemsForCategory(categoryIndex));

        // Filter by location
        if (locationIndex > 0 && items.size() > 0) {
            selectedLocationId = locationFields.get(locationIndex).getId();
            Iterator<Item> it = items.iterator();
            while (it.hasNext()) {
                Item item = it.next();
                if (item.getLocationId() != selectedLocationId) {
                    it.remove();
                }
            }
        }

        // The empty view shows when the category has no items or none match the chosen location.
        if (items.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }

        // The adapter is created on the first refresh and then reused, getting the same items list
        // each time.
        if (itemAdapter == null){
            itemAdapter = new InventoryLocationAdapter(activity, items);
            recyclerView.setAdapter(itemAdapter);
        } else {
            itemAdapter.setItems(items);
        }

        itemAdapter.notifyDataSetChanged();
    }

    /**
     * Index 0 joins the item lists of all categories in order; any other index maps to one
     * category, for example index 3 reads categories[2].
     */
    private List<Item> getItemsForCategory(int index) {
        List<Item> lstItem = new ArrayList<>();
        if (index == 0) {
            for (Category category : categories) {
                lstItem.addAll(category.getItemList());
            }
        } else {
            lstItem.addAll(categories.get(index - 1).getItemList());
        }

        return lstItem;
    }

    private void setSpinnerListeners() {
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View selectedView, int position, long id) {
                // Android spinners usually report their initial selection once laid out, so this
                // may run a refresh with position 0 right after setup.
                categoryIndex = position;
                refreshList();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                // do nothing
            }
        });

        locationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View selectedView, int position, long id) {
                locationIndex = position;
                refreshList();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                // do nothing
            }
        });
    }
}
