/*
 * Lets the user build a stock adjustment for one location: items are picked through a separate
 * picker activity, quantities are edited in a dialog, and the result is saved as an adjustment
 * record. onActivityCreated loads the locations and inventory analyses, then builds an empty item
 * list shared by the adapter, the edit dialog and the save path. onActivityResult merges picker
 * results into that list. Saving adds each item's quantity to its analysis and hands the
 * adjustment to repo. submitAdjust can then print it on a background task before finishing the
 * activity.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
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

import app.adapter.InventoryOperationAdapter;
import app.dialog.InventoryAdjustDialog;
import app.dialog.ItemEditDialog;
import app.pos.core.DecimalMath;
import app.pos.helper.RecyclerViewHelper;
import app.print.ErrorCodes;
import app.print.receipt.PrintDispatcher;
import app.task.CallbackTask;
import app.task.SearchCallback;
import com.dormevo.pos.bean.Field;
import com.dormevo.pos.bean.InventoryAdjust;
import com.dormevo.pos.bean.InventoryAnalysis;
import com.dormevo.pos.bean.InventoryItem;
import com.dormevo.pos.bean.InventoryOperationItem;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.restpos.InventoryPickItemRecipeActivity;
import com.dormevo.restpos.st.R;
import app.util.DateTimeUtil;
import app.log.ErrorLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InventoryAdjustItemFragment extends InventoryBaseFragment {

    /**
     * The single list that the adapter, the edit listener, the save loop and the print task all
     * read, so it is changed in place rather than replaced.
     */
    private List<InventoryOperationItem> items;
    private InventoryOperationAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Same order as the spinner entries, so the spinner's selected position is used directly as an
     * index into this list.
     */
    private List<Field> locations;
    private Spinner locationSpinner;
    private TextView emptyView;
    private List<String> locationNames;
    /**
     * Analyses supply location, category, unit and cost for newly picked items; save also adds
     * quantities to them in memory.
     */
    private List<InventoryAnalysis> analyses;

    private InventoryAdjust adjust;
    private PrintDispatcher printService;
    private POSPrinterSetting printerSetting;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.inventory_choose, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_choose) {
            // Passes the current items and the id of the selected location, so the picker opens
            // for that location with the current choices.
            InventoryPickItemRecipeActivity.start(this, items, locations.get(locationSpinner.getSelectedItemPosition()).getId());
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * {@inheritDoc}
     */
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs before items exists; it needs only the spinner and, if present, an existing
        // adjustment.
        loadLocations();

        analyses = activity.getInventoryAnalyses();

        items = new ArrayList<>();
        setupRecyclerView();
        updateEmptyView();

        printerSetting = posApp.getPrinterSetting();
        printService = new PrintDispatcher(activity);
    }


    /**
     * On Activity Result.
     *
     * @param requestCode requestCode
     * @param resultCode  resultCode
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result for request code 10 is handled; anything else leaves the list
        // unchanged.
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            List<InventoryItem> itemsList = data.getParcelableArrayListExtra("bundleItemPicker");
            // Lookup of the entries already in the list, keyed by id, so items picked again keep
            // their edited quantity and price.
            Map<Long, InventoryOperationItem> itemsMap = mapByAnalysisId(items);

            // Built in picker order and then swapped in, so items dropped in the picker disappear;
            // for example, a list of A,B and a pick of B,C becomes B (existing) and C (new,
            // quantity 0).
            List<InventoryOperationItem> itemList = new ArrayList<>();
            for(InventoryItem item:itemsList){
                long analysisId = item.getId();
                if(itemsMap.containsKey(analysisId)){
                    itemList.add(itemsMap.get(analysisId));
                }else{
                    InventoryOperationItem operationItem = new InventoryOperationItem();
                    // Fills the new entry from the analysis whose item id matches; if several
                    // match, the last one wins. If none match, the entry is still added with only
                    // default fields.
                    for (InventoryAnalysis temp : analyses) {
                        if (temp.getItemId() == item.getId()) {
                            operationItem.setLocation(temp.getLocation());
                            operationItem.setCategory(temp.getCategory());
                            operationItem.setItemId(temp.getItemId());
                            operationItem.setUnit(temp.getUnit());
                            operationItem.setRate((float) item.getPurchaseStockRate());
                            operationItem.setQuantity(0);
                            operationItem.setUnitPrice((float) temp.getCost());
                            operationItem.setCheckNum(0);
                            operationItem.setAnalysis(temp);
                            operationItem.setItemName(item.getItemName());
                            operationItem.setOperationType(2);
                        }
                    }
                    itemList.add(operationItem);
                }
            }
            // Cleared and refilled in place, not reassigned, because the adapter holds this same
            // list object.
            items.clear();
            items.addAll(itemList);
            adapter.refresh();
            updateEmptyView();
        }
    }

    /**
     * {@inheritDoc}
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_list_inventory_adjust_item, container, false);

        locationSpinner = rootView.findViewById(R.id.spFromLocation);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        // searchField and actionButton are inherited fields; here they are the remark input and
        // the save button.
        searchField = rootView.findViewById(R.id.etRemark);
        actionButton = rootView.findViewById(R.id.btnSave);
        actionButton.setOnClickListener(this);
        emptyView = rootView.findViewById(R.id.emptyView);
        return rootView;
    }

    /**
     * {@inheritDoc}
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSave:
                if (validateItems()) {
                    if (adjust == null)
                        adjust = new InventoryAdjust();
                    // Any item with quantity 0 blocks the whole save with a toast, before any
                    // field of the adjustment is touched.
                    List<InventoryOperationItem> itms = new ArrayList<>(items);
                    for (InventoryOperationItem item : itms) {
                        if (item.getQuantity() == 0) {
                            Toast.makeText(context, R.string.errorZero, Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                    adjust.setAdjustDate(DateTimeUtil.now());
                    adjust.setRemark(searchField.getText().toString());
                    adjust.setLocation(locations.get(locationSpinner.getSelectedItemPosition()).getName());
                    adjust.setCreator(activity.getCurrentUser().getAccount());
                    // Amount is the sum of item amounts, e.g. 12.5 and 7.5 give 20.
                    double amount = 0;
                    for (InventoryOperationItem temp : items) {
                        amount = amount + temp.getAmount();
                        InventoryAnalysis analysis = temp.getAnalysis();
                        if (analysis == null) {
                            continue;
                        }
                        // The analysis quantity becomes old quantity plus adjusted quantity, e.g.
                        // 10 and 3 give 13. Items without an analysis still count toward the
                        // amount.
                        analysis.setQty(DecimalMath.add2(analysis.getQty(), temp.getQuantity()));

                    }
                    adjust.setAmount(amount);
                    repo.saveAdjust(adjust, items);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Fails, with a toast, only when the adapter shows no rows.
     */
    private boolean validateItems() {
        boolean isOk = true;

        if (adapter.getItemCount() == 0) {
            isOk = false;
            Toast.makeText(activity, R.string.errorEmpty, Toast.LENGTH_LONG).show();
        }

        return isOk;
    }

    /**
     * Printing is attempted only when inventory printing is on and the printer is enabled; the
     * activity finishes either way, without waiting for the print task.
     */
    public void submitAdjust() {
        if (settingDataStore.isUseInventoryPrint() && printerSetting.isEnable()) {
            printAdjustment(items);
        }
        finishActivity();
    }

    private void printAdjustment(List<InventoryOperationItem> items) {
        // Runs on the shared thread pool so printing does not block the UI thread.
        CallbackTask task = new CallbackTask(new PrintAdjustCallback(items, adjust), activity);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Prints the adjustment in save and reports its outcome in showResult through the string
     * resource id kept in resultMessage.
     */
    private class PrintAdjustCallback implements SearchCallback {
        private List<InventoryOperationItem> items;
        private InventoryAdjust adjust;
        private int resultMessage;

        PrintAdjustCallback(List<InventoryOperationItem> items, InventoryAdjust adjust) {
            this.items = items;
            this.adjust = adjust;
        }

        @Override
        public void showResult() {
            // Zero means success, so a toast appears only for an error id.
            if (resultMessage != 0) {
                Toast.makeText(activity, resultMessage, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void save() {
            try {
                printService.printInventoryAdjust(printerSetting, adjust, items);
                resultMessage = 0;
            } catch (Exception e) {
                // Any printing exception becomes a message id from ErrorCodes and is logged, so it
                // does not propagate.
                resultMessage = ErrorCodes.fromException(e);
                ErrorLogger.log(e);
            }
        }
    }

    private void setupRecyclerView() {
        adapter = new InventoryOperationAdapter(items, activity);
        recyclerView.setAdapter(adapter);
        RecyclerViewHelper.setupVerticalList(recyclerView, activity);
        adapter.setOnItemClickListener(new InventoryOperationAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // The dialog edits the item at the clicked position; changes come back through the
                // listener below.
                InventoryAdjustDialog dialog = new InventoryAdjustDialog(activity, analyses, items.get(pos));
                dialog.show();
                dialog.setOnItemEditedListener(new ItemEditDialog.OnItemEditedListener<InventoryOperationItem>() {
                    @Override
                    public void onItemEdited(InventoryOperationItem editedItem) {
                        // Matches by item name and updates only the first match, so with two items
                        // of the same name only the earlier one changes.
                        for (InventoryOperationItem temp : items) {
                            if (editedItem.getItemName().equals(temp.getItemName())) {
                                temp.setQuantity(editedItem.getQuantity());
                                temp.setAmount(editedItem.getAmount());
                                temp.setUnitPrice(editedItem.getUnitPrice());
                                break;
                            }
                        }
                        adapter.setItems(items);
                        adapter.refresh();
                    }
                });
            }
        });
    }

    private void loadLocations() {
        locationNames = new ArrayList<>();
        locations = activity.dataManager.getLocations();
        for (Field temp : locations) {
            locationNames.add(temp.getName());
        }
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_dropdown_item, locationNames);
        locationSpinner.setAdapter(arrayAdapter);

        // Only with an existing adjustment: select its location by name, restore its remark and
        // lock the spinner.
        if (adjust != null) {
            for (int i = 0; i < locations.size(); i++) {
                if (adjust.getLocation().equals(locations.get(i).getName())) {
                    locationSpinner.setSelection(i);
                }
            }
            searchField.setText(adjust.getRemark());
            locationSpinner.setEnabled(false);
        } else {
            locationSpinner.setEnabled(true);
        }
        locationSpinner.setAdapter(arrayAdapter);

    }

    private void updateEmptyView() {
        if (items.size() > 0)
            emptyView.setVisibility(View.GONE);
        else
            emptyView.setVisibility(View.VISIBLE);

    }
}
