/*
 * Lists stock operation records for a chosen date range, operation kind and vendor, and lets the
 * user open one record's lines or delete the listed records. The host activity, cast in onAttach,
 * supplies the presenter and the vendors. The fragment keeps the filter values in fields and
 * passes them to presenter.search, whose results come back through updateRecords or showSiopList.
 * Tapping a row stores it in selectedOperation and asks the presenter for its lines, which arrive
 * in showOperationItems and open a dialog. The lifecycle order matters: activity is set in
 * onAttach, vendors in onCreate and views in onCreateView, and the spinners are filled and the
 * first search run in onActivityCreated.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.helper.ActivityUtils;
import app.helper.DateRangeDialogs;
import app.helper.RecyclerLayouts;
import app.log.DateFormatter;
import com.dormevo.pos.bean.InventorySIOP;
import com.dormevo.pos.bean.InventorySIOperationItem;
import com.dormevo.pos.bean.InventoryVendor;
import com.dormevo.restpos.IsOtherRecordActivity;
import com.dormevo.restpos.st.R;
import app.dialog.InventoryRecordDialog2;
import app.presenter.InventoryRecordPresenter;
import dialog.ConfirmDialog;
import app.adapter.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * This fragment shows the simple inventory records.
 */
public class InventoryRecordFragment extends DateRangeFragment {

    /**
     * Taken from the host in onActivityCreated, so it is null until then; the search button, the
     * delete menu and the row taps all call it.
     */
    private InventoryRecordPresenter presenter;
    /**
     * Host activity, set in onAttach; it is the Context for dialogs, adapters and the list layout,
     * and the source of the presenter and vendors.
     */
    private IsOtherRecordActivity activity;

    /**
     * Parallel lists: the spinner shows operationTypeNames, and the same index in
     * operationTypeValues gives the code sent to the search.
     */
    private List<String> operationTypeNames;
    private List<Integer> operationTypeValues;
    /**
     * Filled from the fragment arguments in onCreate and replaced by loadVendors; the vendor
     * spinner shows their company names after an all-vendors entry.
     */
    private List<InventoryVendor> vendors;
    private Spinner operationTypeSpinner;
    private Spinner vendorSpinner;
    /**
     * Current filter values for presenter.search; 0 is the all-operations code, and an empty
     * vendorName stands for all vendors.
     */
    private int operationType = 0;
    private String vendorName = "";

    private EditText startDateTime;
    private EditText endDateTime;
    private Button searchButton;
    private TextView emptyView;

    private RecyclerView recyclerView;
    /**
     * Result of the last search as given to showSiopList; row taps index into it, and the delete
     * menu passes the whole list to the presenter.
     */
    private List<InventorySIOP> siopList;
    /**
     * The record last tapped; its lines come back through showOperationItems.
     */
    private InventorySIOP selectedOperation;

