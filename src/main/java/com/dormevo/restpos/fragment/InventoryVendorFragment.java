/*
 * Shows the inventory vendors in a RecyclerView, or an empty-state text when there are none, and
 * lets the user add, edit or delete a vendor through a dialog. onActivityCreated asks the host
 * activity's VendorController to fetch vendors. Results come back through loadVendors or
 * updateVendor, which refill the one shared vendors list and rebuild the adapter. A row tap or the
 * add menu item opens InventoryVendorDialog. Confirming in that dialog saves through the
 * controller, and its action first asks for a delete confirmation. The views are found in
 * onCreateView, so refreshList needs the view to exist already.
 */
package com.dormevo.restpos.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.BaseRecyclerAdapter;
import app.adapter.VendorAdapter;
import app.controller.VendorController;
import app.dialog.DialogListeners;
import app.dialog.InventoryVendorDialog;
import app.helper.RecyclerLayouts;
import dialog.ConfirmDialog;
import com.dormevo.pos.bean.InventoryVendor;
import com.dormevo.restpos.IaMgrVendorActivity;
import com.dormevo.restpos.st.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InventoryVendorFragment extends BaseFragment {

    private IaMgrVendorActivity activity;
    private RecyclerView recyclerView;
    private TextView emptyView;
    private VendorController vendorController;
    private List<InventoryVendor> vendors;
    private VendorAdapter adapter;

    /**
     * The vendor is null when the add menu item opens the dialog, and is the tapped row when
     * editing. The dialog also gets the whole vendors list. On confirm, the item the dialog
     * returns is saved, not the vendor argument.
     */
    private void showVendorDialog(final InventoryVendor vendor) {
        InventoryVendorDialog vendorDialog = new InventoryVendorDialog(context, vendor, vendors);
        vendorDialog.setOnItemConfirmListener(new DialogListeners.ItemConfirmListener() {
            @Override
            public void onItemConfirm(Object item) {
                InventoryVendor vendor = (InventoryVendor) item;
                vendorController.saveVendor(vendor);
            }
        });
        vendorDialog.setOnActionListener(new DialogListeners.ActionListener() {
            @Override
            public void onAction() {
                // Delete needs a second confirmation. The message shows the vendor's company name
                // in quotes, and only onConfirm calls deleteVendor for the vendor this dialog was
                // opened with.
                ConfirmDialog confirmDialog = new ConfirmDialog(activity);
                String message = String.format(getString(R.string.dlgTitleConfirmDelete), "\"" + vendor.getCompanyName() + "\"");
                confirmDialog.setMessage(message);
                confirmDialog.setOnConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        vendorController.deleteVendor(vendor);
                    }
                });
                confirmDialog.showDialog();
            }
        });

        vendorDialog.show();
    }

    /**
     * Every call builds a new adapter instead of notifying the old one. An empty list hides the
     * RecyclerView and shows emptyView; otherwise the reverse.
     */
    private void refreshList() {
        if (vendors.size() > 0) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            adapter = new VendorAdapter(vendors, activity);
            adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    // The position indexes the live vendors list, which loadVendors refills in
                    // place, so it matches what the current adapter shows.
                    InventoryVendor vendor = vendors.get(position);
                    showVendorDialog(vendor);
                }
            });
            recyclerView.setAdapter(adapter);
            // Each refresh sets a new scroll listener in place of the last one. The listener reads
            // the adapter field when it runs, so it always reaches the newest adapter.
            recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    adapter.onListScrolled();
                }
            });
        } else {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);
        // The list starts empty before the fetch. Later loads clear and refill this same list
        // object instead of replacing it.
        vendors = new ArrayList<>();
        vendorController = activity.getController();
        vendorController.fetchVendors();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (IaMgrVendorActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.inventory_vendor, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_recycle_empty, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        RecyclerLayouts.applyVerticalList(recyclerView, activity);
        emptyView = (TextView) rootView.findViewById(R.id.emptyView);
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Passing null to the dialog means a new vendor. The result still comes from the
        // superclass, even when the add item was handled.
        if (id == R.id.menu_add) {
            showVendorDialog(null);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The vendor list after a load or a change.
     */
    public void updateVendor(Map<String, Object> data) {
        // Treated exactly like a first load: the list is replaced as a whole, not merged.
        loadVendors(data);
    }

    public void loadVendors(Map<String, Object> data) {
        vendors.clear();
        // The "serviceData" entry must be present and hold InventoryVendor objects; the cast is
        // unchecked.
        vendors.addAll((List<InventoryVendor>) data.get("serviceData"));
        refreshList();
    }

}
