/*
 * Builds the inventory menu as a list of titles, keeping only those whose permission bit the
 * access checker grants under 1023, and routes each tap to the matching screen on the host
 * activity. The titles are collected once in onCreateView, and the same list backs the adapter and
 * the click lookup. onItemClick therefore finds the tapped entry by its text rather than by a
 * fixed position. The host must be an IaMainActivity, because every destination is opened through
 * it.
 */
package app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dormevo.restpos.IaMainActivity;
import com.dormevo.restpos.fragment.BaseFragment;
import com.dormevo.restpos.st.R;

import app.adapter.InventoryMainAdapter;

import java.util.ArrayList;
import java.util.List;

public class InventoryMainFragment extends BaseFragment
        implements AdapterView.OnItemClickListener {

    /**
     * Set in onAttach. It serves both as the adapter's context and as the navigator for every menu
     * entry.
     */
    private IaMainActivity activity;

    private ListView listView;

    private InventoryMainAdapter adapter;

    /**
     * Holds the titles in display order. Because entries are skipped when access is denied, a
     * given position can point to a different title for different users.
     */
    private List<String> menuItems;

    @Override
    public void onAttach(Activity activity) {
        // The cast fails with ClassCastException if any other activity hosts this fragment. The
        // field is assigned before super.onAttach runs.
        this.activity = (IaMainActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_inventory_main, container, false);
        listView = (ListView) view.findViewById(R.id.listView);

        // The list is rebuilt on every onCreateView, so a permission change shows up the next time
        // the view is created. The display order follows the order of these checks, not the order
        // of the bit values; for example, bits 32 and 64 are listed before bit 16.
        menuItems = new ArrayList<>();
        if (accessChecker.hasAccess(1023, 2)) {
            menuItems.add(getString(R.string.inventoryLocationTitle));
        }

        if (accessChecker.hasAccess(1023, 4)) {
            menuItems.add(getString(R.string.inventoryCategoryTitle));
        }

        if (accessChecker.hasAccess(1023, 8)) {
            menuItems.add(getString(R.string.inventoryRecipeTitle));
        }

        if (accessChecker.hasAccess(1023, 32)) {
            menuItems.add(getString(R.string.inventoryItemRecipeTitle));
        }

        if (accessChecker.hasAccess(1023, 64)) {
            menuItems.add(getString(R.string.inventoryModifierRecipeTitle));
        }

        if (accessChecker.hasAccess(1023, 16)) {
            menuItems.add(getString(R.string.inventoryVendorTitle));
        }

        if (accessChecker.hasAccess(1023, 128)) {
            menuItems.add(getString(R.string.inventoryPurchaseTitle));
        }

        if (accessChecker.hasAccess(1023, 256)) {
            menuItems.add(getString(R.string.inventoryReturnTitle));
        }

        if (accessChecker.hasAccess(1023, 512)) {
            menuItems.add(getString(R.string.inventoryAdjustQtyTitle));
        }

        if (accessChecker.hasAccess(1023, 1024)) {
            menuItems.add(getString(R.string.inventoryCountTitle));
        }

        if (accessChecker.hasAccess(1023, 2048)) {
            menuItems.add(getString(R.string.inventoryAnalysisTitle));
        }

        // The adapter receives the same list instance that onItemClick reads, so positions in the
        // two always agree.
        adapter = new InventoryMainAdapter(activity, menuItems);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        return view;
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The position indexes the filtered list. For example, if only bits 8 and 128 are granted,
        // the list is [recipe, purchase], so position 1 resolves to the purchase title and opens
        // purchases.
        String menuItem = menuItems.get(position);

        // Titles are compared with getString at click time, so they match whatever locale was used
        // to build the list. If no title matches, the tap does nothing.
        if (menuItem.equals(getString(R.string.inventoryLocationTitle))) {
            activity.openLocations();

        } else if (menuItem.equals(getString(R.string.inventoryCategoryTitle))) {
            activity.openCategories();

        } else if (menuItem.equals(getString(R.string.inventoryRecipeTitle))
                || menuItem.equals(getString(R.string.inventoryItemRetail))) {
            activity.openRecipes();

        } else if (menuItem.equals(getString(R.string.inventoryItemRecipeTitle))
                || menuItem.equals(getString(R.string.inventoryItemRecipeRetail))) {
            activity.openItemRecipes();

        } else if (menuItem.equals(getString(R.string.inventoryModifierRecipeTitle))) {
            activity.openModifierRecipes();

        } else if (menuItem.equals(getString(R.string.inventoryVendorTitle))) {
            activity.openVendors();

        } else if (menuItem.equals(getString(R.string.inventoryPurchaseTitle))) {
            activity.openPurchases();

        } else if (menuItem.equals(getString(R.string.inventoryReturnTitle))) {
            activity.openReturns();

        } else if (menuItem.equals(getString(R.string.inventoryAdjustQtyTitle))) {
            activity.openAdjustQty();

        } else if (menuItem.equals(getString(R.string.inventoryCountTitle))) {
            activity.openCount();

        } else if (menuItem.equals(getString(R.string.inventoryAnalysisTitle))) {
            activity.openAnalysis();

        }
    }

}
