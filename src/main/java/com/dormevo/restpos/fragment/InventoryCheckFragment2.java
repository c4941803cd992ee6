/*
 * Shows a stock count screen in which the user picks a category and a location from two spinners
 * and counts the matching items in a list. The host activity supplies the categories, the
 * locations, the presenter and the current user. Each spinner change, and each reload, rebuilds
 * the shared row list from the categories, hands it to the adapter and recomputes the total.
 * Saving goes through a confirm dialog to the presenter, and counted rows can be printed as a slip
 * on a background task.
 */
package com.dormevo.restpos.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.InventoryCheckAdapter3;
import app.adapter.ListTextAdapter;
import app.presenter.InventoryCheckPresenter2;
import app.print.ErrorCodes;
import app.print.receipt.PrintDispatcher;

import app.task.CallbackTask;
import app.task.SearchCallback;

import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.Field;
import com.dormevo.pos.bean.InventorySIOP;
import com.dormevo.pos.bean.InventorySIOperationItem;
import com.dormevo.pos.bean.Item;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.restpos.InventorySimpleCheckActivity;
import com.dormevo.restpos.st.R;
import com.dormevo.restpos.view.ListDividerDecoration;

import app.log.ErrorLogger;

import dialog.MessageDialog;
import dialog.MessageDialog.ConfirmCallback;

import java.util.ArrayList;
import java.util.List;

public class InventoryCheckFragment2 extends BaseFragment {

    /**
     * The spinner positions are kept in categoryIndex and locationIndex, and loadItems turns them
     * into ids through the parallel field lists.
     */
    private Spinner categorySpinner;
    private Spinner locationSpinner;
    private EditText filterEdit;
    private RecyclerView recyclerView;
    private InventoryCheckAdapter3 adapter;
    /**
     * Set in onAttach, before any view is created, so bindViews and onActivityCreated can use it
     * as a Context.
     */
    private InventorySimpleCheckActivity activity;
    private InventoryCheckPresenter2 presenter;
    private TextView totalText;
    private long categoryId;
    private long locationId;

    private List<Category> categories = new ArrayList<>();
    /**
     * Built in the same order as categories, so a spinner position maps to the category at that
     * position.
     */
    private List<Field> categoryFields = new ArrayList<>();
    private List<Field> locationFields = new ArrayList<>();
    /**
     * The same list instance is reused on every load and handed to the adapter, so clearing it
     * here also empties the adapter's data until the list is refilled.
     */
    private List<InventorySIOperationItem> items = new ArrayList<>();

    private TextView emptyView;
    private LinearLayout dataLayout;
    /**
     * The spinner positions start at 0, which matches the defaults that onActivityCreated reads
     * from the first entry of each field list.
     */
    private int categoryIndex = 0;
    private int locationIndex = 0;
    private PrintDispatcher printDispatcher;
    private LinearLayout barcodeLayout;
    private Button searchButton;
    private EditText searchInput;

