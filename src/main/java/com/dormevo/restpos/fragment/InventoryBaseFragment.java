/*
 * Base for inventory operation screens that list items filtered by a category spinner and a
 * location spinner. The list itself and input checking are left to subclasses through refreshList
 * and isValidInput. Locations come from the fragment arguments in onCreate, while categories
 * arrive later in a map under "serviceData" through setCategoryData or onDataRefreshed, after
 * onActivityCreated asks the data service to fetch. Each spinner stores the id of its chosen entry
 * in selectedCategoryId or selectedFieldId and calls refreshList only when that id changes.
 */
package com.dormevo.restpos.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.helper.ActivityUtils;
import app.helper.RecyclerLayouts;
import app.service.PosDataService;
import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.Field;
import com.dormevo.pos.bean.InventorySIOperationItem;
import com.dormevo.restpos.InventorySIOperationActivity;
import com.dormevo.restpos.st.R;

import java.util.List;
import java.util.Map;

public abstract class InventoryBaseFragment extends BaseFragment {

    PosDataService posDataService;
    EditText noteEdit;
    private Spinner categorySpinner;
    private Spinner locationSpinner;
    /**
     * Replaced from the service map on each data delivery; the category spinner's positions index
     * into it.
     */
    List<Category> categories;
    private List<Field> fields;
    RecyclerView recyclerView;
    /**
     * Serves as the context for the adapters and the RecyclerView layout and as the source of the
     * data service, so it has to be set before onCreateView runs.
     */
    InventorySIOperationActivity posApplication;
    long selectedCategoryId;
    long selectedFieldId;
    TextView emptyView;

    private TextView totalText;
    LinearLayout totalLayout;

    public void setCategoryData(Map<String, Object> map) {
        // The map value is cast without a check; the first category is read below, so the list
        // must not be empty.
        categories = (List<Category>) map.get("serviceData");

        // Category spinner adapter
        List<String> categoryNameList = ActivityUtils.categoryNames(categories);
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(posApplication,
                android.R.layout.simple_spinner_dropdown_item, categoryNameList);
        categorySpinner.setAdapter(dataAdapter);

        // Preselects the first category, which matches the spinner's initial position 0, so the
        // spinner's first selection event finds the same id and does not refresh a second time.
        selectedCategoryId = categories.get(0).getId();
        refreshList();
    }

    void updateTotal(List<InventorySIOperationItem> orderItems) {
        // Sums getAmount over all items; e.g. amounts 2.5 and 4.0 give 6.5, and an empty list
        // shows 0 formatted after the label.
        double total = 0;
        for (InventorySIOperationItem ii : orderItems) {
            total += ii.getAmount();
        }
        String totalStr =
                getString(R.string.lbTotalM) + amountFormatter.format(total);
        totalText.setText(totalStr);
    }

    protected abstract void refreshList();

    public abstract boolean isValidInput();

    public void onDataRefreshed(Map<String, Object> map) {
        // Swaps the category data and clears the note, but keeps the current spinner adapter and
        // selectedCategoryId.
        categories = (List<Category>) map.get("serviceData");
        noteEdit.setText("");
        refreshList();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //init field spinner
        List<String> labels = ActivityUtils.fieldNames(fields);

        ArrayAdapter<String> modeDataAdapter = new ArrayAdapter<>(posApplication,
                android.R.layout.simple_spinner_dropdown_item, labels);
        locationSpinner.setAdapter(modeDataAdapter);
        // Preselects the first location, which requires a non-empty argument list.
        selectedFieldId = fields.get(0).getId();

        posDataService = posApplication.getDataService();
        // Runs after selectedFieldId is set, so any refresh that follows already has a chosen
        // location.
        posDataService.fetchData();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Read in onCreate so that fields exists before onActivityCreated builds the location
        // spinner; getArguments must not return null here.
        fields = getArguments().getParcelableArrayList("bundleInventoryWarehouse");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.inventory_simple_mnt, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_is_mgr, container, false);

        totalText = view.findViewById(R.id.tvTotal);
        categorySpinner = view.findViewById(R.id.spCategory);
        locationSpinner = view.findViewById(R.id.spLocation);
        noteEdit = view.findViewById(R.id.etNote);
        recyclerView = view.findViewById(R.id.recyclerView);
        RecyclerLayouts.applyVerticalList(recyclerView, posApplication);
        emptyView = view.findViewById(R.id.emptyView);
        totalLayout = view.findViewById(R.id.totalLayout);

        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(android.widget.AdapterView<?> parent, android.view.View view, int pos,
                                       long id) {
                // The adapter is built from categories in the same order, so pos indexes this list
                // directly.
                Category category = categories.get(pos);
                long categoryId = category.getId();
                // Ignores reselection of the same category, including the first event after the
                // adapter is set.
                if (selectedCategoryId != categoryId) {
                    selectedCategoryId = categoryId;
                    refreshList();
                }
            }

            public void onNothingSelected(android.widget.AdapterView<?> parent) {
            }
        });

        locationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(android.widget.AdapterView<?> parent, android.view.View view, int pos,
                                       long id) {
                Field f = fields.get(pos);
                long fId = f.getId();
                // The same id check for locations, so refreshList runs only on a real change.
                if (selectedFieldId != fId) {
                    selectedFieldId = fId;
                    refreshList();
                }
            }

            public void onNothingSelected(android.widget.AdapterView<?> parent) {
            }
        });


        return view;
    }

}
