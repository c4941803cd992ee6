/*
 * Runs a stock count for one category and location. The spinners are filled from the activity's
 * inventory data, the repository is asked for the matching stock lines, and the results reach
 * loadItems, which links each line to the analysis record with the same item name and zeroes its
 * counted number. Tapping a row opens an edit dialog that changes that line in place and then
 * refreshes the list. Save copies the adapter's lines, keeps only modified ones, fills the check
 * header, adjusts each linked analysis quantity by the counted difference, and hands both to the
 * repository. setItems then may print the slip on a background thread and closes the screen.
 */
package app.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.InventoryCheckAdapter2;
import app.adapter.ListTextAdapter;
import dialog.InventoryItemEditDialog;
import app.dialog.ItemEditDialog;
import app.pos.core.DecimalMath;
import app.pos.helper.RecyclerViewHelper;
import app.print.ErrorCodes;
import app.print.receipt.PrintDispatcher;
import app.task.CallbackTask;
import app.task.SearchCallback;
import app.util.DateTimeUtil;
import app.log.ErrorLogger;

import com.dormevo.pos.bean.Field;
import com.dormevo.pos.bean.InventoryAnalysis;
import com.dormevo.pos.bean.InventoryCheck;
import com.dormevo.pos.bean.InventoryOperationItem;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.restpos.st.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class InventoryCheckFragment2 extends InventoryBaseFragment {

    private RecyclerView recyclerView;
    private Spinner categorySpinner;
    private Spinner locationSpinner;
    private Button searchButton;
    private TextView emptyView;

    private POSPrinterSetting printerSetting;
    private PrintDispatcher printDispatcher;

    /**
     * Buffer of lines to save. It is created in onCreate and emptied and refilled on every save,
     * so it holds only the lines from the latest save attempt.
     */
    private List<InventoryOperationItem> operationItems;

    private List<Field> locations;
    private List<Field> categories;
    private List<InventoryAnalysis> analyses;

    private InventoryCheckAdapter2 adapter;
    /**
     * Replaced wholesale by loadItems. The row-click listener reads items.get(position), so this
     * list and the adapter's list must stay in step; loadItems keeps them in step by calling
     * adapter.setItems with the same list.
     */
    private List<InventoryOperationItem> items;
    /**
     * Only fillInventoryCheck assigns this field, so one check object is reused across repeated
     * saves on the same fragment.
     */
    private InventoryCheck inventoryCheck;

    /**
     * Removes entries in place through the iterator, because removing from the list inside a
     * for-each loop would throw ConcurrentModificationException. The toast only informs the user;
     * the caller checks for an empty list itself and stops.
     */
    private void removeUnchanged(List<InventoryOperationItem> items) {
        Iterator<InventoryOperationItem> iterator = items.iterator();
        while (iterator.hasNext()) {
            InventoryOperationItem item = iterator.next();
            if (!item.isModified()) {
                iterator.remove();
            }
        }
        if (items.size() == 0) {
            Toast.makeText(activity, R.string.lbNothingChange, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Printing runs on the shared thread-pool executor so the UI thread is not blocked.
     * CallbackTask drives the CheckSubmitTask callbacks.
     */
    private void submitCheck(List<InventoryOperationItem> submitItems) {
        CheckSubmitTask task = new CheckSubmitTask(submitItems, inventoryCheck);
        new CallbackTask(task, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    private void initRecyclerView() {
        adapter = new InventoryCheckAdapter2(items, activity);
        adapter.setItemClickListener(new InventoryCheckAdapter2.InventoryCheckItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                // The dialog edits this item object directly, so onItemEdited only has to re-bind
                // the list and redraw it; no item is copied back.
                InventoryItemEditDialog dialog = new InventoryItemEditDialog(activity, items.get(position));
                dialog.show();
                dialog.setOnItemEditedListener(new ItemEditDialog.OnItemEditedListener<InventoryOperationItem>() {
                    @Override
                    public void onItemEdited(InventoryOperationItem item) {
                        adapter.setItems(items);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });

        RecyclerViewHelper.setupVerticalList(recyclerView, activity);
        recyclerView.setAdapter(adapter);

    }

    /**
     * Spinner positions map one-to-one onto the indices of locations and categories. The search
     * button and fillInventoryCheck rely on this when they turn a selected position back into a
     * Field.
     */
    private void initSpinners() {
        locations = activity.inventoryData.getLocations();
        categories = activity.inventoryData.getCategorys();
        analyses = activity.inventoryData.getAnalysis();

        ListTextAdapter<Field> categoryAdapter = new ListTextAdapter<Field>(categories, activity) {

            @Override
            public void bindText(TextView textView, int position) {
                textView.setText(categories.get(position).getName());
            }
        };
        categorySpinner.setAdapter(categoryAdapter);

        ListTextAdapter<Field> locationAdapter = new ListTextAdapter<Field>(locations, activity) {
            @Override
            public void bindText(TextView textView, int position) {
                textView.setText(locations.get(position).getName());
            }
        };
        locationSpinner.setAdapter(locationAdapter);

        activity.setTitle(getString(R.string.inventoryCountTitle));

        // Selection is restored by matching names. The loops do not break, so if two entries share
        // a name, the later one ends up selected.
        if (inventoryCheck != null) {
            for (int i = 0; i < locations.size(); i++) {
                if (inventoryCheck.getLocation().equals(locations.get(i).getName())) {
                    locationSpinner.setSelection(i);
                }
            }
            for (int i = 0; i < categories.size(); i++) {
                if (inventoryCheck.getCategory().equals(categories.get(i).getName())) {
                    categorySpinner.setSelection(i);
                }
            }
            // searchField is the remark input bound in onCreateView, so the stored remark is shown
            // again.
            searchField.setText(inventoryCheck.getRemark());
        }
    }

    /**
     * Must run after removeUnchanged, because the amount and the analysis adjustments cover only
     * the lines left in operationItems.
     */
    private void fillInventoryCheck() {
        if (inventoryCheck == null) {
            inventoryCheck = new InventoryCheck();
        }
        // The check date is reset to now on every save, even when an existing check object is
        // reused.
        inventoryCheck.setCheckDate(DateTimeUtil.getCurrentDateTime());
        // The spinners' current positions decide the header, so a selection changed after the last
        // search is what gets saved.
        String location = locations.get(locationSpinner.getSelectedItemPosition()).getName();
        inventoryCheck.setLocation(location);
        String category = categories.get(categorySpinner.getSelectedItemPosition()).getName();
        inventoryCheck.setCategory(category);
        String remark = searchField.getText().toString();
        inventoryCheck.setRemark(remark);
        inventoryCheck.setCreator(activity.getCurrentUser().getAccount());

        double amount = 0;
        for (InventoryOperationItem item : operationItems) {
            amount += item.getAmount();
            InventoryAnalysis analysis = item.getAnalysis();
            // The counted difference is added to the analysis quantity. For example, checkNum 8
            // and quantity 10 give -2, so an analysis quantity of 50 becomes 48.
            double difference = DecimalMath.subtractRounded(item.getCheckNum(), item.getQuantity());
            analysis.setQty(DecimalMath.add2(analysis.getQty(), difference));
        }
        inventoryCheck.setAmount(amount);
    }

    /**
     * {@inheritDoc}
     */
    public void onActivityCreated(Bundle savedInstanceState) {
        // Order matters here. items must exist before initRecyclerView builds the adapter over it,
        // and initSpinners must fill categories and locations before the search below reads their
        // first entries.
        super.onActivityCreated(savedInstanceState);
        items = new ArrayList<>();
        initSpinners();

        // The first search uses index 0 of each list, matching the spinners' default selection.
        // Empty category or location lists would make get(0) throw IndexOutOfBoundsException.
        repo.searchItems(
                categories.get(0).getId(),
                locations.get(0).getId());

        initRecyclerView();

        // The inventory printer setting is read once here; submitAndFinish and the background
        // print task use this copy.
        printerSetting = application.getInventoryPrinter();
        printDispatcher = new PrintDispatcher(activity);
    }

    /**
     * {@inheritDoc}
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSave:
                // An empty list stops the save with a toast before anything is copied.
                if (adapter.getItemCount() == 0) {
                    Toast.makeText(activity, R.string.errorEmpty, Toast.LENGTH_LONG).show();
                    return;
                }
                // operationItems is a separate list, so removeUnchanged strips unmodified lines
                // from it without touching the adapter's own list.
                operationItems.clear();
                operationItems.addAll(adapter.getItems());
                removeUnchanged(operationItems);
                if (operationItems.isEmpty()) {
                    return;
                }
                fillInventoryCheck();

                repo.saveCheck(inventoryCheck, operationItems);
                break;
            case R.id.btnSearch:
                // The selected positions index straight into categories and locations to get the
                // ids for the repository search.
                int spCatPos = categorySpinner.getSelectedItemPosition();
                int spLocationPos = locationSpinner.getSelectedItemPosition();
                long cateId = categories.get(spCatPos).getId();
                long locationId = locations.get(spLocationPos).getId();
                repo.searchItems(cateId, locationId);
                break;
            default:
                break;
        }
    }

    /**
     * {@inheritDoc}
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Created here so it exists before any click handler or save touches it.
        operationItems = new ArrayList<>();
    }

    /**
     * {@inheritDoc}
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_list_inventory_check_item, container, false);
        locationSpinner = (Spinner) rootView.findViewById(R.id.spFromLocation);
        // The category spinner is bound to the layout's spToLocation view and made visible just
        // below.
        categorySpinner = (Spinner) rootView.findViewById(R.id.spToLocation);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        actionButton = (Button) rootView.findViewById(R.id.btnSave);
        actionButton.setOnClickListener(this);
        // The remark box is stored in the shared searchField, which initSpinners and
        // fillInventoryCheck also use.
        searchField = (EditText) rootView.findViewById(R.id.etRemark);
        categorySpinner.setVisibility(View.VISIBLE);
        emptyView = (TextView) rootView.findViewById(R.id.emptyView);
        searchButton = (Button) rootView.findViewById(R.id.btnSearch);
        searchButton.setOnClickListener(this);

        return rootView;
    }

    /**
     * Printing happens only when the inventory-print preference and the printer setting are both
     * enabled. finishActivity runs in every case, right after the print task is started, without
     * waiting for it to finish.
     */
    public void submitAndFinish(List<InventoryOperationItem> submitItems) {
        if (preferences.isUseInventoryPrint()) {
            if (printerSetting.isEnable()) {
                submitCheck(submitItems);
            }
        }
        finishActivity();
    }

    /**
     * The saved count: its slip is printed when inventory printing is on, then the screen closes.
     */
    public void setItems(List<InventoryOperationItem> savedItems) {
        submitAndFinish(savedItems);
    }

    /**
     * The stock lines of the searched category and location, to count (operation type 3).
     */
    @SuppressWarnings("unchecked")
    public void handleUpdate(Map<String, Object> data) {
        // The lines are marked as operation type 3 before loading. A null list skips the marking
        // and is still passed on.
        List<InventoryOperationItem> lines = (List<InventoryOperationItem>) data.get("serviceData");
        if (lines != null) {
            for (InventoryOperationItem line : lines) {
                line.setOperationType(3);
            }
        }
        onSearchResult(data);
    }

    public void onSearchResult(Map<String, Object> data) {
        loadItems(data);
    }

    /**
     * Every line whose item name equals an analysis record's name gets that record and a counted
     * number of 0. If two records share a name, the later one wins. Lines with no match are left
     * unchanged, and the loops cost analyses times items.
     */
    public void loadItems(Map<String, Object> data) {
        items = (List<InventoryOperationItem>) data.get("serviceData");
        for (InventoryAnalysis analysis : analyses) {
            for (InventoryOperationItem item : items) {
                if (item.getItemName().equals(analysis.getItemName())) {
                    item.setAnalysis(analysis);
                    item.setCheckNum(0);
                }
            }
        }

        adapter.setItems(items);
        adapter.notifyDataSetChanged();
        if (items.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * runInBackground does the printing and records errorCode; onFinish reads errorCode
     * afterwards, where 0 means success.
     */
    private class CheckSubmitTask implements SearchCallback {

        private List<InventoryOperationItem> items;
        private InventoryCheck check;
        private int errorCode;

        public CheckSubmitTask(List<InventoryOperationItem> submitItems,
                               InventoryCheck inventoryCheck) {
            items = submitItems;
            check = inventoryCheck;
        }

        @Override
        public void onFinish() {
            if (errorCode != 0) {
                // The error code is passed as a string resource id, so the toast shows the mapped
                // message text.
                Toast.makeText(activity, errorCode, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void runInBackground() {
            try {
                printDispatcher.printInventoryCheck(printerSetting, check, items);
                errorCode = 0;
            } catch (Exception e) {
                // Any exception from printing is turned into a message id for onFinish and logged,
                // so a print failure never propagates out of the task.
                errorCode = ErrorCodes.getMessageId(e);
                ErrorLogger.log(e);
            }
        }
    }
}
