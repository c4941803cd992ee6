/*
 * Lets the user count stock for one location and category pair. Selecting either spinner asks the
 * controller to load items, onDataLoaded links each item to its InventoryAnalysis by name and
 * shows the list, and tapping a row opens an edit dialog. Saving collects the items flagged as
 * updated, fills currentCheck from the spinners and remark, and subtracts the used quantity from
 * each linked analysis. It then hands the check and the items to the controller. When the
 * controller reports completion through onItemsChanged, a check slip may be printed in the
 * background, and the activity is closed.
 */
package com.dormevo.restpos.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.Field;
import com.dormevo.pos.bean.InventoryAnalysis;
import com.dormevo.pos.bean.InventoryCheck;
import com.dormevo.pos.bean.InventoryOperationItem;
import com.dormevo.restpos.IaOpItemActivity;
import com.dormevo.restpos.st.R;

import alert.AlertDialogBuilder;
import app.settings.AmountCalc;
import app.dialog.AppDialog;
import dialog.InventoryItemEditDialog;
import app.printing.receipt.ErrorMessages;
import app.format.QuantityFormatter;
import app.helper.ActivityUtils;
import app.helper.RecyclerLayouts;
import task.AsyncCsvTask;
import task.BackgroundTaskCallback;
import app.log.DateUtil;
import app.log.ErrorLogger;
import app.adapter.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class InventoryCountFragment extends InventoryOperationFragment {

    private Spinner fromLocationSpinner;
    /**
     * The spinner in this field holds category names, not locations: its adapter and listener both
     * use the categories list, and its position indexes that list.
     */
    private Spinner toLocationSpinner;

    /**
     * Ids of the location and category that were last loaded. The spinner listeners compare
     * against these so they do not reload the same selection.
     */
    private long locationId;
    private long categoryId;
    private List<Field> locations;
    private List<Field> categories;
    private List<InventoryAnalysis> analyses;

    /**
     * After each load this points at the same list as operationItems: the controller's result.
     */
    private List<InventoryOperationItem> items;
    private InventoryCheck currentCheck;
    /**
     * Holds the quantity each analysis had before this fragment's first save. Keys are compared by
     * object identity, so two analyses that look equal are tracked separately. Later saves restore
     * from here first, so confirming twice reduces the stock once, not twice.
     */
    private final Map<InventoryAnalysis, Double> originalQtys =
            new IdentityHashMap<InventoryAnalysis, Double>();

    /**
     * Prints currentCheck with the given items on a thread-pool worker. errorResId carries the
     * outcome from runInBackground to onFinished, and 0 means success.
     */
    private void printCheckSlip(List<InventoryOperationItem> items) {
        AsyncCsvTask task = new AsyncCsvTask(new BackgroundTaskCallback() {

            private int errorResId;

            @Override
            public void runInBackground() {
                try {
                    printer.printCheck(printerSetting, currentCheck, items);
                    errorResId = 0;
                } catch (Exception e) {
                    // The exception is mapped to a string resource for the toast, and it is also
                    // logged.
                    errorResId = ErrorMessages.getErrorResId(e);
                    ErrorLogger.log(e);
                }
            }

            @Override
            public void onFinished() {
                if (errorResId != 0) {
                    Toast.makeText(activity, errorResId, Toast.LENGTH_LONG).show();
                }
            }
        }, activity);
        // The thread pool lets this print run alongside other AsyncTasks instead of queueing
        // behind them on the default serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Builds a fresh adapter over operationItems on each call. The empty view, the list and the
     * save button are switched together, so the save button is hidden whenever nothing was loaded.
     */
    private void showItems() {
        if (operationItems.size() > 0) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            submitButton.setVisibility(View.VISIBLE);
            final InventoryItemAdapter itemAdapter = new InventoryItemAdapter(activity);

            itemAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int pos) {
                    // The edit listener only refreshes the adapter, which re-reads operationItems;
                    // no item is replaced in the list here.
                    InventoryItemEditDialog dialog = new InventoryItemEditDialog(context,
                            operationItems.get(pos));
                    dialog.setListener(new AppDialog.InventoryItemEditListener<InventoryOperationItem>() {
                        @Override
                        public void onItemEdited(InventoryOperationItem item) {
                            itemAdapter.refresh();
                        }
                    });
                    dialog.show();
                }
            });

            recyclerView.setAdapter(itemAdapter);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            submitButton.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean hasItems() {
        // True when at least one loaded item has its update flag set. The list is filtered again
        // on every call.
        return getUpdatedItems().size() > 0;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // basic information
        locations = activity.posSettings.getLocations();
        categories = activity.posSettings.getCategorys();
        analyses = activity.posSettings.getAnalysis();

        // set up category
        List<String> categoryList = ActivityUtils.toNameList(categories);
        ArrayAdapter<String> categoryAdapter = new ArrayAdapter<String>(activity,
                android.R.layout.simple_spinner_dropdown_item, categoryList);
        toLocationSpinner.setAdapter(categoryAdapter);

        // set up location
        List<String> locationList = ActivityUtils.toNameList(locations);
        ArrayAdapter<String> locationAdapter = new ArrayAdapter<String>(activity,
                android.R.layout.simple_spinner_dropdown_item, locationList);
        fromLocationSpinner.setAdapter(locationAdapter);

        // get default id
        categoryId = categories.get(0).getId();
        locationId = locations.get(0).getId();

        // This is the initial load. When the spinners then report position 0, their listeners see
        // the same ids and skip a second load.
        controller.loadItems(categoryId, locationId);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnSave:
                // Only items flagged as updated are saved. If there are none, a toast is shown
                // instead of the confirm dialog.
                final List<InventoryOperationItem> updatedItems = getUpdatedItems();

                if (updatedItems.size() > 0) {
                    AlertDialogBuilder builder = new AlertDialogBuilder(activity);
                    builder.setMessage(R.string.msgConfirmSave);
                    builder.setConfirmListener(new AlertDialogBuilder.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // The same check object is reused across confirms on this fragment, so
                            // a second confirm overwrites its fields instead of creating another
                            // check.
                            if (currentCheck == null) {
                                currentCheck = new InventoryCheck();
                            }
                            currentCheck.setCheckDate(DateUtil.now());
                            // Names are looked up by spinner position. The position matches the
                            // list index because each adapter was built from its list in order.
                            int pos = fromLocationSpinner.getSelectedItemPosition();
                            String fromLocation = locations.get(pos).getName();
                            currentCheck.setLocation(fromLocation);
                            pos = toLocationSpinner.getSelectedItemPosition();
                            String category = categories.get(pos).getName();
                            currentCheck.setCategory(category);
                            currentCheck.setRemark(inputField.getText().toString());
                            currentCheck.setCreator(activity.getCurrentUser().getAccount());
                            double sum = 0d;
                            // The sum of item amounts becomes the check amount; for example, items
                            // of 12.5 and 7.5 give 20.0.
                            for (InventoryOperationItem d : updatedItems) {
                                sum += d.getAmount();
                                // update analysis remaining quantity
                                InventoryAnalysis analysis = d.getAnalysis();
                                // The first save records the analysis quantity, and any later save
                                // resets the analysis to that recorded value before subtracting
                                // again. For example, with 10 on hand, the first confirm stores 10
                                // and reduces from 10. A second confirm resets to 10 and reduces
                                // from 10 again, not from the figure already reduced.
                                Double originalQty = originalQtys.get(analysis);
                                if (originalQty == null) {
                                    originalQtys.put(analysis, analysis.getQty());
                                } else {
                                    analysis.setQty(originalQty);
                                }
                                // The used quantity comes from the counted number and the item's
                                // quantity. The remaining figure is written back to the shared
                                // analysis object, which the list rows display.
                                double used =
                                        AmountCalc.calcUsedQty(d.getCheckNum(), d.getQuantity());
                                double remaining =
                                        AmountCalc.calcRemaining(analysis.getQty(), used);
                                analysis.setQty(remaining);
                            }
                            currentCheck.setAmount(sum);

                            // The controller receives the filled check and the filtered items.
                            // Completion arrives later through onItemsChanged.
                            controller.saveCheck(currentCheck, updatedItems);
                        }
                    });
                    builder.show();
                } else {
                    Toast.makeText(activity, R.string.lbNothingChange, Toast.LENGTH_LONG).show();
                }
                break;
        }

    }

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        // The spinner listeners below read categories and locations, which are filled in
        // onActivityCreated. Until then the spinners have no adapter, and so no selection to
        // report.
        View rootView = inflater.inflate(R.layout.fragment_ia_op_item_count, container, false);

        fromLocationSpinner = rootView.findViewById(R.id.spFromLocation);
        toLocationSpinner = rootView.findViewById(R.id.spToLocation);

        // set up Recycler View
        recyclerView = rootView.findViewById(R.id.recyclerView);
        RecyclerLayouts.applyVerticalList(recyclerView, activity);
        submitButton = rootView.findViewById(R.id.btnSave);
        submitButton.setOnClickListener(this);
        inputField = rootView.findViewById(R.id.etRemark);
        emptyView = rootView.findViewById(R.id.emptyView);
        // add item select listener
        toLocationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long rowId) {
                // A reload happens only when the selected category id differs from the one already
                // loaded.
                long id = categories.get(position).getId();
                if (categoryId != id) {
                    categoryId = id;
                    controller.loadItems(categoryId, locationId);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // add item select listener
        fromLocationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long rowId) {
                // The position indexes locations, and a reload happens only on a changed id.
                long id = locations.get(position).getId();
                if (locationId != id) {
                    locationId = id;
                    controller.loadItems(categoryId, locationId);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        return rootView;
    }

    /**
     * Runs when the save finishes. The slip is printed only when both the inventory print setting
     * and the printer are enabled. printCheckSlip returns at once, so the activity is finished
     * without waiting for the print.
     */
    public void onItemsChanged(List<InventoryOperationItem> finishItems) {
        if (appConfig.isUseInventoryPrint() && printerSetting.isEnable()) {
            printCheckSlip(finishItems);
        }
        finishActivity();
    }

    public void onDataLoaded(Map<String, Object> map) {
        // The controller's result is expected under the key serviceData as a list of items; this
        // cast is unchecked.
        List<InventoryOperationItem> items = (List<InventoryOperationItem>) map.get("serviceData");
        operationItems = this.items = items;

        // Items are linked to analyses by exact item name. The outer loop runs over analyses, so
        // when two analyses share a name the later one wins. Each matched item's count is reset to
        // 0, and an unmatched item keeps whatever analysis it already had.
        for (InventoryAnalysis analysis : analyses) {
            for (InventoryOperationItem item : items) {
                if (item.getItemName().equals(analysis.getItemName())) {
                    item.setAnalysis(analysis);
                    item.setCheckNum(0f);
                }
            }
        }
        showItems();
    }

    public List<InventoryOperationItem> getUpdatedItems() {
        // Filters a copy, so operationItems, which the adapter reads, is left unchanged.
        List<InventoryOperationItem> updatedItems = new ArrayList<InventoryOperationItem>(operationItems);
        Iterator<InventoryOperationItem> it = updatedItems.iterator();
        while (it.hasNext()) {
            InventoryOperationItem item = it.next();
            if (!item.isUpdate()) {
                it.remove();
            }
        }
        return updatedItems;
    }

    /**
     * Rows read operationItems directly, so refresh shows each item's latest count and the
     * remaining quantity from its analysis.
     */
    private class InventoryItemAdapter extends BaseRecyclerAdapter<InventoryItemAdapter.InventoryItemViewHolder> {

        public InventoryItemAdapter(IaOpItemActivity context) {
            super(context);
        }

        @Override
        protected void bindItem(InventoryItemViewHolder holder, final int pos) {
            InventoryOperationItem item = operationItems.get(pos);
            holder.itemNameView.setText(item.getItemName());
            // The counted number and the remaining analysis quantity are shown with two decimals,
            // and the total uses the currency formatter.
            holder.itemQtyView.setText(QuantityFormatter.format(item.getCheckNum(), 2));
            holder.qtyView.setText(QuantityFormatter.format(item.getAnalysis().getQty(), 2));
            holder.totalView.setText(currencyFormatter.format(item.getAmount()));
        }

        @Override
        protected InventoryItemViewHolder createViewHolder(ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_ia_op_item_count, parent, false);
            return new InventoryItemViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return operationItems.size();
        }

        static class InventoryItemViewHolder extends RecyclerView.ViewHolder {
            final TextView itemNameView;
            final TextView itemQtyView;
            final TextView qtyView;
            final TextView totalView;

            InventoryItemViewHolder(View v) {
                super(v);
                itemNameView = v.findViewById(R.id.tvItemName);
                itemQtyView = v.findViewById(R.id.tvItemQty);
                qtyView = v.findViewById(R.id.tvQty);
                totalView = v.findViewById(R.id.tvItemTotal);
            }
        }
    }
}
