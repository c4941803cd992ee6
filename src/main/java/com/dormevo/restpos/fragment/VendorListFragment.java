/*
 * Lists inventory vendors in a vertical RecyclerView, or an empty-state label when there are none.
 * The list starts from the "bundleInventoryVendor" argument and is replaced whenever
 * setServiceData gets new data. Tapping a row opens InventoryVendorDialog for that vendor, and the
 * menu's add item opens it with no vendor. Confirming saves through the host activity's
 * VendorPresenter, and deleting asks for a second confirmation first. The adapter records each
 * view holder it binds and re-adjusts their flexbox layouts on every bind and every scroll.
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
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.InventoryVendor;
import com.dormevo.restpos.IsMgrVendorActivity;
import com.dormevo.restpos.st.R;
import com.google.android.flexbox.FlexboxLayout;

import app.adapter.BaseRecyclerAdapter;
import app.dialog.DialogListeners;
import app.dialog.InventoryVendorDialog;
import app.helper.FlexboxHelper;
import app.helper.RecyclerLayouts;
import app.presenter.VendorPresenter;
import dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VendorListFragment extends BaseFragment {

    private List<InventoryVendor> vendors;
    private TextView emptyView;
    private RecyclerView recyclerView;
    private IsMgrVendorActivity activity;
    private VendorPresenter presenter;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException unless the host is an IsMgrVendorActivity, which supplies the
        // presenter.
        this.activity = (IsMgrVendorActivity) context;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        Bundle bundle = getArguments();
        // Arguments must have been set, since the bundle is read without a null check; updateView
        // later needs this list to be non-null.
        vendors = bundle.getParcelableArrayList("bundleInventoryVendor");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recycle_empty, container, false);
        emptyView = (TextView) view.findViewById(R.id.emptyView);

        recyclerView = view.findViewById(R.id.recyclerView);
        RecyclerLayouts.applyVerticalList(recyclerView, activity);
        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The presenter must be in place before any dialog can save or delete, and updateView
        // relies on the views made in onCreateView.
        presenter = activity.getPresenter();
        updateView();
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.inventory_simple_add, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    // A null vendor opens the dialog for adding a new one.
    private void showVendorDialog(final InventoryVendor vendor) {

        // The dialog receives the chosen vendor, or null in add mode, together with the current
        // vendor list.
        InventoryVendorDialog dialog = new InventoryVendorDialog(context, vendor, vendors);

        dialog.setOnConfirmListener(new DialogListeners.ItemConfirmListener<InventoryVendor>() {
            @Override
            public void onConfirm(InventoryVendor obj) {
                // saveVendors takes a list, so the single confirmed vendor is wrapped in a list of
                // size one.
                List<InventoryVendor> l = new ArrayList<>(1);
                l.add(obj);
                presenter.saveVendors(l);
            }
        });

        dialog.setOnDeleteListener(new DialogListeners.ActionListener() {
            @Override
            public void onAction() {

                ConfirmDialog baseDialog = new ConfirmDialog(activity);
                // The company name is wrapped in quotes and placed into the dlgTitleConfirmDelete
                // format to build the question.
                String message = String.format(getString(R.string.dlgTitleConfirmDelete),
                        "\"" + vendor.getCompanyName() + "\"");
                baseDialog.setMessage(message);
                baseDialog.setOnConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // Deletion goes by id in a one-element set, and only after the confirming
                        // dialog.
                        Set<Integer> vendorIds = new HashSet<>(1);
                        vendorIds.add(vendor.getId());
                        presenter.deleteVendors(vendorIds);
                    }
                });
                baseDialog.showDialog();
            }
        });
        dialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.menu_add) {
            showVendorDialog(null);
        }
        // Returns false even for the add item, so Android keeps passing the selection on to other
        // handlers.
        return false;
    }


    private void updateView() {
        // Each call builds a new adapter and scroll listener, so setServiceData rebuilds the whole
        // list.
        if (vendors.size() > 0) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            VendorAdapter adapter = new VendorAdapter(activity);
            adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The position indexes the vendors field at click time, which is the same list
                    // the adapter shows.
                    showVendorDialog(vendors.get(position));
                }
            });
            recyclerView.setAdapter(adapter);
            recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Re-adjusts every recorded holder on each scroll event, not just the ones on
                    // screen.
                    adapter.refreshVisibleHolders();
                }
            });
        } else {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }


    public void setServiceData(Map<String, Object> result) {
        // Unchecked cast: the "serviceData" entry must be a list of InventoryVendor, or later
        // reads throw ClassCastException.
        vendors = (List<InventoryVendor>) result.get("serviceData");
        updateView();
    }


    private class VendorAdapter extends BaseRecyclerAdapter<VendorAdapter.VendorViewHolder> {

        /**
         * Holds every distinct holder bound so far; the RecyclerView reuses holders, so this list
         * grows only to the number of holders created.
         */
        private final List<VendorViewHolder> holders = new ArrayList<>();

        public VendorAdapter(Context context) {
            super(context);
        }

        @Override
        public VendorViewHolder onCreateItemHolder(ViewGroup parent) {
            View view = LayoutInflater.from(VendorListFragment.this.context).inflate(R.layout.adapter_is_vendor, parent, false);
            return new VendorViewHolder(view);
        }

        @Override
        public void onBindItem(final VendorViewHolder holder, int position) {

            // The contains check keeps each holder once even though it is bound many times.
            if (!holders.contains(holder)) {
                holders.add(holder);
            }

            InventoryVendor vendor = vendors.get(position);
            holder.contactPersonText.setText(vendor.getContactPerson());
            holder.companyNameText.setText(vendor.getCompanyName());
            holder.phoneText.setText(vendor.getPhone());
            holder.emailText.setText(vendor.getEmail());
            holder.addressText.setText(vendor.getAddress());
            // After each bind the whole recorded set is laid out again, not only this row.
            refreshVisibleHolders();
        }

        @Override
        public int getItemCount() {
            return vendors.size();
        }

        public void refreshVisibleHolders() {
            for (VendorViewHolder holder : holders) {
                if (holder != null) {
                    FlexboxHelper.adjustLayout(holder.flexboxLayout);
                }
            }
        }

        static class VendorViewHolder extends RecyclerView.ViewHolder {

            final TextView contactPersonText;
            final TextView companyNameText;
            final TextView phoneText;
            final TextView emailText;
            final TextView addressText;
            final FlexboxLayout flexboxLayout;

            VendorViewHolder(View itemView) {
                super(itemView);
                contactPersonText = (TextView) itemView.findViewById(R.id.tvContactPerson);
                companyNameText = (TextView) itemView.findViewById(R.id.tvCompanyName);
                phoneText = (TextView) itemView.findViewById(R.id.tvPhone);
                emailText = (TextView) itemView.findViewById(R.id.tvEmail);
                addressText = (TextView) itemView.findViewById(R.id.tvAddress);
                flexboxLayout = itemView.findViewById(R.id.flexboxLayout);
            }
        }
    }
}
