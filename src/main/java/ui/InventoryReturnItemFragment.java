/*
 * Builds a stock return. The options menu opens an item picker, and each picked item becomes a
 * return line matched to its stock analysis. Tapping a line opens an edit dialog for it. The save
 * button checks the lines, lowers each analysis quantity by the returned amount and passes the
 * return with its lines to the repository. save() then prints the slip in the background when
 * inventory printing is on, and closes the activity. operationItems is the single list the adapter
 * displays, so it is always changed in place.
 */
package ui;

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

import app.adapter.ReturnItemAdapter;
import app.dialog.InventoryReturnDialog;
import app.dialog.ItemEditDialog;
import app.log.ErrorLogger;
import app.pos.core.DecimalMath;
import app.pos.helper.RecyclerViewHelper;
import app.print.ErrorCodes;
import app.print.receipt.PrintDispatcher;
import app.task.CallbackTask;
import app.task.SearchCallback;
import app.ui.InventoryBaseFragment;
import app.util.DateTimeUtil;

import com.dormevo.pos.bean.InventoryAnalysis;
import com.dormevo.pos.bean.InventoryItem;
import com.dormevo.pos.bean.InventoryOperationItem;
import com.dormevo.pos.bean.InventoryReturn;
import com.dormevo.pos.bean.InventoryVendor;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.restpos.InventoryPickItemRecipeActivity;
import com.dormevo.restpos.st.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Return screen: the user picks stock items, enters the quantity returned of each, chooses the
 * vendor and saves. Saving takes the returned quantities out of the items' stock.
 */
public class InventoryReturnItemFragment extends InventoryBaseFragment {

    private RecyclerView recyclerView;
    private Spinner vendorSpinner;
    private TextView emptyView;