    /**
     * Both listeners only record the new position and rebuild the rows, so a change to either
     * spinner refilters using the current value of the other.
     */
    private void setListener() {

        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(
                    AdapterView<?> parent, View view, int position, long id) {
                categoryIndex = position;
                loadItems();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        locationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(
                    AdapterView<?> parent, View view, int position, long id) {
                locationIndex = position;
                loadItems();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }

    /**
     * Both field lists must be non-empty and the stored indexes must be in range, because the ids
     * are read by position before any filtering.
     */
    private void loadItems() {

        locationId = locationFields.get(locationIndex).getId();
        categoryId = categoryFields.get(categoryIndex).getId();

        items.clear();
        // A row is made for each item in the category whose id equals categoryId when the item's
        // location id equals locationId. For example, category 3 and location 2 keep only that
        // category's items stored at location 2. The counted quantity, the quantity and the amount
        // all start at 0, while the price and the cost are copied from the item.
        for (Category category : categories) {
            if (category.getId() == categoryId) {
                for (Item item : category.getItemList()) {
                    if (item.getLocationId() == locationId) {
                        InventorySIOperationItem operationItem = new InventorySIOperationItem();
                        operationItem.setItem(item);
                        operationItem.setItemName(item.getName());
                        operationItem.setCheckQty(0);
                        operationItem.setQty(0);
                        operationItem.setPrice(item.getPrice());
                        operationItem.setCost(item.getCost());
                        operationItem.setAmount(0);
                        items.add(operationItem);
                    }
                }
            }
        }

        // The adapter is created on the first load, and later loads reuse it with a full refresh,
        // because the row list is rebuilt from scratch.
        if (adapter == null) {
            adapter = new InventoryCheckAdapter3(activity, items);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        }

        // The empty view and the data layout are shown so that exactly one of them is visible.
        if (items.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            dataLayout.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            dataLayout.setVisibility(View.VISIBLE);
        }

        updateTotal();
    }

    /**
     * Runs from onCreateView, after onAttach, so activity is already set for the layout manager
     * and the divider decoration.
     */
    protected void bindViews(View view, Bundle savedInstanceState) {
        categorySpinner = view.findViewById(R.id.spCategory);
        locationSpinner = view.findViewById(R.id.spLocation);
        filterEdit = view.findViewById(R.id.et);
        recyclerView = view.findViewById(R.id.recyclerView);
        emptyView = view.findViewById(R.id.emptyView);
        dataLayout = view.findViewById(R.id.lvData);
        searchInput = view.findViewById(R.id.etSearch);
        searchButton = view.findViewById(R.id.btnSearch);
        barcodeLayout = view.findViewById(R.id.layoutBarcodeSearch);
        recyclerView.setHasFixedSize(true);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(
                new ListDividerDecoration(activity, DividerItemDecoration.VERTICAL));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The barcode search row is bound but kept hidden on this screen.
        barcodeLayout.setVisibility(View.GONE);
    }

    /**
     * Depends on the adapter, which exists only after the first loadItems in onActivityCreated.
     */
    public boolean hasNoChanges() {
        return !adapter.isChanged();
    }

    /**
     * Prints the given rows through CallbackTask on the shared thread pool, so several prints can
     * run at once.
     */
    public void printInBackground(List<InventorySIOperationItem> list) {
        new CallbackTask(new PrintCheckCallback(list), activity)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * The error code is written by execute and read afterwards by onComplete. A value of 0 means
     * the print succeeded, so no toast is shown.
     */
    private class PrintCheckCallback implements SearchCallback {
        private List<InventorySIOperationItem> items;
        private int errorCode;

        PrintCheckCallback(List<InventorySIOperationItem> list) {
            items = list;
        }

        @Override
        public void onComplete() {
            if (errorCode != 0) {
                // The int overload of Toast.makeText treats errorCode as a string resource id.
                Toast.makeText(activity, errorCode, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void execute() {
            try {
                // The printer setting is read from the application at print time, so a setting
                // changed before the task runs is the one that gets used.
                POSPrinterSetting inPrinterSetting = posApp.getPrinterSetting().clone();
                printDispatcher.printStockCheck(inPrinterSetting, items);
                errorCode = 0;
            } catch (Exception e) {
                errorCode = ErrorCodes.getErrorCode(e);
                ErrorLogger.logError(e);
            }
        }
    }

    /**
     * The saved counted lines: their count slip is printed.
     */
    public void printCheckSlip(List<InventorySIOperationItem> list) {
        printInBackground(list);
    }

    /**
     * The categories with their new stock, after a save.
     */
    public void updateCategories() {
        reload();
    }

    public boolean isUnchanged() {
        return hasNoChanges();
    }

    /**
     * The categories are re-read from the activity, so the rows show the stock the activity now
     * holds. The spinner positions stay as they were, and the remark field is cleared.
     */
    public void reload() {
        categories.clear();
        categories.addAll(activity.getCategories());
        loadItems();
        filterEdit.setText("");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        presenter = activity.getPresenter();
        printDispatcher = new PrintDispatcher(activity);
        categories.clear();
        categories.addAll(activity.getCategories());
        categoryFields.clear();
        // Each category becomes a Field in list order. The category id is cast to int here and
        // later compared with the long categoryId.
        int index = 0;
        for (Category category : categories) {
            categoryFields.add(index, new Field((int) category.getId(), category.getName()));
            index++;
        }

        locationFields.clear();
        locationFields.addAll(activity.getFields());
        ListTextAdapter<Field> categoryAdapter = new ListTextAdapter<Field>(categoryFields, activity) {
            @Override
            public void bindText(TextView view, int i) {
                Field field = categoryFields.get(i);
                view.setText(field.getName());
            }
        };

        ListTextAdapter<Field> locationAdapter = new ListTextAdapter<Field>(locationFields, activity) {
            @Override
            public void bindText(TextView view, int i) {
                Field field = locationFields.get(i);
                view.setText(field.getName());
            }
        };

        categorySpinner.setAdapter(categoryAdapter);
        locationSpinner.setAdapter(locationAdapter);
        // Reading entry 0 requires at least one category and one location. The listeners are
        // attached only after the spinner adapters are set, and then the first load runs directly.
        categoryId = categoryFields.get(0).getId();
        locationId = locationFields.get(0).getId();
        setListener();
        loadItems();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an InventorySimpleCheckActivity, or this cast throws.
        activity = (InventorySimpleCheckActivity) context;
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.inventory_common, menu);
        // Of the shared inventory menu, the add and delete entries are removed and the rest,
        // including save, are kept.
        menu.removeItem(R.id.menu_add);
        menu.removeItem(R.id.menu_delete);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_list_si_inventory_check, container, false);
        totalText = rootView.findViewById(R.id.tvTotal);
        bindViews(rootView, savedInstanceState);
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            // Saving needs the adapter's changed flag and at least one checked row. A changed
            // adapter with no checked rows shows a message dialog instead, and an unchanged
            // adapter only shows a toast.
            case R.id.menu_save:
                if (adapter.isChanged()) {
                    final List<InventorySIOperationItem> checkedList = adapter.getCheckedItems();
                    if (checkedList.size() > 0) {
                        final MessageDialog dialog = new MessageDialog(activity);
                        dialog.setMessage(R.string.msgConfirmSave);
                        dialog.setConfirmCallback(new ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                // The text of filterEdit is saved as the remark. The operation
                                // type is set to 6 and the current user's account is recorded as
                                // the operator.
                                String remark = filterEdit.getText().toString().trim();
                                InventorySIOP siop = new InventorySIOP();
                                siop.setRemark(remark);
                                siop.setOperationType(6);
                                siop.setOperator(activity.getCurrentUser().getAccount());
                                presenter.save(siop, checkedList);
                                // The changed flag is cleared right after the save request, so
                                // pressing save again reports that nothing changed.
                                adapter.setChanged(false);
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    } else {
                        MessageDialog dialog = new MessageDialog(activity);
                        dialog.setMessage(R.string.lbNothingChange);
                        dialog.show();
                    }
                    // The event counts as consumed only on the changed path. Every other case
                    // falls through and returns false.
                    return true;

                } else {
                    Toast.makeText(activity, R.string.lbNothingChange, Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
        return false;
    }

    public void updateTotal() {
        // getString needs an attached fragment, so without a context the total is left as it is.
        if (getContext() == null) {
            return;
        }
        // The amounts of the adapter's rows are added up. For example, rows with amounts 2.5 and 4
        // give 6.5, shown after the lbTotalM label through moneyFormatter. Just after loadItems
        // every amount is 0, so the total is 0.
        double total = 0;
        if (adapter != null) {
            List<InventorySIOperationItem> list = adapter.getItems();
            if (list != null && list.size() > 0) {
                for (InventorySIOperationItem si : list) {
                    total += si.getAmount();
                }
            }
        }
        totalText.setText(getString(R.string.lbTotalM) + moneyFormatter.format(total));
    }
}
