/*
 * Builds category and location pickers from the host activity's lists, and every pick rebuilds the
 * rows through loadItems, which keeps the chosen category's items stocked at the chosen location.
 * The rows live in one list shared with the cost adapter, which records whether any cost was
 * edited. Save asks the adapter for its changed rows, asks the user to confirm, and hands a new
 * operation with those rows to the presenter. The host calls reload after a cost is entered,
 * updateCategories to reload the rows from its category list, and isUnchanged to learn whether
 * edits are pending.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.InventoryCostAdjustAdapter;
import app.adapter.ListTextAdapter;
import app.presenter.InventorySimpleAdjustCostPresenter;

import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.Field;
import com.dormevo.pos.bean.InventorySIOP;
import com.dormevo.pos.bean.InventorySIOperationItem;
import com.dormevo.pos.bean.Item;
import com.dormevo.restpos.InventorySimpleAdjustCostActivity;
import com.dormevo.restpos.fragment.BaseFragment;
import com.dormevo.restpos.st.R;
import com.dormevo.restpos.view.ListDividerDecoration;

import dialog.MessageDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Cost adjustment of the simple inventory: the items of one category at one location with their
 * cost; a row is tapped to enter a new cost, and saving records an operation of type 8 with the
 * changed rows, whose amount is the cost difference times the stock.
 */
public class InventoryAdjustCostFragment extends BaseFragment {

    /**
     * Set by the cast in onAttach, so a host of any other type fails there with a
     * ClassCastException.
     */
    private InventorySimpleAdjustCostActivity activity;
    private InventorySimpleAdjustCostPresenter presenter;

    private Spinner categorySpinner;
    private Spinner locationSpinner;
    private EditText remarkEdit;
    private RecyclerView recyclerView;
    private TextView emptyView;
    private TextView totalText;
    private LinearLayout dataLayout;
    private InventoryCostAdjustAdapter adapter;