    private InventoryReturn inventoryReturn;
    private ReturnItemAdapter itemAdapter;
    /**
     * The adapter holds this very list, so it is cleared and refilled rather than reassigned.
     */
    private List<InventoryOperationItem> operationItems;
    /**
     * A new list, but a shallow copy: its elements are the activity's analysis objects, so
     * lowering a quantity on save changes them for the activity too.
     */
    private List<InventoryAnalysis> analyses;
    /**
     * Kept in spinner order, so the spinner's selected position indexes straight into it when
     * saving.
     */
    private List<String> vendorNames;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.inventory_choose, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_choose) {
            // Hands the picker the current lines; the picked items come back through
            // onActivityResult.
            InventoryPickItemRecipeActivity.start(this, operationItems, 0);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_inventory_purchase_item, container, false);
        vendorSpinner = view.findViewById(R.id.spPurchaseVendor);
        recyclerView = view.findViewById(R.id.recyclerView);
        // Despite the field name, this is the remark box; its text becomes the return's remark.
        searchField = view.findViewById(R.id.etRemark);
        actionButton = view.findViewById(R.id.btnSave);
        actionButton.setOnClickListener(this);
        emptyView = view.findViewById(R.id.emptyView);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        vendorNames = new ArrayList<>();
        for (InventoryVendor vendor : activity.getVendors()) {
            vendorNames.add(vendor.getCompanyName());
        }
        ArrayAdapter<String> vendorAdapter = new ArrayAdapter<>(activity,
                android.R.layout.simple_spinner_item, vendorNames);
        vendorAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        vendorSpinner.setAdapter(vendorAdapter);

        // analyses is filled before the click listener below can use it, and before
        // onActivityResult matches picks against it.
        analyses = new ArrayList<>(activity.getAnalyses());
        operationItems = new ArrayList<>();
        itemAdapter = new ReturnItemAdapter(operationItems, activity);
        itemAdapter.setItemClickListener(new ReturnItemAdapter.ReturnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The dialog receives the row object from operationItems itself; after an edit the
                // listener only redraws the list.
                InventoryReturnDialog dialog = new InventoryReturnDialog(activity, analyses,
                        operationItems.get(position));
                dialog.setOnItemEditedListener(new ItemEditDialog.OnItemEditedListener<InventoryOperationItem>() {
                    @Override
                    public void onItemEdited(InventoryOperationItem editedItem) {
                        itemAdapter.notifyDataSetChanged();
                    }
                });
                dialog.show();
            }
        });
        RecyclerViewHelper.setupVerticalList(recyclerView, activity);
        recyclerView.setAdapter(itemAdapter);
        // The list starts empty, so the empty view shows until items are picked.
        updateEmptyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers and other request codes change nothing.
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            List<InventoryItem> selectedItems = data.getParcelableArrayListExtra("bundleItemPicker");
            // Rows picked again keep what was entered; new picks start at quantity 0 with the
            // stock's cost, and the stock on hand is the most that can be returned.
            Map<Long, InventoryOperationItem> existingItems = mapByAnalysisId(operationItems);
            List<InventoryOperationItem> updatedItems = new ArrayList<>();
            // The new list follows the picker's order, and lines not picked again are dropped.
            // Example: lines A and B exist and the picker returns B and C; B keeps its entered
            // quantity, C is added at 0, and A disappears.
            for (InventoryItem selected : selectedItems) {
                if (existingItems.containsKey(selected.getId())) {
                    updatedItems.add(existingItems.get(selected.getId()));
                    continue;
                }
                // Only the first analysis with a matching item id is used. A picked item with no
                // analysis gets no line.
                for (InventoryAnalysis analysis : analyses) {
                    if (analysis.getItemId() == selected.getId()) {
                        InventoryOperationItem line = new InventoryOperationItem();
                        line.setLocation(analysis.getLocation());
                        line.setCategory(analysis.getCategory());
                        line.setItemId(analysis.getItemId());
                        line.setItemName(selected.getItemName());
                        line.setUnit(analysis.getUnit());
                        // The purchase stock rate is a double narrowed to float, like the cost and
                        // stock figures below.
                        line.setRate((float) selected.getPurchaseStockRate());
                        line.setQuantity(0f);
                        line.setUnitPrice((float) analysis.getCost());
                        line.setCheckNum((float) analysis.getQty());
                        line.setAnalysis(analysis);
                        line.setOperationType(1);
                        updatedItems.add(line);
                        break;
                    }
                }
            }
            // Refilling in place keeps the adapter's reference valid before notifyDataSetChanged.
            operationItems.clear();
            operationItems.addAll(updatedItems);
            itemAdapter.notifyDataSetChanged();
            updateEmptyView();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnSave) {
            // With no lines, nothing is saved and an error toast shows.
            if (operationItems.size() == 0) {
                Toast.makeText(activity, R.string.errorEmpty, Toast.LENGTH_LONG).show();
                return;
            }
            for (InventoryOperationItem line : operationItems) {
                // A single line still at exactly 0 blocks the whole save; the quantities are
                // compared as floats.
                if (line.getQuantity() == 0f) {
                    Toast.makeText(activity, R.string.errorZero, Toast.LENGTH_LONG).show();
                    return;
                }
            }
            // The same return object is reused if Save is pressed more than once.
            if (inventoryReturn == null) {
                inventoryReturn = new InventoryReturn();
            }
            inventoryReturn.setReturnDate(DateTimeUtil.getCurrentDateTime());
            inventoryReturn.setRemark(searchField.getText().toString());
            int vendorPosition = vendorSpinner.getSelectedItemPosition();
            // getSelectedItemPosition gives -1 when there are no vendors, and that case stores an
            // empty vendor name.
            inventoryReturn.setVendorName(vendorPosition >= 0 ? vendorNames.get(vendorPosition) : "");
            inventoryReturn.setCreator(activity.getCurrentUser().getAccount());
            // The returned quantity leaves the stock; the unit cost stays.
            for (InventoryOperationItem line : operationItems) {
                InventoryAnalysis analysis = line.getAnalysis();
                // This changes the in-memory analyses before the repository call. For example, a
                // stock of 12 with 5 returned leaves 7.
                analysis.setQty(DecimalMath.subtractRounded(analysis.getQty(), line.getQuantity()));
            }
            repo.saveReturn(inventoryReturn, operationItems);
        }
    }

    /**
     * The return is saved: its slip is printed when inventory printing is on, then the screen
     * closes.
     */
    public void save() {
        final POSPrinterSetting printerSetting = posApp.getInventoryPrinter();
        if (posDataHelper.isUseInventoryPrint() && printerSetting.isEnable()) {
            // Copies the lines and the return reference, so the background print uses the lines as
            // they are at this call.
            final List<InventoryOperationItem> printedItems = new ArrayList<>(operationItems);
            final InventoryReturn printedReturn = inventoryReturn;
            final PrintDispatcher printDispatcher = new PrintDispatcher(activity);
            new CallbackTask(new SearchCallback() {
                // Written on the background thread and read in onFinished; 0 means the print
                // succeeded.
                private int errorCode;

                @Override
                public void runInBackground() {
                    try {
                        printDispatcher.printInventoryReturn(printerSetting, printedReturn, printedItems);
                        errorCode = 0;
                    } catch (Exception e) {
                        // Any print exception becomes an error code and is logged rather than
                        // thrown.
                        errorCode = ErrorCodes.getErrorCode(e);
                        ErrorLogger.log(e);
                    }
                }

                @Override
                public void onFinished() {
                    if (errorCode != 0) {
                        // The error code is passed as a string resource id, which is the form this
                        // makeText overload takes.
                        Toast.makeText(activity, errorCode, Toast.LENGTH_LONG).show();
                    }
                }
            }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
        }
        // The activity closes at once, without waiting for the print task; a failed print reports
        // itself later through the toast.
        activity.finish();
    }

    private void updateEmptyView() {
        // Shown only while there are no lines.
        emptyView.setVisibility(operationItems.size() > 0 ? View.GONE : View.VISIBLE);
    }
}
