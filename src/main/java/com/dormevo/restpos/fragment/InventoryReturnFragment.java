/*
 * Lists inventory returns for a date range with an optional vendor filter, and offers adding a
 * return, deleting all listed returns and opening one to see its lines. The vendor list arrives as
 * a parcelable list in the fragment arguments or, failing that, in the activity's intent, and
 * spinner position 0 is an added all-vendors entry. The search button, onResume and refresh ask
 * the activity's presenter to load returns, and loaded maps go to onDataLoaded, which stores the
 * list and builds a fresh adapter. Tapping a return records it as selectedReturn before asking the
 * presenter for its detail, so handleDeleteResult can pair the lines it receives with that return.
 */
package com.dormevo.restpos.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.InventoryReturn;
import com.dormevo.pos.bean.InventoryOperationItem;
import com.dormevo.pos.bean.InventoryVendor;
import com.dormevo.restpos.IaOpItemActivity;
import com.dormevo.restpos.IaOpReturnActivity;
import com.dormevo.restpos.st.R;

import app.adapter.BaseRecyclerAdapter;
import alert.AlertDialogBuilder;
import app.dialog.InventoryReturnDialog2;
import app.format.ConfirmClickListener;
import app.helper.RecyclerLayouts;
import app.log.DateFormatter;
import app.presenter.InventoryReturnPresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InventoryReturnFragment extends BaseSearchFragment {

    private Spinner vendorSpinner;
    private IaOpReturnActivity activity;
    /**
     * Spinner labels. Index 0 is the all-vendors entry, and index i > 0 holds the company name of
     * vendor i - 1.
     */
    private List<String> vendorNames;
    /**
     * Current list. The inner adapter reads it directly, both for binding and for its item count.
     */
    private List<InventoryReturn> returns;
    private InventoryReturnPresenter presenter;
    /**
     * The return last tapped; its lines come back through handleDeleteResult.
     */
    private InventoryReturn selectedReturn;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // In the return screen's layout the fragment has no arguments: the vendors come with the
        // screen's intent.
        Bundle arguments = getArguments() != null ? getArguments() : activity.getIntent().getExtras();
        // Vendors are read under this key from whichever bundle was found above.
        List<InventoryVendor> vendors = arguments.getParcelableArrayList("bundleInventoryVendor");

        vendorNames = new ArrayList<>();
        vendorNames.add(getString(R.string.inventoryAllVendor));
        for (InventoryVendor vendor : vendors) {
            vendorNames.add(vendor.getCompanyName());
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                activity, android.R.layout.simple_spinner_dropdown_item, vendorNames);
        vendorSpinner.setAdapter(adapter);

        presenter = activity.getPresenter();
        searchButton.setOnClickListener(new ConfirmClickListener(baseActivity) {
            @Override
            protected void onSafeClick() {
                int vendorIndex = vendorSpinner.getSelectedItemPosition();
                // Position 0 means all vendors and is sent as a null vendor. Other positions send
                // that vendor's company name, so position 2 sends the second vendor's name.
                if (vendorIndex == 0) {
                    presenter.loadReturns(startDate, endDate, null);
                } else {
                    String venderName = vendorNames.get(vendorIndex);
                    presenter.loadReturns(startDate, endDate, venderName);
                }
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The presenter and the intent are taken from this activity, so the host must be an
        // IaOpReturnActivity.
        activity = (IaOpReturnActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for the add and delete-all menu to be created.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_ia_op_list_return, container, false);
        vendorSpinner = rootView.findViewById(R.id.spVendor);
        startDateTimeView = rootView.findViewById(R.id.startDateTime);
        endDateTimeView = rootView.findViewById(R.id.endDateTime);
        emptyView = rootView.findViewById(R.id.emptyView);
        searchButton = rootView.findViewById(R.id.btnSearch);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        RecyclerLayouts.applyVerticalList(recyclerView, activity);
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.add_deleteall, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if (item.getItemId() == R.id.menu_add) {
            // Starts the item activity with the returnItemFragment key.
            IaOpItemActivity.start(activity, "returnItemFragment");
        } else if (item.getItemId() == R.id.menu_delete_all) {
            // Delete all acts on the returns currently listed, which are passed whole to the
            // presenter after confirmation. With none listed, a toast is shown instead.
            if (returns.size() > 0) {
                final AlertDialogBuilder builder = new AlertDialogBuilder(activity);
                builder.setMessage(R.string.msgconfirmDeleteAll);
                builder.setConfirmListener(new AlertDialogBuilder.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        presenter.deleteAll(returns);
                    }
                });
                builder.show();
            } else {
                Toast.makeText(activity, getString(R.string.empty), Toast.LENGTH_LONG).show();
            }
        }
        // Returns the base class result for every item, including the two handled here.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads without a vendor filter on each resume, whatever the spinner shows.
        presenter.loadReturns(startDate, endDate, null);
    }

    public void refresh() {
        presenter.loadReturns(startDate, endDate, null);
    }

    /**
     * The returns were deleted: the list is loaded again.
     */
    public void reloadReturns() {
        // Same reload as refresh, so any vendor filter is dropped here too.
        refresh();
    }

    /**
     * The returns of all vendors.
     */
    public void handleServiceData(Map<String, Object> map) {
        onDataLoaded(map);
    }

    /**
     * The returns of one vendor.
     */
    public void handleSaveResult(Map<String, Object> map) {
        onDataLoaded(map);
    }

    /**
     * The lines of the return last tapped.
     */
    @SuppressWarnings("unchecked")
    public void handleDeleteResult(Map<String, Object> map) {
        // Does nothing until a return has been tapped. After that, the lines in serviceData go to
        // the dialog together with that return.
        if (selectedReturn != null) {
            new InventoryReturnDialog2(activity, selectedReturn,
                    (List<InventoryOperationItem>) map.get("serviceData")).show();
        }
    }

    public void onDataLoaded(Map<String, Object> map) {
        // serviceData holds the list of returns, which replaces the previous one.
        returns = (List<InventoryReturn>) map.get("serviceData");
        showReturns();
    }

    private void showReturns() {
        // An empty result hides the list and shows the empty view. Otherwise a new adapter with a
        // fresh click listener is installed.
        if (returns.size() > 0) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            BaseRecyclerAdapter<InventoryReturnAdapter.ViewHolder> adapter =
                    new InventoryReturnAdapter(activity);
            adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // position indexes the current returns list, the same list the adapter binds
                    // from.
                    InventoryReturn item = returns.get(position);
                    // Recorded before openDetail so the lines that come back can be paired with
                    // this return.
                    selectedReturn = item;
                    presenter.openDetail(item);
                }
            });
            recyclerView.setAdapter(adapter);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Inner (non-static) so it can read the fragment's returns list and context.
     */
    private class InventoryReturnAdapter extends BaseRecyclerAdapter<InventoryReturnAdapter.ViewHolder> {


        public InventoryReturnAdapter(Activity activity) {
            super(activity);
        }

        @Override
        protected void onBindItemViewHolder(ViewHolder holder, int position) {
            InventoryReturn line = returns.get(position);
            holder.numberText.setText(line.getNumber());
            holder.dateTimeText.setText(DateFormatter.formatDateTime(line.getReturnDate(), formattedValue, defaultValue));
            holder.vendorText.setText(line.getVendorName());
            holder.creatorText.setText(line.getCreator());
            // Holders are reused, so the remark view is made visible again whenever a remark
            // exists. Otherwise it would stay hidden from an earlier row.
            if (line.getRemark() == null || line.getRemark().isEmpty()) {
                holder.remarkText.setVisibility(View.GONE);
            } else {
                holder.remarkText.setVisibility(View.VISIBLE);
                holder.remarkText.setText(line.getRemark());
            }
        }

        @Override
        protected ViewHolder onCreateItemViewHolder(ViewGroup parent) {
            View view = LayoutInflater.from(InventoryReturnFragment.this.context).inflate(R.layout.adapter_ia_op_return, parent, false);
            return new ViewHolder(view);
        }

        /**
         * Holds the five text views of one row, so findViewById runs once per row view.
         */
        private static class ViewHolder extends RecyclerView.ViewHolder {

            final TextView numberText;
            final TextView dateTimeText;
            final TextView vendorText;
            final TextView creatorText;
            final TextView remarkText;

            ViewHolder(View convertView) {
                super(convertView);
                this.numberText = convertView.findViewById(R.id.tvNumber);
                this.dateTimeText = convertView.findViewById(R.id.tvDateTime);
                this.vendorText = convertView.findViewById(R.id.tvVendor);
                this.creatorText = convertView.findViewById(R.id.tvCreator);
                this.remarkText = convertView.findViewById(R.id.tvRemark);
            }
        }

        @Override
        public int getItemCount() {
            return returns.size();
        }
    }
}
