/*
 * Lists inventory checks in a date-time range, with category and location spinners built from the
 * loaded checks, and opens a detail dialog for a tapped check. Searches go through the presenter
 * taken from the host activity; results return through onChecksLoaded, which refills checks,
 * rebuilds both spinner lists with an "all" entry first and refreshes the RecyclerView. A row tap
 * stores its position and asks the presenter for that check, and showCheckDetail pairs the
 * returned records with the check at that position. onAttach must run before onCreate, since
 * onCreate uses the activity, and the date, time and view fields it uses are inherited.
 */
package com.dormevo.restpos.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.adapter.InventoryCheckAdapter;
import app.dialog.InventoryCheckRecordDialog;
import app.pos.helper.DateTimeUtils;
import app.pos.helper.RecyclerViewHelper;
import app.presenter.InventoryCheckPresenter;

import com.dormevo.pos.bean.InventoryCheck;
import com.dormevo.restpos.InventoryCheckActivity;
import com.dormevo.restpos.InventoryOperationListActivity;
import com.dormevo.restpos.st.R;

import dialog.MessageDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Display inventory check list.
 */
public class InventoryCheckFragment extends DateTimeRangeFragment {

    private List<InventoryCheck> checks;
    private List<String> categories;
    private List<String> locations;
    /**
     * Each adapter is made once over its list, so the lists are cleared and refilled in place
     * rather than replaced.
     */
    private ArrayAdapter<String> categoryAdapter, locationAdapter;
    private Spinner categorySpinner, locationSpinner;
    /**
     * Index of the last tapped row, read later by showCheckDetail once the presenter replies.
     */
    private int selectedPosition;
    private InventoryCheckAdapter adapter;
    private InventoryCheckActivity activity;
    private InventoryCheckPresenter presenter;


    /**
     * A null or empty serviceData leaves checks empty.
     */
    private void loadChecks(Map<String, Object> map) {
        @SuppressWarnings("unchecked")
        List<InventoryCheck> serviceData = (List<InventoryCheck>) map.get("serviceData");
        checks.clear();
        if (serviceData != null && serviceData.size() > 0) {
            checks.addAll(serviceData);
        }
    }

