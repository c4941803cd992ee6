/*
 * Shows the hosting activity's stock items in a list, filtered by category, by location and by
 * whether zero-quantity items are included, with totals of quantity and value. It can also mail
 * the filtered list as a CSV file. onAttach keeps the activity and onCreateView finds the views.
 * onActivityCreated builds both spinner lists with an "all" entry at index 0, reads the checkbox,
 * binds the listeners and does the first load. Every spinner or checkbox change stores the new
 * choice in a field and calls reloadItems, which rebuilds the items list that both the adapter and
 * the CSV export read.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.InventoryAnalysisAdapter2;
import app.adapter.ListTextAdapter;
import app.presenter.InventoryAnalysisPresenter2;
import app.format.CsvWriter;
import app.log.DateFormatter;
import app.util.DateTimeUtil;
import app.log.ErrorLogger;
import app.util.NumberFormatter;
import app.pos.helper.LoginHelper;
import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.Field;
import com.dormevo.pos.bean.Item;
import com.dormevo.restpos.InventorySimpleAnalysisActivity;
import com.dormevo.restpos.fragment.BaseFragment;
import com.dormevo.restpos.st.R;
import com.dormevo.restpos.view.ListDividerDecoration;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class InventoryAnalysisFragment2 extends BaseFragment {

    // views and adapters
    private InventorySimpleAnalysisActivity activity;
    private Spinner categorySpinner;
    private Spinner locationSpinner;
    private CheckBox zeroCheckBox;

    private RecyclerView recyclerView;
    private TextView emptyView;
    private View totalLayout;
    private TextView countView;
    private TextView amountView;

    private InventoryAnalysisAdapter2 itemAdapter;

    // data
    private List<Category> categories = new ArrayList<>();
    /**
     * Spinner rows: entry 0 is the "all" choice with id 0, and the rest follow the order of
     * categories. collectItems relies on that order when it subtracts one from the position.
     */
    private List<Field> categoryFields = new ArrayList<>();
    private List<Field> locationFields = new ArrayList<>();
    // item list
    private List<Item> items = new ArrayList<>();
    // spinner chosen
    private int categoryIndex = 0;
    private int locationIndex = 0;
    // check box
    private boolean includeZeroStock;
    // total
    private double totalCount = 0;
    /**
     * Sums over the items left after filtering, recomputed from zero on each reload.
     */
    private double totalAmount = 0;

    private InventoryAnalysisPresenter2 posSettings;

    /**
     * Id of the location chosen in the spinner. The "all" entry gives 0, but reloadItems ignores
     * this id whenever locationIndex is 0.
     */
    private long selectedLocationId;


    /**
     * Each listener stores its new choice in a field before calling reloadItems, which reads those
     * fields, not the widgets.
     */
    private void bindListeners() {
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                categoryIndex = position;
                reloadItems();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        locationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                locationIndex = position;
                reloadItems();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        zeroCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                includeZeroStock = isChecked;
                reloadItems();
            }

        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        posSettings = activity.getPresenter();
        categories.clear();
        categories.addAll(activity.getCategories());
        categoryFields.clear();
        // Inserted first so that spinner position 0 means all categories, and each category lands
        // at its own index plus one. For example, with categories [A, B], B is at spinner position
        // 2.
        categoryFields.add(0, new Field(0L, getString(R.string.inventoryAnalysisAllCate)));
        int i = 0;
        for (Category c : categories) {
            i++;
            categoryFields.add(i, new Field((int) c.getId(), c.getName()));
        }
        locationFields.clear();
        locationFields.addAll(activity.getFields());
        // The "all" entry is inserted at index 0 after the activity's locations are added,
        // shifting them up by one. Its id 0 is never used for filtering, because reloadItems
        // checks locationIndex instead.
        locationFields.add(0, new Field(0L, getString(R.string.inventoryAnalysisAllLoc)));

        ListTextAdapter categoryListTextAdapter = new ListTextAdapter<Field>(categoryFields, activity) {
            @Override
            public void bindText(TextView textView, int pos) {
                textView.setText(categoryFields.get(pos).getName());
            }
        };

        ListTextAdapter locationListTextAdapter = new ListTextAdapter<Field>(locationFields, activity) {
            @Override
            public void bindText(TextView textView, int pos) {
                textView.setText(locationFields.get(pos).getName());
            }
        };

        categorySpinner.setAdapter(categoryListTextAdapter);
        locationSpinner.setAdapter(locationListTextAdapter);
        selectedLocationId = locationFields.get(0).getId();
        // Read before the listeners are bound and before the first reload, so the initial list
        // follows the checkbox's current state.
        includeZeroStock = zeroCheckBox.isChecked();

        bindListeners();
        reloadItems();
    }


    private String[] columnTitles() {
        String[] title = {getString(R.string.lbName), getString(R.string.inventoryStockQty),
                getString(R.string.lbCost), getString(R.string.inventoryTotalItemAmount),
                getString(R.string.lbCategory), getString(R.string.inventoryWarehouse)
        };
        return title;
    }

    /**
     * Appends one row per item, in the column order of columnTitles. Category and location names
     * are looked up by id in maps built from the activity, and an unknown id leaves that cell
     * empty. The location map has no "all" entry, because it is built from the activity's list
     * rather than locationFields.
     */
    private void fillRows(List<Item> items, List<String[]> rows) {

        List<Field> locations = activity.getFields();
        Map<Long, Field> locationMap = new HashMap<>();
        for (Field field : locations) {
            locationMap.put(field.getId(), field);
        }
        Map<Long, String> categoryNameMap = activity.getCategoryNames();

        String category;
        String location;
        for (Item item : items) {
            category = "";
            location = "";
            if (categoryNameMap.containsKey(item.getCategoryId())) {
                category = categoryNameMap.get(item.getCategoryId());
            }
            // Converts the location id to a long through its string form, since long is the key
            // type of locationMap.
            long locationId = Long.parseLong(item.getLocationId() + "");
            if (locationMap.containsKey(locationId)) {
                location = locationMap.get(locationId).getName();
            }
            // The amount is cost times quantity; for example, cost 2.5 and qty 3 give 7.5. All
            // numeric cells are written by plain string concatenation rather than with the
            // formatters used on screen.
            double amount = item.getCost() * item.getQty();
            String[] row = {item.getName(), item.getQty() + "", item.getCost() + "", amount + "", category, location};
            rows.add(row);
        }
    }


    /**
     * Exports what is currently shown, because items holds only the filtered rows; with nothing
     * shown it only displays a toast. The CSV goes to the app cache directory, named with the
     * current date. It is then passed to LoginHelper.sendEmail with the company's address and a
     * subject made of the company name plus the file name. An IOException is logged, and if the
     * write throws, sendEmail is skipped.
     */
    private void exportCsv() {
        if (items.isEmpty()) {
            Toast.makeText(activity, R.string.empty, Toast.LENGTH_LONG).show();
            return;
        }
        List<String[]> rows = new ArrayList<>();
        rows.add(columnTitles());
        fillRows(items, rows);
        try {
            String now = DateFormatter.format(DateTimeUtil.now(), "yyyy_MM_dd");
            String name = "Inventory_Analysis_" + now;
            String fileName = activity.getCacheDir().getPath() + "/" + name + ".csv";
            CsvWriter.write(fileName, null, rows);
            LoginHelper.sendEmail(activity, fileName, new String[]{company.getEmail()}, company.getName() + " - " + name);
        } catch (IOException e) {
            ErrorLogger.log(e);
        }

    }

    /**
     * Rebuilds the list from scratch. The filters run on a fresh copy of the category item lists,
     * so removing entries from items never touches the Category objects.
     */
    private void reloadItems() {
        selectedLocationId = locationFields.get(locationIndex).getId();
        items.clear();
        totalCount = 0;
        totalAmount = 0;
        List<Item> temp = collectItems(categoryIndex);
        items.addAll(temp);
        Iterator<Item> iterator = items.iterator();
        while (iterator.hasNext()) {
            Item item = iterator.next();
            // An item is dropped if a specific location is chosen and the item is elsewhere, or if
            // zero stock is excluded and its quantity is 0. Kept items add qty to totalCount and
            // cost × qty to totalAmount. For example, kept items (qty 3, cost 2.5) and (qty 2,
            // cost 1) give totals 5 and 9.5.
            if ((locationIndex > 0 && item.getLocationId() != selectedLocationId) ||
                    (!includeZeroStock && item.getQty() == 0)) {
                iterator.remove();
            } else {
                totalCount = totalCount + item.getQty();
                totalAmount = totalAmount + item.getCost() * item.getQty();
            }
        }
        if (items.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        // A new adapter is built on every reload instead of notifying the old one, so the
        // RecyclerView always binds against the freshly filtered list.
        itemAdapter = new InventoryAnalysisAdapter2(activity, items);
        recyclerView.setAdapter(itemAdapter);
        // Hidden whenever the summed quantity is 0, which includes an empty list.
        totalLayout.setVisibility(totalCount == 0 ? View.GONE : View.VISIBLE);
        countView.setText(NumberFormatter.format(totalCount, 2));
        amountView.setText(moneyFormat.format(totalAmount));
    }

    /**
     * Index 0 gathers the items of every category, in category order. Any other index reads a
     * single category, offset by one for the "all" entry; for example, index 1 reads
     * categories.get(0).
     */
    private List<Item> collectItems(int categoryIndex) {
        List<Item> temp = new ArrayList<>();
        if (categoryIndex == 0) {
            for (Category c : categories) {
                temp.addAll(c.getItemList());
            }
        } else {
            temp.addAll(categories.get(categoryIndex - 1).getItemList());
        }
        return temp;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an InventorySimpleAnalysisActivity or this cast throws.
        // onActivityCreated and the export take categories, locations, names and the presenter
        // from it.
        activity = (InventorySimpleAnalysisActivity) context;
        // Needed so that onCreateOptionsMenu is called and the export menu item appears.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.export_csv, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_export:
                this.exportCsv();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_list_si_inventory_analysis, container, false);

        categorySpinner = (Spinner) rootView.findViewById(R.id.spCategory);
        locationSpinner = (Spinner) rootView.findViewById(R.id.spLocation);
        zeroCheckBox = (CheckBox) rootView.findViewById(R.id.cbZero);
        zeroCheckBox.setVisibility(View.VISIBLE);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        totalLayout = rootView.findViewById(R.id.totalLayout);
        countView = (TextView) rootView.findViewById(R.id.tvCount);
        amountView = (TextView) rootView.findViewById(R.id.tvAmount);
        emptyView = (TextView) rootView.findViewById(R.id.emptyView);

        recyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this.activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new ListDividerDecoration(this.activity, 1));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        return rootView;
    }

}
