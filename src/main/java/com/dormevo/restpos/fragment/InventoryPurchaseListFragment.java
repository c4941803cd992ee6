/*
 * Lists inventory purchases found by date range and vendor, and shows the lines of a tapped
 * purchase. reloadPurchases asks the presenter to search, and the answer comes back through
 * onPurchasesLoaded, which replaces both the list and the adapter. A tap stores selectedPurchase
 * and asks for its lines, which showPurchaseDetail then shows in a dialog. The search runs on each
 * resume and on each press of the search button.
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
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import alert.AlertDialogBuilder;
import app.adapter.InventoryPurchaseAdapter;
import app.dialog.InventoryPurchaseDialog2;
import app.format.ConfirmClickListener;
import app.helper.RecyclerLayouts;
import app.presenter.InventoryPurchasePresenter;

import com.dormevo.pos.bean.InventoryOperationItem;
import com.dormevo.pos.bean.InventoryPurchase;
import com.dormevo.pos.bean.InventoryVendor;
import com.dormevo.restpos.InventoryOperationListActivity;
import com.dormevo.restpos.InventoryPurchaseActivity;
import com.dormevo.restpos.st.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The recorded purchases between two dates, of all vendors or one; a purchase is tapped to see its
 * lines. Add opens the purchase page of the inventory operation screen; delete-all removes the
 * purchases listed.
 */
public class InventoryPurchaseListFragment extends BaseSearchFragment {

    private InventoryPurchaseActivity activity;
    private InventoryPurchasePresenter presenter;
    private Spinner vendorSpinner;
    private List<String> vendorNames;
    /**
     * Starts empty, so delete-all before the first result finds size 0 and shows the empty
     * message.
     */
    private List<InventoryPurchase> purchases = new ArrayList<>();
    /**
     * The purchase last tapped; its lines come back through showPurchaseDetail.
     */
    private InventoryPurchase selectedPurchase;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (InventoryPurchaseActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_ia_op_list_return, container, false);
        vendorSpinner = rootView.findViewById(R.id.spVendor);
        // startDateTimeView, endDateTimeView, emptyView, searchButton and recyclerView are
        // inherited fields, set here from this layout.
        startDateTimeView = rootView.findViewById(R.id.startDateTime);
        endDateTimeView = rootView.findViewById(R.id.endDateTime);
        emptyView = rootView.findViewById(R.id.emptyView);
        searchButton = rootView.findViewById(R.id.btnSearch);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        RecyclerLayouts.applyVerticalList(recyclerView, activity);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity.setTitle(R.string.inventoryPurchaseTitle);
        presenter = activity.getPresenter();
        // The vendors come with the screen's intent; the first entry is "all vendors".
        vendorNames = new ArrayList<>();
        vendorNames.add(getString(R.string.inventoryAllVendor));
        // A missing extra leaves only the "all vendors" entry.
        List<InventoryVendor> vendors = activity.getIntent().getParcelableArrayListExtra("bundleInventoryVendor");
        if (vendors != null) {
            for (InventoryVendor vendor : vendors) {
                vendorNames.add(vendor.getCompanyName());
            }
        }
        vendorSpinner.setAdapter(new ArrayAdapter<>(activity,
                android.R.layout.simple_spinner_dropdown_item, vendorNames));
        searchButton.setOnClickListener(new ConfirmClickListener(baseActivity) {
            @Override
            protected void onSafeClick() {
                reloadPurchases();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume also refreshes the list on returning from the add screen
        // opened from the menu.
        reloadPurchases();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.add_deleteall, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_add) {
            // Opens the inventory operation screen on the page named by "purchaseItemFragment".
            InventoryOperationListActivity.start(activity, "purchaseItemFragment");
        } else if (item.getItemId() == R.id.menu_delete_all) {
            if (purchases.size() > 0) {
                AlertDialogBuilder builder = new AlertDialogBuilder(activity);
                builder.setMessage(R.string.msgconfirmDeleteAll);
                builder.setConfirmListener(new AlertDialogBuilder.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // The presenter gets a copy of the list as it stood when the user
                        // confirmed, not the field that a later search replaces.
                        presenter.savePurchases(new ArrayList<>(purchases));
                    }
                });
                builder.show();
            } else {
                // With nothing listed there is nothing to confirm, so a toast shows instead.
                Toast.makeText(activity, R.string.empty, Toast.LENGTH_LONG).show();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Searches the purchases of the date range and the chosen vendor.
     */
    public void reloadPurchases() {
        int vendorIndex = vendorSpinner.getSelectedItemPosition();
        // Index 0 is "all vendors" and sends null; any other index sends that entry's company
        // name, which is vendor n - 1 of the intent's list.
        String vendorName = vendorIndex > 0 ? vendorNames.get(vendorIndex) : null;
        presenter.searchPurchases(startDate, endDate, vendorName);
    }

    @SuppressWarnings("unchecked")
    public void onPurchasesLoaded(Map<String, Object> map) {
        // The field and the adapter are replaced together, so a click position indexes the same
        // list the adapter shows.
        purchases = (List<InventoryPurchase>) map.get("serviceData");
        if (purchases.size() > 0) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // A new adapter is built for each result instead of updating the old one.
            InventoryPurchaseAdapter adapter = new InventoryPurchaseAdapter(purchases, activity);
            adapter.setItemClickListener(new InventoryPurchaseAdapter.InventoryPurchaseItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    selectedPurchase = purchases.get(position);
                    presenter.loadPurchase(selectedPurchase.getId());
                }
            });
            recyclerView.setAdapter(adapter);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * The lines of the purchase last tapped.
     */
    @SuppressWarnings("unchecked")
    public void showPurchaseDetail(Map<String, Object> map) {
        // Lines that arrive before any purchase has been tapped are dropped.
        if (selectedPurchase != null) {
            new InventoryPurchaseDialog2(activity, selectedPurchase,
                    (List<InventoryOperationItem>) map.get("serviceData")).show();
        }
    }
}