    /**
     * The first load creates the adapter and click listener; later loads hand it the list again
     * and refresh.
     */
    private void updateList() {
        if (adapter == null) {
            adapter = new InventoryCheckAdapter(checks, activity);
            adapter.setOnItemClickListener(new InventoryCheckAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    selectedPosition = position;
                    // The id comes from the adapter's own list, which is the same list as checks
                    // after setChecks.
                    presenter.loadCheck(adapter.getChecks().get(position).getId());
                }
            });
            RecyclerViewHelper.setupVerticalList(recyclerView, activity);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setChecks(checks);
            adapter.refresh();
        }
    }

    private void updateCategorySpinner() {
        if (categoryAdapter == null) {
            categoryAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_dropdown_item, categories);
        }
        // The spinner is given the adapter on every load so it redraws with the rebuilt list.
        categorySpinner.setAdapter(categoryAdapter);
    }

    private void updateLocationSpinner() {
        if (locationAdapter == null) {
            locationAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_dropdown_item, locations);
        }
        locationSpinner.setAdapter(locationAdapter);
    }

    /**
     * Duplicates are skipped with contains, so checks with categories A, B, A give [All, A, B].
     */
    public void onChecksLoaded(Map<String, Object> map) {
        loadChecks(map);
        categories.clear();
        categories.add(getString(R.string.inventoryAnalysisAllCate));
        locations.clear();
        locations.add(getString(R.string.inventoryAnalysisAllLoc));
        if (checks != null && checks.size() != 0) {
            for (InventoryCheck check : checks) {
                if (!categories.contains(check.getCategory())) {
                    categories.add(check.getCategory());
                }
            }

            for (InventoryCheck check : checks) {
                if (!locations.contains(check.getLocation())) {
                    locations.add(check.getLocation());
                }
            }
            // summaryText doubles as the empty-state message, shown only when no checks came back.
            summaryText.setVisibility(View.GONE);
        } else {
            summaryText.setVisibility(View.VISIBLE);
        }
        updateCategorySpinner();
        updateLocationSpinner();
        updateList();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (InventoryCheckActivity) context;
        // Fetched here so the presenter is ready before onCreate and onResume use it.
        presenter = activity.getPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        activity.setTitle(R.string.inventoryCountTitle);
        checks = new ArrayList<>();

        categories = new ArrayList<>();
        locations = new ArrayList<>();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        activity.getMenuInflater().inflate(R.menu.add_deleteall, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_list_inventory_check, container, false);
        categorySpinner = (Spinner) layout.findViewById(R.id.sp_category);
        locationSpinner = (Spinner) layout.findViewById(R.id.sp_warehouse);
        startDateTimeEdit = (EditText) layout.findViewById(R.id.startDateTime);
        endDateTimeEdit = (EditText) layout.findViewById(R.id.endDateTime);
        summaryText = (TextView) layout.findViewById(R.id.emptyView);
        actionButton = (Button) layout.findViewById(R.id.btnSearch);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int selectedCategoryPosition = categorySpinner.getSelectedItemPosition();
                int selectedLocationPosition = locationSpinner.getSelectedItemPosition();

                // Position 0 is the "all" entry and is sent as an empty string; with [All, A, B],
                // index 2 sends "B".
                String selectedCategory = (selectedCategoryPosition == 0) ? "" : categories.get(selectedCategoryPosition);

                String selectedLocation = (selectedLocationPosition == 0) ? "" : locations.get(selectedLocationPosition);
                // Each bound is sent as the date and time joined by one space.
                presenter.searchChecks(startDate + " " + startTime, endDate + " " + endTime, selectedCategory, selectedLocation);
            }
        });
        // endDate is recomputed from the inherited display and minute values before onResume runs
        // its first search.
        endDate = DateTimeUtils.chooseByRange(endDate, startDisplay, endDisplay, startMinutes, endMinutes, nowMinutes);
        recyclerView = layout.findViewById(R.id.recyclerView);
        return layout;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_add) {
            // Opens the operation list with the "checkItemFragment" tag to add a new check.
            InventoryOperationListActivity.start(activity, "checkItemFragment");
        } else if (item.getItemId() == R.id.menu_delete_all) {
            // Uses the list the adapter is currently showing, once it exists. From here on, checks
            // refers to that list.
            checks = (adapter != null) ? adapter.getChecks() : checks;
            // The confirm dialog appears only when there are rows; otherwise a toast reports the
            // list is empty.
            if (checks != null && checks.size() > 0) {
                MessageDialog messageDialog = new MessageDialog(activity);
                messageDialog.setMessage(R.string.msgconfirmDeleteAll);
                messageDialog.setConfirmCallback(new MessageDialog.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        // The whole current list goes to saveChecks only after the user confirms.
                        presenter.saveChecks(checks);
                    }
                });
                messageDialog.show();
            } else {
                Toast.makeText(activity, getString(R.string.empty), Toast.LENGTH_LONG).show();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Here both filters are null, while the search button sends empty strings for "all".
        presenter.searchChecks(startDate + " " + startTime, endDate + " " + endTime, null, null);
        // Only the category spinner is put back to "all"; the location spinner keeps its
        // selection.
        categorySpinner.setSelection(0);
    }

    /**
     * Runs the same unfiltered search as onResume, for callers outside the lifecycle.
     */
    public void loadData() {
        presenter.searchChecks(startDate + " " + startTime, endDate + " " + endTime, null, null);
    }

    public void showCheckDetail(Map<String, Object> map) {
        List records = (List) map.get("serviceData");
        // selectedPosition indexes checks, which is the list the adapter shows, so the dialog gets
        // the tapped check.
        InventoryCheckRecordDialog inventoryCheckRecordDialog = new InventoryCheckRecordDialog(activity, checks.get(selectedPosition), records);
        inventoryCheckRecordDialog.show();
    }


}