    /**
     * Kept so that loadItems can reach each category's item list; categoryFields holds one entry
     * per category, in the same order.
     */
    private final List<Category> categories = new ArrayList<>();
    private final List<Field> categoryFields = new ArrayList<>();
    private final List<Field> locationFields = new ArrayList<>();
    /**
     * The same list object is given to the adapter, so it is cleared and refilled in place and
     * never replaced.
     */
    private final List<InventorySIOperationItem> items = new ArrayList<>();
    /**
     * Positions in categoryFields and locationFields, written by the spinner listeners; both start
     * at 0, the first entries.
     */
    private int categoryIndex;
    private int locationIndex;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (InventorySimpleAdjustCostActivity) context;
        // Without this call onCreateOptionsMenu and onOptionsItemSelected are never called for
        // this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_si_inventory_check, container, false);
        totalText = view.findViewById(R.id.tvTotal);
        categorySpinner = view.findViewById(R.id.spCategory);
        locationSpinner = view.findViewById(R.id.spLocation);
        remarkEdit = view.findViewById(R.id.et);
        recyclerView = view.findViewById(R.id.recyclerView);
        emptyView = view.findViewById(R.id.emptyView);
        dataLayout = view.findViewById(R.id.lvData);
        // The shared layout has a barcode search row, which cost adjustment does not use.
        view.findViewById(R.id.layoutBarcodeSearch).setVisibility(View.GONE);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.addItemDecoration(new ListDividerDecoration(activity, DividerItemDecoration.VERTICAL));
        return view;
    }

    /**
     * The host must have at least one category and one location.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        presenter = activity.getPresenter();
        categories.addAll(activity.getCategories());
        // Each Field carries the category's id, and loadItems matches categories by that id, not
        // by list position.
        for (Category category : categories) {
            categoryFields.add(new Field(category.getId(), category.getName()));
        }
        locationFields.addAll(activity.getFields());
        categorySpinner.setAdapter(new ListTextAdapter<Field>(categoryFields, activity) {
            @Override
            public void bindText(TextView view, int i) {
                view.setText(categoryFields.get(i).getName());
            }
        });
        locationSpinner.setAdapter(new ListTextAdapter<Field>(locationFields, activity) {
            @Override
            public void bindText(TextView view, int i) {
                view.setText(locationFields.get(i).getName());
            }
        });
        // loadItems clears and rebuilds everything, so a repeated selection event for the same
        // position leaves the same rows.
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                categoryIndex = position;
                loadItems();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        locationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                locationIndex = position;
                loadItems();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // First load for the first category and first location, indexes 0 and 0.
        loadItems();
    }

    /**
     * Rows for the items of the chosen category at the chosen location, each starting at the
     * item's cost.
     */
    private void loadItems() {
        // With either list empty, the index lookups below would throw, so nothing is shown.
        if (categoryFields.isEmpty() || locationFields.isEmpty()) {
            return;
        }
        long categoryId = categoryFields.get(categoryIndex).getId();
        long locationId = locationFields.get(locationIndex).getId();
        items.clear();
        // Every category with the chosen id adds its items, so two categories sharing an id would
        // both fill the list.
        for (Category category : categories) {
            if (category.getId() == categoryId) {
                for (Item item : category.getItemList()) {
                    if (item.getLocationId() == locationId) {
                        InventorySIOperationItem line = new InventorySIOperationItem();
                        line.setItem(item);
                        line.setItemName(item.getName());
                        // Price and cost both start at the item's current cost, and an amount of 0
                        // means an untouched row adds nothing to the total.
                        line.setPrice(item.getCost());
                        line.setCost(item.getCost());
                        line.setAmount(0);
                        items.add(line);
                    }
                }
            }
        }
        // The adapter is created on the first load only; later loads only notify, which works
        // because the adapter holds this same items list.
        if (adapter == null) {
            adapter = new InventoryCostAdjustAdapter(activity, items);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // A fresh load drops the edit flag, so switching category or location also counts as no
        // pending change.
        adapter.setCostChanged(false);
        // Exactly one of the empty view and the data layout is visible.
        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        dataLayout.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
        updateTotal();
    }

    private void updateTotal() {
        // Sum of the rows' amounts; rows with amounts 20 and -5 show a total of 15 in the money
        // format.
        double total = 0;
        for (InventorySIOperationItem line : items) {
            total += line.getAmount();
        }
        totalText.setText(getString(R.string.lbTotalM) + moneyFormatter.format(total));
    }

    /**
     * A cost was entered: the total follows.
     */
    public void reload() {
        updateTotal();
    }

    /**
     * The categories with their new costs, after a save.
     */
    public void updateCategories() {
        // Only the categories are reloaded; categoryFields keeps its entries, so the spinner names
        // and ids stay as before.
        categories.clear();
        categories.addAll(activity.getCategories());
        // The remark is cleared, so the next save starts without one.
        remarkEdit.setText("");
        loadItems();
    }

    /**
     * No cost has been entered since the last load.
     */
    public boolean isUnchanged() {
        // Before the first load there is no adapter, which counts as unchanged.
        return adapter == null || !adapter.isCostChanged();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The shared inventory menu loses its add and delete entries.
        inflater.inflate(R.menu.inventory_common, menu);
        menu.removeItem(R.id.menu_add);
        menu.removeItem(R.id.menu_delete);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_save) {
            // With no adapter yet, an empty list makes the save end at the toast below.
            final List<InventorySIOperationItem> changedItems =
                    adapter == null ? new ArrayList<InventorySIOperationItem>() : adapter.getChangedItems();
            if (changedItems.isEmpty()) {
                Toast.makeText(activity, R.string.lbNothingChange, Toast.LENGTH_LONG).show();
                return true;
            }
            final MessageDialog dialog = new MessageDialog(activity);
            dialog.setMessage(R.string.msgConfirmSave);
            dialog.setConfirmCallback(new MessageDialog.ConfirmCallback() {
                @Override
                public void onConfirm() {
                    // The operation is built only on confirmation, so the remark is read as it is
                    // then, trimmed.
                    InventorySIOP siop = new InventorySIOP();
                    siop.setRemark(remarkEdit.getText().toString().trim());
                    siop.setOperationType(8);
                    siop.setOperator(activity.getCurrentUser().getAccount());
                    presenter.adjustCost(siop, changedItems);
                    // Cleared after the rows go to the presenter, so isUnchanged reports true
                    // until the next edit.
                    adapter.setCostChanged(false);
                    dialog.dismiss();
                }
            });
            dialog.show();
            return true;
        }
        // Other entries are left to the host and other fragments.
        return false;
    }
}
