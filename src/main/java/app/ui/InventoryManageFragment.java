/*
 * Shows the inventory menu as a list of titles from the simpleInventory string array, dropping
 * each title whose featureGate check under 1022 fails. Clicking a row marks it selected and sends
 * the host activity to the matching screen. Both filtering and routing match titles by comparing
 * their text with string resources, so array entries and resource strings must stay identical.
 */
package app.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dormevo.restpos.st.R;

import app.adapter.StringArrayAdapter;

public class InventoryManageFragment extends BaseTotalFragment
        implements AdapterView.OnItemClickListener {

    private ListView listView;
    private StringArrayAdapter itemAdapter;
    private String[] itemNames;

    /**
     * position indexes the filtered itemNames, which matches the adapter rows; a title matching no
     * branch is only selected. Codes 1, 2, 4, 5, 6, 7, 9 and 8 go to showInventoryList in that
     * title order, while purchase uses showPurchaseList.
     */
    @Override
    public void onItemClick(AdapterView<?> l, View v, int position, long id) {
        String title = itemNames[position];
        // Selection is marked before the activity navigates.
        selectTitle(title);
        if (title.equals(getString(R.string.inventoryLocationTitle))) {
            activity.showInventoryList(1);
        } else if (title.equals(getString(R.string.inventoryVendorTitle))) {
            activity.showInventoryList(2);
        } else if (title.equals(getString(R.string.inventoryPurchaseTitle))) {
            activity.showPurchaseList();
        } else if (title.equals(getString(R.string.inventoryReturnTitle))) {
            activity.showInventoryList(4);
        } else if (title.equals(getString(R.string.inventoryAdjustTitle))) {
            activity.showInventoryList(5);
        } else if (title.equals(getString(R.string.inventoryCountTitle))) {
            activity.showInventoryList(6);
        } else if (title.equals(getString(R.string.inventoryAnalysisTitle))) {
            activity.showInventoryList(7);
        } else if (title.equals(getString(R.string.inventoryRecord))) {
            activity.showInventoryList(9);
        } else if (title.equals(getString(R.string.inventoryAdjustCostTitle))) {
            activity.showInventoryList(8);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        activity.setTitle(R.string.inventoryManageTitle);
    }

    /**
     * Get layout id of the view of this fragment.
     *
     * @return layout id
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_list_inventory;
    }

    /**
     * init views.
     *
     * @param rootView view
     * @param savedInstanceState
     */
    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        listView = (ListView) rootView.findViewById(R.id.listView);
        // Titles not named in the check below are always kept.
        itemNames = resources.getStringArray(R.array.simpleInventory);
        // Sized to the full array, so count can never exceed its length.
        String[] tmpItemNames = new String[itemNames.length];
        int count = 0;
        for (String itemName : itemNames) {
            // Each known title has its own isAllowed value under 1022, doubling from 2 for
            // location up to 512 for adjust cost; a failed check skips the title.
            if ((itemName.equals(getString(R.string.inventoryLocationTitle))
                    && !featureGate.isAllowed(1022, 2))
                    || (itemName.equals(getString(R.string.inventoryVendorTitle))
                    && !featureGate.isAllowed(1022, 4))
                    || (itemName.equals(getString(R.string.inventoryPurchaseTitle))
                    && !featureGate.isAllowed(1022, 8))
                    || (itemName.equals(getString(R.string.inventoryReturnTitle))
                    && !featureGate.isAllowed(1022, 16))
                    || (itemName.equals(getString(R.string.inventoryAdjustTitle))
                    && !featureGate.isAllowed(1022, 32))
                    || (itemName.equals(getString(R.string.inventoryCountTitle))
                    && !featureGate.isAllowed(1022, 64))
                    || (itemName.equals(getString(R.string.inventoryAnalysisTitle))
                    && !featureGate.isAllowed(1022, 128))
                    || (itemName.equals(getString(R.string.inventoryRecord))
                    && !featureGate.isAllowed(1022, 256))
                    || (itemName.equals(getString(R.string.inventoryAdjustCostTitle))
                    && !featureGate.isAllowed(1022, 512))) continue;
            tmpItemNames[count] = itemName;
            count++;
        }

        // Trims to the kept titles; for example 9 titles with 2 denied give count 7 and a 7-row
        // list, keeping click positions aligned with itemNames.
        itemNames = new String[count];
        System.arraycopy(tmpItemNames, 0, itemNames, 0, count);

        itemAdapter = new StringArrayAdapter(activity, itemNames);
        listView.setAdapter(itemAdapter);

        // add listener
        listView.setOnItemClickListener(this);
    }

}
