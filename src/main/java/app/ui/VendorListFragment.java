/*
 * Lists inventory vendors in a RecyclerView and offers add and multi-delete from the options menu.
 * The vendors come from the host InventorySimpleVendorActivity and are copied with clone() into a
 * list that the adapter was built with. onActivityCreated runs after onCreateView, so loadVendors
 * can use the adapter and the empty view that initList created. Add and delete go through the
 * adapter and the presenter that both come from the same activity.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.InventoryVendor;
import com.dormevo.restpos.InventorySimpleVendorActivity;
import com.dormevo.restpos.fragment.BaseFragment;
import com.dormevo.restpos.st.R;
import com.dormevo.restpos.view.ListDividerDecoration;

import java.util.ArrayList;
import java.util.List;

import app.adapter.VendorAdapter2;
import dialog.ConfirmDialog;
import app.presenter.InventorySimpleVendorController;

public class VendorListFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private TextView emptyView;
    private VendorAdapter2 vendorAdapter;
    /**
     * Made once and never replaced. loadVendors clears and refills this same instance, which is
     * the one passed to the adapter.
     */
    private List<InventoryVendor> vendors = new ArrayList<>();
    private InventorySimpleVendorController presenter;
    private InventorySimpleVendorActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast fails if the host is not an InventorySimpleVendorActivity. The title, the
        // vendors and the presenter all come from it.
        this.activity = (InventorySimpleVendorActivity) context;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity.setTitle(R.string.inventoryVendorTitle);
        loadVendors();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_vendor, container, false);
        emptyView = (TextView) view.findViewById(R.id.emptyView);
        initList(view);
        return view;
    }

    /**
     * Despite the parameter name, destVendors is the source. Returns a new list with clone() of
     * each vendor in order, and an empty list for empty input.
     */
    private List<InventoryVendor> copyVendors(List<InventoryVendor> destVendors) {
        List<InventoryVendor> vendors = new ArrayList<>();
        for (InventoryVendor v : destVendors) {
            vendors.add(v.clone());
        }
        return vendors;
    }

    protected void initList(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        LinearLayoutManager llm = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(llm);
        recyclerView.addItemDecoration(new ListDividerDecoration(activity, 1));
        // The presenter is fetched here, before the adapter is created, because the adapter
        // constructor takes it.
        presenter = activity.getPresenter();
        emptyView = (TextView) view.findViewById(R.id.emptyView);
        vendorAdapter = new VendorAdapter2(activity, vendors, presenter);
        recyclerView.setAdapter(vendorAdapter);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Runs on every scroll event, however small dx and dy are.
                vendorAdapter.refreshFlexLayouts();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.inventory_common, menu);
        // The shared inventory menu has a save item that this screen hides.
        menu.findItem(R.id.menu_save).setVisible(false);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        if (i == R.id.menu_add) {
            vendorAdapter.showAddDialog();

        } else if (i == R.id.menu_delete) {
            // With no vendor ids from the adapter, a toast is shown and no confirm dialog opens.
            if (vendorAdapter.getVendorIds().size() == 0) {
                Toast.makeText(activity, R.string.empty, Toast.LENGTH_LONG).show();
                return false;
            }
            final ConfirmDialog dialog = new ConfirmDialog(activity);
            dialog.setMessage(R.string.msgConfirmDelete);
            dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {

                @Override
                public void onConfirm() {
                    // The ids are read again when the user confirms, so the current selection is
                    // used. The adapter is then notified and the dialog dismissed.
                    presenter.loadVendorsByIds(vendorAdapter.getVendorIds());
                    vendorAdapter.notifyDataSetChanged();
                    dialog.dismiss();
                }

            });
            dialog.show();
        }
        // Returns false for every item, including handled ones.
        return false;
    }

    public void loadVendors() {
        vendors.clear();
        // Clears first, so duplicates from earlier loads cannot pile up. The adapter is notified
        // only after the empty view is updated.
        vendors.addAll(copyVendors(activity.getVendors()));
        if (vendors.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        vendorAdapter.notifyDataSetChanged();
    }
}
