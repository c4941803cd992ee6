/*
 * Lists inventory adjustments for a date range and an optional warehouse, and lets the user open
 * one, add a new one or delete all loaded entries. The host activity supplies the presenter, which
 * loads data and hands it back through onDataLoaded. That method stores the list in adjusts and
 * rebuilds the RecyclerView adapter, which reads adjusts directly for its count and rows. The view
 * fields are bound in onCreateView, which runs before onActivityCreated wires up the spinner and
 * search button, and onResume then triggers a load.
 */
package com.dormevo.restpos.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.BaseRecyclerAdapter;
import alert.AlertDialogBuilder;
import app.format.ConfirmClickListener;
import app.helper.ActivityUtils;
import app.helper.RecyclerLayouts;
import app.log.DateFormatter;
import presenter.AdjustPresenter;

import com.dormevo.pos.bean.InventoryAdjust;
import com.dormevo.restpos.IaOpAdjustActivity;
import com.dormevo.restpos.IaOpItemActivity;
import com.dormevo.restpos.st.R;

import java.util.List;
import java.util.Map;

public class OpAdjustListFragment extends BaseSearchFragment {

    /**
     * Last list returned by the presenter. The adapter, item clicks and delete-all each read this
     * field, so replacing it and then calling updateList keeps them in step.
     */
    private List<InventoryAdjust> adjusts;
    /**
     * Spinner labels with an all-locations entry at index 0, so a spinner position maps straight
     * to an index in this list.
     */
    private List<String> warehouseNames;
    private AdjustPresenter presenter;
    private Spinner locationSpinner;
    private IaOpAdjustActivity activity;

    /**
     * Reloads with a null location, as onResume does, rather than with the spinner's current
     * choice.
     */
    public void refresh() {
        presenter.loadAdjusts(startDate, endDate, null);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an IaOpAdjustActivity; any other activity makes this cast throw
        // ClassCastException.
        activity = (IaOpAdjustActivity) context;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Builds the spinner labels from the warehouse list passed in the fragment arguments; the
        // label prepended next keeps the real warehouses at positions 1 and up.
        warehouseNames = ActivityUtils.toNameList(getArguments().getParcelableArrayList("bundleInventoryWarehouse"));
        warehouseNames.add(0, getString(R.string.inventoryAnalysisAllLoc));
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity,
                android.R.layout.simple_spinner_dropdown_item, warehouseNames);
        locationSpinner.setAdapter(adapter);
        // The presenter comes from the host activity, and refresh and onResume both depend on this
        // assignment having run.
        presenter = activity.getPresenter();
        searchButton.setOnClickListener(new ConfirmClickListener(resources) {
            @Override
            protected void onConfirm() {
                // Position 0 is the prepended label and sends an empty string, while position 2,
                // for example, sends warehouseNames.get(2), the second warehouse name.
                int position = locationSpinner.getSelectedItemPosition();
                if (position == 0) {
                    presenter.loadAdjusts(startDate, endDate, "");
                } else {
                    presenter.loadAdjusts(startDate, endDate, warehouseNames.get(position));
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_op_list_adjust, container, false);
        locationSpinner = view.findViewById(R.id.spLocation);
        startDateTimeView = view.findViewById(R.id.startDateTime);
        endDateTimeView = view.findViewById(R.id.endDateTime);
        emptyView = view.findViewById(R.id.emptyView);
        searchButton = view.findViewById(R.id.btnSearch);
        recyclerView = view.findViewById(R.id.recyclerView);
        // The layout manager is set here so the RecyclerView is ready before updateList assigns an
        // adapter.
        RecyclerLayouts.applyVerticalList(recyclerView, activity);
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_add) {
            IaOpItemActivity.open(activity, "adjustItemFragment");
        } else if (item.getItemId() == R.id.menu_delete_all) {
            // Deleting needs a confirmed dialog; with no entries a toast is shown instead and
            // nothing reaches the presenter.
            if (adjusts.size() > 0) {
                AlertDialogBuilder builder = new AlertDialogBuilder(activity);
                builder.setMessage(R.string.msgconfirmDeleteAll);
                builder.setConfirmListener(new AlertDialogBuilder.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        presenter.deleteAll(adjusts);
                    }
                });
                builder.show();
            } else {
                Toast.makeText(activity, R.string.empty, Toast.LENGTH_LONG).show();
            }
        }
        // The superclass result is returned even for the menu items handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the fragment reloads the list for the current dates, with a null location
        // rather than the spinner's choice.
        presenter.loadAdjusts(startDate, endDate, null);
    }

    /**
     * Swaps between the empty view and the list. A new adapter is built on every call, so the
     * RecyclerView redraws from the replaced adjusts list.
     */
    private void updateList() {
        if (adjusts.size() > 0) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            AdjustAdapter adapter = new AdjustAdapter(activity);
            adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The position indexes adjusts, which matches the rows because getItemCount
                    // and onBindItem read the same list.
                    presenter.openAdjust(adjusts.get(position));
                }
            });
            recyclerView.setAdapter(adapter);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    private class AdjustAdapter extends BaseRecyclerAdapter<AdjustAdapter.AdjustViewHolder> {

        /**
         * Constructor.
         *
         * @param activity the activity
         */
        public AdjustAdapter(Activity activity) {
            super(activity);
        }

        @Override
        protected void onBindItem(final AdjustViewHolder holder, final int position) {
            InventoryAdjust adjust = adjusts.get(position);
            // Adding an empty string turns the value into text, so a numeric number never reaches
            // the setText overload that takes a resource id.
            holder.numberView.setText(adjust.getNumber() + "");
            holder.dateTimeView.setText(DateFormatter.format(adjust.getAdjustDate(), formattedValue,
                    defaultValue));
            holder.locationView.setText(adjust.getLocation());
            holder.amountView.setText(OpAdjustListFragment.this.currencyFormatter.format(adjust.getAmount()));
            holder.creatorView.setText(adjust.getCreator());
            // RecyclerView reuses holders, so the else branch must make the remark visible again
            // after an earlier row hid it.
            if (adjust.getRemark() == null || adjust.getRemark().isEmpty()) {
                holder.remarkView.setVisibility(View.GONE);
            } else {
                holder.remarkView.setText(adjust.getRemark());
                holder.remarkView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected AdjustViewHolder onCreateViewHolder(ViewGroup parent) {
            View view = LayoutInflater.from(OpAdjustListFragment.this.context).inflate(R.layout.adapter_ia_op_adjust,
                    parent, false);
            return new AdjustViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return adjusts.size();
        }

        private static class AdjustViewHolder extends RecyclerView.ViewHolder {
            final TextView numberView;
            final TextView creatorView;
            final TextView amountView;
            final TextView dateTimeView;
            final TextView locationView;
            final TextView remarkView;

            AdjustViewHolder(View itemView) {
                super(itemView);
                numberView = itemView.findViewById(R.id.tvNumber);
                creatorView = itemView.findViewById(R.id.tvCreator);
                amountView = itemView.findViewById(R.id.tvAmount);
                dateTimeView = itemView.findViewById(R.id.tvDateTime);
                locationView = itemView.findViewById(R.id.tvLocation);
                remarkView = itemView.findViewById(R.id.tvRemark);
            }
        }
    }

    /**
     * The cast checks only that the value under serviceData is a List; the element type is checked
     * when items are read as InventoryAdjust.
     */
    public void onDataLoaded(Map<String, Object> result) {
        adjusts = (List<InventoryAdjust>) result.get("serviceData");
        updateList();
    }
}
