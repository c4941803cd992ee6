/*
 * Lists inventory analysis rows with category, location and zero-quantity filters, and can export
 * the rows as a CSV file sent by email. The host IaOtherAnalysisActivity supplies the presenter.
 * The first load and the search button both go through its fetchAnalysis, and results come back
 * through onAnalysisLoaded or onDataLoaded, which replace analysisList and redraw through
 * updateList. The filter lists come from the arguments in onCreate or later from setCategoryFields
 * and setLocationFields. Each spinner shows an extra first entry, so spinner position i maps to
 * list index i - 1. Views are found in onCreateView before onActivityCreated fills them and wires
 * them up.
 */
package app.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.InventoryAnalysisAdapter;
import app.format.ConfirmClickListener;
import app.format.CsvWriter;
import app.helper.ActivityNavigator;
import app.helper.ActivityUtils;
import app.helper.RecyclerLayouts;
import app.locale.FileUtils2;
import app.log.DateFormatter;
import app.log.DateUtil;
import app.log.ErrorLogger;
import app.presenter.InventoryAnalysisPresenter;

import com.dormevo.pos.bean.Field;
import com.dormevo.pos.bean.InventoryAnalysis;
import com.dormevo.restpos.IaOtherAnalysisActivity;
import com.dormevo.restpos.fragment.BaseFragment;
import com.dormevo.restpos.st.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InventoryAnalysisFragment extends BaseFragment {

    private IaOtherAnalysisActivity activity;

    private CheckBox zeroCheckBox;
    private Spinner locationSpinner;
    private Spinner categorySpinner;
    private RecyclerView recyclerView;
    private TextView emptyView;
    private Button searchButton;

    private InventoryAnalysisAdapter adapter;
    private List<InventoryAnalysis> analysisList;
    private List<Field> warehouses;
    private List<Field> categories;
    private InventoryAnalysisPresenter analysisPresenter;
    /**
     * Builds a new adapter over the current list on each call rather than notifying the old one,
     * so it also takes effect after analysisList has been replaced; an empty list shows emptyView
     * instead.
     */
    private void updateList() {
        if (analysisList.size() > 0) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            adapter = new InventoryAnalysisAdapter(analysisList, activity);
            recyclerView.setAdapter(adapter);

        } else {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);

        }

    }

    @Override
    public void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);
        // Starts empty so exportCsv has a list to check before the first result arrives.
        analysisList = new ArrayList<InventoryAnalysis>();

        analysisPresenter = activity.getPresenter();
        zeroCheckBox.setChecked(true);

        List<String> inventoryCategorys = ActivityUtils.toNameList(categories);
        // The inserted "all" entry at position 0 shifts each category down one place, and the
        // search handler undoes this with index - 1.
        inventoryCategorys.add(0, getString(R.string.inventoryAnalysisAllCate));
        ArrayAdapter<String> spCategoryDataAdapter = new ArrayAdapter<String>(activity,
                android.R.layout.simple_spinner_dropdown_item, inventoryCategorys);
        categorySpinner.setAdapter(spCategoryDataAdapter);

        List<String> warehouseList = ActivityUtils.toNameList(warehouses);
        warehouseList.add(0, getString(R.string.inventoryAnalysisAllLoc));
        ArrayAdapter<String> sWareHouseDataAdapter = new ArrayAdapter<String>(activity,
                android.R.layout.simple_spinner_dropdown_item, warehouseList);
        locationSpinner.setAdapter(sWareHouseDataAdapter);

        searchButton.setOnClickListener(new ConfirmClickListener(resources) {

            @Override
            protected void onConfirmedClick() {
                String category = "";
                String location = "";
                int selectedIndex = categorySpinner.getSelectedItemPosition();
                int selectedIndex2 = locationSpinner.getSelectedItemPosition();
                // position 0 is the "all" entry
                if (selectedIndex != 0) {
                    // Skips the added "all" entry: with spinner entries [all, A, B], position 2
                    // gives categories.get(1), which is B.
                    category = categories.get(selectedIndex - 1).getName();
                }
                if (selectedIndex2 != 0) {
                    location = warehouses.get(selectedIndex2 - 1).getName();
                }
                // An empty string is passed for a filter left on its "all" entry.
                analysisPresenter.fetchAnalysis(category, location, zeroCheckBox.isChecked());
            }
        });
        // The first load applies no filters and passes true for the zero flag, matching the
        // checkbox checked above.
        analysisPresenter.fetchAnalysis("", "", true);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (IaOtherAnalysisActivity) activity;
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        // Rebuilds the adapter over the current rows after a configuration change.
        updateList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        Bundle bundle = getArguments();
        // Without arguments (the fragment of the analysis screen's layout) both lists start empty
        // and the host sets them once loaded (setCategoryFields, setLocationFields).
        if (bundle == null) {
            bundle = new Bundle();
        }
        warehouses = bundle
                .getParcelableArrayList("bundleInventoryWarehouse");
        categories = bundle
                .getParcelableArrayList("bundleInventoryCategory");
        if (warehouses == null) {
            warehouses = new ArrayList<>();
        }
        if (categories == null) {
            categories = new ArrayList<>();
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Adds the export menu, whose menu_export item is handled in onOptionsItemSelected.
        inflater.inflate(R.menu.export_csv, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ia_other_analysis, container, false);

        categorySpinner = (Spinner) view.findViewById(R.id.spCategory);
        locationSpinner = (Spinner) view.findViewById(R.id.spLocation);
        searchButton = (Button) view.findViewById(R.id.btnSearch);
        zeroCheckBox = (CheckBox) view.findViewById(R.id.cbZero);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        RecyclerLayouts.applyVerticalList(recyclerView, activity);

        emptyView = (TextView) view.findViewById(R.id.emptyView);

        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_export) {
            // Exports only when the configured export folder is writable; otherwise the user is
            // sent to choose one.
            if (FileUtils2.canWrite(appConfig.getExportFolderUri())) {
                exportCsv();
            } else {
                ActivityUtils.promptExportFolder(activity);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Writes one row per analysisList entry into a CSV file under the activity's cache directory,
     * turning quantity, cost and amount into text by string concatenation. It then hands the file
     * to an email intent addressed to the company's email. With no rows it only shows a toast.
     */
    public void exportCsv() {
        if (analysisList.size() > 0) {
            String[] headers = new String[]{getString(R.string.lbName),
                    getString(R.string.inventoryStockQty),
                    getString(R.string.lbCost),
                    getString(R.string.inventoryTotalItemAmount),
                    getString(R.string.lbCategory),
                    getString(R.string.inventoryWarehouse)};
            List<String[]> dataList = new ArrayList<String[]>();
            for (InventoryAnalysis e : analysisList) {
                String[] data = new String[]{e.getItemName(), e.getQty() + "",
                        e.getCost() + "", e.getAmount() + "", e.getCategory(),
                        e.getLocation()};
                dataList.add(data);
            }
            try {
                String fileName = "Inventory_Analysis_"
                        + DateFormatter.format(DateUtil.currentDate(), "yyyy_MM_dd");
                String fileUri = activity.getCacheDir().getPath() + "/" + fileName + ".csv";
                CsvWriter.write(fileUri, headers, dataList);
                ActivityNavigator.sendEmail(activity, fileUri,
                        new String[]{company.getEmail()}, company.getName() + " - "
                                + fileName);
            } catch (IOException ex) {
                // A write failure is only logged, and no email is sent, because sendEmail comes
                // after the write inside the try block.
                ErrorLogger.log(ex);
            }

        } else {
            Toast.makeText(activity, R.string.empty, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * The categories of the category filter; the list starts with the host's "all" entry.
     */
    public void setCategoryFields(List<Field> categoryFields) {
        // Needs a non-empty list with the "all" entry first, or subList throws. The full list goes
        // to the spinner while the copy without that entry is kept, so spinner position i still
        // maps to categories.get(i - 1). The spinner must already exist, so this has to be called
        // after onCreateView.
        categories = new ArrayList<>(categoryFields.subList(1, categoryFields.size()));
        categorySpinner.setAdapter(new ArrayAdapter<String>(activity,
                android.R.layout.simple_spinner_dropdown_item, ActivityUtils.toNameList(categoryFields)));
    }

    /**
     * The locations of the location filter; the list starts with the host's "all" entry.
     */
    public void setLocationFields(List<Field> locationFields) {
        // Follows the same rule as setCategoryFields: a non-empty list whose first entry is the
        // "all" entry, called only after onCreateView.
        warehouses = new ArrayList<>(locationFields.subList(1, locationFields.size()));
        locationSpinner.setAdapter(new ArrayAdapter<String>(activity,
                android.R.layout.simple_spinner_dropdown_item, ActivityUtils.toNameList(locationFields)));
    }

    public void onAnalysisLoaded(Map<String, Object> result) {
        onDataLoaded(result);
    }

    @SuppressWarnings("unchecked")
    public void onDataLoaded(Map<String, Object> result) {
        // The rows come from the map's "serviceData" entry. The cast checks only that the value is
        // a List, so elements of another type fail later, when the adapter or the export reads
        // them.
        analysisList = (List<InventoryAnalysis>) result.get("serviceData");
        updateList();
    }

}
