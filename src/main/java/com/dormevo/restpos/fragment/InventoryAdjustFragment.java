/*
 * Lists inventory adjustments for a date range, with an optional field filter, and opens a record
 * dialog for a tapped row. The host activity's presenter does the loading: the search button and
 * onResume call loadAdjustments, and results return through onDataLoaded, which refills the
 * adjustments list and builds or refreshes the RecyclerView adapter. Tapping a row records its
 * position and sends that adjustment's id to the presenter, and the item data arrives in
 * showAdjustDetail. The date, time and view fields used here are inherited from
 * DateTimeRangeFragment. The menu either starts the item screen or, after confirmation, passes the
 * whole list to saveAdjustments.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.InventoryAdjustAdapter;
import app.adapter.ListTextAdapter;
import app.dialog.InventoryRecordDialog;
import app.pos.helper.DateTimeUtils;
import app.pos.helper.RecyclerViewHelper;
import app.presenter.InventoryAdjustTasks;
import com.dormevo.pos.bean.Field;
import com.dormevo.pos.bean.InventoryAdjust;
import com.dormevo.restpos.InventoryAdjustActivity;
import com.dormevo.restpos.InventoryOperationListActivity;
import com.dormevo.restpos.st.R;
import dialog.MessageDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The {@link Fragment} that display the inventory adjustment list.
 */
public class InventoryAdjustFragment extends DateTimeRangeFragment {

    private InventoryAdjustAdapter adjustmentAdapter;
    private List<InventoryAdjust> adjustments;

    private Spinner filterSpinner;
    private InventoryAdjustTasks adjustService;
    private InventoryAdjustActivity activity;
    /**
     * Row index from the last click, read back in showAdjustDetail to pick the matching
     * adjustment.
     */
    private int selectedPosition;
    /**
     * Filter choices from showFieldFilter; spinner position n maps to fields.get(n), and position
     * 0 means no filter.
     */
    private List<Field> fields;
    private String selectedField;

    private void setAdjustmentData(Map<String, Object> data) {
        // The presenter result carries the list under "serviceData"; null or empty leaves
        // adjustments empty. The list is cleared and refilled in place rather than replaced.
        List<InventoryAdjust> list = (List<InventoryAdjust>) data.get("serviceData");
        adjustments.clear();
        if (list != null && list.size() > 0) {
            adjustments.addAll(list);
        }
    }

    private void showAdjustmentList() {
        // The first load builds the adapter and its click handler and attaches it; later loads
        // pass the same list again and notify.
        if (adjustmentAdapter == null) {
            adjustmentAdapter = new InventoryAdjustAdapter(adjustments, activity);
            // add event listeners
            InventoryAdjustAdapter.OnItemClickListener itemClickListener = new InventoryAdjustAdapter.OnItemClickListener() {

                @Override
                public void onItemClick(View itemView, int position) {
                    selectedPosition = position;
                    // Only the row's id is sent here; the dialog itself is opened later from
                    // showAdjustDetail.
                    adjustService.loadAdjustment(adjustmentAdapter.getAdjustments().get(position).getId());
                }

            };
            adjustmentAdapter.setOnItemClickListener(itemClickListener);
            RecyclerViewHelper.setupVerticalList(recyclerView, activity);
            recyclerView.setAdapter(adjustmentAdapter);
        } else {
            adjustmentAdapter.setData(adjustments);
            adjustmentAdapter.notifyDataSetChanged();
        }
    }

    public void onDataLoaded(Map<String, Object> result) {
        setAdjustmentData(result);
        // The empty message shows when nothing was loaded.
        if (adjustments == null || adjustments.size() == 0) {
            summaryText.setVisibility(View.VISIBLE);
        } else {
            summaryText.setVisibility(View.GONE);
        }
        showAdjustmentList();
    }

    public void showFieldFilter(List<Field> fields) {
        this.fields = fields;
        // Each spinner row shows the field name.
        ListTextAdapter<Field> adapter = new ListTextAdapter<Field>(fields, activity) {
            @Override
            public void bindText(TextView textView, int position) {
                textView.setText(fields.get(position).getName());
            }
        };
        filterSpinner.setAdapter(adapter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (InventoryAdjustActivity) context;
        // The host must be an InventoryAdjustActivity; the presenter is fetched here so it exists
        // before any load.
        adjustService = activity.getPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // set title
        setHasOptionsMenu(true);
        activity.setTitle(R.string.inventoryAdjustTitle);
        // Created once here and reused for every load, so the adapter's reference stays current.
        adjustments = new ArrayList<>();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        activity.getMenuInflater().inflate(R.menu.add_deleteall, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_list_inventory_adjust, container, false);

        filterSpinner = (Spinner) root.findViewById(R.id.sp_filter);
        startDateTimeEdit = (EditText) root.findViewById(R.id.startDateTime);
        endDateTimeEdit = (EditText) root.findViewById(R.id.endDateTime);
        summaryText = (TextView) root.findViewById(R.id.emptyView);
        actionButton = (Button) root.findViewById(R.id.btnSearch);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = filterSpinner.getSelectedItemPosition();
                // The first entry, no selection or no loaded filter means no field filter, so null is sent.
                if (position <= 0 || fields == null || position >= fields.size()) {
                    selectedField = null;
                } else {
                    selectedField = fields.get(position).getName();
                }
                // Date and time are joined with a space for both ends of the range.
                adjustService.loadAdjustments(startDate + " " + startTime, endDate + " " + endTime, selectedField);
            }
        });
        // endDate is replaced through DateTimeUtils.chooseByRange from the inherited display and
        // minute values when the view is created, so both the resume load and the button use the
        // chosen value.
        endDate = DateTimeUtils.chooseByRange(endDate, startDisplay, endDisplay, startMinutes, endMinutes, nowMinutes);

        recyclerView = (RecyclerView) root.findViewById(R.id.recyclerView);
        return root;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_add) {
            InventoryOperationListActivity.start(activity, "adjustItemFragment");
        } else if (item.getItemId() == R.id.menu_delete_all) {
            // Prefers the adapter's list once it exists; before any load, the list from onCreate
            // is used.
            adjustments = adjustmentAdapter == null ? adjustments : adjustmentAdapter.getAdjustments();
            if (adjustments != null && adjustments.size() > 0) {
                MessageDialog filterDialog = new MessageDialog(activity);
                filterDialog.setMessage(R.string.msgconfirmDeleteAll);
                MessageDialog.ConfirmCallback confirmCallback = new MessageDialog.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        // The whole current list is passed to saveAdjustments only after the user
                        // confirms.
                        adjustService.saveAdjustments(adjustments);
                    }
                };
                filterDialog.setConfirmCallback(confirmCallback);
                filterDialog.show();
            } else {
                // With nothing to act on, a toast is shown instead of the dialog.
                Toast.makeText(activity, R.string.empty, Toast.LENGTH_LONG).show();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads with no field filter and resets the spinner to its first entry to
        // match.
        reloadList();
        filterSpinner.setSelection(0);
    }

    public void reloadList() {
        adjustService.loadAdjustments(startDate + " " + startTime, endDate + " " + endTime, null);
    }

    public void showAdjustDetail(Map<String, Object> result) {
        List inventoryAdjustItems = (List) result.get("serviceData");
        // selectedPosition indexes adjustments, so this assumes the list has not been reloaded
        // between the click and this callback. The detail items arrive untyped under
        // "serviceData".
        new InventoryRecordDialog(activity, adjustments.get(selectedPosition), inventoryAdjustItems).show();
    }

}
