/*
 * An inventory analysis screen that lists items drawn from their categories, filtered by category,
 * by warehouse and by whether zero quantities are shown, with totals for quantity and cost.
 * Warehouses come from the fragment arguments in onCreate, while categories and their items come
 * in through onDataLoaded after the presenter's loadData call. Every filter change runs
 * updateTotals, which stores the filtered list in the items field, binds a new adapter and
 * recomputes the totals. The export menu writes that same filtered list to a CSV file in the cache
 * directory and hands the file to ActivityNavigator.sendEmail with the company's email address.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.format.CsvWriter;
import app.format.QuantityFormatter;
import app.helper.ActivityNavigator;
import app.helper.ActivityUtils;
import app.helper.RecyclerLayouts;
import app.log.DateFormatter;
import app.log.DateUtil;
import app.log.ErrorLogger;
import app.presenter.InventoryAnalysisPresenter2;
import app.adapter.BaseRecyclerAdapter;

import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.Field;
import com.dormevo.pos.bean.Item;
import com.dormevo.restpos.IsOtherAnalysisActivity;
import com.dormevo.restpos.st.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class InventoryAnalysisFragment extends BaseFragment {

    /**
     * Set by onDataLoaded and null until then. The zero-quantity checkbox listener uses that null
     * to skip filtering.
     */
    private List<Category> categories;
    /**
     * Warehouses in the same order as the location spinner, after its leading "all" entry.
     */
    private List<Field> warehouses;
    /**
     * The last list filtered by updateTotals. exportCsv writes exactly these items.
     */
    private List<Item> items;

    /**
     * Maps category id to category name. It is rebuilt on each onDataLoaded, and ids that are not
     * found show as empty strings.
     */
    private Map<Long, String> categoryNames;

    private Spinner categorySpinner;
    private Spinner locationSpinner;
    private CheckBox zeroCheckBox;
    private RecyclerView recyclerView;
    private View totalLayout;
    private TextView countView;
    private TextView amountView;
    private TextView emptyView;

    /**
     * Spinner positions, where 0 means all. A position p above 0 maps to list index p - 1.
     */
    private int categoryIndex = 0;
    private int locationIndex = 0;
    private InventoryAnalysisPresenter2 inventoryPresenter;
    private IsOtherAnalysisActivity activity;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // An "all locations" entry is inserted at position 0, so spinner position 1 is
        // warehouses.get(0).
        List<String> locationNames = ActivityUtils.fieldNames(warehouses);
        locationNames.add(0, getString(R.string.inventoryAnalysisAllLoc));
        ArrayAdapter<String> locationAdapter = new ArrayAdapter<>(activity,
                android.R.layout.simple_spinner_dropdown_item, locationNames);
        locationSpinner.setAdapter(locationAdapter);

        inventoryPresenter = activity.getPresenter();
        // Starts the load. The categories stay null until onDataLoaded supplies them.
        inventoryPresenter.loadData();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (IsOtherAnalysisActivity) context;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Warehouses are read under the bundleInventoryWarehouse key. The spinner setup, the CSV
        // rows and the adapter all iterate this list.
        warehouses = getArguments().getParcelableArrayList("bundleInventoryWarehouse");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.export_csv, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_is_inventory_analysis, container, false);

        // This is non editable dropdown list.
        categorySpinner = (Spinner) rootView.findViewById(R.id.spCategory);
        locationSpinner = (Spinner) rootView.findViewById(R.id.spLocation);

        zeroCheckBox = (CheckBox) rootView.findViewById(R.id.cbZero);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        RecyclerLayouts.applyVerticalList(recyclerView, activity);

        totalLayout = rootView.findViewById(R.id.totalLayout);
        countView = (TextView) rootView.findViewById(R.id.tvCount);
        amountView = (TextView) rootView.findViewById(R.id.tvAmount);
        emptyView = (TextView) rootView.findViewById(R.id.emptyView);

        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Only a real change of position refilters. Because categoryIndex starts at 0, a
                // reported position 0 does not trigger a second refilter.
                if (categoryIndex != pos) {
                    categoryIndex = pos;
                    updateTotals();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        locationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Uses the same change check as the category spinner.
                if (locationIndex != pos) {
                    locationIndex = pos;
                    updateTotals();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        zeroCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Every toggle re-filters once data is loaded; when unchecked, items with zero
                // quantity are hidden.
                if (categories != null) {
                    updateTotals();
                }
            }
        });

        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.menu_export) {
            exportCsv();
        }
        // Exporting does not consume the event; the superclass result is returned.
        return super.onOptionsItemSelected(item);
    }

    public void onDataLoaded(Map<String, Object> result) {
        // Expects the serviceData entry to hold the category list, with each category carrying its
        // own items.
        categories = (List<Category>) result.get("serviceData");
        //set categoryId and categoryName
        categoryNames = new HashMap<>();
        for (Category category : categories) {
            categoryNames.put(category.getId(), category.getName());
        }
        List<String> categoryList = ActivityUtils.categoryNames(categories);
        // The "all categories" entry at position 0 matches the index - 1 lookup in filterItems.
        categoryList.add(0, getString(R.string.inventoryAnalysisAllCate));
        ArrayAdapter<String> categoryAdapter = new ArrayAdapter<>(activity,
                android.R.layout.simple_spinner_dropdown_item, categoryList);
        categorySpinner.setAdapter(categoryAdapter);

        // Applies the current filters, including a checkbox state set before the data arrived.
        updateTotals();
    }

    /**
     * Appends one row per item, with columns in the order of getColumnTitles. A category or
     * warehouse that is not found becomes an empty string.
     */
    private void fillRows(List<Item> items, List<String[]> rows) {
        Map<Long, Field> locationMap = new HashMap<>();
        for (Field location : warehouses) {
            locationMap.put(location.getId(), location);
        }

        for (Item item : items) {
            String category = "";
            if (categoryNames.containsKey(item.getCategoryId())) {
                category = categoryNames.get(item.getCategoryId());
            }
            // The location id is turned into a long so it matches the map's Long keys.
            long locationId = Long.parseLong("" + item.getLocationId());
            String location = "";
            if (locationMap.containsKey(locationId)) {
                location = locationMap.get(locationId).getName();
            }

            // Cost times quantity, for example cost 2.5 and quantity 4 give 10. It is written as
            // plain number text, not through currencyFormatter.
            String amount = "" + (item.getCost() * item.getQty());

            rows.add(new String[]{item.getName(), "" + item.getQty(), "" + item.getCost(), amount, category, location
            });
        }
    }

    private String[] getColumnTitles() {
        return new String[]{
                getString(R.string.lbName),
                getString(R.string.inventoryStockQty),
                getString(R.string.lbCost),
                getString(R.string.inventoryTotalItemAmount),
                getString(R.string.lbCategory),
                getString(R.string.inventoryWarehouse)
        };
    }

    /**
     * When the filtered list is null or empty, only the empty message is shown. Otherwise a header
     * row followed by one row per item is written.
     */
    private void exportCsv() {

        if (items != null && !items.isEmpty()) {
            List<String[]> rows = new ArrayList<>();
            rows.add(getColumnTitles());
            fillRows(items, rows);

            try {
                // The file name carries today's date as yyyy_MM_dd, so every export on the same
                // day uses the same cache path.
                String name = "Inventory_Analysis_" + DateFormatter.format(DateUtil.now(), "yyyy_MM_dd");
                String path = activity.getCacheDir().getPath() + "/" + name + ".csv";
                CsvWriter.write(path, null, rows);
                // The file goes to the company's email address, titled with the company name, a
                // dash and the file name.
                ActivityNavigator.sendEmail(activity, path, new String[] { company.getEmail() },
                        company.getName() + " - " + name);
            } catch (IOException e) {
                // A write failure is logged and its message is shown to the user.
                ErrorLogger.log(e);
                Toast.makeText(activity, e.toString(), Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(activity, R.string.empty, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds a new list, so the removals below never change the categories' own item lists. It
     * starts from the items of all categories (index 0) or of one category (index - 1), drops
     * items in other warehouses when a location is chosen, and drops zero-quantity items while the
     * checkbox is unchecked.
     */
    private List<Item> filterItems() {
        List<Item> list = new ArrayList<>();
        if (categoryIndex == 0) {
            for (Category category : categories) {
                list.addAll(category.getItemList());
            }
        } else {
            list.addAll(categories.get(categoryIndex - 1).getItemList());
        }

        if (locationIndex > 0 && list.size() > 0) {
            // For example, locationIndex 2 keeps only the items whose location id equals the id of
            // warehouses.get(1).
            long locId = warehouses.get(locationIndex - 1).getId();
            Iterator<Item> iter = list.iterator();
            while (iter.hasNext()) {
                Item item = iter.next();
                if (item.getLocationId() != locId) {
                    iter.remove();
                }
            }
        }
        // Only quantities exactly equal to 0 are removed; negative quantities stay.
        if (!zeroCheckBox.isChecked()) {
            Iterator<Item> iter = list.iterator();
            while (iter.hasNext()) {
                Item item = iter.next();
                if (item.getQty() == 0) {
                    iter.remove();
                }
            }
        }

        return list;
    }

    /**
     * Sums quantity and cost times quantity over the filtered list. For example, items with
     * (quantity 3, cost 2) and (quantity 1, cost 5) give a count of 4 and an amount of 11.
     */
    private void updateTotals() {
        double totalCount = 0;
        double totalAmount = 0;

        items = filterItems();

        for (Item item : items) {
            totalCount += item.getQty();
            totalAmount += item.getCost() * item.getQty();
        }
        if (items.size() > 0) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            // A new adapter is built on every refilter instead of updating the old one.
            InventoryAnalysisAdapter adapter = new InventoryAnalysisAdapter(activity, items, warehouses, categoryNames);
            recyclerView.setAdapter(adapter);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        // The totals are hidden whenever the summed quantity is 0, including when every visible
        // item has zero quantity or the quantities cancel out.
        totalLayout.setVisibility(totalCount == 0 ? View.GONE : View.VISIBLE);
        countView.setText(QuantityFormatter.format(totalCount, 2));
        amountView.setText(currencyFormatter.format(totalAmount));
    }

    /**
     * Row adapter over the filtered items. Each row shows name, category, cost, quantity, price,
     * amount and warehouse name.
     */
    private class InventoryAnalysisAdapter
            extends BaseRecyclerAdapter<InventoryAnalysisAdapter.InventoryAnalysisViewHolder> {

        private final List<Item> items;
        private final Map<Long, String> categoryNames;
        private final Map<Long, Field> locationsById;

        InventoryAnalysisAdapter(Context context, List<Item> items, List<Field> warehouses,
                                 Map<Long, String> categoryNames) {
            super(context);
            this.items = items;
            this.categoryNames = categoryNames;

            // Warehouses are indexed by id once per adapter, so each bind is a single map lookup.
            locationsById = new HashMap<>();
            for (Field warehouse : warehouses) {
                locationsById.put(warehouse.getId(), warehouse);
            }
        }

        @Override
        protected void bindHolder(InventoryAnalysisViewHolder holder, int position) {
            Item item = items.get(position);
            holder.nameView.setText(item.getName());

            long categoryId = item.getCategoryId();
            String category = categoryNames.containsKey(categoryId) ? categoryNames.get(categoryId) : "";
            holder.categoryView.setText(category);
            holder.costView.setText(currencyFormatter.format(item.getCost()));
            holder.qtyView.setText(QuantityFormatter.format(item.getQty(), 2));
            holder.priceView.setText(currencyFormatter.format(item.getPrice()));
            double amount = item.getCost() * item.getQty();
            holder.amountView.setText(currencyFormatter.format(amount));

            // The row's location spinner is hidden and the warehouse name is shown as plain text
            // instead.
            holder.locationSpinner.setVisibility(View.GONE);
            holder.locationView.setVisibility(View.VISIBLE);
            long locationId = item.getLocationId();
            String location = locationsById.containsKey(locationId)
                    ? locationsById.get(locationId).getName() : "";
            holder.locationView.setText(location);
        }

        @Override
        protected InventoryAnalysisViewHolder createViewHolder(ViewGroup parent) {
            // Inflates with the fragment's context field.
            LayoutInflater inflater = LayoutInflater.from(InventoryAnalysisFragment.this.context);
            View view = inflater.inflate(R.layout.adapter_is_analysis, parent, false);
            return new InventoryAnalysisViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Caches the row's views once per holder, so bindHolder needs no lookups.
         */
        static class InventoryAnalysisViewHolder extends RecyclerView.ViewHolder {

            final TextView nameView;
            final TextView costLabelView;
            final TextView costView;
            final TextView qtyLabelView;
            final TextView qtyView;
            final TextView extraLabelView;
            final TextView priceView;
            final TextView pointView;
            final TextView pointView1;
            final TextView pointView2;
            final TextView amountView;
            final TextView categoryView;
            final TextView locationView;
            final Spinner locationSpinner;

            InventoryAnalysisViewHolder(View view) {
                super(view);
                nameView = (TextView) view.findViewById(R.id.tvName);
                costLabelView = (TextView) view.findViewById(R.id.tv_purchase_return_cost_name);
                costView = (TextView) view.findViewById(R.id.tvCost);
                qtyLabelView = (TextView) view.findViewById(R.id.tvQtyName);
                qtyView = (TextView) view.findViewById(R.id.tv1);
                extraLabelView = (TextView) view.findViewById(R.id.textView12);
                priceView = (TextView) view.findViewById(R.id.tvPrice);
                pointView = (TextView) view.findViewById(R.id.textPoint);
                pointView1 = (TextView) view.findViewById(R.id.textPoint1);
                pointView2 = (TextView) view.findViewById(R.id.textPoint2);
                amountView = (TextView) view.findViewById(R.id.tvAmount);
                categoryView = (TextView) view.findViewById(R.id.tvCategory);
                locationView = (TextView) view.findViewById(R.id.tvLoc);
                locationSpinner = (Spinner) view.findViewById(R.id.spLoc);
            }
        }

    }

}
