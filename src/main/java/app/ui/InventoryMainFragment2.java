/*
 * Builds the inventory main menu as a ListView of titles. Each title is added only when
 * accessChecker grants the matching right. A click opens the page for that title through
 * IsMainActivity.showPage. Because entries are filtered, a row's position differs from user to
 * user, so the click handler works from the title text rather than the position.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import app.adapter.InventoryMainAdapter;

import com.dormevo.restpos.IsMainActivity;
import com.dormevo.restpos.fragment.BaseFragment;
import com.dormevo.restpos.st.R;

import java.util.ArrayList;
import java.util.List;

public class InventoryMainFragment2 extends BaseFragment implements AdapterView.OnItemClickListener {


    private ListView listView;
    private InventoryMainAdapter adapter;
    private List<String> menuItems;
    private IsMainActivity activity;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The host must be an IsMainActivity, or this cast throws; onItemClick uses it to switch
        // pages.
        this.activity = (IsMainActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_inventory_main, container, false);
        listView = (ListView) view.findViewById(R.id.listView);

        // each entry is shown only if the user has its inventory access right
        menuItems = new ArrayList<>();
        // This entry and the next one are gated by the same check, so both appear or neither does.
        if (accessChecker.hasAccess(1022, 2)) {
            menuItems.add(getString(R.string.inventoryLocationTitle));
        }

        if (accessChecker.hasAccess(1022, 2)) {
            menuItems.add(getString(R.string.inventoryLocModifyTitle));
        }


        if (accessChecker.hasAccess(1022, 4)) {
            menuItems.add(getString(R.string.inventoryVendorTitle));
        }
        if (accessChecker.hasAccess(1022, 8)) {
            menuItems.add(getString(R.string.inventoryPurchaseTitle));

        }

        if (accessChecker.hasAccess(1022, 16)) {
            menuItems.add(getString(R.string.inventoryReturnTitle));
        }

        if (accessChecker.hasAccess(1022, 32)) {
            menuItems.add(getString(R.string.inventoryAdjustQtyTitle));
        }

        if (accessChecker.hasAccess(1022, 64)) {
            menuItems.add(getString(R.string.inventoryCountTitle));
        }

        // The adjust-cost entry is checked before the analysis entry, so the list order differs
        // from the ascending order of the second argument.
        if (accessChecker.hasAccess(1022, 512)) {
            menuItems.add(getString(R.string.inventoryAdjustCostTitle));
        }

        if (accessChecker.hasAccess(1022, 128)) {
            menuItems.add(getString(R.string.inventoryAnalysisTitle));
        }

        if (accessChecker.hasAccess(1022, 256)) {
            menuItems.add(getString(R.string.inventoryRecord));

        }

        // The adapter gets the same list that onItemClick reads, so positions in the view index
        // menuItems directly.
        adapter = new InventoryMainAdapter(activity, menuItems);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        // For example, without the right checked first, position 0 is the vendor title, which
        // matches the third branch and opens page 2. Page numbers do not follow list order: adjust
        // cost opens page 8 and analysis opens page 7.
        String text = menuItems.get(position);
        if (text.equals(getString(R.string.inventoryLocationTitle))) {
            activity.showPage(1);
        } else if (text.equals(getString(R.string.inventoryLocModifyTitle))) {
            activity.showPage(10);
        } else if (text.equals(getString(R.string.inventoryVendorTitle))) {
            activity.showPage(2);
        } else if (text.equals(getString(R.string.inventoryPurchaseTitle))) {
            activity.showPage(3);
        } else if (text.equals(getString(R.string.inventoryReturnTitle))) {
            activity.showPage(4);
        } else if (text.equals(getString(R.string.inventoryAdjustQtyTitle))) {
            activity.showPage(5);
        } else if (text.equals(getString(R.string.inventoryCountTitle))) {
            activity.showPage(6);
        } else if (text.equals(getString(R.string.inventoryAdjustCostTitle))) {
            activity.showPage(8);
        } else if (text.equals(getString(R.string.inventoryAnalysisTitle))) {
            activity.showPage(7);
        } else if (text.equals(getString(R.string.inventoryRecord))) {
            activity.showPage(9);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