    /**
     * Opens a picker seeded with the current endDate; a pick that fails the check against
     * startDate reopens the picker, so endDate and its field change only on a valid pick.
     */
    private void pickEndDateTime() {
        DateRangeDialogs.pickDateTime(endDate, activity, new
                SublimeDateTimeDialog.OnDateTimeSetListener() {
            @Override
            public void onDateTimeSet(String date, String time) {
                // the picked end is checked against the start before it is taken
                DateRangeDialogs.validateEndDateTime(date + " " + time, startDate, activity,
                        new DateRangeDialogs.ValidateListener() {
                    @Override
                    public void onInvalid() {
                        // Reopens the picker by recursion and leaves endDate as it was.
                        pickEndDateTime();
                    }

                    @Override
                    public void onValid() {
                        // Stored as the date and the time joined by one space, the same shape
                        // startDate gets; the field shows it reformatted through DateFormatter.
                        endDate = date + " " + time;
                        endDateTime.setText(DateFormatter.format(endDate, settingValue, defaultValue));
                    }
                });
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Needs onAttach to have run, and the presenter must be set before the search at the end
        // of this method.
        presenter = activity.getPresenter();
        startDateTime.setText(DateFormatter.format(startDate, settingValue, defaultValue));
        endDateTime.setText(DateFormatter.format(endDate, settingValue, defaultValue));
        startDateTime.setOnClickListener(this);
        endDateTime.setOnClickListener(this);

        operationTypeNames = new ArrayList<>();
        operationTypeValues = new ArrayList<>();

        // Each name is paired with the code added right after it; keep the two adds together so
        // the indexes stay aligned. The codes offered are 0, 3, 4, 5, 6 and 8.
        operationTypeNames.add(getString(R.string.inventoryAllOperationTitle));
        operationTypeValues.add(0);
        operationTypeNames.add(getString(R.string.inventoryPurchaseTitle));
        operationTypeValues.add(3);
        operationTypeNames.add(getString(R.string.inventoryReturnTitle));
        operationTypeValues.add(4);
        operationTypeNames.add(getString(R.string.inventoryAdjustQtyTitle));
        operationTypeValues.add(5);
        operationTypeNames.add(getString(R.string.inventoryCountTitle));
        operationTypeValues.add(6);
        operationTypeNames.add(getString(R.string.inventoryAdjustCostTitle));
        operationTypeValues.add(8);

        // Starts at the all-operations code to match the spinner's first entry, which a Spinner
        // selects by default.
        operationType = operationTypeValues.get(0);

        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(activity,
                android.R.layout.simple_spinner_dropdown_item, operationTypeNames);
        operationTypeSpinner.setAdapter(spinnerAdapter);

        // Names are added in vendor order and the all-vendors label is then inserted at index 0,
        // so spinner position k (k > 0) shows vendors.get(k - 1).
        List<String> vendorNames = new ArrayList<>();
        for (InventoryVendor vendor : vendors) {
            vendorNames.add(vendor.getCompanyName());
        }
        vendorNames.add(0, getString(R.string.inventoryAllVendor));
        ArrayAdapter<String> vendorAdapter = new ArrayAdapter<>(activity,
                android.R.layout.simple_spinner_dropdown_item, vendorNames);
        vendorSpinner.setAdapter(vendorAdapter);

        // The first search uses the defaults: the inherited date range, operation code 0 and an
        // empty vendor name.
        presenter.search(startDate, endDate, operationType, vendorName);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be an IsOtherRecordActivity; any other host throws
        // ClassCastException here.
        activity = (IsOtherRecordActivity) context;
    }

    @Override
    public void onClick(View v) {
        // The superclass sees every click first; only these three ids are handled here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnSearch:
                // Uses whatever the spinners and pickers last stored, so a filter change takes
                // effect only when this button is pressed.
                presenter.search(startDate, endDate, operationType, vendorName);
                break;
            case R.id.startDateTime:
                // The start value is stored as picked; only pickEndDateTime checks a pick against
                // the other end.
                DateRangeDialogs.pickDateTime(startDate, activity, new
                        SublimeDateTimeDialog.OnDateTimeSetListener() {
                    @Override
                    public void onDateTimeSet(String date, String time) {
                        startDate = date + " " + time;
                        startDateTime.setText(DateFormatter.format(startDate, settingValue, defaultValue));
                    }
                });
                break;
            case R.id.endDateTime:
                pickEndDateTime();
                break;
            default:
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        setHasOptionsMenu(true);
        // getArguments() must be non-null, so the fragment has to be created with arguments that
        // hold the vendor list under this key.
        vendors = getArguments().getParcelableArrayList("bundleInventoryVendor");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_is_record, container, false);

        recyclerView = view.findViewById(R.id.recyclerView);
        // Uses activity, so onAttach must have run before this.
        RecyclerLayouts.applyVerticalList(recyclerView, activity);

        operationTypeSpinner = (Spinner) view.findViewById(R.id.spOperationType);
        vendorSpinner = (Spinner) view.findViewById(R.id.spVendor);
        searchButton = (Button) view.findViewById(R.id.btnSearch);

        startDateTime = (EditText) view.findViewById(R.id.startDateTime);
        endDateTime = (EditText) view.findViewById(R.id.endDateTime);

        emptyView = (TextView) view.findViewById(R.id.emptyView);

        // Only the search button is wired here; the date fields get their listener in
        // onActivityCreated.
        searchButton.setOnClickListener(this);

        operationTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
                // Example: position 2 gives code 4, which shows the vendor filter; position 3
                // gives code 5, which hides it.
                operationType = operationTypeValues.get(position);
                // Only codes 3 and 4 show the vendor spinner. Both branches clear vendorName, so
                // changing the operation kind drops the vendor filter until a vendor is picked
                // again.
                if (operationType == 3 || operationType == 4) {
                    vendorSpinner.setVisibility(View.VISIBLE);
                    vendorName = "";
                } else {
                    vendorSpinner.setVisibility(View.GONE);
                    vendorName = "";
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // nothing
            }
        });

        vendorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
                // The label is compared with the all-vendors string rather than the position: that
                // entry clears the filter, and any other entry is used as the company name.
                String name = (String) vendorSpinner.getSelectedItem();
                if (name.equals(getString(R.string.inventoryAllVendor))) {
                    vendorName = "";
                } else {
                    vendorName = name;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // nothing
            }
        });

        return view;
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.inventory_simple_record, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Delete asks for confirmation and then sends the whole last search result to the
        // presenter, not a single row.
        if (item.getItemId() == R.id.menu_delete) {
            ConfirmDialog confirmDialog = new ConfirmDialog(activity);
            confirmDialog.setMessage(R.string.msgDeleteDataTitle);
            confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    presenter.delete(siopList);
                }
            });
            confirmDialog.show();
        }
        // Returns false for every item, including delete, so the menu event is not marked as
        // consumed here.
        return false;
    }

    /**
     * Also reached through updateRecords. A non-empty list gets a new adapter each time; an empty
     * list only swaps the views and leaves the old adapter on the hidden list.
     */
    public void showSiopList(List<InventorySIOP> siopList) {
        this.siopList = siopList;
        if (siopList.size() > 0) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            BaseRecyclerAdapter adapter = new InventoryRecordAdapter(activity, this.siopList);
            adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The position indexes the stored list, which is the same list the adapter
                    // shows.
                    InventorySIOP copyInventorySIOP = InventoryRecordFragment.this.siopList.get(position);
                    // Stored before calling the presenter so that showOperationItems can pair the
                    // returned lines with this record.
                    selectedOperation = copyInventorySIOP;
                    presenter.select(copyInventorySIOP);
                }
            });
            recyclerView.setAdapter(adapter);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }

    }

    /**
     * The records of the last search.
     */
    public void updateRecords(List<InventorySIOP> operations) {
        showSiopList(operations);
    }

    /**
     * Shows the lines of the record last tapped.
     */
    public void showOperationItems(List<InventorySIOperationItem> items) {
        // With no row tapped yet, the lines are ignored.
        if (selectedOperation != null) {
            new InventoryRecordDialog2(activity, selectedOperation, items).show();
        }
    }

    /**
     * Takes the host's vendors into the vendor filter ("all vendors" first).
     */
    public void loadVendors() {
        // The vendors field is always refreshed, but the spinner is rebuilt only once onCreateView
        // has created it; before that, only the field changes.
        vendors = activity.getVendors();
        if (vendorSpinner != null) {
            List<String> vendorNames = new ArrayList<>();
            vendorNames.add(getString(R.string.inventoryAllVendor));
            for (InventoryVendor vendor : vendors) {
                vendorNames.add(vendor.getCompanyName());
            }
            vendorSpinner.setAdapter(new ArrayAdapter<>(activity,
                    android.R.layout.simple_spinner_dropdown_item, vendorNames));
        }
    }

    /**
     * Row adapter for one search result; it reads the context and the formatting settings from the
     * enclosing fragment, which is why it is an inner class.
     */
    private class InventoryRecordAdapter extends BaseRecyclerAdapter<InventoryRecordAdapter.RecordViewHolder> {

        private final List<InventorySIOP> siopList;

        InventoryRecordAdapter(Context context, List<InventorySIOP> siopList) {
            super(context);
            this.siopList = siopList;
        }

        @Override
        protected void bindHolder(RecordViewHolder holder, int position) {
            // Each row shows the operation type name, the amount formatted as currency, the
            // operator and the operation date.
            InventorySIOP siop = siopList.get(position);
            holder.nameView.setText(ActivityUtils.getOperationTypeName(InventoryRecordFragment.this.context,
                    siop.getOperationType()));
            holder.amountView.setText(InventoryRecordFragment.this.currencyFormatter.format(siop.getAmount()));
            holder.operatorView.setText(siop.getOperator());
            holder.dateTimeView.setText(DateFormatter.format(siop.getOperationDate(),
                    InventoryRecordFragment.this.formattedValue, InventoryRecordFragment.this.defaultValue));
            // Hidden for a null or empty remark; the else branch is needed because a recycled
            // holder may still show an earlier row's remark.
            if (siop.getRemark() != null && !siop.getRemark().isEmpty()) {
                holder.remarkView.setVisibility(View.VISIBLE);
                holder.remarkView.setText(siop.getRemark());
            } else {
                holder.remarkView.setVisibility(View.GONE);
            }
        }

        @Override
        protected RecordViewHolder onCreateViewHolder(ViewGroup parent) {
            View view = LayoutInflater.from(InventoryRecordFragment.this.context)
                    .inflate(R.layout.adapter_is_other_record, parent, false);
            return new RecordViewHolder(view);
        }

        @Override
        public int getItemCount() {
            // Counts the list given at construction; a new search replaces the whole adapter
            // rather than changing this list.
            return siopList.size();
        }

        static class RecordViewHolder extends RecyclerView.ViewHolder {
            final TextView nameView;
            final TextView amountView;
            final TextView operatorView;
            final TextView dateTimeView;
            final TextView remarkView;

            /**
             * Finds each view once per holder, so bindHolder makes no findViewById calls.
             */
            RecordViewHolder(View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.tvType);
                amountView = (TextView) itemView.findViewById(R.id.tvAmount);
                operatorView = (TextView) itemView.findViewById(R.id.tvOperator);
                dateTimeView = (TextView) itemView.findViewById(R.id.tvDateTime);
                remarkView = (TextView) itemView.findViewById(R.id.tvRemark);
            }
        }
    }

}
