/*
 * Lists the inventory locations supplied by the hosting InventorySimpleLocationActivity and lets
 * the user add, rename or delete them. Once the activity is created, refreshList copies
 * activity.getFields into a local list. Tapping a row or the add item opens a name dialog. That
 * dialog passes the Field to the activity's presenter with an operation code. The modify item asks
 * the presenter to load locations, but only when the list is not empty.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dormevo.pos.bean.Field;
import com.dormevo.restpos.InventorySimpleLocationActivity;
import com.dormevo.restpos.fragment.BaseFragment;
import com.dormevo.restpos.st.R;

import adapter.LocationAdapter;
import app.dialog.CallbackDialog;
import app.dialog.EditFieldDialog2;
import app.presenter.InventoryLocationTasks;

import java.util.ArrayList;

public class InventoryLocationFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private InventorySimpleLocationActivity activity;
    private InventoryLocationTasks manager;
    private ListView listView;
    private TextView emptyView;
    private LocationAdapter adapter;
    /**
     * Local copy of the activity's fields, rebuilt by refreshList. Row positions from onItemClick
     * index straight into it.
     */
    private ArrayList<Field> locations = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (InventorySimpleLocationActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity.setTitle(R.string.inventoryLocationTitle);
        // The presenter is fetched here, after onAttach has stored the activity. It must be set
        // before any menu or dialog callback uses manager.
        manager = activity.getPresenter();
        refreshList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_list_inventory_category, container, false);
        listView = (ListView) rootView.findViewById(R.id.listView);
        emptyView = (TextView) rootView.findViewById(R.id.emptyView);
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.inventory_add_warehouse, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_add) {
            Field warehouse = new Field();
            showLocationDialog(warehouse);
        } else if (item.getItemId() == R.id.menu_modify) {
            // With no locations, a toast is shown instead of asking the presenter to load.
            if (locations.size() == 0) {
                Toast.makeText(activity, R.string.checkLocationsIsNull, Toast.LENGTH_LONG).show();
            } else {
                manager.loadLocations();
            }
        }
        return false;
    }


    private void refreshList() {
        locations.clear();
        locations.addAll(activity.getFields());
        // With no locations, the list is hidden and the empty text is shown. The adapter and item
        // click listener are set only when there is data.
        if (locations.size() > 0) {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            adapter = new LocationAdapter(activity, locations);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the dialog to add, rename or delete a location.
     */
    private void showLocationDialog(final Field field) {
        EditFieldDialog2 locationDialog = new EditFieldDialog2(activity, field.getName());
        locationDialog.setTitle(R.string.inventoryLocationTitle);
        locationDialog.setValueListener(new CallbackDialog.ValueListener<String>() {

            @Override
            public void onValue(String name) {
                field.setName(name);
                // The new name is set on the field first. Then an id of 0, as on the Field built
                // for the add item, sends code 1, and any other id sends code 2.
                if (field.getId() == 0) {
                    manager.loadFieldItems(1, field);
                } else {
                    manager.loadFieldItems(2, field);
                }
            }
        });
        // Only a field with a non-zero id gets the delete action, which sends code 3 to the
        // presenter.
        if (field.getId() != 0) {
            locationDialog.enableDelete();
            locationDialog.setActionListener(new CallbackDialog.ActionListener() {

                @Override
                public void onAction() {
                    manager.loadFieldItems(3, field);
                }
            });
        }
        locationDialog.show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Passes the list's own Field object, so the dialog's setName changes that entry directly
        // before the presenter is called.
        showLocationDialog(locations.get(position));
    }
}
